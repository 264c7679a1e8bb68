/*
 * Checks that Splash, with ShadowFirebaseMessaging in place, gets a token, registers it at the
 * Store for the signed-in member and replaces the token kept in preferences. The test seeds an old
 * token, builds Splash, then waits for the gcm_init_1 flag before reading the registration by
 * device id.
 */
package lib.gcm.init;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import activity.splash.SplashActivity;
import lib.util.MomsPreferencesHelper;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.ShadowFirebaseMessaging;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowFirebaseMessaging.class)
public class SplashTokenRegistrationTest {

    @Test
    public void splashRegistersANewTokenForTheSignedInMemberAndKeepsIt() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom02");
        Context ctx = AppFlow.context();
        // A value different from ShadowFirebaseMessaging.TOKEN, so the last assertion proves the
        // kept token was overwritten.
        MomsPreferencesHelper.putString(ctx, "__KEY_PREF_REGISTRATION_ID__", "tok-old");

        Robolectric.buildActivity(SplashActivity.class).setup();
        // gcm_init_1 turning "Y" is the sign that registration has finished; reading the store
        // before then would race it.
        AppFlow.idleUntil(() -> "Y".equals(ctx.getSharedPreferences("name", 0).getString("gcm_init_1", "")), 20000);

        String deviceId = ctx.getSharedPreferences("name", 0).getString("_DEVICE_UNIQUE_ID_", "");
        Map<String, String> reg = store.pushRegistrations().get(deviceId);
        assertEquals(ShadowFirebaseMessaging.TOKEN, reg.get("d_key"));
        assertEquals("mom02", reg.get("mem_id"));
        // The token Splash registered also replaces "tok-old" in preferences.
        assertEquals(ShadowFirebaseMessaging.TOKEN, MomsPreferencesHelper.getString(ctx, "__KEY_PREF_REGISTRATION_ID__", ""));
    }
}
