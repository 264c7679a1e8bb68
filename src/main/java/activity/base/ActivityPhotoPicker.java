/*
 * Lets a subclass get image URIs from the system photo picker, a storage browser or the camera,
 * and returns them through a single listener. Each launch method first stores the caller's
 * listener in photoPickerListener. It then either starts an intent through one of three result
 * launchers registered up front, or requests missing permissions; onRequestPermissionsResult later
 * relaunches with the stored listener. Each launcher callback turns the result into an ArrayList
 * of URIs and passes it to that listener. showSelectPickerMenu links a popup menu to these
 * launchers, using the overridable onLaunchResultPhotoPicker hook as the listener, and the camera
 * file's URI survives recreation through the saved instance state.
 */
package activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import lib.util.MomsRuntimePermission;

public class ActivityPhotoPicker extends AppCompatActivity {
    private static final String TAG = "ActivityPhotoPicker";

    private static final String PHOTO_PICKER_MIME_TYPE = "image/*";
    /**
     * Request codes passed to ActivityCompat.requestPermissions and compared in
     * onRequestPermissionsResult to decide which launch to repeat after a grant.
     */
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 10000;
    public static final int PERMISSION_REQUEST_CODE_LAUNCH_PICKER_SINGLE_MODE = 10001;
    public static final int PERMISSION_REQUEST_CODE_LAUNCH_BROWSER_SINGLE_MODE = 10002;
    public static final int PERMISSION_REQUEST_CODE_LAUNCH_PICKER_MULTIPLE_MODE = 10003;
    public static final int PERMISSION_REQUEST_CODE_LAUNCH_BROWSER_MULTIPLE_MODE = 10004;

    /**
     * Written only on the multiple-selection browser path, just before the storage permission
     * request, and read back when that request is granted.
     */
    private int maxNumPhotosAndVideosAfterPermitted; // 권한 허가 후 다시 실행할 때 사용할 최대 선택 개수
    private Uri photoUriForCameraCapture;
    /**
     * Receives each successful result; while null, results are dropped. Every launch call
     * overwrites it, so only the most recent caller is notified.
     */
    private OnActivityPhotoPickerListener photoPickerListener = null;

    public interface OnActivityPhotoPickerListener {
        void OnPhotoPickerActivityResult(final ArrayList<Uri> selectedUris);
    }

