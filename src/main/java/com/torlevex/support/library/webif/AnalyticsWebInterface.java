package com.torlevex.support.library.webif;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JavaScript bridge added to the web views as "AnalyticsWebInterface", so a page can log analytics
 * events through the app:
 * <pre>
 *   AnalyticsWebInterface.logEvent("purchase", JSON.stringify({item: "a", value: 1}));
 *   AnalyticsWebInterface.setUserProperty("level", "2");
 * </pre>
 * Events go to the app's analytics logger (Facebook App Events, as in FacebookAnalyticsUtils).
 * The methods are called on the WebView's JavaScript thread.
 */
public class AnalyticsWebInterface {

    public static final String TAG = "AnalyticsWebInterface";

    private final Context mContext;

    public AnalyticsWebInterface(Context context) {
        mContext = context;
    }

    /**
     * jsonParams is a JSON object whose values become event parameters. It may be empty or null;
     * text that is not a JSON object is ignored and the event is logged without parameters.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Log.d(TAG, "logEvent:" + name);
        try {
            AppEventsLogger.newLogger(mContext).logEvent(name, bundleFromJson(jsonParams));
        } catch (RuntimeException e) {
            // The logger throws if the SDK was not initialised.
            e.printStackTrace();
        }
    }

    /**
     * A user property, sent as one key of the App Events user properties.
     */
    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Log.d(TAG, "setUserProperty:" + name);
        try {
            Bundle properties = new Bundle();
            properties.putString(name, value == null ? "" : value);
            AppEventsLogger.updateUserProperties(properties, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Bundle bundleFromJson(String json) {
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    result.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    result.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    result.putString(key, String.valueOf(value));
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    result.putString(key, value.toString());
                } else if (value != null && value != JSONObject.NULL) {
                    result.putString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "Failed to parse JSON, returning empty Bundle.", e);
        }
        return result;
    }
}
