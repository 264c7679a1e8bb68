/*
 * Repeats a token-based login, reports each result to a listener and then reschedules itself. A
 * run starts right away at construction when the user table has rows or the given id is non-empty.
 * It checks connectivity, posts the id and token with the device id and app version on a
 * background thread, and sends SUCCESS, FAIL or NETWORKFAIL to a handler. The handler passes the
 * code and the response object to the listener. Unless the network was down or the activity is
 * finishing or destroyed, it then schedules the next run after delay_time.
 */
package activity.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.http.json.lib_http_json_api_login_token;
import lib.item.item_user;
import lib.util.lib_util;

/*
    재로그인 핸들러
 */
public class lib_relogin_handler {

    public static final String TAG = "lib_relogin_handler";

    private Activity mActivity = null;
    private long delay_time = 10800000; // 3시간 (3 * 60 * 60 * 1000)
    private item_user item_user_info;
    private String mID = "";
    private String mToken = "";

    private SetOnReLoginCompleted setOnReLoginCompleted;

    public SetOnReLoginCompleted getSetOnReLoginCompleted() {
        return setOnReLoginCompleted;
    }

    public void setSetOnReLoginCompleted(SetOnReLoginCompleted setOnReLoginCompleted) {
        this.setOnReLoginCompleted = setOnReLoginCompleted;
    }

    public interface SetOnReLoginCompleted {
        /**
         * result is SUCCESS, FAIL or NETWORKFAIL, and lib_json is null for NETWORKFAIL.
         */
        public void OnReLoginCompleted(int result, lib_http_json_api_login_token lib_json);
    }

    /**
     * Carries the delayed reruns on the looper of the constructing thread.
     */
    private Handler customHandler = new Handler();
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    /**
     * Ends the rerun cycle: after this result no further run is scheduled.
     */
    public static final int NETWORKFAIL = 2;

    public lib_relogin_handler(Activity activity, String id, String token) {
        try {
            mActivity = activity;
            // Builds a record from only the id and token, the two user values a run reads.
            item_user_info = new item_user(id, token);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public lib_relogin_handler(Activity activity, item_user item) {
        try {
            mActivity = activity;
            setItem_user_info(item);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        f_check();
    }

    private void f_check() {
        // Either condition is enough, so a handler built with an explicit id runs even when the
        // user table is empty.
        if (new db_user(mActivity).f_check_count() != 0 || !TextUtils.isEmpty(item_user_info.getId())) {
            init_thread();
        }
    }

    private void init_thread() {
        //로딩 핸들러 처리: the result reaches the listener on the main thread, after the caller has set it
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getSetOnReLoginCompleted().OnReLoginCompleted(msg.what, (lib_http_json_api_login_token) msg.obj);
                if (msg.what != NETWORKFAIL && !isActivityGone()) {
                    customHandler.postDelayed(updateTimerThread, delay_time);
                }
            }
        };
        //로딩 처리
        new Thread(new Runnable() {
            public void run() {
                //네트워크 체크
                if (lib_util.isOnline(mActivity)) {
                    //파라미터 생성
                    String sID = item_user_info.getId();
                    String sToken = item_user_info.getToken();
                    String sDevice_id = new lib_device_info().f_device_id(mActivity);
                    String sAppVersion = new lib_device_info().f_versionName(mActivity);
                    lib_http_json_api_login_token token = new lib_http_json_api_login_token(mActivity.getApplicationContext());
                    token.post(mActivity, sID, sToken, sDevice_id, "android", sAppVersion);
                    // SUCCESS needs both response "100" and a non-empty token; "100" with an empty
                    // token is reported as FAIL, and FAIL still reschedules.
                    if (token.getResponse().equals("100")) {
                        if (token.getToken().equals("")) {
                            mHandler.obtainMessage(FAIL, token).sendToTarget(); //FAIL
                        } else {
                            mHandler.obtainMessage(SUCCESS, token).sendToTarget(); //SUCCESS
                        }
                    } else {
                        mHandler.obtainMessage(FAIL, token).sendToTarget(); //FAIL
                    }
                } else {
                    //네트워크 에러처리
                    mHandler.obtainMessage(NETWORKFAIL).sendToTarget(); //NETWORKFAIL
                }
            }
        }).start();
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // Checked again when the delayed run fires, because the activity may have closed
                // during the wait.
                if (isActivityGone()) {
                    return;
                }
                init_thread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private boolean isActivityGone() {
        // Either flag skips a pending run and stops the handler from scheduling another.
        return mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public item_user getItem_user_info() {
        return item_user_info;
    }

    public void setItem_user_info(item_user item_user_info) {
        this.item_user_info = item_user_info;
    }

}
