package activity.utility.lullaby;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Sound meter for the sleep mode. Reads mono 16-bit PCM from the microphone on its own thread
 * and hands every buffer to the listener, which works out the level (LullabyService,
 * WhiteNoiseService). Needs RECORD_AUDIO; without it nothing is recorded and no frame is sent.
 */
public class SoundMeterInput implements Runnable {

    private static final String TAG = "SoundMeterInput";

    // 녹음 관련
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private SoundMeterListener mListener;
    private AudioRecord mAudioRecord = null;
    private int mBufferSize;
    private Thread mThread = null;
    private volatile boolean isRunning = false;

    public SoundMeterInput(SoundMeterListener listener) {
        mListener = listener;
        mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSize);
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        } catch (Exception e) {
            // No microphone, no permission or a bad buffer size: the meter stays silent.
            e.printStackTrace();
            mAudioRecord = null;
        }
    }

    /**
     * The recorder's state, AudioRecord.RECORDSTATE_STOPPED (1) or RECORDSTATE_RECORDING (3).
     * The services call start() only while it is 1.
     */
    public int isRecoding() {
        if (mAudioRecord == null) {
            return AudioRecord.RECORDSTATE_STOPPED;
        }
        return mAudioRecord.getRecordingState();
    }

    public void start() {
        if (mAudioRecord == null || isRunning) {
            return;
        }
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        isRunning = true;
        mThread = new Thread(this, TAG);
        mThread.start();
    }

    /**
     * Ends the reading thread and frees the microphone. The meter cannot be started again; the
     * services build a new one.
     */
    public void stop() {
        isRunning = false;
        if (mAudioRecord != null) {
            try {
                // Stopping the recorder also ends a read that is waiting for data.
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mThread != null) {
            try {
                mThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    @Override
    public void run() {
        AudioRecord audioRecord = mAudioRecord;
        if (audioRecord == null || mBufferSize <= 0) {
            isRunning = false;
            return;
        }
        short[] buffer = new short[mBufferSize];
        while (isRunning) {
            int read;
            try {
                read = audioRecord.read(buffer, 0, buffer.length);
            } catch (Exception e) {
                // released by stop() while reading
                break;
            }
            // 0 or an error code (negative) ends the loop, so a broken recorder never spins.
            if (read <= 0) {
                Log.w(TAG, "read : " + read);
                break;
            }
            if (!isRunning) {
                break;
            }
            short[] frame = buffer;
            if (read < buffer.length) {
                frame = new short[read];
                System.arraycopy(buffer, 0, frame, 0, read);
            }
            mListener.processAudioFrame(frame);
        }
        isRunning = false;
    }
}
