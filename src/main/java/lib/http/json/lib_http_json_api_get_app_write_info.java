/*
 * Fetches one board post: post sends no, mem_id and token as UTF-8 multipart text with a device-id
 * header and hands the reply to parseJSON. That method fills response, no, kind2 and title, and
 * appends every element of board_data.comment to arItem. Errors are swallowed, and no field or
 * list is cleared before a call.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_suda_comment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_get_app_write_info extends lib_http_json_api_common {

	public String response = "";
	/**
	 * Gets one item per comment element, including "text" ones, in array order. It is never
	 * cleared between calls.
	 */
	public ArrayList<item_suda_comment >	arItem	= new ArrayList<item_suda_comment>();

	// 응답 데이터
	public String no = "";
	public String kind2 = "";
	public String title = "";

	Context		mContext	= null;

	public lib_http_json_api_get_app_write_info(Context context) {
		super(context);
		mContext	=	context;
	}

	/**
	 * Blocks on the network until the reply has been parsed or an error has been silently dropped.
	 */
	public void post(String no, String memid, String token) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost	post	= new HttpPost("https://m.site.example/api/board/get-board-data");
			new lib_http_user_agent(post, getContext());
			MultipartEntity	reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("no", new StringBody(no, "application/xml", Charset.forName("UTF-8")));
			reqEntity.addPart("mem_id", new StringBody(memid, "application/xml", Charset.forName("UTF-8")));
			reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(reqEntity);

			post.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			if(resEntity != null) {
				String ret	= EntityUtils.toString(resEntity);
				parseJSON(ret);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Throwable t) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

	}


	/**
	 * Follows info, then board_data. A missing or null key keeps the field's prior value.
	 */
	private void parseJSON(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			// info
			if (!json_obj.isNull("info")) {
				JSONObject info_obj = json_obj.getJSONObject("info");

				// 수행에 대한 응답
				if (!info_obj.isNull("response"))
					response = info_obj.getString("response");

				// 응답 데이터
				if(!info_obj.isNull("board_data")) {
					JSONObject board_obj	= info_obj.getJSONObject("board_data");

					if(!board_obj.isNull("no")) no	= board_obj.getString("no");
					if(!board_obj.isNull("kind2")) kind2	= board_obj.getString("kind2");
					if(!board_obj.isNull("title")) title	= board_obj.getString("title");

					// Every element is kept as a (type, value) pair with no filtering. A missing
					// type or value becomes "".
					if(!board_obj.isNull("comment")) {
						JSONArray com_obj	= board_obj.getJSONArray("comment");

						for(int i = 0; i < com_obj.length(); i++) {
							// A non-object element throws and ends the loop; the items added
							// before it remain.
							JSONObject	item_obj		= com_obj.getJSONObject(i);
							String		item_kind		= "";
							String		item_comment	= "";

							if(!item_obj.isNull("type"))	item_kind	= item_obj.getString("type");
							if(!item_obj.isNull("value"))	item_comment	= item_obj.getString("value");

							arItem.add(new item_suda_comment(item_kind, item_comment));
						}
					}

				}
			}
		} catch (Throwable t) {
		}
	}

}
