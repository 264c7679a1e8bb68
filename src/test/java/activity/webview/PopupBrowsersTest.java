/*
 * Tests the popup browsers that Home's page opens for result, and how their results come back to
 * Home. home() signs in, starts Splash and Home, then drains the activities Home starts on its
 * own, so later reads see only what each test causes. opened() sends a link through Home's web
 * client, keeps the for-result request in req[0] and launches it. The tests cover a closing link,
 * with or without an applink, the bottom bar's home button, a logout broadcast, the back key and a
 * cancelled permission request.
 */
package activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class PopupBrowsersTest {

    /**
     * Each test appends a target, and sometimes more query parameters, after apptarget=.
     */
    private static final String PAGE = "https://m.parenting.example/w/event?apptarget=";

    private static HomeActivity home() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        // Reads and discards each activity Home started during launch until none is left.
        while (shadowOf(home).getNextStartedActivity() != null) { /* skip */ }
        return home;
    }

    /** Home's page opens a window target; the browser it starts, running. */
    private static <T extends Activity> T opened(HomeActivity home, String target, ShadowActivity.IntentForResult[] req) {
        WebView homeWeb = home.getLibWebview().webview;
        shadowOf(homeWeb).getWebViewClient().shouldOverrideUrlLoading(homeWeb, PAGE + target);
        req[0] = shadowOf(home).getNextStartedActivityForResult();
        return AppFlow.launch(req[0].intent);
    }

    @Test
    public void popupBrowserShowsThePageAndHandsItsLinkBackToHome() {
        HomeActivity home = home();
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        Activity_Webview_Public popup = opened(home, "appwin", req);
        WebView web = popup.findViewById(R.id.webview);
        assertEquals(PAGE + "appwin", shadowOf(web).getLastLoadedUrl());

        String applink = "https://m.parenting.example/w/board/5";
        // appwinclose with an applink closes the popup; the link goes back in the result rather
        // than loading in the popup.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "appwinclose&applink=" + applink);
        assertTrue(popup.isFinishing());
        assertEquals(2, shadowOf(popup).getResultCode());
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals("applinkAct", result.getStringExtra("act"));

        // Delivered with result code 2 under the original request's intent, as the system would
        // when the popup finishes; Home must then load the applink in its own webview.
        shadowOf(home).receiveResult(req[0].intent, 2, result);
        AppFlow.idleUntil(() -> true, 0);
        assertEquals(applink, shadowOf(home.getLibWebview().webview).getLastLoadedUrl());

        Activity_Webview_Public again = opened(home, "appwin", req);
        AppFlow.tap(again, R.id.btn_home_bottombar_gohome);
        // The bottom bar's home button finishes the popup with result code 17.
        assertEquals(17, shadowOf(again).getResultCode());
        Activity_Webview_Public third = opened(home, "appwin", req);
        // A logout broadcast on the public-webview channel must close any open popup.
        lib_broadcastReceiver.f_sendBroadcast(home, lib_broadcastReceiver.act_flag_public_webview, "logout");
        AppFlow.idleUntil(third::isFinishing, 5000);
    }

    /** A location request the user cancels (no results) leaves the setting unanswered and the popup open. */
    @Test
    public void cancelledLocationRequestLeavesTheSettingUnanswered() {
        Activity_Webview_Public popup = opened(home(), "appwin", new ShadowActivity.IntentForResult[1]);
        // Empty permission and result arrays are what a cancelled request delivers for request
        // code 4611.
        popup.onRequestPermissionsResult(4611, new String[0], new int[0]);
        // -1 is the default passed in, so reading it back means no value was ever saved for the
        // key.
        assertEquals(-1, lib_sharePreferences.getAppPreferences_int(popup, "_moms_location_", -1));
        assertTrue(!popup.isFinishing());
    }

    @Test
    public void introBrowserShowsThePageAndReturnsItsLinkOrClose() {
        HomeActivity home = home();
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        IntroWebBrowser intro = opened(home, "introwin", req);
        WebView web = intro.findViewById(R.id.webview);
        assertEquals(PAGE + "introwin", shadowOf(web).getLastLoadedUrl());

        String applink = "https://m.parenting.example/w/my";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "appwinclose&applink=" + applink);
        assertTrue(intro.isFinishing());
        assertEquals(2, shadowOf(intro).getResultCode());
        assertEquals(applink, shadowOf(intro).getResultIntent().getStringExtra("applink"));

        // popwin opens the same IntroWebBrowser class as introwin.
        IntroWebBrowser closed = opened(home, "popwin", req);
        closed.onBackPressed();
        // Closing with the back key gives RESULT_OK, not result code 2, and no link.
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void introBrowserLoginWithNoLinkReturnsReloadLogin() {
        HomeActivity home = home();
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        IntroWebBrowser intro = opened(home, "introwin", req);
        WebView web = intro.findViewById(R.id.webview);

        // the page signs the member in and closes with the login it made, and no link
        String token = StandIn.server().store().login("mom01");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "appwinclose&id=mom01&token=" + token);
        // Signing in with the id and token takes work before the browser finishes, so the test
        // waits up to 10000.
        AppFlow.idleUntil(intro::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertEquals("reload_login", shadowOf(intro).getResultIntent().getStringExtra("act"));
    }
}
