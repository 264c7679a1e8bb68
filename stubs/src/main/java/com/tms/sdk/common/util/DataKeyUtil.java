/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * DataKeyUtil: key/value store of the SDK (e.g. "registration_id" = FCM token), kept in
 * SharedPreferences (ITMSConsts.PREF_NAME) where the stand-in requests read it back.
 */
package com.tms.sdk.common.util;

import android.content.Context;

import com.tms.sdk.ITMSConsts;

public final class DataKeyUtil {

    private DataKeyUtil() {
    }

    public static void setDBKey(Context context, String key, String value) {
        context.getSharedPreferences(ITMSConsts.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
