/*
 * Hosts a white-noise player screen: a grid of sounds, a countdown sleep timer, a media-volume
 * slider and a microphone-driven mode that plays a random sound when ambient noise passes a
 * threshold. Sound play state lives in the static arItem list, which the grid adapter shares and
 * reports changes on through callback; those reports start or stop the countdown runnable on
 * customHandler. Timer fields are static, so a running countdown survives recreation of the
 * activity, and updateTimerThread reposts itself each second until the time runs out and every
 * player is stopped. The microphone mode needs RECORD_AUDIO and runs a sampling thread for as long
 * as flag_jikimi stays true.
 */
package activity.utility.sound;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.whitenoise.MainFragment;
import activity.utility.whitenoise.NoisePagerAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import application.MomsDiaryApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.adapter.adapter_utility_white_noise;
import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.etc.Callback_Method;
import lib.etc.lib_dialog;
import lib.etc.lib_display_size;
import lib.etc.lib_sharePreferences;
import lib.file.lib_util_file;
import lib.item.item_utility_sound;
import lib.util.MomsRuntimePermission;

/**
 * The timer helpers write to textview_timer_time and the btn_timer_* fields, so those views must
 * be looked up (textview_timer_time(), init_btn_timer()) before any timer path runs.
 */
public class Activity_Utility_White_Noise extends AppCompatActivity {

    public static final String TAG = Activity_Utility_White_Noise.class.getSimpleName();

    /**
     * Static and shared by reference with the grid adapter; an item counts as playing when its
     * state is "Y", and its mp field holds the player to release.
     */
    public static ArrayList<item_utility_sound> arItem = new ArrayList<>();

