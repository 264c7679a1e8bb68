package activity.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlevex.momsdiary.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import activity.home.HomeActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class Activity_App_Market_WriteTest {

    /**
     * Each *_key array fixes the option order shown to the user, and its *_arr map gives the
     * label; fill picks by position in that order.
     */
    static final String DATA = "{\"action\":\"" + WebPage.SERVER + "/api/market/app-write\",\"mode\":\"write\","
            + "\"kind1\":\"1\",\"kind2\":\"3\",\"count\":\"1\",\"callbackfunc\":\"onMarketWritten\","
            + "\"kind1_arr\":{\"1\":\"팝니다\",\"2\":\"삽니다\"},\"kind1_key\":[\"1\",\"2\"],"
            + "\"kind2_arr\":{\"3\":\"유아용품\"},\"kind2_key\":[\"3\"],"
            + "\"p_type_arr\":{\"1\":\"새제품\",\"2\":\"중고\"},\"p_type_key\":[\"1\",\"2\"],"
            + "\"deli_type_arr\":{\"1\":\"택배\",\"2\":\"직거래\"},\"deli_type_key\":[\"1\",\"2\"],"
            + "\"deli_price_arr\":{\"1\":\"판매자\",\"2\":\"구매자\"},\"deli_price_key\":[\"1\",\"2\"]}";

    static Activity_App_Market_Write open(HomeActivity home) {
        Intent started = WebPage.follow(home, "appmarketwrite", DATA);
        assertEquals(Activity_App_Market_Write.class.getName(), started.getComponent().getClassName());
        return AppFlow.launch(started);
    }

    static void fill(Activity_App_Market_Write w, String name, String price, String body) {
        ((EditText) w.findViewById(R.id.edittext_p_name)).setText(name);
        ((EditText) w.findViewById(R.id.edittext_price)).setText(price);
        ((EditText) w.findViewById(R.id.edittext_comment)).setText(body);
        // Position 1 in deli_type_key ["1","2"] is "2", and position 0 in deli_price_key is "1":
        // the deli_type and deli_price values the upload test expects.
        WebPage.choose(w.findViewById(R.id.textview_deli_type), 1);
        WebPage.choose(w.findViewById(R.id.textview_deli_price), 0);
    }

    static int attached(Activity_App_Market_Write w) {
        // Each attached picture adds one child to this layout, so the child count is the number
        // attached.
        return ((LinearLayout) w.findViewById(R.id.multi_image_layout)).getChildCount();
    }

    @Test
    public void marketPostWithTwoPicturesIsUploadedAndHomeCallsThePageBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();
        // The started intent is kept because handBack must return the writer's result under that
        // same intent.
        Intent started = WebPage.follow(home, "appmarketwrite", DATA);
        Activity_App_Market_Write writer = AppFlow.launch(started);

        WebPage.pickPictures(writer, writer.findViewById(R.id.btn_diarywriter_simplephotoviewer),
                WebPage.picture("stroller.jpg", 800, 600), WebPage.picture("stroller2.jpg", 600, 800));
        assertEquals(2, attached(writer));
        fill(writer, "유모차", "30000", "상태 좋아요");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        Store.Post post = store.posts().get(0);
        assertEquals("market", post.kind);
        assertEquals("유모차", post.f("p_name"));
        assertEquals("30000", post.f("price"));
        assertEquals("2", post.f("deli_type"));
        assertEquals("1", post.f("deli_price"));
        assertEquals("상태 좋아요", post.f("comment"));
        assertEquals(2, post.contents.size());
        // The second picture's content entry must point under the store's file base, so both
        // pictures reached the server as files.
        assertTrue(post.contents.get(1)[1].startsWith(Store.FILE_BASE));
        assertEquals("app_marketwrite_complete", shadowOf(writer).getResultIntent().getStringExtra("act"));
        // Home passes the new post's number to the page through the callbackfunc named in DATA,
        // onMarketWritten.
        assertEquals("javascript:onMarketWritten(\"" + post.no + "\")", WebPage.handBack(home, started, writer));
    }

    @Test
    public void atMostFivePicturesAreAttached() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        Activity_App_Market_Write writer = open(WebPage.home());
        File[] six = new File[6];
        for (int i = 0; i < 6; i++) six[i] = WebPage.picture("p" + i + ".jpg", 300, 200);

        // Six pictures are offered with no room for all of them; only the first five fit, and a
        // toast says the rest were dropped.
        WebPage.pickPictures(writer, writer.findViewById(R.id.btn_diarywriter_simplephotoviewer), six);
        assertEquals(5, attached(writer));
        assertEquals("제한된 첨부 개수를 초과하여 첨부 가능한 개수만큼만 추가하였습니다.", ShadowToast.getTextOfLatestToast());

        AppFlow.tap(writer, R.id.btn_diarywriter_simplephotoviewer);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // With five attached, even choosing the photo item from the menu is refused with a
        // different toast.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.photo));
        assertEquals("제한된 첨부 개수를 초과하여 추가할 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldsAreAskedForAndARefusedUploadKeepsTheScreenOpen() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        Activity_App_Market_Write writer = open(WebPage.home());

        AppFlow.tap(writer, R.id.btn_complete);
        // Fields are checked in order, so an empty form first reports the missing product name.
        assertEquals("물품명을 입력해주세요.", WebPage.dialogMessage());
        ((EditText) writer.findViewById(R.id.edittext_p_name)).setText("유모차");
        ((EditText) writer.findViewById(R.id.edittext_price)).setText("3만원");
        ((EditText) writer.findViewById(R.id.edittext_comment)).setText("상태 좋아요");
        AppFlow.tap(writer, R.id.btn_complete);
        // Name, price and comment are now set, but no delivery option is chosen yet.
        assertEquals("배송형태를 선택해주세요.", WebPage.dialogMessage());

        fill(writer, "유모차", "3만원", "상태 좋아요");
        AppFlow.tap(writer, R.id.btn_complete);
        // The button is disabled while the upload runs, so the test waits until it is enabled
        // again before reading the dialog.
        AppFlow.idleUntil(() -> writer.findViewById(R.id.btn_complete).isEnabled(), 20000);
        // The price "3만원" is not a number, so the upload is refused: the writer stays open and the
        // store gets no post.
        assertEquals("가격은 숫자로 입력해 주세요", WebPage.dialogMessage());
        assertFalse(writer.isFinishing());
        assertTrue(store.posts().isEmpty());
    }
}
