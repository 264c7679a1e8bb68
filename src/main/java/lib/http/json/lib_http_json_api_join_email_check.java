/*
 * Asks the server about an email address during sign-up. post() sends the email as a multipart
 * text part, parses the JSON reply, and stores info.response and info.reason in public fields.
 * Request errors are printed and parse errors are silent, so unchanged "" fields mean no usable
 * answer. The call blocks on network I/O.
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

public class lib_http_json_api_join_email_check extends lib_http_json_api_common {


	public String response = "";
	/**
	 * Filled only when the reply has a non-null info.reason, and otherwise it keeps "".
	 */
	public String reason = "";

	
	Context mContext;
	
	public lib_http_json_api_join_email_check(Context context) {
		super(context);
		mContext = context;
	}
	
	public void post(final String _email) {
		// Unlike the other requests, the client is built before the try block. That lets the
		// finally block shut it down without a null check, and a failure here escapes post()
		// uncaught.
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost(
					"https://m.service.example/api/member/email-check");

			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The address is sent as a UTF-8 part named "email".
			entity.addPart("email", new StringBody(_email, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(entity);

			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The reply is parsed whatever its status code.
			HttpResponse response_post = client.execute(post);

			HttpEntity resEntity = response_post.getEntity();

			if (resEntity != null) {
				String result = EntityUtils.toString(resEntity);

				parseJSON(result);
			}
			if (resEntity != null) {
				// This releases the response stream once it has been read. It is skipped if
				// reading throws, and the finally block still runs.
				resEntity.consumeContent();
			}


			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// This always runs, closing every connection of the client made for this call.
			client.getConnectionManager().shutdown();
		}
		
		return;
	}

	/**
	 * Reads {"info":{"response":...,"reason":...}}. A missing or null key leaves its field alone,
	 * and a malformed body changes nothing.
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

				if (json_common.isNull("reason") == false) {
					reason = json_common.getString("reason");
				}

			}
			
		} catch (Throwable e) {
		}
	}

}
