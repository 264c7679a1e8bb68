package activity.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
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

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void homeCountsOpenListsAndAcceptingAFriendChangesTheServer() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.addMember("mom02", "pw2", "둘째맘");
        lib_http_json_api_req_fri2_act ask = new lib_http_json_api_req_fri2_act(AppFlow.context());
        ask.post(store.login("mom02"), "mom02", "mom01", "친구해요");
        store.sendMessage("mom02", "mom01", "안녕하세요");

        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        AppFlow.idleUntil(() -> home.findViewById(R.id.layout_noti_fri_cnt).getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", ((TextView) home.findViewById(R.id.textview_noti_fri_cnt)).getText().toString());

        home.findViewById(R.id.btn_friend).performClick();
        Activity_Noti_Fri fri = AppFlow.launch(AppFlow.nextStarted(home));
        ListView friList = fri.findViewById(R.id.listview);
        AppFlow.idleUntil(() -> friList.getAdapter() != null && friList.getAdapter().getCount() == 1, 10000);
        row(friList, 0).findViewById(R.id.btn_friend_ok).performClick();
        AppFlow.idleUntil(() -> fri.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE, 10000);
        assertTrue(store.friends("mom01").contains("mom02"));
        assertTrue(store.friendRequests().isEmpty());

        home.findViewById(R.id.btn_post).performClick();
        Activity_Noti_Msg msg = AppFlow.launch(AppFlow.nextStarted(home));
        ListView msgList = msg.findViewById(R.id.listview);
        // the friend request's text came as a message too; newest first
        AppFlow.idleUntil(() -> msgList.getAdapter() != null && msgList.getAdapter().getCount() == 2, 10000);
        View msgRow = row(msgList, 0);
        assertEquals("안녕하세요", ((TextView) msgRow.findViewById(R.id.textview_msg)).getText().toString());
        msgRow.findViewById(R.id.layout_root).performClick();
        Intent web = AppFlow.nextStarted(msg);
        assertEquals(Activity_Webview_Public.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/w/customer/post"));

        home.findViewById(R.id.btn_noti).performClick();
        Activity_Noti_Alim alim = AppFlow.launch(AppFlow.nextStarted(home));
        AppFlow.idleUntil(() -> alim.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE, 10000);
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
        row(friList, 0).findViewById(R.id.btn_friend_no).performClick();
        AppFlow.idleUntil(() -> fri.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE, 10000);
        assertTrue(store.friendRequests().isEmpty());
        assertTrue(store.friends("mom01").isEmpty());
    }
}
