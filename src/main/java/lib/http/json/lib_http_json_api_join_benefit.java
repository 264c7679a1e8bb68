/*
 * Fetches the benefit text for sign-up. post() sends an empty multipart POST, parses the JSON
 * reply, and stores info.response and info.benefit in public fields. Request failures print a
 * stack trace, parse failures are silent, and in both cases the fields keep their earlier values.
 * The call blocks on network I/O.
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

public class lib_http_json_api_join_benefit extends lib_http_json_api_common {

	public String response = "";
	/**
	 * Stays "" unless the reply contains a non-null info.benefit.
	 */
	public String benefit = "";


	
	Context mContext;
	
	public lib_http_json_api_join_benefit(Context context) {
		super(context);
		mContext = context;
	}
	
	public void post() {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost(
					"https://m.service.example/api/member/md-regi-benefit");

			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			// No parts are added, so the request body is an empty multipart entity.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);


			post.setEntity(entity);

			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			// The device id from preferences, or "" if none was saved, is sent as MAPP_UID.
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The body is parsed regardless of HTTP status.
			HttpResponse response_post = client.execute(post);

			HttpEntity resEntity = response_post.getEntity();

			if (resEntity != null) {
				String result = EntityUtils.toString(resEntity);

				parseJSON(result);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}


			
		} catch (Exception e) {
			// Handles any Exception. The Throwable branch catches only errors, and both log and
			// fall through to the finally block.
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// The per-call client is shut down here, closing all of its connections.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Reads {"info":{"response":...,"benefit":...}}. An absent or null key leaves its field
	 * unchanged, and a body that is not JSON is ignored.
	 */
	private void parseJSON(String json) {
		try
		{

			JSONObject root = new JSONObject(json);

			if (root.isNull("info") == false) {

				JSONObject json_common =  root.getJSONObject("info");


				if (json_common.isNull("response") == false) {
					response = json_common.getString("response");
				}

				if (json_common.isNull("benefit") == false) {
					benefit = json_common.getString("benefit");
				}

			}
			
		} catch (Throwable e) {
		}
	}

}
