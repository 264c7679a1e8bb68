/*
 * Posts multipart form data over HTTP and returns the response body as a string. postTokenLogin
 * sends a fixed set of login fields to a fixed endpoint. It then copies any cookies the client
 * received into the WebView cookie store, so a WebView sends them to the fixed host. post sends an
 * arbitrary map to any URL. Each call creates its own client and shuts down its connection manager
 * before returning. The response, reason and token fields are set by parseJSON and, when
 * postTokenLogin fails, by setResponse("-1").
 */
package activity.utility.common;

import com.torlevex.support.library.util.PreferenceWrapper;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetHttpPost {
	

	/**
	 * Defaults to "-1", the same value postTokenLogin stores here when its request throws.
	 */
	private String response = "-1";
	private String reason = "";
	private String token = "";

	private Context mContext = null;
	
	public NetHttpPost(Context context){
		mContext = context;
	}

	
	public String postTokenLogin(String id, String token, String device, String os_ver, String pro_ver ){
        // Returned unchanged as "-1" when any step throws, because the assignment of the body is
        // the last statement in the try; a response with no entity returns null instead.
        String json = "-1";
        HttpClient hc = null;
		try {
			// Create Request to server and get response
            hc = new DefaultHttpClient();
            hc.getParams().setParameter(HttpProtocolParams.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost("https://mapp.service.example:444/api/member/mapp-login-tk");
            httpPost.addHeader("MAPP_UID",  PreferenceWrapper.getMomsUniqueId(mContext) );
            lib_http_user_agent hua = new lib_http_user_agent(httpPost,  mContext, "");

    		MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    		multipartContent.addPart("id", new StringBody(id, "application/xml", Charset.forName("UTF-8")));
    		multipartContent.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
    		// The "device" part is always the literal "2"; the device argument is sent separately
    		// as device_id.
    		multipartContent.addPart("device", new StringBody("2", "application/xml", Charset.forName("UTF-8")));

    		multipartContent.addPart("os_ver", new StringBody(os_ver, "application/xml", Charset.forName("UTF-8")));
    		multipartContent.addPart("pro_ver", new StringBody(pro_ver, "application/xml", Charset.forName("UTF-8")));
    		
    		// A null or empty device is sent as an empty device_id part, so that part is present
    		// on every request.
    		if( device != null && !device.equals("") ){
    			multipartContent.addPart("device_id", new StringBody(device, "application/xml", Charset.forName("UTF-8")));
    		}else{
    			multipartContent.addPart("device_id", new StringBody("", "application/xml", Charset.forName("UTF-8")));	
    		}
    		httpPost.setEntity(multipartContent);
    		
    		System.out.println("executing request " + httpPost.getRequestLine());
            HttpResponse response = hc.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            
            System.out.println(response.getStatusLine());
            
			// The client's own cookie store starts empty for each call, so it holds only cookies
			// set during this request; the cast relies on hc being a DefaultHttpClient.
			List<Cookie> cookies = ((AbstractHttpClient) hc).getCookieStore().getCookies();
			
			//쿠키가 있다면 이 쿠키를 CookieManager을 통해서 웹뷰에 저장합니다.
			CookieManager cookieManager = CookieManager.getInstance();
			Iterator<Cookie> iterator = cookies.iterator();
			while (iterator.hasNext()) {
				Cookie cookie = iterator.next();
				// Each cookie is rebuilt as name=value;path=P;Domain=D, for example
				// sid=abc;path=/;Domain=d. It is set against the fixed host, with a sync after
				// each cookie.
				StringBuffer sbCookie = new StringBuffer();
			    sbCookie.append(cookie.getName());
			    sbCookie.append("=");
			    sbCookie.append(cookie.getValue()).append(";");
			    sbCookie.append("path");
			    sbCookie.append("=");
			    sbCookie.append(cookie.getPath()).append(";");
			    sbCookie.append("Domain");
			    sbCookie.append("=");
			    sbCookie.append(cookie.getDomain());
			    
			    // 설정한 쿠키값을 지정한 URL로 설정한다.
			    cookieManager.setCookie("https://m.service.example",sbCookie.toString());
			    CookieSyncManager.getInstance().sync();
			}
            
            // The body must be read into a string before consumeContent releases the stream.
            String result = resEntity != null ? EntityUtils.toString(resEntity) : null;

            if (resEntity != null) {
                resEntity.consumeContent();
            }
            json = result;

        }catch (Exception e) {
        	e.printStackTrace();
        	setResponse("-1");
		}catch(Throwable t){
			t.printStackTrace();
			setResponse("-1");
		}finally{
			if (hc != null) {
				hc.getConnectionManager().shutdown();
			}
		}

		return json;
	}
	
	/**
	 * Unlike postTokenLogin, this copies no cookies and sets no response field; every failure path
	 * ends in a null return.
	 */
	public String post(String url, HashMap<String, String> hmParams){
		 String json = null;
		// Create Request to server and get response
        HttpClient hc = new DefaultHttpClient();
        hc.getParams().setParameter(HttpProtocolParams.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httpPost = new HttpPost(url);
        
        httpPost.addHeader("MAPP_UID",  PreferenceWrapper.getMomsUniqueId(mContext) );
        lib_http_user_agent hua = new lib_http_user_agent(httpPost,  mContext, "");

		MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// A value whose StringBody cannot be built is logged and skipped, so that key is missing
		// from the request while the other keys are still sent.
		for( Map.Entry<String, String> entry : hmParams.entrySet() ){
			try {
				multipartContent.addPart(entry.getKey(), new StringBody(entry.getValue(), "application/xml", Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
		}
		httpPost.setEntity(multipartContent);

        // If execute throws, response stays null. The next block then throws a
        // NullPointerException on getEntity, which is swallowed, leaving resEntity null so the
        // method returns null.
        HttpResponse response = null;
		try {
			response = hc.execute(httpPost);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
        HttpEntity resEntity = null;
        try{
        	resEntity = response.getEntity();
        }catch(Exception e){
        	// 요청이 실패하면 response가 null이므로 무시한다.
        }
        
        if (resEntity != null) {
        	try {
        		json = EntityUtils.toString(resEntity);
        	} catch (ParseException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
		try {
			if(resEntity != null)
				resEntity.consumeContent();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // The connection manager is shut down only after the body has been copied into json.
        hc.getConnectionManager().shutdown();
        
        return json;
	}
	
	
	/**
	 * Reads response, reason and token from the object under "info". A key that is absent or JSON
	 * null leaves its field unchanged, and malformed JSON is only logged. For example,
	 * {"info":{"response":"1"}} sets response to "1" and keeps reason and token.
	 */
	private void parseJSON(String json)
	{
		try{
			  JSONObject jObject = new JSONObject(json);
			  
			  if(!jObject.isNull("info")){
				  JSONObject jObOption = jObject.getJSONObject("info");
				  if (!jObOption.isNull("response") ){
					  setResponse( jObOption.getString("response"));
				  }
				  
				  if (!jObOption.isNull("reason") ){
					  setReason( jObOption.getString("reason"));
				  }
				  
				  if (!jObOption.isNull("token") ){
					  setToken( jObOption.getString("token"));
				  }
			  }
		}catch (Exception e) {
			e.printStackTrace();
		} 
		catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	
    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

    public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
