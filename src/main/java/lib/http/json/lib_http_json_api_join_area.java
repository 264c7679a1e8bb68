/*
 * Fetches the area table used during sign-up. post() sends an empty multipart POST, reads the JSON
 * reply and turns info.area into a list of item_area entries, one per key. The results are the
 * public response and arItem fields, which callers read after the blocking call returns. Every
 * exception is dropped silently.
 */
package lib.http.json;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import lib.etc.lib_sharePreferences;
import lib.item.item_area;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_join_area extends lib_http_json_api_common {
	public String response = "";
	/**
	 * Gains one item per non-null key of info.area. The list is never cleared, so repeated post()
	 * calls on one instance append duplicate entries.
	 */
	public ArrayList<item_area> arItem = new ArrayList<item_area>();

	Context mContext;

	public lib_http_json_api_join_area(Context context) {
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
					"https://m.service.example/api/member/sel-area");


			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			// No parts are added, so the request carries an empty multipart body.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);


			post.setEntity(entity);

			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The HTTP status is not checked before parsing.
			HttpResponse response_post = client.execute(post);

			HttpEntity resEntity = response_post.getEntity();

			if (resEntity != null) {
				String result = EntityUtils.toString(resEntity);

				parseJSON(result);
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}


		} catch (Throwable e) {
		} finally {
			if (client != null) {
				// The client is created per call, so this shutdown closes all of its connections.
				// The null guard covers a failed construction.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Expects info.area to be an object whose values are arrays of strings. For example,
	 * {"info":{"area":{"K":["a","b"]}}} gives one item with key "K" and list [a, b].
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

				if (json_common.isNull("area") == false) {
					JSONObject json_common2 =  json_common.getJSONObject("area");

					// Items are added in the order keys() yields them.
					Iterator<String> iter = json_common2.keys();

					while(iter.hasNext()) {

						String key = iter.next();

						// A key whose value is null is skipped. A value that is not an array
						// throws from getJSONArray and ends the parse, keeping the items added so
						// far.
						if (json_common2.isNull(key) == false) {
							JSONArray json_array = json_common2.getJSONArray(key);

							ArrayList<String> ar = new ArrayList<String>();


							for (int i = 0; i < json_array.length(); i++) {

								String city = json_array.getString(i);

								ar.add(city);

							}

							item_area item = new item_area(key,ar);

							arItem.add(item);
						}
					}

				}

			}
			
		} catch (Throwable e) {
		}
	}

}
