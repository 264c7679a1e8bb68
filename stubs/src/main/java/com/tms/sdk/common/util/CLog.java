/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * CLog: the SDK's logger; forwards to android.util.Log under the tag "TMS".
 */
package com.tms.sdk.common.util;

import android.util.Log;

public final class CLog {

    private static final String TAG = "TMS";

    private CLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
