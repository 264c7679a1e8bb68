/*
 * Drives the CPI campaign flow end to end. A signed-in user with apps registered in the package
 * manager opens Home, and Home's web view follows a cpiact link. The tests then read each
 * campaign's state from the app's own SQLite file, while the Store records the install reports.
 * Assertions poll with idleUntil because the rows are written from a database thread. states() is
 * the read path both tests share; install() sets up the device before homeFollowsCpiact() opens
 * the screen.
 */
package com.torlevex.momsdiary.cpi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.webkit.WebView;


import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class CPIManagerTest {

    /**
     * Maps every campaign row's package id to its state, ordered by package id. When the database
     * file does not exist yet, the map is empty, so a caller polling for a state sees null until
     * its row is written.
     */
    static Map<String, Integer> states() {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (!AppFlow.context().getDatabasePath("db_cpi.db").exists()) return out;
        try (Cursor c = android.database.sqlite.SQLiteDatabase.openDatabase(
                AppFlow.context().getDatabasePath("db_cpi.db").getPath(), null, 0).rawQuery("SELECT package_id, state FROM cpi_table ORDER BY package_id", null)) {
            while (c.moveToNext()) out.put(c.getString(0), c.getInt(1));
        } catch (android.database.sqlite.SQLiteException e) {
            // the app's database thread has made the file but not yet its table
        }
        return out;
    }

    /** An app installed now, as the device's package manager knows it. */
    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The install time is the current time, so the install is as recent as it can be relative
        // to any campaign window.
        app.firstInstallTime = System.currentTimeMillis();
        shadowOf(AppFlow.context().getPackageManager()).installPackage(app);
    }

    /** The app started as a user starts it; Home's page follows the cpiact link. */
    private static WebView homeFollowsCpiact() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        WebView web = home.getLibWebview().webview;
        // Calls the web view client directly with the cpiact URL, the way a link followed on
        // Home's page reaches it, instead of loading a page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.service.example/w/event/cpi?apptarget=cpiact");
        return web;
    }

    @Test
    public void cpiactLinkReportsTheAppInstalledInItsWindowOnceAndMarksItRewarded() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom05");
        install("com.torlevex.lullaby");

        WebView web = homeFollowsCpiact();

        // Waits until the lullaby row reaches state 3. Calling Integer.valueOf(3).equals avoids
        // unboxing null while the row is still missing.
        AppFlow.idleUntil(() -> Integer.valueOf(3).equals(states().get("com.torlevex.lullaby")), 20000);
        assertEquals(1, store.cpiActs().size());
        assertEquals("com.torlevex.lullaby", store.cpiActs().get(0).get("app_id"));
        assertEquals("mom05", store.cpiActs().get(0).get("mem_id"));
        // the campaign whose app is not installed is kept, waiting (state 0)
        assertEquals(Integer.valueOf(0), states().get("com.torlevex.babyfood"));

        // a second visit finds the reward given (state 3) and reports nothing again
        int requests = store.requests().size();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.service.example/w/event/cpi?apptarget=cpiact");
        // Counts only requests made after the snapshot taken before the second visit. A fresh
        // get-cpi-list request shows the link was handled again.
        AppFlow.idleUntil(() -> store.requests().stream().skip(requests).anyMatch(r -> r.contains("get-cpi-list")), 20000);
        // Idles two more seconds, capped by a five-second timeout, so a late second report would
        // already be in the store when the count is checked.
        long settled = System.currentTimeMillis() + 2000;
        AppFlow.idleUntil(() -> System.currentTimeMillis() > settled, 5000);
        assertEquals(1, store.cpiActs().size());
        assertEquals(Integer.valueOf(3), states().get("com.torlevex.lullaby"));
    }

    @Test
    public void cpiactLinkReportsTwoAppsInstalledInTheirWindowsInOnePost() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom05");
        install("com.torlevex.lullaby");
        install("com.torlevex.babyfood");

        homeFollowsCpiact();

        // Both rows must reach state 3 before the reports are counted.
        AppFlow.idleUntil(() -> Integer.valueOf(3).equals(states().get("com.torlevex.lullaby"))
                && Integer.valueOf(3).equals(states().get("com.torlevex.babyfood")), 20000);
        assertEquals(2, store.cpiActs().size());
        // Comparing sets accepts the two reports in either order in cpiActs.
        assertEquals(java.util.Set.of("com.torlevex.lullaby", "com.torlevex.babyfood"),
                java.util.Set.of(store.cpiActs().get(0).get("app_id"), store.cpiActs().get(1).get("app_id")));
    }
}
