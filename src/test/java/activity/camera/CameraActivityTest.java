/*
 * Robolectric tests of the lft camera flow started from Home's web page. The page's encrypted
 * request opens CameraActivity, and JPEG shots are fed to its camera listener. The test then taps
 * retry or confirm on the guide sheet and checks the upload in the server Store and the JavaScript
 * callback that Home loads from the camera's result. shot, listenerOf and sheet reach into the
 * camera library and the fragment manager, so neither a camera nor a user is needed.
 */
package activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.size.Size;
import com.torlevex.momsdiary.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class CameraActivityTest {

    /** What the camera hands over after a shot: a JPEG of the given size (the library builds it from a package-private stub). */
    static PictureResult shot(int w, int h) throws Exception {
        // Fills a w by h bitmap with one colour and encodes it as JPEG at quality 90, so crop
        // sizes can be compared against w and h.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 140, 90));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The Stub class and the PictureResult constructor are not public, so both are reached by
        // reflection with setAccessible.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> sc = stubClass.getDeclaredConstructor();
        sc.setAccessible(true);
        Object stub = sc.newInstance();
        stubClass.getField("data").set(stub, jpeg.toByteArray());
        // size is given the bitmap's own w and h.
        stubClass.getField("size").set(stub, new Size(w, h));
        stubClass.getField("format").set(stub, com.otaliastudios.cameraview.controls.PictureFormat.JPEG);
        Constructor<PictureResult> rc = PictureResult.class.getDeclaredConstructor(stubClass);
        rc.setAccessible(true);
        return rc.newInstance(stub);
    }

    @SuppressWarnings("unchecked")
    static CameraListener listenerOf(CameraView camera) throws Exception {
        // Scans CameraView's declared fields for a List whose first element is a CameraListener,
        // and returns that element, which is the first listener the activity added.
        for (Field f : CameraView.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                List<Object> l = (List<Object>) f.get(camera);
                if (!l.isEmpty() && l.get(0) instanceof CameraListener) return (CameraListener) l.get(0);
            }
        }
        // Fails the test when no such list exists, e.g. when the activity registered no listener.
        throw new AssertionError("no camera listener");
    }

    /** The page asks Home for the camera (afLFTCamera) to upload for the member; the screen Home starts. */
    private static Intent askForCamera(HomeActivity home, String memId) throws Exception {
        // The request JSON gives type lft, the upload address, the member id to upload for, and
        // onLft as the page callback that Home calls later.
        String data = "{\"type\":\"lft\",\"action\":\"https://m.service.example/api/util/lft-upload\",\"mem_id\":\"" + memId + "\",\"callbackfunc\":\"onLft\"}";
        Object bridge = shadowOf(home.getLibWebview().webview).getJavascriptInterface("Android");
        // The JSON is encrypted with WebPage.encrypt, then afLFTCamera is invoked on the object
        // registered under the name Android.
        bridge.getClass().getMethod("afLFTCamera", String.class).invoke(bridge, activity.write.WebPage.encrypt(data));
        return AppFlow.nextStarted(home);
    }

    @Test
    public void lftPortraitAndSquareShotsAreCroppedInsideTheSquareOneUploadedAndTheResultReachesThePage() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = home.getLibWebview().webview;
        Intent started = askForCamera(home, "mom01");
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

        CameraActivity camera = AppFlow.launch(started);
        // Pictures are fed straight to this listener instead of a camera taking them.
        CameraListener listener = listenerOf(camera.findViewById(R.id.camera));
        // a portrait shot, then a square one: each is cropped inside the picture by the frame
        listener.onPictureTaken(shot(1200, 1600));
        ImageView shown = sheet(camera).requireView().findViewById(R.id.lftResult);
        Bitmap portraitCrop = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Both sides of the shown crop must be strictly smaller than the 1200 by 1600 shot.
        assertTrue(portraitCrop.getWidth() < 1200 && portraitCrop.getHeight() < 1600);
        AppFlow.tap(sheet(camera).requireView().findViewById(R.id.retry_button));
        // Retry dismisses the sheet; waiting until no fragments remain makes sure the next sheet
        // found is a new one.
        AppFlow.idleUntil(() -> camera.getSupportFragmentManager().getFragments().isEmpty(), 20000);
        listener.onPictureTaken(shot(1000, 1000));
        AppFlow.tap(sheet(camera).requireView().findViewById(R.id.confirm_button));
        AppFlow.idleUntil(camera::isFinishing, 20000);

        // The only post is the square shot, because the retried portrait shot is never sent.
        Store.Post post = store.posts().get(0);
        assertEquals("lft", post.kind);
        assertNotNull(post.files.get("upfile_full"));
        // The stored file URL starts with Store.FILE_BASE; stripping that prefix gives the key
        // under which Store kept the uploaded bytes.
        byte[] crop = store.file(post.files.get("upfile_crop").substring(Store.FILE_BASE.length())).data();
        Bitmap uploaded = BitmapFactory.decodeByteArray(crop, 0, crop.length);
        // The uploaded crop, like the shown one, is strictly smaller than the 1000 by 1000 shot on
        // both sides.
        assertTrue(uploaded.getWidth() < 1000 && uploaded.getHeight() < 1000);
        Intent result = shadowOf(camera).getResultIntent();
        // The camera finishes with code "100" and the new post's number as lft_no.
        assertEquals("100", result.getStringExtra("code"));
        assertEquals(String.valueOf(post.no), result.getStringExtra("lft_no"));

        // Home is handed the camera's result for the intent it started, as the system would
        // deliver it.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, result);
        AppFlow.idleUntil(() -> true, 0);
        // The callback receives the code, an empty message, the kind and the post number, each
        // quoted.
        assertEquals("javascript:onLft('100','','lft','" + post.no + "')", shadowOf(web).getLastLoadedUrl());
    }

    static CameraGuideBottomSheetDialog sheet(CameraActivity camera) {
        // Waits up to 20 seconds for a CameraGuideBottomSheetDialog to be added after a shot, then
        // returns the first one.
        AppFlow.idleUntil(() -> camera.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CameraGuideBottomSheetDialog), 20000);
        return (CameraGuideBottomSheetDialog) camera.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CameraGuideBottomSheetDialog).findFirst().get();
    }

    @Test
    public void retryKeepsTheCameraOpenAndARefusedUploadReachesThePageWithTheServersReason() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView web = home.getLibWebview().webview;
        // The request names member "nobody", whose upload the server refuses.
        Intent started = askForCamera(home, "nobody");
        CameraActivity camera = AppFlow.launch(started);
        CameraListener listener = listenerOf(camera.findViewById(R.id.camera));

        listener.onPictureTaken(shot(1200, 1600));
        AppFlow.tap(sheet(camera).requireView().findViewById(R.id.retry_button));
        AppFlow.idleUntil(() -> camera.getSupportFragmentManager().getFragments().isEmpty(), 20000);
        // Retry must neither finish the activity nor upload anything.
        assertEquals(false, camera.isFinishing());
        assertEquals(0, store.posts().size());

        listener.onPictureTaken(shot(900, 1200));
        AppFlow.tap(sheet(camera).requireView().findViewById(R.id.confirm_button));
        AppFlow.idleUntil(camera::isFinishing, 20000);
        Intent result = shadowOf(camera).getResultIntent();
        // The refusal comes back as code "33", and no post is stored.
        assertEquals("33", result.getStringExtra("code"));
        assertEquals(0, store.posts().size());
        // The camera's own result code is passed on, whatever it is, instead of RESULT_OK.
        shadowOf(home).receiveResult(started, shadowOf(camera).getResultCode(), result);
        AppFlow.idleUntil(() -> true, 0);
        // The page receives the server's message as the second argument and an empty lft number.
        assertEquals("javascript:onLft('33','존재하지 않는 회원입니다','lft','')", shadowOf(web).getLastLoadedUrl());
    }
}
