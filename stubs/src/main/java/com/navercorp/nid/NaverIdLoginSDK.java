// Stand-in for the Naver login SDK: NaverIdLoginSDK, only the members this app calls.
// Naver login is not available in this build: authenticate reports a failure on the main thread, and no token is held.
package com.navercorp.nid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private static final String TAG = "NaverIdLoginSDK";

    private volatile NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private volatile String lastErrorDescription = "";
    private boolean developersLog;

    private NaverIdLoginSDK() {
    }

    /**
     * The real SDK stores the client id, secret and name for later logins, but this stub ignores
     * every argument and only logs clientName when the developers log is on.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        if (developersLog) Log.d(TAG, "initialize for " + clientName);
    }

    public void showDevelopersLog(boolean show) {
        developersLog = show;
    }

    public void authenticate(Activity activity, final OAuthLoginCallback callback) {
        lastErrorCode = NidOAuthErrorCode.NOT_AVAILABLE;
        lastErrorDescription = "Naver login is not available";
        if (developersLog) Log.d(TAG, lastErrorDescription);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, lastErrorDescription);
            }
        });
    }

    public String getAccessToken() { return null; }

    public String getRefreshToken() { return null; }

    public long getExpiresAt() { return 0L; }

    public String getTokenType() { return null; }

    public NidOAuthErrorCode getLastErrorCode() { return lastErrorCode; }

    public String getLastErrorDescription() { return lastErrorDescription; }
}
