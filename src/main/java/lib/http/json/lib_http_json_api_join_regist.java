/*
 * Submits a full membership registration, with an optional profile photo, to the regist endpoint
 * and keeps the reply's status fields in public strings. post turns each text argument into a
 * UTF-8 part of one multipart body, reads the image file into memory through getBytes and attaches
 * it as a file part, then sends the request with the stored device id header and blocks for the
 * answer. parseJSON copies info.response, reason, event and event_url. A missing or unreadable
 * image only drops the photo part, while any other Exception ends the call with the fields
 * unchanged.
 */
package lib.http.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_join_regist extends lib_http_json_api_common {
	/**
	 * Results of the last post; "" until a reply sets them, and a failed call leaves the previous
	 * values.
	 */
	public String response = "";
	public String reason = "";
	public String event = "";
	public String event_url = "";

	Context mContext;

	public lib_http_json_api_join_regist(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Each text argument becomes a part of the same name except pw, which is sent as password, and
	 * ver, which gets a prefix; profile_image is a local file path, not image data.
	 */
	public void post(String ver, String agree_ver, String agree3, String id, String pw, String name, String nickname, String email, String phone, String phone_certify_num,
			String birthday, String sex, String baby_open, String baby1_name, String baby1_sex, String baby1_birth,
			String baby2_name, String baby2_sex, String baby2_birth, String baby3_name, String baby3_sex, String baby3_birth,
			String addr1, String addr2, String recom_id, String profile_image) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		MultipartEntity multipartEntity = null;

		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost = new HttpPost("https://m.service.example/api/member/regist");

			lib_http_user_agent user_agent = new lib_http_user_agent(httpPost, getContext());

			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Example: ver "3.1" is sent as "Android3.1".
			multipartEntity.addPart("ver", new StringBody("Android" + ver, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("agree_ver", new StringBody(agree_ver, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("agree3", new StringBody(agree3, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("password", new StringBody(pw, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("name", new StringBody(name, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("nickname", new StringBody(nickname, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("phone", new StringBody(phone, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("phone_certify_num", new StringBody(phone_certify_num, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("birthday", new StringBody(birthday, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("sex", new StringBody(sex, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("baby_open", new StringBody(baby_open, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby1_name", new StringBody(baby1_name, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby1_sex", new StringBody(baby1_sex, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby1_birth", new StringBody(baby1_birth, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby2_name", new StringBody(baby2_name, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby2_sex", new StringBody(baby2_sex, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby2_birth", new StringBody(baby2_birth, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby3_name", new StringBody(baby3_name, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby3_sex", new StringBody(baby3_sex, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("baby3_birth", new StringBody(baby3_birth, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("addr1", new StringBody(addr1, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("addr2", new StringBody(addr2, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("recom_id", new StringBody(recom_id, "application/xml", Charset.forName("UTF-8")));

			// Nested try so that a missing or unreadable photo file is only logged and the
			// registration still goes out without a profile_image part.
			try {
				// A null path also throws here and lands in the nested handler.
				InputStream fis = new FileInputStream(profile_image);
				byte[] aData = getBytes(fis);
				// The part is always named profile_image.jpg, whatever the real file's name or
				// format, and the whole file is held in memory.
				ByteArrayBody bData = new ByteArrayBody(aData, "profile_image.jpg");
				multipartEntity.addPart("profile_image", bData);
				fis.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			httpPost.setEntity(multipartEntity);

			// Device id from app preferences, empty when never stored.
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			// Blocks until the server answers or the connection fails.
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				String rString = EntityUtils.toString(resEntity);
				parseJSON(rString);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
			// Only Exception is caught, unlike the sibling classes, so an Error thrown during the
			// request reaches the caller after the finally block has shut the client down.
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Copies each info key that holds a non-null value; parse errors are logged, and fields set
	 * before the error keep their new values.
	 */
	private void parseJSON(String rString) {
		try {
			JSONObject root = new JSONObject(rString);
			if (!root.isNull("info")) {
				JSONObject obj_info = root.getJSONObject("info");

				if (!obj_info.isNull("response")) {
					response = obj_info.getString("response");
				}

				if (!obj_info.isNull("reason")) {
					reason = obj_info.getString("reason");
				}

				if (!obj_info.isNull("event")) {
					event = obj_info.getString("event");
				}

				if (!obj_info.isNull("event_url")) {
					event_url = obj_info.getString("event_url");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks into a growing buffer; for example, a
	 * 2,500-byte file could arrive as reads of 1024, 1024 and 452 bytes, after which -1 ends the
	 * loop. The caller owns and closes the stream.
	 */
	private byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}


}
