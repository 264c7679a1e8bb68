/*
 * Follows a feeding reminder from setting it to its alarm screen. A faked running task keeps
 * SuyouTimerService alive, the timer screen returns 30 minutes to the feeding manager, and the
 * test wires a directly built service so the feeding manager's bind reaches it. It then checks the
 * stored duration, the scheduled alarm and the notification, replays the alarm's saved intent into
 * the service, and follows the alarm screen's button to a Splash intent carrying act=suyou.
 */
package activity.utility.suyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import com.torlevex.momsdiary.R;
import lib.alarmManger.Activity_Alarm_Timer;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SuyouTimerTest {

    /** F7: a 30-minute reminder set from the feeding manager schedules the alarm; when it fires the alarm screen opens the app at the feeding manager. */
    @Test
    public void reminderRingsAlarmScreenThatReopensFeedingManager() {
        Application app = RuntimeEnvironment.getApplication();
        // the app is open: Home is the base of its task (the service stops itself otherwise)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, HomeActivity.class);
        // Per the comment above, without Home as the task base the service stops itself, and the
        // alarm would never be scheduled.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        Activity_Utility_Suyou_Main main = SuyouFlow.main();
        // The tap's intent is kept in pick because receiveResult below must be given the same
        // intent the feeding manager started for its result.
        Intent pick = SuyouFlow.tap(main, R.id.tv_feeding_timer);
        Activity_Utility_Suyou_Timer timer = AppFlow.launch(pick);
        ((NumberPicker) timer.findViewById(R.id.np_minute)).setValue(30);
        AppFlow.tap(timer, R.id.tv_start);
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());

        // Main starts the service; once running, a bind reaches it
        SuyouTimerService service = Robolectric.buildService(SuyouTimerService.class).create().get();
        ComponentName name = new ComponentName(app, SuyouTimerService.class);
        // Robolectric keeps a list of components that refuse binding; removing this service from
        // it and registering the binder below lets the feeding manager's bindService reach the
        // instance built here.
        List<ComponentName> unbindable = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "unbindableComponents");
        unbindable.remove(name);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        // Captured just before the result is delivered, so the expected trigger time is now plus
        // 1800000 (30 × 60000), checked with a 5000 tolerance below.
        long now = System.currentTimeMillis();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
        // Delivering the timer's result makes the feeding manager start the alarm through the
        // bound service; the test waits until the service reports it started.
        AppFlow.idleUntil(service::isSuyouAlarmStarted, 5000);

        assertEquals(30 * 60000L, lib_sharePreferences.getAppPreferences_long(app, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 30 * 60000L)) < 5000);
        // The notification id 121212 is the one the service is expected to post while a reminder
        // is pending.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(121212));

        // the alarm fires: its pending intent starts the service again
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Alarm_Timer.class.getName(), ring.getComponent().getClassName());
        Activity_Alarm_Timer alarmScreen = AppFlow.launch(ring);
        // The alarm screen shows a dialog; its tv_start button is the one that reopens the app.
        AppFlow.tap(SuyouFlow.dialog().findViewById(R.id.tv_start));
        Intent open = shadowOf(alarmScreen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("suyou", open.getStringExtra("act"));
        // The task list is shared by the application, so it is cleared to keep later tests from
        // seeing a running Home.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
    }
}
