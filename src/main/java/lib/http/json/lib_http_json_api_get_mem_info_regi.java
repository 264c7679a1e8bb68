/*
 * Loads the member's registration profile: contact and address data, account details and a list of
 * children's entries. post() sends token and my_id as a multipart POST and logs the body length.
 * parseJSON then copies each field from info.mem_info, keeping the empty-string default wherever a
 * key is missing or null. Children are read from mem_info.baby_info.item into arItem as
 * item_member_baby_info objects. Errors in the request or the parse are caught and dropped without
 * a log, so callers can detect a failure only through fields that stayed empty.
 */
package lib.http.json;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_member_baby_info;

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

public class lib_http_json_api_get_mem_info_regi extends lib_http_json_api_common {

	/**
	 * The simple class name serves as the tag for the debug log line in post().
	 */
	public static final String TAG = lib_http_json_api_get_mem_info_regi.class.getSimpleName();

	Context mContext;

	public String response = "";
	public String level = "";
	public String name = "";
	public String nick = "";
	public String email = "";
	public String profile_image = "";

	public String comment = "";
	public String phone = "";
	public String phone_certify = "";

	public String addr1 = "";
	public String addr2 = "";

	public String recom_view = "";
	public String reg_date = "";

	/**
	 * baby_open and baby_cnt are copied from baby_info as strings; baby_cnt is not compared with
	 * the number of entries actually added to arItem.
	 */
	public String baby_open = "";
	public String baby_cnt = "";
	/**
	 * Children are appended and never cleared, so a second post() on the same instance adds them
	 * again after the first set.
	 */
	public ArrayList<item_member_baby_info> arItem = new ArrayList<item_member_baby_info>();

	public lib_http_json_api_get_mem_info_regi(Context context) {
		super(context);
		mContext = context;
	}

	public void post(String token, String my_id) {

		HttpClient httpClient = new DefaultHttpClient();
		try {

			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/member/get-mem-info-regi");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			// toString reads the whole body into memory; the entity is consumed only after parsing
			// has finished.
			if (responseEntity != null) {
				String rcv = EntityUtils.toString(responseEntity);
				// Only the length of the response body is written to the debug log before parsing.
				Log.d(TAG, "response length: " + rcv.length());
				parseJSON(rcv);
			}

			if (responseEntity != null)
				responseEntity.consumeContent();


		} catch (Throwable e) {
		} finally {
			// Each post() builds its own client, so its connection manager is shut down here
			// whether or not the call succeeded.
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

				if (!json_info.isNull("mem_info")) {
					JSONObject json_mem_info = json_info.getJSONObject("mem_info");

					if (!json_mem_info.isNull("level"))
						level = json_mem_info.getString("level");

					if (!json_mem_info.isNull("name"))
						name = json_mem_info.getString("name");

					if (!json_mem_info.isNull("nick"))
						nick = json_mem_info.getString("nick");

					if (!json_mem_info.isNull("email"))
						email = json_mem_info.getString("email");

					if (!json_mem_info.isNull("profile_image"))
						profile_image = json_mem_info.getString("profile_image");

					if (!json_mem_info.isNull("comment"))
						comment = json_mem_info.getString("comment");

					if (!json_mem_info.isNull("phone"))
						phone = json_mem_info.getString("phone");

					if (!json_mem_info.isNull("phone_certify"))
						phone_certify = json_mem_info.getString("phone_certify");

					if (!json_mem_info.isNull("addr1"))
						addr1 = json_mem_info.getString("addr1");

					if (!json_mem_info.isNull("addr2"))
						addr2 = json_mem_info.getString("addr2");

					if (!json_mem_info.isNull("recom_view"))
						recom_view = json_mem_info.getString("recom_view");

					if (!json_mem_info.isNull("reg_date"))
						reg_date = json_mem_info.getString("reg_date");

					// A missing or null baby_info leaves baby_open, baby_cnt and arItem untouched
					// even when the other member fields are filled.
					if (!json_mem_info.isNull("baby_info")) {
						JSONObject json_baby_info = json_mem_info.getJSONObject("baby_info");

						if (!json_baby_info.isNull("baby_open"))
							baby_open = json_baby_info.getString("baby_open");

						if (!json_baby_info.isNull("baby_cnt"))
							baby_cnt = json_baby_info.getString("baby_cnt");

						if (!json_baby_info.isNull("item")) {
							JSONArray json_array = json_baby_info.getJSONArray("item");

							for (int i = 0; i < json_array.length(); i++) {
								JSONObject json_item = json_array.getJSONObject(i);

								// This local name shadows the name field, so a child's name never
								// overwrites the member's name.
								String name = "";
								String sex = "";
								String birth = "";
								String dol = "";

								if (!json_item.isNull("name"))
									name = json_item.getString("name");

								if (!json_item.isNull("sex"))
									sex = json_item.getString("sex");

								if (!json_item.isNull("birth"))
									birth = json_item.getString("birth");

								if (!json_item.isNull("dol"))
									dol = json_item.getString("dol");

								// A child object with none of the four keys still produces an
								// entry holding four empty strings.
								arItem.add(new item_member_baby_info(name, sex, birth, dol));
							}
						}
					}
				}
			}

		} catch (Throwable e) {
		}
	}

}
