/*
 * Sends a diary entry to a server as one multipart POST and stores the fields of its JSON reply in
 * public strings. post first adds every text field, then either attaches a local picture in three
 * forms (the raw file, a medium PNG and a thumbnail PNG) or sets only a picture-delete flag. It
 * then sends the request and hands the reply body to parseJSON. Callers read response, reason, no
 * and the other public fields after post returns, and the request runs on the calling thread.
 */
package lib.http.json;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import lib.etc.image.lib_image_get_scale;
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

public class lib_http_json_api_app_diary_write extends lib_http_json_api_common {

	/**
	 * Context kept for reading the stored device id that is sent as the MAPP_UID header.
	 */
	Context mContext;

	/**
	 * Filled only by parseJSON from the reply's "info" object. post does not clear these first, so
	 * an instance used twice keeps earlier values for any key the later reply leaves out or sets
	 * to null.
	 */
	public String response = "";
	public String reason = "";
	public String no = "";
	public String dmate_succ = "";
	public String dmate_time = "";
	public String dmate_title = "";
	public String dmate_msg = "";
	public String dmate_date = "";
	public String dmate_url = "";
	public String diary_combo = "";
	public String reg_date = "";

	public lib_http_json_api_app_diary_write(Context context) {
		super(context);

		mContext = context;
	}
	
