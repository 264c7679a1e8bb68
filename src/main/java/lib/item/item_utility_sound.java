/*
 * Groups state for one sound: a caller-supplied MediaPlayer mp, an optional mp2, a file id, three
 * image ids, a position and duration pair per player, and a Timer with its task. The constructor
 * sets only tag, the image ids, resource_url, mp and state; every other field keeps its declared
 * default until a caller assigns it.
 */
package lib.item;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class item_utility_sound
{
    public MediaPlayer mp;
    public MediaPlayer mp2 = null;
    /**
     * Starts at -1 and changes only through setFileID, so getFileID returns -1 until that call.
     */
    private int mFileID = -1;

    public String state;

    public String dirName = "";
    public String fileName = "";
    public String songName = "";
    public String tag;

    public int image_not_file;
    public int image_play_off;
    public int image_play_on;
    public String resource_url;

    public int currPosition;                            //현재 위치
    public int fullDuration;                            //뮤직 파일의 전체 time
    public boolean isPlayingwithMP;

    /**
     * Second position and duration pair, kept apart from the first so each player's progress is
     * tracked on its own.
     */
    public int currPosition2;                            //현재 위치
    public int fullDuration2;                            //뮤직 파일의 전체 time
    /**
     * Both stay null after construction; nothing here creates, schedules or cancels them.
     */
    public Timer timer;
    public TimerTask timerTask;

    public item_utility_sound(String tag, int image_not_file, int image_play_off, int image_play_on, String resource_url, MediaPlayer mp, String state)
    {
        this.tag = tag;
        this.image_not_file = image_not_file;
        this.image_play_off = image_play_off;
        this.image_play_on = image_play_on;
        this.resource_url = resource_url;
        this.mp = mp;
        this.state = state;
    }

    public void setFileID(int fileID)
    {
        this.mFileID = fileID;
    }

    public int getFileID()
    {
        return this.mFileID;
    }
}
