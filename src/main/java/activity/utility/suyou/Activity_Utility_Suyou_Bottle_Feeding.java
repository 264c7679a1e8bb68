/*
 * Runs a bottle-feeding session screen: a stopwatch that counts milliseconds, two amount fields
 * for bottle and breast milk in ml or oz, and a save button that writes one record to the bottle
 * database. onCreate wires the views and buttons through init. onResume restores timer_time and
 * flag_play from preferences and starts the one-second ticker. onPause writes them back together
 * with the pause moment, so a running timer keeps growing while the screen is away. When a session
 * is saved or discarded, clearSettings raises a finish flag so the next onPause does not store it
 * again; while running, an ongoing notification reopens this screen.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.util.MomsTimeUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_bottle;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.item.item_suyou_bottle;

/**
 * Keeps one feeding session in fields and mirrors it to preferences keys, which are shared between
 * this screen's visits.
 */
public class Activity_Utility_Suyou_Bottle_Feeding extends AppCompatActivity {

    private Activity activity = null;

    /**
     * Animated background shown while the timer runs; it is set by btn_play and stopped when the
     * timer is paused.
     */
    private AnimationDrawable mBackgroundAnimation;
    /**
     * Session start as a formatted date string, or taken from preferences when a session is
     * already under way.
     */
    private String start_date = "";
    /**
     * Elapsed feeding time in milliseconds; the ticker adds 1000 per second, and it is saved with
     * the record.
     */
    private int timer_time = 0;
    /**
     * Amounts are held in the unit named by weight_type; stepping is by 10 in ml and by 0.5 in oz.
     */
    private double wight_bottle = 0;
    private double wight_breast = 0;

    private ImageView btn_bottle_weight_type;
    private ImageView btn_breast_weight_type;
    private EditText textview_bottle_weight;
    private EditText textview_breast_weight;
    /**
     * Either "ml" or "oz"; f_check_value may replace it with the unit of the latest saved record.
     */
    private String weight_type = "ml";

    private NotificationManager mNotificationManager = null;
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private int id_noti_feeding = 5466786;

    /**
     * Main-thread handler that drives updateTimerThread; each pause path removes its callbacks so
     * ticks never run twice.
     */
    private Handler customHandler = new Handler();

    private MomsBannerAd mMomsBannerAd;
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Must run before setContentView, because window features cannot be requested after
            // content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀바 없애기
            setContentView(R.layout.activity_utility_suyou_bottle_feeding);
            activity = this;

            // A new visit starts unfinished, so onPause will store this session's state.
            lib_sharePreferences.setAppPreferences_int(this, "KEY_BOTTLE_FEEDING_FINISH", 0);

