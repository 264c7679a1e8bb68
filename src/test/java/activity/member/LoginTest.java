/*
 * Robolectric tests of signing in. They cover MomsLoginActivity opening the web login page, the
 * page closing with an id and token that the app then checks with the server, and the API login
 * response handler. loginPage builds the login activity and launches the page it started, keeping
 * both in fields so that a test can return the page's result. pageCloses imitates the page moving
 * to the login_ok URL by calling the web view's client directly.
 */
package activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import activity.utility.common.MomsUserData;
import activity.utility.common.NetHttpResponse;
import activity.webview.Activity_Webview_Public;
import lib.db.db_user;
import lib.item.item_user;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class LoginTest {

    private MomsLoginActivity login;
    /**
     * Keeps the started intent so receiveResult can be matched to the request that opened the
     * page.
     */
    private ShadowActivity.IntentForResult page;

    /** MomsLoginActivity as SimpleLoginDialog opens it (no member stored), and the login page it opens, running. */
    private Activity_Webview_Public loginPage() {
        com.facebook.FacebookSdk.sdkInitialize(AppFlow.context()); // done by Splash at the app's start
        login = Robolectric.buildActivity(MomsLoginActivity.class, new Intent(AppFlow.context(), MomsLoginActivity.class)).setup().get();
        page = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Activity_Webview_Public.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://m.service.example/w/member/login?autoclose=1", page.intent.getStringExtra("url"));
        return AppFlow.launch(page.intent);
    }

    /**
     * Passes the closing URL to shouldOverrideUrlLoading, as a redirect would, with
     * apptarget=appwinclose and the id and token as query values.
     */
    private static void pageCloses(Activity_Webview_Public web, String id, String token) {
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://m.service.example/w/member/login_ok?apptarget=appwinclose&id=" + id + "&token=" + token);
    }

    @Test
    public void webLoginStoresTheMemberAndReturnsReloadLoginToTheCaller() {
        Store store = StandIn.freshStore();
        store.addMember("mom03", "pw3", "셋째맘", "아가:1:2024-03-01");
        Activity_Webview_Public web = loginPage();

        // the page signs the member in at the server and closes with the login it made
        pageCloses(web, "mom03", store.login("mom03"));
        AppFlow.idleUntil(web::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The page's code and intent are passed back unchanged, so the login activity reacts as it
        // would to the real page closing.
        shadowOf(login).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("reload_login", shadowOf(login).getResultIntent().getStringExtra("act"));
        item_user user = new db_user(login).f_select_item();
        assertEquals("mom03", user.getId());
        assertTrue(store.member("mom03").tokens.contains(user.getToken()));
        // A non-empty lastLogin shows that the token was checked at the server.
        assertFalse(store.member("mom03").lastLogin.isEmpty());
    }

    @Test
    public void refusedLoginStoresNothingAndKeepsThePageOpen() {
        Store store = StandIn.freshStore();
        store.addMember("mom03", "pw3", "셋째맘");
        Activity_Webview_Public web = loginPage();

        pageCloses(web, "mom03", "not-a-token");
        // The test first waits for the md-app-login-tk check to reach the store, then idles once
        // more so the app handles the refusal before the assertions.
        AppFlow.idleUntil(() -> store.requests().stream().anyMatch(r -> r.contains("md-app-login-tk")), 10000);
        AppFlow.idleUntil(() -> true, 500);

        assertFalse(web.isFinishing());
        // An empty id means no user row was written for the refused login.
        assertEquals("", new db_user(web).f_select_item().getId());
        assertTrue(store.member("mom03").lastLogin.isEmpty());
    }

    @Test
    public void apiLoginKeepsTheMemberAndTokenButNotThePassword() {
        // Calls the response handler directly with a success body (response 100) and credentials;
        // the password "pw1" must not end up in preferences.
        new NetHttpResponse(AppFlow.context(), null).RES_URL_LOGIN("{\"info\":{\"response\":100,\"token\":\"t1\"}}", "mom01", "pw1");
        MomsUserData user = new MomsUserData(AppFlow.context());
        assertEquals("mom01", user.getPrefId());
        assertEquals("t1", user.getPrefToken());
        assertEquals("", user.getPrefPassword());
    }
}
