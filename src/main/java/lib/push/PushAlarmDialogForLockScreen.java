/*
 * Alarm popup variant whose pre-layout hook lets the window show over the lock screen, turns the
 * screen on and removes the title bar before the base dialog sets any layout.
 */
package lib.push;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class PushAlarmDialogForLockScreen extends PushCommonAlarmDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActionbeforSetContentView() {
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// requestWindowFeature must run before content is set; the base class calls this hook in
		// onCreate, and setContentView happens only later, in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
}
