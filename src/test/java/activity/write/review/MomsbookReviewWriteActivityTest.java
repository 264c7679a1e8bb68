/*
 * Checks MomsbookReviewWriteActivity opened through Home's appmbookusedwrite link. It also offers
 * the row and editBody helpers that the board writer test reuses with the same DATA. The title
 * lives in the list's header row, and the body is edited in Activity_App_write_Edittext. The test
 * passes that editor's result back to the writer before tapping complete.
 */
package activity.write.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.write.Activity_App_write_Edittext;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class MomsbookReviewWriteActivityTest {

    /**
     * This field is public so other writer tests can derive their own board data from it by string
     * replacement.
     */
    public static final String DATA = "{\"action\":\"https://m.service.example/api/board/app-write\",\"mode\":\"write\",\"token\":\"t\","
            + "\"board_mode\":\"write\",\"tb\":\"review\",\"kind2\":\"5\",\"callbackfunc\":\"onReviewWritten\","
            + "\"kind2_arr\":[{\"key\":\"5\",\"value\":\"책 리뷰\"}]}";

    /** The list's row at a place (0 is the header), as the ListView gets it from its adapter. */
    public static View row(Activity writer, int position) {
        ListView list = writer.findViewById(R.id.listview);
        // Passing null as the convertView asks the adapter for a row with no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    /** Edits the body text the way the screen does: the text row opens the editor, whose result comes back under request 100. */
    public static void editBody(Activity writer, String text) {
        EditText body = row(writer, 1).findViewById(R.id.edittext);
        // Calling the focus listener directly with true opens the editor, just as focusing the row
        // would.
        body.getOnFocusChangeListener().onFocusChange(body, true);
        Intent editorIntent = shadowOf(writer).getNextStartedActivity();
        assertEquals(Activity_App_write_Edittext.class.getName(), editorIntent.getComponent().getClassName());
        // The editor is built from the exact intent the writer started, so it sees whatever extras
        // the writer put there.
        Activity editor = Robolectric.buildActivity(Activity_App_write_Edittext.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText(text);
        AppFlow.tap(editor, R.id.btn_write_ok);
        // The editor's own result code and intent go back to the writer, matched to the intent it
        // started.
        shadowOf(writer).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void reviewFromTheWebPageIsUploadedAndHomeCallsThePageBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = activity.write.WebPage.home();
        Intent started = activity.write.WebPage.follow(home, "appmbookusedwrite", DATA);
        assertEquals(MomsbookReviewWriteActivity.class.getName(), started.getComponent().getClassName());
        MomsbookReviewWriteActivity writer = AppFlow.launch(started);

        ((EditText) row(writer, 0).findViewById(R.id.edittext_subject)).setText("맘스북 받았어요");
        editBody(writer, "그림이 예뻐요");
        AppFlow.tap(writer, R.id.btn_complete);
        activity.write.WebPage.awaitFinish(writer);

        Store.Post post = store.posts().get(0);
        assertEquals("맘스북 받았어요", post.f("title"));
        assertEquals("review", post.f("tb"));
        assertEquals("그림이 예뻐요", post.contents.get(0)[1]);
        assertEquals("javascript:onReviewWritten(\"" + post.no + "\")", activity.write.WebPage.handBack(home, started, writer));
    }

    @Test
    public void emptyTitleIsAskedForAndARefusedUploadKeepsTheScreenOpen() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        MomsbookReviewWriteActivity writer = AppFlow.launch(activity.write.WebPage.follow(activity.write.WebPage.home(), "appmbookusedwrite", DATA));
        // Nothing has been typed, so the title prompt is the first local check.
        AppFlow.tap(writer, R.id.btn_complete);
        assertEquals("제목을 입력해주세요.", activity.write.WebPage.dialogMessage());

        ((EditText) row(writer, 0).findViewById(R.id.edittext_subject)).setText(" ");
        AppFlow.tap(writer, R.id.btn_complete);
        AppFlow.idleUntil(() -> writer.findViewById(R.id.btn_complete).isEnabled(), 20000);
        assertEquals("제목을 입력해 주세요", activity.write.WebPage.dialogMessage());
        assertFalse(writer.isFinishing());
        assertTrue(store.posts().isEmpty());
    }
}
