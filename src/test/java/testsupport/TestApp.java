package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.google.firebase.FirebaseApp;

import activity.utility.suyou.SuyouTimerService;
import application.MomsDiaryApplication;

/**
 * The app's Application as the host runs it in tests: Firebase's static instances are cleared between
 * tests, and the feeding-timer service answers a bind (flags 0) only when a test started it, as a
 * device does for a service that is not running.
 */
public class TestApp extends MomsDiaryApplication {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        super.onCreate();
        shadowOf(this).declareComponentUnbindable(new ComponentName(this, SuyouTimerService.class));
    }
}
