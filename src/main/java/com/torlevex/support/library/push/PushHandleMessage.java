/*
 * Decides, when a push intent arrives, whether to show a notification for it, then broadcasts
 * action act_flag_home with act=noti. The constructor runs the whole check: the stored settings
 * must allow push, and for notification ids above 8999 only one app among several installed ones
 * passes. PushNotifier then handles the display.
 */
package com.torlevex.support.library.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import activity.utility.common.AppPackageNameConfig;
import com.torlevex.support.library.util.AndroidUtil;
import lib.push.PushSharedPref;

class PushHandleMessage {

    public static final String TAG = "PushHandleMessage";

    private Context mContext = null;
    private Intent mIntent = null;

    PushHandleMessage(Context context, Intent intent) {

        mContext = context;
        mIntent = intent;

        init();
    }

    private void init() {
        try {

            // A missing setting reads as -1 and counts as allowed, as does 1; any other value
            // drops the message and skips the broadcast.
            int _status = PushSharedPref.get(mContext, "_SETTING_PUSH_", -1);
            if (_status == -1 || _status == 1) {
                // A missing KEY_PUSH_YN defaults to "Y", so push stays on until the key is stored
                // with another value.
                boolean pushYN = PushSharedPref.get(mContext, "KEY_PUSH_YN", "Y").equals("Y");
                if (pushYN) {
                    if (checkRecevingStatus()) {
                        new PushNotifier(mContext, mIntent);
                    }
                }

                // The broadcast goes out whenever the setting allows push, even when the
                // notification itself was skipped.
                Intent i = new Intent();
                i.setAction("act_flag_home");
                i.putExtra("act", "noti");
                mContext.sendBroadcast(i);
            } else {
                Log.d(TAG, "push notification has been received... but deny it by user");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkRecevingStatus() {

        boolean result = true;
        int notiId = Integer.parseInt(mIntent.getStringExtra("noti_id"));

        // Ids up to 8999 pass. Above that, the check fails when one fixed package is installed.
        // Otherwise it walks AppPackageNameConfig.list in order and passes only if the first
        // installed entry is this app; if none is installed, the result stays true.
        if (notiId > 8999) {

            if (AndroidUtil.isInstalledApp(mContext, "com.torlevex.momsdiary")) {
                result = false;
            } else {

                // only the first installed app of the list shows the notification
                String currentPackage = AndroidUtil.getPackageName(mContext);

                for (String _package : AppPackageNameConfig.list) {
                    if (AndroidUtil.isInstalledApp(mContext, _package)) {
                        if (TextUtils.equals(currentPackage, _package)) {
                            result = true;
                        } else {
                            result = false;
                        }
                        break;
                    }
                }
            }
        }

        return result;
    }
}
