/*
 * Sends a phone number to the server's phone-certify endpoint and keeps the fields of its JSON
 * reply in public strings for the caller to read afterwards. post builds one multipart POST, tags
 * it with the device id stored in shared preferences, blocks the calling thread while the request
 * runs, and hands the body text to parseJSON. parseJSON copies info.response, info.reason and
 * info.certify_info.certify_num into the fields. Failures are printed or swallowed, never thrown,
 * so the caller sees only fields still at "" or holding values from an earlier call on the same
 * instance.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_join_phone_cert extends lib_http_json_api_common {
	/**
	 * Set only by parseJSON; each keeps its previous value when its key is missing or JSON null.
	 */
	public String response = "";
	public String reason = "";
	public String certify_num = "";

	Context mContext;

	public lib_http_json_api_join_phone_cert(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Results come back only through the public fields, never as a return value or exception.
	 */
	public void post(String phone) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		MultipartEntity multipartEntity = null;

		try {
			httpClient = new DefaultHttpClient();
			// Forces HTTP/1.1 on this client's requests.
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost = new HttpPost("https://m.service.example/api/member/phone-certify");

			lib_http_user_agent user_agent = new lib_http_user_agent(httpPost, getContext());

			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("phone", new StringBody(phone, "application/xml", Charset.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);

			// Identifies the device by the id saved under _DEVICE_UNIQUE_ID_ in app preferences,
			// or an empty value if none was saved.
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				// Reads the whole body as text, using the entity's declared charset or ISO-8859-1
				// when the response names none.
				String rString = EntityUtils.toString(resEntity);
				parseJSON(rString);
			}

			if (resEntity != null) {
				// Releases the content stream; toString has already read it to the end.
				resEntity.consumeContent();
			}


		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Each post creates its own client, so shutting its connection manager down here
				// closes that call's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Expects {"info":{"response":..,"reason":..,"certify_info":{"certify_num":..}}}; a parse
	 * error stops the copy silently, so fields set before the error keep their new values.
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

				if (!obj_info.isNull("certify_info")) {
					JSONObject obj_certify_info = obj_info.getJSONObject("certify_info");

					// certify_num is nested one level deeper, inside info.certify_info.
					if (!obj_certify_info.isNull("certify_num")) {
						certify_num = obj_certify_info.getString("certify_num");
					}

				}

			}

		} catch (Throwable e) {
		}
	}



}
