/*
 * Tests the healing-sound screen together with its playback service. Before each test the sounds
 * are made playable, a running service is obtained and the screen is opened from the home page's
 * util04 link. play taps a grid item's play button, and chooseTimer picks a row in the timer
 * dialog and confirms it. The tests then read the service's playing count and timer state and the
 * screen's labels. The last test checks the screen's teardown when the service cannot be bound.
 */
package activity.utility.healing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.SoundFlow;
import com.torlevex.momsdiary.R;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HealingSoundTest {

    /**
     * Service handle obtained before the screen opens; the tests query it directly for the playing
     * and timer state.
     */
    private HealingSoundService service;
    private Activity_Utility_Healing screen;
    private Intent open;

    @Before
    public void openFromHomePage() {
        SoundFlow.soundsPlayable();
        service = SoundFlow.running(HealingSoundService.class);
        open = SoundFlow.openFromHomePage("util04");
        assertEquals(Activity_Utility_Healing.class.getName(), open.getComponent().getClassName());
        screen = AppFlow.launch(open);
    }

    private void play(int item) {
        GridView grid = screen.findViewById(R.id.gridview);
        SoundFlow.click(AppFlow.row(grid, item).findViewById(R.id.btn_play));
    }

    private void chooseTimer(int row) {
        SoundFlow.click(screen, R.id.btn_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is the assertion message, so a failure shows what was opened instead of the
        // timer dialog.
        assertTrue(String.valueOf(dialog), dialog instanceof HealingTimerDialog);
        ((ListView) dialog.findViewById(R.id.listView1)).setItemChecked(row, true);
        SoundFlow.click(dialog.findViewById(R.id.btnPositive));
        // Idling the main looper lets the chosen time reach the screen's timer label before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void soundsMixUntilStopAll() {
        // The grid offers nine sounds; two played together count as two in the service, and
        // playing puts the service in the foreground with a notification.
        assertEquals(9, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
        play(0);
        play(3);
        assertEquals(2, service.checkPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // ib_play stops every sound at once.
        SoundFlow.click(screen, R.id.ib_play);
        assertFalse(service.f_check_play());
    }

    @Test
    public void theEndOfTheCountdownStopsTheSounds() {
        chooseTimer(1); // 5 minutes
        assertEquals("05:00", ((TextView) screen.findViewById(R.id.tv_timer_time)).getText().toString());
        play(1);
        assertTrue(service.isTimerActivated());
        // Cutting the remaining time to 2 seconds lets the countdown end well within the 10000 ms
        // wait.
        service.setTimeOfTimerInSecond(2); // the last two seconds of it

        AppFlow.idleUntil(() -> !service.f_check_play(), 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isTimerActivated());
        // Once the countdown ends, the label returns to the chosen 05:00 rather than staying at
        // zero.
        assertEquals("05:00", ((TextView) screen.findViewById(R.id.tv_timer_time)).getText().toString());
    }

    @Test
    public void withoutALimitNoCountdownRuns() {
        // Row 0 sets no limit: the wait ends as soon as the timer is seen inactive, and the sound
        // is still playing afterwards.
        chooseTimer(0);
        play(2);
        AppFlow.idleUntil(() -> !service.isTimerActivated(), 5000);
        assertTrue(service.f_check_play());
    }

    @Test
    public void aReopenedScreenFollowsTheSoundsItStarts() {
        Activity_Utility_Healing reopened = AppFlow.launch(open);
        GridView grid = reopened.findViewById(R.id.gridview);
        SoundFlow.click(AppFlow.row(grid, 0).findViewById(R.id.btn_play));
        ImageButton play = reopened.findViewById(R.id.ib_play);
        // A second screen instance follows a sound it started itself by showing the play-on icon.
        assertEquals(R.drawable.icon_play_on_2x, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aScreenThatStopsWithoutItsServiceClosesCleanly() {
        // With the service unbindable, the screen never gets a connection; the test passes if its
        // whole lifecycle up to destroy throws nothing.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(AppFlow.context(), HealingSoundService.class));
        Robolectric.buildActivity(Activity_Utility_Healing.class, open).setup().pause().stop().destroy();
    }
}
