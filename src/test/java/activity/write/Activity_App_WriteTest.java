/*
 * Drives the board writer Activity_App_Write from Home with the review data rewritten for the info
 * board, then checks the stored post and the JavaScript call Home loads. The flow is sign in, open
 * Home, start the writer, fill the title and body, tap complete, wait for the writer to finish,
 * then hand its result back.
 */
package activity.write;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import activity.home.HomeActivity;
import activity.write.review.MomsbookReviewWriteActivityTest;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class Activity_App_WriteTest {

    /** Nothing in the app routes to this writer; it is started as the other board writers are: request 100 with the page's data. */
    @Test
    public void boardPostIsUploadedWithTheEditedBodyAndHomeCallsThePageBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();
        // String.replace swaps every match, but lowercase review occurs only as the tb value
        // because the callback has a capital R, so tb becomes info and the callback becomes
        // onBoardWritten.
        String data = MomsbookReviewWriteActivityTest.DATA.replace("review", "info").replace("onReviewWritten", "onBoardWritten");
        home.startActivityForResult(new Intent(home, Activity_App_Write.class).putExtra("data", data), 100);
        Intent started = AppFlow.nextStarted(home);
        Activity_App_Write writer = AppFlow.launch(started);

        ((EditText) MomsbookReviewWriteActivityTest.row(writer, 0).findViewById(R.id.edittext_subject)).setText("이유식 질문");
        MomsbookReviewWriteActivityTest.editBody(writer, "몇 개월부터 하나요?");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        Store.Post post = store.posts().get(0);
        assertEquals("이유식 질문", post.f("title"));
        assertEquals("info", post.f("tb"));
        assertEquals("몇 개월부터 하나요?", post.contents.get(0)[1]);
        // The called function is the data's callbackfunc, and its argument is the stored post's
        // number.
        assertEquals("javascript:onBoardWritten(\"" + post.no + "\")", WebPage.handBack(home, started, writer));
    }
}
