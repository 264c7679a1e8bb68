/*
 * Tests the lullaby player screen together with its MainFragment and LullabyService. Setup makes
 * sounds playable, gets the running service and opens the screen from the home page's util02 link.
 * The tests select songs with their row toggles. They then drive play, next, the notification's
 * close broadcast, the countdown, the noise-started sleep mode and the background dialog. Each
 * checks the service's play list and state, the screen's labels or the stored preferences.
 * storedOrder reads back the list order LullabyInfo keeps, so that a drag can be verified.
 */
package activity.utility.lullaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.SoundFlow;
import com.torlevex.momsdiary.R;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LullabyPlayerTest {

    private LullabyService service;
    private Activity_Utility_Jajanga screen;
    private MainFragment fragment;

    @Before
    public void openFromHomePage() {
        SoundFlow.soundsPlayable();
        service = SoundFlow.running(LullabyService.class);
        Intent open = SoundFlow.openFromHomePage("util02");
        assertEquals(Activity_Utility_Jajanga.class.getName(), open.getComponent().getClassName());
        screen = AppFlow.launch(open);
        // The fragment is found by its tag, so the drag test can call its drop listener directly.
        fragment = (MainFragment) screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT");
    }

    private void selectSongs(int... rows) {
        ListView list = screen.findViewById(android.R.id.list);
        for (int row : rows) {
            // Clicking a row's toggle adds that song to what the play button will play; two
            // selected rows give a play list of two.
            SoundFlow.click(AppFlow.row(list, row).findViewById(R.id.toggleButton));
        }
    }

    private List<String> storedOrder() {
        List<String> titles = new ArrayList<>();
        // A new LullabyInfo is built on each call, so the titles are read back from the stored
        // list.
        for (LullabyVo vo : new LullabyInfo(AppFlow.context(), service).getLullabyRawList()) titles.add(vo.getTitle());
        return titles;
    }

    @Test
    public void selectedSongsPlayInTurnUntilTheNotificationIsClosed() {
        // first run: the five default songs are seeded, and the five recommended ones bundled as raw sounds join them
        assertEquals(10, ((DragSortListView) screen.findViewById(android.R.id.list)).getInputAdapter().getCount());
        selectSongs(0, 1);

        SoundFlow.click(screen, R.id.iv_l_play);
        assertTrue(service.isLullabyPlaying());
        // Only the two selected songs form the play list, and the title label shows the first one.
        ArrayList<LullabyVo> playing = service.getLullaby().getLullabyPlayList();
        assertEquals(2, playing.size());
        TextView title = screen.findViewById(R.id.tv_l_music_title);
        assertEquals(playing.get(0).getTitle(), title.getText().toString());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Next moves to the second selected song while playback continues.
        SoundFlow.click(screen, R.id.iv_l_next);
        assertTrue(service.isLullabyPlaying());
        assertEquals(playing.get(1).getTitle(), title.getText().toString());

        // the notification's close button
        AppFlow.context().sendBroadcast(new Intent("act.noti.close"));
        shadowOf(Looper.getMainLooper()).idle();
        // The close broadcast stops the service and clears the selected state of the screen's play
        // button.
        assertFalse(service.isLullabyPlaying());
        assertFalse(screen.findViewById(R.id.iv_l_play).isSelected());
    }

    @Test
    public void aDragStoresTheNewOrder() {
        List<String> before = storedOrder();
        // Dropping row 0 at position 2 moves the first song behind the next two: A B C D... is
        // stored as B C A D..., with everything from the fourth song on unchanged.
        fragment.onDrop.drop(0, 2);
        List<String> after = storedOrder();
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(2), after.get(1));
        assertEquals(before.get(0), after.get(2));
        assertEquals(before.subList(3, before.size()), after.subList(3, after.size()));
    }

    @Test
    public void theEndOfTheCountdownStopsPlayback() throws Exception {
        selectSongs(0);
        SoundFlow.click(screen, R.id.iv_l_play);
        assertTrue(service.isLullabyPlaying());
        // mLullabyTime is private, so reflection sets it to 2, and the countdown then ends within
        // the 10000 ms wait.
        Field left = LullabyService.class.getDeclaredField("mLullabyTime");
        left.setAccessible(true);
        left.setInt(service, 2);

        AppFlow.idleUntil(() -> !service.isLullabyPlaying(), 10000);
        // the label is back at the chosen time (30 minutes unless set)
        assertEquals("30:00", ((TextView) screen.findViewById(R.id.tv_lullaby_play_time)).getText().toString());
    }

    /**
     * Amplitude fed to the recorder; it is volatile because the recording thread reads it while
     * the test thread changes it.
     */
    private static volatile short loudness;

    @Test
    public void sleepModeStartsTheSongsWhenTheRoomReachesTheLevelSetOnTheBar() throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every read fills the buffer with alternating +loudness and -loudness samples and then
        // sleeps 20 ms, which gives a steady level and paces the meter's loop; an interrupt ends
        // the read with 0 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? loudness : -loudness);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        loudness = 300; // the meter reads 1
        selectSongs(0);

        SoundFlow.click(screen, R.id.iv_l_sleep);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SensitiveDialog);
        // a quarter along the bar: level 2 of the meter's ten
        SeekBar bar = dialog.findViewById(R.id.rangebar_decibel);
        SoundFlow.touchBar(bar, 0.25f);
        assertEquals(2, bar.getProgress());
        SoundFlow.click(dialog.findViewById(R.id.btnPositive));
        assertTrue(screen.findViewById(R.id.iv_l_sleep).isSelected());

        // a quieter room leaves the songs off
        Thread.sleep(1500);
        // After 1.5 seconds of readings at level 1, below the chosen 2, the service is still
        // silent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isLullabyPlaying());

        loudness = 800; // the meter reads 2
        // Level 2 reaches the threshold, so playback starts; the meter is then stopped so that its
        // thread does not outlive the test.
        AppFlow.idleUntil(() -> service.isLullabyPlaying(), 10000);
        service.stopSoundMeter();
    }

    @Test
    public void ownBackgroundsComeFromTheGalleryAndTheDefaultSetIsKept() {
        SoundFlow.click(screen, R.id.iv_l_picture);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BackgroundDialog);

        // radio1 chooses own pictures, which enables the first picture slot; tapping that slot
        // asks the gallery for a picture with ACTION_PICK.
        SoundFlow.click(dialog.findViewById(R.id.radio1));
        assertTrue(dialog.findViewById(R.id.iv_back_1).isEnabled());

        SoundFlow.click(dialog.findViewById(R.id.iv_back_1));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Going back to radio0 and confirming closes the dialog and stores the default-background
        // flag as true.
        SoundFlow.click(dialog.findViewById(R.id.radio0));
        SoundFlow.click(dialog.findViewById(R.id.btnPositive));
        assertFalse(dialog.isShowing());
        assertTrue(com.torlevex.support.library.util.PreferenceWrapper.getBoolean(screen, "pf_key_is_set_default_back", false));
    }

    @Test
    public void ownPicturesWithNonePickedAreRefused() {
        // a photo picked earlier in a writer left the pickers' working folder
        new lib.etc.image.lib_imagePath().f_get_imagepath_tmp(screen);

        // With the pickers' folder present but no picture chosen for the player, choosing own
        // pictures and confirming shows err_no_photo and keeps the dialog open.
        SoundFlow.click(screen, R.id.iv_l_picture);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BackgroundDialog);
        SoundFlow.click(dialog.findViewById(R.id.radio1));
        SoundFlow.click(dialog.findViewById(R.id.btnPositive));

        assertEquals(screen.getString(R.string.err_no_photo), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
