/*
 * Sends a registration request to the legacy push service when constructed with an activity.
 * Either value of the stored "gcm_init_1" flag leads to the same request.
 */
package lib.gcm.init;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class lib_gcm_reg_to_server {

	public lib_gcm_reg_to_server(Activity context) {
		String nowFlag = getAppPreferences(context,"gcm_init_1");
		if(!nowFlag.equals("Y")){
			f_start_gcm(context);
		}else{
			f_start_gcm(context);
		}
	}

	
	private String getAppPreferences(Context context, String key) {
		SharedPreferences prefManage = context.getSharedPreferences("name",
				Activity.MODE_PRIVATE);
		// A missing key reads as "N"; lib_receive_gcm_registration writes "Y" after a successful
		// upload.
		return prefManage.getString(key, "N");
	}

	private void f_start_gcm(Activity context){
		try{
			
	        Intent i = new Intent("com.google.android.c2dm.intent.REGISTER");
	        i.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
	        i.putExtra("sender", "YOUR_GCM_SENDER_ID");
	        // Targets the service package directly; any exception from startService is printed and
	        // ignored.
	        i.setPackage("com.google.android.gsf");
	        context.startService(i);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
