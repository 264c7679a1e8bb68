/*
 * Robolectric tests of how Activity_App1 handles incoming app links. A collect link must report
 * its query parameters to the server Store exactly once and then start SplashActivity. An open
 * link must carry its target URL through Splash into Home's web view.
 */
package activity.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class Activity_App1Test {

    /**
     * Builds a VIEW intent with the link as its data, aimed explicitly at Activity_App1.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(AppFlow.context(), Activity_App1.class);
    }

    @Test
    public void collectLinkSendsItsParametersToTheServer() {
        Store store = StandIn.freshStore();
        // it finishes in onCreate, so the system goes no further than create
        Activity_App1 app = Robolectric.buildActivity(Activity_App1.class,
                link("https://app.sample-host.example/collect?src=kakao&rid=r1")).create().get();

        // Waits up to 20 seconds for the Store to record the reported link.
        AppFlow.idleUntil(() -> !store.dynamicLinks().isEmpty(), 20000);
        assertEquals("kakao", store.dynamicLinks().get(0).get("src"));
        assertEquals("r1", store.dynamicLinks().get(0).get("rid"));
        assertEquals(SplashActivity.class.getName(), AppFlow.nextStarted(app).getComponent().getClassName());
        // a plain app link is no dynamic link: it is collected once
        long settled = System.currentTimeMillis() + 2000;
        // Lets about two seconds of real time pass before counting, so a second report of the same
        // link would be caught.
        AppFlow.idleUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(1, store.dynamicLinks().size());
    }

    @Test
    public void openLinkStartsTheAppAndHomeLoadsTheUrl() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        String target = "https://m.service.example/w/event/7";
        Activity_App1 app = Robolectric.buildActivity(Activity_App1.class,
                link("https://app.sample-host.example/open?rid=r2&url=" + Uri.encode(target))).create().get();

        Intent toSplash = AppFlow.nextStarted(app);
        assertEquals("url", toSplash.getStringExtra("act"));
        assertEquals(target, toSplash.getStringExtra("url"));
        // setup runs Splash through its full start, after which it starts Home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));

        WebView web = home.getLibWebview().webview;
        assertEquals(target, shadowOf(web).getLastLoadedUrl());
        // Home loads the URL with a MAPP_UID header, which needs the signed-in member.
        assertEquals(true, shadowOf(web).getLastAdditionalHttpHeaders().containsKey("MAPP_UID"));
    }
}
