/*
 * A list adapter that shows one row per sound item and plays the items with MediaPlayer. Rows are
 * downloaded tracks, bundled resources, a single recorded clip or a "random" entry. Each item's
 * state string drives both its row icons and its playback: "N" is stopped, "Y" is playing, and "R"
 * is paused by pause() and waiting for f_replay(). Starting or stopping playback first silences
 * the application's lullaby and white-noise services and then reports "mp_start" or "mp_stop"
 * through the callback Message. A track with no local copy is downloaded on a worker thread after
 * the user confirms, and a Handler pushes progress back to a dialog.
 */
package activity.utility.healing;

import activity.utility.sound.Activity_Utility_Record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import lib.etc.Callback_Method;
import lib.file.lib_util_file;
import lib.item.item_utility_sound;
import lib.util.MomsFile;

public class adapter_healing_sound extends BaseAdapter {

    public static final String TAG = "adapter_healing_sound";
    private Activity activity;
    /**
     * The constructor replaces this with the caller's list object, so state and player changes
     * made here are visible to whoever holds that list.
     */
    private ArrayList<item_utility_sound> arItem = new ArrayList<item_utility_sound>();
    private LayoutInflater mInflater;
    /**
     * Holds the play button last bound at each list position, with null for positions that have
     * not been shown yet.
     */
    private ArrayList<ImageButton> mPlayButtons;
    public boolean 				   mFlag_edit = false;
    private Callback_Method callback = null;
    private int mCurrPos;
    /**
     * Name of the private app directory, passed to getPathName2 to locate downloaded files and to
     * MomsFile.moveToPrivateStorage after a download.
     */
    private String mDirnameForDownload = "";
    private String mActivityName = "";

    public adapter_healing_sound(Activity activity, Callback_Method callback, ArrayList<item_utility_sound> items, String dirname){
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arItem = items;
        this.activity = activity;
        this.callback = callback;
        this.mDirnameForDownload = dirname;
        this.mActivityName = activity.getClass().getSimpleName();
    }
    @Override
    public int getCount() {
        return this.arItem.size();
    }

