/*
 * Asks the server which special dialog to show for the current user and a given mode, and queues
 * the answer for the dialog code. post empties the shared DataList_specialDialog list and sends a
 * multipart request built from the stored user id, the mode and a one-shot first-start flag. It
 * then copies any cookies the response set into the WebView cookie store and hands the body to
 * parseJSON. parseJSON fills response and reason, and appends one Data_specialDialog to the shared
 * list whenever the reply holds an info object. Callers read the outcome through getResponse,
 * getReason and that list after post returns.
 */
package lib.http.json;

import activity.dialog.DataList_specialDialog;
import activity.dialog.Data_specialDialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.nio.charset.Charset;
import java.util.List;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.item.item_user;
import lib.util.lib_util;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_popup_chk extends lib_http_json_api_common {

    public static final String TAG = lib_http_json_api_popup_chk.class.getSimpleName();
    Context mContext;
    /**
     * Starts as "-1" and is set back to "-1" when post throws. parseJSON overwrites it only when
     * info.response is present, and post never resets it, so a reused instance otherwise keeps the
     * previous call's value.
     */
    private String response = "-1";
    private String reason   = "";

    /**
     * Kept from post so parseJSON can stamp it onto the queued Data_specialDialog.
     */
    private String dialogType;

    public lib_http_json_api_popup_chk(Context context) {
        super(context);
        mContext = context;
    }

    public void post(Activity activity,
                     String dialogType) {
        this.dialogType = dialogType;

        // Emptied before the request, so afterwards the list holds only what this call added: one
        // entry, or none if the reply had no info object or failed to parse.
        DataList_specialDialog.getInstance().clear();

        HttpClient client = new DefaultHttpClient();
        try {
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost("https://m.service.example/api/util/ad-pop-ck");
            // Sets the User-Agent header and a Cookie header read from the WebView store, so
            // cookies saved by earlier calls go out with this request.
            new lib_http_user_agent(post, getContext());

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The mem_id part is the id of the user row that db_user returns for this activity.
            item_user item_user = new db_user(activity).f_select_item();
            entity.addPart("mem_id", new StringBody(item_user.getId(), "application/xml", Charset.forName("UTF-8")));
            entity.addPart("mode", new StringBody(dialogType, "application/xml", Charset.forName("UTF-8")));
            // The static start flag adds first=1 to the request. The next statement clears it
            // before the request is executed, so only the first popup check after the flag is set
            // sends it, whether or not that request succeeds.
            if(lib_util.ISGUIDEVIEWWHENSTART)
                entity.addPart("first", new StringBody("1", "application/xml", Charset.forName("UTF-8")));
            lib_util.ISGUIDEVIEWWHENSTART = false;
            post.setEntity(entity);
            // Device id kept in shared preferences; an empty string is sent when none is stored.
            String mapp_uid = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");
            post.addHeader("MAPP_UID", mapp_uid);

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            // The cast holds because client was created as a DefaultHttpClient; its cookie store
            // now holds the cookies the server set on this exchange.
            List<Cookie> http_cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();

            // copy the HTTP client's cookies into the WebView cookie store
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie cookie : http_cookies) {
                StringBuffer cookie_info = new StringBuffer();

                // Each cookie becomes one string of the form name=value;path=p;Domain=d. For
                // example, cookie sid with value abc, path / and domain d gives
                // "sid=abc;path=/;Domain=d".
                cookie_info.append(cookie.getName()).append("=");
                cookie_info.append(cookie.getValue()).append(";");
                cookie_info.append("path").append("=");
                cookie_info.append(cookie.getPath()).append(";");
                cookie_info.append("Domain").append("=");
                cookie_info.append(cookie.getDomain());

                cookieManager.setCookie("https://m.service.example", cookie_info.toString());
                // A sync is requested after every cookie rather than once after the loop.
                cookieSyncManager.getInstance().sync();
            }

            if (resEntity != null) {
                String strJSON = EntityUtils.toString(resEntity);
                // Reached only when the reply has a body; with no body nothing is queued and
                // response stays as it was.
                parseJSON(strJSON);
            }
            // Releases the response content once the body has been read into a string.
            if (resEntity != null) resEntity.consumeContent();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building, sending or reading marks the call as "-1". parseJSON
            // catches its own errors, so a malformed body does not land here.
            setResponse("-1");
        } finally {
            // Each call creates its own client, so it is shut down here on every path.
            client.getConnectionManager().shutdown();
        }
    }

    private void parseJSON(String strJSON) {
        try {
            JSONObject jsonObj = new JSONObject(strJSON);
            // Logs the whole reply, indented one space per nesting level.
            Log.d(TAG, jsonObj.toString(1));
            // Without an info object nothing is read and nothing is queued.
            if (jsonObj.isNull("info") != true) {
                JSONObject jsonInfo = jsonObj.getJSONObject("info");
                if (jsonInfo.isNull("response") != true) {
                    setResponse(jsonInfo.getString("response"));
                }
                if (jsonInfo.isNull("reason") != true) {
                    setReason(jsonInfo.getString("reason"));
                }

                Data_specialDialog data = new Data_specialDialog();

                // Only response "100" fills the dialog fields. Any other value takes the error
                // branch, which queues an entry with ad_ch 2 and no other fields. That includes a
                // "-1" left over when info.response is missing.
                if(getResponse().equals("100")){
                    if (jsonInfo.isNull("ad_ck") != true) {
                        // Numeric fields are checked as text first. "12" is stored as 12, while
                        // "abc" would make getInt throw, so it is stored as 0. A missing or null
                        // key skips the setter and leaves Data_specialDialog's own default.
                        if(NumberUtils.isNumber(jsonInfo.getString("ad_ck")))
                            data.setAd_ch(jsonInfo.getInt("ad_ck"));
                        else
                            data.setAd_ch(0);
                    }
                    if (jsonInfo.isNull("evt_no") != true) {
                        if(NumberUtils.isNumber(jsonInfo.getString("evt_no")))
                            data.setEvt_no(jsonInfo.getInt("evt_no"));
                        else
                            data.setEvt_no(0);
                    }
                    if (jsonInfo.isNull("img") != true) {
                        // img, url, type and smode are copied as plain text with no checks.
                        data.setImg(jsonInfo.getString("img"));
                    }
                    if (jsonInfo.isNull("url") != true) {
                        data.setUrl(jsonInfo.getString("url"));
                    }
                    if (jsonInfo.isNull("target") != true) {
                        if(NumberUtils.isNumber(jsonInfo.getString("target")))
                            data.setTarget(jsonInfo.getInt("target"));
                        else
                            data.setTarget(0);
                    }
                    if (jsonInfo.isNull("expire") != true) {
                        if(NumberUtils.isNumber(jsonInfo.getString("expire")))
                            data.setExpire(jsonInfo.getInt("expire"));
                        else
                            data.setExpire(0);
                    }
                    if (jsonInfo.isNull("img_w") != true) {
                        if(NumberUtils.isNumber(jsonInfo.getString("img_w")))
                            data.setWidth(jsonInfo.getInt("img_w"));
                        else
                            data.setWidth(0);
                    }
                    if (jsonInfo.isNull("img_h") != true) {
                        if(NumberUtils.isNumber(jsonInfo.getString("img_h")))
                            data.setHeight(jsonInfo.getInt("img_h"));
                        else
                            data.setHeight(0);
                    }
                    if (jsonInfo.isNull("type") != true) {
                        data.setType(jsonInfo.getString("type"));
                    }
                    if (jsonInfo.isNull("smode") != true) {
                        data.setSmode(jsonInfo.getString("smode"));
                    }
                }else{
                    //에러
                    data.setAd_ch(2);
                }
                // Set on both branches, so every queued entry records which mode it answers.
                data.setDialogType(dialogType);

                DataList_specialDialog.getInstance().add(data);
            }
        } catch (Exception e) {
            // Parse errors are only printed. The list then gets no entry from this call, and
            // response keeps whatever was set before the failure.
            e.printStackTrace();
        }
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
