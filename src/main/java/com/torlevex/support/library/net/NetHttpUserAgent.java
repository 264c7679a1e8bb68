/*
 * Builds the request headers that identify this app to its server: a custom User-Agent string and
 * a Cookie header taken from the WebView cookie store. Each constructor sets both headers on the
 * given GET or POST request, so building an instance only serves to decorate that request. The
 * User-Agent packs an app tag, the app and OS versions, the device model, the install date, an
 * optional push id, stored identifiers and a flag string that shows which listed apps are
 * installed.
 */
package com.torlevex.support.library.net;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import activity.utility.common.AppPackageNameConfig;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.PreferenceWrapper;


import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class NetHttpUserAgent {
	
	public NetHttpUserAgent(HttpPost httpPost, Context context, String pushId) {
		httpPost.setHeader("User-Agent", getMomsHttpUserAgent(context, pushId));
		httpPost.setHeader(lib_http_cookie(context));
	}

	public NetHttpUserAgent(HttpGet httpGet, Context context, String pushId) {
		httpGet.setHeader("User-Agent", getMomsHttpUserAgent(context, pushId));
		httpGet.setHeader(lib_http_cookie(context));
	}

	/**
	 * pushId must not be null, because isEmpty is called on it; an empty id drops its segment and
	 * the semicolon before it. The result has the shape "MOMS(app;tag;version;ANDROID
	 * release;model;installDate;1;pushId) MUID(..) ADID(..) FA(..)".
	 */
	public static String getMomsHttpUserAgent(Context context, String pushId) {

		StringBuffer userAgent = new StringBuffer();

		userAgent.append("MOMS(");

		String packageName = AndroidUtil.getPackageName(context);
		// A package outside these seven adds no app tag, so the version follows "MOMS(" directly.
		if ("com.torlevex.babysound".equals(packageName)) {
			userAgent.append("app;babysound;");
		} else if ("com.torlevex.lullaby".equals(packageName)) {
			userAgent.append("app;lullaby;");
		} else if ("com.torlevex.vaccination".equals(packageName)) {
			userAgent.append("app;vaccination;");
		} else if ("com.torlevex.dday".equals(packageName)) {
			userAgent.append("app;dday;");
		} else if ("com.torlevex.babyinfo".equals(packageName)) {
			userAgent.append("app;babyinfo;");
		} else if ("com.torlevex.babymanager".equals(packageName)) {
			userAgent.append("app;babymanager;");
		} else if ("com.torlevex.momsdiary".equals(packageName)) {
			userAgent.append("app;momsdiary;");
		}

		userAgent.append(AndroidUtil.getAppVersionName(context)).append(";");

		userAgent.append("ANDROID ");

		userAgent.append(Build.VERSION.RELEASE).append(";");

		userAgent.append(Build.MODEL).append(";");

		String tempInstallDate = AndroidUtil.requestInstallDateDownGinger(context, context.getPackageName());

		userAgent.append(tempInstallDate).append(";");

		userAgent.append("1");

		if (!pushId.isEmpty()) {
			userAgent.append(";");
			userAgent.append(pushId);
		}
		userAgent.append(") ");
		
		String muid = PreferenceWrapper.getMomsUniqueId(context);
        String adid = PreferenceWrapper.getGoogleAdid(context);
		
		// "1" or "0" per known package, joined with "|"
		StringBuilder strFA = new StringBuilder();
		for (String pkgName : AppPackageNameConfig.USER_AGENT_LIST) {
			boolean isInstalledApp = AndroidUtil.isInstalledApp(context, pkgName);
			if (strFA.length() > 0) strFA.append("|");
			strFA.append(isInstalledApp ? "1" : "0");
		}

		// Example: with three listed packages where only the second is installed, FA reads
		// "0|1|0".
		userAgent.append("MUID(" + muid + ") ADID(" + adid + ") FA(" + strFA.toString() + ")");
		
		return userAgent.toString();
	}

	/**
	 * Turns on cookie acceptance in the WebView cookie store and returns the cookies it holds for
	 * the service domain as a Cookie header. Creating the sync manager first is required on older
	 * Android versions before the cookie manager is used.
	 */
	public Header lib_http_cookie(Context mCon) {

		CookieSyncManager.createInstance(mCon);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.acceptCookie();

		String cookie_str= cookieManager.getCookie(".service-site.example");

		// The store gives the cookies as a Cookie header value, e.g. "a=1; b=2".
		return new BasicHeader("Cookie", cookie_str);
	}
}
