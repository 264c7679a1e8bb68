/*
 * Acts as a short-lived screen opened from a push notification, finishing itself without showing
 * any content. On creation it reads the message id from extra "i", clears all notifications when
 * extra "mID" is nonzero, and sends a read request for that id through ReadMsg. It then checks
 * whether a task is rooted at the home activity and stores "Y" or "N" under PREF_KEY_APP_RUNNING.
 * If so, the intent goes to PushIntentChecker; otherwise the splash activity is started with the
 * intent's extras.
 */
package lib.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.ReadMsg;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushNotificationActivity extends Activity {
    public static final String TAG = PushNotificationActivity.class.getSimpleName();
    private Activity thisActivity = null;
    private Context thisContext = null;
    private String mMsgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        thisActivity = this;
        thisContext = getApplicationContext();

        // Falls back to "0" so getReadParam is never handed a null id.
        mMsgId = getIntent().getStringExtra("i");
        if(mMsgId == null){
            mMsgId = "0";
        }
        init();
    }

    private void init() {
        try {
            // A nonzero "mID" cancels every notification this app has posted, not just the one
            // that was tapped.
            boolean openPage = getIntent().getIntExtra("mID", 0) != 0;
            if (openPage) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                PushUtil.removeNotiAll(manager);
            }
            run();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Looks at up to 1000 running tasks and compares only each task's base activity with the fully
     * qualified class name, so an activity that sits above another in its task is not found.
     */
    public boolean isInMemory(Context context, String classname) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1000);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            if (runningTaskInfo.baseActivity.getClassName().equals(classname)) {
                return true;
            }
        }
        return false;
    }

    private void run() {

        JSONArray request = new JSONArray();
        request.put(TMSUtil.getReadParam(mMsgId));

        ReadMsg msg = new ReadMsg(thisActivity.getApplicationContext());
        // The request is sent without waiting for the reply, and the callback only logs it, so the
        // outcome never changes the navigation below.
        msg.request(request, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                Log.d(TAG, "code: " + code);
                try {
                    Log.d(TAG, "json: " + json.toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        boolean isRunning = isInMemory(thisContext, "activity.home.HomeActivity");
        if (isRunning)
            PushSharedPref.set(thisContext, PushSharedPref.PREF_KEY_APP_RUNNING, "Y");
        else
            PushSharedPref.set(thisContext, PushSharedPref.PREF_KEY_APP_RUNNING, "N");

        if(isRunning) {
            new PushIntentChecker(thisActivity, getIntent());
        }
        else {
            try {
                // The splash class is looked up by name; if it cannot be found the exception is
                // printed and nothing is launched.
                Class<?> classTarget = Class.forName("activity.splash.SplashActivity");
                Intent targetIntent = new Intent(thisActivity, classTarget);
                // Copies every extra, so the splash screen gets the whole push payload and can
                // tell from "start_type" how it was opened.
                targetIntent.putExtras(getIntent());
                targetIntent.putExtra("start_type", "push");
                startActivity(targetIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
