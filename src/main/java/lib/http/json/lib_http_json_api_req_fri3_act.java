/*
 * Sends one req-fri3-act relation request with token, my_id, mem_id and a comment, and keeps the
 * server's result code. post puts the four values into a multipart body and attaches the shared
 * User-Agent and Cookie headers plus the stored device id. It executes the request and gives the
 * reply text to parseJSON, which copies info.response into the public response field. Nothing is
 * thrown to the caller, so the outcome is read from response after post returns; empty means no
 * code came back.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_req_fri3_act extends lib_http_json_api_common {

    Context mContext;
    /**
     * Empty until a reply supplies info.response, and not cleared by later calls on the same
     * instance.
     */
    public String response = "";

    public lib_http_json_api_req_fri3_act(Context context) {
        super(context);
        mContext = context;
    }

    public void post(String token,
                     String my_id,
                     String mem_id,
                     String comment) {

        // Created before try, unlike the sibling requests, so finally can call shutdown on it
        // without a null check.
        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost("https://m.service.example/api/relation/req-fri3-act");
            new lib_http_user_agent(post, getContext());

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Each of the four values, ending with comment, goes out as a UTF-8 text part.
            entity.addPart("token",   new StringBody(token,   "application/xml", Charset.forName("UTF-8")));
            entity.addPart("my_id",   new StringBody(my_id,   "application/xml", Charset.forName("UTF-8")));
            entity.addPart("mem_id",  new StringBody(mem_id,  "application/xml", Charset.forName("UTF-8")));
            entity.addPart("comment", new StringBody(comment, "application/xml", Charset.forName("UTF-8")));

            post.setEntity(entity);

            // The device id header is sent empty when none is stored.
            String mapp_uid = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");
            post.addHeader("MAPP_UID", mapp_uid);

            // This local HttpResponse shares its name with the result-code field and hides it
            // here; parseJSON sets the field.
            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                String strJSON = EntityUtils.toString(resEntity);
                parseJSON(strJSON);
            }
            // Frees the reply content after the body string is taken.
            if (resEntity != null) resEntity.consumeContent();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private void parseJSON(String strJSON) {
        try {
            JSONObject jsonObj = new JSONObject(strJSON);
            if (jsonObj.isNull("info") != true) {
                JSONObject jsonInfo = jsonObj.getJSONObject("info");
                if (jsonInfo.isNull("response") != true) {
                    // Overwrites the field only for a present, non-null info.response. Other
                    // replies or unparseable text leave it unchanged, and the empty catch drops
                    // the error.
                    response = jsonInfo.getString("response");
                }
            }
        } catch (Throwable e) {
        }
    }

}
