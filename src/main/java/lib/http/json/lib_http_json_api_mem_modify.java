/*
 * Sends a member's edited details to the server as one multipart POST: text parts for token, id,
 * password, contact fields, three babies' name, sex and birth, address, recommender id and
 * comment, plus the bytes of a local image file. It then reads info.response and info.reason from
 * the JSON reply into public fields. post reads the file through getBytes, runs the request, and
 * passes the body to parseJSON. Every failure is caught and printed or dropped, so the fields keep
 * their earlier values (initially empty) unless a reply parses.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_mem_modify extends lib_http_json_api_common
{

	/**
	 * Only parseJSON writes this field; post names its HTTP reply httpresponse, so the field is
	 * not shadowed there.
	 */
	public String response = "";
	public String reason = "";
	Context mContext;

	public lib_http_json_api_mem_modify(Context context)
	{
		super(context);
		mContext = context;
	}

	// 회원 정보와 프로필 이미지를 수정 요청하고 결과를 파싱하는 함수
	public void post(String token, String id, String password, String nickname,
			String email, String phone, String phone_certify_num, String baby_open, String baby1_name, String baby1_sex, String baby1_birth
			,String baby2_name, String baby2_sex, String baby2_birth,String baby3_name, String baby3_sex, String baby3_birth,
			String addr1, String addr2, String recom_id, String comment, String upfile_profile )
	{
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://m.service.example/api/member/mem-modify");
			new lib_http_user_agent(httpPost, getContext());

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The request has a fixed list of text parts, one per argument, including all three
			// baby slots; values are sent as given without checks or trimming.
			reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("password", new StringBody(password, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("nickname", new StringBody(nickname, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("email", new StringBody(email, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("phone", new StringBody(phone, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("phone_certify_num", new StringBody(phone_certify_num, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby_open", new StringBody(baby_open, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby1_name", new StringBody(baby1_name, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby1_sex", new StringBody(baby1_sex, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby1_birth", new StringBody(baby1_birth, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby2_name", new StringBody(baby2_name, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby2_sex", new StringBody(baby2_sex, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby2_birth", new StringBody(baby2_birth, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby3_name", new StringBody(baby3_name, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby3_sex", new StringBody(baby3_sex, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("baby3_birth", new StringBody(baby3_birth, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("addr1", new StringBody(addr1, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("addr2", new StringBody(addr2, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("recom_id", new StringBody(recom_id, "application/xml", Charset.forName(HTTP.UTF_8)));
			reqEntity.addPart("comment", new StringBody(comment, "application/xml", Charset.forName(HTTP.UTF_8)));

			// The image file has its own catch: if upfile_profile cannot be opened or read, the
			// error is printed and the request is still sent, only without the profile_image part.
			try {
				InputStream iinput = new FileInputStream(upfile_profile);
				byte[] byteArray = getBytes(iinput);
				ByteArrayBody entity1;
				// The part is named profile_image.jpg whatever the file's actual format; its bytes
				// are sent unchanged.
				entity1 = new ByteArrayBody(byteArray,"profile_image.jpg");
				reqEntity.addPart("profile_image", entity1);
				iinput.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
			}

			httpPost.setEntity(reqEntity);

			// read the device unique id from preferences
			String unique_id    = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");

			// add header
			httpPost.addHeader("MAPP_UID", unique_id);

			// This finally closes the client whether execute succeeds or throws; the outer catch
			// then prints the error.
			try {
				HttpResponse httpresponse = httpClient.execute(httpPost);
				HttpEntity resEntity = httpresponse.getEntity();
				if (resEntity != null) {
					parseJSON(EntityUtils.toString(resEntity));
				}
				if (resEntity != null) {
					resEntity.consumeContent();
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// JSON DATA 형식의 데이터를 파싱하는 함수
	private void parseJSON(String temp_str) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(temp_str);
			// The reply is read as {"info":{"response":...,"reason":...}}; a missing info or a
			// null key leaves the matching field unchanged, and any parse error is dropped
			// silently.
			if(jsonObject.isNull("info")==false){
				JSONObject infoJsonObject=jsonObject.getJSONObject("info");

				if(infoJsonObject.isNull("response") == false){
					response = infoJsonObject.getString("response");
				}
				if(infoJsonObject.isNull("reason") == false){
					reason = infoJsonObject.getString("reason");
				}
			}

		} catch (Throwable e) {
		}
	}


	/**
	 * Copies the whole stream into memory in chunks of up to 1024 bytes until read returns -1,
	 * e.g. a 2500-byte file read in full chunks takes 1024, 1024 and 452 bytes; it leaves closing
	 * the stream to the caller.
	 */
	private byte[] getBytes(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1)
		{
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}


}
