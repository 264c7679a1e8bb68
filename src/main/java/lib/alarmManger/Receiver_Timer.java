/*
 * Starts Activity_Alarm_Timer on every broadcast it receives, adding FLAG_ACTIVITY_NEW_TASK
 * because a receiver's context is not an activity; any failure is silently swallowed.
 */
package lib.alarmManger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver_Timer extends BroadcastReceiver {

    private Context context = null;
    
	@Override
	public void onReceive(Context sContext, Intent intent) {
		
		try {
			context = sContext;
			
			init();
			
		} catch (Throwable e) {
		}
	}
	
	private void init() throws Exception, Throwable
	{
		Intent intent = new Intent(context, Activity_Alarm_Timer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
	}
	
}
