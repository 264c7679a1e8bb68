/*
 * Fetches a user's message notifications. post() sends token and my_id as a multipart POST, turns
 * the reply body into a string and lets parseJSON fill the public response field and the arItem
 * list. Results exist only in those fields, because post() returns nothing. All exceptions are
 * caught and dropped, so an unchanged "" response and an empty list are the only sign of failure.
 * The network call runs on the calling thread.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_noti_msg;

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

public class lib_http_json_api_get_noti_msg  extends lib_http_json_api_common {
	/**
	 * Copied from info.response. It keeps "" if the key is absent or null, or if anything before
	 * it fails.
	 */
	public String response = "";
	/**
	 * One item_noti_msg per element of info.msg_info. Nothing clears the list, so calling post()
	 * twice on one instance doubles its entries.
	 */
	public ArrayList<item_noti_msg> arItem = new ArrayList<item_noti_msg>();

	Context mContext;

	public lib_http_json_api_get_noti_msg(Context context) {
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
					"https://m.service.example/api/noti/get-noti-msg");


			lib_http_user_agent hua = new lib_http_user_agent(post,getContext());

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("token", new StringBody(_token, "application/xml", Charset.forName("UTF-8")));
			entity.addPart("my_id", new StringBody(_my_id, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(entity);

			// MAPP_UID carries the device id saved in preferences under _DEVICE_UNIQUE_ID_, or an
			// empty string when none is stored.
			String _DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(mContext,"_DEVICE_UNIQUE_ID_","");
			post.addHeader("MAPP_UID", _DEVICE_UNIQUE_ID);

			// The status code is not checked. Whatever body arrives is parsed, and a non-JSON body
			// just leaves the fields as they were.
			HttpResponse response_post = client.execute(post);

			HttpEntity resEntity = response_post.getEntity();

			if (resEntity != null) {
				String result = EntityUtils.toString(resEntity);

				parseJSON(result);
			}
			// This frees the response stream after it has been read. If reading throws, the step
			// is skipped, but the finally block still shuts the client down.
			if (resEntity != null) {
				resEntity.consumeContent();
			}


		} catch (Throwable e) {
			
		} finally {
			if (client != null) {
				// Each call owns its own client, so this shutdown closes every connection it
				// opened. The null guard covers a failure inside the client constructor.
				client.getConnectionManager().shutdown();
			}
		}
		
		return;
	}

	/**
	 * Expects {"info":{"response":...,"msg_info":[{...},...]}}. Each of the nine item fields falls
	 * back to "" when missing or null, so sparse entries still become items. A type mismatch, such
	 * as an element that is not an object, stops the loop through the swallowed exception, and
	 * earlier items are kept.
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

				if (json_common.isNull("msg_info") == false) {
					JSONArray json_array = json_common.getJSONArray("msg_info");
					// For example, msg_info with three objects, one lacking view_ck, yields three
					// items, and that one has view_ck "".
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_item = json_array.getJSONObject(i);

						String _no;
						if (json_item.isNull("no") == false) {
							_no = json_item.getString("no");
						}
						else
						{
							_no = "";
						}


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

						String _msg;
						if (json_item.isNull("msg") == false) {
							_msg = json_item.getString("msg");
						}
						else
						{
							_msg = "";
						}

						String _reg_ts;
						if (json_item.isNull("reg_ts") == false) {
							_reg_ts = json_item.getString("reg_ts");
						}
						else
						{
							_reg_ts = "";
						}

						String _reg_date;
						if (json_item.isNull("reg_date") == false) {
							_reg_date = json_item.getString("reg_date");
						}
						else
						{
							_reg_date = "";
						}

						String _target;
						if (json_item.isNull("target") == false) {
							_target = json_item.getString("target");
						}
						else
						{
							_target = "";
						}

						String _view_ck;
						if (json_item.isNull("view_ck") == false) {
							_view_ck = json_item.getString("view_ck");
						}
						else
						{
							_view_ck = "";
						}

						// All nine arguments are non-null strings, passed in this fixed order.
						item_noti_msg item = new item_noti_msg(_no,_id,_nickname,_profile_image,_msg,
								_reg_ts,_reg_date,_target,_view_ck);

						arItem.add(item);
					}

				}
			}
			
		} catch (Throwable e) {
		}
	}

}
