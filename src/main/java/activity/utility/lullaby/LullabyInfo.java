/*
 * Loads the lullaby catalog from the app database, builds a play list from it and drives a single
 * MediaPlayer through that list for a background service. The constructor runs init, initDbData
 * and initFileData in that order. Together they fill the raw list from the LULLABY_TABLE rows, or
 * seed five default rows when the table is empty, derive the play list from each entry's count,
 * and append the recommended entries that are not yet stored. Playback state lives in the isPause,
 * isPlayListChange and isReset flags plus the static mSongIdx, which startMusic reads to decide
 * between resuming and reloading a track. Each track start is pushed to the service's notification
 * and to its noise timer listener.
 */
package activity.utility.lullaby;

import activity.utility.common.Constant;
import activity.utility.common.DBHandler;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.util.Log;

import com.torlevex.momsdiary.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class LullabyInfo implements MediaPlayer.OnCompletionListener, LullabyChangeListener{

    /**
     * Derived from mLullabyRawList by initDbData, or replaced wholesale by setPlayList; mSongIdx
     * always indexes into this list.
     */
    public ArrayList<LullabyVo> mLullabyPlayList;
    /**
     * Every row of LULLABY_TABLE after initDbData, sorted by list order, plus any recommended
     * entries appended by initFileData.
     */
    public ArrayList<LullabyVo> mLullabyRawList;
    /**
     * Five recommended entries built from string resources by addRecommandLullabyList; they are
     * not read from the database.
     */
    public ArrayList<LullabyVo> mLullabyRecommandList;

    private Context mContext;

    public MainFragment.MessageHandler mMessageHandler;

    public boolean isPause = false;
    public boolean isRandom = false;
    /**
     * Starts true so the first startMusic call loads a data source instead of resuming a player
     * that has none.
     */
    public boolean isPlayListChange = true;
    /**
     * Set by every setNextSongPos call, which forces startMusic to load the newly selected track
     * even while paused.
     */
    public boolean isReset = true;
    /**
     * Static, so the playing position is shared by every instance and survives a new LullabyInfo
     * being created.
     */
    public static int mSongIdx = 0;

    private MediaPlayer mMediaPlayer = null;
    private LullabyService mLullabyService;

    /**
     * Order matters: initDbData must build the raw list before initFileData, which compares
     * against it and sizes new list orders from it.
     */
    public LullabyInfo(Context context, LullabyService lullabyService){
        this.mContext = context;
        this.mLullabyService = lullabyService;
        init();
        initDbData();
        initFileData();
    }

    public void setHandler(MainFragment.MessageHandler handler){
        this.mMessageHandler = handler;
    }

    /**
     * initDbData creates these lists and the recommended entries again, so in the constructor this
     * state is immediately replaced.
     */
    public void init(){
        mLullabyRawList = new ArrayList<LullabyVo>();
        mLullabyPlayList = new ArrayList<LullabyVo>();
        mLullabyRecommandList = new ArrayList<LullabyVo>();
        addRecommandLullabyList();
    }

    /**
     * Checks each recommended entry against the files in app storage. The first one that has no
     * stored file triggers a full cleanup, and the loop then stops. Entries whose file exists are
     * skipped with the labelled continue.
     */
    public void initDBDel(){

        DBHandler dbHandler = new DBHandler(mContext);

        recommandLoop:
        for (int i=0; i<mLullabyRecommandList.size(); i++){


            // Re-fetched on every outer pass; with a null result the file deletions are skipped,
            // but the database rows are still removed below.
            String[] fileList=mContext.getApplicationContext().fileList(); //앱으로 저장된 파일 list 요청

            if (fileList !=null ){


                for(int j=0; j<fileList.length; j++) {
                    if (fileList[j].equals(mLullabyRecommandList.get(i).getFileName())) {
                        continue recommandLoop;
                    }
                }

                // Removes all five recommended files, not just the missing one, so the set is
                // discarded together.
                mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_1));
                mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_2));
                mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_3));
                mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_4));
                mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_5));

            }

            // 저장되지 않은 추천 자장가가 있으면 추천 자장가를 DB에서 모두 지운다.
            for (int j=0; j<mLullabyRecommandList.size(); j++){
                String whereClause = LullabyTable.COL_FILE_NAME + "=?";
                String[] whereArgs = {mLullabyRecommandList.get(j).getFileName()};

                dbHandler.delete(LullabyTable.TABLE_NAME, whereClause, whereArgs);
            }

            // Only the in-memory raw list is cleared; the play list and recommended list keep
            // their entries.
            mLullabyRawList.clear();
            break;

        }

        dbHandler.close();

    }


    /**
     * DB에서 자장가 목록을 가져와서 리스트에 넣는 함수.
     */
    public void initDbData(){

        // Starts from fresh lists, so calling this again reloads everything from the database
        // rather than appending.
        mLullabyRawList = new ArrayList<LullabyVo>();
        mLullabyPlayList = new ArrayList<LullabyVo>();
        mLullabyRecommandList = new ArrayList<LullabyVo>();
        addRecommandLullabyList();

        DBHandler dbHandler = new DBHandler(mContext);



        Cursor cursor = dbHandler.select("SELECT * FROM LULLABY_TABLE");

        // An empty table is seeded with the five default lullabies. Each gets count 0, so none of
        // them lands in the play list until a count is set.
        if(cursor.getCount() == 0){

            LullabyVo lullabyVo1 = new LullabyVo();
            LullabyVo lullabyVo2 = new LullabyVo();
            LullabyVo lullabyVo3 = new LullabyVo();
            LullabyVo lullabyVo4 = new LullabyVo();
            LullabyVo lullabyVo5 = new LullabyVo();

            lullabyVo1.setFileName(mContext.getResources().getString(R.string.music_info_file_name_1));
            lullabyVo2.setFileName(mContext.getResources().getString(R.string.music_info_file_name_2));
            lullabyVo3.setFileName(mContext.getResources().getString(R.string.music_info_file_name_3));
            lullabyVo4.setFileName(mContext.getResources().getString(R.string.music_info_file_name_4));
            lullabyVo5.setFileName(mContext.getResources().getString(R.string.music_info_file_name_5));


            lullabyVo1.setTitle(mContext.getResources().getString(R.string.music_info_title_1));
            lullabyVo2.setTitle(mContext.getResources().getString(R.string.music_info_title_2));
            lullabyVo3.setTitle(mContext.getResources().getString(R.string.music_info_title_3));
            lullabyVo4.setTitle(mContext.getResources().getString(R.string.music_info_title_4));
            lullabyVo5.setTitle(mContext.getResources().getString(R.string.music_info_title_5));

            lullabyVo1.setAlbumTitle(mContext.getResources().getString(R.string.music_info_auther_1));
            lullabyVo2.setAlbumTitle(mContext.getResources().getString(R.string.music_info_auther_2));
            lullabyVo3.setAlbumTitle(mContext.getResources().getString(R.string.music_info_auther_3));
            lullabyVo4.setAlbumTitle(mContext.getResources().getString(R.string.music_info_auther_4));
            lullabyVo5.setAlbumTitle(mContext.getResources().getString(R.string.music_info_auther_5));

            lullabyVo1.setCount(0);
            lullabyVo2.setCount(0);
            lullabyVo3.setCount(0);
            lullabyVo4.setCount(0);
            lullabyVo5.setCount(0);

            lullabyVo1.setListOrder(1);
            lullabyVo2.setListOrder(2);
            lullabyVo3.setListOrder(3);
            lullabyVo4.setListOrder(4);
            lullabyVo5.setListOrder(5);

            lullabyVo1.setIsFile(false);
            lullabyVo2.setIsFile(false);
            lullabyVo3.setIsFile(false);
            lullabyVo4.setIsFile(false);
            lullabyVo5.setIsFile(false);

            mLullabyRawList.add(lullabyVo1);
            mLullabyRawList.add(lullabyVo2);
            mLullabyRawList.add(lullabyVo3);
            mLullabyRawList.add(lullabyVo4);
            mLullabyRawList.add(lullabyVo5);

            // Inserted only after the list is filled; rows and list entries carry the same list
            // orders 1 to 5.
            dbHandler.insert("LULLABY_TABLE", lullabyVo1.getContentValue());
            dbHandler.insert("LULLABY_TABLE", lullabyVo2.getContentValue());
            dbHandler.insert("LULLABY_TABLE", lullabyVo3.getContentValue());
            dbHandler.insert("LULLABY_TABLE", lullabyVo4.getContentValue());
            dbHandler.insert("LULLABY_TABLE", lullabyVo5.getContentValue());

        }else{
            while (cursor.moveToNext()){
                String title = cursor.getString(cursor.getColumnIndex(LullabyTable.COL_TITLE));
                String albumTitle = cursor.getString(cursor.getColumnIndex(LullabyTable.COL_ALBUM_TITLE));
                String fileName = cursor.getString(cursor.getColumnIndex(LullabyTable.COL_FILE_NAME));
                // Boolean.valueOf yields true only for "true" in any letter case; null or any
                // other text gives false.
                String strIsChecked = cursor.getString(cursor.getColumnIndex(LullabyTable.COL_IS_CHECKED));
                int count = cursor.getInt(cursor.getColumnIndex(LullabyTable.COL_COUNT));
                int listOrder = cursor.getInt(cursor.getColumnIndex(LullabyTable.COL_LIST_ORDER));
                String isFile = cursor.getString(cursor.getColumnIndex(LullabyTable.COL_IS_FILE));

                LullabyVo vo = new LullabyVo();
                vo.setTitle(title);
                vo.setAlbumTitle(albumTitle);
                vo.setFileName(fileName);
                vo.setIsChecked(Boolean.valueOf(strIsChecked));
                vo.setCount(count);
                vo.setListOrder(listOrder);
                // The file flag is compared as the text "1", so any other stored value, including
                // null, is treated as a bundled raw resource.
                if("1".equals(isFile)){
                    vo.setIsFile(true);
                }else{
                    vo.setIsFile(false);
                }

                mLullabyRawList.add(vo);

            }
            // Database row order is not relied on; entries are reordered by list order ascending.
            Collections.sort(mLullabyRawList, myComparator);
        }

        cursor.close();
        dbHandler.close();

        // The count acts as a 1-based position in the play list, and 0 means excluded. With raw
        // counts [0, 2, 1] the maximum is 2. Pass i=0 adds the entry with count 1 and pass i=1
        // adds the one with count 2, giving [third, second].
        int maxCount = getMaxMusicCount();

        for(int i=0; i<maxCount; i++){

            for(int j=0; j<mLullabyRawList.size(); j++){
                if(i+1 == mLullabyRawList.get(j).getCount()){
                    // Adds the same objects held in the raw list, so changes to an entry show in
                    // both lists. Two entries with the same count are added in raw list order.
                    mLullabyPlayList.add(mLullabyRawList.get(j));
                }

            }
        }

        // The player exists only after this method runs, so isPlaying, pauseMusic and seekTo
        // depend on the constructor having completed.
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Adds a recommended entry to the database and raw list only when its file name is one of the
     * five names below and no row with that name exists yet.
     */
    public void initFileData() {


        DBHandler dbHandler = new DBHandler(mContext);


        //추천 자장가 중 DB에 같은 파일 이름을 가진 자장가가 이미 있으면 다시 DB에 넣지 않는다
        for (int j = 0; j < mLullabyRecommandList.size(); j++) {
            // The name array is rebuilt on each outer pass; a match is found at most once per
            // entry because of the break below.
            String fileName[] = {"sleepsong_s01.ogg", "sleepsong_s02.ogg",
                    "sleepsong_s03.ogg", "sleepsong_s04.ogg", "sleepsong_s05.ogg"};


            for(int i = 0 ; i<fileName.length ; i++){
                if(fileName[i].equals(mLullabyRecommandList.get(j).getFileName())){


                    //DB에 해당 파일 이름의 자장가가 없을 때만 추가한다
                    String compareDB_String = "SELECT * FROM LULLABY_TABLE WHERE " +
                            LullabyTable.COL_FILE_NAME + "='" +
                            mLullabyRecommandList.get(j).getFileName()+"'";
                    Cursor compareDB_Cursor = dbHandler.select(compareDB_String);


                    if (compareDB_Cursor.getCount() == 0){
                        LullabyVo vo = new LullabyVo();

                        vo.setTitle(mLullabyRecommandList.get(j).getTitle());
                        vo.setAlbumTitle(mLullabyRecommandList.get(j).getAlbumTitle());
                        vo.setFileName(mLullabyRecommandList.get(j).getFileName());
                        vo.setIsChecked(false);
                        // Count 0 keeps newly added recommended entries out of the play list built
                        // earlier in initDbData.
                        vo.setCount(0);
                        // Appends after the current entries. With 5 raw entries the first added
                        // one gets order 6 and the next gets 7, because the raw list grows each
                        // time.
                        vo.setListOrder(mLullabyRawList.size()+1);
                        vo.setIsFile(false);
                        dbHandler.insert("LULLABY_TABLE", vo.getContentValue());
                        mLullabyRawList.add(vo);

                    }

                    compareDB_Cursor.close();

                    break;

                }
            }

        }

        dbHandler.close();

    }

    /**
     * Builds the five recommended entries from resources with count 0, list orders 1 to 5, and the
     * file flag false, so they play from bundled raw resources.
     */
    public void addRecommandLullabyList(){

        LullabyVo lullabyVo1 = new LullabyVo();
        LullabyVo lullabyVo2 = new LullabyVo();
        LullabyVo lullabyVo3 = new LullabyVo();
        LullabyVo lullabyVo4 = new LullabyVo();
        LullabyVo lullabyVo5 = new LullabyVo();

        lullabyVo1.setFileName(mContext.getResources().getString(R.string.music_re_info_file_name_1));
        lullabyVo2.setFileName(mContext.getResources().getString(R.string.music_re_info_file_name_2));
        lullabyVo3.setFileName(mContext.getResources().getString(R.string.music_re_info_file_name_3));
        lullabyVo4.setFileName(mContext.getResources().getString(R.string.music_re_info_file_name_4));
        lullabyVo5.setFileName(mContext.getResources().getString(R.string.music_re_info_file_name_5));


        lullabyVo1.setTitle(mContext.getResources().getString(R.string.music_re_info_title_1));
        lullabyVo2.setTitle(mContext.getResources().getString(R.string.music_re_info_title_2));
        lullabyVo3.setTitle(mContext.getResources().getString(R.string.music_re_info_title_3));
        lullabyVo4.setTitle(mContext.getResources().getString(R.string.music_re_info_title_4));
        lullabyVo5.setTitle(mContext.getResources().getString(R.string.music_re_info_title_5));

        lullabyVo1.setAlbumTitle(mContext.getResources().getString(R.string.music_re_info_auther_1));
        lullabyVo2.setAlbumTitle(mContext.getResources().getString(R.string.music_re_info_auther_2));
        lullabyVo3.setAlbumTitle(mContext.getResources().getString(R.string.music_re_info_auther_3));
        lullabyVo4.setAlbumTitle(mContext.getResources().getString(R.string.music_re_info_auther_4));
        lullabyVo5.setAlbumTitle(mContext.getResources().getString(R.string.music_re_info_auther_5));

        lullabyVo1.setCount(0);
        lullabyVo2.setCount(0);
        lullabyVo3.setCount(0);
        lullabyVo4.setCount(0);
        lullabyVo5.setCount(0);

        lullabyVo1.setListOrder(1);
        lullabyVo2.setListOrder(2);
        lullabyVo3.setListOrder(3);
        lullabyVo4.setListOrder(4);
        lullabyVo5.setListOrder(5);

        lullabyVo1.setIsFile(false);
        lullabyVo2.setIsFile(false);
        lullabyVo3.setIsFile(false);
        lullabyVo4.setIsFile(false);
        lullabyVo5.setIsFile(false);

        mLullabyRecommandList.add(lullabyVo1);
        mLullabyRecommandList.add(lullabyVo2);
        mLullabyRecommandList.add(lullabyVo3);
        mLullabyRecommandList.add(lullabyVo4);
        mLullabyRecommandList.add(lullabyVo5);
    }

    /**
     * Orders entries by ascending list order, so order 1 comes first; used only on rows loaded
     * from the database.
     */
    private static final Comparator<LullabyVo> myComparator = new Comparator<LullabyVo>() {
        @Override
        public int compare(LullabyVo object1, LullabyVo object2) {

            return Integer.valueOf(object1.getListOrder()).compareTo(object2.getListOrder());
        }
    };

    /**
     * Returns 0 for an empty list or when all counts are 0, and initDbData then adds nothing to
     * the play list.
     */
    public int getMaxMusicCount() {

        int maxCount = 0;

        for(int i=0; i<mLullabyRawList.size(); i++){

            int count = mLullabyRawList.get(i).getCount();

            if(count > maxCount){
                maxCount = count;
            }
        }

        return maxCount;
    }

    public boolean getRandomMode(){
        return isRandom;
    }

    public void setRandomMode(boolean isRandom){
        this.isRandom = isRandom;
    }

    public int getPlayingSongIdx(){
        return mSongIdx;
    }

    /**
     * Requires the player created in initDbData; a paused player reports false.
     */
    public boolean isPlaying(){
        return mMediaPlayer.isPlaying();
    }

    /**
     * Marks the list as changed so the next startMusic reloads a track instead of resuming. An
     * index past the new end is reset to 0; for example, index 4 with a 3-item list becomes 0. An
     * index still in range is kept even if it now points at a different song.
     */
    public void setPlayList(ArrayList<LullabyVo> list){
        this.mLullabyPlayList = list;
        this.isPlayListChange = true;

        if(mSongIdx+1 > list.size()){
            mSongIdx=0;
        }
    }

    /**
     * Throws if the play list is empty, since index 0 does not exist then.
     */
    public LullabyVo getPlayingLullaby(){
        return mLullabyPlayList.get(mSongIdx);
    }

    /**
     * Reports 0 while paused or stopped, not the track length. The value is truncated to whole
     * seconds, so 125400 ms gives 125.
     */
    public int getDuration(){
        int retSec = 0;

        if(mMediaPlayer.isPlaying()){
            retSec = mMediaPlayer.getDuration()/1000;
        }

        return retSec;
    }

    /**
     * Same rule as getDuration: 0 unless playing, truncated to seconds.
     */
    public int getCurrentPos(){
        int retSec = 0;

        if(mMediaPlayer.isPlaying()){
            retSec = mMediaPlayer.getCurrentPosition()/1000;
        }

        return retSec;
    }

    public void startMusic() {

        try {

            // Nothing plays from an empty list; without this return, the get calls below would
            // throw.
            if(mLullabyPlayList.size() == 0) return;

            //일시 정지한 음악이 아닐때
            if (!isPause || isPlayListChange || isReset) {

                isPause = false;
                isPlayListChange = false;
                isReset = false;

                // Returns the existing player to its idle state so it can take a new data source.
                mMediaPlayer.reset();

                if(mLullabyPlayList.get(mSongIdx).getIsFile()){
                    // Stored tracks are read from the app's private file storage by file name.
                    FileInputStream fis = mContext.openFileInput(mLullabyPlayList.get(mSongIdx).getFileName());
                    try {
                        mMediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        // Closing the stream after setDataSource has taken the descriptor keeps it
                        // from leaking if setDataSource throws.
                        fis.close();
                    }
                    mMediaPlayer.prepare();
                }else{
                    String fileName = mLullabyPlayList.get(mSongIdx).getFileName();
                    // MediaPlayer.create returns a new, already prepared player that replaces the
                    // field, so no prepare() is called here. The old player is released first.
                    mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(
                            mContext, getLullabyRawId(fileName));
                }

            }

            // Set again on every start, because the raw resource branch replaces the player object
            // and the new one has no listener.
            mMediaPlayer.setOnCompletionListener(this);

            mMediaPlayer.start();



            // The notification shows the title and album title of the track at the current index.
            String title = mLullabyPlayList.get(mSongIdx).getTitle();
            String msg = mLullabyPlayList.get(mSongIdx).getAlbumTitle();

            mLullabyService.mNotification.contentView.setTextViewText(R.id.tvTitle, title);
            mLullabyService.mNotification.contentView.setTextViewText(R.id.tvMsg, msg);

            mLullabyService.mNotificationManager.notify(Constant.NOTIFICATION_LULLABY_ID, mLullabyService.mNotification);
            mLullabyService.mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_PLAYING_TITLE, 0, 0);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps known bundled file names to raw resource ids. Any unknown name falls back to
     * sleepsong_s05.
     */
    public int getLullabyRawId(String fileName){

        int id = R.raw.sleepsong_s05;

        if(fileName.equals("sleepsong01.ogg")){
            id = R.raw.sleepsong01;
        }else if(fileName.equals("sleepsong02.ogg")){
            id = R.raw.sleepsong02;
        }else if(fileName.equals("sleepsong03.ogg")){
            id = R.raw.sleepsong03;
        }else if(fileName.equals("sleepsong04.ogg")){
            id = R.raw.sleepsong04;
        }else if(fileName.equals("sleepsong05.ogg")){
            id = R.raw.sleepsong05;
        }else if(fileName.equals("sleepsong_s01.ogg")){
            id = R.raw.sleepsong_s01;
        }else if(fileName.equals("sleepsong_s02.ogg")){
            id = R.raw.sleepsong_s02;
        }else if(fileName.equals("sleepsong_s03.ogg")){
            id = R.raw.sleepsong_s03;
        }else if(fileName.equals("sleepsong_s04.ogg")){
            id = R.raw.sleepsong_s04;
        }else if(fileName.equals("sleepsong_s05.ogg")){
            id = R.raw.sleepsong_s05;
        }

        return id;
    }

    /**
     * Sets isPause so that the next startMusic resumes from the same position, unless a list or
     * song change forces a reload first.
     */
    public void pauseMusic(){
        mMediaPlayer.pause();
        isPause = true;

        // Tells the service listener that sound stopped, as the counterpart of the playing message
        // sent by startMusic.
        mLullabyService.mNoiseTimerListener.onNoisePlaying(Constant.MSG_SOUND_RESET, 0, 0);
    }

    public void beforePlay(){
        setNextSongPos(Constant.LULLABY_POS_BEFORE);
        startMusic();
    }

    public void nextPlay(){
        setNextSongPos(Constant.LULLABY_POS_NEXT);
        startMusic();
    }

    // mode 401: 이전 곡, 400: 다음 곡
    public void setNextSongPos(int mode){
        isReset = true;

        if (mLullabyPlayList.size() == 0) {
            mSongIdx = 0;
            return;
        }

        if (isRandom) {
            Random random = new Random();
            // Seeded from the clock, so two calls within the same millisecond produce the same
            // index.
            random.setSeed(System.currentTimeMillis());
            // Random mode can pick the same index again. An empty play list is handled above.
            mSongIdx = random.nextInt(mLullabyPlayList.size());

        } else {
            if (mode == Constant.LULLABY_POS_BEFORE) {

                // Wraps around. Going back from index 0 in a 4-item list lands on 3, and going
                // forward from 3 returns to 0.
                if (--mSongIdx < 0)
                    mSongIdx = mLullabyPlayList.size() - 1;

            } else if (mode == Constant.LULLABY_POS_NEXT) {

                if (++mSongIdx >= mLullabyPlayList.size())
                    mSongIdx = 0;
            }
        }


        Log.d("test", "setNextSongPos : "+mode + " : mSongIdx : "+mSongIdx);
    }

    /**
     * Takes seconds, as returned by getCurrentPos, and converts them to milliseconds for the
     * player.
     */
    public void seekTo(int sec) {
        mMediaPlayer.seekTo(sec*1000);
    }

    public ArrayList<LullabyVo> getLullabyRawList(){
        return mLullabyRawList;
    }
    public ArrayList<LullabyVo> getLullabyPlayList(){
        return mLullabyPlayList;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        setNextSongPos(Constant.LULLABY_POS_NEXT);
        startMusic();
    }

    @Override
    public void onLullabyChackChange(ArrayList<LullabyVo> list) {
        setPlayList(list);
    }

    public ArrayList<LullabyVo> getLullabyRecommandList(){
        return mLullabyRecommandList;
    }

}
