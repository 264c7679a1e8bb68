/*
 * Sets a User-Agent built by NetHttpUserAgent and a Cookie header on an Apache HttpPost or HttpGet
 * as a side effect of construction; the created object itself keeps no state.
 */
package activity.utility.common;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torlevex.support.library.net.NetHttpUserAgent;


import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class lib_http_user_agent {

	public lib_http_user_agent(HttpPost httpPost, Context ctx ,String method_name){
		
		String userAgent = NetHttpUserAgent.getMomsHttpUserAgent(ctx, method_name);
		// setHeader replaces any User-Agent header already present on the request.
		httpPost.setHeader("User-Agent", userAgent);
		httpPost.setHeader(lib_http_cookie(ctx));
	}
	
	public lib_http_user_agent(HttpGet httpGet, Context ctx ,String method_name){
		
		String userAgent = NetHttpUserAgent.getMomsHttpUserAgent(ctx, method_name);
		httpGet.setHeader("User-Agent", userAgent);
		httpGet.setHeader(lib_http_cookie(ctx));
		
	}
	
	public Header lib_http_cookie(Context ctx){
		
		// The cookie store is prepared and told to accept cookies before the cookies for the
		// ".webapp.example" domain are read into the header.
		CookieSyncManager.createInstance(ctx);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.acceptCookie();
		
		String cook = cm.getCookie(".webapp.example");
		// The store gives the cookies as a Cookie header value, e.g. "a=1; b=2".
		return new BasicHeader("Cookie", cook);
	}
	
}
