/*
 * Checks that the bug-report row of the settings screen sends a mail whose body names the
 * signed-in member and the installed app version. The test signs a member in and grants the phone
 * permissions. It initialises the SDK, taps the row and then reads the next intent the screen
 * started.
 */
package activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class BugReportMailTest {

    @Test
    public void theBugMailCarriesTheMemberIdAndTheAppVersion() throws Exception {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        // With both phone permissions already granted, the tap goes straight to the mail instead
        // of first showing the notice that asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        com.facebook.FacebookSdk.sdkInitialize(AppFlow.context()); // done by Splash at the app's start
        // the left menu's footer row builds exactly this intent
        Activity_Setting setting = AppFlow.launch(new Intent(AppFlow.context(), Activity_Setting.class));

        AppFlow.tap(setting, R.id.layout_q_2);
        Intent mail = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
        assertTrue(body, body.contains("mom01"));
        assertTrue(body, body.contains(version));
    }
}
