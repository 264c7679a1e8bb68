package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.google.firebase.FirebaseApp;

import activity.utility.suyou.SuyouTimerService;
import application.MomsDiaryApplication;

/**
 * The app's Application as the host runs it in tests: Firebase's static instances, FileProvider's
 * roots and the CPI database thread are cleared between tests, and the feeding-timer service answers a bind (flags 0) only when a test started it, as a
 * device does for a service that is not running.
 */
public class TestApp extends MomsDiaryApplication {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        clearFileProviderRoots();
        newCpiDbThread();
        super.onCreate();
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, SuyouTimerService.class));
        // Robolectric keeps the running-task list across tests: each test starts with no task running
        shadowOf(getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.emptyList());
    }

    /** The CPI database thread is a process-wide singleton: each test's app gets its own, as a new process would. */
    private static void newCpiDbThread() {
        try {
            java.lang.reflect.Field instance = com.torlevex.momsdiary.cpi.db.DBThread.class.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) ((Thread) instance.get(null)).interrupt();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FileProvider keeps each authority's roots in a static map; every test has new app folders. */
    private static void clearFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
