/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * FCMPushService: the SDK's FirebaseMessagingService that the app's MomsFCMPushService
 * extends. onNewToken keeps the token ("registration_id") in the stand-in's
 * SharedPreferences; the other callbacks only log (the app does the message handling).
 */
package com.tms.sdk.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;

public class FCMPushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DataKeyUtil.setDBKey(this, ITMSConsts.KEY_REGISTRATION_ID, token);
        CLog.d("FCMPushService.onNewToken");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        CLog.d("FCMPushService.onMessageReceived from=" + (message == null ? null : message.getFrom()));
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        CLog.d("FCMPushService.onMessageSent " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        CLog.e("FCMPushService.onSendError " + msgId + " " + e);
    }
}
