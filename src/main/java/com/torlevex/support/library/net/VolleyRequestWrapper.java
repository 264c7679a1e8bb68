package com.torlevex.support.library.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole process. It is built on the application context, so
 * holding it does not keep an Activity alive.
 */
public class VolleyRequestWrapper {

    private static VolleyRequestWrapper mInstance;

    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleyRequestWrapper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mRequestQueue = getRequestQueue();
    }

    public static synchronized VolleyRequestWrapper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequestWrapper(context);
        }
        return mInstance;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // newRequestQueue also starts the queue.
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
