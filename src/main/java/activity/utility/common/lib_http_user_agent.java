package activity.utility.common;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torlevex.support.library.net.NetHttpUserAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

public class lib_http_user_agent {

	/**
	 * Both constructors only add headers to the given request, and the instance keeps no state.
	 */
	public lib_http_user_agent(HttpPost httpPost, Context ctx ,String method_name){
		
		String userAgent = NetHttpUserAgent.getMomsHttpUserAgent(ctx, method_name);
		httpPost.setHeader("User-Agent", userAgent);
		httpPost.setHeader(lib_http_cookie(ctx));
	}
	
	public lib_http_user_agent(HttpGet httpGet, Context ctx ,String method_name){
		
		String userAgent = NetHttpUserAgent.getMomsHttpUserAgent(ctx, method_name);
		httpGet.setHeader("User-Agent", userAgent);
		httpGet.setHeader(lib_http_cookie(ctx));
		
	}
	
	public Header lib_http_cookie(Context ctx){
		
		// createInstance has to run before CookieManager.getInstance on older Android versions.
		CookieSyncManager.createInstance(ctx);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.acceptCookie();
		
		String cook = cm.getCookie(".webapp.example");
		// The whole WebView cookie string becomes the value of one cookie named "[cookie]".
		// getCookie returns null when none are stored.
		BasicClientCookie cookie = new BasicClientCookie("[cookie]", cook);
		CookieSpecBase client_spec = new BrowserCompatSpec();
		List<Cookie> list = new ArrayList<Cookie>();
		list.add(cookie);
		
		List<Header> head_ = client_spec.formatCookies(list);
		// With exactly one cookie in the list, formatCookies yields a single Cookie header.
		return head_.get(0);
	}
	
}
