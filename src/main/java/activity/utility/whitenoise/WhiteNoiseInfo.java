/*
 * Wraps one looping MediaPlayer for a single named noise, loaded from a raw resource or a file
 * path, and records its play type and a last-played flag. play and stop start or pause that player
 * and then refresh the owning WhiteNoiseService's shared notification. The notification is
 * reposted only while the service reports at least one noise playing. Without a loaded player,
 * play and stop do nothing beyond the timer cancel, and isPlaying returns false.
 */
package activity.utility.whitenoise;

import activity.utility.common.lib_dir_utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class WhiteNoiseInfo {

    /**
     * Null until a setNoise call loads one; play, stop and isPlaying each check it before use.
     */
    private MediaPlayer mMediaPlayer = null;
    private WhiteNoiseService mNoiseService;
    private Context mContext;
    private int mNoiseType;
    private Timer mTimer;

    /**
     * Changed only through setLastPlayed, and read here only by its getter.
     */
    private boolean isLastPlayed = false;
    private String mNoiseName;

    public WhiteNoiseInfo(Context context, WhiteNoiseService player, String name) {
        this.mContext = context;
        this.mNoiseService = player;

        this.mNoiseName = name;
    }

    String getNoiseName() {
        return mNoiseName;
    }

    /**
     * Builds the player from a raw resource id, loops it, and replaces any player from an earlier
     * call.
     */
    public void setNoise(int playType, int id) {
        mMediaPlayer = MediaPlayer.create(mContext, id);
        mMediaPlayer.setLooping(true);
        mNoiseType = playType;
    }

    /**
     * prepare() runs synchronously. Failures are printed and leave no player, and mNoiseType is set either way.
     */
    public void setNoise(int playType, String path) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
        } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mNoiseType = playType;
    }

    public int getNoiseType() {
        return mNoiseType;
    }

    public boolean isLastPlayed() {
        return isLastPlayed;
    }

    /**
     * Checks only that a file exists at the recording path from lib_dir_utils; nothing is loaded.
     */
    public boolean isRecodeFileExist() {
        File file = new File(lib_dir_utils.getRecodeNoise(mContext));
        return file.exists();
    }

    public void setLastPlayed(boolean isLastPlayed) {
        this.isLastPlayed = isLastPlayed;
    }

    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        refrashNoti();
    }

    /**
     * mTimer is cancelled when set, even if no player is loaded. pause keeps the position, so a
     * later play resumes from it.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        refrashNoti();
    }

    /**
     * Sets the service's song name only while it is still null, so the first noise to play or stop
     * names it. The title and message are set and reposted under NOTIFICATION_NOISE_ID only when
     * playingNoiseCount is nonzero; after the last pause, the posted notification is not changed.
     */
    private void refrashNoti() {
        if (mNoiseService.mNoiseSongName == null) {
            mNoiseService.mNoiseSongName = mNoiseName;
        }
        if (mNoiseService.playingNoiseCount() != 0) {
            mNoiseService.mNotification.contentView.setTextViewText(R.id.tvTitle, "맘스다이어리 백색소음이 재생 중입니다.");
            mNoiseService.mNotification.contentView.setTextViewText(R.id.tvMsg, "여기를 누르시면 앱으로 바로 이동됩니다.");
            mNoiseService.mNotificationManager.notify(Constant.NOTIFICATION_NOISE_ID, mNoiseService.mNotification);
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

}
