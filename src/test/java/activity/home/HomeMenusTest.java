package activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import activity.setting.Activity_Setting;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;
import lib.util.MomsUtilAppsData;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** Home's menus, bars and counters, and the intents Home is started with. */
@RunWith(AppTestRunner.class)
public class HomeMenusTest {

    /**
     * Replaced in signIn before every test, so member fields a test sets affect only that test's
     * Home.
     */
    private Store store;

    @Before
    public void signIn() {
        store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
    }

    /**
     * setClass keeps whatever extras the caller put on the intent and only points it at
     * HomeActivity.
     */
    private static HomeActivity home(Intent extras) {
        return AppFlow.launch(extras.setClass(AppFlow.context(), HomeActivity.class));
    }

    private static String lastUrl(HomeActivity home) {
        // A zero timeout with an always-true condition only runs the pending main-looper tasks, so
        // loads posted by a tap are visible.
        AppFlow.idleUntil(() -> true, 0);
        return shadowOf(home.getLibWebview().webview).getLastLoadedUrl();
    }

    /** The header (first row) or footer (last row) of a menu list once the menu has built it. */
    private static View menuRow(HomeActivity home, int listId, boolean header) {
        ListView list = home.findViewById(listId);
        // Waits up to 20000 ms for both a header and an adapter, since the adapter's first row is
        // the header and its last is the footer. getView with a null convertView builds a fresh
        // row bound to the current data.
        AppFlow.idleUntil(() -> list.getHeaderViewsCount() > 0 && list.getAdapter() != null, 20000);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(header ? 0 : adapter.getCount() - 1, null, list);
    }

    @Test
    public void leftMenuShowsTheMemberAndOpensSettings() {
        // 1234500 is expected back as "1,234,500" in the drawer header, so the point count is
        // shown with thousands separators.
        store.member("mom01").bookpoint = 1234500;
        store.member("mom01").coupons = 3;
        HomeActivity home = home(new Intent());
        TextView name = home.findViewById(R.id.textview_user_name);
        // Waits on the nickname first because member data arrives asynchronously and the header is
        // filled from the same data.
        AppFlow.idleUntil(() -> "nick-mom01".contentEquals(name.getText()), 20000);
        View header = menuRow(home, R.id.listview_left, true);
        assertEquals("1,234,500", ((TextView) header.findViewById(R.id.textview_point)).getText().toString());
        assertEquals("3", ((TextView) header.findViewById(R.id.textview_coupon_cnt)).getText().toString());

        // The drawer is opened before its footer row is fetched and the setting entry tapped.
        AppFlow.tap(home, R.id.btn_left);
        AppFlow.tap(menuRow(home, R.id.listview_left, false).findViewById(R.id.layout_setting));
        assertEquals(Activity_Setting.class.getName(), AppFlow.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void rightMenuOpensUtilitiesAndStoresTheNewOrder() {
        HomeActivity home = home(new Intent());
        AppFlow.tap(home, R.id.btn_right);
        View header = menuRow(home, R.id.listview_right, true);
        // The first utility slot shows the first app in the stored order.
        assertEquals("수유", ((TextView) header.findViewById(R.id.tv_rightdrawer_util_one)).getText().toString());
        AppFlow.tap(header.findViewById(R.id.ib_rightdrawer_util_one));
        assertEquals(Activity_Utility_Suyou_Main.class.getName(), AppFlow.nextStarted(home).getComponent().getClassName());

        AppFlow.tap(header.findViewById(R.id.layout_util));
        Intent reorderIntent = AppFlow.nextStarted(home);
        ActivityReorderNativeAppList reorder = AppFlow.launch(reorderIntent);
        // drag the first row onto the third
        ListView list = reorder.findViewById(R.id.lv_reorderlist_view);
        // A long press on row 0 starts the drag, and an ACTION_UP at the top of row 2 drops it
        // there. The back press then sets the reorder result.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, list.getChildAt(2).getTop(), 0));
        reorder.onBackPressed();

        // Home saves the order only when the result is delivered, so it is fed back by hand. In
        // the expected order the first entry, "수유", has moved to third place.
        shadowOf(home).receiveResult(reorderIntent, shadowOf(reorder).getResultCode(), shadowOf(reorder).getResultIntent());
        assertEquals("자장가;백색소음;수유;힐링", new MomsUtilAppsData(home).getMomsUtilAppOrder());
    }

    @Test
    public void barsTabsAndCountsDriveTheWebView() {
        store.sendMessage("mom01", "mom01", "hello");
        HomeActivity home = home(new Intent());
        TextView msgCnt = home.findViewById(R.id.textview_noti_msg_cnt);
        // The one message sent to mom01 in the store should show as a count of 1 on the message
        // badge, while the friend badge stays invisible.
        AppFlow.idleUntil(() -> "1".contentEquals(msgCnt.getText()), 20000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_noti_msg_cnt).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layout_noti_fri_cnt).getVisibility());

        // the bottom bar shows on a sub-page
        android.webkit.WebView web = home.getLibWebview().webview;
        // Calling onPageStarted directly with a sub-page address makes Home show its bottom bar
        // without a real page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.parenting.example/w/board/view?no=3", null);
        AppFlow.tap(home, R.id.btn_home_bottombar_gohome);
        assertEquals("https://m.homepage.example/w", lastUrl(home));
        AppFlow.tap(home, R.id.btn_under_menu_market);
        assertEquals("https://m.service.example/w/market", lastUrl(home));
    }

    @Test
    public void pushAndUrlIntentsAreRouted() {
        // With k=2 and t=2 the push opens a separate public web-view activity for message 77. The
        // k=3, t=1 case that follows loads the notice page inside Home itself.
        HomeActivity popup = home(new Intent().putExtra("act", "push").putExtra("k", "2").putExtra("s", "77").putExtra("t", "2"));
        Intent web = AppFlow.nextStarted(popup);
        assertEquals(Activity_Webview_Public.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.service.example/w/customer/post.moms?mode=rview&no=77", web.getStringExtra("url"));

        HomeActivity inPlace = home(new Intent().putExtra("act", "push").putExtra("k", "3").putExtra("s", "").putExtra("t", "1"));
        assertEquals("https://m.service.example/w/customer/noti.moms", lastUrl(inPlace));

        HomeActivity url = home(new Intent().putExtra("act", "url").putExtra("url", "https://m.service.example/w/event"));
        assertEquals("https://m.service.example/w/event", lastUrl(url));
        // Even a plain url intent's load carries the device id header MAPP_UID.
        assertTrue(shadowOf(url.getLibWebview().webview).getLastAdditionalHttpHeaders().containsKey("MAPP_UID"));
    }
}
