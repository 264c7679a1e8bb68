/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * DeviceCert: device registration. Keeps a device/app-user id (created once) and the time
 * of the last registration in SharedPreferences, and answers "000" with the stored device
 * state (id, push token, ADID, login id, config flags). No network.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

import java.util.UUID;

public class DeviceCert extends APIManager {

    public DeviceCert(Context context) {
        super(context);
    }

    public void request(APICallback callback) {
        SharedPreferences p = prefs();
        String appUserId = p.getString(KEY_APP_USER_ID, null);
        if (appUserId == null) {
            appUserId = UUID.randomUUID().toString();
        }
        long now = System.currentTimeMillis();
        p.edit().putString(KEY_APP_USER_ID, appUserId).putLong(KEY_CERT_DATE, now).apply();

        JSONObject json = successBody();
        put(json, "appUserId", appUserId);
        put(json, "pushToken", p.getString(KEY_REGISTRATION_ID, ""));
        put(json, "adid", p.getString(KEY_ADID, ""));
        put(json, "custId", p.getString(KEY_LOGIN_ID, ""));
        put(json, "notiFlag", p.getString(KEY_NOTI_FLAG, "Y"));
        put(json, "mktFlag", p.getString(KEY_MKT_FLAG, "N"));
        put(json, "certDate", now);
        answer("DeviceCert", callback, json);
    }
}
