/*
 * Robolectric test, run with native graphics so thumbnails decode, of the folder gallery opened
 * from the review writer. It covers the folder list, one folder's picture grid, the five-picture
 * limit and the picked pictures reaching the saved post. Device photos are faked with
 * DevicePhotos, and results are passed back by hand from the grid to the folders screen and then
 * to the writer. The static arItem_selected list on Activity_Picture_Gallery_Folder holds the
 * shared selection that the grid adds to.
 */
package activity.picture.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import activity.write.WebPage;
import activity.write.review.MomsbookReviewWriteActivity;
import activity.write.review.MomsbookReviewWriteActivityTest;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Picture_Gallery_FolderTest {

    @Test
    public void fivePicturesPickedInAFolderReachTheWriterAndASixthIsRefused() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Download", "d1.jpg", 200, 1_600_000_000_000L);
        // The Camera folder gets six pictures, one more than the limit, with times one second
        // apart.
        for (int i = 1; i <= 6; i++) photos.add("Camera", "c" + i + ".jpg", 30 * i, 1_700_000_000_000L + i * 1000);

        MomsbookReviewWriteActivity writer = AppFlow.launch(WebPage.follow(WebPage.home(), "appmbookusedwrite", MomsbookReviewWriteActivityTest.DATA));
        AppFlow.tap(writer, R.id.btn_diarywriter_simplephotoviewer);
        // The first item of the writer's chooser dialog opens the gallery.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent galleryIntent = AppFlow.nextStarted(writer);
        Activity_Picture_Gallery_Folder folders = AppFlow.launch(galleryIntent);

        ListView list = folders.findViewById(R.id.listview);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names[i] = ((TextView) row.findViewById(R.id.textview_name)).getText().toString();
            assertNotNull(((ImageView) row.findViewById(R.id.imageview_thumb)).getDrawable());
        }
        // The folder list starts with the all-pictures entry, then Camera, then Download.
        assertEquals(Arrays.asList(folders.getString(R.string.str_allpic), "Camera", "Download"), Arrays.asList(names));

        // Position 1 is the Camera folder, whose grid therefore shows six cells.
        shadowOf(list).performItemClick(1);
        Intent gridIntent = AppFlow.nextStarted(folders);
        Activity_Picture_Gallery_Folder_Picture grid = AppFlow.launch(gridIntent);
        GridView gridView = grid.findViewById(R.id.gridview_picture);
        assertEquals(6, gridView.getAdapter().getCount());
        // The wait lasts until every cell has a click listener, so none of the six taps is lost.
        AppFlow.idleUntil(() -> gridView.getChildCount() == 6
                && IntStream.range(0, 6).allMatch(i -> gridView.getChildAt(i).hasOnClickListeners()), 20000);
        for (int i = 0; i < 6; i++) AppFlow.tap(gridView.getChildAt(i));
        AppFlow.idleUntil(() -> true, 0);
        // The sixth tap is refused with the maximum-selection message, leaving five pictures
        // selected.
        assertEquals(folders.getString(R.string.str_galleryselected_max), WebPage.dialogMessage());
        assertEquals(5, Activity_Picture_Gallery_Folder.arItem_selected.size());

        AppFlow.tap(grid, R.id.btn_right);
        // Results go back along the chain: grid to folders, then folders to writer.
        shadowOf(folders).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(writer).receiveResult(galleryIntent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        ListView rows = writer.findViewById(R.id.listview);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.edittext_subject)).setText("사진 다섯 장");
        AppFlow.tap(writer, R.id.btn_complete);
        WebPage.awaitFinish(writer);

        // The first saved post holds one "img" content part for each of the five selected
        // pictures.
        assertEquals(5, store.posts().get(0).contents.stream().filter(c -> c[0].equals("img")).count());
    }
}
