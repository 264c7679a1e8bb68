// Stand-in for the Elretia SDK: ElretiaFirebaseMessagingService, only the members this app calls.
// A message counts as Elretia's when a data key starts with "elretia"; such messages are taken (logged, not shown),
// every other message is left to the caller.
package com.elretia.sdk.client.push;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class ElretiaFirebaseMessagingService {
    private ElretiaFirebaseMessagingService() {
    }

    /** @return true if the message was Elretia's and has been handled here. */
    public static boolean handleElretiaRemoteMessage(Context context, RemoteMessage message) {
        if (message == null) return false;
        for (String key : message.getData().keySet()) {
            if (key.toLowerCase(java.util.Locale.ROOT).startsWith("elretia")) {
                Log.d("Elretia", "Elretia message taken (not shown by the stand-in): " + message.getMessageId());
                return true;
            }
        }
        return false;
    }
}
