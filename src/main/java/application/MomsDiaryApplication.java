package application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.CookieSyncManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import activity.utility.healing.HealingSoundService;
import activity.utility.lullaby.LullabyService;
import activity.utility.whitenoise.WhiteNoiseService;

/**
 * Application class named in the manifest. It keeps the single instance, the Google Analytics
 * trackers, the notification channel ids, and stops one sound player when another one starts.
 */
public class MomsDiaryApplication extends Application {

    public static final String TAG = "MomsDiaryApplication";

    /**
     * Notification channel ids. Changing one creates a new channel on the device; the user's
     * settings for the old channel are not carried over.
     */
    private static final String CHANNEL_ID_HEALING_SOUND     = "momsdiary_healing_sound_id";
    private static final String CHANNEL_ID_LULLABY_SOUND     = "momsdiary_lullaby_sound_id";
    private static final String CHANNEL_ID_WHITENOISE_SOUND  = "momsdiary_whitenoise_sound_id";
    private static final String CHANNEL_ID_SUYOU_MANAGER     = "momsdiary_suyou_manager_id";
    private static final String CHANNEL_ID_DIARYMATE         = "momsdiary_diarymate_id";
    private static final String CHANNEL_ID_PARENTING_INFO    = "momsdiary_parenting_info_id";
    // Same id as PushMessageSolver.getChannelId, so both push paths post to one channel.
    private static final String CHANNEL_ID_PUSH              = "momsdiary_push_id";

    private static MomsDiaryApplication mInstance = null;

    /**
     * KCP PayPin flag. HomeWebView's getConfirm returns "true" once when this is set and clears
     * it again.
     */
    public boolean b_type = false;

    /**
     * Kinds of tracker the app keeps. Each kind is created once and reused.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Firebase reads its options from the string resources of google-services.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Activities call CookieSyncManager.getInstance() from onResume, which needs the instance.
        CookieSyncManager.createInstance(this);
    }

    /**
     * The running application. It is set in onCreate, which runs before any activity, service or
     * receiver of the app.
     */
    public static MomsDiaryApplication getInstance() {
        return mInstance;
    }

    // ******************** Google Analytics ********************************

    /**
     * Returns the tracker of the given kind, creating it on first use; every later call gets the
     * same tracker, so a screen name set on it stays for later hits.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        Tracker tracker = mTrackers.get(trackerId);
        if (tracker == null) {
            tracker = new Tracker();
            mTrackers.put(trackerId, tracker);
        }
        return tracker;
    }

    /**
     * Sends one GA event (category, action, label) on the app tracker. value is only logged.
     * Any failure, including a missing tracker, is ignored.
     */
    public static void setTracker(Context context, String category, String action, String label, String value) {
        try {
            MomsDiaryApplication application = mInstance;
            if (application == null && context != null
                    && context.getApplicationContext() instanceof MomsDiaryApplication) {
                application = (MomsDiaryApplication) context.getApplicationContext();
            }
            if (application == null) {
                return;
            }

            Tracker tracker = application.getTracker(TrackerName.APP_TRACKER);
            if (tracker == null) {
                return;
            }

            Map<String, String> hit = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .build();
            // Event action and label under their GA hit parameter names.
            if (action != null) {
                hit.put("&ea", action);
            }
            if (label != null) {
                hit.put("&el", label);
            }
            tracker.send(hit);
            Log.d(TAG, "setTracker: " + category + " / " + action + " / " + label + " / " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ******************** Notification channel ********************************

    /**
     * Creates (or updates the name and description of) a notification channel. Channels exist
     * only from Android 8.0 (API 26); below that this does nothing. importance is one of the
     * NotificationManager IMPORTANCE_ constants.
     */
    public static void createChannelsForNotification(Context context, String id, String name, String desc, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(desc);
            if (importance < NotificationManager.IMPORTANCE_DEFAULT) {
                // Player and status channels stay silent.
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHealingSoundChannelId() {
        return CHANNEL_ID_HEALING_SOUND;
    }

    public static String getLullabySoundChannelId() {
        return CHANNEL_ID_LULLABY_SOUND;
    }

    public static String getWhitenoiseSoundChannelId() {
        return CHANNEL_ID_WHITENOISE_SOUND;
    }

    public static String getSuyouManagerChannelId() {
        return CHANNEL_ID_SUYOU_MANAGER;
    }

    public static String getDiarymateChannelId() {
        return CHANNEL_ID_DIARYMATE;
    }

    public static String getParentingInfoChannelId() {
        return CHANNEL_ID_PARENTING_INFO;
    }

    public static String getPushChannelId() {
        return CHANNEL_ID_PUSH;
    }

    // ******************** Sound services ********************************
    // Each sound service keeps its binder in a static field from its onCreate on, so the running
    // service is reached without a bound connection. Before a service has been created the binder
    // is null and there is nothing to stop.

    /**
     * Stops every healing sound that is playing, its timer and its notification, and refreshes
     * the healing grid.
     */
    public void bindAndStopHealingSoundService(Activity activity) {
        try {
            IBinder binder = HealingSoundService.getBinder();
            if (!(binder instanceof HealingSoundService.ServiceBinder)) {
                return;
            }
            final HealingSoundService service = ((HealingSoundService.ServiceBinder) binder).getService();
            if (service == null || !service.f_check_play()) {
                return;
            }

            service.setSoundStop();
            service.stopTimer();
            service.stopNotification();

            Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service.getAdapter() != null) {
                            service.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (activity != null) {
                activity.runOnUiThread(refresh);
            } else {
                refresh.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the lullaby if it is playing and removes its notification.
     */
    public void bindAndStopLullabySoundService(Activity activity) {
        try {
            IBinder binder = LullabyService.getBinder();
            if (!(binder instanceof LullabyService.ServiceBinder)) {
                return;
            }
            LullabyService service = ((LullabyService.ServiceBinder) binder).getService();
            if (service == null || service.getLullaby() == null || !service.isLullabyPlaying()) {
                return;
            }

            service.stopLullabySound();
            service.cancleNotification("play_type_lullaby");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops every white noise that is playing, together with its timer and notification.
     */
    public void bindAndStopWhiteNoiseSoundService(Activity activity) {
        try {
            IBinder binder = WhiteNoiseService.getBinder();
            if (!(binder instanceof WhiteNoiseService.ServiceBinder)) {
                return;
            }
            WhiteNoiseService service = ((WhiteNoiseService.ServiceBinder) binder).getService();
            if (service == null || !service.isNoisePlaying()) {
                return;
            }

            // stopNoiseAll reports to the screen's listener. Without a screen the listener is
            // unset and the report throws after the sounds, timer and notification are stopped.
            service.stopNoiseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
