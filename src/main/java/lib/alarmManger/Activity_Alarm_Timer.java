/*
 * Shows an alarm screen that wakes the device, plays the default alarm ringtone and vibrates until
 * the user answers a dialog. onCreate adds window flags so the screen shows over the lock screen,
 * then runs init, f_sound and vibrate in that order. f_sound saves the current alarm-stream volume
 * in mCurAlarmVolum before changing it, and f_stop writes that value back and silences the
 * ringtone and vibrator. The dialog's start button goes through f_ok, which picks the next
 * activity from two shared-preference flags; its other exits only stop and finish.
 */
package lib.alarmManger;

import activity.splash.SplashActivity;
import activity.utility.suyou.Activity_Utility_Suyou_Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.torlevex.momsdiary.R;

import lib.etc.lib_sharePreferences;

public class Activity_Alarm_Timer extends Activity {

	private Activity activity = null;
	private MediaPlayer mp = new MediaPlayer();
	PowerManager pm = null;
	WakeLock wl = null;
	Ringtone ringtone;
	
	private int mCurAlarmVolum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These four flags turn the screen on, keep it on and let the window show above the
		// keyguard, so the alarm is visible on a locked device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity = this;
			
			// f_sound must run before any f_stop call, because f_stop writes mCurAlarmVolum back
			// to the alarm stream and that field still holds 0 until f_sound saves the real
			// volume.
			init();
			f_sound();
			vibrate();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The dialog holds the whole UI. Its cancel button stops the alarm and finishes, without
	 * routing like f_ok.
	 */
	private void init(){

    	Dialog dlg = new Dialog(activity);
    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dlg.setContentView(R.layout.activity_utility_suyou_timer_dialog);
    	// A back press or an outside touch cancels the dialog, and this listener makes that path
    	// stop the sound and vibration and end the activity too.
    	dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				f_stop();
				finish();
			}
		});
    	dlg.show();
    	
    	dlg.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() does not fire the cancel listener, so f_stop and finish are called
				// here directly.
				dlg.dismiss();
				f_stop();
				finish();
			}
		});
    	
    	dlg.findViewById(R.id.tv_start).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				f_ok();
			}
		});
    	
    }
	
	private void f_ok(){

		f_stop();
		
		String str_running = lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_APP_RUNNING, "N");
		String str_suyou_state = lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_APP_SUYOU_STATE, "N");
		
		// Both flags default to "N" when unset. With running "N" the splash screen opens with
		// act=suyou; with running "Y" and suyou state "N" the suyou main screen opens directly;
		// any other pair opens nothing and only finishes.
		if(str_running.equals("N")){

			Intent intent = new Intent(activity, SplashActivity.class);
			intent.putExtra("act","suyou");
			startActivity(intent);
			
		}else if(str_running.equals("Y") && str_suyou_state.equals("N")){
			Intent intent2 = new Intent(activity, Activity_Utility_Suyou_Main.class);
			startActivity(intent2);
		}
		
		finish();
		
	}
	
	/** Stops the sound and vibration and restores the saved alarm volume. */
	private void f_stop(){

		if(ringtone != null){
			ringtone.stop();
		}
		
		//시스템 볼륨 돌리기
      	AudioManager amanager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
      	amanager.setStreamVolume(AudioManager.STREAM_ALARM,mCurAlarmVolum,0);
		
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator != null){
			vibrator.cancel();
		}
	}
	
	private void f_sound(){
		
      	AudioManager amanager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
      	mCurAlarmVolum = amanager.getStreamVolume(AudioManager.STREAM_ALARM);
      	
      	// Integer division: a stream maximum of 7 gives volume 1, and a maximum of 5 gives 0.
      	amanager.setStreamVolume(AudioManager.STREAM_ALARM,amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/6,0);
      	Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);


      	ringtone = RingtoneManager.getRingtone(this, alarmUri);
	  	if(ringtone != null){
	  		// USAGE_ALARM plays the ringtone on the alarm stream, whose volume was just set above.
	  		AudioAttributes audioAttributes = new AudioAttributes.Builder()
					  			 				 .setUsage(AudioAttributes.USAGE_ALARM)
												 .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
							   				 	 .build();

	  		ringtone.setAudioAttributes(audioAttributes);
	  		ringtone.play();
	  	}
		
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// One 4000 ms vibration; f_stop cancels it if the user answers sooner.
		vibrator.vibrate(4000);
	}

	@Override
	protected void onDestroy() {
		if(mp != null){
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
	
}
