/*
 * Logs the stored user out as soon as it is constructed. It reads the saved user record from
 * SQLite, then on a background thread posts a logout with that user's token to the server and
 * sends a TMS SDK logout whose callback only logs the result. Any exception during setup is caught
 * in the constructor and printed.
 */
package activity.member;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Logout;

import lib.db.db_user;
import lib.http.json.lib_http_json_api_logout;
import lib.item.item_user;

import org.json.JSONException;
import org.json.JSONObject;

public class lib_logout {

	public static final String TAG = "lib_logout";

	private Activity
		mActivity	= null;

	private Context
		mContext	= null;

	private item_user
		mUserInfo		= null;


	/**
	 * 생성자
	 */
	public lib_logout(Activity activity) {

		try {

			mActivity	= activity;
			mContext	= mActivity.getApplicationContext();

			// 초기 설정하기
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The user record must be loaded before the thread starts, because the thread reads its token.
	 */
	private void init() throws Exception {

		// 유저 정보 구하기
		f_user_info();

		// 초기 thread 설정하기
		init_thread();
	}


	/**
	 * 유저 정보 구하기
	 */
	private void f_user_info() {

		// sqlite에 저장된 아이디, 비빌번호 알아내기
		db_user	db_user			= new db_user(mActivity);
		mUserInfo				= db_user.f_select_item();
	}


	/**
	 * 초기 thread 설정하기
	 */
	private void init_thread() {

		new Thread(new Runnable() {

			// The server logout is posted first, and the TMS logout is then requested from the
			// same worker thread.
			@Override
			public void run() {

				// 서버에 로그아웃 요청하기
				new lib_http_json_api_logout(mActivity.getApplicationContext()).post(mActivity, mUserInfo.getToken());

				// TMS 로그아웃 요청
				new Logout(mContext).request(new APIManager.APICallback() {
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
		}).start();
	}
}