    @Override
    public item_utility_sound getItem(int position) {
        return arItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewgroup) {
        View v = convertView;
        try {
            if(v == null){
                v = mInflater.inflate(R.layout.listview_widget_utility_sound,viewgroup,false);
            }
            ImageButton btn = v.findViewById(R.id.btn_play);

            // The play listener captures pos, so it must be reset on every bind because a recycled
            // row may have belonged to another position.
            findView(v,pos);
            String fullPath = "";
            // The record row always points at the fixed recording path from lib_util_file. Every
            // other row uses the file name at the end of resource_url inside the download
            // directory.
            if (arItem.get(pos).tag.equals("record")) {
                lib_util_file file = new lib_util_file();
                fullPath = file.f_get_path_record_save(activity);
            }
            else {
                String url = arItem.get(pos).resource_url;
                fullPath = getPathName2(activity.getApplicationContext(), url, mDirnameForDownload);
            }

            TextView tv = v.findViewById(R.id.tv_name);
            tv.setText(arItem.get(pos).songName);
            ImageView iv = v.findViewById(R.id.iv_background);
            iv.setImageResource(R.drawable.background_healing_animation);
            // Setting the animation resource again on each bind gives every row a fresh
            // AnimationDrawable, which the branches below either start or replace.
            AnimationDrawable frameAnimation = (AnimationDrawable) iv.getDrawable();

            File file = new File(fullPath);

            // 처음부분
            if ((file.isFile() && file.exists()) || (arItem.get(pos).getFileID() != -1)){
                if (TextUtils.equals("Y", arItem.get(pos).state)){
                    btn.setBackgroundResource(arItem.get(pos).image_play_on);
                    frameAnimation.start();
                }
                else {
                    frameAnimation.stop();
                    iv.setImageResource(R.drawable.icon_bg_2x);
                    btn.setBackgroundResource(arItem.get(pos).image_play_off);
                }
            } else {
                iv.setImageResource(R.drawable.icon_bg);

                btn.setBackgroundResource(arItem.get(pos).image_not_file);
            }

            // 중간부분
            if (arItem.get(pos).tag.equals("random")) {
                for (item_utility_sound item : arItem) {
                    String url = item.resource_url;
                    String path = getPathName2(activity.getApplicationContext(), url, mDirnameForDownload);

                    File f = new File(path);
                    if ((f.isFile() && f.exists()) || (item.getFileID() != -1)){
                        iv.setImageResource(R.drawable.icon_bg);
                        btn.setBackgroundResource(arItem.get(pos).image_play_off);
                        break;
                    }
                    iv.setImageResource(R.drawable.icon_bg);
                    btn.setBackgroundResource(arItem.get(pos).image_not_file);
                }
            }

            // 마이크 버튼
            ImageButton btn_mic = (ImageButton)v.findViewById(R.id.btn_mic);
            // Opens the recorder with request code 100, so the result arrives in the hosting
            // activity's onActivityResult.
            btn_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // 마이크
                        Intent intent = new Intent(activity, Activity_Utility_Record.class);
                        intent.putExtra("title", "2분동안 녹음가능합니다.");
                        activity.startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the row layout the same width on rows without the
            // mic.
            if (arItem.get(pos).tag.equals("record")) {
                btn_mic.setVisibility(View.VISIBLE);
            }
            else {
                btn_mic.setVisibility(View.INVISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Wires the play button for pos and records it in mPlayButtons.
     */
    private void findView(View v, final int pos){
        if(mPlayButtons == null){
            mPlayButtons = new ArrayList<ImageButton>();
        }
        ImageButton btn_play = (ImageButton)v.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    play(pos, false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Pads with nulls so set() cannot go out of range. For example, at size 2 and pos 4, three
        // nulls are added to reach size 5, then index 4 is set.
        while (mPlayButtons.size() <= pos) {
            mPlayButtons.add(null);
        }
        mPlayButtons.set(pos,btn_play);
    }

    /**
     * Toggle used by a single global play button. If any item is "Y", everything is stopped and
     * "mp_stop" is sent. Otherwise a random available item is started. Items in state "R" do not
     * count as playing here.
     */
    public void playWithPlayButton() {
        boolean isPlay = false;
        for (item_utility_sound item : arItem) {
            String curr_state = item.state;
            if (TextUtils.equals(curr_state, "Y")) {
                isPlay = true;
                break;
            }
        }

        if (isPlay) {
            f_all_stop();
            notifyDataSetChanged();

            // 재생 중지 알림
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("act", "mp_stop");
            msg.setData(bundle);
            callback.messageReceived(msg);

            return;
        }

        f_play_random();
    }

    /**
     * Toggles item pos. State "N" starts it, and any other state, including "R", goes to the pause
     * branch and ends as "N".
     */
    private void play(int pos, boolean isRandomPlay) {
        // Stops the app-level sound services first so only this adapter's players are audible.
        MomsDiaryApplication.getInstance().bindAndStopLullabySoundService(activity);
        MomsDiaryApplication.getInstance().bindAndStopWhiteNoiseSoundService(activity);

        mCurrPos = pos;
        try{
            /** 재생 시작할 때 **/
            if (arItem.get(pos).state.equals("N")) {
                if (arItem.get(pos).tag.equals("record")) {
                    // 저장된 녹음파일이 있으면 재생하고, 없으면 마이크
                    lib_util_file file = new lib_util_file();
                    String fullPath = file.f_get_path_record_save(activity);
                    File fd = new File(fullPath);

                    if (fd.isFile() && fd.exists()) {
                        if (arItem.get(pos).mp != null) {
                            arItem.get(pos).mp.release();
                        }
                        arItem.get(pos).mp = new MediaPlayer();
                        arItem.get(pos).mp.setDataSource(new lib_util_file().f_get_path_record_save(activity));
                        arItem.get(pos).mp.prepare();
                        Log.d(TAG, "recoded file prepared...");
                        arItem.get(pos).mp.setLooping(true);
                        arItem.get(pos).mp.start();
                        arItem.get(pos).isPlayingwithMP = true;
                        arItem.get(pos).state = "Y";

                        // 재생 시작 알림
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("act", "mp_start");
                        bundle.putInt("music_number", 7);		//레코드일때 숫자 7
                        msg.setData(bundle);
                        callback.messageReceived(msg);
                    }
                    else {
                        // 마이크
                        Intent intent = new Intent(activity, Activity_Utility_Record.class);
                        intent.putExtra("title", "녹음해주세요");
                        activity.startActivityForResult(intent, 100);
                    }
                }
                else {
                    String fullPath = getPathName2(activity, arItem.get(pos).resource_url, mDirnameForDownload);
                    File file = new File(fullPath);

                    // 저장된 파일이 있거나, 랜덤이거나, 리소스에 파일이 있으면 플레이
                    if ((file.isFile() && file.exists()) || arItem.get(pos).tag.equals("random") || (arItem.get(pos).getFileID() != -1)) {
                        // f_play_check only ever returns "N" or "healing". So the stop below is
                        // skipped only when something is already playing and this item is tagged
                        // "healing", which lets healing tracks play on top of each other. Every
                        // other start stops all players first.
                        String check = f_play_check(pos);
                        if ( !(check.equals("white_noise") && arItem.get(pos).tag.equals("white_noise")) && !(check.equals("healing") && arItem.get(pos).tag.equals("healing")) ){
                            f_all_stop();
                        }

                        // The random row only plays if at least one item is available. By this
                        // point f_all_stop has cleared every "Y", so f_play_random does not bail
                        // out.
                        if (arItem.get(pos).tag.equals("random")) {
                            boolean flag = false;
                            for (item_utility_sound item : arItem) {
                                String url = item.resource_url;
                                String path = getPathName2(activity.getApplicationContext(), url, mDirnameForDownload);

                                File f = new File(path);
                                if ((f.isFile() && f.exists()) || (item.getFileID() != -1)){
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                f_play_random();
                            }
                        } else {
                            // After f_all_stop the player is null and gets created from the
                            // resource id or the file. An existing player survives only in the
                            // healing-layering case, and it is rewound to the start rather than
                            // recreated.
                            if (arItem.get(pos).mp == null) {
                                arItem.get(pos).mp = (arItem.get(pos).getFileID() != -1)
                                        ? MediaPlayer.create(activity, arItem.get(pos).getFileID())
                                        : MediaPlayer.create(activity, Uri.fromFile(file));
                                Log.d(TAG, "media player created...: "+arItem.get(pos).resource_url);
                            } else {
                                arItem.get(pos).mp.seekTo(0);
                            }
                            arItem.get(pos).mp.setLooping(true);
                            arItem.get(pos).mp.start();
                            arItem.get(pos).isPlayingwithMP = true;
                            arItem.get(pos).state = "Y";

                            // 재생 시작 알림
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("act", "mp_start");
                            // For non-record items, music_number is the list position.
                            bundle.putInt("music_number", pos);
                            msg.setData(bundle);
                            callback.messageReceived(msg);
                        }
                    } else {
                        // When there is no local copy, the user is asked to confirm the download.
                        // The file is then fetched toward the fullPath computed above.
                        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                                .setTitle("다운로드")
                                .setMessage("음원을 다운로드합니다.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        init_thread_download(arItem.get(pos).resource_url, fullPath);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
            }
            /** 음악 일시정지 했을때 **/
            else {
                // Pauses without releasing the player and reports "mp_stop". A later start will
                // usually release it anyway through f_all_stop.
                arItem.get(pos).mp.pause();
                arItem.get(pos).state = "N";
                // 재생 중지 알림
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("act", "mp_stop");
                msg.setData(bundle);
                callback.messageReceived(msg);
            }

            // Redraws the rows so their icons match the new states.
            notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        } catch (Throwable t){
        }
    }

    private boolean isWhiteNoise(int pos) {
        return TextUtils.equals("white_noise", arItem.get(pos).tag);
    }

    private boolean isHealing(int pos) {
        return TextUtils.equals("healing", arItem.get(pos).tag);
    }

    /**
     * Builds a list of positions of available items, using the recording path for the record item.
     * If no item is "Y", one of those positions is picked at random and played. Returns the index
     * into that candidate list, not the item position, or -1. For example, if only items 1 and 3
     * are available, the list is [1,3]. nextInt(2)=1 plays item 3 and returns 1. With no
     * candidates, nextInt(0) throws, the error is caught and the method returns -1.
     */
    public int f_play_random() {
        int ret = -1;
        try{
            ArrayList<Integer> list = new ArrayList<Integer>();
            int idx = 0;
            boolean isPlaying = false;

            for (item_utility_sound item : arItem) {
                String fullPath = "";
                if (item.tag.equals("record")) {
                    lib_util_file file = new lib_util_file();
                    fullPath = file.f_get_path_record_save(activity);
                }
                else {
                    String url = item.resource_url;
                    fullPath = getPathName2(activity.getApplicationContext(), url, mDirnameForDownload);
                }

                File file = new File(fullPath);
                if ((file.isFile() && file.exists()) || (item.getFileID() != -1)){
                    list.add(idx);
                }
                idx++;

                // 만약 play중이던 음악이 있다면 실행x
                if (item.state.equals("Y")) {
                    isPlaying = true;
                }
            }
            if (!isPlaying) {
                ret = new Random().nextInt(list.size());
                play(list.get(ret), true);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * Searches circularly for the next playable non-record item. It checks pos+1 to the end, then
     * 0 up to and including pos. With 5 items and pos 3, the order is 4,0,1,2,3, and the first
     * available item is played.
     */
    private void f_play_next(int pos) {
        try {
            // 현재 포지션 다음 부터 다시 체크
            int next = pos + 1;
            for (int i=next; i<arItem.size(); i++) {
                if (!arItem.get(i).tag.equals("record")) {
                    String fullPath = getPathName2(activity.getApplicationContext(), arItem.get(i).resource_url, mDirnameForDownload);
                    File file = new File(fullPath);
                    if ((file.isFile() && file.exists()) || (arItem.get(i).getFileID() != -1)){
                        play(i, false);
                        return;
                    }
                }
            }

            // 0부터 현재 포지션 까지 다시 체크
            for (int i=0; i<next; i++) {
                if (!arItem.get(i).tag.equals("record")) {
                    String fullPath = getPathName2(activity.getApplicationContext(), arItem.get(i).resource_url, mDirnameForDownload);
                    File file = new File(fullPath);
                    if ((file.isFile() && file.exists()) || (arItem.get(i).getFileID() != -1)){
                        play(i, false);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels each item's timer and timerTask, and fully stops and releases both of its players.
     * Every item is set to "N". Because the players are nulled, the next start must create new
     * ones.
     */
    public void f_all_stop(){
        for (item_utility_sound item : arItem) {
            // Only the timer is null-checked, so timerTask is expected to be set whenever timer
            // is.
            if (item.timer != null) {
                item.timer.cancel();
                item.timerTask.cancel();
            }

            if (item.mp != null) {
                item.mp.stop();
                item.mp.reset();
                item.mp.release();
                item.mp = null;
                Log.d(TAG, "media player destroyed...: "+item.resource_url);
            }

            if (item.mp2 != null) {
                item.mp2.stop();
                item.mp2.reset();
                item.mp2.release();
                item.mp2 = null;
            }

            item.state = "N";
        }
    }

    /**
     * The pos argument is ignored. Returns "healing" if any item is "Y", whatever its tag, and
     * otherwise "N". Paused items in state "R" count as not playing.
     */
    private String f_play_check(int pos){
        String ret = "N";
        for (item_utility_sound item : arItem) {
            if (item.state.equals("Y")){
                ret = "healing";
                break;
            }
        }
        return ret;
    }

    public String isPlaying() {
        // 100 is an arbitrary argument, since f_play_check does not read it.
        return f_play_check(100);
    }

    /**
     * Keeps only the last path segment and places it in the app's external Music directory. This
     * is the temporary download target.
     */
    private String f_get_path(String url){
        String[] str = url.split(File.separator);
        String musicName = str[str.length - 1];
        return activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + File.separator + musicName;
    }

    /**
     * Uses the last segment of url as the file name inside the private directory returned by
     * context.getDir(dirname). For example, "a/b/rain.mp3" becomes "<dir>/rain.mp3". If the
     * directory does not exist, "" is returned, which the callers' File checks treat as a missing
     * file.
     */
    public static String getPathName2(Context context, String url, String dirname) {
        String ret = "";

        String[] str = url.split(File.separator);
        String musicName = str[str.length - 1];
        File dirs = context.getDir(dirname, Context.MODE_PRIVATE);
        if (dirs.exists()) {
            ret = new File(dirs.getAbsolutePath()+File.separator+musicName).getAbsolutePath();
        }

        return ret;
    }

    /**
     * Runs the download off the UI thread, showing a horizontal progress dialog.
     */
    private void init_thread_download(final String resource_url, final String path) {
        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage("다운로드중입니다. 잠시만 기다려 주십시오");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);
        pDialog.show();

        // Created on the calling UI thread, so messages from the worker land on the main thread.
        // arg1 0 means done: close the dialog and refresh the rows. Any other arg1 carries a
        // percentage in arg2.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 0)
                {
                    pDialog.dismiss();
                    notifyDataSetChanged();
                }
                else
                {
                    pDialog.setProgress(msg.arg2);
                }
            }
        };

        Thread mThread = new Thread(new Runnable() {		/* 음원 다운로드할 Thread 생성 */
            public void run()
            {
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(resource_url);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();

                    // Gives -1 when the server does not report a length, which the progress
                    // formula below turns into 0.
                    int lenghtOfFile = conexion.getContentLength();

                    input = new BufferedInputStream(url.openStream(),8192);

                    // Writes first into the external Music directory under the same file name as
                    // path, then moves the file afterwards.
                    String fullPath = f_get_path(path);
                    output = new FileOutputStream(fullPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;


                    while ((count = input.read(data)) != -1) {
                        total += count;
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = 1;
                        // total is a long, so total*100 cannot overflow for large files. For
                        // example, 500000 of 2000000 bytes gives 25.
                        msg.arg2 = lenghtOfFile > 0 ? (int)((total*100)/lenghtOfFile) : 0;
                        mHandler.sendMessage(msg);

                        output.write(data, 0, count);
                    }


                    output.flush();
                    output.close();
                    input.close();

                    String[] str = path.split(File.separator);
                    String musicName = str[str.length - 1];

                    // Hands the finished file to MomsFile.moveToPrivateStorage with the download
                    // directory name and the file name.
                    MomsFile.moveToPrivateStorage(activity.getApplicationContext(), mDirnameForDownload, musicName, "", fullPath);

                    Message message = mHandler.obtainMessage();
                    message.arg1 = 0;
                    mHandler.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();
                    MomsFile.closeQuietly(output);
                    MomsFile.closeQuietly(input);
                }
                // Sent on both success and failure, so the dialog always closes and the list
                // refreshes. On success this is a second "done" message.
                mHandler.sendEmptyMessage(0);
            }
        });
        mThread.start();	/* 쓰레드 시작 */
    }

    /**
     * Pauses both players of every playing item and marks it "R". f_replay resumes exactly those
     * items, and other checks treat them as not playing.
     */
    public void pause() {
        for (item_utility_sound item : arItem) {
            if (item.state.equals("Y")) {
                if (item.mp != null) {
                    item.mp.pause();
                }

                if (item.mp2 != null) {
                    item.mp2.pause();
                }

                item.state = "R";
            }
        }
    }

    /**
     * Resumes every "R" item and sets it back to "Y". Items started through play() have
     * isPlayingwithMP set, so their mp player resumes after the app sound services are stopped
     * again. The rest resume mp2.
     */
    public void f_replay(){
        for (item_utility_sound item : arItem) {
            if (item.state.equals("R")) {
                if (item.isPlayingwithMP) {
                    MomsDiaryApplication.getInstance().bindAndStopLullabySoundService(activity);
                    MomsDiaryApplication.getInstance().bindAndStopWhiteNoiseSoundService(activity);

                    if (item.mp != null) {
                        item.mp.start();
                    }
                }
                else {
                    if (item.mp2 != null) {
                        item.mp2.start();
                    }
                }
                item.state = "Y";
            }
        }
    }
}
