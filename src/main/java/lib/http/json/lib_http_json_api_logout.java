/*
 * Sends a logout request carrying the session token, then clears every cookie in the WebView
 * cookie store once the server has answered, and stores the reply's info.response in the public
 * response field. post drives the request and hands the body to parseJSON. Both swallow every
 * Throwable, so callers learn the outcome only from response, which keeps its previous value
 * (initially empty) when nothing usable came back.
 */
package lib.http.json;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_logout extends lib_http_json_api_common
{
    public String response = "";

    private Context mContext;
    public lib_http_json_api_logout(Context context)
    {
    	super(context);
    	mContext = context;
    }

    // 로그아웃을 요청하고 웹뷰 쿠키를 모두 삭제하는 함수
    public void post(Activity activity, String token)
    {
        // Declared outside the try and set to null so the finally block can tell whether a client
        // was ever created.
        DefaultHttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost("https://m.service.example/api/member/md-app-logout.php");
            new lib_http_user_agent(httpPost, getContext());

            // The body carries the token; the MAPP_UID header is added below.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));

            httpPost.setEntity(reqEntity);

	        // read the device unique id from preferences
	        String unique_id    = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");
	        // add header
	        httpPost.addHeader("MAPP_UID", unique_id);
	        
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();

            // Cookies are removed only after execute returns, whatever the reply says; if the
            // request throws, the WebView cookies remain.
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().removeAllCookie();

            if (resEntity != null) {
            	parseJSON(EntityUtils.toString(resEntity));
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } catch (Throwable e) {
        	e.printStackTrace();
		} finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    // JSON DATA 형식의 데이터를 파싱하는 함수
    private void parseJSON(String temp_str) {
        JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(temp_str);
            // A body without info, or with a null or absent info.response, leaves the field
            // unchanged; parse errors are dropped without being printed.
            if(jsonObject.isNull("info")==false){
            	JSONObject infoJsonObject=jsonObject.getJSONObject("info");
            	
            	if(infoJsonObject.isNull("response") == false){
            		response = infoJsonObject.getString("response");
            	}
            }
            
        } catch (Throwable e) {
        }
    }
}
