/*
 * Plain alarm popup whose pre-layout hook does nothing, so it keeps the base dialog's default
 * window and title settings.
 */
package lib.push;

import android.os.Bundle;

public class PushAlarmDialog extends PushCommonAlarmDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	protected void onActionbeforSetContentView() {

	}

}
