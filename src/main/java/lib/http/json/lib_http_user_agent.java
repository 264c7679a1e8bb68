/*
 * Puts the app's User-Agent and the WebView's stored cookies onto an outgoing request. Each of the
 * three constructors does this for a different request type: it gets the agent string from the
 * shared helper, drops its first character, and sets it along with a Cookie header built by
 * lib_http_cookie. Together with the popup check, which copies response cookies back into the
 * WebView store, this lets cookies pass both ways between the HTTP client and the WebView.
 */
package lib.http.json;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;

import lib.util.MomsHttpUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class lib_http_user_agent {

	public static final String TAG = lib_http_user_agent.class.getSimpleName();

	public lib_http_user_agent(HttpPost post, Context context) {
        String myUserAgent = MomsHttpUtil.getMomsUserAgent(context, "", "");
        Log.d(TAG, "Moms User Agent: " + myUserAgent);
        // substring(1) removes the first character of the helper's string, so an empty string from
        // the helper would throw here.
        post.setHeader("User-Agent", myUserAgent.substring(1));
        post.setHeader(lib_http_cookie(context));
	}
	
	public lib_http_user_agent(HttpUriRequest post, Context context) {
        String myUserAgent = MomsHttpUtil.getMomsUserAgent(context, "", "");
        Log.d(TAG, "Moms User Agent: " + myUserAgent);
        post.setHeader("User-Agent", myUserAgent.substring(1));
        post.setHeader(lib_http_cookie(context));
    }
	
	public lib_http_user_agent(HttpURLConnection post, Context context) {
        String myUserAgent = MomsHttpUtil.getMomsUserAgent(context, "", "");
        Log.d(TAG, "Moms User Agent: " + myUserAgent);
        Header cookie = lib_http_cookie(context);
    
        post.setRequestProperty("User-Agent", myUserAgent.substring(1));
        // HttpURLConnection takes headers as name and value properties, so the built Header is
        // split into its two parts.
        post.setRequestProperty(cookie.getName(), cookie.getValue());
    }
	
	// builds a Cookie header from the WebView cookie store
	private Header lib_http_cookie(Context context) {
		// Creates the sync manager before the cookie manager is first used.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        // The value returned for the service domain goes into the header as it is, with no
        // filtering.
        String cookie = cookieManager.getCookie(".service.example");

        // The store gives the cookies as a Cookie header value, e.g. "a=1; b=2".
        return new BasicHeader("Cookie", cookie);
	}
}
