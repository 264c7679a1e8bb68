package activity.utility.sound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.StandIn;

/** Opens the sound screens the way the app does, with the sound services running as the system runs them. */
public final class SoundFlow {

    private SoundFlow() {
    }

    /** Every sound source plays for a minute. */
    public static void soundsPlayable() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** A started service answers the app's bind (flags 0) with its own binder, as the system does. */
    public static <S extends Service> S running(Class<S> cls) {
        S service = Robolectric.buildService(cls).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(AppFlow.context(), cls), service.onBind(new Intent()));
        return service;
    }

    /** Signs in, starts the app (Splash, Home) and follows the home page's link with the given apptarget; the screen it starts. */
    public static Intent openFromHomePage(String apptarget) {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        WebView page = find(home.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "https://m.app.example/w/util.page?apptarget=" + apptarget);
        return AppFlow.nextStarted(home);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the control of the given id on the screen (AppFlow.tap), then lets the app answer. */
    public static void click(Activity activity, int id) {
        AppFlow.tap(activity, id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a view (a dialog's, a row's) through AppFlow.tap, then lets the app answer. */
    public static void click(View view) {
        AppFlow.tap(view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Touches a seek bar at the given fraction of its track, as a finger sets it. */
    public static void touchBar(android.widget.SeekBar bar, float fraction) {
        AppFlow.layOut(bar);
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
