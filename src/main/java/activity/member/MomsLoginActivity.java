/*
 * Hands login off to an in-app web page. onCreate opens Activity_Webview_Public on the member
 * login page with request code 100, and a RESULT_OK from it makes this screen return RESULT_OK
 * with act "reload_login" and close. onResume reports the screen to Google and Facebook analytics
 * using the tracker fetched in onCreate. init_thread holds a native login flow: a worker thread
 * posts the id and password with device details, then a Handler reads the response code. It stores
 * the session on success, offers a dormant-account web check on "199" and otherwise shows the
 * server's reason.
 */
package activity.member;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Login;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_login;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines a login activity
 */
public class MomsLoginActivity extends Activity {

    /**
     * Log tag for the activity-result codes and the TMS callback output.
     */
    public static final String TAG = "MomsLoginActivity";

    /**
     * Application-wide tracker fetched in onCreate; it stays null if that lookup throws.
     */
    Tracker mTracker;
    
    private Activity
            activity = null;

    private Context
            mContext = null;

    private EditText
            edittext_id = null,                                                            // edittext id
            edittext_password = null;                                                        // edittext password

    // progressdialog
    private ProgressDialog
            mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // define activity
        activity = MomsLoginActivity.this;
        mContext = MomsLoginActivity.this;

        // hide title bar of Android
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The login page is opened without setContentView ever being called, so this activity
        // shows no layout of its own and only relays the web view's result.
        Intent intent = new Intent(mContext, Activity_Webview_Public.class);
        intent.putExtra("title", "맘스 로그인");
        intent.putExtra("url", "https://m.service.example/w/member/login?autoclose=1");
        startActivityForResult(intent, 100);

        // get Tracker.
        try { // request
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the web view.
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.valueOf(requestCode) + ", " + String.valueOf(resultCode));

        // Only RESULT_OK is handled; a cancelled web login leaves this activity open.
        if (resultCode == RESULT_OK) {
            // Reusing the incoming intent keeps the caller's extras and adds act "reload_login",
            // so the caller can refresh its logged-in state.
            Intent	intent	= getIntent();
            intent.putExtra("act", "reload_login");

            setResult(RESULT_OK, intent);
            finish();
        }

        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * go to previous activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish
        finish();
    }

    /**
     * when activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initiate variables
     */
    private void init() {
    }

    /**
     * Requests login to the server
     *
     * @param id       id
     * @param password password
     */
    private void init_thread(final String id, final String password) {

        // initiate progressdialog
        mProgressDialog = new lib_loading().f_init(activity);

        // initiate API handler to request login to the server
        final lib_http_json_api_login
                lib_http = new lib_http_json_api_login(activity.getApplicationContext());

        // define handler
        // this handler will be run after receiving response from server
        final Handler
                mHandler = new Handler() {
            // The Handler was built without a Looper argument, so it is bound to the looper of the
            // thread that created it, and handleMessage runs there once the worker thread has
            // finished posting.
            @Override
            public void handleMessage(Message msg) {

                // when progressdialog is shown
                try {
                    // The progress dialog is dismissed first, whatever the outcome; the check
                    // skips it if it is null or already hidden.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {

                        // close progressdialog
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // get the code of server response
                // if login is success, code is "100"
                String code = lib_http.getResponse();

                // get the message of the result of login
                String msg_result = lib_http.getReason();

                // if login is success
                if (TextUtils.equals("100", code)) {
                    // save user information to SQLite database
                    item_user
                            mUserInfo = new item_user(id, password, lib_http.getToken(), lib_http.getLevel());
                    // On code "100" (compared with TextUtils.equals, which accepts null), the id,
                    // password, token and level are saved to the local user table.
                    new db_user(activity).f_insert(mUserInfo);

                    // save the date and time of last login
                    String currentTimeMillis = String.valueOf(System.currentTimeMillis());
                    // The last-login moment is stored as epoch milliseconds in text form.
                    lib_sharePreferences.setAppPreferences_str(activity, "key_date_of_last_login", currentTimeMillis);

                    // save the birth date of baby to preferences
                    String baby_birth = lib_http.getBbirth();
                    // The baby birth date from the response is cached, and the baby-notification
                    // key below is reset to an empty string.
                    lib_sharePreferences.setAppPreferences_str(activity, "key_baby_birth", baby_birth);

                    // save empty string to key_noti_baby_date
                    lib_sharePreferences.setAppPreferences_str_apply(activity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");

                    // login to TMS server
                    // after login to the server
                    new Login(MomsLoginActivity.this).request(id, null, new APIManager.APICallback() {
                        // The TMS SDK login sends only the id. Its callback just logs the code and
                        // the JSON indented by two spaces, and its outcome does not affect this
                        // flow.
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
                    
                    Intent intent = getIntent();
                    intent.putExtra("act", "reload_login");
                    // check abcd point
                    String	abcd_point	= getIntent().getStringExtra("type");
                    // When the launcher passed type "abcd", the extra abcd="profile" is added to
                    // the result.
                    if(TextUtils.equals("abcd", abcd_point))
                        intent.putExtra("abcd", "profile");

                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if(code.equals("199")) {

                    // Code "199" shows the server message with OK and Cancel buttons. OK opens the
                    // dormant-account verification page with the same request code 100, so its
                    // RESULT_OK goes through onActivityResult like a web login.
                    new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(msg_result)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            Intent intent = new Intent(activity, Activity_Webview_Public.class);
                                            intent.putExtra("title", "휴면계정 본인인증");
                                            intent.putExtra("url", "https://m.service.example/w/customer/DormMemLogin");
                                            activity.startActivityForResult(intent, 100);
                                        }

                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                // if login is failed
                else {
                    // Any other code shows the server's reason in a plain message dialog.
                    new lib_dialog().f_dialog_msg(activity, msg_result);
                }
            }
        };

        // request the server to login

        new Thread(new Runnable() {
            @Override
            public void run() {

                // post to server
                Context context = activity;
                // Runs off the main thread. The post carries the device id, the platform "android"
                // and the app version name, and the handler later reads the outcome from
                // lib_http's getters.
                lib_http.post(activity, id, password, new lib_device_info().f_device_id(activity), "android", new lib_device_info().f_versionName(activity));

                // after request
                // send message to handler
                mHandler.sendEmptyMessage(0);
            }
        }).start();

    }
}
