/*
 * Exercises Home's web view as the page sees it. Each test signs in mom01 and opens Home from
 * Splash with the started intents drained. It checks the first load's address and headers, how the
 * app bar and bottom bar follow page starts, and the chrome client's file-chooser and geolocation
 * hooks. It also checks the MomsWebInterface bridge methods, which answer by loading a javascript:
 * URL that calls the named callback with quoted arguments. Bridge calls that start other screens
 * are checked by their next started intent, and results fed back with receiveResult show the
 * callback that follows.
 */
package activity.home;

import static activity.home.HomeTestSupport.call;
import static activity.home.HomeTestSupport.drain;
import static activity.write.WebPage.encrypt;
import static activity.home.HomeTestSupport.homeFromSplash;
import static activity.home.HomeTestSupport.lastUrl;
import static activity.home.HomeTestSupport.waitUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torlevex.momsdiary.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

import activity.camera.CameraActivity;
import activity.write.DiaryWriter;
import lib.etc.lib_sharePreferences;
import receiver.ParentingInfoReceiver;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class HomeWebViewTest {

    @Test
    public void homePageLoadsWithDeviceAndLoginHeadersAndAppBarFollowsThePage() {
        Store store = StandIn.freshStore();
        String token = AppFlow.signIn(store, "mom01");
        HomeActivity home = homeFromSplash();
        WebView web = home.getLibWebview().webview;

        // Home's first load after Splash hands over is the parenting home page. It carries the
        // sign-in token as mdtk and the stored device id as MAPP_UID.
        assertEquals("https://m.parenting.example/w", shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals(token, headers.get("mdtk"));
        assertEquals(lib_sharePreferences.getAppPreferences_str(home, "_DEVICE_UNIQUE_ID_", "?"), headers.get("MAPP_UID"));

        View appbar = home.findViewById(R.id.appbar);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.parenting.example/w/board/view?no=3", null);
        // A sub-page start shrinks the app bar to a height of 1 and shows the bottom bar. The
        // root-page start that follows restores topbar_height and hides the bottom bar again.
        assertEquals(1, appbar.getLayoutParams().height);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottombar).getVisibility());
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.parenting.example/w/", null);
        assertEquals((int) home.getResources().getDimension(R.dimen.topbar_height), appbar.getLayoutParams().height);
        assertEquals(View.GONE, home.findViewById(R.id.bottombar).getVisibility());

        // Scrolling to 1500 first gives the top button something to undo. The refresh and back
        // buttons are checked by the shadow's invocation counters.
        web.scrollTo(0, 1500);
        AppFlow.tap(home, R.id.home_top);
        assertEquals(0, web.getScrollY());
        AppFlow.tap(home, R.id.home_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        AppFlow.tap(home, R.id.home_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /**
     * Builds chooser parameters by hand because the page's file input is never rendered. Only
     * mode, accept types and capture are filled in; the rest return null.
     */
    private static WebChromeClient.FileChooserParams params(boolean capture, String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return types; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /**
     * Registers a handler for the action with the package manager shadow, so an intent with that
     * action resolves to an activity in this test.
     */
    private static void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "Handler";
        shadowOf(AppFlow.context().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void pageFileInputGetsThePickedFile() throws Exception {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        HomeActivity home = homeFromSplash();
        WebView web = home.getLibWebview().webview;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        AtomicReference<Uri[]> got = new AtomicReference<>();
        ValueCallback<Uri[]> callback = got::set;

        resolvable(Intent.ACTION_CHOOSER);
        // With capture off and an image type, Home starts a chooser intent. The URI picked in the
        // result's data reaches the callback as a one-element array.
        chrome.onShowFileChooser(web, callback, params(false, "image/*"));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got.get());

    }

    @Test
    public void geolocationFollowsTheLocationSetting() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        HomeActivity home = homeFromSplash();
        WebChromeClient chrome = shadowOf(home.getLibWebview().webview).getWebChromeClient();
        AtomicReference<Boolean> allowed = new AtomicReference<>();
        // The lambda records only the allow flag; origin and retain are ignored.
        GeolocationPermissions.Callback cb = (origin, allow, retain) -> allowed.set(allow);

        chrome.onGeolocationPermissionsShowPrompt("https://m.parenting.example", cb);
        assertEquals(false, allowed.get()); // never asked: refused, so the page is not left waiting
        // The _moms_location_ preference decides the answer: 1 allows, while 0 refuses, as the
        // unset case did.
        lib_sharePreferences.setAppPreferences_int(home, "_moms_location_", 1);
        chrome.onGeolocationPermissionsShowPrompt("https://m.parenting.example", cb);
        assertTrue(allowed.get());
        lib_sharePreferences.setAppPreferences_int(home, "_moms_location_", 0);
        chrome.onGeolocationPermissionsShowPrompt("https://m.parenting.example", cb);
        assertEquals(false, allowed.get());
    }

    @Test
    public void bridgeAnswersThePageAndOpensTheWriters() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = homeFromSplash();
        WebView web = home.getLibWebview().webview;
        HomeWebView.MomsWebInterface bridge = home.getLibWebview().mMomsWebInterface;
        // The device id stored in preferences is expected back as the muid callback's third
        // argument.
        String muid = lib_sharePreferences.getAppPreferences_str(home, "_DEVICE_UNIQUE_ID_", "");

        bridge.afGetMuid("cbMuid");
        // Success answers carry '100','SUCC'. The referrer call, with nothing stored, answers
        // '099','FAIL' after an empty first argument. Baby-push setup with no data answers
        // '098','INIT' with three empty fields.
        assertEquals("javascript:cbMuid('100','SUCC','" + muid + "')", lastUrl(web));
        bridge.afGetReferrer("cbRef");
        assertEquals("javascript:cbRef('','099','FAIL')", lastUrl(web));
        bridge.afGetBabyPushSetup("cbBaby");
        assertEquals("javascript:cbBaby('098','INIT','','','')", lastUrl(web));

        // With one baby entry stored, the send call answers that entry's info, switch and time,
        // and also sends a broadcast to ParentingInfoReceiver.
        lib_sharePreferences.setAppPreferences_str(home, lib_sharePreferences.KEY_NOTI_BABY_DATA,
                "{\"noti_baby_data_array\":[{\"app_baby_info\":\"23\",\"push_sw\":\"Y\",\"app_push_time\":\"08:00\"}]}");
        bridge.afSendBabyPush("cbSend");
        assertEquals("javascript:cbSend('100','SUCC','23','Y','08:00')", lastUrl(web));
        Intent push = shadowOf((Application) AppFlow.context()).getBroadcastIntents().stream()
                .filter(i -> i.getComponent() != null && ParentingInfoReceiver.class.getName().equals(i.getComponent().getClassName()))
                .findFirst().orElseThrow();
        // The broadcast's request_code extra must equal this fixed value, and 0 is the fallback
        // when the extra is missing.
        assertEquals(437984285, push.getIntExtra("request_code", 0));

        // Earlier started intents are drained so the next one read is the diary writer's.
        drain(home);
        // The bridge receives the payload encrypted with WebPage.encrypt and passes it on
        // decrypted as the "data" extra, since the check compares it with the plain JSON.
        bridge.afDiaryWrite(encrypt("{\"kind\":\"diary\",\"date\":\"2024-05-01\"}"));
        Intent writer = AppFlow.nextStarted(home);
        assertEquals(DiaryWriter.class.getName(), writer.getComponent().getClassName());
        assertEquals("{\"kind\":\"diary\",\"date\":\"2024-05-01\"}", writer.getStringExtra("data"));

        bridge.afLFTCamera(encrypt("{\"lft\":\"1\"}"));
        Intent camera = AppFlow.nextStarted(home);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("{\"lft\":\"1\"}", camera.getStringExtra("data"));
        // In the camera result, funcName names the callback, and code, reason, type and lft_no
        // become its four arguments in that order.
        Intent shot = new Intent().putExtra("funcName", "cbLft").putExtra("code", "100").putExtra("reason", "SUCC")
                .putExtra("type", "1").putExtra("lft_no", "55");
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shot);
        assertEquals("javascript:cbLft('100','SUCC','1','55')", lastUrl(web));

        // the push token Firebase handed the app at its start
        lib.util.MomsPreferencesHelper.putString(home, "__KEY_PREF_REGISTRATION_ID__", "fcm-token-1");
        // waitUrl is used instead of lastUrl because registration reaches the store
        // asynchronously. Afterwards the store must hold a registration for mom01.
        bridge.afPushRegi("mom01", "cbPush");
        assertEquals("javascript:cbPush('100','SUCC')", waitUrl(web, "javascript:cbPush"));
        assertTrue(store.pushRegistrations().values().stream().anyMatch(r -> "mom01".equals(r.get("mem_id"))));

        // A package that is not installed answers '0'.
        bridge.afChkApp("com.example.none", "cbApp");
        assertEquals("javascript:cbApp('0')", lastUrl(web));
    }

    @Test
    public void locationCallsAnswerByProviderAndSetting() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        HomeActivity home = homeFromSplash();
        WebView web = home.getLibWebview().webview;
        HomeWebView.MomsWebInterface bridge = home.getLibWebview().mMomsWebInterface;
        LocationManager lm = (LocationManager) home.getSystemService(android.content.Context.LOCATION_SERVICE);

        // With GPS off the check answers '2' at once. With both the GPS and network providers on,
        // it answers '4' for the first entry.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        bridge.afLocChkDialog("cbLoc");
        assertEquals("javascript:cbLoc('2','위치서비스 OFF')", lastUrl(web));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bridge.afLocChkDialog("cbLoc");
        assertEquals("javascript:cbLoc('4','첫 진입')", lastUrl(web));

        // the page asks; the permission is granted in the system dialog
        bridge.afLocCheck("cbChk");
        // Permissions are granted on the shadow before the result callback is called by hand with
        // request code 4611 and a granted result. The page then gets '1', and 1 is stored in
        // _moms_location_.
        shadowOf((Application) AppFlow.context()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(4611, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals("javascript:cbChk('1','동의함')", lastUrl(web));
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(home, "_moms_location_", -1));

        lib_sharePreferences.setAppPreferences_str(home, "_LOCATION_LATEST_LATITUDE_", "37.5");
        lib_sharePreferences.setAppPreferences_str(home, "_LOCATION_LATEST_LONGITUDE_", "127.0");
        // The stored latitude and longitude come back as strings, longitude first, after a '1'
        // status.
        bridge.afLocState("cbState", 0);
        assertEquals("javascript:cbState('1','127.0','37.5')", lastUrl(web));
    }

    @Test
    public void paymentBridgesSendToTheMarketWhenPaymentAppsAreMissing() throws Exception {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        HomeActivity home = homeFromSplash();
        WebView web = home.getLibWebview().webview;

        // With no payment app installed in the test, the ISP launch is sent to the market page for
        // that app.
        call(shadowOf(web).getJavascriptInterface("KCPPayApp"), "launchMISP", "ispmobile://TID=1");
        Intent isp = AppFlow.nextStarted(home);
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", isp.getDataString());

        call(shadowOf(web).getJavascriptInterface("KCPPayPinInfo"), "getPaypinInfo", "intent://pay#Intent;scheme=paypin;end");
        AppFlow.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppFlow.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent install = AppFlow.nextStarted(home);
        assertTrue(install.getDataString(), install.getDataString().startsWith("tstore://") || install.getDataString().startsWith("market://"));
    }
}
