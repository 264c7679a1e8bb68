/*
 * Posts form data to a URL and pulls a single string out of the JSON reply. request sends each map
 * entry as a UTF-8 multipart part and adds a user agent, the WebView cookies and a device id
 * header. It then passes the reply body to parseJSON, which returns the value at info.response.
 * Any failure along the way yields an empty string.
 */
package lib.gcm.http;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.nio.charset.Charset;
import java.util.Map;

import lib.etc.lib_sharePreferences;
import lib.util.MomsHttpUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpApi {

    private static final String TAG = "HttpApi";

    public static String request(Context context, String url, Map<String, String> map) {
        String response = "";
        HttpClient client = null;

        try {
            HttpPost httppost;
            HttpResponse httpResponse;
            HttpEntity entity;

            MultipartEntity entityPost = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (Map.Entry<String, String> parameter : map.entrySet()) {
                // Each map entry becomes one part named by its key.
                entityPost.addPart(parameter.getKey(), new StringBody(parameter.getValue(), "application/xml", Charset.forName("UTF-8")));
            }

            client = new DefaultHttpClient();
            client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

            StringBuffer sb = new StringBuffer();
            sb.append(url);
            httppost = new HttpPost(sb.toString());
            String momsUa = MomsHttpUtil.getMomsUserAgent(context,"","");
            Log.d(TAG, "Moms User-Agent: " + momsUa);
            // The header receives the user agent string without its first character.
            httppost.setHeader("User-Agent",momsUa.substring(1));
            httppost.setHeader( lib_http_cookie(context) );
            httppost.setEntity(entityPost);

            // The device id comes from shared preferences and is empty if it was never stored.
            httppost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(context,"_DEVICE_UNIQUE_ID_",""));
            httpResponse = client.execute(httppost);
            entity = httpResponse.getEntity();

            Log.d(TAG, "Http Post --> " + url);
            Log.d(TAG, "http response: " + httpResponse.getStatusLine() + ", http request: " + httppost.getRequestLine());

            if (entity != null) {
                String res = EntityUtils.toString(entity);
                // Only the info.response field is kept, and the rest of the body is discarded.
                response = parseJSON(res);
            }

            if(entity != null){
                // Releases the entity's content before the connection manager is shut down.
                entity.consumeContent();
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // client is still null only when building the multipart body threw, so shutdown runs
            // only once a client exists.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return response;
    }

    // Builds a Cookie header from the WebView cookies stored for the site domain
    private static Header lib_http_cookie(Context context){

        // createInstance prepares the cookie store for this context before CookieManager is used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        String cookieString = cookieManager.getCookie(".sample-app.example");
        // The store gives the cookies as a Cookie header value, e.g. "a=1; b=2".
        return new BasicHeader("Cookie", cookieString);
    }

    public static String parseJSON(String json) {
        String response = "";

        try {
            JSONObject jsonObject = new JSONObject(json);

            // isNull is true for a missing key and for JSON null, so either case leaves the result
            // empty. For example, {"info":{"response":"ok"}} gives "ok", while {"info":{}} gives
            // "".
            if (!jsonObject.isNull("info")) {
                JSONObject infoObj = jsonObject.getJSONObject("info");

                if (!infoObj.isNull("response")) {
                    response = infoObj.getString("response");
                }

            }

        } catch (Exception e) {
            // Malformed JSON also ends here and yields "".
            e.printStackTrace();
        }

        return response;
    }
}
