package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.google.firebase.FirebaseApp;

import activity.utility.suyou.SuyouTimerService;
import application.MomsDiaryApplication;

/**
 * The app's Application as the host runs it in tests: Firebase's static instances and FileProvider's
 * roots are cleared between tests, and the feeding-timer service answers a bind (flags 0) only when a test started it, as a
 * device does for a service that is not running.
 */
public class TestApp extends MomsDiaryApplication {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        clearFileProviderRoots();
        super.onCreate();
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, SuyouTimerService.class));
        // Robolectric keeps the running-task list across tests: each test starts with no task running
        shadowOf(getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.emptyList());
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
