/*
 * Fetches one market post the same way the other fetchers do. post sends no, mem_id and token as
 * multipart text with a device-id header, and parseJSON reads info.response and info.board_data
 * into the public fields. The board's comment array is split: "text" parts set the comment field
 * and all other parts are added to arItem. Failures are swallowed, and neither the fields nor
 * arItem are reset between calls.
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

public class lib_http_json_api_get_app_market_write_info extends lib_http_json_api_common {

	public String response = "";
	/**
	 * Holds the non-text comment parts in array order. It is never cleared, so a second post
	 * appends to the first result.
	 */
	public ArrayList<item_suda_comment >	arItem	= new ArrayList<item_suda_comment>();

	// 응답 데이터
	public String no = "";
	public String kind1 = "";
	public String kind2 = "";
	public String p_name = "";
	public String phone = "";
	public String price = "";
	public String count = "";
	public String deli_price = "";
	public String deli_type = "";
	public String safe = "";
	public String p_type = "";
	public String comment = "";

	Context		mContext	= null;

	public lib_http_json_api_get_app_market_write_info(Context context) {
		super(context);
		mContext	=	context;
	}

	/**
	 * Blocks until the reply is parsed; the three arguments map to the form parts "no", "mem_id"
	 * and "token".
	 */
	public void post(String no, String memid, String token) {
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost	post	= new HttpPost("https://m.site.example/api/market/get-board-data");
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
			// Runs on every path. When client is still null, construction failed and there is
			// nothing to shut down.
			if (client != null) client.getConnectionManager().shutdown();
		}

	}


	/**
	 * Follows info, then board_data, then board_data.comment. Absent or null keys leave fields
	 * unchanged, and a thrown exception keeps whatever was already set.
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
					if(!board_obj.isNull("kind1")) kind1	= board_obj.getString("kind1");
					if(!board_obj.isNull("kind2")) kind2	= board_obj.getString("kind2");
					if(!board_obj.isNull("p_name")) p_name	= board_obj.getString("p_name");
					if(!board_obj.isNull("phone")) phone	= board_obj.getString("phone");
					if(!board_obj.isNull("price")) price= board_obj.getString("price");
					if(!board_obj.isNull("count")) count= board_obj.getString("count");
					if(!board_obj.isNull("deli_price")) deli_price	= board_obj.getString("deli_price");
					if(!board_obj.isNull("deli_type")) deli_type= board_obj.getString("deli_type");
					if(!board_obj.isNull("safe")) safe= board_obj.getString("safe");
					if(!board_obj.isNull("p_type")) p_type= board_obj.getString("p_type");

					// p_type falls back to "1" whenever the reply left it empty, for example when
					// board_data has no p_type key or sends "".
					if( p_type.equals("")) p_type = "1";

					// Elements look like {type, value}. For
					// [{"type":"text","value":"a"},{"type":"img","value":"u"},{"type":"text","value":"b"}]
					// the result is comment "b", since the last text wins, and arItem gets the
					// single item (img, u).
					if(!board_obj.isNull("comment")) {
						JSONArray com_obj	= board_obj.getJSONArray("comment");

						for(int i = 0; i < com_obj.length(); i++) {
							// Throws if an element is not an object; the loop then stops, but the
							// items added before it stay in arItem.
							JSONObject	item_obj		= com_obj.getJSONObject(i);
							String		item_kind		= "";
							String		item_comment	= "";

							if(!item_obj.isNull("type"))	item_kind	= item_obj.getString("type");
							if(!item_obj.isNull("value"))	item_comment	= item_obj.getString("value");

							if( item_kind.equals("text")) 	{
								comment	=	item_comment;
							}
							else arItem.add(new item_suda_comment(item_kind, item_comment));
						}

					}


				}
			}
		} catch (Throwable t) {
		}
	}

}