            // Amounts from the previous visit are preloaded; onDestroy writes them as ints.
            wight_bottle = lib_sharePreferences.getAppPreferences_int(activity, "key_suyou_manager_bottle_value", 0);
            wight_breast = lib_sharePreferences.getAppPreferences_int(activity, "key_suyou_manager_breast_value", 0);
            // Any failure while wiring the views is printed, and the activity stays open.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try{
            mTracker = ((MomsDiaryApplication)getApplication()).getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The banner ad gets the member level from shared data and a main-thread handler.
        Handler mHandler = new Handler();
        MomsSharedDataManager momsSharedDataManager = new MomsSharedDataManager(activity);
        String level = momsSharedDataManager.getMomsSharedData().getLevel();
        mMomsBannerAd = new MomsBannerAd(this, level, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "suyou_pop", "inapp-bottom", mHandler);
    }

    @Override
    protected void onPause() {
        // After save or discard, clearSettings has set the flag to 1, so the finished session is
        // neither stored nor resurrected.
        if(lib_sharePreferences.getAppPreferences_int(activity, "KEY_BOTTLE_FEEDING_FINISH", 0) == 0){
            storeSettings();
            customHandler.removeCallbacks(updateTimerThread);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ad's refresh timer while the screen is not visible; onStart turns it back on.
        mMomsBannerAd.setTimerStop(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The (int) cast drops any fraction, so 2.5 oz is restored as 2 on the next onCreate.
        lib_sharePreferences.apply(activity, "key_suyou_manager_bottle_value", (int)wight_bottle);
        lib_sharePreferences.apply(activity, "key_suyou_manager_breast_value", (int)wight_breast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMomsBannerAd.setTimerStop(false);
    }

    /**
     * Milliseconds since endTime, cast to int. This only holds for gaps under about 24.8 days
     * (Integer.MAX_VALUE ms).
     */
    private int elapsedTime(long endTime) {
        return (int) (System.currentTimeMillis() - endTime);
    }

    @Override
    protected void onResume() {

        int savedTimerTime = lib_sharePreferences.getAppPreferences_int(activity, "KEY_BOTTLE_FEEDING_TIMER_TIME", 0);
        // A running timer keeps growing while the screen is away. Example: 65000 ms saved and
        // paused 10 s ago gives 75000. If the end time is missing, the default is now, which adds
        // 0. clearSettings zeroes the timer along with the end time, so a cleared end time of 0
        // never reaches this branch.
        if(savedTimerTime > 0){
            // The saved flag decides whether the away time counts; a paused timer resumes at
            // exactly its saved value.
            flag_play = lib_sharePreferences.get(activity, "KEY_SUYOU_BOTTLE_FLAG_PLAY", false);
            timer_time = savedTimerTime + (flag_play ? elapsedTime(lib_sharePreferences.getAppPreferences_long(activity, "KEY_BOTTLE_FEEDING_END_TIME", System.currentTimeMillis())) : 0);
        }else{
            // With nothing saved, a fresh session starts running from zero.
            timer_time = 0;
            flag_play = true;
        }
        // onCreate drew the running look; a restored pause shows the paused look and its time.
        init_time();
        if (!flag_play) {
            ((ImageView) findViewById(R.id.iv_background)).setImageResource(R.drawable.icon_big_bg_2x);
            ((ImageButton) findViewById(R.id.btn_play)).setImageResource(R.drawable.icon_big_bottle_2x);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id_noti_feeding);
        }

        try {
            // When running, the first tick is posted at once and adds 1000, so a restored 75000
            // shows "01:16" at once.
            f_start_timer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Screen analytics are sent on each resume, not only on creation.
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
        super.onResume();
    }

    /**
     * True while the stopwatch runs; onCreate sees it as true, so the first layout is drawn in the
     * running look.
     */
    private boolean flag_play = true;

    /**
     * Builds the ongoing notification, then swaps in a custom RemoteViews layout after build, so
     * the layout's title and message are what the bar shows.
     */
    public void playNotification() {
        mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getSuyouManagerChannelId());
        mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        mBuilder.setColor(Color.parseColor("#e94e62"));
        mBuilder.setColorized(true);
        mBuilder.setContentTitle("수유 매니저");
        mBuilder.setOngoing(true);
        Intent intent = new Intent(this, Activity_Utility_Suyou_Bottle_Feeding.class);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; tapping opens
        // this activity again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentText("젖병 수유 기록 중입니다...");
        Notification notification = mBuilder.build();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_noti_bar_suyou);
        contentView.setTextViewText(R.id.tvTitle, "수유 매니저가 동작 중입니다.");
        contentView.setTextViewText(R.id.tvMsg, "젖병 수유 기록 중입니다...");
        // Setting contentView on the built Notification overrides the standard template that the
        // builder would produce.
        notification.contentView = contentView;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(id_noti_feeding, notification);
    }

    /**
     * Relies on playNotification having set mNotificationManager; onCreate's first btn_play call
     * does that while flag_play is true.
     */
    public void cancleNotification() {
        mNotificationManager.cancel(id_noti_feeding);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters: f_check_value picks the unit before init_weight draws the unit icons, and
     * init_start_time fills start_date before it is shown.
     */
    private void init() throws Throwable {
        btn_left();
        btn_play();
        btn_eatend();
        f_check_value();

        init_weight();
        init_start_time();

        TextView tv_starting_time = findViewById(R.id.tv_starting_time);
        tv_starting_time.setText(MomsTimeUtils.getHourAndMin(start_date, "yyyy-mm-dd HH:mm:ss"));

        TextView tv_cancle = findViewById(R.id.tv_cancle);
        // Discarding asks first; on OK it stops the ticker, removes the notification and clears
        // the stored session before closing, so nothing is restored later.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("저장");
                builder.setMessage("수유내용을 저장하지 않았습니다. 그대로 종료하시겠습니까?");
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                customHandler.removeCallbacks(updateTimerThread);
                                cancleNotification();
                                clearSettings();
                                finish();
                            }
                        });
                // Cancel just closes the dialog, and the session keeps running.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }

    /**
     * Resets every session key: timer 0, start "N", end time 0 and paused flag. The finish flag of
     * 1 makes the following onPause skip storeSettings.
     */
    private void clearSettings(){
        lib_sharePreferences.setAppPreferences_int(activity, "KEY_BOTTLE_FEEDING_TIMER_TIME", 0);
        lib_sharePreferences.setAppPreferences_int(activity, "KEY_BOTTLE_FEEDING_FINISH", 1);
        lib_sharePreferences.apply(activity, "KEY_SUYOU_BOTTLE_START_TIME", "N");
        lib_sharePreferences.setAppPreferences_long(activity, "KEY_BOTTLE_FEEDING_END_TIME", 0L);
        lib_sharePreferences.apply(activity, "KEY_SUYOU_BOTTLE_FLAG_PLAY", false);
    }

    /**
     * The end time is the pause moment; onResume subtracts it from the current time to add the
     * away time to a running timer.
     */
    private void storeSettings(){
        lib_sharePreferences.apply(activity, "KEY_SUYOU_BOTTLE_FLAG_PLAY", flag_play);
        lib_sharePreferences.apply(activity, "KEY_SUYOU_BOTTLE_START_TIME", start_date);
        lib_sharePreferences.setAppPreferences_int(activity, "KEY_BOTTLE_FEEDING_TIMER_TIME", timer_time);
        lib_sharePreferences.setAppPreferences_long(activity, "KEY_BOTTLE_FEEDING_END_TIME", System.currentTimeMillis());
    }

    private void btn_left() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the click toggle, then draws the look for the current flag_play. Both paths start or
     * stop the animation, swap the icons and show or cancel the notification together.
     */
    private void btn_play() {
        final ImageView background = (ImageView) findViewById(R.id.iv_background);
        final ImageButton mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ticker is removed before pausing and posted before resuming, so at most one
                // tick chain is pending.
                if (flag_play) {
                    customHandler.removeCallbacks(updateTimerThread);
                } else {
                    customHandler.postDelayed(updateTimerThread, 0);
                }

                flag_play = flag_play ? false : true;

                if (flag_play) {
                    background.setImageResource(R.drawable.background_animation);
                    mBackgroundAnimation = (AnimationDrawable) background.getDrawable();
                    mBackgroundAnimation.start();
                    mBtnPlay.setImageResource(R.drawable.icon_big_bottle_on_2x);
                    playNotification();
                } else {
                    mBackgroundAnimation.stop();
                    background.setImageResource(R.drawable.icon_big_bg_2x);
                    mBtnPlay.setImageResource(R.drawable.icon_big_bottle_2x);
                    cancleNotification();
                }
            }
        });

        if (flag_play) {
            background.setImageResource(R.drawable.background_animation);
            mBackgroundAnimation = (AnimationDrawable) background.getDrawable();
            mBackgroundAnimation.start();
            mBtnPlay.setImageResource(R.drawable.icon_big_bottle_on_2x);
            playNotification();
        } else {
            mBackgroundAnimation.stop();
            background.setImageResource(R.drawable.icon_big_bg_2x);
            mBtnPlay.setImageResource(R.drawable.icon_big_bottle_2x);
            cancleNotification();
        }
    }

    /**
     * Saving reads both amounts from the text fields, so typed values count even if the stepper
     * buttons were never used.
     */
    private void btn_eatend() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_eatend);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String val_bottle = textview_bottle_weight.getEditableText().toString();
                // An empty field counts as 0, so only one of the two amounts needs to be filled.
                if(TextUtils.isEmpty(val_bottle)){
                    val_bottle = "0";
                }
                try {
                    wight_bottle = Double.parseDouble(val_bottle);
                } catch (NumberFormatException e) {
                    new lib_dialog().f_dialog_msg(activity, "수유량을 설정해주세요.");
                    return;
                }

                String val_breast = textview_breast_weight.getEditableText().toString();
                if(TextUtils.isEmpty(val_breast)){
                    val_breast = "0";
                }
                try {
                    wight_breast = Double.parseDouble(val_breast);
                } catch (NumberFormatException e) {
                    new lib_dialog().f_dialog_msg(activity, "수유량을 설정해주세요.");
                    return;
                }

                // At least one amount must be above zero; for example, 0 bottle and 0 breast is
                // refused.
                if(wight_bottle == 0 && wight_breast == 0){
                    new lib_dialog().f_dialog_msg(activity, "수유량을 설정해주세요.");
                    return;
                }

                // The record stores start date, elapsed ms, both amounts and the unit they are in;
                // the empty first argument is passed as given.
                item_suyou_bottle item = new item_suyou_bottle("", start_date, timer_time, wight_bottle, wight_breast, weight_type);
                new db_suyou_bottle(activity).f_insert(item);

                // The timer stops before the dialog; the dialog cannot be cancelled, so the user
                // must press OK, which clears the session and closes the screen.
                customHandler.removeCallbacks(updateTimerThread);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("저장");
                builder.setMessage("기록을 저장했습니다.");
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                cancleNotification();
                                clearSettings();
                                finish();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * "N" marks "no session in progress"; clearSettings writes it back, so the next visit takes
     * the current time as its start.
     */
    private void init_start_time() {
        start_date = lib_sharePreferences.getAppPreferences_str(activity, "KEY_SUYOU_BOTTLE_START_TIME", "N");
        if (TextUtils.equals(start_date, "N")) {
            start_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
        }
    }

    /**
     * Renders timer_time as mm:ss, or as hh:mm:ss once an hour has passed; for example, 3725000 ms
     * gives "01:02:05".
     */
    private void init_time() {
        DecimalFormat df = new DecimalFormat("00");
        Calendar time = Calendar.getInstance();
        // timer_time is an elapsed time in ms. Example: 75000 ms gives "01:15".
        time.setTimeInMillis(timer_time);

        // Hours are taken from the millisecond count itself, independent of the time zone.
        int hours = timer_time / 3600000;

        int minuts = timer_time / 60000 % 60;
        int seconds = timer_time / 1000 % 60;
        String min_txt = df.format(minuts);
        String sec_txt = df.format(seconds);
        String hour_txt = df.format(hours);

        TextView tv = (TextView) activity.findViewById(R.id.textview_play_time);
        if (hours > 0) {
            tv.setText(hour_txt + ":" + min_txt + ":" + sec_txt);
        } else {
            tv.setText(min_txt + ":" + sec_txt);
        }
    }

    /**
     * Each run adds one second and reposts itself after 1000 ms, so the count depends on ticks,
     * not on wall-clock time, while the screen is shown.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            try {
                timer_time = timer_time + 1000;
                init_time();
                customHandler.postDelayed(updateTimerThread, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing when paused; the play button posts the ticker when resumed.
     */
    private void f_start_timer() {
        if (flag_play) {
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }


    /**
     * Fills the amount fields, then attaches the unit toggles and the four stepper buttons.
     */
    private void init_weight() {
        init_weight_text();
        btn_bottle_weight_change();
        btn_breast_weight_change();
        btn_bottle_plus();
        btn_bottle_minus();
        btn_breast_plus();
        btn_breast_minus();
    }

    /**
     * Takes the unit of the most recent saved record, so a new session starts in the unit used
     * last; with an empty table, "ml" stays.
     */
    private void f_check_value() {
        int count = new db_suyou_bottle(activity).f_check_count();
        if (count > 0) {
            weight_type = new db_suyou_bottle(activity).f_select_item_latest().weight_type;
        }
    }

    /**
     * Redraws both fields from the stored amounts, replacing whatever text is in them.
     */
    private void init_weight_text() {
        textview_bottle_weight = (EditText) activity.findViewById(R.id.textview_bottle_weight);
        textview_breast_weight = (EditText) activity.findViewById(R.id.textview_breast_weight);

        // Whole amounts are shown without decimals; a half ounce keeps its ".5", because saving
        // parses this text again.
        textview_bottle_weight.setText(wight_bottle % 1 == 0 ? String.valueOf((int)wight_bottle) : String.valueOf(wight_bottle));
        textview_breast_weight.setText(wight_breast % 1 == 0 ? String.valueOf((int)wight_breast) : String.valueOf(wight_breast));
    }

    /**
     * Both unit buttons share one weight_type and update both icons, so bottle and breast are
     * always shown in the same unit.
     */
    private void btn_bottle_weight_change() {
        btn_bottle_weight_type = (ImageView) activity.findViewById(R.id.btn_bottle_weight_type);
        btn_bottle_weight_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    weight_type = "oz";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
                } else {
                    weight_type = "ml";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
                }

                // Switching unit only redraws the numbers; 60 in ml is shown as 60 in oz, with no
                // conversion.
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        // Initial icon follows the unit chosen by f_check_value.
        if (weight_type.equals("ml")) {
            btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
        } else {
            btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
        }
    }

    private void btn_breast_weight_change() {
        btn_breast_weight_type = (ImageView) activity.findViewById(R.id.btn_breast_weight_type);
        btn_breast_weight_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    weight_type = "oz";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
                } else {
                    weight_type = "ml";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
                }

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        if (weight_type.equals("ml")) {
            btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
        } else {
            btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
        }
    }

    /**
     * Adds 10 in ml or 0.5 in oz to the bottle amount and redraws both fields.
     */
    private void btn_bottle_plus() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_bottle_plus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    wight_bottle = wight_bottle + 10;
                } else {
                    wight_bottle = wight_bottle + 0.5;
                }
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Subtracts one step; for example, 0.5 oz minus 0.5 gives 0.
     */
    private void btn_bottle_minus() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_bottle_minus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    wight_bottle = wight_bottle - 10;
                } else {
                    wight_bottle = wight_bottle - 0.5;
                }

                // Amounts never go below zero, so pressing minus at 0 leaves 0.
                if (wight_bottle < 0) {
                    wight_bottle = 0;
                }

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one step to the breast amount; the unit shared with the bottle field decides its size.
     */
    private void btn_breast_plus() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_breast_plus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    wight_breast = wight_breast + 10;
                } else {
                    wight_breast = wight_breast + 0.5;
                }
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Subtracts one step from the breast amount, clamped at zero like the bottle field.
     */
    private void btn_breast_minus() {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_breast_minus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weight_type.equals("ml")) {
                    wight_breast = wight_breast - 10;
                } else {
                    wight_breast = wight_breast - 0.5;
                }
                if (wight_breast < 0) {
                    wight_breast = 0;
                }
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
