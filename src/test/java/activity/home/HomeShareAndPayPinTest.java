package activity.home;

import static activity.home.HomeTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlevex.momsdiary.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import activity.share.ShareActivity;
import activity.splash.SplashActivity;
import activity.write.Activity_App_Write;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class HomeShareAndPayPinTest {

    @Test
    public void sharedTextOpensTheBoardWriterAndItsPostReachesTheServer() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "이유식 레시피 나눠요")
                .setClass(AppFlow.context(), ShareActivity.class);
        // Only create() runs, since the share activity forwards to Splash straight away.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).create().get();
        SplashActivity splash = AppFlow.launch(AppFlow.nextStarted(share));
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Activity_App_Write.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        Activity_App_Write writer = AppFlow.launch(started.intent);
        ListView list = writer.findViewById(R.id.listview);
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.edittext_subject)).setText("레시피");

        // Tapping complete sends the post; waiting up to 20000 ms for isFinishing covers the
        // asynchronous upload before the store is read.
        AppFlow.tap(writer, R.id.btn_complete);
        AppFlow.idleUntil(writer::isFinishing, 20000);
        Store.Post post = store.posts().get(0);
        assertEquals("레시피", post.f("title"));
        // The body text is the second element of the first content entry, trimmed so surrounding
        // whitespace does not matter.
        assertEquals("이유식 레시피 나눠요", post.contents.get(0)[1].trim());
    }

    @Test
    public void payPinReturnIsConfirmedOnceWhenHomeComesBack() throws Exception {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, AppFlow.nextStarted(splash)).setup();
        HomeActivity home = controller.get();
        WebView web = home.getLibWebview().webview;

        // launchMISP starts an outside app, which is why Home is then taken through pause/stop and
        // restart/resume, as on a real return.
        call(shadowOf(web).getJavascriptInterface("KCPPayApp"), "launchMISP", "ispmobile://TID=1");
        // The intent started by the payment call is read off here so it is not left pending for
        // later checks.
        AppFlow.nextStarted(home);
        controller.pause().stop();
        controller.restart().resume();

        Object ret = shadowOf(web).getJavascriptInterface("KCPPayPinRet");
        assertEquals("true", call(ret, "getConfirm"));
        // The second call answers "false", so the first read uses up the confirmation.
        assertEquals("false", call(ret, "getConfirm"));
    }
}
