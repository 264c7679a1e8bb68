/*
 * Fetches a page of list entries from the board API and turns them into item_fri_want_list
 * objects. A caller constructs the class with a Context and calls post(), which blocks while it
 * sends a multipart POST and reads the reply. parseJSON then fills the public response and arItem
 * fields, which the caller reads afterwards. Errors in the request or the parse are caught and
 * their stack traces printed, so the caller sees only the fields filled before the error.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_fri_want_list;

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

public class lib_http_json_api_get_fri_want_list extends lib_http_json_api_common {

	private Context mContext;
	/**
	 * Status string copied from info.response; it stays empty if the reply lacks that key or the
	 * request fails.
	 */
	public String response = "";
	/**
	 * Entries are appended and never cleared, so calling post() twice on one instance leaves both
	 * batches in the list, one after the other.
	 */
	public ArrayList<item_fri_want_list> arItem = new ArrayList<item_fri_want_list>();

	public lib_http_json_api_get_fri_want_list(Context context) {
		super(context);
		mContext = context;
	}

	public void post() {

		// Starts as null so the finally block can tell whether the client was ever built.
		HttpClient httpClient = null;
		try {

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/board/get-fri-want-list");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// The paging window is fixed at a start of 0 and a limit of 10, both sent as text
			// parts labelled application/xml in UTF-8.
			multipartEntity.addPart("start", new StringBody("0", "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("limit", new StringBody("10", "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			// The device id is read from app preferences and falls back to an empty string when
			// none is stored.
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			// This local named response shadows the String field of the same name; parseJSON
			// writes the field, not this object.
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null)
				parseJSON(EntityUtils.toString(responseEntity));

			// parseJSON catches its own exceptions, so the entity is still consumed after a
			// malformed body.
			if (responseEntity != null)
				responseEntity.consumeContent();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each post() builds its own client, so shutting down its connection manager here
			// frees its connections whether or not the request succeeded.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}

	private void parseJSON(String rcv) {

		try {
			JSONObject json = new JSONObject(rcv);

			// isNull is true both for a missing key and for a JSON null, so either case leaves the
			// fields at their defaults.
			if (!json.isNull("info")) {
				JSONObject json_info = json.getJSONObject("info");

				if (!json_info.isNull("response"))
					response = json_info.getString("response");

				if (!json_info.isNull("board_info")) {
					JSONArray json_array = json_info.getJSONArray("board_info");

					// A bad element ends the loop through the catch below but keeps the items
					// added before it: with three elements and a non-object at index 1, arItem
					// gains only the first.
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_item = json_array.getJSONObject(i);

						String link = "";
						String no = "";
						String id = "";
						String nickname = "";
						String profile_image = "";
						String title = "";
						String comment = "";
						String reg_ts = "";
						String target = "";

						if (!json_item.isNull("link"))
							link = json_item.getString("link");

						if (!json_item.isNull("no"))
							no = json_item.getString("no");

						if (!json_item.isNull("id"))
							id = json_item.getString("id");

						if (!json_item.isNull("nickname"))
							nickname = json_item.getString("nickname");

						if (!json_item.isNull("profile_image"))
							profile_image = json_item.getString("profile_image");

						if (!json_item.isNull("title"))
							title = json_item.getString("title");

						if (!json_item.isNull("comment"))
							comment = json_item.getString("comment");

						if (!json_item.isNull("reg_ts"))
							reg_ts = json_item.getString("reg_ts");

						if (!json_item.isNull("target"))
							target = json_item.getString("target");

						arItem.add(new item_fri_want_list(link, no, id, nickname, profile_image, title, comment, reg_ts, target));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
