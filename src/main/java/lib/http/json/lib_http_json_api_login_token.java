/*
 * Logs a member in with an id and token over a multipart POST, copies the cookies the server set
 * into the WebView cookie store for the site, then reads the reply's nested info object into
 * private fields exposed by getters. post does the request, the cookie copy and the parse in that
 * order on a new client each time. Apart from the setters, parseJSON is the only writer of token,
 * level, birth and baby info. response starts at "-1", and post sets it back to "-1" when the
 * request or cookie copy throws, so callers check getResponse after post returns.
 */
package lib.http.json;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.nio.charset.Charset;
import java.util.List;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_login_token extends lib_http_json_api_common
{


	
	public static final String TAG = lib_http_json_api_login_token.class.getSimpleName();

    Context mContext;
    /**
     * Holds "-1" until a reply with info.response is parsed and again after post's catch runs; a
     * body that fails to parse leaves the previous value.
     */
    private String response = "-1";
    private String reason = "";
    private String token = "";
    private String mMemberLevel = "";
    private String babyBirth = "";
    /**
     * Changes only when the reply carries a non-empty binfo.push_baby_info, so an empty string
     * there keeps whatever an earlier call stored.
     */
    private String mBabyInfo = "";

    public lib_http_json_api_login_token(Context context)
    {
    	super(context);
    	mContext = context;
    }

    // 로그인 토큰을 서버에 보내고 받은 쿠키를 웹뷰에 저장한 뒤 응답을 파싱하는 함수
    public void post(Activity activity, String id, String token, String device_id, String os_ver, String pro_ver)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost("https://m.service.example/api/member/md-app-login-tk");
            new lib_http_user_agent(httpPost, getContext());

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
            // The device part is the constant "2", not taken from any parameter; the device_id
            // argument goes in its own part below.
            reqEntity.addPart("device", new StringBody("2", "application/xml", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("os_ver", new StringBody(os_ver, "application/xml", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("pro_ver", new StringBody(pro_ver, "application/xml", Charset.forName(HTTP.UTF_8)));
            // The device_id part is always added. A null or empty device_id sends it with an empty
            // value, so the server always receives the field.
            if(device_id != null && !device_id.equals(""))
                reqEntity.addPart("device_id", new StringBody(device_id, "application/xml", Charset.forName(HTTP.UTF_8)));
            else
                reqEntity.addPart("device_id", new StringBody("", "application/xml", Charset.forName(HTTP.UTF_8)));

            httpPost.setEntity(reqEntity);
            Log.d(getClass().getSimpleName(), "executing request " + httpPost.getRequestLine());

	        // read the device unique id from preferences
	        String unique_id    = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");
	        // add header
	        httpPost.addHeader("MAPP_UID", unique_id);
	        
            // This local is the HTTP reply and shadows the field of the same name, which is why
            // the field is written through setResponse.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();

            // The store belongs to this call's new client, so it holds only cookies set during
            // this exchange; each is rebuilt as "name=value;path=P;Domain=D", e.g.
            // "sid=ab;path=/;Domain=m.service.example", and set for the site URL.
            List<Cookie> cookies = ( (AbstractHttpClient) httpClient).getCookieStore().getCookies();
            // createInstance must run before CookieSyncManager.getInstance in the loop, which
            // otherwise throws; sync runs once per cookie, so an empty store skips both setCookie
            // and sync.
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie c : cookies)
            {
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(c.getName());
                sBuffer.append("=");
                sBuffer.append(c.getValue());
                sBuffer.append(";");
                sBuffer.append("path");
                sBuffer.append("=");
                sBuffer.append(c.getPath());
                sBuffer.append(";");
                sBuffer.append("Domain");
                sBuffer.append("=");
                sBuffer.append(c.getDomain());
                cookieManager.setCookie("https://m.service.example", sBuffer.toString() );
                CookieSyncManager.getInstance().sync();
            }
            
            // Cookies are copied before the body is read, so they reach the WebView even when the
            // body is missing or does not parse.
            if (resEntity != null) {
            	parseJSON(EntityUtils.toString(resEntity));
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception e) {
           e.printStackTrace();
           // Only exceptions from the request and cookie steps land here; parseJSON catches its
           // own, so a malformed body does not reset response to "-1".
           setResponse("-1");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    // JSON DATA 형식의 데이터를 파싱하는 함수
    private void parseJSON(String temp_str) {
        JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(temp_str);
            // Without an info object nothing changes. Keys are read in order and each setter runs
            // at once, so if binfo is not an object, getJSONObject throws after response, reason,
            // token, level and bbirth are already set.
            if(jsonObject.isNull("info")==false){
            	JSONObject infoJsonObject=jsonObject.getJSONObject("info");
            	
            	if(infoJsonObject.isNull("response") == false){
            		setResponse(infoJsonObject.getString("response"));
            	}
            	if(infoJsonObject.isNull("reason") == false){
            		setReason(infoJsonObject.getString("reason"));
            	}
            	if(infoJsonObject.isNull("token") == false){
            		setToken(infoJsonObject.getString("token"));
            	}
            	if(infoJsonObject.isNull("level") == false){
            		setMemberLevel(infoJsonObject.getString("level"));
            	}
            	if(infoJsonObject.isNull("bbirth") == false){
            		setBabyBirth(infoJsonObject.getString("bbirth"));
            	}
            	if(infoJsonObject.isNull("binfo") == false){
            		JSONObject nsJsonobj=infoJsonObject.getJSONObject("binfo");
            		if(nsJsonobj.isNull("push_baby_info") == false){
            			String pushbabyinfo = nsJsonobj.getString("push_baby_info");
            			// Example: {"info":{"response":"1","binfo":{"push_baby_info":""}}} sets
            			// response to "1" and leaves mBabyInfo unchanged.
            			if (!TextUtils.isEmpty(pushbabyinfo)) {
            				mBabyInfo = pushbabyinfo;
            			}
            		}
            	}
            	
            }
            
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
	public String getBabyBirth() {
		return babyBirth;
	}
	
	public String getBabyInfo() {
		return mBabyInfo;
	}

	public void setBabyBirth(String babyBirth) {
		this.babyBirth = babyBirth;
	}
    
    public String getToken() {
		return token;
	}
    
    public String getMemberLevel() {
    	return mMemberLevel;
    }

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setMemberLevel(String memberLevel) {
		this.mMemberLevel = memberLevel;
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
