/*
 * An entry screen for one diaper record. The user picks a date, a 12-hour time with AM/PM, and one
 * of three types, and Save inserts the record into db_suyou_diaper and closes the screen. onCreate
 * runs init, which seeds start_date with the current time, parses it into the n_ fields and loads
 * the pickers from them. The picker and button listeners then update those n_ fields, and Save
 * builds the stored date only from them. A banner ad is created after init, and its timer is
 * stopped in onStop and restarted in onStart.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.util.AndroidUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_diaper;
import lib.item.item_suyou_diaper;

public class Activity_Utility_Suyou_Diaper_Check extends AppCompatActivity {

    /**
     * The three type buttons are swapped between their on and off images by f_type. Their fields
     * are set by btn_type_1 to btn_type_3, so those must run before f_type is called.
     */
    private ImageView mIvType1, mIvType2, mIvType3;
    /**
     * mIvAm and mIvPm are both assigned in init before either click listener can fire, and each
     * listener reads the other button.
     */
    private ImageView mIvAm, mIvPm;
    /**
     * mNpHour and mNpMinute are fields, not locals, because each one's listener and the AM/PM
     * listeners read the other picker's current value.
     */
    private NumberPicker mNpHour, mNpMinute;

    private MomsBannerAd mMomsBannerAd;

    private Activity activity = null;

    /**
     * The selected type is "1", "2" or "3". It is saved as is, and f_type highlights the matching
     * button.
     */
    private String type = "1";
    /**
     * start_date is a timestamp string in lib_util_date.format_base. It is set to now by
     * init_start_date and parsed by init_date.
     */
    private String start_date = "";

    /**
     * The n_ fields hold the picker state that Save reads: n_month is 0-based like Calendar,
     * n_hour is 1-12 once the hour picker moves, and n_ampm is 0 for AM and 1 for PM.
     */
    private int n_year = 0;
    private int n_month = 0;
    private int n_day = 0;
    private int n_hour = 0;
    private int n_minute = 0;
    private int n_ampm = 0;

    /**
     * The same Calendar is read in init_date and then overwritten field by field in Save, so any
     * field Save does not set keeps the value from init_date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Date oDate = new Date();

    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If layout inflation or init throws, the error is only printed and the activity stays
        // open with whatever views were wired up by then.
        try
        {
            setContentView(R.layout.activity_utility_suyou_diaper_check);

            activity = this;

            init();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // If the tracker lookup fails, mTracker stays null and is still passed to
        // sendScreenTracker in onResume.
        try {
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler();
        // The ad setup reads the user level from shared data. It uses the activity field, which is
        // assigned inside the first try block.
        MomsSharedDataManager manager = new MomsSharedDataManager(activity);
        String userType = manager.getMomsSharedData().getLevel();
        String ADProperty = "ca-app-pub-0000000000000000/0000000000";

        mMomsBannerAd = new MomsBannerAd(this, userType, ADProperty, "suyou_pop", "inapp-bottom", handler);
    }

    protected void onStop() {
        // This pauses the banner timer while the screen is hidden. The timer is resumed in
        // onStart, and both calls need the banner built in onCreate.
        super.onStop();
        mMomsBannerAd.setTimerStop(true);
    }

    protected void onResume() {
        super.onResume();

        ((RelativeLayout) findViewById(R.id.Layout_Root)).requestFocus();

        GoogleAnalyticsUtil.sendScreenTracker(mTracker, this.getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
    }


    protected void onStart() {
        super.onStart();
        mMomsBannerAd.setTimerStop(false);
    }

    /**
     * Turns start_date into the n_ fields. If parsing fails, oDate keeps its earlier value, which
     * at first is the construction time. For example, 14:05 gives n_hour 2, n_ampm 1 and n_minute
     * 5.
     */
    private void init_date()
    {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern( lib_util_date.format_base );

        try {
            oDate = sdf.parse( start_date );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime( oDate );

        n_year = calendar.get(calendar.YEAR);
        n_month = calendar.get(calendar.MONTH);
        n_day = calendar.get( calendar.DATE );

        // Calendar.HOUR is 0-11, so noon and midnight both give 0. The hour picker later shows 0
        // as 12.
        n_hour = calendar.get(calendar.HOUR);
        n_ampm = calendar.get(calendar.AM_PM);

        n_minute = calendar.get(calendar.MINUTE);
    }

    private void init()
    {
        // The order matters: init_start_date must run before init_date, which parses its result,
        // and the type buttons must be found before f_type runs at the end of init.
        btn_close();
        init_start_date();

        init_date();

        btn_type_1();
        btn_type_2();
        btn_type_3();

        btn_save();

        NumberPicker mNpYear = (NumberPicker) findViewById(R.id.np_year);
        // The year picker covers 1900-2500, and it is loaded from n_year, which init_date set from
        // the current time.
        mNpYear.setMinValue(1900);
        mNpYear.setMaxValue(2500);
        mNpYear.setValue( n_year );
        mNpYear.setWrapSelectorWheel(true);

        AndroidUtils.setDividerColor(mNpYear, R.color._9f85e3_);

        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                n_year = i2;
            }
        });

        NumberPicker mNpMonth = (NumberPicker) findViewById(R.id.np_month);
        mNpMonth.setMinValue(1);
        mNpMonth.setMaxValue(12);
        mNpMonth.setValue( n_month + 1 );
        mNpMonth.setWrapSelectorWheel(true);

        AndroidUtils.setDividerColor(mNpMonth, R.color._9f85e3_);

        mNpMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                // picker shows 1-12, Calendar months are 0-based
                n_month = i2 - 1;
            }
        });

        NumberPicker mNpDay = (NumberPicker) findViewById(R.id.np_day);
        mNpDay.setMinValue(1);
        // Every month gets days 1 to 31. Save limits any overflow to the last day of the month,
        // so 31 February 2023 is saved as 28 February.
        mNpDay.setMaxValue(31);
        mNpDay.setValue( n_day );
        mNpDay.setWrapSelectorWheel(true);

        AndroidUtils.setDividerColor(mNpDay, R.color._9f85e3_);

        mNpDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                n_day = i2;
            }
        });

        mNpHour = (NumberPicker) findViewById(R.id.np_hour);
        mNpHour.setMinValue(1);
        mNpHour.setMaxValue(12);
        // Calendar.HOUR gives 0 for 12 o'clock
        mNpHour.setValue( n_hour == 0 ? 12 : n_hour );
        mNpHour.setWrapSelectorWheel(true);

        AndroidUtils.setDividerColor(mNpHour, R.color._9f85e3_);

        mNpHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                // Only n_hour feeds Save. start_date here is today's date and current seconds,
                // with the raw picker value as the hour and the minute picker's value, so picker 3
                // with minute 20 gives today 03:20.
                n_hour = i2;

                Date oDate = new Date();

                oDate.setHours(i2);
                oDate.setMinutes(mNpMinute.getValue());

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });



        mNpMinute = (NumberPicker) findViewById( R.id.np_minute );
        mNpMinute.setMinValue(0);
        mNpMinute.setMaxValue(59);
        mNpMinute.setValue( n_minute );
        mNpMinute.setWrapSelectorWheel(true);

        AndroidUtils.setDividerColor(mNpMinute, R.color._9f85e3_);

        mNpMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                // Only n_minute feeds Save. start_date is rebuilt from today with the hour
                // picker's raw value and the new minute.
                n_minute = i2;

                Date oDate = new Date();

                oDate.setHours( mNpHour.getValue() );
                oDate.setMinutes( i2 );

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });


        mIvAm = (ImageView) findViewById( R.id.iv_am );
        mIvAm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing AM sets n_ampm to 0, which Save uses, and puts the raw hour picker
                // value into start_date.
                n_ampm = 0;

                mIvAm.setImageResource( R.drawable.btn_am_on_2x );
                mIvPm.setImageResource( R.drawable.btn_pm_2x );

                Date oDate = new Date();

                oDate.setHours( mNpHour.getValue() );
                oDate.setMinutes(mNpMinute.getValue());

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        mIvPm = (ImageView) findViewById(R.id.iv_pm);
        mIvPm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                n_ampm = 1;

                mIvAm.setImageResource( R.drawable.btn_am_2x );
                mIvPm.setImageResource( R.drawable.btn_pm_on_2x );

                Date oDate = new Date();
                // The 12-hour value is shifted into the afternoon, so picker 3 gives 15. Picker 12
                // gives 24, which the lenient Date rolls to 00:00 of the next day.
                oDate.setHours( mNpHour.getValue() + 12 );
                oDate.setMinutes( mNpMinute.getValue() );

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        // The initial highlight follows n_ampm as parsed from the current time in init_date.
        if ( n_ampm == 0 ){
            mIvAm.setImageResource( R.drawable.btn_am_on_2x );
            mIvPm.setImageResource( R.drawable.btn_pm_2x );
        } else {
            mIvAm.setImageResource( R.drawable.btn_am_2x );
            mIvPm.setImageResource( R.drawable.btn_pm_on_2x );
        }

        f_type();
    }

    private void btn_close()
    {
        // The close button goes back without saving anything.
        ImageButton btn_close = (ImageButton)activity.findViewById( R.id.btn_left );
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private void init_start_date()
    {
        // start_date is seeded with the current date and time in the same format that init_date
        // parses.
        lib_get_date oGetDate = new lib_get_date();
        start_date = oGetDate.f_get_todate_format( lib_util_date.format_base );
    }

    private void btn_type_1()
    {
        mIvType1 = (ImageView) findViewById( R.id.btn_type_1 );

        mIvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "1";
                f_type();
            }
        });
    }

    private void btn_type_2()
    {
        mIvType2 = (ImageView) activity.findViewById( R.id.btn_type_2 );
        mIvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "2";
                f_type();
            }
        });
    }

    private void btn_type_3()
    {
        mIvType3 = (ImageView) findViewById( R.id.btn_type_3 );
        mIvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "3";
                f_type();
            }
        });
    }

    /**
     * All three buttons are reset to their off images first, then only the selected one is
     * switched on. A type value other than "1" to "3" leaves all three off.
     */
    private void f_type()
    {
        mIvType1.setImageResource( R.drawable.btn_state1_2_2x );
        mIvType2.setImageResource( R.drawable.btn_state2_2_2x );
        mIvType3.setImageResource( R.drawable.btn_state3_2_2x );

        if ( type.equals( "1" ) ){
            mIvType1.setImageResource(R.drawable.btn_state1_2_on_2x);
        } else if ( type.equals( "2" ) ){
            mIvType2.setImageResource(R.drawable.btn_state2_2_on_2x);
        } else if ( type.equals( "3" ) ){
            mIvType3.setImageResource(R.drawable.btn_state3_2_on_2x);
        }
    }

    private void btn_save()
    {
        ImageView btn_save = (ImageView)findViewById( R.id.btn_save );
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // 12-hour picker value to 24-hour clock
                int n_hour_1   = n_hour % 12;
                if ( n_ampm == 1 ) n_hour_1   = n_hour % 12 + 12;

                //Calendar 설정
                calendar.set( n_year, n_month, 1, n_hour_1, n_minute);
                // The day is first set to 1 so that getActualMaximum reads the chosen month's
                // length. Seconds and milliseconds are not set, so they keep the values from
                // init_date.
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(n_day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                oDate = calendar.getTime();

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                String save_date = sdf.format( oDate );

                // The record gets the formatted save_date and the selected type, and its first
                // argument is an empty string.
                item_suyou_diaper oItem = new item_suyou_diaper( "", save_date, type );

                db_suyou_diaper oDB = new db_suyou_diaper ( activity );

                oDB.f_insert( oItem );

                // The toast is queued 100 ms ahead while finish() runs right away, so the
                // confirmation shows as the screen closes.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, "저장이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                }, 100);

                finish();
            }
        });
    }
}
