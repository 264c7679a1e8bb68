/*
 * Fetches one page of a member's friend list. post sends the token, the member id, the caller's
 * id, and start and limit, all as UTF-8 multipart text with a device-id header. parseJSON then
 * follows info.mem_info.fri_info.item and turns each element into an item_zzim_moms appended to
 * arItem, and it copies info.response into response. Every exception is swallowed, and arItem is
 * never cleared, so repeated calls accumulate pages.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import lib.item.item_zzim_moms;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class lib_http_json_api_get_fri3_info extends lib_http_json_api_common {

    public String response = "";
    /**
     * Collects friends in array order across all calls on this instance.
     */
    public ArrayList<item_zzim_moms> arItem = new ArrayList<item_zzim_moms>();

    Context mContext = null;

    public lib_http_json_api_get_fri3_info(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Blocks until the reply is parsed. Both start and limit are sent as text, and the code does
     * not check them.
     */
    public void post(String token, String memid, String myid, String start, String limit) {
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            client.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            HttpPost post = new HttpPost("https://m.site.example/api/member/get-fri3-info");
            new lib_http_user_agent(post, getContext());
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
            reqEntity.addPart("mem_id", new StringBody(memid, "application/xml", Charset.forName("UTF-8")));
            reqEntity.addPart("my_id", new StringBody(myid, "application/xml", Charset.forName("UTF-8")));
            reqEntity.addPart("start", new StringBody(start, "application/xml", Charset.forName("UTF-8")));
            reqEntity.addPart("limit", new StringBody(limit, "application/xml", Charset.forName("UTF-8")));

            post.setEntity(reqEntity);

            post.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                String ret = EntityUtils.toString(resEntity);
                parseJSON(ret);
            }

            if (resEntity != null) {
                resEntity.consumeContent();
            }

        } catch (Throwable t) {
        } finally {
            // Releases connections on every path; the null check covers a failure while
            // constructing the client.
            if (client != null) client.getConnectionManager().shutdown();
        }

    }


    /**
     * Reads info.response first, then descends through mem_info, fri_info and item. When any level
     * is missing or null, arItem gets nothing from this call.
     */
    private void parseJSON(String json) {
        try {
            JSONObject json_obj = new JSONObject(json);
            // info
            if (!json_obj.isNull("info")) {
                JSONObject info_obj = json_obj.getJSONObject("info");

                if (!info_obj.isNull("response"))
                    response = info_obj.getString("response");

                if (!info_obj.isNull("mem_info")) {
                    JSONObject info_obj1 = info_obj.getJSONObject("mem_info");
                    JSONArray it_obj = null;

                    if (!info_obj1.isNull("fri_info")) {
                        JSONObject sobj = info_obj1.getJSONObject("fri_info");

                        if (!sobj.isNull("item")) {
                            it_obj = sobj.getJSONArray("item");


                            // An element that is not an object throws and ends the loop; friends
                            // added before it remain in arItem.
                            for (int i = 0; i < it_obj.length(); i++) {
                                JSONObject item_obj = it_obj.getJSONObject(i);

                                // Declared inside the loop so each friend starts from "". A key
                                // missing on one element therefore never inherits the previous
                                // element's value.
                                String no = "", id = "", nickname = "", profile_image = "", addr1 = "", addr2 = "";
                                String baby_str = "", new_diary = "", new_goods = "";

                                if (!item_obj.isNull("no")) no = item_obj.getString("no");
                                if (!item_obj.isNull("id")) id = item_obj.getString("id");
                                if (!item_obj.isNull("nickname"))
                                    nickname = item_obj.getString("nickname");

                                if (!item_obj.isNull("profile_image"))
                                    profile_image = item_obj.getString("profile_image");

                                if (!item_obj.isNull("addr1")) addr1 = item_obj.getString("addr1");
                                if (!item_obj.isNull("addr2")) addr2 = item_obj.getString("addr2");

                                if (!item_obj.isNull("baby_str"))
                                    baby_str = item_obj.getString("baby_str");

                                if (!item_obj.isNull("new_diary"))
                                    new_diary = item_obj.getString("new_diary");

                                if (!item_obj.isNull("new_goods"))
                                    new_goods = item_obj.getString("new_goods");

                                // Arguments go in the order no, id, nickname, profile_image,
                                // addr1, addr2, baby_str, new_diary, new_goods, and that order
                                // must match the constructor's parameters.
                                item_zzim_moms add_item = new item_zzim_moms(no, id, nickname, profile_image, addr1, addr2, baby_str, new_diary, new_goods);
                                arItem.add(add_item);
                            }

                        }
                    }

                }

            }
        } catch (Throwable t) {
        }

    }

}
