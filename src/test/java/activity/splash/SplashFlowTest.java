/*
 * Follows the splash screen through its entry paths: the intro web page for a signed-out user, a
 * partner app's simple-login request with and without a signed-in member, and text shared from
 * another app. Each test prepares members in a fresh store and builds SplashActivity with
 * Robolectric. It waits for the page or dialog Splash shows, acts on it, and then checks the next
 * started intent or the result Splash returns. introPage, simpleLoginRequest and waitDialog hold
 * the steps that several tests share.
 */
package activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import activity.home.HomeActivity;
import activity.member.MomsLoginActivity;
import activity.share.ShareActivity;
import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class SplashFlowTest {

    /**
     * Splash loads the page some time after setup, so this idles for up to 20000 ms until the
     * shadow records a loaded URL.
     */
    private static WebView introPage(SplashActivity splash) {
        WebView web = splash.findViewById(R.id.webview);
        AppFlow.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000);
        return web;
    }

    @Test
    public void loggedOutIntroPageClosesIntoHomeAfterTokenLogin() {
        Store store = StandIn.freshStore();
        store.addMember("mom02", "pw", "nick", "아가:1:2024-03-01");
        // This login's token is what the intro page hands back in its closing link; the test later
        // checks that a different token ends up stored.
        String pageToken = store.login("mom02");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView web = introPage(splash);
        assertEquals("https://m.service.example/w/help/app_intro_v3", shadowOf(web).getLastLoadedUrl());
        // The page request must carry the MAPP_UID header.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("MAPP_UID"));

        // the intro page's last link closes it, handing over the login it made
        String applink = "https://m.parenting.example/w/welcome";
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the web client directly acts as the page navigating to its closing link:
        // apptarget=appwinclose ends the intro, id and token carry the login, and applink is
        // passed on to Home.
        client.shouldOverrideUrlLoading(web, "https://m.service.example/w/help/done?apptarget=appwinclose&id=mom02&token="
                + pageToken + "&applink=" + applink);

        Intent home = AppFlow.nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(applink, home.getStringExtra("intro_url"));
        // Finishing the intro stores 1 under _SCREENLOCKER_; the no-member simple-login test sets
        // the same value by hand.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(splash, "_SCREENLOCKER_", 0));
        String stored = new db_user(splash).f_select_item().getToken();
        assertTrue(store.member("mom02").tokens.contains(stored));
        // The stored token belongs to the member but differs from the page's one, so a new token
        // was issued instead of the handed-over one being kept.
        assertNotEquals(pageToken, stored);
    }

    /**
     * Builds the intent a partner app sends: the simple-login flag plus an array of package names.
     */
    private static Intent simpleLoginRequest() {
        Intent intent = new Intent(AppFlow.context(), SplashActivity.class);
        intent.putExtra(SplashActivity.MOMS_KEY_REQUST_SIMPLE_LOGIN, true);
        intent.putExtra(SplashActivity.MOMS_KEY_PACKAGE_APP_NAME, new String[]{"com.example.partner"});
        return intent;
    }

    /**
     * The simple-login dialog appears asynchronously; this waits up to 20000 ms for any dialog and
     * returns the latest one.
     */
    private static Dialog waitDialog() {
        AppFlow.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void simpleLoginHandsTheSignedInMemberToThePartnerApp() {
        Store store = StandIn.freshStore();
        String token = AppFlow.signIn(store, "mom01");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, simpleLoginRequest()).setup().get();
        AppFlow.tap(waitDialog().findViewById(R.id.btn_simplelogindialog_ok));

        // With a member signed in, confirming answers the partner at once: Splash finishes with
        // RESULT_OK and puts the member's id and token in the result extras.
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals("mom01", shadowOf(splash).getResultIntent().getStringExtra("moms_id"));
        assertEquals(token, shadowOf(splash).getResultIntent().getStringExtra("moms_token"));
    }

    @Test
    public void simpleLoginWithoutMemberAsksForLoginFirst() {
        Store store = StandIn.freshStore();
        // a member who went through the intro page once and has logged out since
        lib_sharePreferences.setAppPreferences_int(AppFlow.context(), "_SCREENLOCKER_", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, simpleLoginRequest()).setup().get();
        AppFlow.tap(waitDialog().findViewById(R.id.btn_simplelogindialog_ok));

        // Without a member, confirming opens the login screen; the test signs mom03 in meanwhile
        // and returns an OK result, as if that screen had succeeded.
        Intent login = AppFlow.nextStarted(splash);
        assertEquals(MomsLoginActivity.class.getName(), login.getComponent().getClassName());
        String token = AppFlow.signIn(store, "mom03");
        shadowOf(splash).receiveResult(login, Activity.RESULT_OK, null);

        // Splash then answers the partner with the newly signed-in member.
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals("mom03", shadowOf(splash).getResultIntent().getStringExtra("moms_id"));
        assertEquals(token, shadowOf(splash).getResultIntent().getStringExtra("moms_token"));
    }

    @Test
    public void sharedTextReachesHome() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        Intent send = new Intent(Intent.ACTION_SEND).setClass(AppFlow.context(), ShareActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "제목").putExtra(Intent.EXTRA_TEXT, "https://x.example/a");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();

        // ShareActivity forwards the shared content to Splash, which then sends a signed-in member
        // on to Home.
        Intent toSplash = shadowOf(share).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent home = AppFlow.nextStarted(splash);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String nl = System.getProperty("line.separator");
        // Home receives the subject, a blank line, the text and a final line break, each using the
        // platform line separator, and the SEND action is kept.
        assertEquals("제목" + nl + nl + "https://x.example/a" + nl, home.getStringExtra("text"));
        assertEquals(Intent.ACTION_SEND, home.getAction());
    }
}
