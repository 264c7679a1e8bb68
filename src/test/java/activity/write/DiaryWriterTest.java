/*
 * Checks DiaryWriter as the web page reaches it through Home's appdiarywrite link. The three cases
 * are a new diary with a picture, a modify run that reloads and replaces a post, and a refused
 * upload. Each test signs in on StandIn.freshStore(), follows the link with JSON from data(),
 * fills the form, taps complete and reads the posts back from the store. The first test also hands
 * the result back to Home and checks the JavaScript call.
 */
package activity.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import activity.home.HomeActivity;
import lib.db.db_app_diary_write;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class DiaryWriterTest {

    /**
     * mode and no are pasted into the JSON without escaping, so they must hold no quotes; the
     * tests pass write or modify, with either an empty string or a post number.
     */
    public static String data(String mode, String no) {
        return "{\"action\":\"" + WebPage.SERVER + "/api/mlog/app-diary-write\",\"mode\":\"" + mode + "\",\"no\":\"" + no + "\","
                + "\"diary_date\":\"" + LocalDate.now() + "\",\"diary_kind\":\"1\",\"open\":\"1\",\"category\":\"01\","
                + "\"diary_kind_arr\":[{\"key\":\"1\",\"value\":\"육아일기\"},{\"key\":\"2\",\"value\":\"태교일기\"}],"
                + "\"callbackfunc\":\"onDiaryWritten\"}";
    }

    /**
     * Sets both fields directly on the writer's own views; passing an empty string is how the
     * tests trigger the missing-field prompts.
     */
    static void type(Activity a, String subject, String content) {
        ((EditText) a.findViewById(R.id.edittext_subject)).setText(subject);
        ((EditText) a.findViewById(R.id.edittext_content)).setText(content);
    }

    /** Picks a picture through the photo menu (ActivityPhotoPicker, single mode: the system picker's answer). */
    static void pickPicture(Activity writer, File picture) {
        AppFlow.tap(writer, R.id.imageview);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem photo = menu.getMenu().findItem(R.id.photo);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(photo);
        // The menu's photo item must start the system content picker, and receiveResult needs that
        // exact started intent to deliver the answer.
        Intent picker = shadowOf(writer).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Single mode reads the picked file from the result's data URI, not from a ClipData.
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppFlow.idleUntil(() -> true, 0);
    }

    @Test
    public void diaryFromTheWebPageIsUploadedWithItsPictureAndHomeCallsThePageBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();

        Intent started = WebPage.follow(home, "appdiarywrite", data("write", ""));
        assertEquals(DiaryWriter.class.getName(), started.getComponent().getClassName());
        DiaryWriter writer = AppFlow.launch(started);

        pickPicture(writer, WebPage.picture("baby.jpg", 1200, 900));
        type(writer, "첫 걸음", "오늘 처음 걸었다");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        Store.Post post = store.posts().get(0);
        assertEquals("diary", post.kind);
        assertEquals("mom01", post.memId);
        assertEquals("첫 걸음", post.f("title"));
        assertEquals("오늘 처음 걸었다", post.f("comment"));
        assertTrue(post.files.containsKey("picture"));
        // The draft table holds no row after a successful upload.
        assertEquals(0, new db_app_diary_write(writer).f_check_count());
        // The act extra is the apptarget followed by _complete.
        assertEquals("appdiarywrite_complete", shadowOf(writer).getResultIntent().getStringExtra("act"));

        String js = WebPage.handBack(home, started, writer);
        assertEquals("javascript:onDiaryWritten(\"" + post.no + "\")", js);
    }

    @Test
    public void modifyFillsTheFormFromTheServerAndReplacesThePost() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();
        DiaryWriter first = AppFlow.launch(WebPage.follow(home, "appdiarywrite", data("write", "")));
        type(first, "낮잠", "두 시간");
        AppFlow.tap(first, R.id.btn_complete);
        WebPage.awaitFinish(first);
        int no = store.posts().get(0).no;

        DiaryWriter writer = AppFlow.launch(WebPage.follow(home, "appdiarywrite", data("modify", String.valueOf(no))));
        EditText subject = writer.findViewById(R.id.edittext_subject);
        // Modify fills the form only after the post loads, so the test waits up to 20 seconds for
        // the old title before checking the content.
        AppFlow.idleUntil(() -> "낮잠".contentEquals(subject.getText()), 20000);
        assertEquals("두 시간", ((EditText) writer.findViewById(R.id.edittext_content)).getText().toString());
        type(writer, "낮잠 (수정)", "세 시간");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        // There is still one post: modify rewrites post no in place rather than adding another.
        assertEquals(1, store.posts().size());
        assertEquals("낮잠 (수정)", store.post(no).f("title"));
        assertEquals("세 시간", store.post(no).f("comment"));
    }

    @Test
    public void emptyFieldsAreAskedForAndARefusedUploadKeepsTheScreenOpen() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();
        // String.replace changes every brace, so the top-level object and both diary_kind_arr
        // entries each gain a token set to expired.
        String expired = data("write", "").replace("{", "{\"token\":\"expired\",");
        DiaryWriter writer = AppFlow.launch(WebPage.follow(home, "appdiarywrite", expired));

        // The local checks run in order: the title is asked for first, and the content only once a
        // title is there.
        type(writer, "", "내용만");
        AppFlow.tap(writer, R.id.btn_complete);
        assertEquals("제목을 입력해주세요.", WebPage.dialogMessage());
        type(writer, "제목만", "");
        AppFlow.tap(writer, R.id.btn_complete);
        assertEquals("내용을 입력해주세요.", WebPage.dialogMessage());

        type(writer, "제목", "내용");
        AppFlow.tap(writer, R.id.btn_complete);
        // The complete button is enabled again when the upload ends, so waiting on it bounds the
        // refused round trip without the screen closing.
        AppFlow.idleUntil(() -> writer.findViewById(R.id.btn_complete).isEnabled(), 20000);
        assertFalse(writer.isFinishing());
        assertTrue(store.posts().isEmpty());
        // The refusal reaches the user as the last dialog while the writer stays open.
        assertEquals("토큰값이 틀립니다", WebPage.dialogMessage());

        // the refused diary is kept as a draft when the writer is left
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(writer);
        assertEquals("제목", new db_app_diary_write(writer).f_select_item().get("title"));
    }
}
