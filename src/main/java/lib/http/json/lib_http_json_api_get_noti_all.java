/*
 * Fetches three count values, fri_cnt, msg_cnt and alim_cnt, from info.noti_info for the member
 * identified by token and my_id. post() sends a multipart POST, blocks for the reply and hands the
 * body to parseJSON, which copies the counts as strings. Every error is swallowed, leaving the
 * empty defaults in place.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_get_noti_all extends lib_http_json_api_common {

	Context mContext;
	public String response = "";

	/**
	 * The counts stay strings; a caller converting them to numbers must handle the empty default,
	 * which remains when a key is missing or the call fails.
	 */
	public String fri_cnt = "";
	public String msg_cnt = "";
	public String alim_cnt = "";

	public lib_http_json_api_get_noti_all(Context context) {
		super(context);
		mContext = context;
	}

	public void post(String token, String my_id) {

		// Starts as null so the finally block skips shutdown if the client was never built.
		HttpClient httpClient = null;
		try {

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/noti/get-noti-all");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			// The body is parsed before the entity is consumed, and parse errors stay inside
			// parseJSON.
			if (responseEntity != null)
				parseJSON(EntityUtils.toString(responseEntity));

			if (responseEntity != null)
				responseEntity.consumeContent();

		} catch (Throwable e) {
		} finally {
			// Shuts down this call's own connection manager whether the request succeeded or
			// failed.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String rcv) {

		try {
			JSONObject json = new JSONObject(rcv);

			if (!json.isNull("info")) {
				JSONObject json_info = json.getJSONObject("info");

				if (!json_info.isNull("response"))
					response = json_info.getString("response");

				// Without noti_info all three counts stay empty, even when response has been set.
				if (!json_info.isNull("noti_info")) {
					JSONObject json_noti_info = json_info.getJSONObject("noti_info");

					if (!json_noti_info.isNull("fri_cnt"))
						fri_cnt = json_noti_info.getString("fri_cnt");

					if (!json_noti_info.isNull("msg_cnt"))
						msg_cnt = json_noti_info.getString("msg_cnt");

					if (!json_noti_info.isNull("alim_cnt"))
						alim_cnt = json_noti_info.getString("alim_cnt");
				}
			}

		} catch (Throwable e) {
		}
	}

}
