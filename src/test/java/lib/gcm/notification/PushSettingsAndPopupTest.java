/*
 * Covers quiet hours and push popups. Quiet windows are written through Setting_SharePreferences.
 * The quiet-hours decision is read by invoking checkEtiquetteSetting through reflection after
 * getNotiData has loaded a push. Pushes are delivered with PushReceiveTest.push and checked as
 * posted notifications or started popup activities. Before each test sleep mode is set to "0" so
 * no earlier window applies, and after each test CommonAlarmDialog.ACT is set to null so nothing
 * carries into the next test.
 */
package lib.gcm.notification;

import static lib.fcm.PushReceiveTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import activity.gcm.notification.Activity_Gcm_Notification;
import activity.setting.Setting_SharePreferences;
import lib.util.lib_util;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PushSettingsAndPopupTest {

    private final Context ctx = AppFlow.context();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Setting_SharePreferences settings = Setting_SharePreferences.getInstance();

    @Before
    public void quietHoursOff() {
        settings.put_SETTING_SLEEPMODE(ctx, "0");
    }

    @After
    public void noPopupLeftOpen() {
        CommonAlarmDialog.ACT = null;
    }

    private Notification posted(int id) {
        return shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Quiet window from this minute round to the minute before it: it wraps past midnight and covers the whole day. */
    private void quietFromNow(String... days) {
        Calendar now = Calendar.getInstance(Locale.KOREA);
        int start = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Adding 1439 and wrapping at 1440 puts the end one minute before the start: for 22:30,
        // start is 1350 and end is (1350 + 1439) % 1440 = 1349, which is 22:29.
        int end = (start + 1439) % 1440;
        settings.put_SETTING_SLEEPMODE(ctx, "1");
        settings.put_SETTING_STARTTIME_HOUR(ctx, String.valueOf(start / 60));
        settings.put_SETTING_STARTTIME_MIN(ctx, String.valueOf(start % 60));
        settings.put_SETTING_ENDTIME_HOUR(ctx, String.valueOf(end / 60));
        settings.put_SETTING_ENDTIME_MIN(ctx, String.valueOf(end % 60));
        // days holds one flag per weekday, "1" for checked, indexed the way
        // lib_util.getToday().get(0) indexes today.
        settings.put_SETTING_YOILCHEK(ctx, settings.yoil_make_ArrayToString(days));
    }

    /** The quiet-hours decision as the notification builders ask it for the push just read. */
    private boolean quietNow() throws Exception {
        ExtensionNotification en = ExtensionNotification.getInstance(ctx);
        // An empty Intent is read just so the singleton has push data loaded before the rule is
        // asked.
        en.getNotiData(ctx, new Intent());
        // Looked up by name with a single Context parameter and opened with setAccessible, so
        // renaming the method or changing its parameters breaks this only at run time.
        Method rule = ExtensionNotification.class.getDeclaredMethod("checkEtiquetteSetting", Context.class);
        rule.setAccessible(true);
        return (Boolean) rule.invoke(en, ctx);
    }

    // Under SDK 35 the channel decides sound and vibration (NotificationCompat drops both from a
    // notification that has a channel), so quiet hours change nothing on the posted notification.
    @Test
    public void quietHoursCountFromTheirFirstMinuteOnCheckedDaysOnlyAndNeverHoldThePushBack() throws Exception {
        String[] days = new String[7];
        Arrays.fill(days, "1");
        quietFromNow(days);
        // Every day is checked and the window starts this minute, so quiet hours are on now.
        assertTrue(quietNow());
        push("type", "1", "noti_id", "61", "noti_title", "t", "noti_message", "m");
        // Even while quiet, the push is posted under its noti_id 61.
        assertNotNull(posted(61));

        // Unchecking only today turns the decision off although the clock is inside the window.
        days[lib_util.getToday().get(0)] = "0";
        quietFromNow(days);
        assertFalse(quietNow());

        Arrays.fill(days, "1");
        quietFromNow(days);
        // With every day checked again, switching sleep mode off on its own makes the rule answer
        // false.
        settings.put_SETTING_SLEEPMODE(ctx, "0");
        assertFalse(quietNow());
    }

    @Test
    public void aLockScreenPopupShowsThePushAndItsButtonOpensTheNotice() {
        // popup "2" asks for the lock-screen popup; the extra s "77" is checked later on the
        // intent the popup's button starts.
        push("type", "1", "noti_id", "71", "noti_title", "쪽지", "noti_message", "새 쪽지가 왔어요",
                "popup", "2", "pop_type", "1", "k", "2", "s", "77");
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialogForLockScreen.class.getName(), pop.getComponent().getClassName());

        AlarmDialogForLockScreen dialog = AppFlow.launch(pop);
        // The popup's window must carry FLAG_SHOW_WHEN_LOCKED to be shown over the lock screen.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // The title view id comes from com.tms.sdk.R, while the contents view id comes from the
        // app's own R.
        assertEquals("쪽지", ((TextView) dialog.findViewById(com.tms.sdk.R.id.title)).getText().toString());
        assertEquals("새 쪽지가 왔어요", ((TextView) dialog.findViewById(R.id.contents)).getText().toString());
        AppFlow.tap(dialog, R.id.submitBtn);
        Intent open = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Activity_Gcm_Notification.class.getName(), open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("s"));
        // Once it has started the notice screen, the popup finishes itself.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void popupOneShowsOnAnUnlockedPhoneOnlyWithTheInUseSettingAndCloseJustCloses() {
        // With the in-use setting "0", a popup "1" push starts no activity but still posts
        // notification 72.
        settings.put_SETTING_GETPOPUP_WHENUSEPHONE(ctx, "0");
        push("type", "1", "noti_id", "72", "noti_title", "t", "noti_message", "m", "popup", "1", "pop_type", "1");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(posted(72));

        // Switched to "1", the same kind of push starts AlarmDialog instead.
        settings.put_SETTING_GETPOPUP_WHENUSEPHONE(ctx, "1");
        push("type", "1", "noti_id", "73", "noti_title", "t", "noti_message", "m", "popup", "1", "pop_type", "1");
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialog.class.getName(), pop.getComponent().getClassName());
        AlarmDialog dialog = AppFlow.launch(pop);
        AppFlow.tap(dialog, R.id.title_closeBtn);
        assertTrue(dialog.isFinishing());
        // Close only finishes the dialog; it starts nothing.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
