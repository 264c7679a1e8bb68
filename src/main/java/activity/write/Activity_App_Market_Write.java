/*
 * Runs a write-or-edit screen for a marketplace listing. It reads its settings and pick lists from
 * a JSON string in the launching intent, fills the form, lets the user choose field values from
 * list dialogs and attach images against a limit of five, then posts everything to the server on a
 * background thread. The mode value picks the path: write mode can save and reload one local draft
 * through two database helpers, while modify mode first fetches the existing listing and hides
 * draft saving. Dialogs, draft restore, the modify fetch and the upload all read and overwrite the
 * same String fields and the arItem attachment list. On success the activity returns its own
 * intent with result extras and closes.
 */
package activity.write;

import activity.base.ActivityPhotoPicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import lib.db.db_app_market_write;
import lib.db.db_app_market_write_comment;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image_suda;
import lib.etc.image.lib_get_rotate;
import lib.etc.image.lib_imagePath;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_app_market_write;
import lib.http.json.lib_http_json_api_get_app_market_write_info;
import lib.item.item_key_value;
import lib.item.item_suda_comment;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;
import lib.util.RealPathUtil;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.ui.LargeImageActivity;
import net.fendanex.imagepicker.util.Picker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Images arrive by two routes. The ActivityPhotoPicker base hands chosen URIs to
 * onLaunchResultPhotoPicker, which processes them through lib_image and its callback. The Picker
 * library calls onPickedSuccessfully or onCancel through the PickListener interface. Both routes
 * append to arItem and then redraw the image strip with insertImageview.
 */
public class Activity_App_Market_Write extends ActivityPhotoPicker implements Picker.PickListener {

    public static final String TAG = "Activity_App_Market_Write";

    /**
     * Each pick list has two parts parsed from the intent JSON: an _arr list of key/label pairs
     * read from a JSON object, and a _key list of keys read from a JSON array. Both parts go to
     * lib_market_write_item to build a dialog's labels and the matching keys. The chosen key is
     * stored in kind1, kind2 or p_type.
     */
    private ArrayList<item_key_value> arItem_kind1_arr = new ArrayList<>();
    private ArrayList<String> arItem_kind1_key = new ArrayList<>();
    private ArrayList<item_key_value> arItem_kind2_arr = new ArrayList<>();
    private ArrayList<String> arItem_kind2_key = new ArrayList<>();
    private ArrayList<item_key_value> arItem_p_type_arr = new ArrayList<>();
    private ArrayList<String> arItem_p_type_key = new ArrayList<>();

    /**
     * The delivery-type list pair; a choice from its dialog is stored in deli_type.
     */
    private ArrayList<item_key_value> arItem_deli_type_arr = new ArrayList<>();
    private ArrayList<String> arItem_deli_type_key = new ArrayList<>();

    /**
     * The delivery-price list pair; a choice from its dialog is stored in deli_price.
     */
    private ArrayList<item_key_value> arItem_deli_price_arr = new ArrayList<>();
    private ArrayList<String> arItem_deli_price_key = new ArrayList<>();

    /**
     * Set in onCreate before init runs, because every helper and anonymous listener uses it as the
     * Context and as the view lookup root.
     */
    private Activity mSelf = null;

    /**
     * These are assigned only in init_edittext. onBackPressed, f_provisave, f_complete and
     * init_thread_reg all read them, so each of those depends on init_header having run first.
     */
    private EditText edittext_p_name = null;
    private EditText edittext_price = null;
    private EditText edittext_comment = null;

    private ArrayList<item_suda_comment> arItem = new ArrayList<>();
    /**
     * Becomes true only when f_set_save_tmp loads a draft. f_complete then wipes both draft tables
     * once validation passes, so a submitted draft is not offered again.
     */
    private boolean flag_save_tmp = false;

    private lib_get_image_suda lib_image = null;
    /**
     * Holds the original path of the image being handed to lib_image. onLaunchResultPhotoPicker
     * sets it before each hand-off, and the callback stores it as the attachment's absolutePath.
     */
    private String mOriginalPathForCamera = null;

    /**
     * Each of these starts as "" and is filled by parseJsonData. f_set_save_tmp,
     * init_thread_modify and the selection dialogs may overwrite them, and f_complete and
     * init_thread_reg read them. For the selectable fields, an empty string is what f_complete
     * treats as not chosen yet.
     */
    private String action = "";
    private String return_type = "";
    private String return_url = "";
    private String callbackfunc = "";
    private String mode = "";
    private String my_id = "";
    private String token = "";
    private String no = "";
    private String safe = "";
    private String p_name = "";
    private String comment = "";
    private String count = "";
    private String price = "";
    private String deli_type = "";
    private String deli_price = "";
    private String kind1 = "";
    private String kind2 = "";
    private String p_type = "";
    /**
     * Set only from the intent JSON. f_provisave does not save it, so after a draft is restored it
     * keeps the value from the current launch.
     */
    private String region_code = "";

