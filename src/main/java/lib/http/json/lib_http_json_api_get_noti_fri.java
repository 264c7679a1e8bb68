/*
 * Fetches a user's friend-notification entries. post() sends the token and my_id as a multipart
 * POST, reads the whole reply as text and passes it to parseJSON, which fills the public response
 * and arItem fields. Callers read those fields after post() returns, because the method returns
 * nothing. Every failure is swallowed silently, so a network or parse failure shows up only as an
 * empty response and an empty list. The call blocks on network I/O.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_noti_fri;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_get_noti_fri  extends lib_http_json_api_common {
	/**
	 * Holds info.response from the reply. It stays "" when that key is missing or null, or when
	 * the request or the parse fails.
	 */
	public String response = "";
	/**
	 * Gains one item per entry of info.fri_info. The list is never cleared, so a second post() on
	 * the same instance appends to the first result.
	 */
	public ArrayList<item_noti_fri> arItem = new ArrayList<item_noti_fri>();

	Context mContext;

	public lib_http_json_api_get_noti_fri(Context context) {
		super(context);
		mContext = context;
	}
	
	public void post(final String _token, final String _my_id) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost post = new HttpPost(
					"https://m.service.example/api/noti/get-noti-fri");


			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("token", new StringBody(_token, "application/xml", Charset.forName("UTF-8")));
			entity.addPart("my_id", new StringBody(_my_id, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(entity);

			// The device id is read from shared preferences under _DEVICE_UNIQUE_ID_. When none
			// was saved, the MAPP_UID header is sent with an empty value.
			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The HTTP status is not examined. Any body that comes back goes to parseJSON, which
			// leaves the fields unchanged if the body is not the expected JSON.
			HttpResponse response_post = client.execute(post);

			HttpEntity resEntity = response_post.getEntity();

			if (resEntity != null) {
				String result = EntityUtils.toString(resEntity);

				parseJSON(result);
			}
			// This runs after toString has drained the body. If toString throws, this step is
			// skipped, but the finally block below still runs.
			if (resEntity != null) {
				resEntity.consumeContent();
			}


		} catch (Throwable e) {
			
		} finally {
			if (client != null) {
				// A new client is built on every call, so shutting down its connection manager
				// releases all of its connections. The null check covers a failure while the
				// client is being constructed.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Expects {"info":{"response":...,"fri_info":[{...},...]}}. A missing or null key is skipped,
	 * or read as "" for item fields. If the structure does not match, for example fri_info is not
	 * an array, the exception is swallowed and only items added before it remain.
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

				if (json_common.isNull("fri_info") == false) {
					JSONArray json_array = json_common.getJSONArray("fri_info");
					// For example, two entries where the second has no nickname give two items,
					// and the second has nickname "".
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_item = json_array.getJSONObject(i);

						String _id;
						if (json_item.isNull("id") == false) {
							_id = json_item.getString("id");
						}
						else
						{
							_id = "";
						}


						String _nickname;
						if (json_item.isNull("nickname") == false) {
							_nickname = json_item.getString("nickname");
						}
						else
						{
							_nickname = "";
						}

						String _profile_image;
						if (json_item.isNull("profile_image") == false) {
							_profile_image = json_item.getString("profile_image");
						}
						else
						{
							_profile_image = "";
						}

						String _addr1;
						if (json_item.isNull("addr1") == false) {
							_addr1 = json_item.getString("addr1");
						}
						else
						{
							_addr1 = "";
						}

						String _addr2;
						// The value stored as the second address comes from the key "add2".
						if (json_item.isNull("add2") == false) {
							_addr2 = json_item.getString("add2");
						}
						else
						{
							_addr2 = "";
						}

						String _baby_str;
						if (json_item.isNull("baby_str") == false) {
							_baby_str = json_item.getString("baby_str");
						}
						else
						{
							_baby_str = "";
						}

						String _reg_ts;
						if (json_item.isNull("reg_ts") == false) {
							_reg_ts = json_item.getString("reg_ts");
						}
						else
						{
							_reg_ts = "";
						}

						item_noti_fri item = new item_noti_fri(_id,_nickname,_profile_image,_addr1,_addr2,
								_baby_str,_reg_ts);

						arItem.add(item);
					}

				}

			}
			
		} catch (Throwable e) {
		}
	}

}
