/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * ReadMsg: read receipts. Takes a JSONArray of read params (TMSUtil.getReadParam), adds
 * their message ids to the read-id set kept in SharedPreferences and answers "000" with
 * the ids just marked and the total count. No network.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMsg extends APIManager {

    public ReadMsg(Context context) {
        super(context);
    }

    public void request(JSONArray reads, APICallback callback) {
        JSONArray stored;
        try {
            stored = new JSONArray(prefs().getString(KEY_READ_MSG_IDS, "[]"));
        } catch (JSONException e) {
            stored = new JSONArray();
        }
        JSONArray marked = new JSONArray();
        if (reads != null) {
            for (int i = 0; i < reads.length(); i++) {
                Object item = reads.opt(i);
                String id = item instanceof JSONObject
                        ? ((JSONObject) item).optString(KEY_MSG_ID, null)
                        : (item == null ? null : String.valueOf(item));
                if (id == null) {
                    continue;
                }
                marked.put(id);
                if (!contains(stored, id)) {
                    stored.put(id);
                }
            }
        }
        prefs().edit().putString(KEY_READ_MSG_IDS, stored.toString()).apply();

        JSONObject json = successBody();
        put(json, "readMsgIds", marked);
        put(json, "readCount", stored.length());
        answer("ReadMsg", callback, json);
    }

    private static boolean contains(JSONArray array, String id) {
        for (int i = 0; i < array.length(); i++) {
            if (id.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
