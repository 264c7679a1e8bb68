/*
 * Follows a push handed to PushIntentService. runIntentInService only schedules a job. The test
 * runs the pending job by hand through PushJobService, waits for it to finish, then checks the
 * posted notification. The first test follows the notification's tap through
 * PushNotificationActivity to Splash. The second sets quiet hours over the whole day and checks
 * the channel the notification was posted on.
 */
package com.torlevex.support.library.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import activity.setting.Setting_SharePreferences;
import activity.splash.SplashActivity;
import lib.fcm.PushReceiveTest;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void aReceivedPushRunsAsAJobIsPostedAndItsTapStartsTheAppFromSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("com.google.android.fcm.intent.RECEIVE").putExtra("type", "11").putExtra("noti_id", "91")
                .putExtra("noti_ticker", "맘스다이어리").putExtra("noti_title", "쪽지").putExtra("noti_message", "새 쪽지").putExtra("s", "55");
        // Nothing is posted until the job below runs.
        PushIntentService.runIntentInService(app, received);

        // The test scheduler keeps jobs pending, so the job's id and extras are passed to a job
        // service started by hand.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        PushJobService jobService = Robolectric.setupService(PushJobService.class);
        // True from onStartJob means the work goes on asynchronously, hence the wait for the job
        // to finish.
        assertTrue(jobService.onStartJob(PushReceiveTest.paramsOf(job)));
        AppFlow.idleUntil(() -> shadowOf(jobService).getIsJobFinished(), 20000);

        // noti_id 91 becomes the notification id.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(91);
        assertEquals("쪽지", n.extras.getString(Notification.EXTRA_TITLE_BIG));

        // Launching the saved intent behind the content PendingIntent reproduces a tap.
        PushNotificationActivity tap = AppFlow.launch(shadowOf(n.contentIntent).getSavedIntent());
        Intent start = shadowOf(tap).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("push", start.getStringExtra("start_type"));
        // start_type push and the push's s extra are carried through to Splash.
        assertEquals("55", start.getStringExtra("s"));
    }

    @Test
    public void inQuietHoursThePostedNotificationNeitherSoundsNorVibrates() {
        Application app = RuntimeEnvironment.getApplication();
        Setting_SharePreferences settings = Setting_SharePreferences.getInstance();
        // Sleep mode runs from 00:00 to 23:59, so the job falls in quiet hours every minute except
        // from 23:59 on.
        settings.put_SETTING_SLEEPMODE(app, "1");
        settings.put_SETTING_STARTTIME_HOUR(app, "0");
        settings.put_SETTING_STARTTIME_MIN(app, "0");
        settings.put_SETTING_ENDTIME_HOUR(app, "23");
        settings.put_SETTING_ENDTIME_MIN(app, "59");
        PushIntentService.runIntentInService(app, new Intent("com.google.android.fcm.intent.RECEIVE").putExtra("type", "11")
                .putExtra("noti_id", "92").putExtra("noti_title", "쪽지").putExtra("noti_message", "새 쪽지"));

        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        PushJobService jobService = Robolectric.setupService(PushJobService.class);
        assertTrue(jobService.onStartJob(PushReceiveTest.paramsOf(job)));
        AppFlow.idleUntil(() -> shadowOf(jobService).getIsJobFinished(), 20000);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Silence is kept on the channel the notification uses: no sound and no vibration.
        NotificationChannel channel = nm.getNotificationChannel(shadowOf(nm).getNotification(92).getChannelId());
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }
}
