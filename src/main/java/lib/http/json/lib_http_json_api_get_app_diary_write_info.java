/*
 * Fetches one diary entry: post sends the entry number, member id and token as UTF-8 multipart
 * text parts, with a device-id header. The reply is handed to parseJSON, which copies
 * info.response and each present key of info.diary_data into the public string fields. Every
 * failure is swallowed, so callers can tell success only from the values left in the fields.
 * Nothing is cleared between calls.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_get_app_diary_write_info extends lib_http_json_api_common {

	/**
	 * Result code from info.response; "" means no response was parsed.
	 */
	public String	response = "";

	// 응답 데이터
	public String no = "";
	public String diary_kind = "";
	public String title = "";
	public String comment = "";
	public String picture = "";
	public String diary_date = "";
	public String category = "";
	public String weather = "";
	public String emoticon = "";
	public String open = "";
	public String align = "";
	public String best = "";
	/**
	 * Picture dimensions and size arrive as strings; any numeric use needs parsing by the caller.
	 */
	public String pic_h = "";
	public String pic_w = "";
	public String pic_size = "";

	Context		mContext	= null;

	public lib_http_json_api_get_app_diary_write_info(Context context) {
		super(context);
		mContext	=	context;
	}

	/**
	 * Blocks until the reply is parsed. The three arguments become form parts "no", "mem_id" and
	 * "token", each labelled application/xml.
	 */
	public void post(String no, String memid, String token) {
		// Declared outside the try so that finally can reach it; it stays null if construction
		// throws, and the null check then skips shutdown.
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			HttpPost	post	= new HttpPost("https://m.site.example/api/mlog/get-diary-data");
			new lib_http_user_agent(post, getContext());
			MultipartEntity	reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("no", new StringBody(no, "application/xml", Charset.forName("UTF-8")));
			reqEntity.addPart("mem_id", new StringBody(memid, "application/xml", Charset.forName("UTF-8")));
			reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));


			post.setEntity(reqEntity);

			// Sends the stored device id under the key _DEVICE_UNIQUE_ID_, falling back to an
			// empty default.
			post.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			// The body is read before consumeContent, which would otherwise discard the stream.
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
	 * Walks info, then info.diary_data. A missing or null key leaves its field unchanged, and an
	 * exception stops parsing with the fields already set kept.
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
				if(!info_obj.isNull("diary_data")) {
					// Each key is copied only when present and non-null. A reused instance can
					// therefore hold a mix of values from two different responses.
					JSONObject diary_obj	= info_obj.getJSONObject("diary_data");

					if(!diary_obj.isNull("no")) no	= diary_obj.getString("no");
					if(!diary_obj.isNull("diary_kind")) diary_kind	= diary_obj.getString("diary_kind");
					if(!diary_obj.isNull("title")) title	= diary_obj.getString("title");
					if(!diary_obj.isNull("comment")) comment	= diary_obj.getString("comment");
					if(!diary_obj.isNull("picture")) picture	= diary_obj.getString("picture");
					if(!diary_obj.isNull("diary_date")) diary_date	= diary_obj.getString("diary_date");
					if(!diary_obj.isNull("category")) category= diary_obj.getString("category");
					if(!diary_obj.isNull("weather")) weather	= diary_obj.getString("weather");
					if(!diary_obj.isNull("emoticon")) emoticon= diary_obj.getString("emoticon");
					if(!diary_obj.isNull("open")) open= diary_obj.getString("open");
					if(!diary_obj.isNull("align")) align= diary_obj.getString("align");
					if(!diary_obj.isNull("best")) best= diary_obj.getString("best");
					if(!diary_obj.isNull("pic_w")) pic_w= diary_obj.getString("pic_w");
					if(!diary_obj.isNull("pic_h")) pic_h= diary_obj.getString("pic_h");
					if(!diary_obj.isNull("pic_size")) pic_size= diary_obj.getString("pic_size");
				}
			}
		} catch (Throwable t) {
		}
	}

}