    /**
     * Timer settings are static so they outlive this instance: timer_minute is the chosen length
     * (0 means no timer), timer_mode is "base" for a preset button or "setting" for a custom
     * length, and timer_start_date is the start time as a string in lib_util_date.format_base.
     */
    private static int timer_minute = 0;
    private static String timer_mode = "";
    private static String timer_start_date = "";
    /**
     * "Y" while the countdown runnable is posted and "N" otherwise; f_timer_start checks it so a
     * countdown that is already running is not restarted.
     */
    private static String timer_state = "N";
    private Activity activity_2;
    private adapter_utility_white_noise MyAdapter = null;
    private TextView textview_timer_time = null;
    private final int flag_timer_3 = 3;
    private final int flag_timer_5 = 5;
    private final int flag_timer_10 = 10;
    private final int flag_timer_15 = 15;
    private final int flag_timer_20 = 20;
    /**
     * -1 marks the custom-timer button, which keeps it apart from every preset minute value in
     * f_click_timer.
     */
    private final int flag_timer_setting = -1;
    /**
     * Receives play and stop events from the grid adapter. A start arms the timer and clears the
     * other notifications, and a stop may end the countdown and the notification when nothing else
     * plays.
     */
    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(Message msg) {
            try {
                String act = msg.getData().getString("act");
                if (TextUtils.equals(act, "mp_start")) {
                    f_timer_start();
                    stopAnotherNotification();

                    int musicNumber = msg.getData().getInt("music_number");
                    // The event label is built from the zero-based index, so index 2 gives
                    // "w_music03"; index 7 is reported as "w_music_custom" instead.
                    String musicName = "w_music0" + (musicNumber + 1);
                    if (musicNumber == 7) {
                        musicName = "w_music_custom";
                    }
                    MomsDiaryApplication.setTracker(activity_2, "whitenoise", "btn_click", musicName, "1");
                } else if (TextUtils.equals(act, "mp_stop")) {
                    f_timer_stop();
                    stopNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    };

    /**
     * Sleep-mode switch, static and read by the sampling thread on each pass; setting it false
     * ends that thread's loop, which is why onDestroy and the back-confirm dialog clear it.
     */
    public static boolean flag_jikimi = false;

    private SeekBar seekBar_volume = null;

    /**
     * Created on the main thread, so the countdown runnable posted here runs on the UI thread and
     * can update views directly.
     */
    private Handler customHandler = new Handler();

    private MainFragment mMainFragment;
    private NotificationManager mNotificationManager;
    private Context thisContext;

    private Tracker mTracker = null;

    private MomsBannerAd mMomsBannerAd;

    public FrameLayout mFL_Back, mFL_Front, mFL_Noise;

    public TextView mTvTimer;

    /**
     * Each tick recomputes the remaining time from the stored start date rather than counting
     * ticks down, so a delayed tick still shows the right value.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // When nothing is playing, the timer is cleared and the runnable does not repost,
                // which ends the countdown.
                if (!f_check_paly()) {
                    timer_minute = 0;
                    timer_mode = "";
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern(lib_util_date.format_base);
                Date date_now = new Date();
                Date date_punch = new Date();

                // Parses the start string with the same pattern used to write it; a parse failure
                // is caught below and stops the loop, since no repost happens.
                date_punch = sdf.parse(timer_start_date);
                int diff_milliseconds = (int) (date_now.getTime() - date_punch.getTime());
                // Remaining time in milliseconds. For example, with a 5-minute timer and 61,500 ms
                // elapsed, diff is 300,000 - 61,500 = 238,500.
                long diff = timer_minute * (60 * 1000) - diff_milliseconds;
                // On expiry the display shows the full chosen length again, every player is torn
                // down and the runnable is removed.
                if (diff <= 0) {
                    timer_state = "N";
                    DecimalFormat formatter = new DecimalFormat("00");
                    String minute = formatter.format(timer_minute);
                    String second = "00";
                    textview_timer_time.setText(minute + ":" + second);
                    //sound all stop
                    for (item_utility_sound item : arItem) {
                        if (item.mp != null) {
                            item.mp.stop();
                            item.mp.reset();
                            item.mp.release();
                            item.mp = null;
                            item.state = "N";
                        }
                    }

                    // Runs after all states are set to "N", so checkPlaying returns 0 and the
                    // playback notification is cancelled.
                    stopNotification();



                    if (MyAdapter != null) {
                        MyAdapter.notifyDataSetChanged();
                    }

                    f_change_button_bg();
                    customHandler.removeCallbacks(updateTimerThread);
                } else {
                    // Continuing the example, 238,500 ms gives 3 whole minutes and 238 % 60 = 58
                    // seconds, shown as "03:58".
                    int minutes = (int) (diff / (60 * 1000));
                    int seconds = (int) ((diff / 1000) % 60);

                    DecimalFormat formatter = new DecimalFormat("00");
                    String minute = formatter.format(minutes);
                    String second = formatter.format(seconds);

                    textview_timer_time.setText(minute + ":" + second);
                    f_change_button_bg();
                    // Reposts itself one second later; f_timer_start and f_click_timer remove
                    // pending callbacks before posting so that only one chain ticks at a time.
                    customHandler.postDelayed(this, (long) (1 * 1000));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.d("WhiteNoiseSound", "onCreate()");
            // Must run before setContentView, because a window feature cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_white_noise);
            activity_2 = this;
            thisContext = this;
            mNotificationManager = (NotificationManager) thisContext.getSystemService(Context.NOTIFICATION_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }


        mFL_Back = (FrameLayout) findViewById(R.id.fl_back);
        // The two layer containers carry integer tags, 1 on the back layer and 0 on the front, for
        // code that reads them later.
        mFL_Back.setTag(Integer.valueOf(1));
        mFL_Front = (FrameLayout) findViewById(R.id.fl_front);
        mFL_Front.setTag(Integer.valueOf(0));
        mFL_Noise = (FrameLayout) findViewById(R.id.fl_noise);
        mFL_Noise.setBackgroundResource(R.drawable.bg_whitenoise);

        try {
            // Obtain the shared Tracker instance.
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Airbridge.trackEvent(
                    new Event("momsdiary", "", "inapp_whitenoise", 1234));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Handler mHandlser = new Handler();
        MomsSharedDataManager momsSharedDataManager = new MomsSharedDataManager(activity_2);
        String userLevel = momsSharedDataManager.getMomsSharedData().getLevel();
        // The banner is built with the stored user level and a handler on the main thread; onStart
        // and onStop pause and resume it.
        mMomsBannerAd = new MomsBannerAd(this, userLevel, "ca-app-pub-0000000000000000/0000000000", "whitenoise", "inapp-bottom", mHandlser);

        // The fragment is added only when none with this tag exists, so recreation does not stack
        // a second copy; mMainFragment then points at the restored one.
        if (getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT") == null) {
            mMainFragment = new MainFragment();
            addMainContent(mMainFragment);
        } else {
            mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner's timer runs only while the screen is visible and is stopped again in onStop.
        mMomsBannerAd.setTimerStop(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMomsBannerAd.setTimerStop(true);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the sampling thread on its next pass, and removing the callback
        // stops a pending countdown tick from touching this instance's views after it is gone.
        flag_jikimi = false;
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    /**
     * Cancels the playback notification only when no item is left playing, so stopping one of
     * several sounds keeps it.
     */
    private void stopNotification() {
        try {
            if (checkPlaying() == 0) {
                mNotificationManager.cancel(141414);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called whenever a sound starts, so only this screen's notification remains among the ones it
     * knows.
     */
    private void stopAnotherNotification() {
        try {
            mNotificationManager.cancel(131313);
            mNotificationManager.cancel(151515);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While sleep mode is on, leaving asks for confirmation first; OK clears the flag,
            // which stops the microphone thread, and then finishes.
            if (flag_jikimi) {
                new AlertDialog.Builder(activity_2, R.style.AppCompatAlertDialogStyle)
                        .setMessage(getResources().getString(R.string.str_sleepmodeing_dialog))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        flag_jikimi = false;
                                        finish();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 100 comes from the custom timer screen opened in f_click_timer; its result
            // carries an "act" extra that picks the branch.
            if (requestCode == 100) {
                if (data != null) {
                    final String act = data.getStringExtra("act");
                    if (act != null && act.equals("time_setting")) {
                        // A custom length replaces any preset, and the start time is reset to now,
                        // so the countdown measures from this moment.
                        timer_minute = data.getIntExtra("time", 0);
                        lib_get_date lget_date = new lib_get_date();
                        timer_start_date = lget_date
                                .f_get_todate_format(lib_util_date.format_base);
                        timer_mode = "setting";

                        DecimalFormat formatter = new DecimalFormat("00");
                        String minute = formatter.format(timer_minute);
                        String second = "00";
                        if (textview_timer_time != null) {
                            textview_timer_time.setText(minute + ":" + second);
                            f_change_button_bg();
                        }

                        // 음악이 실행 중 일때
                        if (f_check_paly()) {
                            // The countdown only starts while something plays; otherwise it starts
                            // on the next "mp_start" event through f_timer_start.
                            timer_state = "Y";
                            customHandler.postDelayed(updateTimerThread, 0);
                        }
                    } else if (act != null && act.equals("mic_complete")) {

                        // After a recording completes, the grid is refreshed so the custom item
                        // shows its new state.
                        if (MyAdapter != null) {
                            MyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (requestCode == NoisePagerAdapter.REQUEST_CODE_SILENT) {
                NotificationManager notificationManager = (NotificationManager) thisContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
                    AudioManager audioManager = (AudioManager) thisContext.getSystemService(Context.AUDIO_SERVICE);
                    int currentRingerMode = audioManager.getRingerMode();
                    PreferenceWrapper.putInt(thisContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, currentRingerMode);
                    Toast.makeText(thisContext, "방해 금지 권한이 설정되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(thisContext, "방해 금지 권한을 없어 설정을 변경할 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            // Every result, including the two handled above, is also passed to the main fragment.
            mMainFragment.processActivityResult(requestCode, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The volume slider is rebound on each resume so it reflects volume changes made while
            // the screen was hidden.
            seekbar_volume();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Any failure while restarting the fragment's sound animation is ignored so that the
            // analytics calls below still run.
            mMainFragment.checkAnimaitionOfSound();
        } catch (Exception e) {
        }
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, this.getClass().getSimpleName());

        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");


    }

    /**
     * commitAllowingStateLoss lets the add go through even after the state has been saved, at the
     * cost of the transaction not being restored.
     */
    public void addMainContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "MAIN_FRAGMENT")
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms the countdown when a sound starts, but only if a length is chosen and no countdown is
     * running; the start time becomes the moment playback began.
     */
    private void f_timer_start() {
        if (timer_minute > 0 && timer_state.equals("N")) {
            lib_get_date lget_date = new lib_get_date();
            timer_start_date = lget_date
                    .f_get_todate_format(lib_util_date.format_base);
            // Any pending tick is removed before posting, so two chains never run and count down
            // twice as fast.
            customHandler.removeCallbacks(updateTimerThread);
            customHandler.postDelayed(updateTimerThread, 0);
            timer_state = "Y";
        }
    }

    /**
     * Stops the countdown only when the last playing sound has stopped and resets the display to
     * the full chosen length; while other sounds play, only the buttons are redrawn.
     */
    private void f_timer_stop() {
        if (!f_check_paly()) {
            customHandler.removeCallbacks(updateTimerThread);
            timer_state = "N";
            DecimalFormat formatter = new DecimalFormat("00");
            String minute = formatter.format(timer_minute);
            String second = "00";
            textview_timer_time.setText(minute + ":" + second);
            f_change_button_bg();
        }
        f_change_button_bg();
    }

    /**
     * Looks up and binds every view, loads the sound list and restores the timer; the view lookups
     * must come before init_timer and f_change_button_bg, which use those fields.
     */
    private void init() {
        layout_root();
        btn_left();
        init_title();
        init_item();
        textview_timer_time();
        init_btn_timer();
        seekbar_volume();
        init_gridview();
        seekbar_jikimi();
        btn_jikimi_on_off();
        f_change_button_bg();
        f_help_check();
        init_timer();
        // Hands the activity and adapter to a phone-state helper, so MyAdapter must already be
        // built by init_gridview.
        lib_phone_state_check j_phone_state_check = new lib_phone_state_check();
        j_phone_state_check.init_phone_state(activity_2, MyAdapter);
    }

    private void layout_root() {
        LinearLayout layout_root = (LinearLayout) activity_2
                .findViewById(R.id.layout_root);
    }

    private void btn_left() {
        ImageButton btn_left = (ImageButton) activity_2
                .findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init_title() {
        TextView navi = (TextView) findViewById(R.id.textview_navi);
    }

    private void init_item() {
        // Because arItem is static, the list is loaded only once per process and later instances
        // reuse it with its play states.
        if (arItem.size() == 0) {
            lib_utility_sound_item ob = new lib_utility_sound_item();
            arItem = ob.f_get_white_noise();
        }
    }

    private void init_gridview() {
        // The adapter receives callback and the shared list, which is how play and stop events
        // reach this activity.
        MyAdapter = new adapter_utility_white_noise(activity_2, callback,
                arItem, "sound");
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(MyAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long ID) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the slider to the media stream: its range is the stream's maximum volume and its
     * position the current level.
     */
    private void seekbar_volume() {
        seekBar_volume = (SeekBar) findViewById(R.id.seekbar_volume);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int STREAM_TYPE = AudioManager.STREAM_MUSIC;
        int max = audioManager.getStreamMaxVolume(STREAM_TYPE);
        int current = audioManager.getStreamVolume(STREAM_TYPE);
        seekBar_volume.setMax(max);
        seekBar_volume.setProgress(current);
        seekBar_volume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Every change, including programmatic ones, sets the media volume
                        // directly; flags 0 means no system volume UI is shown.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, progress, 0);
                    }
                });
    }

    private void textview_timer_time() {
        textview_timer_time = (TextView) findViewById(R.id.textview_timer_time);
        textview_timer_time.setText("00:00");
    }

    /**
     * With no countdown running, the full chosen length is shown; otherwise the runnable is posted
     * at once to resume a countdown that the static fields carried over.
     */
    private void init_timer() {
        if (timer_state.equals("N")) {
            DecimalFormat formatter = new DecimalFormat("00");
            String minute = formatter.format(timer_minute);
            String second = "00";
            textview_timer_time.setText(minute + ":" + second);
        } else {
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }

    private Button btn_timer_3;
    private Button btn_timer_5;
    private Button btn_timer_10;
    private Button btn_timer_15;
    private Button btn_timer_20;
    private Button btn_timer_setting;
    /**
     * Preset buttons set the mode to "base" before applying their minute value; the custom button
     * leaves the mode alone so f_click_timer can tell whether a custom timer is active.
     */
    View.OnClickListener mClickListener_Timer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_timer_3:
                    timer_mode = "base";
                    f_click_timer(flag_timer_3);
                    break;
                case R.id.btn_timer_5:
                    timer_mode = "base";
                    f_click_timer(flag_timer_5);
                    break;
                case R.id.btn_timer_10:
                    timer_mode = "base";
                    f_click_timer(flag_timer_10);
                    break;
                case R.id.btn_timer_15:
                    timer_mode = "base";
                    f_click_timer(flag_timer_15);
                    break;
                case R.id.btn_timer_20:
                    timer_mode = "base";
                    f_click_timer(flag_timer_20);
                    break;
                case R.id.btn_timer_setting:
                    f_click_timer(flag_timer_setting);
                    break;
            }
        }
    };

    private void init_btn_timer() {
        btn_timer_3 = (Button) activity_2.findViewById(R.id.btn_timer_3);
        btn_timer_5 = (Button) activity_2.findViewById(R.id.btn_timer_5);
        btn_timer_10 = (Button) activity_2.findViewById(R.id.btn_timer_10);
        btn_timer_15 = (Button) activity_2.findViewById(R.id.btn_timer_15);
        btn_timer_20 = (Button) activity_2.findViewById(R.id.btn_timer_20);
        btn_timer_setting = (Button) activity_2
                .findViewById(R.id.btn_timer_setting);
        btn_timer_3.setOnClickListener(mClickListener_Timer);
        btn_timer_5.setOnClickListener(mClickListener_Timer);
        btn_timer_10.setOnClickListener(mClickListener_Timer);
        btn_timer_15.setOnClickListener(mClickListener_Timer);
        btn_timer_20.setOnClickListener(mClickListener_Timer);
        btn_timer_setting.setOnClickListener(mClickListener_Timer);

        // The 15-minute button is hidden when f_check_480 returns true for this activity.
        if (new lib_display_size().f_check_480(activity_2)) {
            btn_timer_15.setVisibility(View.GONE);
        }
    }

    /**
     * Decides among opening the custom timer screen, clearing the timer and applying a new preset,
     * based on the button pressed and the current timer.
     */
    private void f_click_timer(int li_timer_minute) {
        try {
            if (li_timer_minute == flag_timer_setting) {
                // With no timer or a preset active, the custom button opens the setting screen;
                // when a custom timer is already set, the same button clears it.
                if (timer_minute == 0 || timer_mode.equals("base")) {
                    Intent intent = new Intent(activity_2,
                            Activity_Utility_Timer_Setting.class);
                    activity_2.startActivityForResult(intent, 100);
                } else {
                    customHandler.removeCallbacks(updateTimerThread);
                    timer_minute = 0;
                    timer_start_date = "";
                    timer_state = "N";
                    textview_timer_time.setText("00:00");
                    f_change_button_bg();
                }
            } else if (li_timer_minute == timer_minute) {
                customHandler.removeCallbacks(updateTimerThread);
                timer_minute = 0;
                timer_start_date = "";
                textview_timer_time.setText("00:00");
                f_change_button_bg();
            } else {
                customHandler.removeCallbacks(updateTimerThread);
                timer_minute = li_timer_minute;
                lib_get_date lget_date = new lib_get_date();
                timer_start_date = lget_date
                        .f_get_todate_format(lib_util_date.format_base);
                DecimalFormat formatter = new DecimalFormat("00");
                String minute = formatter.format(timer_minute);
                String second = "00";
                textview_timer_time.setText(minute + ":" + second);
                f_change_button_bg();

                // 음악이 실행 중 일때
                if (f_check_paly()) {
                    timer_state = "Y";
                    customHandler.postDelayed(updateTimerThread, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts items whose state is "Y"; stopNotification relies on a zero count meaning nothing
     * plays.
     */
    private int checkPlaying() {
        int count = 0;

        for (item_utility_sound item : arItem) {
            if (item.state.equals("Y")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns as soon as one item is playing; an empty list yields false.
     */
    private boolean f_check_paly() {
        for (item_utility_sound item : arItem) {
            if (item.state.equals("Y")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every button is reset to the off icon, then at most one is lit to match the current mode and
     * minutes.
     */
    private void f_change_button_bg() {
        btn_timer_3.setBackgroundResource(R.drawable.icon_t);
        btn_timer_5.setBackgroundResource(R.drawable.icon_t);
        btn_timer_10.setBackgroundResource(R.drawable.icon_t);
        btn_timer_15.setBackgroundResource(R.drawable.icon_t);
        btn_timer_20.setBackgroundResource(R.drawable.icon_t);
        btn_timer_setting.setBackgroundResource(R.drawable.icon_t);

        // A "base" mode whose minute value matches no preset, such as 0 after a toggle-off, lights
        // no button.
        if (timer_mode.equals("base") && timer_minute == flag_timer_3) {
            btn_timer_3.setBackgroundResource(R.drawable.icon_t_on);
        } else if (timer_mode.equals("base") && timer_minute == flag_timer_5) {
            btn_timer_5.setBackgroundResource(R.drawable.icon_t_on);
        } else if (timer_mode.equals("base") && timer_minute == flag_timer_10) {
            btn_timer_10.setBackgroundResource(R.drawable.icon_t_on);
        } else if (timer_mode.equals("base") && timer_minute == flag_timer_15) {
            btn_timer_15.setBackgroundResource(R.drawable.icon_t_on);
        } else if (timer_mode.equals("base") && timer_minute == flag_timer_20) {
            btn_timer_20.setBackgroundResource(R.drawable.icon_t_on);
        } else if (timer_mode.equals("setting") && timer_minute != 0) {
            btn_timer_setting.setBackgroundResource(R.drawable.icon_t_on);
        }
    }

    /**
     * Sensitivity slider for sleep mode, 0 to 120 and stored in preferences, with a default of 60.
     */
    private void seekbar_jikimi() {
        final SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_jikimi);
        seekBar.setMax(120);
        seekBar.setProgress(lib_sharePreferences.getAppPreferences_int(
                activity_2, lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE, 60));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Saved on every change; the sampling thread rereads it each pass, so new values
                // take effect while listening.
                lib_sharePreferences
                        .setAppPreferences_int(
                                activity_2,
                                lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE,
                                progress);
            }
        });
    }

    /**
     * Toggles sleep mode. It is refused while a sound is already playing in normal mode, and it
     * needs at least one available sound; the click listener is bound and the mode starts off.
     */
    private void btn_jikimi_on_off() {
        final ImageButton btn = (ImageButton) activity_2
                .findViewById(R.id.btn_jikimi_on_off);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 사운드 플레이 되고 있는 리스트가 있는지 확인
                boolean flag_sound_playing = false;
                // The check only blocks while the mode is off, so a sound started by sleep mode
                // does not stop the user from turning the mode off.
                for (item_utility_sound item : arItem) {
                    if (item.state.equals("Y") && flag_jikimi == false) {
                        flag_sound_playing = true;
                        break;
                    }
                }

                // 플레이 되고 있는게 있으면 팝업띄우기
                if (flag_sound_playing) {
                    new lib_dialog().f_dialog_msg(
                            activity_2,
                            getResources().getString(
                                    R.string.str_musiclistenning_dialog));
                    return;
                }

                // 사운드가 등록되어 있는지 확인
                boolean isRegit = false;
                for (item_utility_sound item : arItem) {
                    String path;
                    // A recorded item is checked at the recording save path; other items are
                    // checked at the adapter's download path.
                    if (item.tag.equals("record")) {
                        path = new lib_util_file()
                                .f_get_path_record_save(activity_2);
                    } else {
                        path = adapter_utility_white_noise.getPathName2(activity_2.getApplicationContext(), item.resource_url, "sound");
                    }
                    File file = new File(path);
                    // An item counts as available when its file exists or when it has a file id
                    // other than -1.
                    if ((file.isFile() && file.exists()) || (item.getFileID() != -1)) {
                        isRegit = true;
                        break;
                    }
                }
                if (isRegit) {
                    // Turning off only clears the flag, and the sampling thread exits on its next
                    // pass.
                    if (flag_jikimi) {
                        flag_jikimi = false;
                        btn.setBackgroundResource(R.drawable.btn_off);
                    } else {
                        flag_jikimi = true;
                        // The flag is set before the permission check, and the check starts
                        // sampling right away if RECORD_AUDIO is already granted.
                        checkRecordPermission();
                        btn.setBackgroundResource(R.drawable.btn_on);
                    }
                } else {
                    // 팝업띄우기
                    new lib_dialog().f_dialog_msg(
                            activity_2,
                            getResources().getString(
                                    R.string.str_musiclistenning_dialog2));
                }
            }
        });
        // Each bind starts with the mode off and the off icon, whatever the static flag held
        // before.
        flag_jikimi = false;
        btn.setBackgroundResource(R.drawable.btn_off);
    }

    /**
     * With RECORD_AUDIO granted, sampling starts at once; otherwise an explanation dialog that
     * can't be cancelled leads to the system request, whose answer arrives in
     * onRequestPermissionsResult.
     */
    void checkRecordPermission() {
        int audioRecordPermissionStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (audioRecordPermissionStatus == PackageManager.PERMISSION_GRANTED) {
            flag_jikimi = true;
            init_thread_decibel();
            ImageButton btn = (ImageButton) activity_2
                    .findViewById(R.id.btn_jikimi_on_off);
            btn.setBackgroundResource(R.drawable.btn_on_2);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("권한 요청");
            builder.setMessage("슬립모드를 실행하기 위해 오디어 녹음 장치를 사용하고자 합니다.\n\n오디오 녹음 권한을 허용해 주시기 바랍니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same request code that onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(Activity_Utility_White_Noise.this, new String[]{Manifest.permission.RECORD_AUDIO},
                            MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                }
            });
            builder.show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted. Any denial turns the mode off on the UI
        // thread and shows a toast.
        if (requestCode == 344865 || requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO) {
            // On success, sampling starts the same way as the already-granted path in
            // checkRecordPermission.
            if (f_all_granted(grantResults)) {
                flag_jikimi = true;
                init_thread_decibel();
                ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);
                btn.setBackgroundResource(R.drawable.btn_on_2);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flag_jikimi = false;
                        ImageButton btn = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);
                        btn.setBackgroundResource(R.drawable.btn_off_2);
                        Toast.makeText(Activity_Utility_White_Noise.this, "필수 권한을 허가하지 않았으므로 슬립 모드 설정을 종료합니다", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Returns false for a null or empty result array, which happens when the request is
     * interrupted, so an interrupted request counts as a denial.
     */
    private boolean f_all_granted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a path in the app's external music folder from the last part of tag split on
     * File.pathSeparator; for example "a:b:c.mp3" gives "c.mp3" on a platform whose separator is
     * ':'.
     */
    private String f_get_path(String tag) {
        String name = tag.split(File.pathSeparator)[tag.split(File.pathSeparator).length - 1];
        return activity_2.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + File.separator + name;
    }

    /**
     * Starts the microphone listener. The thread loops while flag_jikimi is true and posts an
     * empty message whenever the level reaches the threshold, and the handler then plays a random
     * sound.
     */
    private void init_thread_decibel() {
        // Created on the calling thread, which is the UI thread in both callers, so f_play_random
        // runs on the main thread; any error from it is ignored.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MyAdapter.f_play_random();
                } catch (Throwable t) {
                }
                ;
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                AudioRecord audioRecord = null;
                try {
                    // Uses the smallest buffer the device allows for 8 kHz mono 16-bit capture,
                    // and reads one full buffer per pass.
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                            channelConfig, audioFormat);
                    short[] buffer = new short[bufferSize];
                    audioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.MIC, sampleRateInHz,
                            channelConfig, audioFormat, bufferSize);
                    audioRecord.startRecording();

                    // The flag is read at the top of each pass, so clearing it stops the loop
                    // after at most one more read.
                    while (flag_jikimi) {
                        // The threshold is 120 minus the slider value, so a higher slider means
                        // more sensitivity: the default 60 gives 60, and 90 gives 30.
                        double db_max = 120 - lib_sharePreferences
                                .getAppPreferences_int(activity_2,
                                        lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE, 60);
                        audioRecord.read(buffer, 0, bufferSize);
                        double sum=0;
                        int c=0;
                        // Only positive samples are summed and counted, so the average is the mean
                        // of the positive half of the waveform.
                        for (int i = 0; i < bufferSize; i++) {
                            if(buffer[i] > 0) {
                                sum = sum + (double) Math.abs(buffer[i]);
                                c++;
                            }
                        }


                        // If no sample is positive, c is 0 and 0/0 gives NaN; NaN > 0 is false, so
                        // a silent buffer never triggers playback.
                        double average = sum / c;
                        // Play a random sound once the measured level reaches the threshold
                        if (average > 0
                                && 20.0 * Math.log10((average / 51805.5336) / REFERENCE) >= db_max) {
                            // The average is scaled and converted to decibels against REFERENCE;
                            // every pass at or above the threshold sends a message, so loud noise
                            // can trigger playback again and again.
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                } finally {
                    // The recorder is released on every exit, including errors, so the microphone
                    // is freed for other apps.
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                }
                ;
            }
        }).start();
    }

    // 녹음 관련
    private int sampleRateInHz = 8000;
    /**
     * Capture format: mono, 16-bit PCM, with an 8 kHz sample rate set just above; getMinBufferSize
     * and the AudioRecord constructor take these same three values.
     */
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private double REFERENCE = 0.00002; // The reference pressure value

    /**
     * Takes no action; init calls it between button setup and timer restore.
     */
    private void f_help_check() {
    }
}
