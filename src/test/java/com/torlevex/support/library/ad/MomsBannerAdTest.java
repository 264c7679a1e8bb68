/*
 * Exercises the bottom banner on the feeding manager screen against banners placed in the Store's
 * inapp-bottom slot. It covers the fetch with the screen's loc, image caching, the front/back
 * flip, click routing by target, view counting and the empty-slot fallback. Each test signs in and
 * seeds the slot, then opens the screen through open(). open() keeps the controller so the @After
 * method can pause and stop it. Images and view counts arrive asynchronously, so tests poll, and a
 * drawable appearing on an ImageView marks that banner as shown.
 */
package com.torlevex.support.library.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.torlevex.momsdiary.R;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The bottom banner of the utility screens, in the feeding manager as the app opens it (slot inapp-bottom). */
@RunWith(AppTestRunner.class)
public class MomsBannerAdTest {

    /**
     * Set by open() and read by stopScreen(). It stays null when a test fails before opening the
     * screen, which stopScreen checks.
     */
    private ActivityController<Activity_Utility_Suyou_Main> controller;

    /** Opens the feeding manager as SuyouFlow.main does, keeping it to stop it (its onStop stops the banner timer). */
    private Activity_Utility_Suyou_Main open(Intent intent) {
        FacebookSdk.sdkInitialize(AppFlow.context());
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Activity_Utility_Suyou_Main.class, intent).setup();
        // Drains the main looper so work posted during resume has run before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void stopScreen() {
        // Pause comes before stop, the order a running activity goes through.
        if (controller != null) controller.pause().stop();
    }

    /** Two banners: the first shows, the 3 s timer flips to the second, its click opens its url, both views are counted. */
    @Test
    public void slotBannersShowRotateOpenAndCount() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // Arguments are id, image URL, link URL, target and background colour, as the assertions
        // below use them. The first image URL carries a query (?v=3) that the cache file name
        // drops.
        store.setBanners("inapp-bottom",
                new Store.Banner(7, Store.FILE_BASE + "/dn/img/bn_first.png?v=3", "https://m.service.example/w/event/7", "1", "#ffeeee"),
                new Store.Banner(8, Store.FILE_BASE + "/dn/img/bn_second.png", "https://m.babyjournal.example/w/event/8", "2", "#eeeeff"));

        Activity_Utility_Suyou_Main screen = open(new Intent(AppFlow.context(), Activity_Utility_Suyou_Main.class));
        ImageView front = screen.findViewById(R.id.layout_front_momsview);
        ImageView back = screen.findViewById(R.id.layout_back_momsview);
        // The front image appearing is the sign that banner 7 has loaded.
        AppFlow.idleUntil(() -> front.getDrawable() != null, 20000);
        // The whole request list is the failure message, so a miss shows what was actually
        // requested.
        assertTrue(store.requests().toString(), store.requests().stream()
                .anyMatch(r -> r.startsWith("GET m.banner-host.example /api/ad/inapp-bottom?") && r.contains("loc=suyou")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.front_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.back_view).getVisibility());
        assertEquals(Color.parseColor("#ffeeee"), color(screen.findViewById(R.id.front_view)));
        // the image is cached under its name without the query and shown from there
        assertTrue(new File(screen.getExternalFilesDir("bottom_banner_img"), "bn_first.png").isFile());
        Bitmap shown = ((BitmapDrawable) front.getDrawable()).getBitmap();
        // 64 is the served PNG's width, so the bitmap is shown at its full decoded size.
        assertEquals(64, shown.getWidth());

        // The back image appearing means the timer has flipped to banner 8.
        AppFlow.idleUntil(() -> back.getDrawable() != null, 20000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back_view).getVisibility());
        assertEquals(Color.parseColor("#eeeeff"), color(screen.findViewById(R.id.back_view)));

        // target "2": the in-app web view, with the banner's url
        back.performClick();
        // Reads the intent the click started.
        Intent web = AppFlow.nextStarted(screen);
        assertEquals(Activity_Webview_Public.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.babyjournal.example/w/event/8", web.getStringExtra("url"));

        // Each banner's view is reported once: 7 to 1 and 8 to 1.
        AppFlow.idleUntil(() -> store.bannerViews().size() == 2, 20000);
        assertEquals(Map.of(7, 1, 8, 1), store.bannerViews());
    }

    /** Target "3" opens the browser; target "1" closes the screen and Home's page loads the url (act_flag_home). */
    @Test
    public void clickTargetsBrowserAndHome() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.setBanners("inapp-bottom",
                new Store.Banner(1, Store.FILE_BASE + "/dn/img/bn_shop.png", "https://m.shop.babyjournal.example/item/1", "3", "#ffffff"),
                new Store.Banner(2, Store.FILE_BASE + "/dn/img/bn_home.png", "https://m.service.example/w/event/2", "1", "#000000"));
        // Home is started from Splash first, so a target-1 banner has a Home page to load its URL
        // into. The screen is then opened with Home as the intent's context.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        Activity_Utility_Suyou_Main screen = open(new Intent(home, Activity_Utility_Suyou_Main.class));

        ImageView front = screen.findViewById(R.id.layout_front_momsview);
        ImageView back = screen.findViewById(R.id.layout_back_momsview);
        AppFlow.idleUntil(() -> front.getDrawable() != null, 20000);
        front.performClick();
        Intent browser = AppFlow.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://m.shop.babyjournal.example/item/1", browser.getDataString());
        // A target-3 click leaves the screen open.
        assertFalse(screen.isFinishing());

        AppFlow.idleUntil(() -> back.getDrawable() != null, 20000);
        back.performClick();
        // A target-1 click finishes the screen, and its URL is then loaded into Home's web view.
        assertTrue(screen.isFinishing());
        WebView web = home.getLibWebview().webview;
        AppFlow.idleUntil(() -> "https://m.service.example/w/event/2".equals(shadowOf(web).getLastLoadedUrl()), 20000);
    }

    /** No banners in the slot: the server allows AdMob, the ad network has no fill, so the banner area hides. */
    @Test
    public void emptySlotFallsBackToAdMobAndHidesWithoutFill() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");

        Activity_Utility_Suyou_Main screen = open(new Intent(AppFlow.context(), Activity_Utility_Suyou_Main.class));
        View frontView = screen.findViewById(R.id.front_view);
        // The front view going GONE is the end state of the fallback. Both ad containers are empty
        // and no banner views are reported.
        AppFlow.idleUntil(() -> frontView.getVisibility() == View.GONE, 20000);
        assertEquals(View.GONE, screen.findViewById(R.id.back_view).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layout_front_ggview)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layout_back_ggview)).getChildCount());
        assertTrue(store.bannerViews().isEmpty());
    }

    /**
     * Expects the container's background to be a ColorDrawable, set from the banner's colour; any
     * other background fails the cast.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
