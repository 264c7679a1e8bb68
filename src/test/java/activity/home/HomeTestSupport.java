package activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.Robolectric;

import activity.splash.SplashActivity;
import lib.util.lib_util;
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

    /** The server's encryption of the data it hands the app (AES/CBC, IV = key start, Base64). */
    static String encrypt(String plain) throws Exception {
        byte[] key = lib_util.AES256Cipher_KEY.getBytes("UTF-8");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    static Intent started(Activity from) {
        return AppFlow.nextStarted(from);
    }
}
