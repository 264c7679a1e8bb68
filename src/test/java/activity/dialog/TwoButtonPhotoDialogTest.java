/*
 * Robolectric test of changing the profile photo. From Home's left menu, the thumbnail opens
 * TwoButtonPhotoDialog, which starts a gallery pick, then a crop, and uploads when OK is tapped.
 * Home is then expected to mark the widget's profile image as changed once it gets the dialog's
 * result. The pick and crop apps are replaced by handing back results and writing the files they
 * would produce.
 */
package activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import activity.home.HomeActivity;
import activity.utility.common.lib_dir_utils;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The profile photo change started from the left menu's thumbnail. */
@RunWith(AppTestRunner.class)
public class TwoButtonPhotoDialogTest {

    /**
     * Writes a blank 40 by 40 PNG, creating missing parent folders first.
     */
    private static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickedAndCroppedPhotoIsUploadedAndHomeRefreshesTheMenu() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // The member's profile image URL before the change; the dialog must receive it, and the
        // upload must replace it.
        String before = store.member("mom01").profileImage;
        HomeActivity home = AppFlow.launch(new Intent(AppFlow.context(), HomeActivity.class));
        TextView name = home.findViewById(R.id.textview_user_name);
        // Waits up to 20 seconds for the user name to show, so Home has loaded the member before
        // the menu is used.
        AppFlow.idleUntil(() -> name.getText().length() > 0, 20000);

        AppFlow.tap(home, R.id.btn_left);
        AppFlow.idleUntil(() -> true, 0);
        AppFlow.tap(home, R.id.imageview_thumb);
        Intent dialogIntent = AppFlow.nextStarted(home);
        assertEquals(before, dialogIntent.getStringExtra("image_url"));
        TwoButtonPhotoDialog dialog = AppFlow.launch(dialogIntent);

        AppFlow.tap(dialog.findViewById(R.id.profil_img));
        Intent pick = AppFlow.nextStarted(dialog);
        // Tapping the photo must start a system pick with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(dialog.getCacheDir(), "picked.png");
        writePng(picked);
        // the copy is handed on through the FileProvider; Robolectric's provider file descriptors
        // cannot be closed on this JDK, so the resolver serves that uri from the file directly
        File copy = new File(lib_dir_utils.getDownloadsDirPath(dialog), "back_206.jpeg");
        // Registers the FileProvider uri of back_206.jpeg in the downloads folder; the supplier
        // opens the file only when it is called, so the file need not exist yet.
        shadowOf(dialog.getContentResolver()).registerInputStreamSupplier(
                FileProvider.getUriForFile(dialog, dialog.getPackageName() + ".fileprovider", copy), () -> {
                    try {
                        return new FileInputStream(copy);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // The pick returns a file Uri for the PNG written just above.
        shadowOf(dialog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = AppFlow.nextStarted(dialog);
        // After the pick, the dialog must ask for the crop app.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its output where it was asked to
        writePng(new File(dialog.resultProvider.getPath()));
        // The crop result carries no data, because the dialog reads the file at resultProvider.
        shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, new Intent());

        AppFlow.tap(dialog.findViewById(R.id.dialog_one_ok));
        AppFlow.idleUntil(dialog::isFinishing, 20000);
        // Tapping OK uploads the photo; the dialog finishes with result code 4352, and the
        // server's profile image has changed.
        assertEquals(4352, shadowOf(dialog).getResultCode());
        assertNotEquals(before, store.member("mom01").profileImage);

        shadowOf(home).receiveResult(dialogIntent, 4352, shadowOf(dialog).getResultIntent());
        // On that result, Home stores 1 under KEY_APPWIDGET_PROFILE_IMAGE_CHANGED.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(home, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 0));
    }
}
