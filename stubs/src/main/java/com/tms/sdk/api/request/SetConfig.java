/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * SetConfig: push consent flags. Stores the push ("Y"/"N") and marketing-message ("Y"/"N")
 * flags in SharedPreferences and answers "000" with the stored flags. No network.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;

import org.json.JSONObject;

public class SetConfig extends APIManager {

    public SetConfig(Context context) {
        super(context);
    }

    public void request(String notiFlag, String mktFlag, APICallback callback) {
        prefs().edit().putString(KEY_NOTI_FLAG, notiFlag).putString(KEY_MKT_FLAG, mktFlag).apply();

        JSONObject json = successBody();
        put(json, "notiFlag", prefs().getString(KEY_NOTI_FLAG, null));
        put(json, "mktFlag", prefs().getString(KEY_MKT_FLAG, null));
        answer("SetConfig", callback, json);
    }
}
