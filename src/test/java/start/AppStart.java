/*
 * Signs a member in, starts the app from SplashActivity, follows it to HomeActivity and prints
 * each screen's class, title and last WebView URL. It then draws the home window to a PNG; native
 * graphics mode is what lets that drawing have real pixels.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from SplashActivity with the stand-in server, prints each
 * screen it reaches and saves a picture of the home screen as target/screens/home.png. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppFlow.signIn(StandIn.freshStore(), "demo_mom");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        Intent next = AppFlow.nextStarted(splash);
        HomeActivity home = AppFlow.launch(next);
        print(home);

        AppFlow.picture(home.getWindow().getDecorView(), "home");
        System.out.println("home screen picture: target/screens/home.png");
    }

    /**
     * Prints "-" for a screen that has no WebView in its view tree.
     */
    private static void print(Activity activity) {
        WebView web = findWebView(activity.getWindow().getDecorView());
        String url = web == null ? "-" : shadowOf(web).getLastLoadedUrl();
        System.out.println("screen: " + activity.getClass().getName() + " | title: " + activity.getTitle() + " | web: " + url);
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
