/*
 * Checks the "Android" bridge that HomeActivity's web view hands to its page. Before each test,
 * openHome signs mom01 in on a fresh store, launches HomeActivity and takes the bridge instance
 * from the activity's web view. Each test then calls one af* method the way the page would. It
 * checks the javascript: URL the bridge loads back, which uses the callback name as the function
 * name, and any side effects: tracker hits, stored preferences, permission requests, alarms and
 * widget broadcasts.
 */
package webInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

import activity.home.HomeActivity;
import application.MomsDiaryApplication;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The page's "Android" bridge in the home web view (HomeWebView.MomsWebInterface extends WebInterface). */
@RunWith(AppTestRunner.class)
public class WebInterfaceTest {

    private HomeActivity home;
    private WebInterface bridge;

    @Before
    public void openHome() {
        // Sign-in comes first, so the activity launched on the next line starts with mom01 already
        // signed in on a store with no earlier data.
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        home = AppFlow.launch(new Intent(AppFlow.context(), HomeActivity.class));
        // The test holds the very object the page would call, so calls made here reach the same
        // activity and web view.
        bridge = home.getLibWebview().mMomsWebInterface;
    }

    private String lastJs() {
        // The condition is true at once and the limit is 0, so nothing is awaited beyond the
        // idling step itself, which gives posted work the chance to load its javascript: URL.
        AppFlow.idleUntil(() -> true, 0);
        // Only the most recent loadUrl is returned, so each assertion must follow its own bridge
        // call directly.
        return shadowOf(home.getLibWebview().webview).getLastLoadedUrl();
    }

    @Test
    public void snsLoginsReportTheStandInsFailureToThePage() {
        // an installed app is signed; Kakao's key hash is read from the signature
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // Both logins answer code '99' with the provider name and an empty third argument; compare
        // '100' for success in the app-data test below.
        bridge.afSnsLoginKakao("onKakao");
        assertEquals("javascript:onKakao('99','kakao','')", lastJs());
        bridge.afSnsLoginNaver("onNaver");
        assertEquals("javascript:onNaver('99','naver','')", lastJs());
    }

    @Test
    public void gaEventReachesTheTracker() {
        // Of the four arguments, only the second (read back as &ea) and the third (read back as
        // &el) are checked.
        bridge.afGAEvent("diary", "write", "home", "1");
        Map<String, String> hit = ((MomsDiaryApplication) AppFlow.context())
                .getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER).getSentHits().get(0);
        assertEquals("write", hit.get("&ea"));
        assertEquals("home", hit.get("&el"));
    }

    @Test
    public void appDataIsStoredAndReadBack() {
        bridge.afGetAppData("got");
        // With nothing stored yet, the callback gets '99','FAIL' and an empty data string; the
        // data goes in double quotes, unlike the codes.
        assertEquals("javascript:got('99','FAIL',\"\")", lastJs());
        bridge.afSetAppData("{\"tab\":2}", "set");
        assertEquals("javascript:set('100','SUCC')", lastJs());
        bridge.afGetAppData("got");
        // The stored JSON comes back as a JS string literal with its quotes escaped: {"tab":2}
        // becomes "{\"tab\":2}" inside the call.
        assertEquals("javascript:got('100','SUCC',\"{\\\"tab\\\":2}\")", lastJs());
    }

    @Test
    public void telNoIsAnsweredByHomeAfterThePermissionRequest() {
        // one of the two phone permissions granted: the other is still asked for
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge.afGetTelNo("tel");
        String[] perms = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // The bridge asks for permissions with request code 4612, and HomeActivity must be fed the
        // answer under that same code.
        assertEquals(4612, shadowOf(home).getLastRequestedPermission().requestCode);
        // HomeActivity answers the callback here, and not the bridge: after the denial the page
        // gets "099","FAIL","" in double quotes, a different form from the '99' codes above.
        home.onRequestPermissionsResult(4612, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:tel(\"099\",\"FAIL\",\"\")", lastJs());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        bridge.afGetPhoneNumber("phone", "why");
        // With both permissions granted, no dialog is expected and the callback starts with '1'.
        // The number itself is not checked.
        assertTrue(lastJs().startsWith("javascript:phone('1',"));
    }

    @Test
    public void diarymatePushTimeIsStoredAndScheduled() {
        // as DiaryWriter leaves it: succ;;time;;title;;msg;;date;;url, the url may be empty
        lib_sharePreferences.setAppPreferences_str(home, "key_diarymate_tomorrow_info", "1;;21:00;;t;;m;;2099-01-02;;");
        // This lets the exact-alarm check pass, so the single alarm the setup schedules shows up
        // below.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        bridge.afSetDMatePushSetup("", "07:30", "done");
        assertEquals("javascript:done('100')", lastJs());
        // Only the time field changes, from 21:00 to 07:30. The leading 1, the title, the message,
        // the date and the empty url are all kept.
        assertEquals("1;;07:30;;t;;m;;2099-01-02;;",
                lib_sharePreferences.getAppPreferences_str(home, "key_diarymate_tomorrow_info", ""));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void widgetRefreshStoresTheValueAndUpdatesBothWidgets() {
        bridge.afWidget_Refresh("baby", "w");
        assertEquals("javascript:w('100','SUCC')", lastJs());
        assertEquals("baby", lib_sharePreferences.getAppPreferences_str(home, lib_sharePreferences.KEY_APPWIDGET_UPDATE_FROM_AF, ""));
        // Only broadcasts with the APPWIDGET_UPDATE action are counted; 2 stands for one per
        // widget provider, the black and the white.
        long updates = shadowOf(home.getApplication()).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).count();
        assertEquals(2, updates);
    }
}
