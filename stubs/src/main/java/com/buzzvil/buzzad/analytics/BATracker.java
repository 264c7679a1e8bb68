// Stand-in for Buzzvil BuzzAd analytics: BATracker, only the members this app calls. Nothing is sent; calls are only logged.
package com.buzzvil.buzzad.analytics;

import android.content.Context;
import android.util.Log;

public final class BATracker {
    private static volatile String appId;

    private BATracker() {
    }

    public static void init(Context context, String id) {
        appId = id;
        Log.d("BATracker", "init (not sent): " + id);
    }

    public static void actionCompleted(Context context) {
        Log.d("BATracker", "actionCompleted (not sent), app id " + appId);
    }
}
