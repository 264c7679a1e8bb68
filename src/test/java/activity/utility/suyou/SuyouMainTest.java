/*
 * Checks three ways into the feeding manager, using AppFlow helpers that launch an activity and
 * return the intent it starts next. The first test seeds a breast-feeding record, then goes from
 * Splash to Home and through the right menu's header button. The second starts Splash with an act
 * extra, then passes a page link to a web client built over Home's webview. The third broadcasts
 * the widget's feeding action and launches the AppWidgetNotification router twice: once with no
 * running task, once with a faked task whose base is Home.
 */
package activity.utility.suyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import org.robolectric.Robolectric;
import com.torlevex.momsdiary.R;
import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_breast;
import lib.item.item_suyou_breast;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;
import widget.AppWidgetNotification;
import widget.MomsAppWidgetBase;
import widget.MomsWidgetsBlack;

@RunWith(AppTestRunner.class)
public class SuyouMainTest {

    /** F1: the right menu's feeding button opens the feeding manager, which shows the latest feeding. */
    @Test
    public void rightMenuOpensFeedingManagerWithLatestFeeding() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        String now = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
        // The row is dated now, so it is the latest feeding; 125000 is 125 seconds, which the
        // screen must show as 2분5초.
        new db_suyou_breast(AppFlow.context()).f_insert(new item_suyou_breast("", now, "L", 0, 125000, 0, 1));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        android.widget.ListView menu = home.findViewById(R.id.listview_right);
        // Home fills the right menu after launch, so the test idles until the list has both a
        // header and an adapter, giving up after 20000.
        AppFlow.idleUntil(() -> menu.getHeaderViewsCount() > 0 && menu.getAdapter() != null, 20000); // the right menu's header
        AppFlow.tap(home, R.id.btn_right);
        // With a header present, position 0 of the adapter is the header itself, so getView
        // returns the header layout that holds the feeding button, not a data row.
        android.view.View header = menu.getAdapter().getView(0, null, menu);
        // The button is tapped only once the menu opened by btn_right shows the header; a tap on a
        // hidden view would not stand for a user's tap.
        AppFlow.idleUntil(header::isShown, 20000);
        AppFlow.tap(header.findViewById(R.id.btn_util_suyou));
        Intent main = AppFlow.nextStarted(home);
        assertEquals(Activity_Utility_Suyou_Main.class.getName(), main.getComponent().getClassName());

        // Launching the captured intent makes the screen read the record inserted at the start,
        // which fills the recent-feeding texts checked below.
        Activity_Utility_Suyou_Main screen = AppFlow.launch(main);
        assertEquals("최근 수유", text(screen, R.id.textview_recent_title));
        assertEquals("왼쪽 수유", text(screen, R.id.textview_suyou_etc_1));
        assertEquals("2분5초", text(screen, R.id.textview_suyou_etc_2));
    }

    /** F1: a push/intent with act=suyou and a page link with apptarget=util01 open the same screen. */
    @Test
    public void intentAndPageLinkOpenFeedingManager() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        // the alarm screen's "open" restarts the app with act=suyou; Splash hands it to Home
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(AppFlow.context(), SplashActivity.class).putExtra("act", "suyou")).setup().get();
        // Splash passes the act extra on to Home, and Home's next started activity must be the
        // feeding manager.
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(splash));
        assertEquals(Activity_Utility_Suyou_Main.class.getName(), AppFlow.nextStarted(home).getComponent().getClassName());

        // The link's apptarget value util01 is the only routing input here; handling it makes Home
        // start the same screen a second time.
        new lib.webclient.lib_webclient(home.getLibWebview(), home, home)
                .shouldOverrideUrlLoading(new android.webkit.WebView(home), "https://m.service.example/x?apptarget=util01");
        assertEquals(Activity_Utility_Suyou_Main.class.getName(), AppFlow.nextStarted(home).getComponent().getClassName());
    }

    /** F1: the widget's feeding button opens the feeding manager while Home runs; else it starts the app (Splash) handing on util=feeding. */
    @Test
    public void widgetFeedingButtonOpensFeedingManager() {
        Application app = (Application) AppFlow.context();
        new MomsWidgetsBlack().onReceive(app, new Intent(MomsAppWidgetBase.FEEDING_ONCLICK));
        Intent router = shadowOf(app).getNextStartedActivity();
        // No task list has been set yet, so the router finds no running Home and takes the
        // cold-start path checked next.
        assertEquals(AppWidgetNotification.class.getName(), router.getComponent().getClassName());

        Intent cold = AppFlow.nextStarted(AppFlow.launch(router));
        assertEquals(SplashActivity.class.getName(), cold.getComponent().getClassName());
        assertEquals("appwidget_util", cold.getStringExtra("type"));
        assertEquals("feeding", cold.getStringExtra("util"));

        // A task whose base activity is Home makes the router treat the app as open, so the same
        // router intent now starts the feeding manager directly instead of Splash.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, HomeActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
        try {
            Intent running = AppFlow.nextStarted(AppFlow.launch(router));
            assertEquals(Activity_Utility_Suyou_Main.class.getName(), running.getComponent().getClassName());
        } finally { // the task list outlives the test
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.emptyList());
        }
    }

    /**
     * The id must name a TextView in the activity's layout; a missing view gives a
     * NullPointerException and another view type a ClassCastException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
