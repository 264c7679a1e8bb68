/*
 * Runs a popup that records the microphone to a temporary file, plays the take back, and on
 * confirmation copies it to the saved recording path and returns RESULT_OK with act set to
 * mic_complete. mCurState, changed only through uiChange, decides what the right button does:
 * start recording, stop it, or drop playback. Recorder start and stop and the preparing of a
 * player go through mMessageHandler, while the static customHandler drives the once-a-second
 * RecodeTimerUpdate and PlayTimerUpdate ticks. Both ticks share mTime, and the seek bar maximum
 * switches between the record limit and the take's length in seconds.
 */
package activity.utility.whitenoise;

import activity.utility.common.lib_dir_utils;
import lib.etc.lib_dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import lib.util.MomsFile;

/**
 * 마이크 녹음 팝업창
 */
public class RecordActivity extends Activity implements View.OnClickListener{

	/**
	 * Screen states held in mCurState; uiChange applies each one, and STATE_PAUSE falls through to
	 * its final branch.
	 */
	private final static int STATE_READY = 10;
	private final static int STATE_RECODING = 11;
	private final static int STATE_RECODE_COM = 12;
	private final static int STATE_PLAY = 13;
	private final static int STATE_PAUSE = 14;
	
	/**
	 * Message codes for mMessageHandler: start the recorder, stop it, and prepare a player from
	 * the finished file.
	 */
	private final static int RECODE_START = 100;
	private final static int RECODE_STOP = 101;
	private final static int RECODE_DELAY = 102;

	private ImageButton mIB_Left, mIB_Right; //재생, 녹음 버튼
	private TextView mTV_Left, mTV_Right, mTV_Title; //재생, 녹음 텍스트 및 타이틀 텍스트
	private TextView mTV_Time; //녹음 시간
	private Button mBtCancel, mBtOk;//취소, 확인 버튼


