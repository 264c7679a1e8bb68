/*
 * Processes GCM intents on a background worker while holding a partial wake lock.
 * runIntentInService creates the shared lock once, acquires it, starts this service and records
 * the caller's context. onHandleIntent passes RECEIVE intents to PushHandleMessage and always
 * releases the lock in finally.
 */
package lib.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class PushIntentService extends IntentService {

	public static final String TAG = PushIntentService.class.getSimpleName();
	public static Context sContext;
	private static final Object sLock = PushIntentService.class;
	/**
	 * Created lazily under sLock and shared by all calls; each acquire in runIntentInService is
	 * matched by one release per handled intent.
	 */
	private static PowerManager.WakeLock sWakeLock;
	
	/**
	 * Runs an intent in a service with a wake lock.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		synchronized (sLock) {
			if (sWakeLock == null) {
				sWakeLock = ((PowerManager) context.getSystemService(POWER_SERVICE))
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
			}
		}
		// Acquired before the service starts, so the device stays awake until onHandleIntent
		// finishes.
		sWakeLock.acquire();
		intent.setClassName(context, PushIntentService.class.getName());
		context.startService(intent);
		// Set after startService; handleMessage uses this caller's context rather than the
		// service's own.
		sContext = context;
	}

	public PushIntentService() {
		super("PushIntentService");
	}

	@Override
	public final void onHandleIntent(Intent intent) {

		try {
			String action = intent.getAction();

			// Registration intents are accepted but do nothing; a null action throws, but the lock
			// is still released.
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				
			} 
			
			else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				handleMessage(intent);
			} 
		} 
		
		finally {
			
			// The release runs even when handling throws, so the lock is released once for each
			// acquire.
			synchronized (sLock) {
				if (sWakeLock != null) {
					sWakeLock.release();
				}
			}
		}
	}

	private void handleMessage(Intent intent) {
		try {
			new PushHandleMessage(sContext, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
