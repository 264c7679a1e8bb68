/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * TMSUtil: helpers the app calls. ADID and the list-type values written by arrayToPrefs
 * are kept in SharedPreferences; getReadParam builds the per-message read-receipt object
 * that ReadMsg takes; getGCMProjectId gives the FCM sender id (a stored value, else the
 * gcm sender id of the default FirebaseApp, else "").
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.tms.sdk.ITMSConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TMSUtil {

    private TMSUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ITMSConsts.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getADID(Context context) {
        return prefs(context).getString(ITMSConsts.KEY_ADID, "");
    }

    public static void setADID(Context context, String adid) {
        prefs(context).edit().putString(ITMSConsts.KEY_ADID, adid).apply();
    }

    public static String getGCMProjectId(Context context) {
        String stored = prefs(context).getString(ITMSConsts.KEY_GCM_PROJECT_ID, null);
        if (stored != null && stored.length() > 0) {
            return stored;
        }
        try {
            String sender = FirebaseApp.getInstance().getOptions().getGcmSenderId();
            if (sender != null) {
                return sender;
            }
        } catch (RuntimeException e) {
            CLog.w("getGCMProjectId: " + e);
        }
        return "";
    }

    /** {"msgId": id, "readDate": millis} */
    public static JSONObject getReadParam(String msgId) {
        JSONObject json = new JSONObject();
        try {
            json.put(ITMSConsts.KEY_MSG_ID, msgId);
            json.put("readDate", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Appends value to the JSON array stored under key. */
    public static synchronized void arrayToPrefs(Context context, String key, Object value) {
        SharedPreferences p = prefs(context);
        JSONArray array;
        try {
            array = new JSONArray(p.getString(key, "[]"));
        } catch (JSONException e) {
            array = new JSONArray();
        }
        array.put(value);
        p.edit().putString(key, array.toString()).apply();
    }
}
