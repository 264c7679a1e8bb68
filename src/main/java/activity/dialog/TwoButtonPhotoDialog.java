/*
 * Runs a dialog-styled screen that shows the user's current profile picture and lets them replace
 * it with a picked and cropped image and upload it. onCreate takes the picture URL from the
 * "image_url" extra, or else fetches it on a background thread from the member-info API using the
 * token and id stored in the local user database. Tapping the picture opens the gallery; the
 * chosen image is copied to an intermediate file and sent to a crop screen, whose output reveals
 * the OK button. OK uploads the cropped file on a background thread, then a main-thread Handler
 * sets the result and finishes. The image helper in lib_image is created only in setProfilImage,
 * once a non-empty URL is known.
 */
package activity.dialog;

import activity.utility.common.lib_dir_utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.torlevex.momsdiary.R;

import java.io.File;

import lib.db.db_user;
import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.http.json.lib_http_json_api_get_mem_info;
import lib.http.json.lib_http_json_api_mem_profile_modify;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;
import lib.util.RealPathUtil;

public class TwoButtonPhotoDialog extends AppCompatActivity {
    private Context mContext;
    private lib_get_image lib_image;
    /**
     * Static handle to the running instance; onDestroy clears it only while it still points at
     * this instance.
     */
    public static AppCompatActivity mAct;
    private lib_http_json_api_get_mem_info lib_http_mem_info;
    private ImageView profil_img;
    private Button okBtn, noBtn;
    private TextView blank;
    /**
     * Set from the intent extra, or written by the background thread in init_thread before its
     * Handler message is sent.
     */
    private String image_url;
    /////========================================== 포토 이미지 이벤트
    private int tempRequestCode;
    public Uri imageUri_copy_from_original;
    /**
     * intermediateProvider points at the copy of the picked image; resultProvider is the crop
     * output, assigned before the crop screen returns so the crop callback can read it.
     */
    Uri intermediateProvider, resultProvider;
    /**
     * On a successful crop, shows the cropped bitmap and stores its Uri in the image helper, which
     * is where init_thread_modifyProfile reads the upload path; a cancelled crop leaves the OK
     * button as it was.
     */
    ActivityResultLauncher<Intent> cropActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Bitmap selectedImage = lib_get_image.loadFromUri(TwoButtonPhotoDialog.this, resultProvider);
                    Log.d("cropImage", "width = " + selectedImage.getWidth() + ", height = " + selectedImage.getHeight());
                    Log.d("cropImage", "path = " + resultProvider.getEncodedPath());
                    profil_img.setImageBitmap(selectedImage);
                    // The upload takes its file path from this helper field, not from
                    // resultProvider, so this assignment links cropping to uploading.
                    getLib_image().imageUri_copy_from_original = resultProvider;
                    saveAble(true);
                }
            });

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // mContext is kept for onActivityResult, where it supplies the downloads directory.
        mAct = this;
        mContext = this;
        setContentView(R.layout.common_photodialog_twobutton);
        lib_http_mem_info = new lib_http_json_api_get_mem_info(getApplicationContext());
        profil_img = findViewById(R.id.profil_img);
        okBtn = findViewById(R.id.dialog_one_ok);
        blank = findViewById(R.id.blank);
        noBtn = findViewById(R.id.dialog_one_no);
        profil_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendPICK = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 206 is handled by the case 206 branch in onActivityResult.
                startActivityForResult(sendPICK, 206);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Upload errors are only printed; the dialog stays open if starting the upload throws.
            try { init_thread_modifyProfile(); }
            catch (Exception e) { e.printStackTrace(); }
            catch (Throwable throwable) { throwable.printStackTrace(); } } });
        noBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { setResult(RESULT_CANCELED); finish(); } });
        // All three controls stay unclickable until an image has loaded, and OK stays hidden until
        // a new image is ready to save.
        buttonSetting(false);
        saveAble(false);
        Intent intent = getIntent();
        // Both a missing and an empty "image_url" extra take the else branch and fetch the URL
        // from the server.
        if(!(intent.getStringExtra("image_url") == null) && !(intent.getStringExtra("image_url").equals(""))){
            image_url = intent.getStringExtra("image_url");
            setProfilImage(profil_img, image_url);
        }else{
            try {
                init_thread();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4610 is handled here; other codes only reach the superclass.
        if (requestCode != 4610) return;
        // Starting from length > 0 and AND-ing each result means an empty result array counts as
        // denied, and a single denial among several grants also counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= (result == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            // With permission granted, the image helper's own selection dialog is opened, but only
            // if the helper already exists.
            if (getLib_image() != null) { getLib_image().f_image_select_dialog(""); }
        }
        else {
            runOnUiThread(
                    new Runnable() {
                        public void run() { Toast.makeText(TwoButtonPhotoDialog.this, "필수 권한을 허가하지 않았으므로 프로필 사진 넣기를 종료합니다", Toast.LENGTH_LONG).show(); }
                    }
            );
        }
    }

    public void init_thread() throws Exception, Throwable {
        // The user row is read on the calling thread, before the network thread starts.
        final item_user item_user_info = new db_user(this).f_select_item();
        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread from onCreate, so setProfilImage touches views on the UI thread.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {setProfilImage(profil_img, image_url); }
                catch (Exception e) { e.printStackTrace(); }
                catch (Throwable throwable) { throwable.printStackTrace(); }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The same user id is passed as both the requester and the member to look up.
                try { lib_http_mem_info.post(item_user_info.getToken(), item_user_info.getId(), item_user_info.getId());
                    image_url = lib_http_mem_info.profile_image;
                }
                catch (Exception e) { e.printStackTrace(); }
                catch (Throwable throwable) { throwable.printStackTrace(); }
                // The message is sent even after an exception; image_url then keeps its old value,
                // setProfilImage does nothing for an empty URL, and the buttons stay unclickable.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }
    private void setProfilImage(ImageView imgView, String url) {
        // An empty or null URL skips the loading and leaves lib_image unassigned.
        if (!TextUtils.isEmpty(url)) {
            lib_set load_img = new lib_set();
            // The buttons become clickable only when the loader reports the image has loaded.
            load_img.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() { @Override public void OnImageLoad(int onImageLoad) { buttonSetting(true); } });
            load_img.f_set_img(TwoButtonPhotoDialog.this, url, imgView);
            setLib_image(new lib_get_image(this, imgView, lib_image_get_scale.join));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity re-enables the controls, whatever the request code or result.
        buttonSetting(true);
        switch (requestCode) {
            case lib_get_image.FROM_CAMERA:
            case lib_get_image.FROM_ALBUM:
                if (resultCode == RESULT_OK) {
                    // Kept so the upload result can report it as the "whereActivity" extra; it
                    // stays 0 when the image came through the crop path of case 206.
                    tempRequestCode = requestCode;
                    if (getLib_image() != null) {
                        // The helper decides whether a usable image came back; OK is shown only
                        // when it returns true.
                        if (getLib_image().f_ActivityResult(requestCode, resultCode, data)) { saveAble(true); }
                        else { saveAble(false); }
                    }
                    else { saveAble(false); }
                }
                else { saveAble(false); }
                break;
            case 206:
                if(resultCode == RESULT_OK){
                    String backDir = lib_dir_utils.getDownloadsDirPath(mContext);
                    // The picked image is always copied to the same back_206.jpeg file in the
                    // downloads directory, and the same file is passed to the crop call.
                    String locationUri = backDir + "/back_206.jpeg"; File pictureFile = new File(locationUri);
                    // File.length() returns 0 when the file does not exist yet, so this logs the
                    // size left by an earlier copy, not the new one.
                    Log.w("TAG", "file size : " + pictureFile.length());
                    Uri imageUri = data.getData();
                    // Copies the picked content Uri into pictureFile and returns a Uri for that
                    // copy, which both the bitmap load and the crop request use.
                    intermediateProvider = lib_get_image.saveBitmapFileToIntermediate(this, imageUri, pictureFile);
                    Bitmap selectedImage = lib_get_image.loadFromUri(this, intermediateProvider);
                    Log.d("selectedImage", "width = " + selectedImage.getWidth() + ", height = " + selectedImage.getHeight());
                    Log.d("selectedImage", "path = " + intermediateProvider.getEncodedPath());
                    // Width and height are both lib_get_image.required_size, so a size of 500
                    // would request a 500 by 500 crop; the returned Uri is where the crop callback
                    // later reads the result.
                    resultProvider = lib_get_image.onCropImage(this, cropActivityResultLauncher, intermediateProvider, pictureFile, lib_get_image.required_size, lib_get_image.required_size * 1);
                }break;
        }
    }

    private void buttonSetting(boolean bool) {
        // Uses setClickable instead of setEnabled, so the views keep their normal look while taps
        // are ignored.
        profil_img.setClickable(bool);
        okBtn.setClickable(bool);
        noBtn.setClickable(bool);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    @Override
    public void finish() {
        super.finish(); }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's static reference from being cleared by an
        // older instance being destroyed.
        if (mAct == this) { mAct = null; }
        super.onDestroy();
    }

    public lib_get_image getLib_image() { return lib_image; }
    public void setLib_image(lib_get_image lib_image) { this.lib_image = lib_image;
        // The helper reports a depth through this listener: any non-zero value locks the controls,
        // and zero unlocks them.
        lib_image.setOnDepthListener(new lib_get_image.OnDepthListener() { @Override public void onDepth(int size) { if(size != 0) { buttonSetting(false); }else{ buttonSetting(true); } } }); }
    private void saveAble(boolean bool) {
        // OK and the blank spacer are shown or hidden together, while the cancel button stays
        // visible in both states.
        okBtn.setVisibility((bool) ? View.VISIBLE : View.GONE);
        blank.setVisibility((bool) ? View.VISIBLE : View.GONE);
        noBtn.setVisibility((View.VISIBLE));
    }
    // 프로필 사진 변경 요청
    private void init_thread_modifyProfile() throws Exception, Throwable {
        // The progress dialog is created on the main thread and dismissed in the Handler after the
        // upload thread finishes.
        ProgressDialog progressDialog = new lib_loading().f_init(this);
        final lib_http_json_api_mem_profile_modify lib_http = new lib_http_json_api_mem_profile_modify(getApplicationContext());
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
                try {
                    Intent intent = new Intent(); intent.putExtra("whereActivity", tempRequestCode);
                    // Response code "100" maps to result code 4352 and anything else to
                    // RESULT_CANCELED; either way the activity finishes, with tempRequestCode
                    // passed back as "whereActivity".
                    int resultCode = lib_http.response.equals("100") ? 4352 : RESULT_CANCELED;
                    setResult(resultCode, intent);
                    finish();
                }
                catch (Exception e) { e.printStackTrace(); }
                catch (Throwable throwable) { throwable.printStackTrace(); }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final db_user db_user_info = new db_user(TwoButtonPhotoDialog.this);
                // The user row is read on the worker thread, unlike in init_thread.
                final item_user item_user_info = db_user_info.f_select_item();
                // Resolves the cropped image's Uri to a file path for the upload, so a crop or
                // album result must have been stored in the helper before OK is pressed.
                lib_http.post(item_user_info.getToken(), item_user_info.getId(), RealPathUtil.getRealPath(getApplicationContext(), getLib_image().imageUri_copy_from_original));
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start(); }
}
