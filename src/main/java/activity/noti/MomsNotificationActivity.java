/*
 * Relays a notification tap. It sets no layout, reads act and url from its intent and finishes at
 * once. If a running task is based on HomeActivity, a url action is broadcast to it; otherwise the
 * splash screen is started carrying act=url and the url.
 */
package activity.noti;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import lib.etc.lib_broadcastReceiver;

public class MomsNotificationActivity extends Activity {
	public static final String TAG = "MomsNotificationActivity";

	Activity mSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;

		Intent intent = getIntent();
		String act	= intent.getStringExtra("act");	//act
		String url = intent.getStringExtra("url");	//url

		init(act, url);
	}

	private void init(String act, String url) {
		String className = HomeActivity.class.getName();
		boolean isRunning = isInMemory(mSelf, className);

		// When home is running but act is not "url", nothing is sent and the tap only closes this
		// activity.
		if(isRunning == true) {
			// 살아 있음
			if(act!=null && act.equals("url")) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.setPackage(mSelf.getPackageName());
				intent.putExtra("act", "url");
				intent.putExtra("url", url);
				mSelf.sendBroadcast( intent) ;
			}
		}else{
			//죽어있음.
			Intent intent = new Intent();
			// The splash intent always carries act=url whatever act arrived, and url may be null.
			intent.setClass(mSelf, SplashActivity.class);
			intent.putExtra("act", "url");
			intent.putExtra("url", url);
			startActivity(intent);
		}

		finish();
	}

	// whether a running task has the given class as its base activity
	public boolean isInMemory(Context context, String strClassName){
		boolean isInMemory = false;

		ActivityManager actMng = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
		if(actMng != null) {
			// getRunningTasks is deprecated, and on newer Android versions it returns only the
			// caller's own tasks.
			List <ActivityManager.RunningTaskInfo> list = actMng.getRunningTasks(1000);

			for(ActivityManager.RunningTaskInfo rt : list) {
				if(rt.baseActivity.getClassName().equals(strClassName) == true){
					isInMemory = true;
					break;
				}
			}
		}

		return isInMemory;
	}
}
