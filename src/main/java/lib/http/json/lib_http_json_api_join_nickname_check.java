/*
 * Asks the server about a candidate nickname. post() sends it as a multipart text part named
 * "nickname", parses the JSON reply, and keeps info.response in a public field. Network errors are
 * printed and JSON errors are silent, so an unchanged "" is the only sign that nothing usable came
 * back. The call blocks on network I/O.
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

public class lib_http_json_api_join_nickname_check extends lib_http_json_api_common {

	/**
	 * Set from info.response. It stays "" when the key is missing or null, or when any step fails.
	 */
	public String response = "";


	
	Context mContext;
	
	public lib_http_json_api_join_nickname_check(Context context) {
		super(context);
		mContext = context;
	}
	
	public void post(final String _nick) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost(
					"https://m.service.example/api/member/nickname-check");

			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The nickname is sent UTF-8 encoded, so it may contain non-ASCII characters.
			entity.addPart("nickname", new StringBody(_nick, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(entity);

			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			// The device id is read from preferences under _DEVICE_UNIQUE_ID_. An empty header is
			// sent if none is saved.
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
			// Exceptions end up here, and other Throwables in the next branch. Both print and move
			// on to the finally block.
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Shutting down the per-call client releases all of its connections. The guard
				// covers a failure before assignment.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Reads {"info":{"response":...}} and ignores every other key. A body that does not parse
	 * leaves response as it was.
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

			}
			
		} catch (Throwable e) {
		}
	}

}
