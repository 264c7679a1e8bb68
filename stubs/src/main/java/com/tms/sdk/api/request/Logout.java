/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * Logout: forgets the member id stored by Login (SharedPreferences) and answers "000"
 * with the now empty login. No network.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

public class Logout extends APIManager {

    public Logout(Context context) {
        super(context);
    }

    public void request(APICallback callback) {
        String previous = prefs().getString(KEY_LOGIN_ID, "");
        prefs().edit().remove(KEY_LOGIN_ID).remove(KEY_LOGIN_DATA).apply();

        JSONObject json = successBody();
        put(json, "custId", "");
        put(json, "loggedOut", previous);
        answer("Logout", callback, json);
    }
}
