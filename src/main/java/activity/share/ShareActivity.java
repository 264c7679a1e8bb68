/*
 * Redirects to SplashActivity by reusing the incoming intent with its action, data and extras,
 * then finishes so no screen of its own remains.
 */
package activity.share;

import activity.splash.SplashActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		intent.setClass(this, SplashActivity.class);
		startActivity(intent);
		finish();
		super.onCreate(savedInstanceState);
	}
}
