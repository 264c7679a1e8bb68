/*
 * Runs a pushed message as a background job: onStartJob rebuilds an Intent from the job's extras,
 * takes its action from the "__action__" entry, and hands it to GCMIntentService on a new thread
 * that then reports the job finished. The static helpers convert between Bundle and
 * PersistableBundle. toPersistableBundle keeps only the value types that isPersistableBundleType
 * accepts and writes each one through putIntoBundle, which picks the typed put method for that
 * value.
 */
package lib.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.PersistableBundle;

import lib.gcm.init.GCMIntentService;

public class MomsFCMJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static final int JOB_ID = 0;

    @Override
    public boolean onStartJob(final JobParameters params) {

        // Job extras arrive as a PersistableBundle, and converting them to a Bundle lets them be
        // copied onto an Intent.
        Bundle bundle = toBundle(params.getExtras());
        final Intent intent = new Intent();
        intent.setAction(bundle.getString("__action__"));
        // The "__action__" entry is copied along with every other entry, so the handler also sees
        // it as an extra.
        intent.putExtras(bundle);

        // The handler runs off the main thread, so onStartJob returns true to tell the system the
        // job stays active until jobFinished is called.
        new Thread() {
            @Override
            public void run() {

                new GCMIntentService().onHandleIntent(intent);
                // Passing false tells the system not to reschedule this job.
                jobFinished(params, false);
            }
        }.start();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job that the system stops is not retried.
        return false;
    }

    /**
     * A null input gives a null result.
     */
    public static Bundle toBundle(PersistableBundle persistableBundle) {

        if (persistableBundle == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putAll(persistableBundle);

        return bundle;
    }

    public static PersistableBundle toPersistableBundle(Bundle bundle) {

        if (bundle == null) {
            return null;
        }

        PersistableBundle persistableBundle = new PersistableBundle();
        // Keys whose values fail the type check are dropped without notice. For example, {a=5,
        // b=1.5f} yields {a=5}, because Float is not an accepted type.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (isPersistableBundleType(value)) {
                putIntoBundle(persistableBundle, key, value);
            }
        }

        return persistableBundle;
    }

    /**
     * Null and every type not listed give false, so toPersistableBundle skips null values and they
     * never reach the null check in putIntoBundle.
     */
    public static boolean isPersistableBundleType(Object value) {
        return value instanceof PersistableBundle ||
                value instanceof Integer ||
                value instanceof int[] ||
                value instanceof Long ||
                value instanceof long[] ||
                value instanceof Double ||
                value instanceof double[] ||
                value instanceof String ||
                value instanceof String[] ||
                value instanceof Boolean ||
                value instanceof boolean[];
    }


    /**
     * Chooses the put method from the runtime type, and the casts unbox boxed values. Null and
     * unsupported types throw IllegalArgumentException.
     */
    public static void putIntoBundle(BaseBundle baseBundle, String key, Object value) throws IllegalArgumentException {

        if (value == null) {
            throw new IllegalArgumentException("Unable to determine type of null values");
        } else if (value instanceof Integer) {
            baseBundle.putInt(key, (Integer) value);

        } else if (value instanceof int[]) {

            int[] objArr = (int[]) value;
            baseBundle.putIntArray(key, objArr);

        } else if (value instanceof Long) {

            baseBundle.putLong(key, (Long) value);

        } else if (value instanceof long[]) {

            long[] objArr = (long[]) value;
            baseBundle.putLongArray(key, objArr);

        } else if (value instanceof Double) {

            baseBundle.putDouble(key, (Double) value);

        } else if (value instanceof double[]) {

            double[] objArr = (double[]) value;
            baseBundle.putDoubleArray(key, objArr);

        } else if (value instanceof String) {

            baseBundle.putString(key, (String) value);

        } else if (value instanceof String[]) {

            String[] objArr = (String[]) value;
            baseBundle.putStringArray(key, objArr);

        } else if (value instanceof Boolean) {

            baseBundle.putBoolean(key, (Boolean) value);

        } else if (value instanceof boolean[]) {

            boolean[] objArr = (boolean[]) value;
            baseBundle.putBooleanArray(key, objArr);

        } else if (value instanceof PersistableBundle) {
            // A nested PersistableBundle is stored as it is in a PersistableBundle, but is
            // converted with toBundle when the target is a Bundle.
            if (baseBundle instanceof PersistableBundle) {
                ((PersistableBundle) baseBundle).putPersistableBundle(key, (PersistableBundle) value);
            } else if (baseBundle instanceof Bundle) {
                ((Bundle) baseBundle).putBundle(key, toBundle((PersistableBundle) value));
            }
        } else {
            throw new IllegalArgumentException("Objects of type " + value.getClass().getSimpleName() +
                    " can not be put into a BaseBundle");
        }
    }
}
