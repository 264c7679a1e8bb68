/*
 * Sends an empty multipart POST carrying a device-id header, then copies the cookies the HTTP
 * client now holds into the WebView cookie manager, and finally reads the JSON body into the
 * public response and token fields. All of this happens inside post, which blocks on the network
 * until the reply is read. The client is created per call and shut down in the finally block. Any
 * exception is printed and the fields keep their earlier values.
 */
package lib.http.json;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_cookie_test extends lib_http_json_api_common {

    /**
     * Filled from info.response and info.token by parseJSON; both stay "" when the call fails or
     * the keys are absent or null.
     */
    public String response = "";
    public String token = "";

    Context		mContext	= null;

    public lib_http_json_api_cookie_test(Context context) {
        super(context);
        mContext	=	context;
    }

    /**
     * The Activity argument is needed only to create the CookieSyncManager instance; mContext
     * supplies the device id.
     */
    public void post(Activity context) {
        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost	post	= new HttpPost("http://mdev.site.example/test/cookie_set.php?");
            new lib_http_user_agent(post, getContext());

            MultipartEntity	reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            post.setEntity(reqEntity);
            post.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();


            // The cast holds because client is a DefaultHttpClient. Since the client is new, its
            // store contains only cookies set by this one response.
            List<Cookie> cookies = ((AbstractHttpClient)client).getCookieStore().getCookies();

            // createInstance must run before CookieSyncManager.getInstance() in the loop, which
            // throws IllegalStateException if no instance exists yet.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            // 응답 쿠키를 WebView 쿠키 저장소로 옮긴다
            for (Cookie cookie : cookies) {
                // For example, a cookie sid=abc with path "/" and domain "x" becomes
                // "sid=abc;path=/;Domain=x".
                StringBuffer sb = new StringBuffer();
                sb.append(cookie.getName()).append("=")
                        .append(cookie.getValue()).append(";");
                sb.append("path").append("=")
                        .append(cookie.getPath()).append(";");
                sb.append("Domain").append("=")
                        .append(cookie.getDomain());

                // Every cookie is written under this same fixed URL, whatever its own domain field
                // says.
                cookieManager.setCookie("https://m.site.example", sb.toString());

                CookieSyncManager.getInstance().sync();
            }

            // The body is read into a string before consumeContent, because the stream cannot be
            // read again once it has been consumed.
            if(resEntity != null) {
                String ret	= EntityUtils.toString(resEntity);
                parseJSON(ret);
            }

            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing the connections; the client cannot be used
            // after this.
            client.getConnectionManager().shutdown();
        }
    }


    /**
     * When "info" or one of its keys is missing or null, the field keeps its prior value;
     * malformed JSON is swallowed silently.
     */
    private void parseJSON(String json) {
        try {
            JSONObject	json_obj	= new JSONObject(json);
            // info
            if(!json_obj.isNull("info")) {
                JSONObject	info_obj	= json_obj.getJSONObject("info");

                if(!info_obj.isNull("response"))	response	= info_obj.getString("response");
                if(!info_obj.isNull("token"))	token	= info_obj.getString("token");

            }
        } catch (Throwable t) {
        }
    }
}