	/**
	 * Blocks until the server answers or the request fails. Errors are printed and never thrown,
	 * so a failed call leaves the public fields as they were. picDelete is read only when mode is
	 * "modify" and no file exists at picture_path.
	 */
	public void post(Activity activity, String url, String token, String no, String mode, String mem_id, String reg_date,
					 String diary_kind, String diary_date, String category, String weather, String emoticon, String title, String align, String comment, String open, String best,
					 String picture_path, boolean picDelete, String region_code, String etc1, String etc2, String etc3, String etc4, String etc5) {

		HttpClient httpClient;
		HttpPost postRequest;
		MultipartEntity multipartEntity;
		try {

			// HTTP 요청 준비 작업
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			postRequest = new HttpPost(url);

			new lib_http_user_agent(postRequest, getContext());

			// 일반 텍스트 문자열 전송
			multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Each part is typed "application/xml" and encoded as UTF-8.
			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("mode", new StringBody(mode, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("no", new StringBody(no, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("mem_id", new StringBody(mem_id, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("reg_date", new StringBody(reg_date, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("diary_kind", new StringBody(diary_kind, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("diary_date", new StringBody(diary_date, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("category", new StringBody(category, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("weather", new StringBody(weather, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("emoticon", new StringBody(emoticon, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("title", new StringBody(title, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("align", new StringBody(align, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("comment", new StringBody(comment, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("open", new StringBody(open, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("best", new StringBody(best, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("region_code", new StringBody(region_code, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("etc1", new StringBody(etc1, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("etc2", new StringBody(etc2, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("etc3", new StringBody(etc3, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("etc4", new StringBody(etc4, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("etc5", new StringBody(etc5, "application/xml", Charset.forName("UTF-8")));
		} catch (Exception e) {

			e.printStackTrace();
			// An error while building any text part ends the call here with nothing sent and no
			// field changed.
			return;
		}

		try {

			// A null picture_path throws here, and the catch below lets the post go on with no
			// pic_del part. A path that is not an existing regular file takes the else branch.
			File f = new File(picture_path);
			if (f.isFile()) {

				// 로컬에 있는 파일 업로드
				InputStream inputStream = new FileInputStream(picture_path);
				byte[] imageBuffer_picture;
				imageBuffer_picture = getBytes(inputStream);
				// The original file bytes are sent unchanged under the name picture.jpg, whatever
				// their real format.
				multipartEntity.addPart("picture", new ByteArrayBody(imageBuffer_picture, "picture.jpg"));

				inputStream.close();

				Uri uri = Uri.fromFile(new File(picture_path));

				// Target sizes for the medium and thumbnail copies, read back from the returned
				// maps and unboxed to int width and height.
				HashMap<String, Integer> media_md_upload = lib_image_get_scale.f_get_scale(activity, uri, lib_image_get_scale.diary_md);
				HashMap<String, Integer> media_tmb_upload = lib_image_get_scale.f_get_scale(activity, uri, lib_image_get_scale.diary_tmb);

				// Decodes the full-size image into memory so it can be rescaled.
				Bitmap bitmap = BitmapFactory.decodeFile(picture_path);

				// Scales with filtering to the medium size. The thumbnail below is scaled from
				// this bitmap, so this one must be made first.
				Bitmap bitmap_mid = Bitmap.createScaledBitmap( bitmap, media_md_upload.get("width"), media_md_upload.get("height"), true );

				ByteArrayOutputStream stream_mid = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect. The encoded bytes
				// become the picture_mid part.
				bitmap_mid.compress( Bitmap.CompressFormat.PNG, 100, stream_mid);
				byte[] imageBuffer_picture_mid = stream_mid.toByteArray();

				multipartEntity.addPart("picture_mid", new ByteArrayBody(imageBuffer_picture_mid, "picture_mid.png"));

				// 썸네일은 중간 크기 이미지에서 다시 축소
				Bitmap bitmap_tmb = Bitmap.createScaledBitmap( bitmap_mid, media_tmb_upload.get("width"), media_tmb_upload.get("height"), true );

				ByteArrayOutputStream stream_tmb = new ByteArrayOutputStream();
				bitmap_tmb.compress( Bitmap.CompressFormat.PNG, 100, stream_tmb);
				byte[] imageBuffer_picture_tmb = stream_tmb.toByteArray();

				multipartEntity.addPart("picture_tmb", new ByteArrayBody(imageBuffer_picture_tmb, "picture_tmb.png"));

				// A new picture always sends pic_del "1", in write mode as well as in modify mode.
				multipartEntity.addPart("pic_del", new StringBody("1", "application/xml", Charset.forName("UTF-8")));

			} else {

				// Without a picture file, modify sends pic_del as 1 or 0 from picDelete, and write
				// sends 0. Any other mode sends no pic_del part.
				if (TextUtils.equals(mode, "modify") == true) {

					if (picDelete == true) {

						multipartEntity.addPart("pic_del", new StringBody("1", "application/xml", Charset.forName("UTF-8")));

					} else {
						multipartEntity.addPart("pic_del", new StringBody("0", "application/xml", Charset.forName("UTF-8")));
					}
				} else if (TextUtils.equals(mode, "write") == true) {

					multipartEntity.addPart("pic_del", new StringBody("0", "application/xml", Charset.forName("UTF-8")));
				}
			}

		} catch (Exception e) {
			// A failure while attaching the picture is only printed. The post still goes out with
			// the parts added before the failure.
			e.printStackTrace();
		}

		try {

			// HTTP 전송.
			postRequest.setEntity(multipartEntity);
			// MAPP_UID carries the stored device id, or an empty string when none is saved.
			postRequest.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

			HttpResponse response = httpClient.execute(postRequest);

			// HTTP 서버 응답 얻기
			HttpEntity resEntity = response.getEntity();

			String string_result = null;
			if (resEntity != null) {
				string_result = EntityUtils.toString(resEntity);
				// The body is read as a string first and then parsed. A null entity skips parsing
				// and leaves the fields unchanged.
				parseJSON(string_result);
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
	        // Shutting down the connection manager closes this call's connections. Each post
	        // builds its own client, so nothing is reused between calls.
	        httpClient.getConnectionManager().shutdown();
		}		
	}

	/**
	 * Only the "info" object of the reply is read, and a missing or null "info" leaves every field
	 * unchanged. For example, {"info":{"response":"ok","no":"12"}} sets response to "ok" and no to
	 * "12" and keeps the rest. A malformed body is printed, and any field set before the error
	 * keeps its new value.
	 */
	private void parseJSON(String string_json) {

		try {
			JSONObject root = new JSONObject(string_json);

			if (!root.isNull("info") == true) {

				JSONObject item = root.getJSONObject("info");

				if (!item.isNull("response") == true) {
					response = item.getString("response");
				}

				if (!item.isNull("reason") == true) {
					reason = item.getString("reason");
				}

				if (!item.isNull("no") == true) {
					no = item.getString("no");
				}

				if (!item.isNull("dmate_succ") == true) {
					dmate_succ = item.getString("dmate_succ");
				}

				if (!item.isNull("dmate_time") == true) {
					dmate_time = item.getString("dmate_time");
				}

				if (!item.isNull("dmate_title") == true) {
					dmate_title = item.getString("dmate_title");
				}

				if (!item.isNull("dmate_msg") == true) {
					dmate_msg = item.getString("dmate_msg");
				}

				if (!item.isNull("dmate_date") == true) {
					dmate_date = item.getString("dmate_date");
				}

				if (!item.isNull("dmate_url") == true) {
					dmate_url = item.getString("dmate_url");
				}

				if (!item.isNull("diary_combo") == true) {
					diary_combo = item.getString("diary_combo");
				}

				if (!item.isNull("reg_date") == true) {
					reg_date = item.getString("reg_date");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 업로드할 file을 byte[]로 변환하는 함수
	private byte[] getBytes(InputStream stream) throws IOException {

		// Copies the stream in 1024-byte chunks until read returns -1, then returns all the bytes.
		// An empty stream gives an empty array. The stream is left open for the caller to close.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        
	    while (true) {

	    	int read_byte_n = stream.read(buf);
	    	if (read_byte_n == -1)
	    		break;

	        bos.write(buf, 0, read_byte_n);	
	    }
	    
		return bos.toByteArray();
	}
	
}
