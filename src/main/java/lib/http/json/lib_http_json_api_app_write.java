/*
 * Posts a board entry, made of title fields and an ordered list of text and image items, as one
 * multipart request, then stores response, reason and no from the JSON reply. Text items go to
 * comment[] and local images to upfile[]. Every item adds one contents_type[] entry that records
 * its kind and position. A failure while building the title fields stops the call, but a failure
 * partway through the item list does not: the parts gathered so far are still sent.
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

public class lib_http_json_api_app_write extends lib_http_json_api_common {

	Context mContext;
	
	public String response = "";
	public String reason = "";
	public String no = "";

	public lib_http_json_api_app_write(Context context) {
		super(context);
		
		mContext = context;
	}
	
	/**
	 * The parameter no is the value sent, while the field this.no only receives the reply's no.
	 */
	public void post(String url, String token, String no, String mode, String board_mode, String tb, String my_id, String kind1, String kind2, String title, ArrayList<item_suda_comment> comment_item) {
		
		// Reset first so the fields never hold values from an earlier call.
		this.response = "";
		this.reason = "";
		this.no = "";
		HttpClient httpClient;
		HttpPost postRequest;
		MultipartEntity multipartEntity;	
		try {
			
	    	// HTTP 요청 준비 작업
	        httpClient = new DefaultHttpClient();
	        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        
	        StringBuffer sb = new StringBuffer();
	        sb.append(url);
	        
	        postRequest = new HttpPost(sb.toString());

			new lib_http_user_agent(postRequest, getContext());
	        
	        // 일반 텍스트 문자열 전송
	        multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	        multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("mode", new StringBody(mode, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("no", new StringBody(no, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("board_mode", new StringBody(board_mode, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("tb", new StringBody(tb, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("my_id", new StringBody(my_id, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("kind1", new StringBody(kind1, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("kind2", new StringBody(kind2, "application/xml", Charset.forName("UTF-8")));
	        multipartEntity.addPart("title", new StringBody(title, "application/xml", Charset.forName("UTF-8")));
	        
		} catch (Throwable e) {
	        // An error building the fixed text parts returns with nothing sent and the fields left
	        // empty.
	        return;        	
		}

		try {
	        
	        // 업로드할 파일이 로컬에 있는 경우는 file:// 형식이며
	        // 로컬 파일이 아닌 경우는 http://을 사용한다.
	        for (item_suda_comment item_comment : comment_item) {
				
	        	if (item_comment.type.equals("text") == true) {
	        		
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
			// A failing item or a null list is printed, and the request still goes out with the
			// items before it. Items after the failing one are dropped.
			e.printStackTrace();
		} catch (Throwable e) {
			// 그 외 오류는 지금까지 모은 내용으로 전송을 계속한다
		}


		try {
			
			// HTTP 전송.
			postRequest.setEntity(multipartEntity);	
			postRequest.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));
			
			// Errors from here on are swallowed, so the fields stay empty.
			HttpResponse response = httpClient.execute(postRequest);

			// HTTP 서버 응답 얻기
			HttpEntity resEntity = response.getEntity();

			String string_result = null;
			if (resEntity != null) {
				
				string_result = EntityUtils.toString(resEntity);
				// A null entity skips parsing, so the fields stay empty.
				parseJSON(string_result);
			}
			
			if (resEntity != null) {
				resEntity.consumeContent();
			}
			
			
		} catch (Throwable e) {
		} finally {
	        // Each call builds and shuts down its own client, so no connection outlives the call.
	        httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads response, reason and no from the "info" object when each key is present and non-null.
	 * A malformed reply is ignored silently.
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
	    // Copies the stream in 1024-byte chunks until read returns -1. Closing the stream is left
	    // to the caller.
	    while ((len = inputStream.read(buffer)) != -1) {
	        byteBuffer.write(buffer, 0, len);
	    }

	    
	    return byteBuffer.toByteArray();
	}
}
