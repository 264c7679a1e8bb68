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

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
