/*
 * Robolectric tests of the screens that pass a page to the running Home: the bottom more-menu
 * overlay, the out overlay, the sub-more overlay and a local notification tap. home() signs in,
 * starts Home from Splash and empties Home's started-activity queue, so later reads see only
 * intents that came from the test's taps. homePage idles once and returns the URL last loaded by
 * Home's web view. The @After method clears the faked running tasks so one test's task list does
 * not carry into the next.
 */
package activity.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torlevex.momsdiary.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import lib.util.MomsBottomMoreMenuData;
import lib.util.lib_util;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The overlays and taps that hand a page to the running Home (broadcast act_flag_home). */
@RunWith(AppTestRunner.class)
public class HomeOverlaysTest {

    private static HomeActivity home() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // Emptying the queue is needed because the more-menu tap's intent must be the next one
        // read.
        while (shadowOf(home).getNextStartedActivity() != null) { /* skip */ }
        return home;
    }

    private static String homePage(HomeActivity home) {
        AppFlow.idleUntil(() -> true, 0);
        WebView web = home.getLibWebview().webview;
        return shadowOf(web).getLastLoadedUrl();
    }

    @After
    public void noTasks() {
        shadowOf(AppFlow.context().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
    }

    @Test
    public void moreMenusSendTheirActToHomeWhichLoadsThePage() {
        // The first more-menu entry points to image paths that do not exist; its button must still
        // send the event URL.
        new MomsBottomMoreMenuData(AppFlow.context()).writeFirst("이벤트", "/nonexistent/a.png", "/nonexistent/b.png", "https://m.service.example/w/event");
        HomeActivity home = home();

        AppFlow.tap(home, R.id.btn_under_menu_more);
        Activity_Noti_Main_More more = AppFlow.launch(AppFlow.nextStarted(home));
        AppFlow.tap(more, R.id.btn_first_more_menu);
        // The overlay finishes on the tap, and Home loads the page after homePage's idle pass.
        assertTrue(more.isFinishing());
        assertEquals("https://m.service.example/w/event", homePage(home));

        Activity_Noti_Out out = AppFlow.launch(new Intent(home, Activity_Noti_Out.class));
        AppFlow.tap(out, R.id.btn_right_tm_market);
        assertTrue(out.isFinishing());
        assertEquals(lib_util.URL_MARKET, homePage(home));

        Activity_Noti_Sub_More sub = AppFlow.launch(new Intent(home, Activity_Noti_Sub_More.class));
        AppFlow.tap(sub, R.id.btn_profile);
        // The profile page is URL_MY followed by the member id.
        assertEquals(lib_util.URL_MY + "mom01", homePage(home));
        sub = AppFlow.launch(new Intent(home, Activity_Noti_Sub_More.class));
        AppFlow.tap(sub, R.id.btn_second_more_menu);
        assertEquals(lib_util.URL_POINT_MALL, homePage(home));

        // a tap beside the buttons closes an overlay
        more = AppFlow.launch(new Intent(home, Activity_Noti_Main_More.class));
        View root = more.findViewById(R.id.layout_root);
        // A root taller than the button shows there is space outside the button for the tap.
        assertTrue(root.getHeight() > more.findViewById(R.id.btn_first_more_menu).getHeight());
        AppFlow.tap(root);
        assertTrue(more.isFinishing());
    }

    @Test
    public void localNotificationTapWithHomeRunningLoadsItsUrlInHome() {
        HomeActivity home = home();
        // A running task whose base activity is Home lets the notification screen find Home open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(home, HomeActivity.class);
        shadowOf(home.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        // the intent ParentingInfoReceiver puts in its notification
        Intent tap = new Intent(AppFlow.context(), MomsNotificationActivity.class);
        tap.putExtra("receiver_name", "ParentingInfoReceiver");
        tap.putExtra("act", "url");
        tap.putExtra("url", "https://m.parenting.example/w/info/12");
        MomsNotificationActivity activity = Robolectric.buildActivity(MomsNotificationActivity.class, tap).create().get();

        // Because Home is running, the screen finishes without starting anything and Home loads
        // the URL.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://m.parenting.example/w/info/12", homePage(home));
    }
}
