/*
 * Follows one push from receipt to tap. A RECEIVE intent handed to
 * PushIntentService.runIntentInService starts the service, and onHandleIntent is then called
 * directly on a built service. The notification it posts under noti_id is inspected. Its content
 * intent is launched as PushNotificationActivity, which is expected to restart the app through
 * Splash carrying the push's extras.
 */
package lib.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import activity.setting.Setting_SharePreferences;
import activity.splash.SplashActivity;
import application.MomsDiaryApplication;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void aReceivedPushIsPostedAndItsTapStartsTheAppFromSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Setting_SharePreferences.getInstance().put_SETTING_SLEEPMODE(app, "0"); // no quiet hours; vibration stays on
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "11").putExtra("noti_id", "81")
                .putExtra("noti_ticker", "맘스다이어리").putExtra("noti_title", "공지").putExtra("noti_message", "새 소식").putExtra("k", "3");
        PushIntentService.runIntentInService(app, received);

        // A service started under Robolectric does not run by itself, so the test takes the
        // started intent and runs the handler on it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushIntentService.class, started).create().get().onHandleIntent(started);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(81);
        assertEquals("공지", n.extras.getString(Notification.EXTRA_TITLE_BIG));
        // With vibration left on, the channel id is the app's push channel id with "_vibrate"
        // appended.
        assertEquals(MomsDiaryApplication.getPushChannelId() + "_vibrate", n.getChannelId());

        // Launching the PendingIntent's saved intent directly stands for the user tapping the
        // notification.
        PushNotificationActivity tap = AppFlow.launch(shadowOf(n.contentIntent).getSavedIntent());
        Intent start = shadowOf(tap).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        // Splash is told it was opened from a push by start_type "push", and k is passed on
        // unchanged.
        assertEquals("push", start.getStringExtra("start_type"));
        assertEquals("3", start.getStringExtra("k"));
    }
}
