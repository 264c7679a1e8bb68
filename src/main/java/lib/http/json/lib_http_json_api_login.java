/*
 * Logs a member in through the md-app-login endpoint, copies the cookies the HTTP client received
 * into Android's WebView cookie store, and keeps the reply's status, token, level and bbirth in
 * private fields read through getters. post sends credentials and device details as multipart text
 * parts, blocks for the answer, transfers the cookies, then passes the body to parseJSON, which
 * stores values through the setters. response starts at "-1" and is set back to "-1" whenever post
 * catches an Exception.
 */
package lib.http.json;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.nio.charset.Charset;
import java.util.List;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_login extends lib_http_json_api_common {
	/**
	 * Default "-1" is what getResponse returns when no reply has set a value.
	 */
	private String response = "-1";
	private String reason = "";
	private String token = "";
	private String level = "";
	private String bbirth = "";

	Context mContext;

	public lib_http_json_api_login(Context context) {
		super(context);
        mContext = context;
	}

	/**
	 * activity is used only to create the CookieSyncManager; device_id may be null or empty.
	 */
	public void post(Activity activity, String id, String pw, String device_id, String os, String pro_ver) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		MultipartEntity multipartEntity = null;

		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost = new HttpPost("https://m.service.example/api/member/md-app-login");

            lib_http_user_agent user_agent = new lib_http_user_agent(httpPost, getContext());

			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("password", new StringBody(pw, "application/xml", Charset.forName("UTF-8")));
			// The device part is always the constant "2", whatever the arguments.
			multipartEntity.addPart("device", new StringBody("2", "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("os_ver", new StringBody(os, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("pro_ver", new StringBody(pro_ver, "application/xml", Charset.forName("UTF-8")));

			// A null or empty device_id still yields an empty device_id part, so the field is
			// always present.
			if (device_id != null && !device_id.equals("")) {
				multipartEntity.addPart("device_id", new StringBody(device_id, "application/xml", Charset.forName("UTF-8")));
			} else {
				multipartEntity.addPart("device_id", new StringBody("", "application/xml", Charset.forName("UTF-8")));
			}

			httpPost.setEntity(multipartEntity);

			// Logs only the request line at debug level, not the body.
			Log.d(getClass().getSimpleName(), "executing request " + httpPost.getRequestLine());

			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			// copy the session cookies into the WebView cookie store
			List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
			// createInstance must run before CookieSyncManager.getInstance().sync() below, which
			// needs an existing instance.
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				StringBuffer temp = new StringBuffer();
				// Rebuilds each cookie as a Set-Cookie-style string: name SID, value abc, path /
				// and domain x give SID=abc;path=/;Domain=x, and a null path is written as the
				// text null.
				temp.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
				temp.append("path").append("=").append(cookie.getPath()).append(";");
				temp.append("Domain").append("=").append(cookie.getDomain());
				// Every cookie is registered under the same fixed host, whatever domain it came
				// from, and the store is synced after each one.
				cookieManager.setCookie("https://m.service.example", temp.toString());
				CookieSyncManager.getInstance().sync();
			}

			// Cookies are copied before the body is read, so they reach the WebView even when
			// parsing fails.
			if (resEntity != null) {
				String rString = EntityUtils.toString(resEntity);
				parseJSON(rString);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Overrides any value parseJSON may already have stored before the exception.
			setResponse("-1");
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Fields change only through the setters and only for keys holding non-null values; parse
	 * errors are logged and leave the remaining fields unchanged.
	 */
	private void parseJSON(String rString) {
		try {
			JSONObject root = new JSONObject(rString);
			root.toString(1);

			if (!root.isNull("info")) {
				JSONObject obj_info = root.getJSONObject("info");

				if (!obj_info.isNull("response")) {
					setResponse(obj_info.getString("response"));
				}

				if (!obj_info.isNull("reason")) {
					setReason(obj_info.getString("reason"));
				}

				if (!obj_info.isNull("token")) {
					setToken(obj_info.getString("token"));
				}

				if (!obj_info.isNull("level")) {
					// level is stored through setMemberLevel and read back through getLevel.
					setMemberLevel(obj_info.getString("level"));
				}

				if (!obj_info.isNull("bbirth")) {
					setBbirth(obj_info.getString("bbirth"));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getToken() {
		return token;
	}

	public String getBbirth() {
		return bbirth;
	}

	public void setBbirth(String bbirth) {
		this.bbirth = bbirth;
	}

	public String getLevel() {
		return level;
	}

	public void setMemberLevel(String level) {
		this.level = level;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * "-1" until a reply's info.response or a caught failure sets it.
	 */
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}



}
