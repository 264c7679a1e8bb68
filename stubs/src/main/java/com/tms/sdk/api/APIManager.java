/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * APIManager: callback type of the request classes, plus the shared plumbing of the stand-in
 * requests. No request goes to the network: each one updates the state kept in
 * SharedPreferences and answers the callback at once with code "000" (success) and a JSON
 * object reflecting the stored state.
 */
package com.tms.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.ITMSConsts;
import com.tms.sdk.common.util.CLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class APIManager implements ITMSConsts {

    public interface APICallback {
        void response(String code, JSONObject json);
    }

    protected final Context mContext;

    protected APIManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    protected SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** A success body: {"code":"000","msg":"success"} to which the caller adds its state. */
    protected static JSONObject successBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", CODE_SUCCESS);
            json.put("msg", "success");
        } catch (JSONException ignored) {
        }
        return json;
    }

    protected static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
    }

    protected void answer(String api, APICallback callback, JSONObject json) {
        CLog.d(api + " -> " + CODE_SUCCESS + " " + json);
        if (callback != null) {
            callback.response(CODE_SUCCESS, json);
        }
    }
}
