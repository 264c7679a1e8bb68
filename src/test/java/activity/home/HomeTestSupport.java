package activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import activity.splash.SplashActivity;
import testsupport.AppFlow;

/** Home as the app opens it (from Splash), and what its page was last told. */
final class HomeTestSupport {

    /** Calls a page bridge's method as the page's script would. */
    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError(name);
    }

    private HomeTestSupport() {
    }

    static HomeActivity homeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        drain(home);
        return home;
    }

    /** Forgets what the activity has started so far. */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // skip
        }
    }

    static String lastUrl(WebView web) {
        AppFlow.idleUntil(() -> true, 0);
        return shadowOf(web).getLastLoadedUrl();
    }

    static String waitUrl(WebView web, String prefix) {
        AppFlow.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix), 20000);
        return shadowOf(web).getLastLoadedUrl();
    }

    static Intent started(Activity from) {
        return AppFlow.nextStarted(from);
    }
}
