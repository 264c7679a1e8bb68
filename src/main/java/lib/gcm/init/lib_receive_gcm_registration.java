/*
 * Uploads a push registration id to the app server on a thread started by the constructor. The
 * thread sends the stored device unique id, the registration id and the current user id from
 * db_user through HttpApiRegistrationPushNotification. It marks success by writing "gcm_init_1" =
 * "Y" to the same "name" preferences file that lib_gcm_reg_to_server reads.
 */
package lib.gcm.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.gcm.http.HttpApiRegistrationPushNotification;

public class lib_receive_gcm_registration {
	private String registrationId;
    private Context mContext;

	public lib_receive_gcm_registration(Context context, String registrationId) {
		this.mContext = context;
        this.registrationId = registrationId;
		init();
	}

	//*****************************************************************************
	private void init() {
		init_thread();
	}
    //*****************************************************************************
	private void init_thread(){
		  new Thread(new Runnable() {
	            @Override
	            public void run() {
					Log.d("___", "init_thread");
	            	try {
                        // Falls back to an empty id when none has been stored.
                        String deviceUniqueId = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");

                        HttpApiRegistrationPushNotification httpA = new HttpApiRegistrationPushNotification();
                        httpA.init(deviceUniqueId, registrationId, new db_user(mContext).f_select_item().getId(), mContext);
                        // Only response "100" sets the flag; any other code, or a caught
                        // exception, leaves it as it was.
                        if (httpA.response.equals("100")) { //success
                            setAppPreferences(mContext, "gcm_init_1", "Y"); // 전송여부
                        }

					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
		 	}).start();

	}
    //*****************************************************************************
    private void setAppPreferences(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // commit writes synchronously, which is acceptable here because this runs on the worker
        // thread.
        edit.commit();
    }
}