	private SeekBar mSb_RecodeBar;
	private int mTime = 0;
	private int mCurState = STATE_READY;
	/**
	 * One static Handler posts both tick Runnables; each is cancelled by removeCallbacks with the
	 * same Runnable reference.
	 */
	private static Handler customHandler = new Handler();
	private MediaPlayer mMediaPlayer = null;
	private MediaRecorder mMediaRecorder = null;
	private String mTempRecodePath = "";
	private String mRecodePath = "";
	private boolean isPlayerPause = false;
	/**
	 * Recording limit in one-second ticks, so 180 stops the take when the display reaches 03:00;
	 * it is also the seek bar maximum while recording.
	 */
	private int mMaxRecordTime = 180;
	/**
	 * Length of the current take in whole seconds, set whenever a player is prepared and used by
	 * PlayTimerUpdate as its stop point.
	 */
	private int mMaxPlayTime = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_utility_record_new_whitenoise);	  
	    
		init();
	}

	/**
	 * Back is ignored, so the popup closes only through the cancel button or the save dialogs,
	 * where clearRecoder releases the player and recorder before finish.
	 */
	@Override
	public void onBackPressed() {
		// NOP
		return;
	}
	
	private void init(){
		
		mTempRecodePath = lib_dir_utils.getTempNoise(this);
		mRecodePath = lib_dir_utils.getRecodeNoise(this);

		// temp파일에 대한 클리어 작업 
		File f = new File(mTempRecodePath);
		// A leftover temp file must go because the OK button treats any existing temp file as a
		// finished take.
		if(f != null && f.exists())
			f.delete();		
		
		mTV_Left = (TextView)findViewById(R.id.tv_left);
		mTV_Right = (TextView)findViewById(R.id.tv_right);
		mTV_Title = (TextView)findViewById(R.id.tv_title);		
		mTV_Time = (TextView)findViewById(R.id.textview_time);
		mTV_Time.setText("00:"+new DecimalFormat("00").format(mTime));
		mBtCancel = (Button)findViewById(R.id.btnNegative);
		mBtOk = (Button)findViewById(R.id.btnPositive);
		mBtCancel.setOnClickListener(this);
		mBtOk.setOnClickListener(this);
		
		mIB_Left = (ImageButton)findViewById(R.id.btn_left);
		mIB_Right = (ImageButton)findViewById(R.id.btn_right);
		mIB_Left.setOnClickListener(this);
		mIB_Right.setOnClickListener(this);
		// Play stays disabled until RECODE_STOP succeeds, since there is no take to play before
		// that.
		mIB_Left.setEnabled(false);
		
		mSb_RecodeBar = (SeekBar)findViewById(R.id.sb_l_recode_bar);
		mSb_RecodeBar.setMax(mMaxRecordTime);
		// The seek bar only displays progress; the timers move it and the user cannot drag it.
		mSb_RecodeBar.setEnabled(false);
		
		uiChange(STATE_READY);
	}
	
	//UI 를 움직인다 
	private void uiChange(int state){
		
		mCurState = state;
		// Every branch but the last zeroes mTime, so these state changes restart the on-screen
		// count.
		if(mCurState  == STATE_READY){ //기본 상태
			
			mTime = 0;
			mSb_RecodeBar.setProgress(0);			
			mIB_Right.setBackgroundResource(R.drawable.btn_rec_rec);
			mIB_Left.setSelected(false);
			mTV_Title.setText(getResources().getString(R.string.pop_recode_title1));
			mTV_Time.setText("00:00");
			mTV_Left.setText(getResources().getString(R.string.pop_recode_text5));	
			mTV_Right.setText(getResources().getString(R.string.pop_recode_text1));
		}else if(mCurState == STATE_RECODING){ //레코딩중
			
			mTime = 0;
			mSb_RecodeBar.setMax(mMaxRecordTime);
			mIB_Right.setBackgroundResource(R.drawable.btn_rec_stop);
			mIB_Left.setSelected(false);
			mIB_Left.setEnabled(false);
			mTV_Title.setText(getResources().getString(R.string.pop_recode_title2));
			mTV_Time.setText("00:00");
			mTV_Left.setText(getResources().getString(R.string.pop_recode_text5));	
			mTV_Right.setText(getResources().getString(R.string.pop_recode_text3));
		}else if(mCurState == STATE_RECODE_COM){ //녹음 완료
			
			mTime = 0;
			mSb_RecodeBar.setProgress(0);			
			mIB_Right.setBackgroundResource(R.drawable.btn_rec_rec);
			mIB_Left.setSelected(false);
			mTV_Title.setText(getResources().getString(R.string.pop_recode_title4));
			mTV_Time.setText("00:00");
			mTV_Left.setText(getResources().getString(R.string.pop_recode_text5));	
			mTV_Right.setText(getResources().getString(R.string.pop_recode_text1));
		}else if(mCurState == STATE_PLAY){
			
			mTime = 0;
			mSb_RecodeBar.setProgress(0);	
			mIB_Left.setEnabled(true);
			mIB_Right.setBackgroundResource(R.drawable.btn_rec_play_stop);
			mTV_Title.setText(getResources().getString(R.string.pop_recode_title3));
			mTV_Time.setText("00:00");
			mTV_Left.setText(getResources().getString(R.string.pop_recode_text4));	
			mTV_Right.setText(getResources().getString(R.string.pop_recode_text6));
		}else{
			
			// Reached with STATE_PAUSE whenever playback starts or resumes; it leaves mTime and
			// the seek bar as they are, so a resumed take keeps counting from where it paused.
			mIB_Right.setBackgroundResource(R.drawable.btn_rec_play_stop);
			mTV_Title.setText(getResources().getString(R.string.pop_recode_title3));
			mTV_Time.setText("00:00");
			mTV_Left.setText(getResources().getString(R.string.pop_recode_text4));	
			mTV_Right.setText(getResources().getString(R.string.pop_recode_text6));
		}		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_left:
				
			// A selected mIB_Left means playback is running; pausing also cancels the tick so
			// mTime holds its value.
			if(mIB_Left.isSelected()){	//재생 중일때
				
				if(mMediaPlayer != null){
					
					mIB_Left.setSelected(false);
					mMediaPlayer.pause();
					isPlayerPause = true;
					mTV_Left.setText(getResources().getString(R.string.pop_recode_text5));
					customHandler.removeCallbacks(PlayTimerUpdate);
					
				}
				
			}else{	//멈추거나 시작 전

				mIB_Left.setSelected(true);
				uiChange(STATE_PAUSE);
				try {
					// A player is built only when none exists, as after playback finished and
					// released it or when RECODE_DELAY failed to prepare one; otherwise start
					// resumes the paused player.
					if(mMediaPlayer == null){
						
						Log.w("TAG", "mMediaPlayer null" );
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(mTempRecodePath);
						mMediaPlayer.prepare();
						
						//회차 관련 초기화 및 트랙의 프로그래스바 등을 셋팅 
						mTime = 0;
						// Converts the duration from milliseconds to whole seconds, rounded up, for
						// the seek bar. For example, 7500 ms gives 8.
						mMaxPlayTime = ((mMediaPlayer.getDuration() + 999)/1000);
						mSb_RecodeBar.setProgress(0);
						mSb_RecodeBar.setMax(mMaxPlayTime);
					}
					Log.w("TAG", "mMediaPlayer START" );
					mMediaPlayer.start();
					isPlayerPause = false;
					mTV_Left.setText(getResources().getString(R.string.pop_recode_text4));
					// The first tick runs after one second, so the display shows 00:01 one second after start.
					customHandler.postDelayed(PlayTimerUpdate, 1000);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.btn_right:
			
			//지금상태가 준비, 녹음 완료일경우 
			if(mCurState == STATE_READY || mCurState == STATE_RECODE_COM){
				
				// From ready or a finished take a new recording begins; the tick is posted with no
				// delay, so the count reads 00:01 at once and the 180th tick comes about 179
				// seconds later.
				uiChange(STATE_RECODING);
				mMessageHandler.sendEmptyMessage(RECODE_START);	//녹음 시작
				customHandler.postDelayed(RecodeTimerUpdate, 0);
			}else if(mCurState == STATE_RECODING){	//녹음중일경우
				
				// Stopping queues RECODE_STOP now and RECODE_DELAY one second later, so the player
				// is prepared from the file only after the recorder has stopped writing it.
				uiChange(STATE_RECODE_COM);
				mMessageHandler.sendEmptyMessage(RECODE_STOP);
				mMessageHandler.sendEmptyMessageDelayed(RECODE_DELAY, 1000);
				customHandler.removeCallbacks(RecodeTimerUpdate);
			}else{
				
				// Any other state means a take was being played back; the UI returns to ready and
				// the player is stopped and released.
				uiChange(STATE_READY);
				if(mMediaPlayer != null){
					if(mMediaPlayer.isPlaying())
						mMediaPlayer.stop();
					}
				mMediaPlayer.release();
				mMediaPlayer = null;
				customHandler.removeCallbacks(PlayTimerUpdate);
			}
			break;
		case R.id.btnNegative:
			// Cancel releases the player and recorder and closes without setting a result; the
			// temp file stays until the next init deletes it.
			clearRecoder();
			finish();
			break;
		case R.id.btnPositive:

			final File fileTemp = new File(mTempRecodePath);
			final File recodeFile = new File(mRecodePath);

			// temp.3gp 파일이 없을경우 체크 
			if(!fileTemp.exists() || mCurState == STATE_RECODING){
				
				// Nothing is saved while a recording is still running or when no temp file exists.
				lib_dialog.alert(this, R.string.str_no_recording);
				return;
			}		
			
			// When a saved recording already exists, a dialog is shown first and the copy runs
			// only from its click listener; without one the copy runs at once.
			if(fileTemp.exists() && fileTemp.isFile() && recodeFile.exists() && recodeFile.isFile()){
				lib_dialog.alert(this, R.string.str_recording_popup_msg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(copyFile(fileTemp,mRecodePath)){
							lib_dialog.alert(RecordActivity.this, R.string.str_save_complete, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									clearRecoder();
									lib_dir_utils.delTempNoiseFile(RecordActivity.this,mTempRecodePath);
									// The caller's own intent is sent back with the mic_complete
									// extra added.
									Intent i = getIntent();
									i.putExtra("act", "mic_complete");
									setResult(Activity.RESULT_OK,i);
									finish();
								}
							});
						}else{
							lib_dialog.alert(RecordActivity.this, R.string.str_recording_error);
						}
					}
				});				
				
			}else if(fileTemp.exists() && fileTemp.isFile()){
				
				if(copyFile(fileTemp,mRecodePath)){
					lib_dialog.alert(this, R.string.str_save_complete, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							clearRecoder();
							lib_dir_utils.delTempNoiseFile(RecordActivity.this,mTempRecodePath);
							Intent i = getIntent();
							i.putExtra("act", "mic_complete");
							setResult(Activity.RESULT_OK,i);
							finish();
						}
					});
				}else{
					lib_dialog.alert(this, R.string.str_recording_error);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs recorder and player work as messages, in the order onClick queues them.
	 */
	public Handler mMessageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case RECODE_START:
				
				// Any recorder left from an earlier take is released before a new one is set up to
				// write MPEG-4 output into the temp file.
				if (mMediaRecorder != null)
					mMediaRecorder.release();
				boolean started = false;
				mMediaRecorder = new MediaRecorder();
		    	mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    	mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  	 
		    	mMediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT);
		    	mMediaRecorder.setOutputFile(mTempRecodePath); 
		    	
		    	try
		    	{
		    		// prepare must come before start. On failure, the timer stops and the UI
		    		// returns to ready.
		    		mMediaRecorder.prepare();
		    		mMediaRecorder.start();
		    		started = true;
		    	}
		    	catch(IllegalStateException e)
		    	{		    
		    		e.printStackTrace();
		    	} 
		    	catch(IOException e)
		    	{
		    		e.printStackTrace();
		    	}
				if (!started)
					recordFailed();
				break;
			case RECODE_STOP:
				
				try{
					// The play button is enabled only when stop succeeds; the stopped recorder
					// stays allocated until the next RECODE_START or clearRecoder.
					mMediaRecorder.stop();	
					mIB_Left.setEnabled(true);
					
				}catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			case RECODE_DELAY:
				
				try {
					// An existing player is released, and a new one is prepared from the temp file.
					if (mMediaPlayer != null)
						mMediaPlayer.release();
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setDataSource(mTempRecodePath);
					mMediaPlayer.prepare();

					// 회차 관련 초기화 및 트랙의 프로그래스바 등을 셋팅
					mTime = 0;
					mMaxPlayTime = ((mMediaPlayer.getDuration() + 999) / 1000);
					mSb_RecodeBar.setProgress(0);
					mSb_RecodeBar.setMax(mMaxPlayTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}		
	};
	
	/** 녹음 시간 체크 쓰레드 */
	private Runnable RecodeTimerUpdate = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Each tick adds one second and shows mTime as mm:ss, so 75 displays 01:15.
				mTime++;
				int m = mTime/60;
				int s = mTime%60;
	
				mTV_Time.setText(new DecimalFormat("00").format(m)+":"+new DecimalFormat("00").format(s));
				mSb_RecodeBar.setProgress(mTime);
				// At mMaxRecordTime the recorder is stopped and released here and the UI goes to
				// STATE_READY, not STATE_RECODE_COM, so no player is prepared and play stays
				// disabled on this path.
				if(mTime < mMaxRecordTime)
					customHandler.postDelayed(this, 1000);
				else{
					mMediaRecorder.stop();
					mMediaRecorder.release();
					mMediaRecorder = null;
					uiChange(STATE_READY);
					customHandler.removeCallbacks(RecodeTimerUpdate);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	private Runnable PlayTimerUpdate = new Runnable() {		
		@Override
		public void run() {
			mTime++;
			int m = mTime/60;
			int s = mTime%60;

			mTV_Time.setText(new DecimalFormat("00").format(m)+":"+new DecimalFormat("00").format(s));
			mSb_RecodeBar.setProgress(mTime);
			// A paused tick does not repost itself; pressing play again posts a fresh one.
			if(isPlayerPause){	//정지한경우
				return;
			}

			//정상적으로 재생 완료한경우
			if(mTime < mMaxPlayTime)
				customHandler.postDelayed(this, 1000);
			else{
				
				// Once mTime reaches the take length, for example after 8 ticks for a 7500 ms
				// take, the player is stopped, released and dropped so the next play builds a new
				// one.
				mTime = 0;
				mSb_RecodeBar.setProgress(mTime);
				if(mMediaPlayer != null)
					mMediaPlayer.stop();
				if(mMediaPlayer != null)
					mMediaPlayer.release();
				
				mMediaPlayer = null;
				mTV_Time.setText("00:00");
				mIB_Left.setSelected(false);
				uiChange(STATE_READY);
				customHandler.removeCallbacks(PlayTimerUpdate);
				mTV_Left.setText(getResources().getString(R.string.pop_recode_text5));
			}
		}
	};
	
	private void clearRecoder(){
		// MediaPlayer 해제
		if (mMediaPlayer != null) {

			// Releases whichever of the player and recorder exist and nulls them, so a call with
			// neither allocated does nothing.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// MediaRecorder 해제
		if (mMediaRecorder != null) {

			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		
	}
	
	// 파일 복사
	private boolean copyFile(File temp, String recodePath) {

		// Returns true only when the temp file exists and every chunk was written and both streams
		// closed; a missing file or any exception returns false after closing the streams quietly.
		boolean result = false;
		// 파일이 있을 경우 카피 시작
		if (temp != null && temp.exists()) {

			FileInputStream fi = null;
			FileOutputStream fo = null;
			try {
				fi = new FileInputStream(temp);
				fo = new FileOutputStream(recodePath);

				// Copies in 128-byte chunks; FileOutputStream replaces any file already at
				// recodePath.
				byte[] data = new byte[128];
				int read = 0;

				while ((read = fi.read(data, 0, data.length)) != -1) {

					fo.write(data, 0, read);
				}

				fo.flush();
				fo.close();
				fi.close();

			} catch (Exception e) {
				e.printStackTrace();
				MomsFile.closeQuietly(fo);
				MomsFile.closeQuietly(fi);
				return result;
			}
			result = true;
		}
		
		return result;
	}

	private void recordFailed() {
		// Called only when the recorder failed to prepare or start; it drops the recorder, cancels
		// the already-posted tick and shows the ready screen.
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		customHandler.removeCallbacks(RecodeTimerUpdate);
		uiChange(STATE_READY);
	}
}
