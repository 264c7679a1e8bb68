/*
 * Handles an incoming push intent as soon as the object is built: it checks two stored
 * preferences, may create a notification from the intent, and broadcasts to the home screen that a
 * notice arrived. The constructor stores the context and intent before calling init, so both
 * fields are set before any preference is read.
 */
package lib.gcm.receive.msg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.gcm.notification.lib_notification;

public class lib_receive_gcm_msg {
    public static final String TAG = lib_receive_gcm_msg.class.getSimpleName();

    private Intent mIntent;
    private Context mContext;

    public lib_receive_gcm_msg(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;

        init();
    }

    private void init() {
        Log.d(TAG, mIntent.toString());

        try {
            // 설정에서 푸쉬를 받을지 안 받을지 유무를 본다.
            int receivePush = lib_sharePreferences.getAppPreferences_int(mContext, "_SETTING_PUSH_", -1);
            // A stored value of -1 (never set) or 1 counts as allowed. Any other value, such as 0,
            // drops the message with only a log line and sends no home broadcast.
            if (receivePush != -1 && receivePush != 1) {
                // 이 노티를 받지 않음.
                Log.d(TAG, "push notification has been received... but deny it by user");
            } else {
                final String pushYn = lib_sharePreferences.getAppPreferences_str(mContext, lib_sharePreferences.KEY_PUSH_YN, "Y");
                // KEY_PUSH_YN defaults to "Y", so only an explicit non-"Y" value stops the
                // notification. The home broadcast below still goes out in that case.
                if (pushYn.equals("Y")) {
                    // 노티피케이션 메시지가 등록 되었으면... 노티를 생성해줌.
                    try {
                        // A failure while building the notification is caught here so it does not
                        // stop the home broadcast.
                        new lib_notification(mContext, mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 홈 화면에 노티 수신을 알림.
                Intent intent0 = new Intent();
                // The home screen is told through action act_flag_home with the extra act="noti".
                intent0.setAction(lib_broadcastReceiver.act_flag_home);
                intent0.putExtra("act", "noti");
                mContext.sendBroadcast(intent0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
