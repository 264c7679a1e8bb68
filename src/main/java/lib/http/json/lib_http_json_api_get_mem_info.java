/*
 * Requests one member's profile from the member API and stores name, nickname, profile image,
 * point balance and coupon count in fields. post() sends token, mem_id and my_id as a multipart
 * POST, blocks for the reply and hands the body to parseJSON. Request errors are printed, while
 * parse errors are dropped silently. nick and name are static, so their values are shared by every
 * instance and carry over from one call to the next.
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_get_mem_info extends lib_http_json_api_common {

	Context mContext;

	public String response = "";
    /**
     * Static, so a reply without nick leaves the value from an earlier call, on any instance, in
     * place.
     */
    public static String nick = "";
    public static String name = "";
    /**
     * Starts as null rather than empty, and stays null if the reply has no name.
     */
    public String Name;

	public String profile_image = "";
	public String bookpoint = "";
	public String coupon_cnt = "";

	public lib_http_json_api_get_mem_info(Context context) {
		super(context);
		mContext = context;
	}

	public void post(String token, String mem_id, String my_id) {

		// Built before the try, so the finally block can shut it down without a null check; an
		// exception from this constructor leaves post() uncaught.
		HttpClient httpClient = new DefaultHttpClient();
		try {

			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/member/get-mem-info");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("mem_id", new StringBody(mem_id, "application/xml", Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName(HTTP.UTF_8)));

			httpPost.setEntity(multipartEntity);

			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity != null)
				parseJSON(EntityUtils.toString(responseEntity));

			if (responseEntity != null)
				responseEntity.consumeContent();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call owns its client, so its connections are released here on both the success
			// and the failure path.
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

					// Writes the shared static name and this instance's Name from the same key.
					if (!json_mem_info.isNull("name")){
                        name = json_mem_info.getString("name");
                        Name = json_mem_info.getString("name");
                    }

					if (!json_mem_info.isNull("nick")){
						nick = json_mem_info.getString("nick");
					}

					if (!json_mem_info.isNull("profile_image"))
						profile_image = json_mem_info.getString("profile_image");

					if (!json_mem_info.isNull("bookpoint"))
						bookpoint = json_mem_info.getString("bookpoint");

					// The coupon count sits one level deeper, at mem_info.coupon_info.cnt, and
					// stays empty when coupon_info is absent or null.
					if (!json_mem_info.isNull("coupon_info")) {
						JSONObject json_coupon = json_mem_info.getJSONObject("coupon_info");

						if (!json_coupon.isNull("cnt"))
							coupon_cnt = json_coupon.getString("cnt");
					}
				}
			}

		} catch (Throwable e) {
		}
	}

}
