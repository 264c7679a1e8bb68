/*
 * Follows a tap on the first shortcut of a placed black widget through to the lullaby screen. The
 * click starts AppWidgetNotification, which leads on to SplashActivity, then HomeActivity, then
 * Activity_Utility_Jajanga. Each hop is launched by hand from the intent the previous activity
 * started, so the chain checks that every intent carries the request on to the next screen.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAppWidgetManager;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import activity.utility.sound.Activity_Utility_Jajanga;
import com.torlevex.momsdiary.R;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class AppWidgetNotificationTest {

    @Test
    public void lullabyTapWhileTheAppIsNotRunningGoesThroughSplashAndHomeToTheLullaby() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom03");
        Application app = (Application) AppFlow.context();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MomsWidgetsBlack.class, R.layout.appwidget_layout_4x2_black_default);
        // The widget fills in after placement, so the test waits up to 20000 ms for the first
        // slot's label before clicking it.
        AppFlow.idleUntil(() -> "자장가".equals(MomsWidgetsTest.text(widgets.getViewFor(id), R.id.tv_first)), 20000);

        widgets.getViewFor(id).findViewById(R.id.click_first).performClick();
        AppFlow.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // This takes the intent that peekNextStartedActivity only looked at, so the next lookup
        // starts from the launched activities.
        Intent router = shadowOf(app).getNextStartedActivity();
        assertEquals(AppWidgetNotification.class.getName(), router.getComponent().getClassName());

        // nextStarted returns the intent that the just-launched activity started, which becomes
        // the input for the next launch.
        Intent splash = AppFlow.nextStarted(AppFlow.launch(router));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent home = AppFlow.nextStarted(AppFlow.launch(splash));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Intent util = AppFlow.nextStarted(AppFlow.launch(home));
        assertEquals(Activity_Utility_Jajanga.class.getName(), util.getComponent().getClassName());
    }
}
