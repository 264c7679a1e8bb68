/*
 * Checks that choosing two lullabies from the list, then pressing play and next, makes the running
 * LullabyService play each song's own raw sound. The media info provider records every source a
 * ShadowMediaPlayer is given, so lastPlayed reads the most recent one.
 */
package activity.utility.lullaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.SoundFlow;
import com.torlevex.momsdiary.R;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LullabySongSoundTest {

    /**
     * Every data source handed to the shadow media player, in the order given, filled by the
     * provider the test installs.
     */
    private final List<DataSource> played = new ArrayList<>();

    private DataSource lastPlayed() {
        return played.get(played.size() - 1);
    }

    /**
     * Builds the android.resource URI of a raw id so it compares equal to the source the player
     * received.
     */
    private static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + AppFlow.context().getPackageName() + "/" + id);
    }

    /**
     * Taps a row's toggle, then runs the queued main-looper work so the choice is registered
     * before the next tap.
     */
    private static void tapSong(ListView list, int row) {
        AppFlow.tap(list.getChildAt(row).findViewById(R.id.toggleButton));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoChosenSongsEachPlayTheirOwnSound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        LullabyService service = SoundFlow.running(LullabyService.class);
        Activity_Utility_Jajanga screen = AppFlow.launch(SoundFlow.openFromHomePage("util02"));

        // the first two songs of the list, chosen in turn
        ListView list = screen.findViewById(android.R.id.list);
        tapSong(list, 0);
        tapSong(list, 1);

        AppFlow.tap(screen, R.id.iv_l_play);
        shadowOf(Looper.getMainLooper()).idle();
        // Both chosen songs are in the service's play list and play starts with the first; next
        // then moves to the second.
        assertEquals(2, service.getLullaby().getLullabyPlayList().size());
        assertEquals(raw(R.raw.sleepsong01), lastPlayed());

        AppFlow.tap(screen, R.id.iv_l_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(raw(R.raw.sleepsong02), lastPlayed());
    }
}
