/*
 * Signs a member in, opens home through the splash screen and drives the page's JavaScript
 * interface "Android" to arm the diary-mate and parenting-info reminders. Each helper waits for
 * the page's callback URL before any alarm is read. The alarms are then fired through
 * Robolectric's alarm shadow, and the tests check the notification, the intent its tap carries and
 * the stored record. The last test cancels every alarm and sends BOOT_COMPLETED to check that both
 * reminders and the widget update alarms come back.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import activity.home.HomeActivity;
import activity.home.HomeWebView;
import activity.noti.MomsNotificationActivity;
import activity.splash.SplashActivity;
import application.MomsDiaryApplication;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The diary-mate and parenting-info reminders the page sets up, their alarms going off, and a reboot re-arming them. */
@RunWith(AppTestRunner.class)
public class ReminderAlarmsTest {

    /**
     * These fields are built once per test instance, so each test reads the same application
     * context's alarm and notification services.
     */
    private final Context ctx = AppFlow.context();
    private final AlarmManager alarms = ctx.getSystemService(AlarmManager.class);
    private final ShadowNotificationManager notifications = shadowOf(ctx.getSystemService(NotificationManager.class));
    private WebView web;
    private HomeWebView.MomsWebInterface page;

    @Before
    public void homeWithItsPage() {
        AppFlow.signIn(StandIn.freshStore(), "mom03");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        web = home.getLibWebview().webview;
        page = (HomeWebView.MomsWebInterface) shadowOf(web).getJavascriptInterface("Android");
        // Set after home is up and before any reminder is armed, so canScheduleExactAlarms()
        // answers true when the app schedules.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Keeps only alarms whose PendingIntent names the receiver class in its component; alarms with
     * no operation are passed over.
     */
    private List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (a.operation != null && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) out.add(a);
        return out;
    }

    /**
     * The record says 21:00, but the first test expects 21:30, so the time handed to
     * afSetDMatePushSetup is the one that decides the alarm.
     */
    private void setDiaryMate() {
        // what saving a diary leaves: succ;;time;;title;;message;;date;;url
        lib_sharePreferences.setAppPreferences_str(ctx, "key_diarymate_tomorrow_info",
                "3;;21:00;;내일도 일기 써요;;3일째 쓰고 있어요;;2030-1-2;;https://m.sample-app.example/w/diary/write");
        page.afSetDMatePushSetup("", "21:30", "onMate");
        // Waits up to ten real seconds for the page to be called back with '100' before the alarm
        // list is read.
        AppFlow.idleUntil(() -> "javascript:onMate('100')".equals(shadowOf(web).getLastLoadedUrl()), 10000);
    }

    private void setParentingInfo() {
        // The first argument is date:name:sex; the later checks on a title starting with "하늘의 "
        // and a URL containing "sex=f" come from its name and its 'f'.
        page.afBabyPushSetup("2024-03-01:하늘:f", "on", "09:30", "onBaby");
        AppFlow.idleUntil(() -> "javascript:onBaby('100','SUCC')".equals(shadowOf(web).getLastLoadedUrl()), 10000);
    }

    @Test
    public void theDiaryMateReminderRingsOnceAndItsTapOpensThePage() {
        setDiaryMate();
        List<ScheduledAlarm> set = alarmsFor(DiarymateReceiver.class);
        assertEquals(1, set.size());
        // triggerAtTime is epoch milliseconds, so it is read back in the default time zone to
        // compare hour and minute.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(0).triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // fireAlarm sends the PendingIntent, and idling the main looper lets the receiver run and
        // post its notification.
        shadowOf(alarms).fireAlarm(set.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notifications.getNotification(1);
        assertEquals("내일도 일기 써요", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3일째 쓰고 있어요", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MomsDiaryApplication.getDiarymateChannelId(), n.getChannelId());
        // The default "x" tells a missing key apart from one emptied to "", which is what showing
        // the reminder leaves.
        assertEquals("", lib_sharePreferences.getAppPreferences_str(ctx, "key_diarymate_tomorrow_info", "x"));

        // the tap: the app is not running, so it starts from Splash with the page's url
        MomsNotificationActivity tap = AppFlow.launch(shadowOf(n.contentIntent).getSavedIntent());
        Intent start = shadowOf(tap).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("https://m.sample-app.example/w/diary/write", start.getStringExtra("url"));

        // the record is used up: the same alarm again shows nothing
        ctx.getSystemService(NotificationManager.class).cancelAll();
        // Delivered straight to the receiver rather than through the alarm, because the emptied
        // record alone should keep it from showing anything.
        ctx.sendBroadcast(new Intent(ctx, DiarymateReceiver.class).putExtra("request_code", 707472429));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void theDailyParentingInfoFetchesTodaysTipAndStaysArmed() {
        setParentingInfo();
        List<ScheduledAlarm> set = alarmsFor(ParentingInfoReceiver.class);
        assertEquals(1, set.size());
        // An interval of INTERVAL_DAY shows the alarm was set to repeat daily rather than once.
        assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).interval);

        shadowOf(alarms).fireAlarm(set.get(0));
        // Firing leads to a fetch from the server on a background thread, so this waits up to
        // twenty seconds for a notification to appear.
        AppFlow.idleUntil(() -> !notifications.getAllNotifications().isEmpty(), 20000);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(MomsDiaryApplication.getParentingInfoChannelId(), n.getChannelId());
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("하늘의 "));
        // A picture extra shows the notification carries the fetched image.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MomsNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("url").contains("sex=f"));
        // Still exactly one alarm after firing: the daily alarm is neither dropped nor added
        // again.
        assertEquals(1, alarmsFor(ParentingInfoReceiver.class).size());
    }

    @Test
    public void aRebootReArmsTheRemindersThatWereSet() {
        setDiaryMate();
        setParentingInfo();
        // Kept before cancelling so the re-armed alarm can be compared to the exact same instant.
        long mateAt = alarmsFor(DiarymateReceiver.class).get(0).triggerAtTime;
        // Every alarm is cancelled, so whatever is scheduled afterwards can only have come from
        // the boot broadcast.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) alarms.cancel(a.operation);

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mateAt, alarmsFor(DiarymateReceiver.class).get(0).triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarmsFor(ParentingInfoReceiver.class).get(0).interval);
        // Three update alarms are expected for each widget class, two of them daily and one not.
        assertEquals(3, alarmsFor(widget.MomsWidgetsBlack.class).size());
        assertEquals(3, alarmsFor(widget.MomsWidgetsWhite.class).size());
        // the 5 and 0 o'clock updates repeat once a day
        assertEquals(2, alarmsFor(widget.MomsWidgetsBlack.class).stream().filter(a -> a.interval == AlarmManager.INTERVAL_DAY).count());
        assertEquals(2, alarmsFor(widget.MomsWidgetsWhite.class).stream().filter(a -> a.interval == AlarmManager.INTERVAL_DAY).count());
    }
}
