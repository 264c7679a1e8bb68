/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * ProPertiesFileUtil: reads an SDK setting by key. Looks in the application's manifest
 * <meta-data>, then in the stand-in's SharedPreferences; returns null when the key is
 * set in neither (TMSPopup then falls back to its default).
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tms.sdk.ITMSConsts;

public final class ProPertiesFileUtil {

    private ProPertiesFileUtil() {
    }

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            CLog.w("ProPertiesFileUtil: " + e);
        }
        return context.getSharedPreferences(ITMSConsts.PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
