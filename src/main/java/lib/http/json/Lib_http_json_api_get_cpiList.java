/*
 * Fetches the list of CPI apps from the server with a blocking POST and stages the parsed entries
 * in the shared DataList_appTemp singleton. post sets HTTP/1.1 and 50-second timeouts, adds the
 * user-agent and device-id headers, sends a POST with no parameters and passes the reply text to
 * parseJSON. parseJSON clears the staging list first, then fills the public response field and
 * adds one Data_app per list item. Callers read response and the staging list after post returns
 * on the same thread.
 */
package lib.http.json;

import android.content.Context;

import com.torlevex.momsdiary.cpi.db.data.DataList_appTemp;
import com.torlevex.momsdiary.cpi.db.data.Data_app;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1. CPI 설치된 리스트 가져오기 2. 조회된 정보를 db에 입력 하기 위해 중간에 tmep에 입력함.
 */
public class Lib_http_json_api_get_cpiList extends lib_http_json_api_common {
    /**
     * Holds info.response from the last parsed reply. It keeps its previous value, initially
     * empty, if the reply lacks that field or the request fails.
     */
    public String response = "";

    Context mContext = null;

    public Lib_http_json_api_get_cpiList(Context context) {
        super(context);
        this.mContext = context;
    }

    public void post() {
        try {
            HttpClient client = new DefaultHttpClient();

            // 해더 설정 ...
            /* 세션 타임 관련 설정 */
            HttpParams params = client.getParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Both limits are 50000 ms: 50 seconds to connect, and 50 seconds without data while
            // reading, before the call fails.
            HttpConnectionParams.setConnectionTimeout(params, 50000);
            HttpConnectionParams.setSoTimeout(params, 50000);

            HttpPost httpPost = new HttpPost("https://app.example/api/cpi/get-cpi-list");

            /* UserAgent 등록 */
            new lib_http_user_agent(httpPost, this.getContext());
            // user device unique,
            httpPost.addHeader("MAPP_UID",
                    lib_sharePreferences.getAppPreferences_str(mContext,
                            "_DEVICE_UNIQUE_ID_", ""));

            try {
            HttpResponse response = client.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();

            // 리턴된 json 파싱.
            if (httpEntity != null) {
                // EntityUtils.toString reads the whole body. consumeContent below then releases
                // the entity before the finally block shuts the client down.
                String retSrc = EntityUtils.toString(httpEntity);
                parseJSON(retSrc);
            }

            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            // Every failure, including Errors caught as Throwable, is printed and swallowed, so
            // post never throws. A request that fails before parsing leaves response and the
            // staging list as they were.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // json parsing
    private void parseJSON(String sStr) {
        try {
            // Clearing first makes the staging list reflect only this reply. If the JSON is
            // malformed, the constructor below throws after the clear, so the list ends up empty
            // rather than holding stale entries.
            DataList_appTemp.getInstance().clear();

            // DATA
            JSONObject obj0 = new JSONObject(sStr);
            // INFO
            if (!obj0.isNull("info")) {
                JSONObject info = obj0.getJSONObject("info");
                // RESPONSE
                if (!info.isNull("response")) {
                    response = info.getString("response");
                }
                // LIST_INFO
                if (!info.isNull("list_info")) {
                    // list info

                    JSONArray objArr = info.getJSONArray("list_info");
                    // Each item becomes one Data_app, with missing fields falling back to "" for
                    // app_id and 0 for s_date and e_date. For example, {"app_id":"x"} gives
                    // package "x" with start and end 0. Entries added before an item that fails to
                    // parse stay in the list.
                    for (int i = 0; i < objArr.length(); i++) {
                        JSONObject obj2 = objArr.getJSONObject(i);
                        String pkgId = "";
                        Long startTime = 0L;
                        Long expireTime = 0L;

                        if (!obj2.isNull("app_id")) {
                            pkgId = obj2.getString("app_id");
                        }
                        if (!obj2.isNull("s_date")) {
                            startTime = obj2.getLong("s_date");
                        }
                        if (!obj2.isNull("e_date")) {
                            expireTime = obj2.getLong("e_date");
                        }

                        // App 저장 리스트에 추가...
                        Data_app data = new Data_app();

                        data.setPackageId(pkgId);
                        data.setStartDate(startTime);
                        data.setEndDate(expireTime);

                        // Every staged entry starts with state 0 and DB action 0.
                        data.setState(0);
                        data.setDBAction(0);

                        DataList_appTemp.getInstance().add(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
