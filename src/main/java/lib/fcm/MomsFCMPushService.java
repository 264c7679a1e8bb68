package lib.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.elretia.sdk.client.push.ElretiaFirebaseMessagingService;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.push.FCMPushService;

import org.json.JSONObject;

/**
 * Elretia gets the first chance at each message. Other messages are forwarded only when their
 * sender matches the configured project id.
 */
public class MomsFCMPushService extends FCMPushService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("MomsFCMPushService", "onNewToken = " + s);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // True means Elretia consumed the message, so nothing else is done with it.
        boolean result = ElretiaFirebaseMessagingService.handleElretiaRemoteMessage(this, message);
        if (!result) {
            if (TMSUtil.getGCMProjectId(this).equals(message.getFrom())) {

                // The explicit component means only MomsFCMPushReceiver gets this broadcast.
                Intent receiver = new Intent(this.getApplicationContext(), MomsFCMPushReceiver.class);
                receiver.setAction("com.google.android.fcm.intent.RECEIVE");
                receiver.addCategory(this.getApplication().getPackageName());
                // The data map is sent as JSON under the key the receiver parses.
                receiver.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(message.getData()).toString());
                receiver.putExtra("message_id", message.getMessageId());
                this.sendBroadcast(receiver);

            } else {
                // Messages from any other sender are logged and dropped.
                CLog.e("missMatchSenderId");
            }
        }
    }
}
