/*
 * Runs a bound Android service behind the feeding ("수유") timer. Clients bind through
 * ServiceBinder, call playNotification to post the ongoing notification 121212 and start a watcher
 * thread, then call startSuyouAlarm to schedule an alarm clock that restarts this service with
 * request_code 1. When that alarm fires, onStartCommand opens Activity_Alarm_Timer, removes the
 * notification and stops the service. The watcher thread ends everything early once no task has
 * HomeActivity as its base activity, and it clears the stored start time when it does. mBuilder,
 * mNotificationManager and mPendingIntent are shared across these calls, so the order is bind,
 * then playNotification, then startSuyouAlarm.
 */
package activity.utility.suyou;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib.alarmManger.Activity_Alarm_Timer;
import lib.etc.lib_sharePreferences;

public class SuyouTimerService extends Service {

    String DEBUG_TAG = "_TimerSevice_";

    NotificationManager mNotificationManager = null;
    NotificationCompat.Builder mBuilder = null;

    int mTimerHours = 0;
    int mTimerMinutes = 0;
    int mTimerSecond = 0;

    /**
     * Set to the service itself in onCreate so the watcher thread can write preferences through
     * it.
     */
    Context context = null;

    /**
     * Only startSuyouAlarm assigns this; stopSuyouAlarm skips the cancel while it is still null.
     */
    PendingIntent mPendingIntent = null;
    AlarmManager mAlarmManager = null;

    /**
     * True from startSuyouAlarm until stopSuyouAlarm runs or the alarm fires in onStartCommand.
     */
    boolean mIsStarted = false;

    /**
     * Holds the one watcher thread that is kept, so a later playNotification or onDestroy can
     * interrupt it.
     */
    Thread mWatcherThread = null;

    private IBinder mIBinder = null;

    // 서비스가 현재 구동 중인지 체크하는 메손드
    public static boolean isServiceRunning(Context context, String servicClassName) {
        // Scans up to 1000 running services and compares full class names, so callers must pass
        // the name in the form getClassName reports, e.g.
        // "activity.utility.suyou.SuyouTimerService".
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
            if (service.service.getClassName().equals(servicClassName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returns the ServiceBinder made in onCreate; its getService hands clients this instance
        // so they can call the public methods directly.
        return mIBinder;
    }

    public class ServiceBinder extends Binder {
        public SuyouTimerService getService() {

            return SuyouTimerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mIBinder = new ServiceBinder();
        mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        mAlarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);

        Log.d(DEBUG_TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is possible because START_STICKY lets the system restart the service
        // without one. Only the alarm's intent carries request_code 1; any other start just keeps
        // the service running.
        if (intent != null && intent.getIntExtra("request_code", 0) == 1) {
            mIsStarted = false;
            Intent intent_activity = new Intent(this, Activity_Alarm_Timer.class);
            intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent_activity);
            cancleNotification();
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mWatcherThread != null) {
            // Ends the watcher loop whether it is sleeping (InterruptedException) or between
            // checks (the interrupt flag).
            mWatcherThread.interrupt();
        }
        if (mNotificationManager != null) {
            cancleNotification();
        }

        super.onDestroy();
    }

    /**
     * Builds mBuilder and posts notification 121212, so it must run before playTimer. Each call
     * also starts a watcher thread, stopping the one a previous call started.
     */
    public void playNotification() {

        mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getSuyouManagerChannelId());
        mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        mBuilder.setColor(Color.parseColor("#e94e62"));
        mBuilder.setColorized(true);
        mBuilder.setContentTitle("수유 매니저");
        mBuilder.setOngoing(true);

        Intent notyintent = new Intent(this, Activity_Utility_Suyou_Main.class);
        PendingIntent pendingnotyintent = PendingIntent.getActivity(this, 0, notyintent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingnotyintent);

        mBuilder.setContentText("수유 타이머 동작 대기중입니다...");

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_suyou_timer);

        // The preference holds the timer length in milliseconds; it is 0 when never set, which
        // shows the current time.
        long timeInMillisForNextAlarm = lib_sharePreferences.getAppPreferences_long(this, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0);

        long seconds = timeInMillisForNextAlarm / 1000;

        String ampm = null;

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(Long.parseLong(System.currentTimeMillis() + "")));
        // Example: with 5,400,000 ms stored and the clock at 14:10, seconds is 5400 and the
        // calendar reads 15:40, shown as "오후 3시 40분".
        c.add(Calendar.SECOND, (int) seconds);

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // 12-hour conversion: hour 12 stays 12 with 오후, hour 0 stays 0 with 오전, and hour 23
        // becomes 11 with 오후.
        if (hour >= 12) {
            ampm = "오후";
            if (hour > 12) {
                hour -= 12;
            }
        } else {
            ampm = "오전";
        }

        remoteViews.setTextViewText(R.id.desc2_2, String.format(Locale.KOREA, "%s %d시 %d분", ampm, hour, minute));

        Notification notification = mBuilder.setContent(remoteViews).build();
        mNotificationManager.notify(121212, notification);

        Runnable r = new Runnable() {

            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // Polls once a second for as long as any running task has HomeActivity as
                        // its base activity.
                        if (isInMemory(getApplicationContext(), "activity.home.HomeActivity")) {
                            Thread.sleep(1000);
                        } else {
                            // "N" marks that no feeding timer is running. The alarm is cancelled
                            // before the service stops, so a pending alarm cannot reopen the timer
                            // screen afterwards.
                            lib_sharePreferences.setAppPreferences_str(context, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
                            stopSuyouAlarm();
                            cancleNotification();
                            stopSelf();
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        };

        if (mWatcherThread != null) {
            mWatcherThread.interrupt();
        }
        Thread thread = new Thread(r);
        mWatcherThread = thread;
        thread.start();
    }

    public boolean isInMemory(Context context, String fullClassName) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Checks up to 1000 tasks and matches only each task's base (root) activity, not the
        // activities stacked above it.
        for (ActivityManager.RunningTaskInfo runningTask : activityManager.getRunningTasks(1000)) {
            if (runningTask.baseActivity.getClassName().equals(fullClassName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void cancleNotification() {
        mNotificationManager.cancel(121212);
    }

    /**
     * Reposts under the same id 121212, so this updates the existing notification instead of
     * adding a second one.
     */
    public void playTimer() {

        mBuilder.setContentText("수유 타이머 동작 중입니다...");
        mNotificationManager.notify(121212, mBuilder.build());

    }

    /**
     * timer_time is a delay in milliseconds from now; e.g. 1,800,000 schedules the alarm 30
     * minutes ahead.
     */
    public void startSuyouAlarm(long timer_time) {
        // Targets this service class with request_code 1, which onStartCommand reads as the alarm
        // having fired.
        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.putExtra("request_code", 1);
        // PendingIntents built from equal intents with request code 1 resolve to the same one, so
        // the instance saved here is the one stopSuyouAlarm can cancel.
        mPendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);

        ((AlarmManager) getSystemService(Service.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + timer_time, mPendingIntent), mPendingIntent);

        mIsStarted = true;

        // Switches the notification text to running; this needs mBuilder, which playNotification
        // builds.
        playTimer();
    }

    public void stopSuyouAlarm() {
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        // Clears the flag even when no alarm was ever scheduled.
        mIsStarted = false;
    }

    public boolean isSuyouAlarmStarted() {
        return mIsStarted;
    }
}
