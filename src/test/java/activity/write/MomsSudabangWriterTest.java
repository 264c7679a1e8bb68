/*
 * Checks MomsSudabangWriter reached through Home's appsudawrite link. The cases are a post with a
 * picked picture and a link, the order of the missing-field prompts and a refused upload, and a
 * camera shot from the photo menu. Pictures go through WebPage.pickPictures and the link through
 * its own dialog, and the test reads the posted parts back from the store.
 */
package activity.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import activity.home.HomeActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class MomsSudabangWriterTest {

    /**
     * Board write data for the suda board with a single kind2 choice; every test here opens the
     * writer with it unchanged.
     */
    static final String DATA = "{\"action\":\"" + WebPage.SERVER + "/api/board/app-write\",\"mode\":\"write\",\"token\":\"t\","
            + "\"board_mode\":\"write\",\"tb\":\"suda\",\"kind2\":\"1\",\"callbackfunc\":\"onSudaWritten\","
            + "\"kind2_arr\":[{\"key\":\"1\",\"value\":\"수다방\"}]}";

    @Test
    public void sudaPostWithPictureAndLinkIsUploadedAndHomeCallsThePageBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = WebPage.home();
        Intent started = WebPage.follow(home, "appsudawrite", DATA);
        assertEquals(MomsSudabangWriter.class.getName(), started.getComponent().getClassName());
        MomsSudabangWriter writer = AppFlow.launch(started);

        // One picture picked in multiple mode comes back as the result's data alone, which is how
        // pickPictures delivers it.
        WebPage.pickPictures(writer, writer.findViewById(R.id.btn_diarywriter_simplephotoviewer), WebPage.picture("toy.jpg", 640, 480));
        AppFlow.tap(writer, R.id.btn_sudabang_link);
        AppFlow.idleUntil(() -> true, 0);
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_boardwriter_link)).setText("m.service.example/w/event/1");
        AppFlow.tap(link.findViewById(R.id.tv_boardwriter_dialog_ok));
        assertEquals(View.VISIBLE, writer.findViewById(R.id.ll_sudabang_link_url_preview).getVisibility());
        assertEquals("http://m.service.example/w/event/1", ((TextView) writer.findViewById(R.id.tv_sudabbang_link_url)).getText().toString());

        ((EditText) writer.findViewById(R.id.edittext_subject)).setText("장난감 추천");
        ((EditText) writer.findViewById(R.id.edittext_content)).setText("이거 좋아요");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        Store.Post post = store.posts().get(0);
        assertEquals("board", post.kind);
        assertEquals("장난감 추천", post.f("title"));
        assertEquals("suda", post.f("tb"));
        // There are three parts in this order: the body text, the picture as an img part, then the
        // link, each with its value at index 1.
        assertEquals(3, post.contents.size());
        assertEquals("이거 좋아요", post.contents.get(0)[1]);
        assertEquals("img", post.contents.get(1)[0]);
        assertEquals("http://m.service.example/w/event/1", post.contents.get(2)[1]);
        assertEquals("javascript:onSudaWritten(\"" + post.no + "\")", WebPage.handBack(home, started, writer));
    }

    @Test
    public void emptyFieldsAreAskedForAndARefusedUploadKeepsTheScreenOpen() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        MomsSudabangWriter writer = AppFlow.launch(WebPage.follow(WebPage.home(), "appsudawrite", DATA));
        // With both fields empty only the title is asked for; the content prompt appears once a
        // title is typed.
        AppFlow.tap(writer, R.id.btn_complete);
        assertEquals("제목을 입력해주세요.", WebPage.dialogMessage());
        ((EditText) writer.findViewById(R.id.edittext_subject)).setText("제목");
        AppFlow.tap(writer, R.id.btn_complete);
        assertEquals("내용을 입력해주세요.", WebPage.dialogMessage());

        ((EditText) writer.findViewById(R.id.edittext_subject)).setText("  ");
        ((EditText) writer.findViewById(R.id.edittext_content)).setText("내용");
        AppFlow.tap(writer, R.id.btn_complete);
        AppFlow.idleUntil(() -> writer.findViewById(R.id.btn_complete).isEnabled(), 20000);
        assertEquals("제목을 입력해 주세요", WebPage.dialogMessage());
        assertFalse(writer.isFinishing());
        assertTrue(store.posts().isEmpty());
    }

    /** The photo menu's camera item: the capture goes to a cache file shared through the FileProvider and is attached on RESULT_OK. */
    @Test
    public void cameraShotFromThePhotoMenuIsAttached() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        MomsSudabangWriter writer = AppFlow.launch(WebPage.follow(WebPage.home(), "appsudawrite", DATA));
        // The camera permission is granted up front, so the camera item goes on to start the
        // capture intent checked below.
        shadowOf(writer.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        AppFlow.tap(writer, R.id.btn_diarywriter_simplephotoviewer);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.camera));
        Intent capture = shadowOf(writer).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output URI belongs to the app's file provider.
        assertEquals("com.torlevex.momsdiary.fileprovider", out.getAuthority());
        // The test writes the JPEG to the cache-directory file named by the URI's last segment,
        // and the writer attaches it once RESULT_OK arrives.
        java.io.File shot = new java.io.File(writer.getCacheDir(), out.getLastPathSegment());
        java.nio.file.Files.copy(WebPage.picture("shot.jpg", 640, 480).toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // An empty result intent is enough, because the capture's output is the EXTRA_OUTPUT file
        // and not the returned data.
        shadowOf(writer).receiveResult(capture, android.app.Activity.RESULT_OK, new Intent());

        // The single shot shows up as one child of multi_image_layout.
        assertEquals(1, ((android.widget.LinearLayout) writer.findViewById(R.id.multi_image_layout)).getChildCount());
    }
}
