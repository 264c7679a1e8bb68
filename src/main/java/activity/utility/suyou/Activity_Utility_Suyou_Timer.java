/*
 * Lets the user pick hours 0–23 and minutes 0–59 on two NumberPickers and returns them to the
 * calling screen. The start text reads both pickers, and 0:00 is rejected with a message.
 * Otherwise the launching intent goes back with RESULT_OK and the extras act="timer", hour and
 * minute. The cancel text finishes without a result. Four runnables step mHour or mMinute every
 * 100 ms on their own static handlers.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtils;

import java.lang.reflect.Field;

import lib.etc.lib_dialog;

public class Activity_Utility_Suyou_Timer extends AppCompatActivity {

    /** field **/
    public static final String TAG = Activity_Utility_Suyou_Timer.class.getSimpleName();

    private Activity mSelf = null;

    /**
     * Static, so these handlers are shared by every instance of this activity.
     */
    private static Handler customHandler_hour_up = new Handler();
    private static Handler customHandler_hour_down = new Handler();
    private static Handler customHandler_minute_up = new Handler();
    private static Handler customHandler_minute_down = new Handler();

    /**
     * Working hour and minute; the start click overwrites both from the pickers before using them.
     */
    private int mHour = 0;
    private int mMinute = 0;

    private NumberPicker mNpHour;
    private NumberPicker mNpMinute;

    /** google analaytics **/
    private Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_utility_suyou_timer);
            this.mSelf = this;

            init();

        } catch (Exception e){
            e.printStackTrace();
        }

        /** google analaytics **/
        try {
            mTracker = ((MomsDiaryApplication) getApplication()).getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e){e.printStackTrace();}
    }


    @Override
    protected void onResume() {
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
        super.onResume();
    }


    private void setDividerColor(NumberPicker picker, int color) {

        // Reflection looks up NumberPicker's private field mSelectionDivider and replaces it with
        // a ColorDrawable of the given color int.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
              if (pf.getName().equals("mSelectionDivider")) {
                  pf.setAccessible(true);
                  try {
                      ColorDrawable colorDrawable = new ColorDrawable(color);
                      pf.set(picker, colorDrawable);
                  } catch (IllegalArgumentException e) {
                      e.printStackTrace();
                  } catch (Resources.NotFoundException e) {
                      e.printStackTrace();
                  } catch (IllegalAccessException e) {
                      e.printStackTrace();
                  }
                // Stops after the first field with that name; if no field matches, the picker is
                // left unchanged.
                break;
            }
        }
    }

    private void init(){
        init_text();

        btn_hour_up();
        btn_hour_down();
        btn_minute_up();
        btn_minute_down();
        btn_start();

        TextView tvcancle = findViewById(R.id.tv_cancle);
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });

        TextView tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, when the pickers below have long been assigned.
                mHour = mNpHour.getValue();
                mMinute = mNpMinute.getValue();

                // Only 0 hours and 0 minutes together is refused, so 0:05 or 3:00 goes through.
                if ( (mHour == 0) && (mMinute == 0)){
                    new lib_dialog().f_dialog_msg(mSelf, "시간을 설정해주세요.");

                } else {
                    // Reusing the launching intent sends back any extras it already carried along
                    // with act, hour and minute.
                    Intent intent = getIntent();
                    intent.putExtra("act", "timer");
                    intent.putExtra("hour", mHour);
                    intent.putExtra("minute", mMinute);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


        mNpHour = findViewById(R.id.np_hour);
        mNpHour.setMinValue(0);
        mNpHour.setMaxValue(23);
        // Scrolling past the maximum wraps to the minimum, e.g. from 23 to 0.
        mNpHour.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(mNpHour, R.color._9f85e3_);

        mNpMinute = findViewById(R.id.np_minute);
        mNpMinute.setMinValue(0);
        mNpMinute.setMaxValue(59);
        mNpMinute.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(mNpMinute, R.color._9f85e3_);
    }

    private void init_text(){
    }

    private void btn_hour_up(){
    }

    private void btn_hour_down(){
    }

    private void btn_minute_up(){
    }

    private void btn_minute_down(){
    }

    private Runnable updateTimerThread_hour_up = new Runnable() {
        public void run() {
            try {

                // Hour up wraps from 23 to 0, then re-posts itself every 100 ms until its
                // callbacks are removed.
                if (mHour == 23){
                    mHour = 0;
                } else {
                    mHour = mHour + 1;
                }

                init_text();

                customHandler_hour_up.postDelayed(updateTimerThread_hour_up, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateTimerThread_hour_down = new Runnable() {
        public void run() {
            try {

                // Hour down stops at 0 and does not wrap to 23.
                if (mHour > 0){
                    mHour = mHour - 1;
                }

                init_text();

                customHandler_hour_down.postDelayed(updateTimerThread_hour_down, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateTimerThread_minute_up = new Runnable() {
        public void run() {
            try {

                // Minute up wraps from 59 to 0.
                if (mMinute == 59){
                    mMinute = 0;

                } else {
                    mMinute = mMinute + 1;
                }
                init_text();

                customHandler_minute_up.postDelayed(updateTimerThread_minute_up, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateTimerThread_minute_down = new Runnable() {
        public void run() {
            try {

                // Minute down wraps from 0 to 59, unlike hour down.
                if (mMinute == 0){
                    mMinute = 59;

                } else {
                    mMinute = mMinute - 1;
                }

                init_text();

                customHandler_minute_down.postDelayed(updateTimerThread_minute_down, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void btn_close() {
        ImageButton btnClose = mSelf.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Utility_Suyou_Timer.this.onBackPressed();
            }
        });

    }

    private void btn_start() {
    }

}
