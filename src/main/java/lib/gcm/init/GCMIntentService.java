/*
 * Bridges incoming push intents to background work. runIntentInService acquires one shared partial
 * wake lock, stores the caller's context in a static field, records the intent's action as an
 * extra and schedules a MomsFCMJobService job carrying the extras. onHandleIntent dispatches by
 * action: a registration result goes to handleRegistration, either receive action goes to
 * handleMessage, and the wake lock is released in a finally block. Both handlers read the static
 * context, so runIntentInService must have set it in this process first.
 */
package lib.gcm.init;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import lib.fcm.MomsFCMJobService;
import lib.gcm.receive.msg.lib_receive_gcm_msg;
import lib.util.MomsPreferencesHelper;

public class GCMIntentService  extends IntentService
{
    // ****************************************************************************    
    public final static String TAG = GCMIntentService.class.getSimpleName();
    public static Context context;
    /**
     * Guards creation and release of sWakeLock across threads.
     */
    private final static Object LOCK = GCMIntentService.class;
    private static PowerManager.WakeLock sWakeLock;
    private static final AtomicInteger sJobSeq = new AtomicInteger();
    // ****************************************************************************    
    public GCMIntentService(){super("PushIntentService");}

    @Override
    public final void onHandleIntent(Intent intent)
    {
        try
        {
            // An intent with no action makes action.equals throw; the finally block still releases
            // the lock.
            String action = intent.getAction();

            if(action.equals("com.google.android.c2dm.intent.REGISTRATION")){
                handleRegistration(intent);
            }
            else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(intent);
            }
            else if(action.equals("com.google.android.fcm.intent.RECEIVE"))
            {
                handleMessage(intent);
            }
        }
        finally
        {
            // Wake locks are reference counted by default, so each release here offsets one
            // acquire made in runIntentInService.
            synchronized (LOCK) {
                if (sWakeLock != null)
                    sWakeLock.release();
            }

        }
    }

    // ****************************************************************************
    // FUNCTION
    // ****************************************************************************
    public static void runIntentInService(Context context, Intent intent)
    {
        synchronized (LOCK) {
            // Created once and then reused; later calls only add another acquire.
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
            }
        }
        sWakeLock.acquire();

        // Overwritten on each call, so the handlers below read whichever context came last.
        GCMIntentService.context = context;
        intent.setClassName(context, GCMIntentService.class.getName());
        // Done before the extras are copied into the job, because the job receives only the extras
        // and the action would otherwise be lost.
        intent.putExtra("__action__", intent.getAction());

        // 수신한 인텐트의 extras를 잡 서비스로 넘겨 즉시 실행
        JobInfo jobInfo = new JobInfo.Builder(MomsFCMJobService.JOB_ID + sJobSeq.getAndIncrement(), new ComponentName(context, MomsFCMJobService.class))
                .setOverrideDeadline(0)
                .setExtras(MomsFCMJobService.toPersistableBundle(intent.getExtras()))
                .build();
        // Each push gets its own job id, counted up from JOB_ID, so a pending job is never replaced
        // by the next push. The zero override deadline makes it run at once.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    /**
     * GCM 등록 처리
     */
    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        // registration succeeded
        MomsPreferencesHelper.putString(context, "__KEY_PREF_REGISTRATION_ID__", registrationId);

        Log.d(TAG, "gcm registration id: "+registrationId);


        // Only a non-null id starts the server upload; lib_receive_gcm_registration does that on
        // its own thread, so this returns at once.
        if (registrationId != null) {
            new lib_receive_gcm_registration(context, registrationId);
        }

        // unregistration succeeded
        if (unregistered != null) {
            Log.d(TAG, unregistered);
        }

        // last operation (registration or unregistration) returned an error;
        if (error != null) {
            Log.d(TAG, error);
            if ("SERVICE_NOT_AVAILABLE".equals(error))
            {
            }
        }
    }

    /**
     * GCM 메시지 수신 시, 호출
     */
    private void handleMessage(Intent intent)
    {
        try {
            // Exceptions are printed and swallowed so onHandleIntent still returns normally.
            new lib_receive_gcm_msg(context, intent);
        }
        catch(Exception e){e.printStackTrace();}
    }

}
