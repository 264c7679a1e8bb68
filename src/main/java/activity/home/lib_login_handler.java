/*
 * Keeps a stored login fresh by repeating it on a timer. If the local user table has any row, the
 * constructor schedules the first run after delay_time. Each run logs in again on a background
 * thread with the id and password passed in. On response "100" it rewrites the user table, saves
 * the login time and the baby birth value to preferences, and sends a login request through the
 * TMS SDK. Whatever the response, the thread signals a handler that schedules the next run, so the
 * cycle continues until f_remove is called.
 */
package activity.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Login;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_login;
import lib.item.item_user;

import org.json.JSONException;
import org.json.JSONObject;

public class lib_login_handler {

    public static final String TAG = "lib_login_handler";

    private Activity activity = null;
    private long delay_time = 10800000; // 3시간 (3 * 60 * 60 * 1000)
    private item_user item_user_info = null;
    /**
     * Bound to the looper of the thread that constructs this object; every timer run starts there.
     */
    private Handler customHandler = new Handler();

    public lib_login_handler(Activity activity, item_user item) {
        try {
            this.activity = activity;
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
        if (new db_user(activity).f_check_count() != 0) {
            f_start();
        }
    };

    private void f_start() {
        customHandler.postDelayed(updateTimerThread, delay_time);
    }

    public void f_remove() {
        // Cancels only a pending run; a login thread already started still schedules the next run
        // when it ends.
        customHandler.removeCallbacks(updateTimerThread);
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                init_thread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void init_thread() {
        //로딩 핸들러 처리
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                customHandler.postDelayed(updateTimerThread, delay_time);
            }
        };
        //로딩 처리
        new Thread(new Runnable() {
            public void run() {
                lib_http_json_api_login token = new lib_http_json_api_login(activity.getApplicationContext());
                // Every run uses the credentials given at construction; the refreshed record
                // written below is not copied back into item_user_info.
                token.post(activity, item_user_info.getId(), item_user_info.getPassword(), new lib_device_info().f_device_id(activity), "android", new lib_device_info().f_versionName(activity));
                if (token.getResponse().equals("100")) {
                    // The table is dropped and recreated before the insert, so it then holds only
                    // this one refreshed user.
                    new db_user(activity).f_drop_table(); //테이블 삭제
                    new db_user(activity).f_create_table(); //테이블 생성
                    item_user item = new item_user(item_user_info.getId(), item_user_info.getPassword(), token.getToken(),  token.getLevel());
                    new db_user(activity).f_insert(item);

                    //마지막 로그인 시간 적용
                    String date = String.valueOf(System.currentTimeMillis());
                    lib_sharePreferences.setAppPreferences_str(activity, "key_date_of_last_login", date);

                    //아기 생일 적용
                    String bbirth = token.getBbirth();
                    lib_sharePreferences.setAppPreferences_str(activity, "key_baby_birth", bbirth);

                    //TMS
                    new Login(activity).request(item_user_info.getId(), null, new APIManager.APICallback() {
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
                }
                // Sent for every response, so a failed login still schedules the next attempt.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public item_user getItem_user_info() {
        return item_user_info;
    }

    public void setItem_user_info(item_user item_user_info) {
        this.item_user_info = item_user_info;
    }

}
