/*
 * Fetches the member's board list and turns each element of info.board_info into an
 * item_zzim_board holding a number, title, link and login value. post() blocks while it sends
 * token and my_id as a multipart POST, then parseJSON fills the public response and arItem fields.
 * Any Throwable is caught without logging, so a failed call looks the same as an empty result.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_zzim_board;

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

public class lib_http_json_api_get_my_board extends lib_http_json_api_common {

	Context mContext;
	public String response = "";
	/**
	 * Entries are appended and never cleared, so repeated post() calls on one instance accumulate
	 * them.
	 */
	public ArrayList<item_zzim_board> arItem = new ArrayList<item_zzim_board>();

	public lib_http_json_api_get_my_board(Context context) {
		super(context);
		mContext = context;
	}

	public void post(String token, String my_id) {

		// Starts as null so the finally block shuts down only a client that was actually created.
		HttpClient httpClient = null;

		try {

			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/board/get-my-board");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			// parseJSON swallows its own errors, so consumeContent still runs after a malformed
			// body.
			if (responseEntity != null)
				parseJSON(EntityUtils.toString(responseEntity));

			if (responseEntity != null)
				responseEntity.consumeContent();

		} catch (Throwable e) {
		} finally {
			// Releases this call's connections on every path out of the try.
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

				// An absent or null board_info leaves arItem empty, while response may still have
				// been set.
				if (!json_info.isNull("board_info")) {
					JSONArray json_array = json_info.getJSONArray("board_info");

					for (int i = 0; i < json_array.length(); i++) {
						JSONObject json_item = json_array.getJSONObject(i);

						String no = "";
						String title = "";
						String board_link = "";
						String login = "";

						if (!json_item.isNull("no"))
							no = json_item.getString("no");

						if (!json_item.isNull("title"))
							title = json_item.getString("title");

						if (!json_item.isNull("board_link"))
							board_link = json_item.getString("board_link");

						if (!json_item.isNull("login"))
							login = json_item.getString("login");

						// All four arguments are strings, so their order must match the
						// item_zzim_board constructor; the compiler cannot catch a swap.
						arItem.add(new item_zzim_board(no, title, board_link, login));
					}
				}
			}

		} catch (Throwable e) {
		}
	}

}
