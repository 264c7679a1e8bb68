/*
 * Checks the ordinary start for a signed-in member: Splash stores a device id and starts Home, and
 * the launched Home holds its web view.
 */
package activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void signedInStartCreatesTheDeviceIdAndOpensHome() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = AppFlow.nextStarted(splash);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The _DEVICE_UNIQUE_ID_ preference must exist after Splash's start; only its presence is
        // checked, not its value.
        assertNotNull(lib.etc.lib_sharePreferences.getAppPreferences_str(AppFlow.context(), "_DEVICE_UNIQUE_ID_", null));
        HomeActivity activity = AppFlow.launch(home);
        assertNotNull(activity.getLibWebview());
    }
}
