/*
 * Drives the home web view's WebViewClient to check how apptarget links and redirects are handled.
 * openHome signs in, runs Splash into Home, drains the activities Home started on its own, and
 * takes the web view and its client from the Robolectric shadow. Each case calls
 * shouldOverrideUrlLoading as the page would and reads what Home started for a result. The login
 * and logout cases instead watch the stored user in db_user and the requests the Store logged.
 */
package lib.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import activity.DebugActivity;
import activity.dialog.TwoButtonPhotoDialog;
import activity.home.HomeActivity;
import activity.member.invite.Activity_Member_Invite;
import activity.splash.SplashActivity;
import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;
import activity.webview.IntroWebBrowser;
import activity.write.Activity_App_Market_Write;
import activity.write.DiaryWriter;
import activity.write.MomsSudabangWriter;
import activity.write.WebPage;
import activity.write.review.MomsbookReviewWriteActivity;
import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class lib_webclientTest {

    /**
     * Every target is appended to this query, and any extra parameters follow with &.
     */
    private static final String PAGE = "https://m.parenting.example/w/page?apptarget=";

    private HomeActivity home;
    private WebView web;
    private WebViewClient client;

    private void openHome(Store store) {
        AppFlow.signIn(store, "mom01");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = AppFlow.launch(AppFlow.nextStarted(splash));
        // Empties the queue of activities Home started while opening, so the first open() sees
        // only what its link started.
        while (shadowOf(home).getNextStartedActivity() != null) { /* skip */ }
        web = home.getLibWebview().webview;
        client = shadowOf(web).getWebViewClient();
    }

    /** The page opens the link; returns what the app started, with its request code. */
    private ShadowActivity.IntentForResult open(String url) {
        // The client must claim the link by returning true; the url doubles as the failure
        // message.
        assertTrue(url, client.shouldOverrideUrlLoading(web, url));
        // A condition that holds at once with a zero bound, used to let queued work run before
        // reading what was started.
        AppFlow.idleUntil(() -> true, 0);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private void assertOpens(String url, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = open(url);
        assertEquals(url, screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(url, requestCode, started.requestCode);
    }

    @Test
    public void windowTargetsOpenTheirBrowsers() {
        openHome(StandIn.freshStore());
        ShadowActivity.IntentForResult win = open(PAGE + "appwin&x=1");
        assertEquals(Activity_Webview_Public.class.getName(), win.intent.getComponent().getClassName());
        // appwin passes the whole link, extra parameters included, as the url extra.
        assertEquals(PAGE + "appwin&x=1", win.intent.getStringExtra("url"));
        assertOpens(PAGE + "introwin", IntroWebBrowser.class, 100);
        assertOpens(PAGE + "popwin", IntroWebBrowser.class, 100);
        // outwin hands the link to another app with ACTION_VIEW instead of opening an app screen.
        Intent out = open(PAGE + "outwin").intent;
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(PAGE + "outwin", out.getDataString());
        // utillconf is the only target here expected with request code 101; the others use 100.
        assertOpens(PAGE + "utillconf", Activity_Webview_Public.class, 101);
        assertOpens(PAGE + "applogin", Activity_Webview_Public.class, 100);
        assertOpens(PAGE + "appregi", Activity_Webview_Public.class, 100);
        assertOpens(PAGE + "memmodify", Activity_Webview_Public.class, 100);
        assertOpens(PAGE + "appinvite", Activity_Member_Invite.class, 100);
        // For appdebug only the screen is checked, not the request code.
        assertEquals(DebugActivity.class.getName(), open(PAGE + "appdebug").intent.getComponent().getClassName());
        // A tel: link is claimed as well and opened with ACTION_VIEW.
        Intent dial = open("tel:0212345678").intent;
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
    }

    @Test
    public void theDebugPageMailsItsLogThroughTheFileProvider() {
        openHome(StandIn.freshStore());
        DebugActivity debug = AppFlow.launch(open(PAGE + "appdebug").intent);
        AppFlow.tap(debug, com.torlevex.momsdiary.R.id.diarymate_debug_email_alarm_info);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does; its
        // attachment must be a content: Uri, not a file path.
        Intent email = shadowOf(debug).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void utilityAndWriterTargetsOpenTheirScreensWithTheDecodedData() throws Exception {
        openHome(StandIn.freshStore());
        assertOpens(PAGE + "util01", Activity_Utility_Suyou_Main.class, 100);
        assertOpens(PAGE + "util02", Activity_Utility_Jajanga.class, 100);
        assertOpens(PAGE + "util03", Activity_Utility_White_Noise.class, 100);
        assertOpens(PAGE + "util04", Activity_Utility_Healing.class, 100);

        // The writer data is encrypted with WebPage.encrypt and URL-encoded as a page would send
        // it; each writer must receive the plain JSON back.
        String data = android.net.Uri.encode(WebPage.encrypt("{\"no\":\"9\"}"));
        // writers and targets are parallel arrays: index i pairs a target with the screen it must
        // open.
        Class<?>[] writers = {DiaryWriter.class, Activity_App_Market_Write.class, MomsSudabangWriter.class, MomsbookReviewWriteActivity.class};
        String[] targets = {"appdiarywrite", "appmarketwrite", "appsudawrite", "appmbookusedwrite"};
        for (int i = 0; i < targets.length; i++) {
            ShadowActivity.IntentForResult w = open(PAGE + targets[i] + "&data=" + data);
            assertEquals(writers[i].getName(), w.intent.getComponent().getClassName());
            assertEquals("{\"no\":\"9\"}", w.intent.getStringExtra("data"));
        }
    }

    @Test
    public void profileHomeAndLogoutTargetsActOnHome() {
        Store store = StandIn.freshStore();
        openHome(store);

        // pfimg_modi keeps the page that waits for the callback, and keeps only the callback's name
        assertEquals(true, client.shouldOverrideUrlLoading(web, PAGE + "pfimg_modi&func=wfPFimg_return&x=1"));
        ShadowActivity.IntentForResult photo = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TwoButtonPhotoDialog.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals(301, photo.requestCode);
        assertEquals("wfPFimg_return", lib_sharePreferences.getAppPreferences_str(home, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", ""));

        open(PAGE + "home");
        // home loads the /w root of the page's own host in the same web view, and Home stays open.
        assertEquals("https://m.parenting.example/w", shadowOf(web).getLastLoadedUrl());
        assertTrue(!home.isFinishing());

        open(PAGE + "applogout");
        // The test waits for the db_user table to empty, after which a lookup yields an item whose
        // id is "".
        AppFlow.idleUntil(() -> new db_user(home).f_check_count() == 0, 10000);
        assertEquals("", new db_user(home).f_select_item().getId());
    }

    @Test
    public void loginTargetsRenewTheStoredLoginAtTheServer() {
        Store store = StandIn.freshStore();
        openHome(store);
        // Kept to tell the renewed token apart from the one stored at sign-in.
        String before = new db_user(home).f_select_item().getToken();

        // apploginact: the stored id and password
        client.shouldOverrideUrlLoading(web, PAGE + "apploginact");
        // Success is seen as exactly one reload of the web view.
        AppFlow.idleUntil(() -> shadowOf(web).getReloadInvocations() == 1, 20000);
        // The request log must show the password login path, not its -tk token variant.
        assertTrue(store.requests().stream().anyMatch(r -> r.contains("/api/member/md-app-login") && !r.contains("-tk")));

        // apprelogin: a token the page holds is exchanged for a new one, stored on the device
        String pageToken = store.login("mom01");
        client.shouldOverrideUrlLoading(web, PAGE + "apprelogin&id=mom01&token=" + pageToken);
        // The stored token must differ from both the sign-in token and the page's token, that is,
        // be a third one issued by the exchange; the next assertion checks the member holds it.
        AppFlow.idleUntil(() -> !new db_user(home).f_select_item().getToken().equals(before)
                && !new db_user(home).f_select_item().getToken().equals(pageToken), 20000);
        assertTrue(store.member("mom01").tokens.contains(new db_user(home).f_select_item().getToken()));

        // a token the server refuses signs the device out
        client.shouldOverrideUrlLoading(web, PAGE + "apprelogin&id=mom01&token=stale");
        AppFlow.idleUntil(() -> new db_user(home).f_check_count() == 0, 20000);
    }

    @Test
    public void aRedirectCarriesTheDeviceIdOnlyOnThePagesOwnHost() {
        openHome(StandIn.freshStore());
        // onPageStarted records the current page, whose host decides whether the device id header
        // goes with a redirect.
        client.onPageStarted(web, "https://m.parenting.example/w/ad", null);
        client.shouldOverrideUrlLoading(web, redirect("https://m.parenting.example/w/next"));
        // Same host as the current page, so the load carries MAPP_UID.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("MAPP_UID"));

        // A redirect to another host is loaded without the header.
        client.shouldOverrideUrlLoading(web, redirect("http://shop.other.example/landing"));
        assertEquals("http://shop.other.example/landing", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("MAPP_UID"));
    }

    /** A server redirect of the main frame, as the web view reports it. */
    private static WebResourceRequest redirect(String url) {
        // Every method returns a fixed answer: a main-frame GET that is a redirect, made without a
        // user gesture and with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void loginWithAChangedPasswordDropsTheLoginAndOpensTheReloginPage() {
        Store store = StandIn.freshStore();
        openHome(store);
        // Changing the password at the Store makes the stored credentials fail at apploginact.
        store.member("mom01").password = "changed";

        client.shouldOverrideUrlLoading(web, PAGE + "apploginact");
        // The failed login loads the relogin page, on a host other than the test's page, and
        // removes the local user row.
        AppFlow.idleUntil(() -> "https://m.app.example/w/customer/relogin.page".equals(shadowOf(web).getLastLoadedUrl()), 20000);
        assertEquals(0, new db_user(home).f_check_count());
    }
}
