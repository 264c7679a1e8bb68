/*
 * Asks the server's recomid-check endpoint about an id and records the answer in the public
 * response field. post sends the id as one multipart text part with the stored device id header,
 * blocks until the reply arrives, and passes its body to parseJSON, which copies only
 * info.response. Failures of any kind are printed or dropped, leaving response at "" or at the
 * value from a previous call.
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

public class lib_http_json_api_join_recomid_check extends lib_http_json_api_common {
	public String response = "";

	Context mContext;

	public lib_http_json_api_join_recomid_check(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The caller reads the outcome from response after this returns; nothing is returned or
	 * thrown.
	 */
	public void post(String id) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		MultipartEntity multipartEntity = null;

		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost = new HttpPost("https://m.service.example/api/member/recomid-check");

			lib_http_user_agent user_agent = new lib_http_user_agent(httpPost, getContext());

			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The id travels as a UTF-8 text part labelled application/xml, the same encoding the
			// other join requests use.
			multipartEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);

			// Device id comes from app preferences, empty when never stored.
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
				// Closes the connections of this call's private client on every path, including
				// failures.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}


	/**
	 * Malformed bodies and a non-object info are ignored without logging; response changes only
	 * when info.response is present and not JSON null.
	 */
	private void parseJSON(String rString) {
		try {
			JSONObject root = new JSONObject(rString);
			if (!root.isNull("info")) {
				JSONObject obj_info = root.getJSONObject("info");

				if (!obj_info.isNull("response")) {
					response = obj_info.getString("response");
				}


			}

		} catch (Throwable e) {
		}
	}



}
