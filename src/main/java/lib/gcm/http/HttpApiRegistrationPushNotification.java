/*
 * Registers the device for push by posting its ids, member id, ad ids, install referrer and
 * push-off flag through HttpApi.request. The extracted reply is left in the response field, where
 * an empty value means the request failed or the reply had no info.response.
 */
package lib.gcm.http;

import android.content.Context;
import android.util.Log;

import com.tms.sdk.common.util.TMSUtil;

import java.util.HashMap;

import lib.etc.lib_sharePreferences;

public class HttpApiRegistrationPushNotification {
    public static final String TAG = HttpApiRegistrationPushNotification.class.getSimpleName();

    /**
     * Stays empty until init gets a reply that contains info.response.
     */
    public String response = "";

    public void init(final String d_id, final String d_key, final String mem_id, Context context) {

        try {

            final String tmsUid = TMSUtil.getADID(context);
            // -1 means the setting was never saved.
            int pushDetail = lib_sharePreferences.getAppPreferences_int(context, "_SETTING_PUSH_", -1);
            // The stored setting and the server's "pushoff" field have opposite meanings, so 1 or
            // unset becomes 0, 0 becomes 1, and any other value is sent unchanged.
            if(pushDetail == -1 || pushDetail == 1)
            {
                pushDetail = 0; //푸쉬 on  상태
            }else if(pushDetail == 0){
                pushDetail = 1; //푸쉬 off  상태
            }

            Log.d(TAG, "d_id = " + d_id);
            Log.d(TAG, "d_key = " + d_key);
            Log.d(TAG, "mem_id = " + mem_id);
            Log.d(TAG, "tmsUid = " + tmsUid);

            final String referrer = lib_sharePreferences.getAppPreferences_str(context, "MARKET_REFERRER", "N/A");
            Log.d(TAG, "referrer = " + referrer);


            final String adid = lib_sharePreferences.getAppPreferences_str(context, "_GOOGLE_ADID_","");
            Log.d(TAG, "adid = " + adid);

            // pushDetail is reassigned above, so the anonymous map initializer needs this final
            // copy to read it.
            final int pushOff = pushDetail;
            // The HashMap subclass fills in the parameters in its instance initializer, and d_type
            // is always "1".
            this.response = HttpApi.request(context, "https://m.sample-app.example/api/noti/regi-push", new HashMap<String, String>() {
                {
                    put("d_type", "1");
                    put("d_id", d_id);
                    put("d_key", d_key);
                    put("mem_id", mem_id);
                    put("tmsuid",  tmsUid);
                    put("pushoff",  String.valueOf(pushOff));
                    put("referrer", referrer);
                    put("adid", adid);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
