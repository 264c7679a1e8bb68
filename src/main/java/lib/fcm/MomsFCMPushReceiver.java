/*
 * Unpacks a push payload: the JSON text in the "org.mosquitto.android.mqtt.MSG" extra is parsed,
 * and each of twenty known keys found in it is copied onto the same Intent as a string extra. The
 * Intent is then passed to GCMIntentService.runIntentInService.
 */
package lib.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.gcm.init.GCMIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class MomsFCMPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is not valid JSON, the JSONException is printed and the Intent is not
        // forwarded.
        try {
            String sMsg = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
            JSONObject jsonObject = new JSONObject(sMsg);

            // getString turns non-string JSON values into text, so a payload value of 3 arrives as
            // the extra "3". Keys missing from the payload are not set, which leaves any extra of
            // the same name on the Intent unchanged.
            if(jsonObject.has("i")){
                intent.putExtra("i",jsonObject.getString("i"));
            }
            if(jsonObject.has("txt_color")){
                intent.putExtra("txt_color",jsonObject.getString("txt_color"));
            }
            if(jsonObject.has("noti_title")){
                intent.putExtra("noti_title",jsonObject.getString("noti_title"));
            }
            if(jsonObject.has("bg_color")){
                intent.putExtra("bg_color",jsonObject.getString("bg_color"));
            }
            if(jsonObject.has("pop_img")){
                intent.putExtra("pop_img",jsonObject.getString("pop_img"));
            }
            if(jsonObject.has("k")){
                intent.putExtra("k",jsonObject.getString("k"));
            }
            if(jsonObject.has("t")){
                intent.putExtra("t",jsonObject.getString("t"));
            }
            if(jsonObject.has("s")){
                intent.putExtra("s",jsonObject.getString("s"));
            }
            if(jsonObject.has("z")){
                intent.putExtra("z",jsonObject.getString("z"));
            }
            if(jsonObject.has("act")){
                intent.putExtra("act",jsonObject.getString("act"));
            }
            if(jsonObject.has("img")){
                intent.putExtra("img",jsonObject.getString("img"));
            }
            if(jsonObject.has("ico1")){
                intent.putExtra("ico1",jsonObject.getString("ico1"));
            }
            if(jsonObject.has("mute")){
                intent.putExtra("mute",jsonObject.getString("mute"));
            }
            if(jsonObject.has("type")){
                intent.putExtra("type",jsonObject.getString("type"));
            }
            if(jsonObject.has("popup")){
                intent.putExtra("popup",jsonObject.getString("popup"));
            }
            if(jsonObject.has("noti_ticker")){
                intent.putExtra("noti_ticker",jsonObject.getString("noti_ticker"));
            }
            if(jsonObject.has("noti_message")){
                intent.putExtra("noti_message",jsonObject.getString("noti_message"));
            }
            if(jsonObject.has("pop_type")){
                intent.putExtra("pop_type",jsonObject.getString("pop_type"));
            }
            if(jsonObject.has("title_color")){
                intent.putExtra("title_color",jsonObject.getString("title_color"));
            }
            if(jsonObject.has("noti_id")){
                intent.putExtra("noti_id",jsonObject.getString("noti_id"));
            }

            // Besides the copied keys, the Intent still carries the raw JSON extra and whatever
            // other extras the sender put on it.
            GCMIntentService.runIntentInService(context, intent);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
