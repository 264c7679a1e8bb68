/*
 * Fetches the member's notification messages, reading info.msg_info into item_noti_alim objects
 * that hold a sender id, nickname, image, text, two time fields and two target values. post()
 * sends token and my_id as a multipart POST and blocks for the reply, and parseJSON then fills
 * response and arItem. Network and JSON errors are caught without logging, and whatever was parsed
 * before an error stays in the fields.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_noti_alim;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_get_noti_alim extends lib_http_json_api_common {

	Context mContext;
	public String response = "";
	/**
	 * Messages are appended and never cleared, so a second post() on the same instance adds a
	 * duplicate batch.
	 */
	public ArrayList<item_noti_alim> arItem = new ArrayList<item_noti_alim>();

	public lib_http_json_api_get_noti_alim(Context context) {
		super(context);
		mContext = context;
	}

	public void post(String token, String my_id) {

		HttpClient httpClient = null;
		try {

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/noti/get-noti-alim");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			// The device id comes from app preferences and is sent as an empty header value when
			// none is stored.
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null)
				parseJSON(EntityUtils.toString(responseEntity));

			// Because parseJSON catches its own errors, this consume step runs even when the body
			// is not valid JSON.
			if (responseEntity != null)
				responseEntity.consumeContent();

		} catch (Throwable e) {
		} finally {
			// Each call creates its own client, and its connections are released here on both the
			// success and the failure path.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String rcv) {

		try {
			JSONObject json = new JSONObject(rcv);

			if (!json.isNull("info")) {
				JSONObject json_info = json.getJSONObject("info");

				if (!json_info.isNull("response"))
					response = json_info.getString("response");

				// A missing or null msg_info leaves arItem unchanged, so callers cannot tell it
				// apart from an empty message list.
				if (!json_info.isNull("msg_info")) {
					JSONArray json_array = json_info.getJSONArray("msg_info");

					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_item = json_array.getJSONObject(i);

						String no = "";
						String id = "";
						String nickname = "";
						String profile_image = "";
						String msg = "";
						String reg_ts = "";
						String reg_date = "";
						String target = "";
						// target and apptarget are read separately, so either one can be empty
						// while the other is filled.
						String apptarget = "";

						if (!json_item.isNull("no"))
							no = json_item.getString("no");

						if (!json_item.isNull("id"))
							id = json_item.getString("id");

						if (!json_item.isNull("nickname"))
							nickname = json_item.getString("nickname");

						if (!json_item.isNull("profile_image"))
							profile_image = json_item.getString("profile_image");

						if (!json_item.isNull("msg"))
							msg = json_item.getString("msg");

						if (!json_item.isNull("reg_ts"))
							reg_ts = json_item.getString("reg_ts");

						if (!json_item.isNull("reg_date"))
							reg_date = json_item.getString("reg_date");

						if (!json_item.isNull("target"))
							target = json_item.getString("target");

						if (!json_item.isNull("apptarget"))
							apptarget = json_item.getString("apptarget");

						// All nine arguments are strings, so this order must match the
						// item_noti_alim constructor's parameters; the compiler cannot catch a
						// swap.
						arItem.add(new item_noti_alim(no, id, nickname, profile_image, msg, reg_ts, reg_date, target, apptarget));
					}
				}
			}

		} catch (Throwable e) {
		}
	}

}
