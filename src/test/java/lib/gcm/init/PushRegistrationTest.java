/*
 * Checks two parts of push registration under Robolectric: the home web page's Android bridge
 * registering the token Splash kept for the signed-in member, and the Cookie header the HTTP layer
 * builds from the WebView cookie jar. The first test signs in and seeds a stored registration id.
 * It then runs Splash, follows the intent Splash started into Home, calls afPushRegi directly on
 * the JavaScript interface and waits for the callback URL. Its assertions read the Store's push
 * registrations, which are keyed by the device id Splash saved.
 */
package lib.gcm.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import activity.home.HomeActivity;
import activity.home.HomeWebView;
import activity.splash.SplashActivity;
import lib.gcm.http.HttpApi;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void thePageRegistersTheDevicesTokenForTheMember() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        lib.util.MomsPreferencesHelper.putString(AppFlow.context(), "__KEY_PREF_REGISTRATION_ID__", "fcm-token-1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = AppFlow.nextStarted(splash);
        // Read after Splash has run, because the store's registrations are looked up by this id.
        String deviceId = AppFlow.context().getSharedPreferences("name", 0).getString("_DEVICE_UNIQUE_ID_", "");

        // the web page registers the token Splash kept (afPushRegi) for the member signed in
        HomeActivity activity = AppFlow.launch(home);
        android.webkit.WebView web = activity.getLibWebview().webview;
        ((HomeWebView.MomsWebInterface) shadowOf(web).getJavascriptInterface("Android")).afPushRegi("mom01", "onRegi");
        // The answer arrives asynchronously and shows only as the web view loading the callback
        // with result code and status, so the test polls for that exact URL.
        AppFlow.idleUntil(() -> "javascript:onRegi('100','SUCC')".equals(shadowOf(web).getLastLoadedUrl()), 20000);
        assertEquals("mom01", store.pushRegistrations().get(deviceId).get("mem_id"));
        assertEquals("fcm-token-1", store.pushRegistrations().get(deviceId).get("d_key"));
        // A new registration is expected with push left on, stored as pushoff "0".
        assertEquals("0", store.pushRegistrations().get(deviceId).get("pushoff"));
    }

    @Test
    public void theRegistrationCarriesTheWebViewsCookiesUnderTheirOwnNames() {
        CookieManager.getInstance().setCookie("https://m.sample-app.example", "mem_id=mom01; Domain=.sample-app.example");
        CookieManager.getInstance().setCookie("https://m.sample-app.example", "token=t1; Domain=.sample-app.example");
        // Calls the static lib_http_cookie(Context) through ReflectionHelpers and expects back a
        // Header built from the two cookies set above.
        org.apache.http.Header cookie = ReflectionHelpers.callStaticMethod(HttpApi.class, "lib_http_cookie",
                ClassParameter.from(Context.class, AppFlow.context()));
        assertEquals("Cookie", cookie.getName());
        // Both cookies are joined with "; " in the order they were set, under their own names,
        // without their Domain attributes.
        assertEquals("mem_id=mom01; token=t1", cookie.getValue());
    }
}
