/*
 * Alarm popup variant whose window shows over the lock screen, turns the screen on and has no
 * title bar.
 */
package lib.gcm.notification;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class AlarmDialogForLockScreen extends CommonAlarmDialog {
	public static final String TAG = AlarmDialogForLockScreen.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActionbeforSetContentView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Must come before setContentView; CommonAlarmDialog calls this hook in onCreate, before
		// any layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
