/*
 * Keeps the lullaby catalogue and plays it through one MediaPlayer for the white-noise service.
 * The constructor syncs a database table with bundled songs and with recommended files found on
 * storage. It then builds the raw list sorted by list order and derives the play list from each
 * entry's count. startMusic, pauseMusic and the step methods share the static song index and the
 * isPause, isPlayListChange and isReset flags, which decide whether the next start reloads a track
 * or resumes the paused one. Each start updates the service notification and calls its timer
 * listener, and each completion advances to the next song.
 */
package activity.utility.whitenoise;

import activity.utility.common.DBHandler;
import activity.utility.common.lib_dir_utils;
import activity.utility.lullaby.LullabyTable;
import activity.utility.lullaby.LullabyVo;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.util.Log;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class LullabyInfo implements MediaPlayer.OnCompletionListener, LullabyChangeListener{
	private Context mContext;
	
	/**
	 * Set by pauseMusic and cleared on reload; while true, and with neither other flag set,
	 * startMusic resumes the paused player instead of reloading.
	 */
	public boolean isPause = false;
	/**
	 * When true, setNextSongPos picks a random index instead of stepping.
	 */
	public boolean isRandom = false;
	/**
	 * Set by setPlayList so the next startMusic reloads the track at the index even after a pause;
	 * that reload clears it.
	 */
	public boolean isPlayListChange = true;
	/**
	 * Set by setNextSongPos so a step always loads the new track, even while paused; startMusic's
	 * reload clears it.
	 */
	public boolean isReset = true;
	
	/**
	 * Static, so the position is shared by every instance and survives a new LullabyInfo. Apart
	 * from stepping, setPlayList and onLullabyChackChange bring it back into range.
	 */
	public static int mSongIdx = 0;
	
	/**
	 * Created at the end of initDbData; startMusic releases and replaces it whenever a bundled
	 * song is loaded.
	 */
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * Every known song, sorted by list order after a database load; recommended files added by
	 * initFileData are appended at the end.
	 */
	public ArrayList<LullabyVo> mLullabyRawList;
	/**
	 * Songs to play, ordered by ascending count, with count 0 entries left out; setPlayList and
	 * onLullabyChackChange replace it.
	 */
	public ArrayList<LullabyVo> mLullabyPlayList;
	/**
	 * The five recommended songs from string resources, each expected as a file in the music
	 * directory.
	 */
	public ArrayList<LullabyVo> mLullabyRecommandList;
	
	private WhiteNoiseService mNoiseService;
	/**
	 * The order matters: init must fill the recommended list before initDBDel and initFileData
	 * read it. initDBDel removes rows before initDbData loads them. initFileData runs last because
	 * it numbers new entries from the raw list size that initDbData produced.
	 */
	@SuppressWarnings("deprecation")
	public LullabyInfo(Context mContext, WhiteNoiseService service){
		this.mContext = mContext;
		mNoiseService = service;
		init();
		//DB리스트 사용자가 파일을 삭제했을떄 삭제
		initDBDel();
		//로컬 음악정보 기본뮤직만 세팅상태
		initDbData();
		//추천리스트 로컬파일 체크후 추가
		initFileData();
	}
	
	/**
	 * Creates empty lists and fills the recommended list.
	 */
	public void init() {
		mLullabyRawList = new ArrayList<LullabyVo>();
		mLullabyPlayList = new ArrayList<LullabyVo>();
		mLullabyRecommandList = new ArrayList<LullabyVo>();
		
		addRecommandLullabyList();
	}
	/**
	 * If even one recommended file is missing from the music directory, deletes the directory and
	 * the table rows for all five recommended file names, so a partial set is dropped as a whole;
	 * a complete set leaves everything unchanged.
	 */
	public void initDBDel(){
		DBHandler dbHandler = new DBHandler(mContext);
		boolean isCheck = true;
		for(int i = 0; i < mLullabyRecommandList.size(); i++){
			File musicFile = new File(lib_dir_utils.getMusicDataPath(mContext, mLullabyRecommandList.get(i).getFileName()));
			if(!musicFile.exists()){
				isCheck = false;
				break;
			}
		}
		if(!isCheck){
			File dirPath = new File(lib_dir_utils.getMusicDirPath(mContext));
			dirPath.delete();
			for(int i = 0; i < mLullabyRecommandList.size(); i++){
		        String whereClause = LullabyTable.COL_FILE_NAME + "=?";
				String[] whereArgs={mLullabyRecommandList.get(i).getFileName()};
				int result = dbHandler.delete(LullabyTable.TABLE_NAME, whereClause, whereArgs);
				Log.w("TAG", "QQQQQQQ result : " + result);
			}
			mLullabyRawList.clear();
		}
		dbHandler.close();
	}
	/**
	 * Loads the table into the raw list, or seeds it with five bundled songs when the table is
	 * empty, then builds the play list and creates the player.
	 */
	public void initDbData(){
		DBHandler dbHandler = new DBHandler(mContext);
		Cursor mCursor = dbHandler.select("SELECT * FROM LULLABY_TABLE");
		
		if(mCursor.getCount() == 0){
			// Seeded songs get count 0, so the play list starts empty on a first run, and isFile
			// false, so startMusic loads them from raw resources.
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
			
			dbHandler.insert("LULLABY_TABLE", lullabyVo1.getContentValue());
			dbHandler.insert("LULLABY_TABLE", lullabyVo2.getContentValue());
			dbHandler.insert("LULLABY_TABLE", lullabyVo3.getContentValue());
			dbHandler.insert("LULLABY_TABLE", lullabyVo4.getContentValue());
			dbHandler.insert("LULLABY_TABLE", lullabyVo5.getContentValue());
		}else{
			while(mCursor.moveToNext()){
				String title = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_TITLE));
				String albumTitle = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_ALBUM_TITLE));
				String fileName = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_FILE_NAME));
				String isChecked = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_IS_CHECKED));
				int count = mCursor.getInt(mCursor.getColumnIndex(LullabyTable.COL_COUNT));
				int listOrder = mCursor.getInt(mCursor.getColumnIndex(LullabyTable.COL_LIST_ORDER));
				String isFile = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_IS_FILE));
				
				LullabyVo lullabyVo = new LullabyVo();
				lullabyVo.setTitle(title);
				lullabyVo.setAlbumTitle(albumTitle);
				lullabyVo.setFileName(fileName);
				// Boolean.valueOf yields true only for the text "true" in any letter case;
				// anything else, including null, gives false.
				lullabyVo.setIsChecked(Boolean.valueOf(isChecked));
				lullabyVo.setCount(count);
				lullabyVo.setListOrder(listOrder);
				// Only the exact text "1" marks a storage file; any other value, including null,
				// counts as a bundled song.
				if("1".equals(isFile)){
					lullabyVo.setIsFile(true);
				}else{
					lullabyVo.setIsFile(false);
				}
				
				mLullabyRawList.add(lullabyVo);
			}
			// Compares the list orders as numbers, so 10 sorts after 9.
			Collections.sort(mLullabyRawList, myComparator);
		}
		
    	mCursor.close();
    	dbHandler.close();
    	// Count acts as a 1-based play position: for each value from 1 to the highest count, every
    	// raw entry with that count is appended in raw-list order. With counts [2, 0, 1] the play
    	// list is [third, first]; count 0 entries are skipped, and entries sharing a count all
    	// appear.
    	int maxCount = getMaxMusicCount();
    	for(int i = 0; i < maxCount; i++){
    		for(int j = 0; j < mLullabyRawList.size(); j++){
    			if((i + 1) == mLullabyRawList.get(j).getCount()){
    				mLullabyPlayList.add(mLullabyRawList.get(j));
    			}
    		}
    	}
    	mMediaPlayer = new MediaPlayer();
	}
	/*
	 * 저장공간에 있는 음악들중 추천리스트
	 * 내부에 존재하지않으면 추가하여 사용자가 들을수있도록한다.
	 * */
	public void initFileData(){
		// Inserts a row only for a recommended file that exists on storage and has no row with its
		// file name yet, so repeated runs never add the same file twice.
		DBHandler dbHandler = new DBHandler(mContext);
		Cursor mCursor = dbHandler.select("SELECT * FROM LULLABY_TABLE");
		
		// This first pass only logs the stored file names; its cursor is closed before the
		// per-file queries run.
		while(mCursor.moveToNext()){
			String fileName = mCursor.getString(mCursor.getColumnIndex(LullabyTable.COL_FILE_NAME));
			Log.w("TAG", "QQQQQQQ TEST : " + fileName);
		}
		mCursor.close();
		
		for(int i = 0; i < mLullabyRecommandList.size(); i++){
			File musicFile = new File(lib_dir_utils.getMusicDataPath(mContext, mLullabyRecommandList.get(i).getFileName()));
			if(musicFile.exists()){
				
				Cursor mCursor1 = dbHandler.select("SELECT * FROM LULLABY_TABLE WHERE "+ LullabyTable.COL_FILE_NAME + "='" + 
						mLullabyRecommandList.get(i).getFileName() + "'");
				
				if(mCursor1.getCount() == 0){								// 해당 곡이 DB에 저장되어 있지 않을경우
					LullabyVo lullabyVo = new LullabyVo();
					
					lullabyVo.setTitle(mLullabyRecommandList.get(i).getTitle());
					lullabyVo.setAlbumTitle(mLullabyRecommandList.get(i).getAlbumTitle());
					lullabyVo.setFileName(mLullabyRecommandList.get(i).getFileName());
					lullabyVo.setIsChecked(false);
					// Count 0 keeps a new file out of the play list, which initDbData has already
					// built.
					lullabyVo.setCount(0);
					// Appending right after numbering keeps list orders consecutive: with five raw
					// entries, the first new file gets 6 and the next one 7.
					lullabyVo.setListOrder((mLullabyRawList.size() + 1));
					lullabyVo.setIsFile(true);
					long idx = dbHandler.insert("LULLABY_TABLE", lullabyVo.getContentValue());
					Log.w("TAG", "result  : " + idx);
					mLullabyRawList.add(lullabyVo);
				}
				
				mCursor1.close();
			}
		}
		
		dbHandler.close();
	}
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
		lullabyVo1.setIsFile(true);
		lullabyVo2.setIsFile(true);
		lullabyVo3.setIsFile(true);
		lullabyVo4.setIsFile(true);
		lullabyVo5.setIsFile(true);
		
		mLullabyRecommandList.add(lullabyVo1);
		mLullabyRecommandList.add(lullabyVo2);
		mLullabyRecommandList.add(lullabyVo3);
		mLullabyRecommandList.add(lullabyVo4);
		mLullabyRecommandList.add(lullabyVo5);
	}
	/**
	 * Returns 0 for an empty raw list or when no count is above 0, which leaves the play list
	 * empty.
	 */
	public int getMaxMusicCount(){
    	int num = 0;
    	for(int i = 0; i < mLullabyRawList.size(); i++){
    		int count = mLullabyRawList.get(i).getCount();
    		if(count > num){
    			num = count;
    		}
    	}
    	
    	return num;
    }
	
	public void setRandomMode(boolean isOn) {
		isRandom = isOn;
	}

	public boolean getRandomMode() {
		return isRandom;
	}

	public int getPlayingSongIdx() {
		return mSongIdx;
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}
	
	/**
	 * Sorts by ascending list order; equal orders compare as 0, and because Collections.sort is
	 * stable, such entries keep their database order.
	 */
	private static final Comparator<LullabyVo> myComparator = new Comparator<LullabyVo>() {
        private final Collator collator = Collator.getInstance();
 
        @Override
        public int compare(LullabyVo object1, LullabyVo object2) {
            return object1.getListOrder() < object2.getListOrder() ? -1 : (object1.getListOrder() == object2.getListOrder() ? 0 : 1);
        }
    };

	/**
	 * Keeps the caller's list object itself and flags a reload, so the next startMusic loads the
	 * track at the index even while paused.
	 */
	public void setPlayList(ArrayList<LullabyVo> aList) {
		mLullabyPlayList = aList;
		
		isPlayListChange = true;
		
		//플레이리스트의 사이즈보다 현재 위치가 더 클경우 0으로 초기화시킨다.
		if ((mSongIdx + 1) > mLullabyPlayList.size()){
			// With a 3-song list, index 3 gives 4 > 3 and resets to 0, while index 2 stays.
			mSongIdx = 0;
		}
	}
	/**
	 * Throws IndexOutOfBoundsException when the play list is empty or shorter than the index.
	 */
	public LullabyVo getPlayingLullaby(){
		return mLullabyPlayList.get(mSongIdx);
	}
	
	/**
	 * Whole seconds, truncated, so 185,400 ms gives 185; reads 0 while paused or stopped because
	 * of the isPlaying check.
	 */
	public int getDuration() {
		return mMediaPlayer.isPlaying() ? mMediaPlayer.getDuration() / 1000 : 0;
	}

	/**
	 * Same units and rule as getDuration; seekTo takes these seconds back.
	 */
	public int getCurrentPos() {
		return mMediaPlayer.isPlaying() ? mMediaPlayer.getCurrentPosition() / 1000 : 0;
	}

	/**
	 * Plays the song at the static index and then updates the notification and the listener; an
	 * empty play list returns without any change.
	 */
	public void startMusic() {
		try {
			
			if(mLullabyPlayList.size() == 0){
				return;
			}
			
			// Reloads unless this is a plain resume: with isPause true and both other flags false,
			// the paused player simply starts again at its position.
			if(!isPause || isPlayListChange || isReset){
				isPause = false;
				isPlayListChange = false;
				isReset = false;
				
				mMediaPlayer.reset();
				
				// A storage file is set on the existing player and prepared synchronously; a
				// bundled song gets a new player from its raw resource, which MediaPlayer.create
				// returns already prepared.
				if(mLullabyPlayList.get(mSongIdx).getIsFile()){
					mMediaPlayer.setDataSource(lib_dir_utils.getMusicDataPath(
								mContext,	
								mLullabyPlayList.get(mSongIdx).getFileName()) );
					mMediaPlayer.prepare();
				}else{
					String fileName = mLullabyPlayList.get(mSongIdx).getFileName();
					// the previous player is replaced, so free it first
					mMediaPlayer.release();
					mMediaPlayer = MediaPlayer.create(mContext, getLullabyRawId(fileName));
				}
			}
			
			// Set on every start because a bundled song brings a new player that has no listener
			// yet.
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.start();
			
			String title = mLullabyPlayList.get(mSongIdx).getTitle();
			String mPlaying = mContext.getResources().getString(R.string.common_playing);
			String mAlbumTitle = mLullabyPlayList.get(mSongIdx).getAlbumTitle();
			
			// Reached only when the steps above threw nothing; any of the four caught exceptions
			// prints its trace and skips these updates.
			mNoiseService.mNotification.contentView.setTextViewText(R.id.tvTitle, title + " " + mPlaying);
			mNoiseService.mNotification.contentView.setTextViewText(R.id.tvMsg, mAlbumTitle);
			mNoiseService.mNotificationManager.notify(Constant.NOTIFICATION_LULLABY_ID, mNoiseService.mNotification);
			mNoiseService.mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_PLAYING_TITLE, 0, 0);
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any name other than the four compared here maps to sleepsong05, and matching is exact and
	 * case-sensitive.
	 */
	public int getLullabyRawId(String fileName) {
		
		if (fileName.equals("sleepsong01.ogg"))
			return R.raw.sleepsong01;
		else if (fileName.equals("sleepsong02.ogg"))
			return R.raw.sleepsong02;
		else if (fileName.equals("sleepsong03.ogg"))
			return R.raw.sleepsong03;
		else if (fileName.equals("sleepsong04.ogg"))
			return R.raw.sleepsong04;
		else
			return R.raw.sleepsong05;
		
	}

	/**
	 * Marks the pause so the next startMusic resumes at the same position, unless a step or list
	 * change sets a flag in between.
	 */
	public void pauseMusic() {
		mMediaPlayer.pause();
		isPause = true;
		mNoiseService.mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_SOUND_RESET, 0, 0);
	}

	/**
	 * Steps back, wrapping to the last song, and loads it; setNextSongPos sets isReset, so this
	 * reloads even while paused.
	 */
	public void beforePlay() {

		setNextSongPos(Constant.LULLABY_POS_BEFORE);
		startMusic();
	}

	public void nextPlay() {
		setNextSongPos(Constant.LULLABY_POS_NEXT);
		startMusic();
	}

	/**
	 * Sets isReset first, so every call, even on an empty list or with an unknown direction, makes
	 * the next start reload; an unknown direction leaves the index unchanged.
	 */
	public void setNextSongPos(int direction) {
		isReset = true;
		
		if(mLullabyPlayList.size() == 0){
			mSongIdx = 0;
			return;
		}
		
		if(isRandom){
			// Random mode can pick the current index again. An empty play list is handled above.
			Random r = new Random();
			mSongIdx = r.nextInt(mLullabyPlayList.size());
		}else{
			// With 4 songs, index 0 stepped back becomes 3, and index 3 stepped forward becomes 0.
			if (direction == Constant.LULLABY_POS_BEFORE) {
				mSongIdx--;
				if (mSongIdx < 0)
					mSongIdx = mLullabyPlayList.size() - 1;
			} else if (direction == Constant.LULLABY_POS_NEXT) {
				mSongIdx++;
				if (mSongIdx >= mLullabyPlayList.size())
					mSongIdx = 0;
			}
		}
	}

	/**
	 * Takes seconds, as getCurrentPos reports them, so 90 seeks to 90,000 ms.
	 */
	public void seekTo(int i) {
		mMediaPlayer.seekTo(i * 1000);
	}

	/**
	 * Returns the live list, so changes a caller makes to it show up here.
	 */
	public ArrayList<LullabyVo> getLullabyRawList(){
		return mLullabyRawList;
	}
	public ArrayList<LullabyVo> getLullabyPlayList(){
		return mLullabyPlayList;
	}
	public ArrayList<LullabyVo> getLullabyRecommandList(){
		return mLullabyRecommandList;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		
		setNextSongPos(Constant.LULLABY_POS_NEXT);
		startMusic();
	}

	@Override
	public void onLullabyChackChange(ArrayList<LullabyVo> aList) {
		// Unlike setPlayList, this does not force a reload, but it does reset mSongIdx to fit the
		// new list.
		mLullabyPlayList = aList;
		// For a 2-song list, index 2 gives 3 > 2 and becomes 0.
		if ((mSongIdx + 1) > mLullabyPlayList.size()){
			mSongIdx = 0;
		}
	}

}
