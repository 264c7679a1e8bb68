package activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

import activity.dialog.Activity_Dialog_Special;
import activity.dialog.DataList_specialDialog;
import activity.dialog.Data_specialDialog;
import lib.util.lib_util;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** H18: the server's event popup at start and exit popup on back (Activity_Dialog_Special). */
@RunWith(AppTestRunner.class)
public class SpecialDialogTest {

    @Test
    public void theEventPopupOffersItsPageAndHomeOpensIt() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // The popup's page lies under /w/event, so the final wait can use that prefix and then
        // expect the full spring URL.
        store.offerPopup("start", "https://m.service.example/w/event/spring", "1");

        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(
                org.robolectric.Robolectric.buildActivity(activity.splash.SplashActivity.class).setup().get()));
        // Splash's plain start of Home (request code -1) stays in the same list; wait for a start for a result
        AppFlow.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null && shadowOf(home).peekNextStartedActivityForResult().requestCode != -1, 20000);
        // getNextStartedActivityForResult removes the entry, so the intent is read once here and
        // reused both to launch the dialog and to return its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent popup = started.intent;
        assertEquals(Activity_Dialog_Special.class.getName(), popup.getComponent().getClassName());
        assertEquals(lib_util.REQUEST_CODE_ACT_EVENTDIALOG, started.requestCode);

        Activity dialog = AppFlow.launch(popup);
        AppFlow.tap(dialog, com.torlevex.momsdiary.R.id.img_body);
        Intent result = shadowOf(dialog).getResultIntent();
        // Tapping the body image sets a result whose TARGET is MAINWEB, which tells Home to load
        // the popup's page in its own web view.
        assertEquals(Data_specialDialog.TAGET.MAINWEB, result.getIntExtra(Data_specialDialog.INTENTDATA.TARGET, 0));

        shadowOf(home).receiveResult(popup, Activity.RESULT_OK, result);
        assertEquals("https://m.service.example/w/event/spring", HomeTestSupport.waitUrl(home.getLibWebview().webview, "https://m.service.example/w/event"));
    }

    @Test
    public void backWithNoPageToGoBackToShowsTheExitPopupAndCancelStays() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.offerPopup("end", "https://m.service.example/w/event/bye", "1");
        HomeActivity home = HomeTestSupport.homeFromSplash();
        // the start's own check has been asked (the list cleared) and answered (its entry added)
        AppFlow.idleUntil(() -> !store.popupLog().isEmpty() && DataList_specialDialog.getInstance().size() > 0, 20000);

        // With the exit popup's entry stored and no page history to go back to, back starts the
        // dialog instead of closing Home.
        home.onBackPressed();
        Intent popup = AppFlow.nextStarted(home);
        assertEquals(Activity_Dialog_Special.class.getName(), popup.getComponent().getClassName());
        Activity dialog = AppFlow.launch(popup);
        AppFlow.tap(dialog, com.torlevex.momsdiary.R.id.cancelBtn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // The cancel is returned with no data; Home must stay open, so isFinishing stays false.
        shadowOf(home).receiveResult(popup, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
    }
}
