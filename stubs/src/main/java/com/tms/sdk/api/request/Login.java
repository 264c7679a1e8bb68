/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * Login: ties a member id to this device. Stores the id (and the optional extra data) in
 * SharedPreferences and answers "000" with the stored login. No network.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

public class Login extends APIManager {

    public Login(Context context) {
        super(context);
    }

    public void request(String custId, String custData, APICallback callback) {
        SharedPreferences.Editor e = prefs().edit().putString(KEY_LOGIN_ID, custId == null ? "" : custId);
        if (custData == null) {
            e.remove(KEY_LOGIN_DATA);
        } else {
            e.putString(KEY_LOGIN_DATA, custData);
        }
        e.apply();

        JSONObject json = successBody();
        put(json, "custId", custId == null ? "" : custId);
        put(json, "custData", custData);
        put(json, "appUserId", prefs().getString(KEY_APP_USER_ID, ""));
        answer("Login", callback, json);
    }
}
