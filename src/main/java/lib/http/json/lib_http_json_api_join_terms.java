/*
 * Fetches the current membership terms from the md-terms endpoint with an empty multipart POST and
 * stores the reply's fields publicly. post attaches no parts, only the device id header, blocks
 * for the answer and passes the body to parseJSON. parseJSON copies info.response, reason,
 * agree_ver and agree1 through agree3 as plain strings. Errors are printed or ignored, leaving
 * fields at "" or their previous values.
 */
package lib.http.json;

import android.content.Context;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_join_terms extends lib_http_json_api_common {
	public String response = "";
	public String reason = "";

	/**
	 * Copied verbatim from info; the code gives their contents no further structure.
	 */
	public String agree_ver = "";
	public String agree1 = "";
	public String agree2 = "";
	public String agree3 = "";

	Context mContext;

	public lib_http_json_api_join_terms(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Takes no input; the request carries only the user agent setup and the device id header.
	 */
	public void post() {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		MultipartEntity multipartEntity = null;

		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost = new HttpPost("https://m.service.example/api/member/md-terms");

			lib_http_user_agent user_agent = new lib_http_user_agent(httpPost, getContext());

			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The body has no parts but is still set, so the request goes out as
			// multipart/form-data like the other calls.
			httpPost.setEntity(multipartEntity);

			// Device id from app preferences, empty when never stored.
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				String rString = EntityUtils.toString(resEntity);
				parseJSON(rString);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Closes this call's private client on every path.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Silently ignores malformed input; each field changes only when its key holds a non-null
	 * value, and fields set before a parse error keep their new values.
	 */
	private void parseJSON(String rString) {
		try {
			JSONObject root = new JSONObject(rString);
			if (!root.isNull("info")) {
				JSONObject obj_info = root.getJSONObject("info");

				if (!obj_info.isNull("response")) {
					response = obj_info.getString("response");
				}

				if (!obj_info.isNull("reason")) {
					reason = obj_info.getString("reason");
				}

				if (!obj_info.isNull("agree_ver")) {
					agree_ver = obj_info.getString("agree_ver");
				}

				if (!obj_info.isNull("agree1")) {
					agree1 = obj_info.getString("agree1");
				}

				if (!obj_info.isNull("agree2")) {
					agree2 = obj_info.getString("agree2");
				}

				if (!obj_info.isNull("agree3")) {
					agree3 = obj_info.getString("agree3");
				}


			}

		} catch (Throwable e) {
		}
	}



}
