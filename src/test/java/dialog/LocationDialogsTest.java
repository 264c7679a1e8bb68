/*
 * Shows the location consent dialog, its geolocation form and two notice dialogs over a public web
 * page. The consent form stores 1 under _moms_location_ and calls the page's named JavaScript
 * function. The geolocation form answers a callback with the origin and stores 0 on cancel. The
 * two notices call their listeners on next and on close.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import activity.webview.Activity_Webview_Public;
import activity.webview.CustomWebView;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

/** The location consent and permission notice dialogs (nothing in the app opens them yet), shown over a page. */
@RunWith(AppTestRunner.class)
public class LocationDialogsTest {

    @Test
    public void consentIsStoredAndAnsweredToThePageAndTheNoticesCallBack() {
        com.facebook.FacebookSdk.sdkInitialize(AppFlow.context());
        Activity_Webview_Public page = AppFlow.launch(new Intent(AppFlow.context(), Activity_Webview_Public.class)
                .putExtra("title", "").putExtra("url", "https://m.service.example/w/map"));
        CustomWebView web = page.findViewById(R.id.webview);

        // fLocAgree names the page function that receives the answer.
        LocationPermissionDialog ask = new LocationPermissionDialog(page, web, "fLocAgree");
        ask.show();
        AppFlow.idleUntil(ask::isShowing, 2000);
        AppFlow.tap(ask.findViewById(R.id.btn_uselocation_ok));
        assertFalse(ask.isShowing());
        // -9 differs from both answers, so a missing value fails the check.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(page, "_moms_location_", -9));
        // The answer reaches the page as a javascript: URL carrying the function name, '1' and a
        // label.
        assertEquals("javascript:fLocAgree('1','동의함')", shadowOf(web).getLastLoadedUrl());

        // asked by the page's geolocation request: the answer goes to its callback
        List<String> answers = new ArrayList<>();
        LocationPermissionDialog geo = new LocationPermissionDialog(page);
        // The callback receives origin, allow and retain; only the first two are recorded.
        geo.setCallbackAndOrigin((origin, allow, retain) -> answers.add(origin + "=" + allow), "https://m.service.example");
        geo.show();
        AppFlow.idleUntil(geo::isShowing, 2000);
        AppFlow.tap(geo.findViewById(R.id.btn_uselocation_cancle));
        assertEquals(List.of("https://m.service.example=false"), answers);
        // Cancel replaced the stored 1 with 0.
        assertEquals(0, lib_sharePreferences.getAppPreferences_int(page, "_moms_location_", -9));

        LocationPermissionDialog2 next = new LocationPermissionDialog2(page);
        next.setOnNextListener(v -> answers.add("next"));
        next.show();
        AppFlow.idleUntil(next::isShowing, 2000);
        AppFlow.tap(next.findViewById(R.id.btn_uselocation_next));

        PermissionNoticeDialog notice = new PermissionNoticeDialog(page);
        notice.setOnCloseClickListener(v -> answers.add("close"));
        notice.show();
        AppFlow.idleUntil(notice::isShowing, 2000);
        // Back leaves the notice open; only its close button dismisses it.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        AppFlow.tap(notice.findViewById(R.id.close));
        // The three answers in this order show each listener fired once.
        assertEquals(List.of("https://m.service.example=false", "next", "close"), answers);
    }
}
