/*
 * Times one sleep for the feeding manager and saves it as a record. On create it posts an ongoing
 * notification. f_check then takes the sleep start from shared preferences under
 * KEY_SUYOU_SLEEP_TIME, or stores the current time when the value is "N". After that, a Handler
 * runnable repaints the elapsed time about once a second. The get-up button resets the preference
 * to "N", inserts the start and elapsed milliseconds through db_suyou_sleep, and closes after a
 * dialog. The cancel text resets the preference without saving, while back only stops the tick.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.util.MomsTimeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.date.lib_change_format;
import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_sleep;
import lib.etc.lib_sharePreferences;
import lib.item.item_suyou_sleep;

public class Activity_Utility_Suyou_Sleep extends Activity{
   
    private Activity activity = null;
    /**
     * Start of the current sleep as text in the lib_util_date.format_base pattern. f_check sets
     * it, init_time parses it, and the get-up button saves it.
     */
    private String start_date = "";
    /**
     * Milliseconds from start_date to the last tick, recomputed by init_time and saved as the
     * sleep's length.
     */
    private int timer_time = 0;

    private MomsBannerAd mMomsBannerAd;


    /** google analaytics **/
    Tracker mTracker;

    /** notification **/
    NotificationManager mNotificationManager = null;
    NotificationCompat.Builder mBuilder = null;
    /**
     * One fixed id lets cancleNotification remove exactly the notification playNotification
     * posted, and re-posting replaces it instead of adding a second one.
     */
    int id_noti_feeding = 898989;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If anything in this block throws, the screen stays open and analytics and the ad below
        // are still set up.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_suyou_sleep);
            this.activity = this;
            init();

            /** 노티 **/
            playNotification();

        } catch (Exception e){
            e.printStackTrace();
        }

        /** google analaytics **/
        try {
            mTracker = ((MomsDiaryApplication) getApplication()).getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e){e.printStackTrace();}


        /** ad **/
        Handler globalHandler = new Handler();
        MomsSharedDataManager sharedDataManager = new MomsSharedDataManager(this);
        String levelCode = sharedDataManager.getMomsSharedData().getLevel();

        // The ad is built outside the try so it exists even when init fails, because onStart and
        // onStop call it unconditionally.
        mMomsBannerAd = new MomsBannerAd(this, levelCode, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "suyou_pop", "inapp-bottom", globalHandler);
    }


    @Override
    protected void onResume() {
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Back stops only the tick: the notification and the stored start remain, so reopening the
        // screen resumes counting from the same start.
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the banner ad's timer while the screen is hidden; onStart resumes it.
        mMomsBannerAd.setTimerStop(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMomsBannerAd.setTimerStop(false);
    }

    @Override
    protected void onDestroy() {
        // Without this the runnable would keep re-posting itself and updating views after the
        // activity is gone.
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    public void playNotification(){
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getSuyouManagerChannelId());

        mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        mBuilder.setColor(Color.parseColor("#e94e62"));

        mBuilder.setColorized(true);

        mBuilder.setContentTitle("수유 매니저");
        // Ongoing, so the user cannot swipe it away; only cancleNotification removes it.
        mBuilder.setOngoing(true);

        // Tapping the notification reopens this screen, which reads the same stored start and
        // continues the count.
        Intent i = new Intent(this, Activity_Utility_Suyou_Sleep.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pi);

        mBuilder.setContentText("잠자기 시간 기록 중입니다...");

        Notification n = mBuilder.build();

        RemoteViews customNotification = new RemoteViews(this.getPackageName(), R.layout.custom_noti_bar_suyou);

        customNotification.setTextViewText(R.id.tvTitle, "수유 매니저가 동작 중입니다.");
        customNotification.setTextViewText(R.id.tvMsg, "잠자기 시간 기록 중입니다...");

        // The custom layout is set on the built Notification, replacing the standard content view
        // with the title and message set just above.
        n.contentView = customNotification;
        mNotificationManager.notify(id_noti_feeding, n);
    }

    public void cancleNotification(){
        mNotificationManager.cancel(id_noti_feeding);
    }


    private void init(){
        btn_left();
        btn_getup();
        // f_check must run before start_date is read below, because it is what assigns start_date.
        f_check();


        ImageView iv_background = findViewById(R.id.iv_background);
        iv_background.setImageResource(R.drawable.background_animation);

        AnimationDrawable backgroundAnim = (AnimationDrawable)iv_background.getDrawable();
        backgroundAnim.start();

        ImageButton ib_sleep = findViewById(R.id.ib_sleep);
        ib_sleep.setImageResource(R.drawable.icon_big_sleep_on_2x);


        TextView tv_starting_time = findViewById(R.id.tv_starting_time);
        String start = MomsTimeUtils.getHourAndMin(this.start_date, "yyyy-mm-dd HH:mm:ss");
        tv_starting_time.setText(start);


        TextView tv_cancle = findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Activity_Utility_Suyou_Sleep.this.activity, R.style.AppCompatAlertDialogStyle);
                alert_confirm.setMessage("잠자기 저장하지 않았습니다. 그대로 종료하시겠습니까?");
                alert_confirm.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resets the stored start to "N" so the next visit begins a new
                                // sleep, and stops the count and its notification. No record is
                                // written.
                                clearSettings();
                                customHandler.removeCallbacks(updateTimerThread);
                                cancleNotification();
                                finish();
                            }
                        });
                alert_confirm.setNegativeButton(android.R.string.cancel, null);
                alert_confirm.show();
            }
        });
    }
    
    private void clearSettings(){
        // "N" is the value f_check reads as no sleep in progress.
        lib_sharePreferences.apply(Activity_Utility_Suyou_Sleep.this.activity, lib_sharePreferences.KEY_SUYOU_SLEEP_TIME, "N");
    }

    private void setStartDate(){
        String key = lib_sharePreferences.KEY_SUYOU_BREAST_FEEDING_START_TIME;
        String breast_feeding_time = lib_sharePreferences.getAppPreferences_str(this, key, "N");
        if (TextUtils.equals(breast_feeding_time, "N")){
            this.start_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
            lib_sharePreferences.setAppPreferences_str_apply(this, key, this.start_date);

        } else {
            this.start_date = breast_feeding_time;
        }
    }

    private void btn_left() {
        ImageButton btn_left = activity.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void btn_getup() {
        ImageView btn_getup = activity.findViewById(R.id.btn_getup);
        btn_getup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                    DB 저장
                 **/
                lib_sharePreferences.setAppPreferences_str(activity, lib_sharePreferences.KEY_SUYOU_SLEEP_TIME, "N");
                // Saves an empty first field, the start text and the elapsed time from the last
                // tick, which can be up to about a second old.
                item_suyou_sleep item = new item_suyou_sleep("", Activity_Utility_Suyou_Sleep.this.start_date, Activity_Utility_Suyou_Sleep.this.timer_time);
                new db_suyou_sleep(activity).f_insert(item);
                // Stopping the tick before the dialog freezes the shown time at the saved value.
                customHandler.removeCallbacks(updateTimerThread);

                new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                        .setTitle("저장")
                        .setMessage("기록을 저장했습니다.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The notification goes away only once the user confirms the saved
                                // dialog.
                                cancleNotification();

                                finish();
                            }
                        })
                        .show();
            }
        });

    }


    private void f_check(){
        // The preference holds either "N" or the start timestamp of a sleep in progress.
        String info = lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_SUYOU_SLEEP_TIME, "N");
        if (info.equals("N")){
            // A new sleep starts now, and its start is stored at once so a later visit or a
            // notification tap resumes it.
            this.start_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
            lib_sharePreferences.setAppPreferences_str(activity, lib_sharePreferences.KEY_SUYOU_SLEEP_TIME, this.start_date);

        } else {
            this.start_date = info;
        }

        // Shows the start label, paints the elapsed time once, then starts the repeating tick.
        init_start_time();
        init_time();
        f_start_timer();

    }

    private void init_start_time(){
        TextView textview_start_time = activity.findViewById(R.id.textview_start_time);
        textview_start_time.setText(new lib_change_format().f_change_format(this.start_date, lib_util_date.format_base, lib_util_date.format_suyou_start_time));
    }

    private void init_time(){
        SimpleDateFormat date_format = new SimpleDateFormat();
        date_format.applyPattern(lib_util_date.format_base);

        // 현재일
        Date currentTime = new Date();

        // 기록 시작일
        Date startDate = new Date();
        try {
            // If parsing fails, startDate keeps the Date made just after currentTime, so the
            // screen shows about 00:00.
            startDate = date_format.parse(this.start_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 현재 시각에서 시작 시각을 빼서 경과 시간(ms)을 구한다
        this.timer_time = (int) (currentTime.getTime() - startDate.getTime());

        // "00" pads each part to two digits, e.g. 5 becomes "05".
        DecimalFormat formatter = new DecimalFormat("00");

        // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown
        // as "01:02:05". Hours do not wrap at 24. The int holds at most 2,147,483,647 ms, about
        // 24.8 days.
        int tran_hours = this.timer_time / (60 * 60 * 1000);
        int tran_minutes = this.timer_time / (60 * 1000) % 60;
        int tran_seconds = this.timer_time / 1000 % 60;



        String tr_hours = formatter.format(tran_hours);

        String tr_minutes = formatter.format(tran_minutes);
        String tr_seconds = formatter.format(tran_seconds);

        String tr_time = "";
        // Under an hour the hours part is dropped, so 125,000 ms shows "02:05".
        if (tran_hours > 0){
            tr_time = tr_hours + ":" + tr_minutes + ":" + tr_seconds;

        } else {
            tr_time = tr_minutes + ":" + tr_seconds;
        }

        TextView textview_play_time = activity.findViewById(R.id.textview_play_time);
        textview_play_time.setText(tr_time);



    }

    /**
     * Built with the activity object on the main thread, so the runnable runs there and may touch
     * views.
     */
    private Handler customHandler = new Handler();
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {

                init_time();

                // Re-posts itself 999 ms later, so it ticks until removeCallbacks is called on
                // back, destroy, save or cancel.
                customHandler.postDelayed(updateTimerThread, 999);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void f_start_timer(){
        // A zero delay paints the first tick right away, and each tick schedules the next.
        customHandler.postDelayed(updateTimerThread, 0);
    }
}
