/*
 * Runs lullaby playback as a bound Android service and reports progress and interruptions to one
 * NoiseTimerListener that the bound UI registers through setOnNoisePlaying. A client binds, gets
 * this instance from ServiceBinder, sets the listener, countdown length and sleep flags, then
 * calls playLullaby. playLullaby takes audio focus, starts an optional once-per-second countdown,
 * starts music through LullabyInfo and shows a foreground notification whose close button is
 * handled by a receiver inside the service. A phone-call listener, the audio-focus callback and an
 * optional microphone sound meter each turn their events into listener messages, and the timer,
 * call, focus and close paths call the listener without a null check, so it must be set first.
 * onDestroy undoes the receiver, call listener, countdown, meter and audio focus.
 */
package activity.utility.lullaby;

import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.Constant;
import activity.utility.sound.Activity_Utility_Jajanga;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.util.Timer;
import java.util.TimerTask;

public class LullabyService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Static so getBinder can hand out the binder without a service reference; it is null until
     * the first onCreate and is replaced by each new instance.
     */
    private static IBinder mBinder = null;

    /**
     * Remaining countdown in seconds; when it is 0, startLullabyTimer returns without scheduling
     * anything.
     */
    private int mLullabyTime = 0;
    private Timer mTimerLullaby;
    private NotificationReciver mNotificationReciver;
    public PhoneStateCheckListener mPhoneStateCheckListener;

    public NotificationManager mNotificationManager;
    public NoiseTimerListener mNoiseTimerListener;
    public boolean isFragmentDetach = false;
    public boolean isSleepModeOn = false;
    /**
     * True while the foreground notification is up, and it also marks that mNotificationReciver is
     * registered, so onDestroy and cancleNotification unregister it only once.
     */
    public boolean isShowNoti = false;
    /**
     * Set when a ringing or answered call finds music playing, so that the return to idle sends
     * the resume message.
     */
    public boolean isCallStopedLullaby = false;
    public boolean isActivityAlive = true;

    private LullabyInfo mLullabyInfo;
    private NotificationCompat.Builder mBuilder;
    public Notification mNotification;

    private int mSleepLevel = 4;
    private boolean isSleepOnLullaby = false;
    /**
     * Static, so the meter and its callback outlive a service instance until stopSoundMeter clears
     * them.
     */
    public static SoundMeterInput mSoundMeter;
    private BarLevelDrawable mBarLevel = null;
    private double decibel = 115.0; // 알림기준 조정 및 감도 설정 , 낮을수록 리액션이 잘됨...
    /**
     * Moving average of frame RMS; it starts at 0 and is kept across meter restarts because it is
     * a field of the service.
     */
    private double mRmsSmoothed;


    public static IBinder getBinder() {
        return mBinder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created first so onBind, which the framework calls after onCreate, returns
        // this instance's binder.
        mBinder = new ServiceBinder();
        initLullabyInfo();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mPhoneStateCheckListener = new PhoneStateCheckListener();
        // Call-state events start arriving from here on; onDestroy stops them with LISTEN_NONE.
        startTelephonyManager();

    }

    public void startTelephonyManager() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // From API level S on, the listener is registered only when READ_PHONE_STATE is
            // already granted, so without it no call pause or resume happens; older levels
            // register unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    telephony.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } else {
                telephony.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    public void startSoundMeter() {

        // The meter is built once and reused; its callback reads the service fields on every
        // frame, so toggling isSleepModeOn or isSleepOnLullaby takes effect without rebuilding it.
        if (mSoundMeter == null) {
            mSoundMeter = new SoundMeterInput(new SoundMeterListener() {
                @Override
                public void processAudioFrame(short[] audioFrame) {

                    if (isSleepModeOn) {

                        // With decibel 115 the reference is 10^5.75, about 562341, so
                        // amplitudeRelative is 2500 / 562341, about 0.00445; a higher decibel
                        // value makes the same input read lower.
                        final double sizeMaxCal = 2500.0;
                        final double mAmplitudeRef = Math.pow(10.0, decibel / 20.0);
                        final double amplitudeRelative = sizeMaxCal / mAmplitudeRef;

                        // Root mean square of the frame; each short squared fits in an int, and
                        // the running sum is kept in a double.
                        double sum = 0;
                        for (short element : audioFrame) {
                            sum += element * element;
                        }
                        double amplitude = Math.sqrt(sum / audioFrame.length);
                        // Each new frame weighs 0.1 against 0.9 for the history, so a single loud
                        // frame moves the average only a tenth of the way.
                        mRmsSmoothed = (mRmsSmoothed * 0.9) + ((1.0 - 0.9) * amplitude);
                        double voleume = mRmsSmoothed * amplitudeRelative;
                        // Worked case: a smoothed RMS of 1000 gives 1000 × 0.00445 ≈ 4.45,
                        // 20·log10 ≈ 13 dB, and level (13 + 10) / 60 ≈ 0.38; while the average is
                        // still 0 the log is negative infinity and no threshold is passed.
                        final double rmsdB = 20.0 * Math.log10(voleume);

                        if (isSleepOnLullaby) {
                            final double level = (rmsdB + 10.0) / 60.0;
                            // With sleep level 4 the test is level × 10 > 4.5, that is rmsdB above
                            // 17, reached once the smoothed RMS passes about 1590 at decibel 115;
                            // the flag is cleared first so the listener gets one auto-play message
                            // per arming.
                            if (level * 10.0 > (mSleepLevel + 0.5)) {
                                isSleepOnLullaby = false;
                                // 1. 색상레벨 종료
                                mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_AUTO_PLAY, 0, 0);

                            }
                        }
                        // The update is posted to the drawable's queue; run checks mBarLevel again
                        // because setBarLevel(null) may clear it between post and run.
                        final BarLevelDrawable barLevel = mBarLevel;
                        if (barLevel != null) {
                            barLevel.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBarLevel != null) {
                                        final double level = (rmsdB + 10.0) / 60.0;
                                        mBarLevel.setLevel(level);
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }
        // start() is called only when isRecoding() returns 1, whether the meter was just built or
        // kept from an earlier call.
        if (mSoundMeter.isRecoding() == 1) {
            mSoundMeter.start();
        }

    }

    public void stopSoundMeter() {
        if (mSoundMeter != null) {
            // Clearing the static field makes the next startSoundMeter build a fresh meter and
            // callback.
            mSoundMeter.stop();
            mSoundMeter = null;
        }

    }

    /**
     * Arming re-reads the sleep level from preferences, default 4; disarming keeps the last level
     * read.
     */
    public void setIsSleepOnLullaby(boolean t) {
        isSleepOnLullaby = t;

        if (t) {
            mSleepLevel = PreferenceWrapper.getInt(this, "pf_key_is_sleep_mode_level", 4);
        }
    }

    public void setBarLevel(BarLevelDrawable t) {
        mBarLevel = t;
    }

    public void setIsSleepMode(Boolean t) {
        isSleepModeOn = t;
    }


    @Override
    public void onDestroy() {

        if (mNotificationReciver != null) {
            // Unregisters only while isShowNoti is true: cancleNotification already unregisters
            // and clears the flag, and a second unregisterReceiver for the same receiver throws
            // IllegalArgumentException.
            if (isShowNoti) {
                unregisterReceiver(mNotificationReciver);
            }
        }

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            // LISTEN_NONE detaches the call listener so call events stop reaching this destroyed
            // service.
            mTelephonyManager.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_NONE);
        }

        // Stops the countdown and the shared static meter, then gives up the audio focus taken in
        // playLullaby.
        stopLullabyTimer();
        stopSoundMeter();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }

        super.onDestroy();


    }

    /**
     * Handed to bound clients so they can call this service's public methods directly.
     */
    public class ServiceBinder extends Binder {
        public LullabyService getService() {
            return LullabyService.this;
        }
    }


    public void initLullabyInfo() {
        mLullabyInfo = new LullabyInfo(this, this);
    }

    public void playLullaby() {

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Later focus changes arrive in onAudioFocusChange, since this service is passed as the
        // listener.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Has no effect when no countdown is set or one is already running.
        startLullabyTimer();
        mLullabyInfo.startMusic();
        LullabyVo mVo = mLullabyInfo.getPlayingLullaby();
        // The track is read after startMusic, so the notification shows what LullabyInfo reports
        // as playing at that moment.
        showNotification("play_type_lullaby", mVo.getTitle(), mVo.getAlbumTitle());

    }

    /**
     * Pauses playback but leaves the notification up; cancleNotification removes it separately.
     */
    public void stopLullabySound() {
        stopLullabyTimer();
        mLullabyInfo.pauseMusic();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    public LullabyInfo getLullaby() {
        return mLullabyInfo;
    }

    public boolean isLullabyPlaying() {
        return mLullabyInfo.isPlaying();
    }


    public void showNotification(String mode, String title, String albumTitle) {
        // Set first so onDestroy and cancleNotification know the close receiver below is
        // registered. A second call while shown (play calls it twice) keeps the one receiver.
        boolean isReceiverRegistered = isShowNoti;
        isShowNoti = true;
        Intent contentIntent = new Intent(this, Activity_Utility_Jajanga.class); //클릭하면 이동될 액티비티
        // Tapping the notification body opens Activity_Utility_Jajanga; FLAG_UPDATE_CURRENT reuses
        // and refreshes the PendingIntent for request code 0.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getLullabySoundChannelId())
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setColor(Color.parseColor("#e94e62"))
                .setColorized(true)
                .setContentTitle(title)
                .setContentText(albumTitle)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setContentIntent(mPendingIntent);
        mNotification = mBuilder.build();


        // The custom layout replaces the standard content view and shows "title - albumTitle", for
        // example "A - B" for title A and album B.
        RemoteViews customLayout = new RemoteViews(getPackageName(), R.layout.custom_noti_bar_lullaby);
        customLayout.setTextViewText(R.id.tvMsg, title + " - " + albumTitle);

        Intent closeIntent = new Intent("act.noti.close");
        // The close button sends the "act.noti.close" broadcast, request code 5, which the
        // receiver registered below handles.
        PendingIntent mPendingIntentClose = PendingIntent.getBroadcast(this, 5, closeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        customLayout.setOnClickPendingIntent(R.id.ivClose, mPendingIntentClose);

        mNotification.contentView = customLayout;

        if (!isReceiverRegistered) {
            mNotificationReciver = new NotificationReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("act.noti.close");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, the three-argument register passes RECEIVER_EXPORTED so the
                // broadcast from the notification's PendingIntent can reach it.
                registerReceiver(mNotificationReciver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mNotificationReciver, filter);
            }
        }

        // The same notification id on every call makes a repeat call replace the shown
        // notification rather than add one.
        startForeground(Constant.NOTIFICATION_LULLABY_ID, mNotification);


    }

    public void setOnNoisePlaying(NoiseTimerListener noiseTimerListener) {
        mNoiseTimerListener = noiseTimerListener;
    }


    public void cancleNotification(String mode) {
        // Does nothing unless a notification is shown, which keeps the receiver from being
        // unregistered twice.
        if (isShowNoti) {
            isShowNoti = false;

            if (mNotificationReciver != null) {
                unregisterReceiver(mNotificationReciver);
            }

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            // cancelAll above removes every notification this app posted, not only the lullaby
            // one; stopForeground(true) then drops foreground state and its notification.
            stopForeground(true);
            mBuilder = null;
        }
    }

    /**
     * Minutes are stored as seconds: 30 becomes 1800, and 0 leaves the countdown disabled.
     */
    public void setLullabyTime(int TimerTimes) {
        mLullabyTime = TimerTimes * 60;
    }

    private void startLullabyTimer() {

        // A zero time and an already running timer both return early, so at most one timer runs.
        if (mLullabyTime == 0) return;

        if (mTimerLullaby != null) {
            return;
        }

        mTimerLullaby = new Timer();
        // Ticks start at once and repeat every 999 ms on the Timer's background thread, so
        // listener calls come off the main thread; from 1800 the first tick gives 1799, sent as 29
        // minutes and 59 seconds.
        mTimerLullaby.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mLullabyTime--;

                // While the fragment is detached the count keeps dropping but no messages are
                // sent.
                if (!isFragmentDetach) {
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_TIMER_CHANGE, mLullabyTime / 60, mLullabyTime % 60);
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_UPDATE_MUSIC_TIME, mLullabyInfo.getCurrentPos(), mLullabyInfo.getDuration());

                    // Every fifth second (1795, 1790 and so on) also sends MSG_BACK_TIMER_CHANGE.
                    if (mLullabyTime % 5 == 0) {
                        mNoiseTimerListener.onNoisePlaying(Constant.MSG_BACK_TIMER_CHANGE, 0, 0);
                    }
                }
            }

        }, 0, 999);
    }

    private void stopLullabyTimer() {
        if (mTimerLullaby == null) return;

        try {
            mTimerLullaby.cancel();
            // Nulling the field lets the next startLullabyTimer create a new timer.
            mTimerLullaby = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.w("TAG", "onAudioFocusChange : " + focusChange);

        // Only permanent and transient loss are handled, and only while music is playing; other
        // focus changes are only logged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isLullabyPlaying()) {
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_AUDIO_FOCUS_LOSS, 0, 0);
                }
                break;
        }
    }


    public class PhoneStateCheckListener extends PhoneStateListener {

        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle may resume; ringing and an answered call both pause.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                startMusic();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                stopMusic();
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                stopMusic();
            }
        }

        public void startMusic() {
            // Resume is sent only if an earlier call paused playback.
            if (isCallStopedLullaby) {
                mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_CALL_START, 0, 0);
            }
        }

        public void stopMusic() {
            // Acts only when music is playing, recording that fact for the later idle state.
            if (isLullabyPlaying()) {
                isCallStopedLullaby = true;
                mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_CALL_STOP, 0, 0);
            }
        }
    }

    public class NotificationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("act.noti.close")) {

                // With the activity alive, the listener gets MSG_NOTI_STOP before the notification
                // is removed; otherwise the service also pauses the music and its countdown on its
                // own.
                if (isActivityAlive) {// 액티비티와 같이 있을때
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOTI_STOP, 0, 0);
                    cancleNotification("play_type_lullaby");
                } else {                  // 액티비티와 따로있을때
                    cancleNotification("play_type_lullaby");
                    // stopLullabySound already cancels the timer, so the next call finds it null
                    // and returns.
                    stopLullabySound();
                    stopLullabyTimer();
                }
            }

        }
    }
}
