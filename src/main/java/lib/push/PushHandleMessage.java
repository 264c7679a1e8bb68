/*
 * Decides what happens when a push message arrives, reading two preference values. It runs
 * entirely in the constructor: if push is allowed, it may post a notification and then broadcasts
 * "act_flag_home" with act "noti". Exceptions are only printed.
 */
package lib.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class PushHandleMessage {

	public static final String TAG = PushHandleMessage.class.getSimpleName();

	private Context mContext;
	private Intent mIntent;
	
	PushHandleMessage(Context context,  Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
		init();
	}
	
	private void init() {
		try {

			int settingYN = PushSharedPref.get(mContext, "_SETTING_PUSH_", -1);

			// -1 (never set) counts as enabled, as does 1; any other stored value suppresses the
			// push.
			if (settingYN == -1 || settingYN == 1) {

	            String _keyPushYN = PushSharedPref.get(mContext, "KEY_PUSH_YN", "Y");
	            
	            if (_keyPushYN.equals("Y")) {
	                new PushNotifier(mContext, mIntent);
	            }

				// The broadcast is sent whenever the first setting allows it, even if KEY_PUSH_YN
				// is not "Y" and no notification was posted.
				Intent intent = new Intent();
				intent.setAction("act_flag_home");
				intent.putExtra("act", "noti");
				mContext.sendBroadcast(intent);

			} else {

				Log.d(TAG, "push notification has been received... but deny it by user");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
}
