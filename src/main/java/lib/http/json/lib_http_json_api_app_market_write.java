/*
 * Posts a market listing as one multipart request and stores response, reason and no from the JSON
 * reply. Fixed text fields go first, then the listing body as an ordered list of text and image
 * items. Each image item is either sent as a remote URL inside contents_type[] or uploaded as a
 * file part. The three public fields are cleared at the start of each post, so afterwards they
 * hold only this call's reply or empty strings.
 */
package lib.http.json;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_app_market_write extends lib_http_json_api_common {

	Context mContext;
	
	public String response = "";
	public String reason = "";
	public String no = "";

	public lib_http_json_api_app_market_write(Context context) {
		super(context);
		
		mContext = context;
	}
	
	/**
	 * The parameter no shadows the field of the same name. The parameter is sent as the no part,
	 * while this.no is cleared and later set from the reply.
	 */
	public void post(String url, String my_id, String token, String mode, String kind1, String kind2, String p_name, String p_type, String comment, String price, String count, String deli_price, String deli_type, String safe,
					 String no, ArrayList<item_suda_comment> comment_item, String region_code) {
		
		HttpClient httpClient;
		HttpPost postRequest;
		// Cleared before anything else so a failed call never shows values from an earlier one.
		response = "";
		reason = "";
		this.no = "";
		MultipartEntity multipartEntity;	
		try {
			
	    	// HTTP 요청 준비 작업
	        httpClient = new DefaultHttpClient();
	        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        
	        // The buffer only copies url, so the request goes to url exactly as given.
	        StringBuffer sb = new StringBuffer();
	        sb.append(url);
	        
	        postRequest = new HttpPost(sb.toString());

			new lib_http_user_agent(postRequest, getContext());
	        
	        // 일반 텍스트 문자열 전송
	        multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("mode", new StringBody(mode, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("kind1", new StringBody(kind1, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("kind2", new StringBody(kind2, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("p_name", new StringBody(p_name, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("p_type", new StringBody(p_type, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("comment", new StringBody(comment, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("price", new StringBody(price, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("count", new StringBody(count, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("deli_price", new StringBody(deli_price, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("deli_type", new StringBody(deli_type, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("safe", new StringBody(safe, "application/xml", Charset.forName("UTF-8")));

			multipartEntity.addPart("no", new StringBody(no, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("region_code", new StringBody(region_code, "application/xml", Charset.forName("UTF-8")));
	        
		} catch (Throwable e) {
	        // Any error while building the text parts ends the call silently with nothing sent.
	        return;        	
		}

		try {
	        
	        // 업로드할 파일이 로컬에 있는 경우는 file:// 형식이며
	        // 로컬 파일이 아닌 경우는 http://을 사용한다.
	        for (item_suda_comment item_comment : comment_item) {
				
	        	if (item_comment.type.equals("text") == true) {
	        		
	        		 // A null type or value throws, and the post is not sent.
	        		 multipartEntity.addPart("comment[]", new StringBody(item_comment.value, "application/xml", Charset.forName("UTF-8")));
	        		 multipartEntity.addPart("contents_type[]", new StringBody("text", "application/xml", Charset.forName("UTF-8")));
	        	
	        	} else if (item_comment.type.equals("img") == true && item_comment.value.startsWith("http://") == true) {
	        		
	        		multipartEntity.addPart("contents_type[]", new StringBody("img|" + item_comment.value, "application/xml", Charset.forName("UTF-8")));
	        	
	        	} else {
	        		
	            	// 로컬에 있는 파일 업로드
	            	InputStream inputStream = new FileInputStream(item_comment.value);
	    	    	byte[] imageBuffer;
	    	    	imageBuffer = getBytes(inputStream);
	    	    	
	    	    	String filename = new File(item_comment.value).getName();
		        	
		        	multipartEntity.addPart("upfile[]", new ByteArrayBody(imageBuffer, filename));
		        	multipartEntity.addPart("contents_type[]", new StringBody("img|file://" + filename, "application/xml", Charset.forName("UTF-8")));
		        	
		        	inputStream.close();
	        	}
			}
	        
		} catch (Exception e) {
			// A failing item stops the post and nothing is sent. A null list still sends the
			// text fields.
			e.printStackTrace();
			if (comment_item != null) {
				httpClient.getConnectionManager().shutdown();
				return;
			}
		} catch (Throwable e) {
			// Other errors on an item also stop the post and nothing is sent.
			if (comment_item != null) {
				httpClient.getConnectionManager().shutdown();
				return;
			}
		}


		try {
			
			// HTTP 전송.
			postRequest.setEntity(multipartEntity);	
			postRequest.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));
	        
			
			// Any failure from here on is swallowed, and the public fields keep the empty values
			// set at the start.
			HttpResponse response = httpClient.execute(postRequest);

			// HTTP 서버 응답 얻기
			HttpEntity resEntity = response.getEntity();

			String string_result = null;
			if (resEntity != null) {
				
				string_result = EntityUtils.toString(resEntity);
				// A null entity skips parsing, so the fields keep the empty values set at the
				// start.
				parseJSON(string_result);
			}
			
			if (resEntity != null) {
				resEntity.consumeContent();
			}
			
			
		} catch (Throwable e) {
		} finally {
	        httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Copies response, reason and no from the reply's "info" object when each key is present and
	 * non-null. A malformed body is ignored silently, and any field set before the error keeps its
	 * new value.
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
			}
			
		} catch (Throwable e) {
		}		
	}

	
	// 업로드할 file을 byte[]로 변환하는 함수
	private byte[] getBytes(InputStream inputStream) throws IOException {

	    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	    int bufferSize = 1024;
	    byte[] buffer = new byte[bufferSize];

	    int len = 0;
	    // Reads 1024 bytes at a time until read returns -1 and returns all of them. The caller
	    // closes the stream.
	    while ((len = inputStream.read(buffer)) != -1) {
	        byteBuffer.write(buffer, 0, len);
	    }

	    
	    return byteBuffer.toByteArray();
	}
}
