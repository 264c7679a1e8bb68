/*
 * Handles a tap on a push notification without showing any UI. It reads the message id from the
 * "i" extra, defaulting to "0", and reports it as read through the push SDK's ReadMsg request. It
 * then checks whether HomeActivity is the base of a running task. If it is, the intent goes to
 * lib_check_intent; otherwise SplashActivity starts with the same extras plus start_type "push".
 * The activity finishes either way.
 */
package activity.gcm.notification;

import activity.home.HomeActivity;
import activity.home.lib_check_intent;
import activity.splash.SplashActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.ReadMsg;
import com.tms.sdk.common.util.TMSUtil;

import java.util.List;

import lib.etc.lib_sharePreferences;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Gcm_Notification extends Activity {

    public static final String TAG = Activity_Gcm_Notification.class.getSimpleName();

    private Activity thisActivity = null;
    private String mMsgId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thisActivity = Activity_Gcm_Notification.this;
        Intent intent = getIntent();
        mMsgId = intent.getStringExtra("i");
        // Without the "i" extra the read report is sent for message id "0".
        if( mMsgId == null) { mMsgId = "0"; }
        init();
    }

    private void init() {
        try {
            String noti_id = "0";   //default값
            Intent intent = getIntent();
            if( intent.getStringExtra("noti_id") != null && !intent.getStringExtra("noti_id").equals("") ) {
                noti_id = intent.getStringExtra("noti_id"); }
            if(!noti_id.isEmpty()) {
                NumberUtils.isNumber(noti_id);
            }
            f_get_parm();
        }
        catch (Exception e) { e.printStackTrace(); }
        // This finish also runs when f_get_parm throws before reaching its own finish call.
        finish();
    }

    public boolean isInMemory(Context context, String cls) {
        boolean chk = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 tasks; since Android 5.0 getRunningTasks returns only the caller's own
        // tasks, so the check only sees this app's tasks.
        List runningTaskInfo = am.getRunningTasks(1000);
        for (int i = 0; i < runningTaskInfo.size(); i++) {
            ActivityManager.RunningTaskInfo rt = (ActivityManager.RunningTaskInfo) runningTaskInfo.get(i);
            // Only the base activity of each task is compared, so HomeActivity counts only when it
            // is the root of a task.
            if (rt.baseActivity.getClassName().equals(cls)) {
                chk = true;
                break;
            }
        }
        return chk;
    }

    private void f_get_parm(){
        JSONArray params = new JSONArray();
        params.put(TMSUtil.getReadParam(mMsgId));

        ReadMsg req = new ReadMsg(thisActivity.getApplicationContext());

        // The request is asynchronous and its callback only logs, so the navigation below proceeds
        // without waiting for the read report.
        req.request(params, new APIManager.APICallback() {
            public void response(String code, JSONObject json) {
                Log.d(TAG, "code: " + code);
                try {
                    Log.d(TAG, "json: " + json.toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Class c = HomeActivity.class;
        if (isInMemory(thisActivity, c.getName())) {
            lib_sharePreferences.setAppPreferences_str(thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "Y");
            // 앱이 실행 중이면 푸시 팝업 표시 플래그를 설정
            lib_sharePreferences.setAppPreferences_str(thisActivity,   "_push_dialog_", "Y");
        } else { lib_sharePreferences.setAppPreferences_str(thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "N"); }
        // This reads back the value just written above, so the branch follows the isInMemory
        // result.
        if( lib_sharePreferences.getAppPreferences_str(thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "N").equals( "Y" )  ) {
            lib_check_intent check_intent = new lib_check_intent(thisActivity, getIntent());
        }
        else {
            Intent intent = new Intent(thisActivity, SplashActivity.class);
            // Copies every extra from the notification intent, so SplashActivity receives the same
            // push payload.
            intent.putExtras(getIntent());
            intent.putExtra("start_type", "push");
            startActivity(intent);
        }
        finish();
    }
}
