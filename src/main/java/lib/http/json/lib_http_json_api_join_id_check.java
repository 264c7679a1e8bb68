/*
 * Asks the server about a candidate user id. post() sends the id as a multipart text part, parses
 * the JSON reply, and stores only info.response in a public field. Request failures print a stack
 * trace, parse failures are silent, and either way response keeps its earlier value. The call
 * blocks the calling thread on network I/O.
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

public class lib_http_json_api_join_id_check extends lib_http_json_api_common {

	/**
	 * Holds info.response. It remains "" when the reply lacks it or the request fails, so callers
	 * cannot tell a failure from an empty answer.
	 */
	public String response = "";


	
	Context mContext;
	
	public lib_http_json_api_join_id_check(Context context) {
		super(context);
		mContext = context;
	}
	
	public void post(final String _id) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost(
					"https://m.service.example/api/member/id-check");

			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// The id travels as a UTF-8 part named "id".
			entity.addPart("id", new StringBody(_id, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(entity);

			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			// MAPP_UID is the device id stored in preferences, or "" when unset.
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The status code is not checked, and any returned body is parsed.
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
			// Catches Exceptions. The following branch catches only errors, and both log and
			// continue to the finally block.
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// A client is made per call, so this shutdown frees all its connections. The null
				// check covers a failed construction.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Reads {"info":{"response":...}}. Any other keys are ignored, and a non-JSON body leaves
	 * response unchanged.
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