    /**
     * Single-selection launcher for ACTION_GET_CONTENT and ACTION_PICK. It is created as a field
     * initializer so that it is registered before the activity reaches STARTED, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> startForSingleModeResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int resultCode	= result.getResultCode();
                Intent data		= result.getData();
                Log.d(TAG, " resultCode: " + resultCode + " data: " + data);
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // A single pick arrives as the intent's data URI. That URI may be null and is
                    // still wrapped in a one-element list for the listener.
                    Uri currentUri = data.getData();
                    ArrayList<Uri> selectedUris = new ArrayList<Uri>() {{ add(currentUri); }};
                    if (photoPickerListener != null)
                        photoPickerListener.OnPhotoPickerActivityResult(selectedUris);
                }
            });

    /**
     * Reads results that may contain several items and checks, in order, ClipData, then the single
     * data URI, then a "selectedItems" parcelable list in the extras; only the first non-null
     * source is used. If RESULT_OK carries none of these, a toast is shown and the listener is not
     * called. Any other result code is ignored silently.
     */
    private final ActivityResultLauncher<Intent> startForMultipleModeResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                int resultCode	= result.getResultCode();
                Intent data		= result.getData();
                Log.d(TAG, " resultCode: " + resultCode + " data: " + data);
                ArrayList<Uri> selectedUris = new ArrayList();

                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (data == null) {
                        Toast.makeText(this, "파일 첨부 중 오류가 발생했습니다. Null data.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (data.getClipData() != null) {
                        // Each ClipData item holds one chosen URI. For example, three selected
                        // photos give itemCount 3 and a three-element list.
                        for(int index = 0; index < data.getClipData().getItemCount(); index++) {
                            Uri currentUri = data.getClipData().getItemAt(index).getUri();
                            Log.d(TAG, "onActivityResult: currentUri = " + currentUri.toString());
                            selectedUris.add(currentUri);
                        }
                    }
                    else if (data.getData() != null) {
                        selectedUris.add(data.getData());
                    }
                    else if (data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        if (!extras.keySet().contains("selectedItems")) {
                            Toast.makeText(this, "파일 첨부 중 오류가 발생했습니다. Null data extra.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Entries that are not Uri are skipped, and a null list adds nothing, so
                        // the listener can still receive an empty list from this branch.
                        ArrayList<Parcelable> arrayList = extras.getParcelableArrayList("selectedItems");
                        if (arrayList != null) {
                            for (Parcelable parcelable : arrayList) {
                                if (parcelable instanceof Uri) {
                                    selectedUris.add((Uri) parcelable);
                                }
                            }
                        }
                    }
                    else {
                        Toast.makeText(this, "파일 첨부 중 오류가 발생했습니다.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (photoPickerListener != null)
                        photoPickerListener.OnPhotoPickerActivityResult(selectedUris);
                }
            });

    /**
     * The camera returns no URI of its own. On success the stored file URI is reported; on cancel
     * or failure the empty cache file made in launchCamera is deleted.
     */
    private final ActivityResultLauncher<Intent> startForCameraResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.d(TAG, " resultCode: " + result.getResultCode() + " fileTempCameraCaptureUri: " + photoUriForCameraCapture);
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // 촬영 결과는 미리 지정한 임시 파일에 저장되어 있다.
                    ArrayList<Uri> selectedUris = new ArrayList<Uri>() {{ add(photoUriForCameraCapture); }};
                    if (photoPickerListener != null)
                        photoPickerListener.OnPhotoPickerActivityResult(selectedUris);
                }
                else {
                    // deleteFile works here because photoUriForCameraCapture comes from
                    // Uri.fromFile, so its path is the real filesystem path.
                    deleteFile(photoUriForCameraCapture);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI only when the activity is being recreated; the null check keeps
        // any value this instance has already set.
        if (savedInstanceState != null && photoUriForCameraCapture == null) {
            photoUriForCameraCapture = savedInstanceState.getParcelable("photoUriForCameraCapture");
            // The photo menu's listener is this activity's own; a recreated activity has lost it
            if (photoPickerListener == null) photoPickerListener = this::onLaunchResultPhotoPicker;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, in which case onCreate restores null.
        outState.putParcelable("photoUriForCameraCapture", photoUriForCameraCapture);
    }

    public void launchPickerSingleMode(OnActivityPhotoPickerListener listener) {
        launchPickerSingleMode(false, listener);
    }

    public void launchBrowserSingleMode(OnActivityPhotoPickerListener listener) {
        launchPickerSingleMode(true, listener);
    }

    /**
     * On API 33 and above without forceBrowser, this uses ACTION_GET_CONTENT with
     * CATEGORY_OPENABLE and checks no storage permission. Otherwise it uses ACTION_PICK, but only
     * once external storage is granted; if it is not, the method requests permission and returns,
     * and onRequestPermissionsResult re-enters it. If no app handles the intent, a dialog shows
     * the exception message.
     */
    public void launchPickerSingleMode(Boolean forceBrowser, OnActivityPhotoPickerListener listener) {
        // Set before the permission check so that the relaunch from onRequestPermissionsResult
        // reuses this same listener.
        photoPickerListener = listener; // 가장 우선으로 초기화한다.

        final Intent intent;
        if (forceBrowser == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        else {
            // 외부 Browser 실제 저장소 접근 시, 허가인지 검사.
            if (!MomsRuntimePermission.isGrantedOfExternalStorage(this)) {
                // request external storage.
                requestExternalPermissions(PERMISSION_REQUEST_CODE_LAUNCH_BROWSER_SINGLE_MODE);
                return;
            }
            intent = new Intent(Intent.ACTION_PICK);
        }

        try {
            intent.setType(PHOTO_PICKER_MIME_TYPE);
            startForSingleModeResult.launch(intent);
        }
        catch (ActivityNotFoundException e) {
            String errorMg = e.getLocalizedMessage();
            showDialog(errorMg);
        }
    }

    public void launchPickerMultipleMode(int maxNumPhotosAndVideos, OnActivityPhotoPickerListener listener) {
        launchPickerMultipleMode(false, maxNumPhotosAndVideos, listener);
    }

    public void launchBrowserMultipleMode(int maxNumPhotosAndVideos, OnActivityPhotoPickerListener listener) {
        launchPickerMultipleMode(true, maxNumPhotosAndVideos, listener);
    }

    /**
     * A limit below 1 is refused with a toast, and a limit of exactly 1 is handed to single mode.
     * The multiple launcher therefore only runs with a limit of 2 or more. Example:
     * maxNumPhotosAndVideos 1 leads to launchPickerSingleMode(forceBrowser, listener) and never
     * reaches startForMultipleModeResult.
     */
    public void launchPickerMultipleMode(Boolean forceBrowser, int maxNumPhotosAndVideos, OnActivityPhotoPickerListener listener) {
        if (maxNumPhotosAndVideos < 1) {
            Toast.makeText(this, "제한된 첨부 개수를 초과하여 추가할 수 없습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        // 1개만 선택 가능한 경우 single mode 로 실행한다.
        if (maxNumPhotosAndVideos < 2) {
            launchPickerSingleMode(forceBrowser, listener);
            return;
        }

        photoPickerListener = listener;

        final Intent intent;

        if (forceBrowser == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType(PHOTO_PICKER_MIME_TYPE);
            // EXTRA_PICK_IMAGES_MAX caps how many items the system photo picker lets the user
            // select.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxNumPhotosAndVideos);
        }
        else {
            // 외부 Browser 실제 저장소 접근 시, 허가인지 검사.
            if (!MomsRuntimePermission.isGrantedOfExternalStorage(this)) {
                // request external storage.
                maxNumPhotosAndVideosAfterPermitted = maxNumPhotosAndVideos;
                requestExternalPermissions(PERMISSION_REQUEST_CODE_LAUNCH_BROWSER_MULTIPLE_MODE);
                return;
            }
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + File.separator);
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType overwrites the data URI given to the constructor, so the intent
            // carries the external storage directory path as its data.
            intent.setDataAndType(uri, PHOTO_PICKER_MIME_TYPE);
            // This key string is the literal value of Intent.EXTRA_ALLOW_MULTIPLE.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.putExtra("multi-pick", true);
        }

        try {
            startForMultipleModeResult.launch(intent);
        }
        catch (ActivityNotFoundException e) {
            String errorMg = e.getLocalizedMessage();
            showDialog(errorMg);
        }
    }

    public void launchCamera(OnActivityPhotoPickerListener listener) {
        photoPickerListener = listener; // 가장 우선으로 초기화한다.

        // Camera, read/write 권한 확인
        if (MomsRuntimePermission.isGrantedOfCamera(this) && MomsRuntimePermission.isGrantedOfExternalStorage(this)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createFile(this, "jpg");
            Uri photoUri = createUri(photoFile, this);
            photoUriForCameraCapture = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startForCameraResult.launch(intent);
            } catch (ActivityNotFoundException e) {
                String errorMg = e.getLocalizedMessage();
                showDialog(errorMg);
            }
        }
        else {
            // request permissions
            requestCameraPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only if at least one result came back and every entry is
        // PERMISSION_GRANTED. An empty array, as happens when the request is cancelled, counts as
        // denied. Example: {GRANTED, DENIED} gives true & true & false = false.
        boolean isGrantedPermission = (grantResults.length > 0) ? true : false;
        for (int grantResult : grantResults)
            isGrantedPermission &= (grantResult == PackageManager.PERMISSION_GRANTED) ? true : false;

        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            if (isGrantedPermission) {
                launchCamera(photoPickerListener);
            }
            else { // permission not grant
                runOnUiThread(() -> Toast.makeText(this, "카메라 접근 권한이 허가되지 않았습니다.", Toast.LENGTH_LONG).show());
            }
        }
        else {
            // Every non-camera code other than the single-browser code relaunches the
            // multiple-selection browser with the saved limit.
            if (isGrantedPermission) {
                if (requestCode == PERMISSION_REQUEST_CODE_LAUNCH_BROWSER_SINGLE_MODE)
                    launchBrowserSingleMode(photoPickerListener);
                else
                    launchBrowserMultipleMode(maxNumPhotosAndVideosAfterPermitted, photoPickerListener);
            }
            else { // permission not grant
                runOnUiThread(() -> Toast.makeText(this, "외장 저장 접근 권한이 허가되지 않았습니다.", Toast.LENGTH_LONG).show());
            }
        }
    }

    public void showSelectPickerMenu(View view) {
        showSelectPickerMenu(view, -1, false);
    }

    public void showSelectPickerMenu(View view, int maxNumPhotosAndVideos) {
        showSelectPickerMenu(view, maxNumPhotosAndVideos, true);
    }

    /**
     * The one-argument overload passes -1 and false, and the limit is only read in multiple mode.
     * Below API 33 the browser item is removed and the photo item opens the browser instead, so
     * the system picker path is used only on 33 and above. All three items pass
     * onLaunchResultPhotoPicker as the listener.
     */
    public void showSelectPickerMenu(View view, int maxNumPhotosAndVideos, boolean isMultipleMode) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
        popupMenu.inflate(R.menu.picker_select);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            popupMenu.getMenu().removeItem(R.id.browser);
        popupMenu.setForceShowIcon(true);
        popupMenu.show();
        // Setting the listener after show() still catches every click, because clicks are
        // delivered later on the main thread.
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.photo) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (isMultipleMode)
                        launchPickerMultipleMode(maxNumPhotosAndVideos, this::onLaunchResultPhotoPicker);
                    else
                        launchPickerSingleMode(this::onLaunchResultPhotoPicker);
                }
                else {
                    if (isMultipleMode)
                        launchBrowserMultipleMode(maxNumPhotosAndVideos, this::onLaunchResultPhotoPicker);
                    else
                        launchBrowserSingleMode(this::onLaunchResultPhotoPicker);
                }
                return true;
            }
            else if (itemId == R.id.browser) {
                if (isMultipleMode)
                    launchBrowserMultipleMode(maxNumPhotosAndVideos, this::onLaunchResultPhotoPicker);
                else
                    launchBrowserSingleMode(this::onLaunchResultPhotoPicker);
                return true;
            }
            else if (itemId == R.id.camera) {
                launchCamera(this::onLaunchResultPhotoPicker);
                return true;
            }
            else {
                return super.onOptionsItemSelected(item);
            }
        });
    }

    /* Private Function */
    private void requestCameraPermissions() {
        // On API 33 and above only CAMERA is requested; below that, the read and write external
        // storage permissions are added to the same request.
        List<String> listPermissions = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listPermissions.addAll(Arrays.asList(Manifest.permission.CAMERA));
        }
        else {
            listPermissions.addAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
        String[] permissions = listPermissions.toArray(new String[0]);
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE_CAMERA);
    }

    private void requestExternalPermissions(int requestCode) {
        // On API 33 and above nothing is requested, so onRequestPermissionsResult is not called
        // for these codes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { // only android 12 or lower..!
            List<String> listPermissions = new ArrayList<>();
            listPermissions.addAll(new ArrayList<>(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
            String[] permissions = listPermissions.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Shows the message in a dialog with one OK button that dismisses it, and also writes it to
     * the debug log.
     */
    private void showDialog(String msg) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    dialog1.dismiss();
                })
                .create()
                .show();
        Log.d(TAG, msg);
    }

    /**
     * Creates an empty file with a random UUID name in the app cache directory; for example, ext
     * "jpg" gives image_picker_temp_<uuid>.jpg. Any exception is printed and null is returned in
     * place of a file.
     */
    public static File createFile(Context context, String ext) {
        File file;
        try {
            String fileName = "image_picker_temp_" + UUID.randomUUID() + "." + ext;
            File directory  = context.getCacheDir();
            file		    = new File(directory, fileName);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * The authority must match a FileProvider declared in the manifest whose paths cover the cache
     * directory; otherwise getUriForFile throws IllegalArgumentException.
     */
    public static Uri createUri(File file, Context context) {
        return FileProvider.getUriForFile(context, "com.torlevex.momsdiary.fileprovider", file);
    }

    static void deleteFile(Uri uri) {
        File fdelete = new File(uri.getPath());
        fdelete.delete();
    }

    // Event Listener On Main Thread
    protected void onLaunchResultPhotoPicker(final ArrayList<Uri> selectedUris) {
    }
}
