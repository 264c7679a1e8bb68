/*
 * Hands incoming push intents to a JobScheduler job under a partial wake lock, and also serves as
 * an IntentService that passes push receive actions on to PushHandleMessage. runIntentInService
 * creates the shared wake lock once, acquires it, stores the context, copies the action into the
 * extras as "__action__" and schedules an immediate job with a new id. onHandleIntent releases the
 * lock in its finally block whatever the action.
 */
package com.torlevex.support.library.push;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

public class PushIntentService extends IntentService {

    public static final String TAG = "PushIntentService";

    /**
     * Created once under sLock and shared by all calls; it is acquired in runIntentInService and
     * released in onHandleIntent.
     */
    private static PowerManager.WakeLock sWakeLock = null;
    private static final Object sLock = PushIntentService.class;
    /**
     * Added to JOB_ID so each scheduled job gets its own id; otherwise a new push would replace a
     * pending job that has the same id.
     */
    private static final AtomicInteger sJobSeq = new AtomicInteger();

    public static Context sContext = null;

    public static void runIntentInService(Context context, Intent intent) {

        synchronized (sLock) {

            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }

        sWakeLock.acquire();

        intent.setClassName(context, PushIntentService.class.getName());
        sContext = context;

        // The action is stored as an extra because only the extras are copied into the job's
        // bundle.
        intent.putExtra("__action__", intent.getAction());

        PersistableBundle jobExtras = PushJobService.toPersistableBundle(intent.getExtras());
        // A deadline of 0 lets the job run as soon as possible, without waiting for other
        // conditions.
        JobInfo jobInfo = new JobInfo.Builder(PushJobService.JOB_ID + sJobSeq.getAndIncrement(),
                new ComponentName(context, PushJobService.class))
                .setOverrideDeadline(0)
                .setExtras(jobExtras)
                .build();

        ((JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
    }

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {

        try {

            String action = intent.getAction();

            // REGISTRATION is accepted and ignored. RECEIVE from either source goes to
            // handleMessage, and other actions go straight to the finally block.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                // registration results need no handling here
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(intent);
            } else if (action.equals("com.google.android.fcm.intent.RECEIVE")) {
                handleMessage(intent);
            }
        } finally {
            // The release runs even when handling throws, so this path does not leave the lock
            // held.
            synchronized (sLock) {
                if (sWakeLock != null) {
                    sWakeLock.release();
                }
            }
        }
    }

    private void handleMessage(Intent intent) {

        try {
            // Uses the context stored by runIntentInService, not the service instance itself.
            new PushHandleMessage(sContext, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
