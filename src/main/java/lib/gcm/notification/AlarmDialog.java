package lib.gcm.notification;

import android.os.Bundle;

/**
 * Popup variant that adds no window changes before the layout is set.
 */
public class AlarmDialog extends CommonAlarmDialog {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActionbeforSetContentView() {
		
	}

	
}
