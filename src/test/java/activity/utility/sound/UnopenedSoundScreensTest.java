/*
 * Starts sound-utility screens and receivers that no app flow reaches, by explicit intent or
 * direct call, and checks each one's outcome: the timer setting's returned minutes, the timer
 * receiver and alarm leading to Activity_Alarm_Timer, and the recorder saving a take. After each
 * tap the test runs the main looper itself so queued handlers run before the assertions.
 */
package activity.utility.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.torlevex.momsdiary.R;
import lib.alarmManger.Activity_Alarm_Timer;
import lib.alarmManger.Receiver_Timer;
import lib.alarmManger.lib_alarmManger;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

/** Declared screens and parts nothing in the app opens: each works when its intent starts it. */
@RunWith(AppTestRunner.class)
public class UnopenedSoundScreensTest {

    /**
     * Sends one touch event of the given action at the view's origin; a DOWN and a later UP hold a
     * press across looper time.
     */
    private static void touch(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void timerSettingReturnsTheHeldUpMinutes() {
        Activity_Utility_Timer_Setting setting = AppFlow.launch(new Intent(AppFlow.context(), Activity_Utility_Timer_Setting.class));
        // Reads the shown minutes by dropping every non-digit, so the check is relative to
        // whatever value the screen starts at.
        int start = Integer.parseInt(((TextView) setting.findViewById(R.id.textview_time)).getText().toString().replaceAll("\\D", ""));
        View up = setting.findViewById(R.id.btn_right);
        touch(up, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // three steps
        touch(up, MotionEvent.ACTION_UP);
        // Idles a further second after release; the final check of start + 3 then also shows no
        // step was added after the button went up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SoundFlow.click(setting, R.id.btn_ok);
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("time_setting", result.getStringExtra("act"));
        assertEquals(start + 3, result.getIntExtra("time", -1));
    }

    @Test
    public void theTimerReceiverAndAlarmOpenTheAlarmScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Calls onReceive directly with an empty intent, then reads the activity it started from
        // the application's started-activity queue.
        new Receiver_Timer().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Alarm_Timer.class.getName(), started.getComponent().getClassName());

        // Sets a timer alarm one minute out. Its show intent is resolved through the package
        // manager, so the check holds against the manifest declaration and not only the intent's
        // class name.
        new lib_alarmManger().f_setAlarm(app, lib_alarmManger.INTENT_ACTION_TIMER, 60000);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        AlarmManager.AlarmClockInfo next = alarms.getNextAlarmClock();
        assertNotNull(next);
        // getSavedIntent unwraps the PendingIntent into the Intent it was built from.
        Intent shown = shadowOf(next.getShowIntent()).getSavedIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(shown, 0);
        assertNotNull(target);
        assertEquals(Activity_Alarm_Timer.class.getName(), target.activityInfo.name);
    }

    @Test
    public void theOldRecorderSavesATake() throws Exception {
        // Record permission is granted before launch so the screen opens with audio recording
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity_Utility_Record record = AppFlow.launch(new Intent(AppFlow.context(), Activity_Utility_Record.class).putExtra("title", "녹음"));
        assertEquals("녹음", ((TextView) record.findViewById(R.id.textview_title)).getText().toString());
        // a finished take, as the recorder leaves it
        java.io.File take = new java.io.File(new lib.file.lib_util_file().f_get_path_record_tmp(record));
        take.getParentFile().mkdirs();
        // Writes 32 zero bytes at the recorder's temporary path; saving must leave a file at the
        // save path.
        java.nio.file.Files.write(take.toPath(), new byte[32]);

        SoundFlow.click(record, R.id.btn_save);
        // Confirms the save dialog through its positive button, then idles so the result intent is
        // set before it is read.
        AppFlow.tap(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mic_complete", shadowOf(record).getResultIntent().getStringExtra("act"));
        assertTrue(new java.io.File(new lib.file.lib_util_file().f_get_path_record_save(record)).isFile());
    }
}
