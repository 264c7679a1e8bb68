/*
 * Robolectric tests of the notification-centre lists reached from Home: friend requests, messages
 * and alerts. A friend request is sent as mom02 through the app's own request class, and a message
 * is put in the store. Home's friend counter, the three lists and the accept and reject buttons
 * are then checked against the store. row() waits until the ListView has laid out a child at the
 * position, because a matching adapter count alone does not mean the rows exist yet.
 */
package activity.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;
import activity.webview.Activity_Webview_Public;
import lib.http.json.lib_http_json_api_req_fri2_act;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class NotiCentreTest {

    /** The row the list shows at a position, once the list has laid it out. */
    private static View row(ListView list, int position) {
        // getChildAt returns null for an index the list has not laid out, so the wait must come
        // first.
        AppFlow.idleUntil(() -> list.getChildCount() > position, 5000);
        return list.getChildAt(position);
    }

    @Test
    public void homeCountsOpenListsAndAcceptingAFriendChangesTheServer() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.addMember("mom02", "pw2", "둘째맘");
        lib_http_json_api_req_fri2_act ask = new lib_http_json_api_req_fri2_act(AppFlow.context());
        // The request uses a token issued to mom02 and is sent from mom02 to mom01.
        ask.post(store.login("mom02"), "mom02", "mom01", "친구해요");
        store.sendMessage("mom02", "mom01", "안녕하세요");

        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // The counter layout becomes visible only after Home has fetched the counts.
        AppFlow.idleUntil(() -> home.findViewById(R.id.layout_noti_fri_cnt).getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", ((TextView) home.findViewById(R.id.textview_noti_fri_cnt)).getText().toString());

        AppFlow.tap(home, R.id.btn_friend);
        Activity_Noti_Fri fri = AppFlow.launch(AppFlow.nextStarted(home));
        ListView friList = fri.findViewById(R.id.listview);
        AppFlow.idleUntil(() -> friList.getAdapter() != null && friList.getAdapter().getCount() == 1, 10000);
        AppFlow.tap(row(friList, 0).findViewById(R.id.btn_friend_ok));
        // Accepting removes the only request, so the empty-list layout appears.
        AppFlow.idleUntil(() -> fri.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE, 10000);
        assertTrue(store.friends("mom01").contains("mom02"));
        assertTrue(store.friendRequests().isEmpty());

        AppFlow.tap(home, R.id.btn_post);
        Activity_Noti_Msg msg = AppFlow.launch(AppFlow.nextStarted(home));
        ListView msgList = msg.findViewById(R.id.listview);
        // the friend request's text came as a message too; newest first
        AppFlow.idleUntil(() -> msgList.getAdapter() != null && msgList.getAdapter().getCount() == 2, 10000);
        // Position 0 is the newest item, the message that was sent after the request.
        View msgRow = row(msgList, 0);
        assertEquals("안녕하세요", ((TextView) msgRow.findViewById(R.id.textview_msg)).getText().toString());
        AppFlow.tap(msgRow.findViewById(R.id.layout_root));
        Intent web = AppFlow.nextStarted(msg);
        assertEquals(Activity_Webview_Public.class.getName(), web.getComponent().getClassName());
        // Tapping a message opens the public web view at the post page.
        assertTrue(web.getStringExtra("url").endsWith("/w/customer/post"));

        AppFlow.tap(home, R.id.btn_noti);
        Activity_Noti_Alim alim = AppFlow.launch(AppFlow.nextStarted(home));
        ListView alimList = alim.findViewById(R.id.listview);
        // the friend request's alert
        AppFlow.idleUntil(() -> alimList.getAdapter() != null && alimList.getAdapter().getCount() == 1, 10000);
        assertTrue(((TextView) row(alimList, 0).findViewById(R.id.textview_msg)).getText().toString().contains("친구 신청"));
        // The alert list has one row, so its empty layout stays hidden.
        assertEquals(View.GONE, alim.findViewById(R.id.layout_nodata).getVisibility());
    }

    @Test
    public void rejectingAFriendDropsTheRequestWithoutFriendship() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.addMember("mom02", "pw2", "둘째맘");
        new lib_http_json_api_req_fri2_act(AppFlow.context()).post(store.login("mom02"), "mom02", "mom01", "친구해요");

        Activity_Noti_Fri fri = AppFlow.launch(new Intent(AppFlow.context(), Activity_Noti_Fri.class));
        ListView friList = fri.findViewById(R.id.listview);
        AppFlow.idleUntil(() -> friList.getAdapter() != null && friList.getAdapter().getCount() == 1, 10000);
        AppFlow.tap(row(friList, 0).findViewById(R.id.btn_friend_no));
        // Rejecting also empties the list, but unlike accepting it creates no friendship.
        AppFlow.idleUntil(() -> fri.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE, 10000);
        assertTrue(store.friendRequests().isEmpty());
        assertTrue(store.friends("mom01").isEmpty());
    }
}
