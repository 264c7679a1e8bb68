/*
 * Runs a lullaby player screen with a sleep timer and a microphone-triggered sleep mode. Sound
 * items live in the static arItem list. The grid adapter reports play and stop through callback,
 * which starts or stops a countdown kept in static timer fields and ticked once a second by
 * updateTimerThread on customHandler. Timer buttons and the timer-setting screen (request 100) set
 * the minutes and mode, and f_change_button_bg redraws which button is lit. When sleep mode is on
 * and recording is allowed, a background thread measures microphone level and asks the adapter to
 * play a random sound once it passes the user's threshold. Picked background images come back
 * through onActivityResult, are cropped and are handed to MainFragment's background dialog.
 */
package activity.utility.sound;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.common.Constant;
import activity.utility.common.MomsUserData;
import activity.utility.common.lib_device_utils;
import activity.utility.lullaby.MainFragment;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import application.MomsDiaryApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.adapter.adapter_utility_white_noise;
import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image;
import lib.etc.lib_dialog;
import lib.etc.lib_display_size;
import lib.etc.lib_sharePreferences;
import lib.file.lib_util_file;
import lib.item.item_user;
import lib.item.item_utility_sound;
import lib.util.MomsRuntimePermission;

/**
 * Most timer and sleep-mode state is static, so it outlives a single instance of this screen
 * within the process; a later instance resumes a running timer through init_timer and reuses the
 * loaded sound items.
 */
public class Activity_Utility_Jajanga extends AppCompatActivity {

    public static final String TAG = "Activity_Utility_Jajanga";

    private Activity activity_2 = null;
    private adapter_utility_white_noise MyAdapter = null;

    // 전체 설정 Data
    public static ArrayList<item_utility_sound> arItem = new ArrayList<item_utility_sound>();

    private TextView textview_timer_time = null;

    /**
     * Minutes the sleep timer counts down from; 0 means no timer is set. Written by f_click_timer
     * and onActivityResult, read by updateTimerThread and f_change_button_bg.
     */
    private static int timer_minute = 0;
    /**
     * True while sleep mode is on; the decibel thread loops only while it stays true, so clearing
     * it is what stops listening.
     */
    public static boolean flag_jikimi = false;

    public FrameLayout mFL_Back;
    public FrameLayout mFL_Front;
    public FrameLayout mFL_Noise;
    private MainFragment mMainFragment;
    private MomsBannerAd mMomsBannerAd;
    private Tracker mTracker;

