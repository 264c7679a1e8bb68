/*
 * Tests the white-noise screen against a running WhiteNoiseService. The setup opens the screen
 * from a home-page target and keeps the service instance, so the tests can ask it directly which
 * noise types are playing. The first test mixes two noises, picks a timer from its dialog, sets
 * the volume and stops everything with the play button. The second records a clip in
 * RecordActivity, returns it to the screen as a result and plays it as noise type 307.
 */
package activity.utility.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import activity.utility.common.lib_dir_utils;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.sound.SoundFlow;
import com.torlevex.momsdiary.R;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WhiteNoisePlayerTest {

    private WhiteNoiseService service;
    private Activity_Utility_White_Noise screen;

    @Before
    public void openFromHomePage() {
        SoundFlow.soundsPlayable();
        // The service instance is kept so the tests can query its playing state instead of
        // inferring it from the screen.
        service = SoundFlow.running(WhiteNoiseService.class);
        // The home page's util03 target must resolve to the white-noise screen.
        Intent open = SoundFlow.openFromHomePage("util03");
        assertEquals(Activity_Utility_White_Noise.class.getName(), open.getComponent().getClassName());
        screen = AppFlow.launch(open);
    }

    private boolean playing(int noise) {
        // Both checks matter: the returned info must be for the noise asked about and must report
        // that it is playing.
        WhiteNoiseInfo info = service.isNoisePlaying(noise);
        return info.getNoiseType() == noise && info.isPlaying();
    }

    @Test
    public void noisesMixWithTheChosenTimerAndStopTogether() {
        SoundFlow.click(screen, R.id.iv_noise_vinyl_bag);
        SoundFlow.click(screen, R.id.iv_noise_shower);
        assertEquals(2, service.playingNoiseCount());
        assertTrue(playing(300));
        assertTrue(playing(301));
        // Playing noises put the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // timer: the second entry, 5 minutes
        SoundFlow.click(screen, R.id.iv_n_timer);
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof WhiteNoiseTimerDialog);
        ((ListView) timer.findViewById(R.id.listView1)).setItemChecked(1, true);
        SoundFlow.click(timer.findViewById(R.id.btnPositive));
        // the service's timer ticks on its own thread in real time: a tick of the old 30 minutes may still be on its way
        TextView time = screen.findViewById(R.id.tv_noise_play_time);
        // Accepts 05:00 or any time from 04:50 to 04:59, since the timer runs in real time and may
        // already have ticked.
        AppFlow.idleUntil(() -> time.getText().toString().matches("0(5:00|4:5\\d)"), 5000);

        // volume
        SeekBar volume = screen.findViewById(R.id.seekbar_volume);
        volume.setProgress(3);
        // The seek bar's progress is applied to the music stream volume, so progress 3 must read
        // back as volume 3.
        assertEquals(3, ((AudioManager) screen.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));

        SoundFlow.click(screen, R.id.iv_n_play);
        // The play button stops all noises at once, and their icons lose the selected state.
        assertFalse(service.isNoisePlaying());
        assertFalse(screen.findViewById(R.id.iv_noise_vinyl_bag).isSelected());
    }

    @Test
    public void anOwnRecordingBecomesTheEighthNoise() throws Exception {
        // Granted before the tap, so the record screen opens without a permission prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        SoundFlow.click(screen, R.id.iv_monkey_record);
        Intent recordIntent = AppFlow.nextStarted(screen);
        assertEquals(RecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        RecordActivity record = AppFlow.launch(recordIntent);

        SoundFlow.click(record, R.id.btn_right); // record
        // the microphone's take, as the recorder writes it
        try (FileOutputStream out = new FileOutputStream(lib_dir_utils.getTempNoise(record))) {
            out.write(new byte[64]);
        }
        // Idles the main looper three seconds of recording time before stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SoundFlow.click(record, R.id.btn_right); // stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // btnPositive saves the take and opens a confirming dialog, whose positive button finishes
        // the record screen.
        SoundFlow.click(record, R.id.btnPositive);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        AppFlow.tap(saved.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        assertEquals("mic_complete", result.getStringExtra("act"));
        // After saving, the recorded-noise file must exist for the screen to play it.
        assertTrue(new File(lib_dir_utils.getRecodeNoise(record)).isFile());

        // Hands the record screen's result back to the intent that started it, as the system would
        // when RecordActivity finishes.
        shadowOf(screen).receiveResult(recordIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        SoundFlow.click(screen, R.id.iv_noise_recoded_sound);
        assertTrue(playing(307));
    }
}
