/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * TMS: singleton holding the push/popup settings the app sets at start-up. Every setter
 * writes its value to SharedPreferences (ITMSConsts.PREF_NAME); nothing else happens.
 */
package com.tms.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class TMS implements ITMSConsts {

    private static TMS instance;

    private final Context context;

    private TMS(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TMS getInstance(Context context) {
        if (instance == null) {
            instance = new TMS(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Whether TMS shows its own popup, and the title the popup uses. */
    public void setPopupSetting(boolean state, String title) {
        prefs().edit().putBoolean(KEY_POPUP_FLAG, state).putString(KEY_POPUP_TITLE, title).apply();
    }

    public void setPopupNoti(boolean value) {
        putBoolean(KEY_POPUP_NOTI, value);
    }

    public void setRingMode(boolean value) {
        putBoolean(KEY_RING_MODE, value);
    }

    public void setVibeMode(boolean value) {
        putBoolean(KEY_VIBE_MODE, value);
    }

    public void setIsPopupActivity(boolean value) {
        putBoolean(KEY_IS_POPUP_ACTIVITY, value);
    }

    public void setNotiOrPopup(boolean value) {
        putBoolean(KEY_NOTI_OR_POPUP, value);
    }
}