    public static final String PRIVATE_DIR_NAME_SOUND_SOURCE = "sound";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_jajangga);
            activity_2 = this;
            init();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mMessageHandler = new MessageHandler(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        item_user item = null;
        db_user mDbUser = new db_user(this);
        // Reads the stored user row; its id and token are then written into MomsUserData with an
        // empty middle argument.
        item = mDbUser.f_select_item();

        MomsUserData mMomsUserData = new MomsUserData(this);
        mMomsUserData.write(item.getId(), "", item.getToken());

        mFL_Back = (FrameLayout) findViewById(R.id.fl_back);
        mFL_Back.setTag(1);

        mFL_Front = (FrameLayout) findViewById(R.id.fl_front);
        mFL_Front.setTag(0);

        mFL_Noise = (FrameLayout) findViewById(R.id.fl_noise);
        mFL_Noise.setBackgroundResource(R.drawable.bg_whitenoise);

        MomsSharedDataManager mMomsSharedDataManager = new MomsSharedDataManager(activity_2);

        String level = mMomsSharedDataManager.getMomsSharedData().getLevel();
        // The banner ad receives mMessageHandler, so it has to be built after the first block of
        // onCreate has created the handler.
        mMomsBannerAd = new MomsBannerAd(this, level, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "lullaby", "inapp-bottom",mMessageHandler);

        // MainFragment is added only when none is registered under "MAIN_FRAGMENT", so a fragment
        // restored by the FragmentManager is not added twice. mMainFragment points at either one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT");
        if (fragment == null) {
            fragment = new MainFragment();
            addMainContent(fragment);
        }
        mMainFragment = (MainFragment) fragment;

        try {
            // Tracker lookup is wrapped so a failure only leaves mTracker null instead of stopping
            // onCreate.
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String event = "momsdiary";
            String action = "";
            String label = "inapp_lullaby ";
            Integer value = 1234;
            // Records one analytics event when the screen opens; any failure is only logged.
            Airbridge.trackEvent(new Event(event, action, label, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public MessageHandler mMessageHandler;

    public void addMainContent(Fragment fragment) {
        try {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost that such a transaction may be lost if the activity is later
            // restored.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "MAIN_FRAGMENT").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopNotification() {
        try {
            // Cancels only the notification posted under id 151515; ids 141414 and 131313 are
            // cleared separately by stopAnotherNotification when playback starts.
            mNotificationManager.cancel(151515);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAnotherNotification() {
        try {
            // Called on "mp_start", so the notifications under these two ids are removed when a
            // sound begins.
            mNotificationManager.cancel(141414);
            mNotificationManager.cancel(131313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Message code that MessageHandler checks for; the handler itself is handed to MomsBannerAd in
     * onCreate.
     */
    public static final int HANDELR_MSG_RUN_POPUP_WEBVIEW = 16384;

    private static class MessageHandler extends Handler {

        /**
         * Only a weak reference to the activity is held, so messages still queued on the main
         * looper do not keep a finished activity reachable.
         */
        private final WeakReference<Activity_Utility_Jajanga> mRef;

        public MessageHandler(Activity_Utility_Jajanga activity) {
            mRef = new WeakReference<Activity_Utility_Jajanga>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity_Utility_Jajanga mActivity = mRef.get();

            if (msg.what == HANDELR_MSG_RUN_POPUP_WEBVIEW) {
                String mUrl = (String) msg.obj;
            }
        }
    }

    /**
     * Receives play and stop events from the grid adapter as a Bundle with an "act" key;
     * "mp_start" starts the countdown, "mp_stop" may stop it, and other values do nothing.
     */
    private Callback_Method callback = new Callback_Method() {

        @Override
        public void messageReceived(Message message) {


            try {
                Bundle b = message.getData();
                String act = b.getString("act");

                if (TextUtils.equals(act, "mp_start")) {
                    // f_timer_start does nothing unless a timer is set and not already running, so
                    // repeated starts do not restart the countdown.
                    f_timer_start();
                    stopAnotherNotification();


                    int musicNumber = message.getData().getInt("music_number");

                    // The tracker label is built from the 0-based music number: number 0 gives
                    // "l_music01" and 4 gives "l_music05", while 5 is mapped to "l_music_rand"
                    // instead of "l_music06".
                    String tracker = "l_music0" + String.valueOf(musicNumber + 1);
                    if (musicNumber == 5) {
                        tracker = "l_music_rand";
                    }

                    MomsDiaryApplication.setTracker(activity_2, "lullaby", "btn_click", tracker, "1");

                } else if (act.equals("mp_stop")) {
                    // f_timer_stop only resets the countdown when no item is still playing, so
                    // stopping one of several sounds leaves the timer running.
                    f_timer_stop();
                    stopNotification();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    private void init() {
    }

    private void btn_left() {
    }

    @Override
    public void onBackPressed() {
        // Back goes through close, so leaving during sleep mode asks for confirmation first.
        close();
    }

    private ImageButton mBtnClose;

    public void close() {
        try {
            // Without sleep mode the screen closes at once; with it a dialog asks first, and
            // cancel leaves everything running.
            if (flag_jikimi == false) {
                finish();
            } else {

                new androidx.appcompat.app.AlertDialog.Builder(activity_2, R.style.AppCompatAlertDialogStyle)
                        .setTitle("슬립모드 중단")
                        .setMessage(this.getResources().getString(R.string.str_sleepmodealert))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the flag before finishing ends the decibel thread's
                                // loop.
                                flag_jikimi = false;
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of one of five background-picture requests; the request code picks which
     * of the dialog's temp paths the picked image is copied into.
     */
    public void processOnActivityResult(int requestCode, int resultCode, Intent data) {

        File mTempFile = null;

        switch (requestCode) {
            case Constant.ACT_RESULT_BACKGROUND_1:
                mTempFile = new File(mMainFragment.mBackgroundDialog.mTempPicturePath1);
                break;

            case Constant.ACT_RESULT_BACKGROUND_2:
                mTempFile = new File(mMainFragment.mBackgroundDialog.mTempPicturePath2);
                break;

            case Constant.ACT_RESULT_BACKGROUND_3:
                mTempFile = new File(mMainFragment.mBackgroundDialog.mTempPicturePath3);
                break;

            case Constant.ACT_RESULT_BACKGROUND_4:
                mTempFile = new File(mMainFragment.mBackgroundDialog.mTempPicturePath4);
                break;

            case Constant.ACT_RESULT_BACKGROUND_5:
                mTempFile = new File(mMainFragment.mBackgroundDialog.mTempPicturePath5);
                break;
        }

        // Continues only for a successful pick while the background dialog is still showing and
        // one of the five request codes chose a temp file.
        if (resultCode == RESULT_OK && mMainFragment.mBackgroundDialog != null && mMainFragment.mBackgroundDialog.isShowing() && mTempFile != null) {
            Log.w("TAG", "file size : " + mTempFile.length());

            Uri selectedImage = data.getData();
            // The picked image is saved through the temp file, and the Uri kept in
            // intermediateProvider becomes the input for cropping.
            intermediateProvider = lib_get_image.saveBitmapFileToIntermediate(this, selectedImage, mTempFile);
            Bitmap bitmap = lib_get_image.loadFromUri(Activity_Utility_Jajanga.this, intermediateProvider);
            Log.d("selectedImage", "width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
            Log.d("selectedImage", "path = " + intermediateProvider.getEncodedPath());

            int[] displaySize = lib_device_utils.getDisplayWidthHeight(activity_2.getWindowManager());

            // resultProvider is stored before the crop activity returns, because
            // cropActivityResultLauncher reads it when the crop result arrives.
            resultProvider = lib_get_image.onCropImage(this, cropActivityResultLauncher, intermediateProvider, mTempFile, displaySize[0], displaySize[1]);
            mMainFragment.mBackgroundDialog.init();
        }
    }

    Uri intermediateProvider;
    Uri resultProvider;

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. On RESULT_OK it loads the cropped image from
     * resultProvider and passes it and its path to the background dialog; any other result code is
     * ignored.
     */
    ActivityResultLauncher<Intent> cropActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Bitmap bitmap = lib_get_image.loadFromUri(Activity_Utility_Jajanga.this, resultProvider);
                    Log.d("cropImage", "width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
                    Log.d("cropImage", "path = " + resultProvider.getEncodedPath());

                    mMainFragment.mBackgroundDialog.uiChange(bitmap, resultProvider.getEncodedPath());
                }
            });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes through the background-image handling first, which acts only on its
        // five request codes.
        processOnActivityResult(requestCode, resultCode, data);

        // 방해 금지 권한 설정 화면에서 돌아왔을 때
        if (requestCode == MainFragment.REQUEST_CODE_SILENT) {
            boolean permissionGranted;
            NotificationManager mNotificationManager =
                    (NotificationManager) activity_2.getSystemService(Context.NOTIFICATION_SERVICE);
            // Playback resumes through clickPlayButtonForce only if Do Not Disturb policy access
            // was granted on the settings screen; otherwise a toast is shown.
            permissionGranted = mNotificationManager.isNotificationPolicyAccessGranted();
            if (permissionGranted) {
                mMainFragment.clickPlayButtonForce();
            } else {
                Toast.makeText(activity_2, "무음 모드 권한을 설정하지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        }

        // Request 100 is the timer-setting screen opened from f_click_timer; only an "act" of
        // "time_setting" is applied, with "time" as minutes, or 0 if absent.
        if (requestCode == 100) {
            if (data != null) {
                try {
                    String act = data.getStringExtra("act");
                    if(act!=null&&act.equals("time_setting")) {
                        timer_minute = data.getIntExtra("time", 0);
                        timer_start_date = (new lib_get_date()).f_get_todate_format(lib_util_date.format_base);
                        // Mode "setting" makes f_change_button_bg light the settings button rather
                        // than a preset, even when the minutes equal a preset such as 10.
                        timer_mode = "setting";

                        DecimalFormat df = new DecimalFormat("00");
                        String minute_text = df.format(timer_minute);
                        textview_timer_time.setText(minute_text + ":00");

                        f_change_button_bg();

                        // The countdown starts at once only when something is playing; otherwise
                        // f_timer_start starts it when playback begins.
                        if (f_check_paly()) {
                            timer_state = "Y";
                            customHandler.postDelayed(updateTimerThread, 0);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner ad's timer is paused while the screen is not visible and resumed in onStart.
        mMomsBannerAd.setTimerStop(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops the microphone thread, and removing the callbacks keeps the
        // timer runnable from touching this screen's views after it is gone.
        flag_jikimi = false;
        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMomsBannerAd.setTimerStop(false);
    }

    /**
     * timer_mode is "base" for preset buttons, "setting" for a custom time or "" when cleared;
     * timer_state is "Y" while counting down and "N" otherwise; timer_start_date holds the start
     * time as text in lib_util_date.format_base.
     */
    private static String timer_mode = "";
    private static String timer_start_date = "";
    private static String timer_state = "N";

    private void f_timer_start() {
        if (Activity_Utility_Jajanga.timer_minute > 0 && timer_state.equals("N")) {
            // The start time is reset to now, so the countdown is measured from when playback
            // begins, not from when the time was picked.
            timer_start_date = (new lib_get_date()).f_get_todate_format(lib_util_date.format_base);
            // Removing pending callbacks first keeps only one chain of one-second ticks.
            customHandler.removeCallbacks(updateTimerThread);
            customHandler.postDelayed(updateTimerThread, 0);
            timer_state = "Y";
        }
    }

    private void f_timer_stop() {
        // The display resets to the full minutes only when no item is playing any more.
        if (f_check_paly() == false) {
            customHandler.removeCallbacks(updateTimerThread);
            timer_state = "N";
            DecimalFormat df = new DecimalFormat("00");
            String minute_text = df.format(timer_minute);
            textview_timer_time.setText(minute_text + ":00");

            f_change_button_bg();
        }
        f_change_button_bg();
    }

    private void layout_root() {
        RelativeLayout layout_root = (RelativeLayout) activity_2.findViewById(momsdiary.R.id.layout_root);
        layout_root.setBackgroundResource(R.drawable.sleep_main_bg_2);
    }

    // navi
    private void init_title() {
        TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
        textview_navi.setText(this.getResources().getString(R.string.str_jajanga_title));
        textview_navi.setSelected(true);
    }

    /**
     * Because arItem is static, the item list is built only once per process, and later instances
     * reuse it along with each item's player and state.
     */
    private void initItem() {
        if (arItem.size() == 0) {
            lib_utility_sound_item mItem = new lib_utility_sound_item();
            arItem = mItem.f_get_jajanga();
        }
    }

    private void initGridview() {
        // The adapter receives callback, which is how its play and stop events reach the timer
        // code.
        MyAdapter = new adapter_utility_white_noise(activity_2, callback, arItem, PRIVATE_DIR_NAME_SOUND_SOURCE);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(MyAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    private SeekBar seekBar_volume = null;

    private void seekbar_volume() {
        seekBar_volume = (SeekBar) findViewById(R.id.seekbar_volume);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The bar range equals the device's music-stream volume steps, so progress maps one to one
        // onto the stream's volume index.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        seekBar_volume.setMax(maxVolume);
        seekBar_volume.setProgress(currentVolume);

        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 set the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Created on the main thread, so updateTimerThread runs on the UI thread and may touch views
     * directly.
     */
    private Handler customHandler = new Handler();

    // 남은 타이머 시간을 1초마다 갱신하고, 시간이 다 되면 재생을 멈춤
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // With no item playing, the chain ends: minutes and mode are cleared and nothing
                // is reposted.
                boolean plyn_state = f_check_paly();
                if (plyn_state == false) {
                    timer_minute = 0;
                    timer_mode = "";
                } else if (plyn_state) {
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    sdf.applyPattern(lib_util_date.format_base);

                    Date currentTime = new Date();
                    Date startTime = new Date();
                    startTime = sdf.parse(timer_start_date);

                    // Elapsed milliseconds since timer_start_date. With a 3-minute timer and 10000
                    // ms elapsed, end_diff is 180000 - 10000 = 170000, shown as 02:50.
                    int diff = (int) (currentTime.getTime() - startTime.getTime());
                    long end_diff = (long) (timer_minute * 60 * 1000 - diff);

                    // On expiry every item's player is stopped and released, its state set to "N",
                    // the notification cancelled and the grid refreshed; the chain then ends
                    // because nothing is reposted.
                    if (end_diff <= 0) {
                        timer_state = "N";
                        DecimalFormat df = new DecimalFormat("00");
                        String minute_text = df.format(timer_minute);
                        textview_timer_time.setText(minute_text + ":00");

                        for (item_utility_sound appItem : arItem) {
                            if (appItem.mp != null) {
                                appItem.mp.stop();
                                appItem.mp.reset();
                                appItem.mp.release();
                                appItem.mp = null;
                                appItem.state = "N";
                            }
                        }

                        stopNotification();

                        if (MyAdapter != null) {
                            MyAdapter.notifyDataSetChanged();
                        }

                        f_change_button_bg();

                        customHandler.removeCallbacks(updateTimerThread);
                    } else {
                        // The remaining milliseconds are split into whole minutes and seconds.
                        // 475000 ms shows as 07:55, and hours are counted in the minutes.
                        int minute = (int) (end_diff / 60000);
                        int second = (int) (end_diff / 1000 % 60);

                        DecimalFormat df = new DecimalFormat("00");

                        String minute_str = df.format(minute);
                        String second_str = df.format(second);

                        textview_timer_time.setText(minute_str + ":" + second_str);

                        f_change_button_bg();

                        // Reposting after 1000 ms keeps the display ticking once a second until
                        // expiry or until playback stops.
                        customHandler.postDelayed(this, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void textview_timer_time() {
        textview_timer_time = (TextView) findViewById(R.id.textview_timer_time);
        textview_timer_time.setText("00:00");
    }

    private void init_timer() {
        // Resumes a timer left running by an earlier instance, since timer_state is static;
        // otherwise shows the full minutes, which is "00:00" when none is set.
        if (timer_state.equals("N")) {
            DecimalFormat df = new DecimalFormat("00");
            String minute_text = df.format(timer_minute);
            textview_timer_time.setText(minute_text + ":00");
        } else {
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }

    private Button btn_timer_3 = null;
    private Button btn_timer_5 = null;
    private Button btn_timer_10 = null;
    private Button btn_timer_15 = null;
    private Button btn_timer_20 = null;
    private Button btn_timer_setting = null;

    /**
     * Preset minute values passed to f_click_timer; -1 marks the settings button rather than a
     * time.
     */
    private final int flag_timer_3 = 3;
    private final int flag_timer_5 = 5;
    private final int flag_timer_10 = 10;
    private final int flag_timer_15 = 15;
    private final int flag_timer_20 = 20;
    private final int flag_timer_setting = -1;

    private void init_btn_timer() {
        btn_timer_3 = (Button) activity_2.findViewById(R.id.btn_timer_3);
        btn_timer_5 = (Button) activity_2.findViewById(R.id.btn_timer_5);
        btn_timer_10 = (Button) activity_2.findViewById(R.id.btn_timer_10);
        btn_timer_15 = (Button) activity_2.findViewById(R.id.btn_timer_15);
        btn_timer_20 = (Button) activity_2.findViewById(R.id.btn_timer_20);
        btn_timer_setting = (Button) activity_2.findViewById(R.id.btn_timer_setting);

        btn_timer_3.setOnClickListener(mClickListener_Timer);
        btn_timer_5.setOnClickListener(mClickListener_Timer);
        btn_timer_10.setOnClickListener(mClickListener_Timer);
        btn_timer_15.setOnClickListener(mClickListener_Timer);
        btn_timer_20.setOnClickListener(mClickListener_Timer);
        btn_timer_setting.setOnClickListener(mClickListener_Timer);

        lib_display_size mlib_display_size = new lib_display_size();
        // Hides the 15-minute button when lib_display_size.f_check_480 returns true.
        if (mlib_display_size.f_check_480(activity_2)) {
            btn_timer_15.setVisibility(View.GONE);
        }
    }

    View.OnClickListener mClickListener_Timer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_timer_3: {
                    // Presets set mode "base" before calling f_click_timer, so the highlight goes
                    // to the matching preset button.
                    timer_mode = "base";
                    f_click_timer(flag_timer_3);
                }
                break;

                case R.id.btn_timer_5: {
                    timer_mode = "base";
                    f_click_timer(flag_timer_5);
                }
                break;

                case R.id.btn_timer_10: {
                    timer_mode = "base";
                    f_click_timer(flag_timer_10);
                }
                break;

                case R.id.btn_timer_15: {
                    timer_mode = "base";
                    f_click_timer(flag_timer_15);
                }
                break;

                case R.id.btn_timer_20: {
                    timer_mode = "base";
                    f_click_timer(flag_timer_20);
                }
                break;

                case R.id.btn_timer_setting: {
                    // The settings button leaves timer_mode unchanged, because f_click_timer uses
                    // it to decide between opening the settings screen and cancelling.
                    f_click_timer(flag_timer_setting);
                }
                break;
            }
        }
    };

    /**
     * The parameter shadows the static field of the same name, which is why the field is always
     * written with the class name here.
     */
    private void f_click_timer(int timer_minute) {
        try {
            /** time_setting 창으로 이동 */
//            flag_timer_setting -> 설정 버튼 눌렀을 때

            if (timer_minute == flag_timer_setting) {
                // With no timer or a preset running, the settings screen opens and answers in
                // onActivityResult under request 100; with a custom time running, the same button
                // cancels it.
                if (Activity_Utility_Jajanga.timer_minute == 0 || timer_mode.equals("base")) {
                    Intent i = new Intent(activity_2, Activity_Utility_Timer_Setting.class);
                    activity_2.startActivityForResult(i, 100);
                } else {
                    customHandler.removeCallbacks(updateTimerThread);
                    Activity_Utility_Jajanga.timer_minute = 0;
                    timer_start_date = "";
                    timer_state = "N";
                    textview_timer_time.setText("00:00");

                    f_change_button_bg();
                }
                /** 기본 설정 버튼을 눌렀을 때 */
            } else {
                /** 동일한 버튼을 눌렀을 때 */
                if (timer_minute == Activity_Utility_Jajanga.timer_minute) {
                    // Tapping the running preset again cancels it: with 10 active, tapping 10
                    // gives minutes 0 and "00:00". A different preset replaces it and counts from
                    // now.
                    customHandler.removeCallbacks(updateTimerThread);
                    Activity_Utility_Jajanga.timer_minute = 0;
                    timer_start_date = "";
                    textview_timer_time.setText("00:00");

                    f_change_button_bg();
                } else {
                    customHandler.removeCallbacks(updateTimerThread);
                    Activity_Utility_Jajanga.timer_minute = timer_minute;
                    timer_start_date = (new lib_get_date()).f_get_todate_format(lib_util_date.format_base);
                    DecimalFormat df = new DecimalFormat("00");
                    String minute_text = df.format(Activity_Utility_Jajanga.timer_minute);
                    textview_timer_time.setText(minute_text + ":00");

                    f_change_button_bg();

                    // Ticking begins now only if something is playing; otherwise f_timer_start
                    // picks it up on the next "mp_start".
                    if (f_check_paly()) {
                        timer_state = "Y";
                        customHandler.postDelayed(updateTimerThread, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any item's state is "Y"; an empty list gives false.
     */
    private boolean f_check_paly() {
        boolean result = false;
        for (item_utility_sound appItem : arItem) {
            if (appItem.state.equals("Y")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * All six buttons are reset to the off image, then at most one is lit: the preset whose
     * minutes match in "base" mode, or the settings button in "setting" mode with nonzero minutes.
     * Mode "" lights none.
     */
    private void f_change_button_bg() {
        btn_timer_3.setBackgroundResource(R.drawable.icon_t_2);
        btn_timer_5.setBackgroundResource(R.drawable.icon_t_2);
        btn_timer_10.setBackgroundResource(R.drawable.icon_t_2);
        btn_timer_15.setBackgroundResource(R.drawable.icon_t_2);
        btn_timer_20.setBackgroundResource(R.drawable.icon_t_2);
        btn_timer_setting.setBackgroundResource(R.drawable.icon_t_2);

        if (timer_mode.equals("base") && timer_minute == 3) {
            btn_timer_3.setBackgroundResource(R.drawable.icon_t_on_2);
        } else if (timer_mode.equals("base") && timer_minute == 5) {
            btn_timer_5.setBackgroundResource(R.drawable.icon_t_on_2);
        } else if (timer_mode.equals("base") && timer_minute == 10) {
            btn_timer_10.setBackgroundResource(R.drawable.icon_t_on_2);
        } else if (timer_mode.equals("base") && timer_minute == 15) {
            btn_timer_15.setBackgroundResource(R.drawable.icon_t_on_2);
        } else if (timer_mode.equals("base") && timer_minute == 20) {
            btn_timer_20.setBackgroundResource(R.drawable.icon_t_on_2);
        } else if (timer_mode.equals("setting") && timer_minute != 0) {
            btn_timer_setting.setBackgroundResource(R.drawable.icon_t_on_2);
        }
    }

    private void f_help_check() {
    }

    private void seekbar_jikimi() {
        SeekBar seekbar_jikimi = (SeekBar) findViewById(R.id.seekbar_jikimi);
        // Progress 0 to 120 is stored as the sensitivity. The decibel thread uses 120 minus it as
        // its threshold, so the default 60 gives a 60 dB threshold and a higher setting triggers
        // on quieter sound.
        seekbar_jikimi.setMax(120);
        int pProgress = lib_sharePreferences.getAppPreferences_int(activity_2, lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE, 60);
        seekbar_jikimi.setProgress(pProgress);

        seekbar_jikimi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saved on every change; the thread rereads it each loop, so a new setting applies
                // without restarting the thread.
                lib_sharePreferences.setAppPreferences_int(activity_2, lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void btn_jikimi_on_off() {

        final ImageButton btn_jikimi_on_off = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);

        btn_jikimi_on_off.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 체크
                for (item_utility_sound appItem : arItem) {
                    // Sleep mode cannot be switched on while something is already playing; a
                    // message is shown and nothing changes.
                    if (appItem.state.equals("Y") && flag_jikimi == false) {
                        lib_dialog util_dialog = new lib_dialog();
                        util_dialog.f_dialog_msg(activity_2, getResources().getString(R.string.str_jikimi_on_off_dialog_msg1));
                        return;
                    }
                }

                // 체크
                for (item_utility_sound appItem : arItem) {
                    String path = "";
                    if (appItem.tag.equals("record")) {
                        lib_util_file mlib_util_file = new lib_util_file();
                        path = mlib_util_file.f_get_path_record_save(activity_2);
                    } else {
                        path = adapter_utility_white_noise.getPathName2(activity_2.getApplicationContext(), appItem.resource_url, PRIVATE_DIR_NAME_SOUND_SOURCE);
                    }

                    File sound = new File(path);
                    // The first item whose sound file exists on disk, or that has a file id other
                    // than -1, allows the toggle. Tag "record" uses the recording path, other
                    // items the downloaded resource path. If no item qualifies, a second message
                    // is shown.
                    if ((sound.isFile() && sound.exists()) || appItem.getFileID() != -1) {
                        if (flag_jikimi == true) {
                            flag_jikimi = false;
                            btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_off_2);
                        } else {
                            flag_jikimi = true;
                            // The flag is set before the permission check because
                            // checkRecordPermission starts the thread directly when recording is
                            // already allowed; when it has to ask, onRequestPermissionsResult sets
                            // the final state.
                            checkRecordPermission();
                            btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_on_2);
                        }
                        return;
                    }
                }

                lib_dialog util_dialog = new lib_dialog();
                util_dialog.f_dialog_msg(activity_2, getResources().getString(R.string.str_jikimi_on_off_dialog_msg2));
            }
        });

        // Each time the button is set up, sleep mode starts off, which also ends any thread left
        // from before.
        flag_jikimi = false;

        btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_off_2);

    }


    void checkRecordPermission(){
        if (
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO
                )
                        == PackageManager.PERMISSION_GRANTED
        ) {
            flag_jikimi = true;
            init_thread_decibel();
            ImageButton btn_jikimi_on_off = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);
            btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_on_2);
        }else{

            // Without RECORD_AUDIO, an explanation dialog that cannot be dismissed leads to the
            // system permission request; the answer arrives in onRequestPermissionsResult.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("권한 요청");
            builder.setMessage("슬립모드를 실행하기 위해 오디어 녹음 장치를 사용하고자 합니다.\n\n오디오 녹음 권한을 허용해 주시기 바랍니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("확인",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int which
                        ) {
                            ActivityCompat.requestPermissions(
                                    Activity_Utility_Jajanga.this,
                                    new String[]{ Manifest.permission.RECORD_AUDIO },
                                    MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO
                            );
                        }
                    }
            );
            builder.show();
        }

    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO: {
                // A grant starts the listening thread and lights the button; an empty result or a
                // denial turns sleep mode off with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    flag_jikimi = true;
                    init_thread_decibel();
                    ImageButton btn_jikimi_on_off = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);
                    btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_on_2);
                }
                else {
                    // denied
                    Activity_Utility_Jajanga.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flag_jikimi = false;
                            ImageButton btn_jikimi_on_off = (ImageButton) activity_2.findViewById(R.id.btn_jikimi_on_off);
                            btn_jikimi_on_off.setBackgroundResource(R.drawable.btn_off_2);
                            Toast.makeText(
                                    Activity_Utility_Jajanga.this,
                                    "필수 권한을 허가하지 않았으므로 슬립 모드 설정을 종료합니다",
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Recording format is 8000 Hz, mono, 16-bit PCM, so each sample fits in a short.
     */
    private int sampleRateInHz = 8000; // Hz
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


    // 마이크 소리 크기가 설정값 이상이면 랜덤 재생
    private void init_thread_decibel() {
        // Created on the calling main thread, so f_play_random runs on the UI thread while the
        // worker thread only sends empty messages.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    MyAdapter.f_play_random();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        };

        Thread mThread = new Thread(new Runnable() {
            public void run() {
                AudioRecord audioRecord = null;
                try {
                    // getMinBufferSize gives a size for these parameters, used both as the array
                    // length and as the AudioRecord buffer size.
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                    short[] buffer = new short[bufferSize];

                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSize);
                    audioRecord.startRecording();


                    // Loops until flag_jikimi is cleared by the toggle, close, onDestroy or a
                    // permission denial, then stops recording.
                    while (flag_jikimi) {
                        double threshold_db = 120 - lib_sharePreferences.getAppPreferences_int(activity_2, lib_sharePreferences.KEY_DECIBEL_WHITTE_NOISE, 60);

                        audioRecord.read(buffer, 0, bufferSize);
                        double sumLevel = 0;
                        int count = 0;
                        for (int i = 0; i < bufferSize; i++) {
                            short value = buffer[i];
                            // Only positive samples are averaged; if none are positive, 0.0/0
                            // gives NaN, which fails the > 0 test below and so triggers nothing.
                            if (value > 0) {
                                sumLevel += Math.abs(value);
                                count++;
                            }
                        }
                        double ampInDB = sumLevel / count;

                        double current_value = 0;

                        if (ampInDB > 0) {
                            // The average is scaled by the two constants into a decibel value. An
                            // average of 1000 gives 20 * log10(1000 / 51805.5336 / 0.00002), about
                            // 20 * log10(965.1) or 59.7, just under the default threshold of 60.
                            current_value = 20 * Math.log10(ampInDB / 51805.5336 / REFERENCE);

                            if (current_value >= threshold_db) {

                                // A message is sent for each loud buffer, so sustained noise can
                                // request several random plays in a row.
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                    audioRecord.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (audioRecord != null) {
                        // Releasing in finally frees the microphone even when recording fails.
                        audioRecord.release();
                    }
                }
            }
        });

        mThread.start();
    }

    /**
     * Divisor used in the decibel formula in init_thread_decibel.
     */
    private double REFERENCE = 0.00002;
    /**
     * Set in onCreate and used by both notification-cancel helpers.
     */
    private NotificationManager mNotificationManager = null;
    private NotificationCompat.Builder mBuilder = null;
    private PendingIntent mPendingIntent = null;
}
