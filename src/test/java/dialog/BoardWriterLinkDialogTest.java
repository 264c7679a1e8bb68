/*
 * Tests the link dialog of the board writer. A page with Open Graph tags is uploaded to the Store,
 * and its URL is pasted among other words into the dialog. The preview then shows the og title and
 * description, and the og image is saved under the writer's og_image_dir. OK copies the link and
 * its preview onto the writer. Because the Store serves no page routes, servedPage posts the HTML
 * as a multipart upload and reads back the URL the Store gave the file.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import activity.write.MomsSudabangWriter;
import lib.http.MomsHttpUrlDownload;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class BoardWriterLinkDialogTest {

    /** A page with og data, put on the stand-in as an upload (it has no page routes); its URL there. */
    private static String servedPage(Store store) throws Exception {
        // The og title, description and image are what the preview shows. The image URL is one the
        // store serves.
        String page = "<html><head><title>t</title><meta property=\"og:title\" content=\"아기 이유식\">"
                + "<meta property=\"og:description\" content=\"첫 이유식 만들기\">"
                + "<meta property=\"og:image\" content=\"http://img.babyjournal.example/dn/img/food.png\"></head><body></body></html>";
        // With boundary ----b, each part opens with ------b and the body ends with ------b--.
        String b = "----b";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\npage\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"mem_id\"\r\n\r\nmom01\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"upfile_full\"; filename=\"food.html\"\r\n"
                + "Content-Type: text/html; charset=UTF-8\r\n\r\n" + page + "\r\n--" + b + "--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("http://m.service.example/api/util/lft-upload").openConnection();
        // setDoOutput makes this a POST with a body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; the body stream is closed before that.
        assertEquals(200, c.getResponseCode());
        // In a fresh store the upload is the only post, and upfile_full is the field the page was
        // sent in.
        return store.posts().get(0).files.get("upfile_full");
    }

    @Test
    public void pastedLinkIsPreviewedAndHandedToTheWriter() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        String url = servedPage(store);
        // the data lib_webclient decodes for apptarget=appsudawrite
        MomsSudabangWriter writer = AppFlow.launch(new Intent(AppFlow.context(), MomsSudabangWriter.class)
                .putExtra("data", "{\"mode\":\"write\",\"tb\":\"suda\",\"token\":\"\"}"));

        AppFlow.tap(writer, R.id.btn_sudabang_link);
        // A zero timeout just drains pending main-thread work, so the dialog the tap opened exists
        // before it is read.
        AppFlow.idleUntil(() -> true, 0);
        BoardWriterLinkDialog dialog = (BoardWriterLinkDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_boardwriter_link)).setText("이거 보세요 " + url);
        AppFlow.tap(dialog.findViewById(R.id.btn_boardwriter_url_preview));
        AppFlow.idleUntil(() -> dialog.findViewById(R.id.ll_sudabang_link_url_preview).getVisibility() == View.VISIBLE, 20000);
        assertEquals("아기 이유식", ((TextView) dialog.findViewById(R.id.tv_sudabang_link_url_title)).getText().toString());
        assertEquals("첫 이유식 만들기", ((TextView) dialog.findViewById(R.id.tv_sudabbang_link_url_description)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_sudabang_link_url_loading).getVisibility());
        File ogImage = new File(writer.getExternalFilesDir("og_image_dir"), "food.png");
        // The og image is written in the background, so the file is polled until it is non-empty.
        AppFlow.idleUntil(() -> ogImage.length() > 0, 10000);

        AppFlow.tap(dialog.findViewById(R.id.tv_boardwriter_dialog_ok));
        assertFalse(dialog.isShowing());
        assertEquals(url, ((TextView) writer.findViewById(R.id.tv_sudabbang_link_url)).getText().toString());
        assertEquals("아기 이유식", ((TextView) writer.findViewById(R.id.tv_sudabang_link_url_title)).getText().toString());
        assertEquals(View.VISIBLE, writer.findViewById(R.id.iv_sudabang_link_url_image).getVisibility());
        assertTrue(writer.findViewById(R.id.ll_sudabang_link_url_preview).getVisibility() == View.VISIBLE);
        // the same download again reports its success (a failure gives -1)
        assertEquals(0, new MomsHttpUrlDownload("http://img.babyjournal.example/dn/img/food.png", ogImage.getPath()).download());
    }
}
