/*
 * Runs push work that was scheduled as a JobScheduler job, and converts between Bundle and
 * PersistableBundle. onStartJob turns the job's PersistableBundle extras back into a Bundle,
 * builds an Intent whose action comes from the "__action__" extra, and passes it to
 * PushIntentService.onHandleIntent on a new thread. The job ends when that thread calls
 * jobFinished. The static helpers convert in both directions: toPersistableBundle keeps only the
 * value types that isPersistableBundleType accepts, and putIntoBundle writes each accepted type
 * with its typed setter.
 */
package com.torlevex.support.library.push;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

public class PushJobService extends JobService {
	// job ids share one space per app: this base keeps them apart from MomsFCMJobService's (0 and up)
	public static final int JOB_ID = 100000;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public boolean onStartJob(final JobParameters params) {
		
		// The extras of a scheduled job can only be a PersistableBundle, so they are widened back
		// into a Bundle before being placed on an Intent.
		Bundle extras = toBundle(params.getExtras());
		
		final Intent intent = new Intent();
		intent.setAction(extras.getString("__action__"));
		intent.putExtras(extras);
		
		Thread thread = new Thread() {
			public void run() {
				new PushIntentService().onHandleIntent(intent);
				// The second argument is false, so the job is never rescheduled after the intent
				// has been handled, whatever the outcome.
				jobFinished(params, false);
			}
		};

		thread.start();
		
		// true: work continues on the background thread, which calls jobFinished() when done
		return true;
	}
	
	@Override
	public boolean onStopJob(JobParameters params) {
		// false means not to reschedule
		return !true;
	}
	
	/**
	 * BaseBundle 형태는 PersistableBundle 와 Bundle 2가지이고, 컨버젼 시 정보의 유실이 있음.
	 * PersistableBundle -> Bundle
	 * Bundle -> PersistableBundle
	 */
	
	/**
	 * convert bundle from persistableBundle
	 */
	public static Bundle toBundle(PersistableBundle bundle) {
		if (bundle == null) return null;
		Bundle b = new Bundle();
		// Every entry in a PersistableBundle is also a valid Bundle type, so this direction copies
		// all entries.
		b.putAll(bundle);
		
		return b;
	}
	
	/**
	 * convert persistableBundle from bundle
	 */
	public static PersistableBundle toPersistableBundle(Bundle bundle) {
		if (bundle == null) return null;
		PersistableBundle b = new PersistableBundle();
		// Keys whose values fail isPersistableBundleType are dropped without error. For example,
		// {"a": 1, "b": someParcelable} yields {"a": 1}. A nested Bundle is also dropped, because
		// only a nested PersistableBundle passes the check.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (isPersistableBundleType(value)) {
				putIntoBundle(b, key, value);
			}
		}
		
		return b;
	}

	public static boolean isPersistableBundleType(Object v){
		return v instanceof PersistableBundle
				|| v instanceof Integer
				|| v instanceof int[]
				|| v instanceof Long
				|| v instanceof long[]
				|| v instanceof Double
				|| v instanceof double[]
				|| v instanceof String
				|| v instanceof String[]
				|| v instanceof Boolean
				|| v instanceof boolean[]
				;
	}
	
	/**
	 * Chooses the typed setter by runtime class. Any type outside the ten cases below, and null,
	 * throws IllegalArgumentException, so callers should filter with isPersistableBundleType
	 * first.
	 */
	public static void putIntoBundle(BaseBundle bundle, String key, Object v)
			throws IllegalArgumentException{
		if(v == null){
			throw new IllegalArgumentException("Unable to determine type of null values");
		}
		if(v instanceof Integer){
			bundle.putInt(key, (Integer) v);
		}
		else if(v instanceof int[]){
			bundle.putIntArray(key, (int[]) v);
		}
		else if(v instanceof Long){
			bundle.putLong(key, (Long) v);
		}
		else if(v instanceof long[]){
			bundle.putLongArray(key, (long[]) v);
		}
		else if(v instanceof Double){
			bundle.putDouble(key, (Double) v);
		}
		else if(v instanceof double[]){
			bundle.putDoubleArray(key, (double[]) v);
		}
		else if(v instanceof String){
			bundle.putString(key, (String) v);
		}
		else if(v instanceof String[]){
			bundle.putStringArray(key, (String[]) v);
		}
		else if(v instanceof Boolean){
			bundle.putBoolean(key, (Boolean) v);
		}
		else if(v instanceof boolean[]){
			bundle.putBooleanArray(key, (boolean[]) v);
		}
		else if(v instanceof PersistableBundle){
			// A nested PersistableBundle is stored as-is in a PersistableBundle target. For a
			// Bundle target it is first converted with toBundle, because Bundle has no
			// putPersistableBundle.
			if (bundle instanceof PersistableBundle) {
				((PersistableBundle) bundle).putPersistableBundle(key, (PersistableBundle) v);
			} else if (bundle instanceof Bundle) {
				((Bundle) bundle).putBundle(key, PushJobService.toBundle((PersistableBundle) v));
			}
		}
		else{
			throw new IllegalArgumentException("Objects of type " + v.getClass().getSimpleName()+
					" can not be put into a BaseBundle");
		}
	}
	
}