    /**
     * Receives results from lib_image and reacts only to the act value "img_reload". It takes the
     * processed copy's path from lib_image.imageUri_copy_from_original, adds it as an image
     * attachment and redraws the strip. Any exception is printed and dropped, so a failed reload
     * adds nothing.
     */
    private Callback_Method callback = new Callback_Method() {
        public void messageReceived(Message msg) {
            try {
                String act = msg.getData().getString("act");

                if (act != null && act.equals("img_reload")) {
                    String path = lib_image.imageUri_copy_from_original.getPath();
                    // When no original path was recorded, the copy's own path also serves as
                    // absolutePath. The large-image view then opens the copy.
                    if (mOriginalPathForCamera == null) {
                        mOriginalPathForCamera = path;
                    }
                    item_suda_comment item = new item_suda_comment("img", path, mOriginalPathForCamera);
                    arItem.add(item);
                    insertImageview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loaded from db_user in getUserInfo. It supplies my_id and token whenever the intent JSON
     * lacks them.
     */
    private item_user item_user_info = null;
    /**
     * The raw JSON string from the intent extra "data". It is the only input parseJsonData reads.
     */
    private String data = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android requires requestWindowFeature to be called before setContentView. Any
            // exception during setup is only printed, and the activity stays open with whatever
            // part of the screen got built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_appmarket_write);
            mSelf = this;

            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Drafts exist only for write mode, so an edit screen closes without any prompt.
            if (mode.equals("modify")) {
                finish();
            } else {

                // These locals shadow the fields on purpose: what matters here is the text the
                // user typed now, not the values loaded at start.
                String p_name = edittext_p_name.getText().toString();
                String price = edittext_price.getText().toString();
                String comment = edittext_comment.getText().toString();

                // The screen is treated as untouched when all three text fields are empty and no
                // image is attached. In that case it closes without asking.
                if (p_name.equals("") && price.equals("") && comment.equals("") && arItem.isEmpty()) {
                    finish();
                } else {
                    // The positive button leaves without saving. The neutral button saves the
                    // draft and then leaves. The negative button only dismisses the dialog and
                    // stays. If saving throws, the exception is printed and the screen stays open.
                    new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setTitle("임시저장").setMessage("작성하시던 글이 남아있습니다.\n임시저장하고 나가시겠습니까?").setPositiveButton("나가기", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).setNeutralButton("임시저장", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                f_provisave();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            }
        } catch (Exception e) {
            // Any failure here closes the screen, for example a null edit field when init failed
            // before init_edittext ran.
            finish();
        }
    }

    @Deprecated
    private String f_get_image(String _id) throws Exception {

        String img_path = "";

        // 선택된 사진의 정보를 얻는다.
        Cursor c = mSelf.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=" + _id, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            // 사진 정보에서 사진경로를 얻는다.
            String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

            Uri uri = Uri.fromFile(new File(path));

            HashMap<String, Integer> resultMap = lib_image_get_scale.f_get_scale(mSelf, uri, lib_image_get_scale.suda);

            int degrees = lib_get_rotate.f_get_rotate(Uri.parse(path));
            AssetFileDescriptor fd = mSelf.getContentResolver().openAssetFileDescriptor(uri, "r");

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = resultMap.get("scale");

            // Decoding at the sampled size first keeps memory low. The result is then scaled to
            // the exact width and height taken from the scale map.
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options), resultMap.get("width"), resultMap.get("height"), true);

            if (degrees > 0) {
                // 회전 시킨다
                Matrix m = new Matrix();
                m.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }

            // 저장 처리
            String filePath = createSaveCropFile().getPath();
            File file = new File(filePath);
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            bitmap.recycle();

            img_path = file.getPath();
        }

        return img_path;
    }

    /**
     * Makes a resized, upright JPEG copy of a local image and returns the copy's path, or "" on
     * any failure. For example, a map of scale 2, width 800 and height 600 decodes at half
     * resolution, stretches to 800x600 and, if lib_get_rotate reports 90, turns it into 600x800
     * before saving at quality 80. onPickedSuccessfully skips any image that comes back as "".
     */
    private String new_f_get_image(String path) throws Exception {

        String img_path = "";
        try {


            Uri uri = Uri.fromFile(new File(path));

            // The suda preset from lib_image_get_scale decides the sample factor and the target
            // size stored under the keys scale, width and height.
            HashMap<String, Integer> resultMap = lib_image_get_scale.f_get_scale(mSelf, uri, lib_image_get_scale.suda);

            int degrees = lib_get_rotate.f_get_rotate(Uri.parse(path));
            AssetFileDescriptor fd = mSelf.getContentResolver().openAssetFileDescriptor(uri, "r");

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = resultMap.get("scale");

            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options), resultMap.get("width"), resultMap.get("height"), true);

            // Only a positive rotation builds a rotated bitmap; 0 or a negative value keeps the
            // scaled one as it is.
            if (degrees > 0) {
                // 회전 시킨다
                Matrix m = new Matrix();
                m.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }

            // 저장 처리
            String filePath = createSaveCropFile().getPath();
            File file = new File(filePath);
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            // The pixels are already written by compress, so the bitmap can be freed before the
            // streams close.
            bitmap.recycle();
            os.close();
            fd.close();

            img_path = file.getPath();
        } catch (Exception e) {
            // 실패 시 빈 경로를 돌려준다
            img_path = "";
        }
        return img_path;
    }

    /**
     * Builds a new file URI in the app's write-image directory. The name is a random number from 0
     * to 99 followed by the current millisecond count and .jpg, so 7 and 1234567 give
     * 71234567.jpg.
     */
    private Uri createSaveCropFile() throws Exception {
        String fileName = String.valueOf(new Random().nextInt(100)) + String.valueOf(System.currentTimeMillis()) + ".jpg";


        lib_imagePath lib_imagePath = new lib_imagePath();
        return Uri.fromFile(new File(lib_imagePath.f_get_imagepath_appwrite(mSelf), fileName));
    }

    /**
     * The order matters. User info comes before parsing because my_id and token fall back to it.
     * Parsing comes before the buttons and header because they read mode and the initial values.
     * init_header creates the edit fields that the draft prompt, back handling and upload read.
     * Modes other than write and modify skip both branches.
     */
    private void init() throws Exception {

        getUserInfo();

        getIntentData();

        parseJsonData(data);

        btn_cancle();

        btn_provisave();

        btn_complete();

        btn_photo();

        init_header();

        init_listview();

        if (mode.equals("write")) {

            // With an empty arItem this adds no views. The draft check then offers to restore the
            // single saved draft.
            insertImageview();

            f_check_save_tmp();

        } else if (mode.equals("modify")) {

            // The fetch runs on a worker thread and rebuilds the form once it finishes. The title
            // change right after does not wait for it.
            init_thread_modify();

            init_title();

        }

        // Created last, but the callback and onLaunchResultPhotoPicker dereference it, so image
        // results can only be handled once init has got this far.
        lib_image = new lib_get_image_suda(mSelf, lib_image_get_scale.suda);
    }

    private void getUserInfo() throws Exception {
        // 사용자 정보 얻기
        item_user_info = new db_user(mSelf).f_select_item();
    }

    private void getIntentData() throws Exception {
        data = getIntent().getStringExtra("data");
    }

    private void parseJsonData(String data) throws Exception {

        // Each scalar is copied only when its key is present and not JSON null; otherwise the
        // field keeps "". For example, {"mode":"write"} alone leaves mode "write", takes my_id and
        // token from the stored user, and sets p_type to "1".
        JSONObject jObj = new JSONObject(data);

        if (!jObj.isNull("action")) {
            action = jObj.getString("action");
        }
        if (!jObj.isNull("return_type")) {
            return_type = jObj.getString("return_type");
        }
        if (!jObj.isNull("return_url")) {
            return_url = jObj.getString("return_url");
        }
        if (!jObj.isNull("callbackfunc")) {
            callbackfunc = jObj.getString("callbackfunc");
        }
        if (!jObj.isNull("mode")) {
            mode = jObj.getString("mode");
        }
        // A missing or null my_id or token falls back to the logged-in user record, which must not
        // be null in that case.
        if (!jObj.isNull("my_id")) {
            my_id = jObj.getString("my_id");
        } else {
            my_id = item_user_info.getId();
        }
        if (!jObj.isNull("token")) {
            token = jObj.getString("token");
        } else {
            token = item_user_info.getToken();
        }
        if (!jObj.isNull("p_type")) {
            p_type = jObj.getString("p_type");
        }
        // p_type defaults to "1" when it is missing or empty, so the p_type check in f_complete
        // passes for a fresh post.
        if (p_type.equals("")) {
            p_type = "1";
        }
        if (!jObj.isNull("safe")) {
            safe = jObj.getString("safe");
        }
        if (!jObj.isNull("no")) {
            no = jObj.getString("no");
        }
        if (!jObj.isNull("p_name")) {
            p_name = jObj.getString("p_name");
        }
        if (!jObj.isNull("comment")) {
            comment = jObj.getString("comment");
        }
        if (!jObj.isNull("count")) {
            count = jObj.getString("count");
        }
        if (!jObj.isNull("price")) {
            price = jObj.getString("price");
        }
        if (!jObj.isNull("kind1")) {
            kind1 = jObj.getString("kind1");
        }
        if (!jObj.isNull("kind2")) {
            kind2 = jObj.getString("kind2");
        }
        if (!jObj.isNull("region_code")) {
            region_code = jObj.getString("region_code");
        }

        // start json array
        if (!jObj.isNull("kind1_arr")) {
            // Entries whose value is JSON null are skipped. These lists only ever append, so
            // parseJsonData must run once per activity, as init does, or the entries would repeat.
            JSONObject jObjarr = jObj.getJSONObject("kind1_arr");
            Iterator it = jObjarr.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!jObjarr.isNull(key)) {
                    String value = jObjarr.getString(key);
                    arItem_kind1_arr.add(new item_key_value(key, value));
                }
            }
        }
        if (!jObj.isNull("kind1_key")) {
            // The key arrays are copied in array order, one string per element.
            JSONArray jArr = jObj.getJSONArray("kind1_key");
            for (int i = 0; i < jArr.length(); i++) {
                String value = jArr.getString(i);
                arItem_kind1_key.add(value);
            }
        }
        if (!jObj.isNull("kind2_arr")) {
            JSONObject jObjarr = jObj.getJSONObject("kind2_arr");
            Iterator it = jObjarr.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!jObjarr.isNull(key)) {
                    String value = jObjarr.getString(key);
                    arItem_kind2_arr.add(new item_key_value(key, value));
                }
            }
        }

        if (!jObj.isNull("kind2_key")) {
            JSONArray jArr = jObj.getJSONArray("kind2_key");
            for (int i = 0; i < jArr.length(); i++) {
                String value = jArr.getString(i);
                arItem_kind2_key.add(value);
            }
        }
        if (!jObj.isNull("p_type_arr")) {
            JSONObject jObjarr = jObj.getJSONObject("p_type_arr");
            Iterator it = jObjarr.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!jObjarr.isNull(key)) {
                    String value = jObjarr.getString(key);
                    arItem_p_type_arr.add(new item_key_value(key, value));
                }
            }
        }
        if (!jObj.isNull("p_type_key")) {
            JSONArray jArr = jObj.getJSONArray("p_type_key");
            for (int i = 0; i < jArr.length(); i++) {
                String value = jArr.getString(i);
                arItem_p_type_key.add(value);
            }
        }
        if (!jObj.isNull("deli_type_arr")) {
            JSONObject jObjarr = jObj.getJSONObject("deli_type_arr");
            Iterator it = jObjarr.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!jObjarr.isNull(key)) {
                    String value = jObjarr.getString(key);
                    arItem_deli_type_arr.add(new item_key_value(key, value));
                }
            }
        }
        if (!jObj.isNull("deli_type_key")) {
            JSONArray jArr = jObj.getJSONArray("deli_type_key");
            for (int i = 0; i < jArr.length(); i++) {
                String value = jArr.getString(i);
                arItem_deli_type_key.add(value);
            }
        }
        if (!jObj.isNull("deli_price_arr")) {
            JSONObject jObjarr = jObj.getJSONObject("deli_price_arr");
            Iterator it = jObjarr.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!jObjarr.isNull(key)) {
                    String value = jObjarr.getString(key);
                    arItem_deli_price_arr.add(new item_key_value(key, value));
                }
            }
        }
        if (!jObj.isNull("deli_price_key")) {
            JSONArray jArr = jObj.getJSONArray("deli_price_key");
            for (int i = 0; i < jArr.length(); i++) {
                String value = jArr.getString(i);
                arItem_deli_price_key.add(value);
            }
        }
        // end json array
    }

    /**
     * Renames the header only in modify mode; write mode keeps the layout's title.
     */
    private void init_title() throws Exception {
        if (mode.equals("modify")) {
            TextView textview_navi = findViewById(R.id.textview_navi);
            textview_navi.setText("열린장터 수정");
            textview_navi.setSelected(true);
        }
    }

    /**
     * Cancel goes through onBackPressed, so it shows the same draft prompt as the system back
     * button.
     */
    private void btn_cancle() throws Exception {

        // 취소 클릭 시
        ((ImageButton) mSelf.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Saves the draft and then shows a confirmation whose OK button closes the screen. If saving
     * throws, the exception is only printed and no confirmation appears.
     */
    private void btn_provisave() throws Exception {

        // 임시저장 클릭 시
        ImageButton btn_provisave = mSelf.findViewById(R.id.btn_provisave);
        btn_provisave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    f_provisave();

                    new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setTitle("임시 저장").setMessage("임시 저장 하였습니다.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();

                        }
                    }).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // INVISIBLE hides the button but keeps its space in modify mode. Other modes leave the
        // layout's default visibility.
        if (mode.equals("write")) {
            btn_provisave.setVisibility(View.VISIBLE);
        } else if (mode.equals("modify")) {
            btn_provisave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dropping and recreating both tables means only the latest draft survives, so there is at
     * most the one row that f_check_save_tmp looks for. Text comes from the edit fields and
     * choices from the current fields. region_code and the pick lists are not stored.
     */
    private void f_provisave() throws Exception {

        String p_name = edittext_p_name.getText().toString();
        String price = edittext_price.getText().toString();
        String comment = edittext_comment.getText().toString();

        // 기존의 데이터 삭제
        new db_app_market_write(mSelf).f_drop_table();
        // 테이블 생성
        new db_app_market_write(mSelf).f_create_table();
        // 데이터 추가
        new db_app_market_write(mSelf).f_insert(action, return_type, return_url, callbackfunc, mode, my_id, token, no, safe, p_name, comment, count, price, deli_type, deli_price, kind1, kind2, p_type);

        // 댓글 저장
        // 기존의 데이터 삭제
        new db_app_market_write_comment(mSelf).f_drop_table();
        // 테이블 생성
        new db_app_market_write_comment(mSelf).f_create_table();
        // 데이터 추가
        for (item_suda_comment itemSudaComment : arItem) {
            new db_app_market_write_comment(mSelf).f_insert(itemSudaComment.type, itemSudaComment.value, itemSudaComment.absolutePath);
        }
    }

    private void f_check_save_tmp() throws Exception {
        // The prompt appears only when the draft table holds exactly one row. Any other count,
        // including 0, does nothing.
        int tmp_Cnt = new db_app_market_write(mSelf).f_check_count();
        if (tmp_Cnt == 1) {
            new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setTitle("불러 오기").setMessage("임시저장된 내용이 있습니다. 불러오시겠습니까?").setPositiveButton("불러오기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        f_set_save_tmp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("취소", null).setNeutralButton("삭제하기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    new db_app_market_write(mSelf).f_drop_table();
                    new db_app_market_write(mSelf).f_create_table();

                    new db_app_market_write_comment(mSelf).f_drop_table();
                    new db_app_market_write_comment(mSelf).f_create_table();
                }
            }).show();
        }
    }

    /**
     * Copies every saved value back into the fields, mode included, then replaces arItem with the
     * saved attachments. region_code is not in the draft and keeps its current value. The form is
     * then rebuilt from the restored values, which overwrites whatever was typed before the
     * restore.
     */
    private void f_set_save_tmp() throws Exception {

        flag_save_tmp = true;

        HashMap<String, String> item = new db_app_market_write(mSelf).f_select_item();

        action = item.get("action");
        return_type = item.get("return_type");
        return_url = item.get("return_url");
        callbackfunc = item.get("callbackfunc");

        mode = item.get("mode");
        my_id = item.get("my_id");
        token = item.get("token");

        no = item.get("no");
        safe = item.get("safe");
        p_name = item.get("p_name");
        comment = item.get("comment");
        count = item.get("count");
        price = item.get("price");
        deli_type = item.get("deli_type");
        deli_price = item.get("deli_price");
        kind1 = item.get("kind1");
        kind2 = item.get("kind2");
        p_type = item.get("p_type");

        arItem = new db_app_market_write_comment(mSelf).f_select_item();
        // Adds a view for each restored attachment whose value is not already a tag in the strip.
        insertImageview();

        init_edittext();
        textview_kind1();
        textview_kind2();
        textview_p_type();
        textview_count();
        textview_deli_type();
        textview_deli_price();
    }

    private void btn_complete() throws Exception {

        // 완료 클릭 시
        ((ImageButton) mSelf.findViewById(R.id.btn_complete)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    f_complete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_photo() throws Exception {

        // 사진선택
        ((ImageButton) mSelf.findViewById(R.id.btn_diarywriter_simplephotoviewer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The remaining allowance is 5 minus the number attached. With 2 attachments it is
                // 3; with 5 it is 0.
                int maxEntriesCount = 5 - arItem.size();

                showSelectPickerMenu(findViewById(R.id.popup_point), maxEntriesCount);
            }
        });


        // 선택개수 클릭
        ((TextView) mSelf.findViewById(R.id.textview_selected_cnt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int maxEntriesCount = 5 - arItem.size();
                showSelectPickerMenu(findViewById(R.id.popup_point), maxEntriesCount);
            }
        });

    }

    @Override
    protected void onLaunchResultPhotoPicker(ArrayList<Uri> mSelectPhotoList) {
        // 최대 5장까지 첨부
        int maxEntriesCount = 5 - arItem.size();
        int cnt = 0;

        for (Uri uri : mSelectPhotoList) {
            cnt++;
            if (maxEntriesCount - cnt < 0) {
                // 첨부 가능한 개수 초과시 알림

                Toast.makeText(this, "제한된 첨부 개수를 초과하여 첨부 가능한 개수만큼만 추가하였습니다.", Toast.LENGTH_LONG).show();
                return;
            }

            // Turns the content URI into a file path. The path is recorded as the original just
            // before lib_image.f_ActivityResult, so the callback can store it as absolutePath.
            String pathFile = RealPathUtil.getRealPath(this, uri);

            File file = new File(pathFile);

            mOriginalPathForCamera = file.getPath();
            lib_image.f_ActivityResult(Uri.fromFile(file), callback);
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first one that is empty. Name, price
     * and comment come from the edit fields; the rest come from the selected fields. Only when
     * every check passes does it start the upload.
     */
    private void f_complete() throws Exception {

        String p_name = edittext_p_name.getText().toString();
        String price = edittext_price.getText().toString();
        String comment = edittext_comment.getText().toString();

        if (p_name.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "물품명을 입력해주세요.");
        } else if (price.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "희망가격을 입력해주세요.");
        } else if (comment.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "내용을 입력해주세요.");
        } else if (kind1.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "거래방식을 선택해주세요.");
        } else if (kind2.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "분류를 선택해주세요.");
        } else if (p_type.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "제퓸형태를 선택해주세요.");
        } else if (count.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "수량을 선택해주세요.");
        } else if (deli_type.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "배송형태를 선택해주세요.");
        } else if (deli_price.length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "배송비부담을 선택해주세요.");
        } else {
            // Only a draft that was actually loaded gets wiped. A draft saved in this session
            // without loading it stays in the tables.
            if (flag_save_tmp) {
                new db_app_market_write(mSelf).f_drop_table();
                new db_app_market_write(mSelf).f_create_table();

                new db_app_market_write_comment(mSelf).f_drop_table();
                new db_app_market_write_comment(mSelf).f_create_table();
            }

            // 서버 작업
            init_thread_reg();

            ((ImageButton) mSelf.findViewById(R.id.btn_complete)).setEnabled(false);
        }

    }

    /**
     * Builds every form field from the current values. Draft restore and the modify fetch call the
     * same per-field methods again to refresh the screen.
     */
    private void init_header() throws Exception {

        init_edittext();

        // 거래방식
        textview_kind1();

        // 분류
        textview_kind2();

        // 제퓸형태
        textview_p_type();

        // 수량
        textview_count();

        // 배송형태
        textview_deli_type();

        // 배송비부담
        textview_deli_price();

    }

    /**
     * Looks up the views on each call and sets their text from the fields. Calling it again
     * therefore replaces whatever the user typed. The focus listener only writes a log line.
     */
    private void init_edittext() throws Exception {

        // 물품명
        edittext_p_name = findViewById(R.id.edittext_p_name);
        edittext_p_name.setText(p_name);

        // 희망가격
        edittext_price = findViewById(R.id.edittext_price);
        edittext_price.setText(price);

        // 내용
        edittext_comment = findViewById(R.id.edittext_comment);
        edittext_comment.setText(comment);

        edittext_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "focused edittext of comment: " + hasFocus);
            }
        });
    }

    /**
     * Shows the label for the current kind1 key, using f_get_arr_value. The label and its arrow
     * open the same list dialog. The selection listener calls this method again to refresh the
     * label, and setOnClickListener replaces the earlier listeners, so repeated calls do not stack
     * handlers.
     */
    private void textview_kind1() throws Exception {

        // 거래방식
        TextView textview_kind1 = (TextView) findViewById(R.id.textview_kind1);

        textview_kind1.setText(new lib_market_write_item().f_get_arr_value(arItem_kind1_arr, kind1));

        textview_kind1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_kind1 = new lib_market_write_item().f_get_str_list_value(arItem_kind1_arr, arItem_kind1_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_kind1, mClickEdit_kind1).show();
            }
        });

        ImageView imageview_arrow_kind1 = findViewById(R.id.imageview_arrow_kind1);
        imageview_arrow_kind1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_kind1 = new lib_market_write_item().f_get_str_list_value(arItem_kind1_arr, arItem_kind1_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_kind1, mClickEdit_kind1).show();
            }
        });
    }

    /**
     * Works the same way as textview_kind1, over the kind2 lists and the kind2 field.
     */
    private void textview_kind2() throws Exception {

        // 분류
        TextView textview_kind2 = (TextView) findViewById(R.id.textview_kind2);

        textview_kind2.setText(new lib_market_write_item().f_get_arr_value(arItem_kind2_arr, kind2));

        textview_kind2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_kind2 = new lib_market_write_item().f_get_str_list_value(arItem_kind2_arr, arItem_kind2_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_kind2, mClickEdit_kind2).show();

            }
        });

        ImageView imageview_arrow_kind2 = findViewById(R.id.imageview_arrow_kind2);
        imageview_arrow_kind2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_kind2 = new lib_market_write_item().f_get_str_list_value(arItem_kind2_arr, arItem_kind2_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_kind2, mClickEdit_kind2).show();

            }
        });

    }

    /**
     * Works the same way as textview_kind1, over the p_type lists and the p_type field.
     */
    private void textview_p_type() throws Exception {

        // 제퓸형태
        TextView textview_p_type = (TextView) findViewById(R.id.textview_p_type);

        textview_p_type.setText(new lib_market_write_item().f_get_arr_value(arItem_p_type_arr, p_type));

        textview_p_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_p_type = new lib_market_write_item().f_get_str_list_value(arItem_p_type_arr, arItem_p_type_key);

                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_p_type, mClickEdit_p_type).show();
            }
        });

        ImageView imageview_arrow_p_type = findViewById(R.id.imageview_arrow_p_type);
        imageview_arrow_p_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_p_type = new lib_market_write_item().f_get_str_list_value(arItem_p_type_arr, arItem_p_type_key);

                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_p_type, mClickEdit_p_type).show();
            }
        });

    }

    /**
     * count is shown as stored, with no label lookup, because its dialog list comes from
     * f_get_str_list_count and has no key mapping. The whole row is the click target. An info text
     * appears only in modify mode; otherwise it is hidden and the count is left-aligned.
     */
    private void textview_count() throws Exception {

        // 수량
        TextView textView_count = (TextView) findViewById(R.id.textview_count);

        textView_count.setText(count);

        LinearLayout layout_count = findViewById(R.id.layout_count);
        layout_count.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_count = new lib_market_write_item().f_get_str_list_count();
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_count, mClickEdit_count).show();
            }
        });

        TextView textview_count_info = (TextView) findViewById(R.id.textview_count_info);
        if (mode.equals("modify")) {
            textview_count_info.setVisibility(View.VISIBLE);
        } else {
            textview_count_info.setVisibility(View.GONE);
            textView_count.setGravity(Gravity.LEFT);
        }

    }

    /**
     * Works the same way as textview_kind1, over the delivery-type lists and the deli_type field.
     */
    private void textview_deli_type() throws Exception {

        // 배송형태
        TextView textview_deli_type = (TextView) findViewById(R.id.textview_deli_type);

        textview_deli_type.setText(new lib_market_write_item().f_get_arr_value(arItem_deli_type_arr, deli_type));

        textview_deli_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_deli_type = new lib_market_write_item().f_get_str_list_value(arItem_deli_type_arr, arItem_deli_type_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_deli_type, mClickEdit_deli_type).show();
            }
        });

        ImageView imageview_arrow_deli_type = findViewById(R.id.imageview_arrow_deli_type);
        imageview_arrow_deli_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_deli_type = new lib_market_write_item().f_get_str_list_value(arItem_deli_type_arr, arItem_deli_type_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_deli_type, mClickEdit_deli_type).show();
            }
        });

    }

    /**
     * Works the same way as textview_kind1, over the delivery-price lists and the deli_price
     * field.
     */
    private void textview_deli_price() throws Exception {

        // 배송비부담
        TextView textview_deli_price = (TextView) findViewById(R.id.textview_deli_price);

        textview_deli_price.setText(new lib_market_write_item().f_get_arr_value(arItem_deli_price_arr, deli_price));

        textview_deli_price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_deli_price = new lib_market_write_item().f_get_str_list_value(arItem_deli_price_arr, arItem_deli_price_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_deli_price, mClickEdit_deli_price).show();

            }
        });

        ImageView imageview_arrow_deli_price = findViewById(R.id.imageview_arrow_deli_price);
        imageview_arrow_deli_price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] cItems_deli_price = new lib_market_write_item().f_get_str_list_value(arItem_deli_price_arr, arItem_deli_price_key);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(cItems_deli_price, mClickEdit_deli_price).show();

            }
        });

    }

    /**
     * The tapped row's position is used directly as an index into the key array built from the
     * same two lists. This relies on f_get_str_list_value and f_get_str_list_key listing entries
     * in the same order. Tapping the third row stores cItems_kind1_key[2] and redraws the label.
     */
    DialogInterface.OnClickListener mClickEdit_kind1 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_kind1_key = new lib_market_write_item().f_get_str_list_key(arItem_kind1_arr, arItem_kind1_key);

            kind1 = cItems_kind1_key[item];

            try {
                textview_kind1();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * Same index mapping as mClickEdit_kind1, applied to kind2.
     */
    DialogInterface.OnClickListener mClickEdit_kind2 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_kind2_key = new lib_market_write_item().f_get_str_list_key(arItem_kind2_arr, arItem_kind2_key);

            kind2 = cItems_kind2_key[item];

            try {
                textview_kind2();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * Same index mapping as mClickEdit_kind1, applied to p_type.
     */
    DialogInterface.OnClickListener mClickEdit_p_type = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_p_type_key = new lib_market_write_item().f_get_str_list_key(arItem_p_type_arr, arItem_p_type_key);

            p_type = cItems_p_type_key[item];

            try {
                textview_p_type();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * The count list has no separate keys, so the tapped label itself becomes the stored count.
     */
    DialogInterface.OnClickListener mClickEdit_count = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_count = new lib_market_write_item().f_get_str_list_count();

            count = cItems_count[item];

            try {
                textview_count();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * Same index mapping as mClickEdit_kind1, applied to deli_type.
     */
    DialogInterface.OnClickListener mClickEdit_deli_type = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_deli_type_key = new lib_market_write_item().f_get_str_list_key(arItem_deli_type_arr, arItem_deli_type_key);

            deli_type = cItems_deli_type_key[item];

            try {
                textview_deli_type();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * Same index mapping as mClickEdit_kind1, applied to deli_price.
     */
    DialogInterface.OnClickListener mClickEdit_deli_price = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {

            String[] cItems_deli_price_key = new lib_market_write_item().f_get_str_list_key(arItem_deli_price_arr, arItem_deli_price_key);

            deli_price = cItems_deli_price_key[item];

            try {
                textview_deli_price();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    /**
     * Shows a progress dialog and posts the listing on a worker thread. The handler then reads
     * lib_http.response, reason and no on the main thread. The text is read from the edit fields
     * before the thread starts, because Android views may be touched only from the UI thread.
     */
    private void init_thread_reg() throws Exception {

        final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);

        final lib_http_json_api_app_market_write lib_http = new lib_http_json_api_app_market_write(mSelf.getApplicationContext());

        final String p_name = edittext_p_name.getText().toString();
        final String price = edittext_price.getText().toString();
        final String comment = edittext_comment.getText().toString();

        // A Handler made without a Looper binds to the thread that creates it, here the main
        // thread, so handleMessage can safely update views.
        final Handler mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only the response code "100" counts as success. Any other value shows the
                // server's reason and keeps the screen open with the button enabled for a retry.
                if (lib_http.response.equals("100")) {
                    // The activity's own intent is reused as the result. The caller gets the
                    // context values back plus the server's post number from lib_http.no.
                    Intent in = getIntent();
                    in.putExtra("act", "app_marketwrite_complete");
                    in.putExtra("return_type", return_type);
                    in.putExtra("return_url", return_url);
                    in.putExtra("kind1", kind1);
                    in.putExtra("kind2", kind2);
                    in.putExtra("callbackfunc", callbackfunc);

                    in.putExtra("no", lib_http.no);
                    setResult(RESULT_OK, in);
                    finish();
                } else {
                    new lib_dialog().f_dialog_msg(mSelf, lib_http.reason);
                    ((ImageButton) mSelf.findViewById(R.id.btn_complete)).setEnabled(true);
                }
            }
        };

        Runnable r = new Runnable() {
            @Override public void run() {
                // The selected fields and arItem are read when the worker runs, not when the
                // button was tapped.
                lib_http.post(action, my_id, token, mode, kind1, kind2, p_name, p_type, comment, price, count, deli_price, deli_type, safe, no, arItem, region_code);

                mHandler.sendEmptyMessage(0);
            }
        };

        Thread td = new Thread(r);
        td.start();
    }

    /**
     * Fetches the existing listing by no on a worker thread, copies the server's values into the
     * fields, then rebuilds the form on the main thread through the handler.
     */
    private void init_thread_modify() throws Exception {
        final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);

        final lib_http_json_api_get_app_market_write_info lib_http = new lib_http_json_api_get_app_market_write_info(mSelf.getApplicationContext());

        final Handler mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    insertImageview();

                    init_edittext();
                    textview_kind1();
                    textview_kind2();
                    textview_p_type();
                    textview_count();
                    textview_deli_type();
                    textview_deli_price();

                    // In modify mode the comment box starts empty and gets a different hint.
                    edittext_comment.setHint("추가할 내용");
                    edittext_comment.setText(comment);

                    TextView textview_modify = findViewById(R.id.textview_modify);
                    textview_modify.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Runnable r = new Runnable() {
            @Override public void run() {
                // The request uses no, my_id and token as parsed from the intent. Every listed
                // field is then overwritten with the response, even when the response leaves one
                // empty.
                lib_http.post(no, my_id, token);

                no = lib_http.no;
                kind1 = lib_http.kind1;
                kind2 = lib_http.kind2;
                p_name = lib_http.p_name;
                price = lib_http.price;
                count = lib_http.count;
                deli_price = lib_http.deli_price;
                deli_type = lib_http.deli_type;
                safe = lib_http.safe;
                p_type = lib_http.p_type;

                // The comment and attachments start empty in an edit, so newly picked images count
                // against the limit of five from zero.
                comment = "";
                arItem = new ArrayList<>();

                mHandler.sendEmptyMessage(0);
            }
        };

        Thread td = new Thread(r);
        td.start();
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {

        // Each image gets a resized copy. An image whose copy fails, returning null or "", is
        // skipped, and the rest are still added. The strip is redrawn once after the loop.
        for (ImageEntry image : images) {

            String imgpath = null;
            try {
                imgpath = new_f_get_image(image.path);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (imgpath == null || imgpath.isEmpty()) {
                continue;
            }

            // value holds the resized copy, which is shown and uploaded; absolutePath keeps the
            // picked original for the large view.
            item_suda_comment item = new item_suda_comment("img", imgpath, image.path);
            arItem.add(item);
        }

        insertImageview();
    }

    @Override
    public void onCancel() {
        Toast.makeText(mSelf, "사진을 선택하지 않았습니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds a strip view for each attachment not already shown, matching by tag. Calling it after
     * any change adds only the new entries and never removes stale ones.
     */
    private void insertImageview() {

        // 첨부된 이미지로 화면 구성
        for (item_suda_comment itemSudaComment : arItem) {

            boolean dupCheck = false;

            // 중복 체크
            LinearLayout layout_multi_img = (LinearLayout) findViewById(R.id.multi_image_layout);
            for (int k=0; k<layout_multi_img.getChildCount(); k++) {
                View childAt = layout_multi_img.getChildAt(k);
                // Each strip view's tag is its attachment's value, so an equal tag means the
                // attachment is already on screen.
                if (childAt.getTag().equals(itemSudaComment.value)) {
                    dupCheck = true;
                    break;
                }
            }

            if(dupCheck) continue;

            final View view = getLayoutInflater().inflate(R.layout.listview_widget_app_write_img, null, false);
            view.setTag(itemSudaComment.value);
            view.setVisibility(View.VISIBLE);

            if (itemSudaComment.value.startsWith("http://")) {

                ImageView imageView_thumb = view.findViewById(R.id.imageview_thumb);
                imageView_thumb.setTag(itemSudaComment.value);

                lib_set lib_set = new lib_set();
                lib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
                    @Override
                    public void OnImageLoad(int resId) {

                    }
                });
                lib_set.f_set_img(this, itemSudaComment.value, imageView_thumb);

                TextView textview = view.findViewById(R.id.textview);
                textview.setText("");
            } else {
                File imgFile = new File(itemSudaComment.value);

                Uri uri = Uri.fromFile(imgFile);
                ((ImageView) view.findViewById(R.id.imageview_thumb)).setImageURI(uri);

                // For local files the info text shows width*height and the size in whole
                // kilobytes, such as 1200*900 (244kb) for a 250,000-byte file, since 250000 / 1024
                // truncates to 244.
                int width = lib_image_get_scale.getBitmapOfWidth(itemSudaComment.value);
                int height = lib_image_get_scale.getBitmapOfHeight(itemSudaComment.value);
                long fileSizeInKB = (imgFile.length() / 1024);

                // 이미지 해상도 설정
                TextView textview = view.findViewById(R.id.textview);
                textview.setText(width + "*" + height + " (" + fileSizeInKB + "kb)");
            }

            // 레이아웃에 추가
            LinearLayout layout_multi_img2 = (LinearLayout) findViewById(R.id.multi_image_layout);
            layout_multi_img2.addView(view);

            // 이미지 삭제
            ImageButton btn_del = (ImageButton) view.findViewById(R.id.btn_del);
            btn_del.setTag(itemSudaComment.value);
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Removes the first attachment whose value matches this button's tag, deletes
                    // the file at that value (the copy, not the original), and removes the strip
                    // views with the same tag.
                    for (item_suda_comment itemSudaComment : arItem) {
                        if (itemSudaComment.value.equals(v.getTag())) {
                            try {
                                // 이미지 삭제
                                arItem.remove(itemSudaComment);

                                File file = new File(itemSudaComment.value);
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LinearLayout image_container = (LinearLayout) findViewById(R.id.multi_image_layout);
                            for (int k=0; k<image_container.getChildCount(); k++) {
                                View childAt = image_container.getChildAt(k);
                                if (v.getTag().equals(childAt.getTag())) {
                                    image_container.removeView(childAt);
                                }
                            }

                            // Leaving the loop right after arItem.remove keeps the for-each from
                            // continuing over a list it has just changed.
                            break;
                        }
                    }
                }
            });

            // 원본이미지 보기
            ImageButton btn_large = (ImageButton) view.findViewById(R.id.btn_large);
            btn_large.setAlpha(0.5f);
            btn_large.setTag(itemSudaComment.value);
            // Opens LargeImageActivity on the attachment's original path. It clears that class's
            // static imageEntries before starting it.
            btn_large.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (item_suda_comment itemSudaComment : arItem) {
                        if (itemSudaComment.value.equals(v.getTag())) {
                            Intent in = new Intent();
                            in.putExtra("path", itemSudaComment.absolutePath);

                            LargeImageActivity.imageEntries = null;

                            in.setClass(Activity_App_Market_Write.this, LargeImageActivity.class);
                            startActivity(in);
                            break;
                        }
                    }
                }
            });
        }

    }

    private void init_listview() throws Exception {

    }

}
