/*
 * Runs the screen for writing a new diary entry or editing an existing one. The launching intent
 * carries a JSON string that is parsed into plain string fields; the title, body, date, diary
 * kind, visibility and best-flag views are then filled from those fields. The user can attach one
 * photo from the gallery, the camera, the picker, or a strip of the device's photos. Every photo
 * path copies the chosen file onto lib_image's working copy, rescales it, draws a 160x160
 * thumbnail and refreshes the size label through the img_reload callback. In write mode a local
 * draft table is rewritten on pause and on stop, and the user is offered the draft on start; in
 * modify mode the stored entry is fetched on a worker thread and applied through a Handler.
 * Completing validates the text, clears the draft and posts on an AsyncTask; a "100" response
 * schedules reminder alarms, saves their data to shared preferences and returns RESULT_OK.
 */
package activity.write;

import activity.DebugActivity;
import activity.base.ActivityPhotoPicker;
import activity.utility.MyViewPager;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlevex.momsdiary.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.db.db_app_diary_write;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_app_diary_write;
import lib.http.json.lib_http_json_api_get_app_diary_write_info;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;
import lib.util.MomsNotiUtil;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;
import lib.util.RealPathUtil;

import net.fendanex.imagepicker.ui.LargeImageActivity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the photo picker base. onLaunchResultPhotoPicker and onRequestPermissionsResult hook
 * into that base, and each overridden method calls super before or after its own handling.
 */
public class DiaryWriter extends ActivityPhotoPicker
{
    /**
     * Used as the log tag and also as the tag passed to MomsNotiUtil when the reminder alarms are
     * scheduled.
     */
    public static final String TAG = DiaryWriter.class.getSimpleName();

    /**
     * Both references are set to this in onCreate, so the anonymous listeners below can reach the
     * activity without qualifying it.
     */
    private Activity thisActivity = null;
    private Context thisContext = null;
    private EditText mEdittext_subject = null;
    private EditText mEdittext_content = null;
    private ImageButton btnImageLarge = null;
    private TextView textview_open = null;
    private ImageButton btn_setting = null;

    private ProgressDialog mProgressDialog = null;
    private ImageView imageview = null;
    private lib_get_image lib_image = null;

    /**
     * Holds the result of the most recent f_provisave call. Each call resets it to false first, so
     * a stale true from an earlier save is never returned.
     */
    private boolean isSaveTemporary =  false;
    /**
     * Set to true just before the image viewer or the option screen is opened, so the autosave
     * toast in onPause and onStop stays hidden for that one switch. onResume and the end of
     * onActivityResult clear it.
     */
    private boolean isInvisibleAutosaveToast = false;

    /**
     * The map turns a diary-kind key into its label. The two lists keep keys and labels in JSON
     * order, so a dialog row index picks out the matching key. With duplicate keys the map keeps
     * only the last label, while both lists keep every entry.
     */
    private HashMap<String, String> diary_kind_arr = new HashMap();
    private List<String> arItem_diary_kind_key = new ArrayList<String>();
    private List<String> arItem_diary_kind_value = new ArrayList<String>();

    /**
     * Every field starts as "" so the equals and isEmpty checks work before any JSON arrives.
     * f_json_parse overwrites a field only when its key is present and non-null.
     */
    private String  action = "",
            token = "",
            no = "",
            return_type = "",
            return_url = "",
            callbackfunc = "",
            mode = "",
            mem_id = "",
            reg_date = "",
            diary_date = "",
            diary_kind = "",
            category = "",
            weather = "",
            emoticon = "",
            align = "",
            open = "",
            best = "",
            title = "",
            comment = "",
            data = "",
            region_code = "";

    /**
     * The default title and comment fill the edit boxes when title or comment is empty. A
     * non-empty default title also shows the tooltip in run.
     */
    private String mDefaultTitle = "";
    private String mDefaultComment = "";
    private String mDefaultTitleHint = "";
    private String mDefaultCommentHint = "";

    /**
     * Passed through to the server untouched. mEtc5 equal to "diarymate:1" makes the complete
     * button show the exact-alarm reminder before posting.
     */
    private String mEtc1 = "";
    private String mEtc2 = "";
    private String mEtc3 = "";
    private String mEtc4 = "";
    private String mEtc5 = "";

    /**
     * Set to true once f_complete passes validation, so onPause and onStop stop writing drafts
     * while the post runs. A failed post sets it back to false.
     */
    boolean isUplodCompleted = false;
    boolean isPhotoTaken = false;
    /**
     * Set when the user removes the attached photo, and sent with the post alongside the picture
     * path.
     */
    boolean isPicDeletedInModifyMode = false;

    private SamplePagerAdapter mSamplePagerAdapter;
    /**
     * Index of the selected photo in the strip, or -1 when the working copy did not come from the
     * strip. The adapter draws the check mark and border on this index, and the enlarge button
     * uses it to choose a path.
     */
    private int mCurrPhotoPosition = -1;
    private ImageButton mBtnTootip;

    /**
     * Called directly, not through a Handler, after a new picture is copied in. init_img(-1) reads
     * the size label without rescaling again. The strip selection is reset to -1, so any caller
     * that selects a strip photo must set mCurrPhotoPosition after this call, not before.
     */
    private Callback_Method callback = new Callback_Method()
    {
        @Override
        public void messageReceived(Message msg)
        {
            String act = msg.getData().getString("act");
            if(act!=null)
            {
                if(act.equals("img_reload"))
                {
                    init_img(-1);
                    resetPhotoPosition();
                    findViewById(R.id.rl_diarywriter_photo_detail).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Local user record. f_json_parse falls back to its token and id when the JSON lacks them, so
     * it must be loaded first.
     */
    private item_user item_user_info = null;

    /**
     * run() builds every view and lib_image whatever the permission state. Only with storage
     * permission is the photo strip filled and the picker marked as in use.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        thisContext = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appdiarywrite);

        // run() ends by setting TAKEN_CAMERA_000 to 0, and startPickingPhoto then sets it to 1. So
        // with storage granted the preference ends at 1 and the autosave toast stays silent;
        // without it the preference stays 0.
        if(MomsRuntimePermission.isGrantedOfExternalStorage(this))
        {
            run();
            initWithPermission();
            startPickingPhoto(findViewById(R.id.btn_diarywriter_simplephotoviewer));
        }
        else
        {
              run();
        }
    }

    /**
     * The order matters. The user record is read before the JSON because token and mem_id fall
     * back to it. The JSON is parsed before the views because they read the parsed fields.
     * init_imageview runs before lib_image is built because lib_image is given imageview. Any
     * exception stops the remaining setup and is only logged.
     */
    private void run()
    {
        try
        {
            f_user_info();
            f_get_parm();
            f_json_parse();

            btn_cancle();
            btn_provisave();
            btn_complete();

            mBtnTootip = (ImageButton) findViewById(R.id.tooltip);
            mBtnTootip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            // The tooltip appears only when a default title exists, either from default_title or
            // from a title in the JSON.
            if (!TextUtils.isEmpty(mDefaultTitle)) {
                mBtnTootip.setVisibility(View.VISIBLE);
            } else {
                mBtnTootip.setVisibility(View.GONE);
            }

            View btn_gallery = findViewById(R.id.btn_diarywriter_gallery);
            btn_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lib_image.f_doTakeAlbumAction();
                }
            });

            View btn_camera = findViewById(R.id.btn_diarywriter_photo_take);
            btn_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without camera permission this only asks for it. The photo is taken later,
                    // in onRequestPermissionsResult, once the request code comes back granted.
                    if (!MomsRuntimePermission.isGrantedOfCamera(thisContext)) {
                        ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission
                                .CAMERA}, MomsRuntimePermission.PERMISSION_REQUEST_CODE_CAMERA);
                    } else {
                        lib_image.f_doTakePhotoAction();
                    }
                }
            });

            TextView textview_date = (TextView) findViewById(R.id.textview_date);
            // diary_date is kept in the server format, and only this label is converted to the
            // view format.
            textview_date.setText(new lib_change_format().f_change_format(diary_date, lib_util_date.format_write_server, lib_util_date.format_write_view));
            textview_date.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try {
                        f_date();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The arrow beside the date opens the same picker as the date label.
            // updateDiaryContext rebinds only the label, not this arrow.
            ImageView imageview_arrow_date = (ImageView) findViewById(R.id.imageview_arrow_date);
            imageview_arrow_date.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try {
                        f_date();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            textview_diary();
            init_edittext();
            init_imageview();
            btn_best();
            init_diary_option();


            // Opens the picker menu anchored at the popup_point view, not at the button itself.
            ImageButton simplephotoviewer = (ImageButton) thisActivity.findViewById(R.id.btn_diarywriter_simplephotoviewer);
            simplephotoviewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPickerMenu(findViewById(R.id.popup_point));
                }
            });

            // Built here because init_imageview has just assigned imageview, which lib_get_image
            // draws into.
            lib_image = new lib_get_image(thisActivity, imageview, lib_image_get_scale.diary);

            // With an existing working-copy file, cmd 1 rescales it and fills the size label.
            // Without a working-copy uri, a fresh lib_get_image is created instead.
            init_img(1);
            // Write mode may offer a saved draft, and modify mode loads the entry from the server.
            // Any other mode does neither.
            if(mode.equals("write"))
                f_check_save_tmp();
            else if(mode.equals("modify"))
                init_thread_modify();

            // Resets the picker-used flag that the autosave toast checks. onCreate may set it to 1
            // again right after run returns.
            lib_sharePreferences.setAppPreferences_int(thisActivity, "TAKEN_CAMERA_000", 0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only photos.get(0) is used, so the list must hold at least one Uri and any extra Uris are
     * ignored. The Uri is turned into a file path, copied over the working copy, rescaled and
     * shown as a thumbnail.
     */
    @Override
    protected void onLaunchResultPhotoPicker(final ArrayList<Uri> photos) {
        super.onLaunchResultPhotoPicker(photos);

        // A missing working copy is created again first. If none results, the block below is
        // skipped and the pick has no effect.
        if (lib_image.imageUri_copy_from_original == null)
        {
            lib_image = new lib_get_image(thisActivity, imageview, lib_image_get_scale.diary);
        }

        if(lib_image.imageUri_copy_from_original!=null)
        {
            String result_original = RealPathUtil.getRealPath(thisContext, photos.get(0));
            String imgPath = lib_image.getImageUriCopyFromOriginal();

            // StringUtils.isBlank treats null, "" and whitespace-only strings alike. The copy runs
            // only when both the source path and the target path are real text.
            if(!StringUtils.isBlank(result_original) && !StringUtils.isBlank(imgPath))
            {
                lib_image.copyFile(new File(result_original), new File(imgPath));
                lib_image.f_file_scale_change_save(lib_image.imageUri_copy_from_original);
                // Clears the old drawable before the new bitmap is set, so the previous thumbnail
                // is not shown while the file is decoded.
                imageview.setImageDrawable(null);

                //draw
                Bitmap lbm = BitmapFactory.decodeFile(lib_image.getImageUriCopyFromOriginal());
                // extractThumbnail scales and center-crops to exactly 160x160. For example, a
                // 4000x3000 photo is scaled to a height of 160 and its sides are cut off.
                Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(lbm, 160, 160);
                imageview.setImageBitmap(ThumbImage);

                // Sent straight to callback.messageReceived, so the label refresh and strip reset
                // happen before this method returns.
                Message msg = new Message();
                Bundle bd = new Bundle();
                bd.putString("act", "img_reload");
                msg.setData(bd);
                callback.messageReceived(msg);
            }
        }
    }

    /**
     * Setting TAKEN_CAMERA_000 to 1 silences the autosave toast in onPause and onStop. The button
     * shows its selected background while the photo detail panel is open; otherwise the soft
     * keyboard is hidden.
     */
    private void startPickingPhoto(View view) {
        lib_sharePreferences.setAppPreferences_int(thisActivity, "TAKEN_CAMERA_000", 1);
        if (findViewById(R.id.rl_diarywriter_photo_detail).getVisibility() == View.VISIBLE) {
            view.setBackgroundResource(R.drawable.selector_btn_diarywriter_simple_photo_viewer_selected);
        } else {
            view.setBackgroundResource(R.drawable.selector_btn_diarywriter_simple_photo_viewer);
            MomsUtils.hideSoftKeypad(thisActivity, mEdittext_content);
        }

        if (mBtnTootip != null) {
            mBtnTootip.setVisibility(View.GONE);
        }
    }

    /**
     * The device photo list is read once here and handed to the adapter. The strip's large button
     * and the 103 result rely on this list's order for their indexes.
     */
    private void initWithPermission()
    {
        List<String> file_full_path = MomsUtils.getAllPhotoNames(this);

        MyViewPager viewPager = (MyViewPager) findViewById(R.id.vp_diarywriter_photo);
        mSamplePagerAdapter = new SamplePagerAdapter(this, file_full_path);
        viewPager.setAdapter(mSamplePagerAdapter);
        // Padding, margin and an empty page transformer keep the 0.3-width pages packed side by
        // side with no animation.
        viewPager.setPagingEnable(true);

        viewPager.setPadding(5, 5, 5, 5);
        viewPager.setPageMargin(10);
        viewPager.requestDisallowInterceptTouchEvent(false);
        viewPager.setPageTransformer(false, new NoPageTransformer());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // This code is the camera button's own request. The picker base treats unknown codes as a
        // browser relaunch, so it must not see this one.
        if (requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_CAMERA) {
            // An empty grantResults array counts as denied, so the toast is shown and no photo is
            // taken.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                lib_image.f_doTakePhotoAction();
            else
                Toast.makeText(thisContext, "카메라 접근 권한이 허가되지 않았습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * With both boxes empty the screen closes at once. Otherwise a dialog offers to leave, cancel
     * or save a draft. Leaving still passes through onPause, which in write mode saves the draft
     * whenever text is present.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            String subject = mEdittext_subject.getText().toString();
            String content = mEdittext_content.getText().toString();

            if(subject.equals("") && content.equals(""))
            {
                finish();
            }
            else
            {
                new AlertDialog.Builder(thisActivity)
                        .setMessage("작성하시던 글이 남아있습니다.\n임시저장하고 나가시겠습니까?")
                        .setPositiveButton("나가기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setNeutralButton("임시저장", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // The draft is written before finish, so the row exists even when the
                            // later onPause save finds the activity already finishing.
                            f_provisave();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }).show();
            }
        }
        catch(Exception e)
        {
            // Any failure, such as the edit boxes never being set because run stopped early, still
            // closes the screen.
            finish();
        }
        catch(Throwable throwable)
        {
            finish();
        }

        Log.d("__DEBUG__", "back key pressed...");
    }

    /**
     * Refreshes the photo strip first, when storage is granted, because a camera shot or a viewer
     * visit may have changed the device photos. Request code 100 comes from the option screen.
     * Codes that lib_image accepts are its own. Code 103 comes from the strip's enlarge viewer,
     * which returns a path and an index.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(MomsRuntimePermission.isGrantedOfExternalStorage(thisContext))
        {
            if(mSamplePagerAdapter != null)
            {
                mSamplePagerAdapter.notifyDataSetChanged();
            }
        }

        // Only the option screen uses 100, and it returns act "option_change" with the five option
        // values.
        if(requestCode==100)
        {
            if(data!=null)
            {
                try
                {
                    String act = data.getStringExtra("act");
                    if(act!=null)
                    {
                        // The five option fields are replaced together, and f_set_diary_option
                        // updates only the visibility label from open.
                        if(act.equals("option_change"))
                        {
                            category = data.getStringExtra("category");
                            weather = data.getStringExtra("weather");
                            emoticon = data.getStringExtra("emoticon");
                            align = data.getStringExtra("align");
                            open = data.getStringExtra("open");

                            f_set_diary_option();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (lib_image != null && lib_image.f_ActivityResult(requestCode, resultCode, data))
        {
            // 700/701: the gallery and camera buttons. lib_image has already scaled and shown the
            // picture, so only the size label is reloaded.
            init_img(-1);
            // Clears any strip selection, because the new picture came from the gallery or the
            // camera and not from the strip.
            resetPhotoPosition();
            findViewById(R.id.rl_diarywriter_photo_detail).setVisibility(View.GONE);
        }
        else
        {
            try
            {
                // A 103 result without a working copy first gets a new lib_get_image, so the copy
                // target exists.
                if (requestCode == 103 && lib_image.imageUri_copy_from_original == null)
                    lib_image = new lib_get_image(thisActivity, imageview, lib_image_get_scale.diary);
                if (requestCode == 103 && data != null && lib_image.imageUri_copy_from_original != null)
                {
                    // index defaults to 0 when the viewer sends none, and it becomes the strip
                    // selection below.
                    int index = data.getIntExtra("index", 0);
                    String filepath = data.getStringExtra("path");
                    File file = new File(filepath);

                    // The photo the viewer returned replaces the working copy, and then the same
                    // scale-thumbnail-reload steps as a strip tap run.
                    lib_image.copyFile(file, new File(lib_image.getImageUriCopyFromOriginal()));
                    lib_image.f_file_scale_change_save(lib_image.imageUri_copy_from_original);
                    imageview.setImageDrawable(null);

                    //draw
                    Bitmap lbm = BitmapFactory.decodeFile(lib_image.getImageUriCopyFromOriginal());
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(lbm, 160, 160);
                    imageview.setImageBitmap(ThumbImage);

                    Message msg = new Message();
                    Bundle bd = new Bundle();
                    bd.putString("act", "img_reload");
                    msg.setData(bd);
                    callback.messageReceived(msg);

                    // Set after the callback because the callback resets the position to -1.
                    // Redrawing then puts the check mark on the returned photo.
                    mCurrPhotoPosition = index;
                    mSamplePagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Runs for every result, so the next pause shows the autosave toast again.
        isInvisibleAutosaveToast = false;
    }

    /**
     * cmd -1 means the file was already scaled and only the label is read; any other value
     * rescales first. The label shows width x height and the size in KB, using integer division by
     * 1024, so 250,000 bytes show as 244KB. Each call binds new delete and enlarge listeners,
     * replacing the earlier ones.
     */
    private void init_img(int cmd)
    {
        final LinearLayout layout_img = (LinearLayout) thisActivity.findViewById(R.id.layout_img);

        if(lib_image.imageUri_copy_from_original!=null)
        {
            DebugActivity.log(thisContext, "file path: ", lib_image.getImageUriCopyFromOriginal());
            File ff = new File(lib_image.getImageUriCopyFromOriginal());
            // A uri whose file no longer exists hides the photo row instead of showing stale
            // dimensions.
            if(ff.isFile())
            {
                layout_img.setVisibility(View.VISIBLE);

                if(cmd!=-1)
                    lib_image.f_file_scale_change_save(lib_image.imageUri_copy_from_original);

                int w = lib_image_get_scale.getBitmapOfWidth(lib_image.getImageUriCopyFromOriginal());
                int h = lib_image_get_scale.getBitmapOfHeight(lib_image.getImageUriCopyFromOriginal());
                long sz = ff.length()/1024;

                TextView textview_img = (TextView) thisActivity.findViewById(R.id.textview_img);
                textview_img.setText(w + "x" + h + " (" + sz + "KB)");
            }
            else
            {
                layout_img.setVisibility(View.GONE);
            }
        }
        else
        {
            // Without a working-copy uri a new lib_get_image is built, so later picks have a
            // target.
            lib_image = new lib_get_image(thisActivity, imageview, lib_image_get_scale.diary);
        }

        ImageButton btn_img_del = (ImageButton) thisActivity.findViewById(R.id.btn_img_del);
        btn_img_del.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Deleting only hides the row, sets the modify-mode flag and drops the uri; the
                // file on disk is left in place. Later picks see the null uri and build a new
                // lib_get_image.
                new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                        .setTitle("삭제")
                        .setMessage("첨부한 사진을 지우시겠습니까?")
                        .setPositiveButton("지우기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try
                                {
                                    layout_img.setVisibility(View.GONE);
                                    isPicDeletedInModifyMode = true;
                                    lib_image.imageUri_copy_from_original = null;
                                    resetPhotoPosition();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
            }
        });

        btnImageLarge = (ImageButton) thisActivity.findViewById(R.id.btn_img_large);
        btnImageLarge.setAlpha(0.5f);
        btnImageLarge.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Opening the viewer pauses this activity. The flag hides the autosave toast for
                // that pause, and onResume clears it again.
                isInvisibleAutosaveToast = true;
                // Position -1 means the working copy is shown. A strip position re-reads the
                // device photo list and takes the path at that index.
                String path = mCurrPhotoPosition == -1
                        ? lib_image.getImageUriCopyFromOriginal()
                        : MomsUtils.getAllPhotoNames(DiaryWriter.this).get(mCurrPhotoPosition);

                Intent i = new Intent();
                i.putExtra("path", path);
                // Clearing the static list leaves the viewer with only this path, while the
                // strip's enlarge button fills the list with every strip photo.
                LargeImageActivity.imageEntries = null;
                i.setClass(thisActivity, LargeImageActivity.class);
                thisActivity.startActivity(i);
            }
        });

        // Modify mode hides the enlarge button.
        if(mode.equals("modify"))
        {
            btnImageLarge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with the flag set before opening a viewer or the option screen, so only that one
        // pause skips the toast.
        isInvisibleAutosaveToast = false;
    }

    /**
     * notifyDataSetChanged rebuilds every page because getItemPosition returns POSITION_NONE, so
     * the check marks follow the new -1 position.
     */
    private void resetPhotoPosition()
    {
        mCurrPhotoPosition = -1;
        if(mSamplePagerAdapter != null)
            mSamplePagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // mProgressDialog is assigned only in post. Before any post, dismiss throws a
            // NullPointerException, which this catch logs.
            mProgressDialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // In write mode the draft is saved on every pause until a post passes validation. The
        // toast needs both the picker flag at 0 and no viewer or option switch in progress.
        if(mode.equals("write") && !isUplodCompleted)
        {
            try
            {
                if(f_provisave())
                {
                    boolean isPhotoPickerUnused = lib_sharePreferences.getAppPreferences_int(this, "TAKEN_CAMERA_000", 0) == 0;
                    if(isPhotoPickerUnused && !isInvisibleAutosaveToast)
                    {
                        Toast.makeText(thisActivity.getApplicationContext(), "맘스 다이어리에서 작성하시던 글이 임시 저장되었습니다.", Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        super.onPause();
    }

    @Override
    protected void onStop() {

        // Runs the same save as onPause. f_provisave drops and recreates the table each time, so
        // the second write still leaves a single row, and the toast can show again under the same
        // conditions.
        if(mode.equals("write") && !isUplodCompleted)
        {
            try {
                if(f_provisave())
                {
                    boolean isPhotoPickerUnused = lib_sharePreferences.getAppPreferences_int(this, "TAKEN_CAMERA_000", 0) == 0;
                    if(isPhotoPickerUnused && !isInvisibleAutosaveToast)
                    {
                        Toast.makeText(thisActivity.getApplicationContext(), "맘스 다이어리에서 작성하시던 글이 임시 저장되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        super.onStop();
    }

    private void f_user_info()
    {
        item_user_info = new db_user(thisActivity).f_select_item();
    }

    private void f_get_parm() throws Exception
    {
        // The whole screen is configured from this one JSON string extra.
        data = getIntent().getStringExtra("data");
    }

    /**
     * A key is read only when it is present and not JSON null; otherwise the field keeps its
     * earlier value. A JSONException stops parsing, and fields read before it keep their new
     * values.
     */
    private void f_json_parse() {
        try
        {
            JSONObject json = new JSONObject(data);
            if(!json.isNull("default_title"))
            {
                mDefaultTitle = json.getString("default_title");
            }
            if(!json.isNull("default_comment"))
            {
                mDefaultComment = json.getString("default_comment");
            }
            if (!json.isNull("action"))
            {
                action = json.getString("action");
            }
            // Without a token in the JSON, the stored user's token is used. The same fallback
            // applies to mem_id below.
            if(!json.isNull("token"))
            {
                token = json.getString("token");
            }
            else
            {
                token = item_user_info.getToken();
            }
            if(!json.isNull("no"))
            {
                no = json.getString("no");
            }
            if(!json.isNull("return_type"))
            {
                return_type = json.getString("return_type");
            }
            if(!json.isNull("return_url"))
            {
                return_url = json.getString("return_url");
            }
            if(!json.isNull("callbackfunc"))
            {
                callbackfunc = json.getString("callbackfunc");
            }
            if(!json.isNull("mode"))
            {
                mode = json.getString("mode");
            }
            if(!json.isNull("mem_id"))
            {
                mem_id = json.getString("mem_id");
            }
            else
            {
                mem_id = item_user_info.getId();
            }
            if(!json.isNull("reg_date"))
            {
                reg_date = json.getString("reg_date");
            }
            if(!json.isNull("diary_date"))
            {
                diary_date = json.getString("diary_date");
            }
            if(!json.isNull("diary_kind"))
            {
                diary_kind = json.getString("diary_kind");
            }
            if(!json.isNull("category"))
            {
                category = json.getString("category");
            }
            if(!json.isNull("weather"))
            {
                weather = json.getString("weather");
            }
            if(!json.isNull("emoticon"))
            {
                emoticon = json.getString("emoticon");
            }
            if(!json.isNull("align"))
            {
                align = json.getString("align");
            }
            if(!json.isNull("open"))
            {
                open = json.getString("open");
            }
            if(!json.isNull("best"))
            {
                best = json.getString("best");
            }
            // An explicit title also becomes the default title, so the tooltip and the empty-text
            // fallback both use it. comment does the same for the body.
            if(!json.isNull("title"))
            {
                title = json.getString("title");
                mDefaultTitle = title;
            }
            if(!json.isNull("comment"))
            {
                comment = json.getString("comment");
                mDefaultComment = comment;
            }
            if(!json.isNull("region_code"))
            {
                region_code = json.getString("region_code");
            }

            // Each entry adds one key and label. A missing key or value becomes "", so index
            // positions in the two lists always stay matched.
            if(!json.isNull("diary_kind_arr"))
            {
                JSONArray arr = json.getJSONArray("diary_kind_arr");

                for(int i=0;i<arr.length();i++)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    String value= "";
                    String key = "";
                    if(!obj.isNull("value"))
                    {
                        value = obj.getString("value");
                    }
                    if(!obj.isNull("key"))
                    {
                        key = obj.getString("key");
                    }
                    diary_kind_arr.put(key, value);
                    arItem_diary_kind_key.add(key);
                    arItem_diary_kind_value.add(value);
                }
            }

            // These hints replace the string-resource hints in init_edittext only when they are
            // non-empty.
            if(!json.isNull("title_hint"))
            {
                mDefaultTitleHint = json.getString("title_hint");
            }
            if(!json.isNull("comment_hint"))
            {
                mDefaultCommentHint = json.getString("comment_hint");
            }

            if(!json.isNull("etc1"))
            {
                mEtc1 = json.getString("etc1");
            }
            if(!json.isNull("etc2"))
            {
                mEtc2 = json.getString("etc2");
            }
            if(!json.isNull("etc3"))
            {
                mEtc3 = json.getString("etc3");
            }
            if(!json.isNull("etc4"))
            {
                mEtc4 = json.getString("etc4");
            }
            if(!json.isNull("etc5"))
            {
                mEtc5 = json.getString("etc5");
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes to onBackPressed so cancelling gets the same draft dialog as the back key.
     */
    private void btn_cancle() throws Exception {

        TextView btn_cancle = (TextView)findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only hides the button. Drafts are saved through the back dialog and the pause and stop
     * hooks.
     */
    private void btn_provisave() throws Exception {
        ImageButton btn_provisave = (ImageButton) thisActivity.findViewById(R.id.btn_provisave);
        btn_provisave.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when the title or body holds text. In that case the table is dropped and
     * recreated and one row with every current field is inserted. With both boxes empty nothing is
     * written, an existing draft is kept, and the result is false. For example, title "" and body
     * "hi" still save.
     */
    private boolean f_provisave() throws Exception
    {
        isSaveTemporary = false;

        String  subject = mEdittext_subject.getText().toString();
        String  content = mEdittext_content.getText().toString();
        // The picture path is saved with the draft, so a reload in f_set_save_tmp can restore the
        // working copy when that file still exists.
        String  picturePath = lib_image.getImageUriCopyFromOriginal();

        if( !subject.equals("") || !content.equals("") )
        {
            new db_app_diary_write(thisActivity).f_drop_table();
            new db_app_diary_write(thisActivity).f_create_table();
            new db_app_diary_write(thisActivity).f_insert(
                    action,
                    token,
                    return_type,
                    return_url,
                    callbackfunc,
                    mode,
                    no,
                    mem_id,
                    reg_date,
                    diary_date,
                    diary_kind,
                    category,
                    weather,
                    emoticon,
                    align,
                    open,
                    best,
                    subject,
                    content,
                    picturePath);
            isSaveTemporary = true;
        }
        return isSaveTemporary;
    }

    /**
     * The dialog appears only when the table holds exactly one row. "Load" restores it, and "New"
     * clears the table. Closing the dialog without choosing keeps the row until the next autosave
     * replaces it.
     */
    private void f_check_save_tmp() throws Exception
    {
        if(new db_app_diary_write(thisActivity).f_check_count()==1)
        {
            new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                    .setMessage("임시저장된 내용이 있습니다. 불러오시겠습니까?")
                    .setPositiveButton("불러오기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                f_set_save_tmp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNeutralButton("새글 쓰기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //New
                    new db_app_diary_write(thisActivity).f_drop_table();
                    new db_app_diary_write(thisActivity).f_create_table();
                }
            }).show();

        }
    }

    /**
     * Copies the draft back into the fields, including mode. reg_date and region_code keep their
     * JSON values. updateDiaryContext then redraws the views from the restored fields.
     */
    private void f_set_save_tmp() throws Exception
    {
        HashMap<String, String> item_data = new db_app_diary_write(thisActivity).f_select_item();
        action = item_data.get("action");
        token = item_data.get("token");
        return_type = item_data.get("return_type");
        return_url = item_data.get("return_url");
        callbackfunc = item_data.get("callbackfunc");
        mode = item_data.get("mode");
        no = item_data.get("no");
        mem_id = item_data.get("mem_id");

        diary_date = item_data.get("diary_date");
        diary_kind = item_data.get("diary_kind");
        category = item_data.get("category");
        weather = item_data.get("weather");
        emoticon = item_data.get("emoticon");
        align = item_data.get("align");
        open = item_data.get("open");
        best = item_data.get("best");
        title = item_data.get("title");
        comment = item_data.get("comment");

        String picturePath = item_data.get("image");

        File  imageFile = new File(picturePath);
        // The saved image path becomes the working copy only when that file still exists.
        // init_img(1) then rescales it and fills the size label.
        if( imageFile.isFile() )
        {
            lib_image.imageUri_copy_from_original = Uri.fromFile(imageFile);

            //draw
            imageview.setImageDrawable(null);
            Bitmap lbm = BitmapFactory.decodeFile(lib_image.getImageUriCopyFromOriginal());
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(lbm, 160, 160);
            imageview.setImageBitmap(ThumbImage);

            init_img(1);
        }

        updateDiaryContext();
    }

    /**
     * The lambda catches and logs exceptions thrown while f_complete runs directly. Inside the
     * reminder callback, checked exceptions are wrapped in RuntimeException because Runnable
     * cannot throw them.
     */
    private void btn_complete() throws Exception
    {
        TextView btn_complete = (TextView) thisActivity.findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(view -> {
            try {
                if (mEtc5.equals("diarymate:1"))
                {
                    MomsNotiUtil.exactAlarmReminderAlert(thisActivity, () -> {
                        try {
                            f_complete();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });
                } else {
                    f_complete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Validates the title before the body and shows one message for the first empty box. Once
     * valid, it blocks further autosaves, clears the draft, starts the post and disables the
     * button so a second tap cannot post twice. A failed post enables the button again.
     */
    private void f_complete() throws Exception {

        String  subject = mEdittext_subject.getText().toString();
        String  content = mEdittext_content.getText().toString();

        if (subject.length() == 0)
        {
            new lib_dialog().f_dialog_msg(thisActivity, "제목을 입력해주세요.");
            return;
        }
        else if (content.length() == 0)
        {
            new lib_dialog().f_dialog_msg(thisActivity, "내용을 입력해주세요.");
            return;
        }

        isUplodCompleted = true;

        // The local draft is cleared as soon as input passes validation, before the server
        // answers. After a failed post, the next pause saves a new draft.
        if(new db_app_diary_write(thisActivity).f_check_count()>=1)
        {
            new db_app_diary_write(thisActivity).f_drop_table();
            new db_app_diary_write(thisActivity).f_create_table();
        }

        // post only starts the AsyncTask, so the button is disabled while the request is still
        // running.
        post();

        final TextView btn_complete = (TextView) thisActivity.findViewById(R.id.btn_complete);
        btn_complete.setEnabled(false);
    }

    /**
     * Repeats the view setup from run so restored or fetched fields appear. The date arrow, photo
     * buttons and lib_image are not rebuilt. Failures are logged and leave the rest undone.
     */
    private void updateDiaryContext()
    {
        try
        {
            TextView textview_date = (TextView) findViewById(R.id.textview_date);
            textview_date.setText(new lib_change_format().f_change_format(diary_date, lib_util_date.format_write_server, lib_util_date.format_write_view));
            textview_date.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    try {
                        f_date();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            textview_diary();
            init_edittext();
            init_imageview();
            btn_best();
            init_diary_option();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An empty diary_date opens the picker on today's date. Otherwise the date is parsed as
     * yyyy-MM-dd and the picker opens on it. A parse failure is caught and no dialog appears. Both
     * branches show spinners and hide the calendar view.
     */
    private void f_date() throws Exception
    {
        try
        {
            String selectedDate = diary_date;

            if(selectedDate.equals(""))
            {
                // 0. Dialog Theme 적용
                // 1. 오늘날짜를 변수에 저장한다.
                Calendar cal = Calendar.getInstance();

                DatePickerDialog dpd = new DatePickerDialog( thisActivity, R.style.datepickerStyle, Date_SetListener,
                        // 2. 셋팅한 변수값을 순서대로 대입한다.
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) );

                // 3. 스피너는 보이고 CalendarView 는 안보이게 한다.
                dpd.getDatePicker().setSpinnersShown(true);
                dpd.getDatePicker().setCalendarViewShown(false);

                // 4. Show!
                dpd.show();
            }
            else
            {
                // Only the year, month and day of the parsed date are read back, so the default
                // time zone just needs to match the Calendar below.
                SimpleDateFormat format = new SimpleDateFormat();
                format.applyPattern("yyyy-MM-dd");
                Date diaryDate = format.parse(selectedDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(diaryDate);
                DatePickerDialog dpd = new DatePickerDialog( thisActivity, R.style.datepickerStyle, Date_SetListener,
                        // 2. 셋팅한 변수값을 순서대로 대입한다.
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) );

                // 3. 스피너는 보이고 CalendarView 는 안보이게 한다.
                dpd.getDatePicker().setSpinnersShown(true);
                dpd.getDatePicker().setCalendarViewShown(false);

                // 4. Show!
                dpd.show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //DatePickerDialog 수신 이벤트 리스너
    // 5. 날짜를 설정하고 확인을 선택하면 실행됨.
    private DatePickerDialog.OnDateSetListener Date_SetListener = new DatePickerDialog.OnDateSetListener()
    {
        // monthOfYear is 0-based and DecimalFormat("00") pads to two digits, so monthOfYear 8 with
        // day 5 becomes "09" and "05". diary_date keeps the server yyyy-MM-dd form. The label is
        // built here directly with year, month and day suffixes, not through lib_change_format.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            try
            {
                DecimalFormat myFormatter   = new DecimalFormat("00");

                String             sYear    = Integer.toString(year);
                String             sMonth   = myFormatter.format(monthOfYear + 1);   //month는 0부터 시작
                String             sDay     = myFormatter.format(dayOfMonth);

                diary_date = sYear + "-" + sMonth + "-" + sDay;
                TextView textview_date = (TextView) findViewById(R.id.textview_date);
                textview_date.setText(sYear + "년 " + sMonth + "월 " + sDay + "일");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private void textview_diary() throws Exception
    {
        TextView textview_diary = (TextView) findViewById(R.id.textview_diary);
        // A diary_kind with no entry in the map gives null as the label text.
        textview_diary.setText(diary_kind_arr.get(diary_kind));
        textview_diary.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Labels are offered in JSON order, and mClickEdit_diary maps the row index back
                // to the key at that position.
                final String item[] = arItem_diary_kind_value.toArray( new String[arItem_diary_kind_value.size()] );

                new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                        .setItems(item, mClickEdit_diary)
                        .show();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.imageview_arrow_diary);
        imageView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                final String item[] = arItem_diary_kind_value.toArray( new String[arItem_diary_kind_value.size()] );

                new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                        .setItems(item, mClickEdit_diary)
                        .show();
            }
        });
    }

    DialogInterface.OnClickListener mClickEdit_diary = new DialogInterface.OnClickListener()
    {
        // The row index picks the key from the key list, which is in the same order as the labels.
        // textview_diary is called again to redraw the label, which also rebinds both click
        // listeners.
        public void onClick(DialogInterface dialog, int whichButton)
        {
            diary_kind = arItem_diary_kind_key.get(whichButton);
            try {
                textview_diary();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    };

    private void init() throws Exception
    {
    }

    private void textview_date() throws Exception
    {
    }

    /**
     * Focusing either box hides the tooltip and the photo detail panel. The title shows title, or
     * the default title when title is empty; the body follows the same rule with comment. Empty
     * hint strings fall back to string resources.
     */
    private void init_edittext() throws Exception
    {
        mEdittext_subject = (EditText) findViewById(R.id.edittext_subject);
        mEdittext_subject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBtnTootip != null) {
                    mBtnTootip.setVisibility(View.GONE);
                    findViewById(R.id.rl_diarywriter_photo_detail).setVisibility(View.GONE);
                }
            }
        });
        // 제목 글자수
        mEdittext_subject.addTextChangedListener(new TextWatcher()
        {
            //텍스트가 변경될 때
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
            {
                Log.d(TAG, "subject length: " + cs.length());
            }

            //텍스트가 변경되기 전
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {

            }

            //텍스트가 변경된 후
            @Override
            public void afterTextChanged(Editable arg0)
            {

            }
        });
        // This text is replaced below when title is empty.
        mEdittext_subject.setText(title);

        mEdittext_content = (EditText) findViewById(R.id.edittext_content);
        mEdittext_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBtnTootip != null) {
                    mBtnTootip.setVisibility(View.GONE);
                    findViewById(R.id.rl_diarywriter_photo_detail).setVisibility(View.GONE);
                }
            }
        });
        mEdittext_content.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                View photoDetailView = findViewById(R.id.rl_diarywriter_photo_detail);
                if (photoDetailView.getVisibility() == View.VISIBLE) {
                    photoDetailView.setVisibility(View.GONE);
                }
            }
        });
        mEdittext_content.setText(comment);

        // title
        if (title.isEmpty()) {
            mEdittext_subject.setText(mDefaultTitle.isEmpty() ? "" : mDefaultTitle);
        }
        mEdittext_subject.setHint(mDefaultTitleHint.isEmpty() ? getString(R.string.subject) : mDefaultTitleHint);

        // content
        if (comment.isEmpty()) {
            mEdittext_content.setText(mDefaultComment.isEmpty() ? "" : mDefaultComment);
        }
        mEdittext_content.setHint(mDefaultCommentHint.isEmpty() ? getString(R.string.content_hint_default) : mDefaultCommentHint);

        // The cursor goes to the end of the title shown.
        mEdittext_subject.setSelection(mEdittext_subject.getText().length());
    }

    private void init_imageview() throws Exception
    {
        imageview = (ImageView)findViewById(R.id.imageview);
        // Tapping the thumbnail opens the same picker menu, anchored at the thumbnail.
        imageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSelectPickerMenu(v);
            }
        });
    }

    /**
     * A tap flips best between "1" and "0"; any value other than "1", such as "", becomes "1". The
     * method then calls itself to redraw the checkbox, which also registers a new listener.
     */
    private void btn_best() throws Exception
    {
        ImageButton btn_best = (ImageButton) thisActivity.findViewById(R.id.btn_best);
        btn_best.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if(best.equals("1"))
                    best = "0";
                else
                    best = "1";

                try
                {
                    btn_best();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        if( best.equals("1") )
            btn_best.setBackgroundResource(R.drawable.btn_check_on);
        else
            btn_best.setBackgroundResource(R.drawable.btn_check_off);
    }

    //####################################################################################
    //                         공개여부 설정
    //####################################################################################

    private void init_diary_option() throws Exception
    {
        textview_open = (TextView) findViewById(R.id.textview_open);
        btn_setting = (ImageButton) thisActivity.findViewById(R.id.btn_setting);

        btn_setting.setOnClickListener(mClickListener_diary_option);
        textview_open.setOnClickListener(mClickListener_diary_option);

        f_set_diary_option();
    }

    /**
     * Only "0" (private), "1" (public) and "2" (friends) have labels. Any other value leaves the
     * label as it was.
     */
    private void f_set_diary_option() throws Exception
    {
        switch(open)
        {
            case "0":
                textview_open.setText("비공개");
                break;
            case "1":
                textview_open.setText("전체공개");
                break;
            case "2":
                textview_open.setText("친구공개");
                break;
        }
    }

    View.OnClickListener mClickListener_diary_option = new View.OnClickListener()
    {
        // Opens the option screen with the five current values. Its result returns under request
        // code 100, where onActivityResult reads them back.
        public void onClick(View v)
        {
            isInvisibleAutosaveToast = true;
            Intent intent = new Intent(thisActivity, Activity_App_Diary_Write_Option.class);
            intent.putExtra("category", category);
            intent.putExtra("weather", weather);
            intent.putExtra("emoticon", emoticon);
            intent.putExtra("align", align);
            intent.putExtra("open", open);
            thisActivity.startActivityForResult(intent, 100);
        }
    };

    //####################################################################################
    //                         포스팅 신청
    //####################################################################################

    private void post() throws Exception {

        // The title and body are read on the UI thread before the task starts. The other fields
        // are read inside doInBackground, so their values are taken when the request runs.
        mProgressDialog = new lib_loading().f_init(thisActivity);
        final lib_http_json_api_app_diary_write lib_http = new lib_http_json_api_app_diary_write(thisActivity.getApplicationContext());

        final String  r_title = mEdittext_subject.getText().toString();
        final String  r_comment = mEdittext_content.getText().toString();

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Results are left on lib_http's fields, such as response, reason, no and the
                // dmate values, which onPostExecute reads. The task's own return value is null.
                lib_http.post(
                        thisActivity,
                        action,
                        token,
                        no,
                        mode,
                        mem_id,
                        reg_date,
                        diary_kind,
                        diary_date,
                        category,
                        weather,
                        emoticon,
                        r_title,
                        align,
                        r_comment,
                        open,
                        best,
                        lib_image.getImageUriCopyFromOriginal(),
                        isPicDeletedInModifyMode,
                        region_code,
                        mEtc1,
                        mEtc2,
                        mEtc3,
                        mEtc4,
                        mEtc5
                );
                return null;
            }

            @Override
            protected void onPostExecute(String ret) {
                try {
                    // The dialog is dismissed only if it is still showing, because the activity
                    // may already have closed it.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Response "100" is the success path. Any other value shows reason, or the raw
                // response when reason is empty, and lets the user try again.
                if (lib_http.response.equals("100")) {
                    // 오늘 보낼 알림
                    final String todayDiaryInfo = lib_sharePreferences.getAppPreferences_str(thisContext, "key_diarymate_tomorrow_info", "");
                    if (!TextUtils.isEmpty(todayDiaryInfo)) {
                        String[] todayDiaryInfoArray = todayDiaryInfo.split(";;", -1);

                        // Needs at least six fields and a stored date equal to today before the
                        // today alarm is considered.
                        if ((todayDiaryInfoArray.length > 5) && isSameDayWithToday(todayDiaryInfoArray[4])) {
                            if (!TextUtils.isEmpty(todayDiaryInfoArray[1])) {
                                String[] tmpTime = todayDiaryInfoArray[1].split(":");

                                // A time without a colon gives a one-element array, so tmpTime[1]
                                // would be out of range. The check here only rejects empty parts.
                                if (!TextUtils.isEmpty(tmpTime[0]) && !TextUtils.isEmpty(tmpTime[1])) {
                                    int hour = Integer.valueOf(tmpTime[0]);
                                    int minute = Integer.valueOf((tmpTime[1]));
                                    // The today alarm is set only while its time is still ahead.
                                    // The info is copied to the today key, the alarm is scheduled,
                                    // and its millisecond time is stored.
                                    long triggerTimer = MomsNotiUtil.getTriggeringTime(todayDiaryInfoArray[4], hour, minute, 1);

                                    // 아직 안 보냈으면 정상적으로 알림 만들기
                                    if (System.currentTimeMillis() < triggerTimer) {
                                        lib_sharePreferences.setAppPreferences_str(thisActivity,
                                                "key_diarymate_today_info", todayDiaryInfoArray[0] + ";;" + todayDiaryInfoArray[1] + ";;" + todayDiaryInfoArray[2] + ";;" + todayDiaryInfoArray[3] + ";;" + todayDiaryInfoArray[4] + ";;" + todayDiaryInfoArray[5]);
                                        triggerTimer = MomsNotiUtil.getTriggeringTime(todayDiaryInfoArray[4], hour, minute, 1);
                                        MomsNotiUtil.alarmDiarymateOnce(TAG, thisContext, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TODAY, triggerTimer);
                                        lib_sharePreferences.setAppPreferences_str(thisContext, lib_sharePreferences.KEY_NOTI_TODAY_DIARYMATE_DATA, String.valueOf(triggerTimer));
                                        DebugActivity.log(thisContext, "diarymate_log", "diarymate today alarm is set, triggerTimer: "+ triggerTimer + " " + (new Date(triggerTimer)).toString());
                                    }
                                }
                            }
                        }
                    }

                    // PUSH
                    if (!TextUtils.isEmpty(lib_http.dmate_time))
                    {
                        long triggerT = 0;
                        if(TextUtils.isEmpty(lib_http.dmate_date))
                        {
                            String[] aar = lib_http.dmate_time.split(":");
                            triggerT = MomsNotiUtil.getTriggeringTimeTomorrow(Integer.valueOf(aar[0]), Integer.valueOf(aar[1]), 1);
                        }
                        else
                        {
                            String[] aar = lib_http.dmate_time.split(":");
                            triggerT = MomsNotiUtil.getTriggeringTime(lib_http.dmate_date, Integer.valueOf(aar[0]), Integer.valueOf(aar[1]), 1);
                        }

                        MomsNotiUtil.alarmDiarymateOnce(TAG, thisContext, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TOMORROW, triggerT);
                        lib_sharePreferences.setAppPreferences_str(thisContext, lib_sharePreferences.KEY_NOTI_TOMORROW_DIARYMATE_DATA, String.valueOf(triggerT));
                        DebugActivity.log(thisContext, "diarymate_log", "diarymate tomorrow alarm is set, triggerTimer: "+ triggerT + " " + (new Date(triggerT)).toString());

                        // 내일 보낼 알림
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(triggerT);
                        // Without a server date, the date is rebuilt from the trigger time without
                        // zero padding, for example month index 0 and day 9 give "-1-9".
                        // isSameDayWithToday compares integers, so this form still matches.
                        String dailyAlarmDate = TextUtils.isEmpty(lib_http.dmate_date)
                                ? cal.get(Calendar.YEAR) + "-"
                                + String.valueOf((cal.get(Calendar.MONTH) + 1)) + "-"                          // 1월이 0부터
                                + String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
                                : lib_http.dmate_date;

                        // The same six-field layout that the next successful post reads back as
                        // the today info.
                        String info = lib_http.dmate_succ +
                                ";;" + lib_http.dmate_time +                     // 발송시간
                                ";;" + lib_http.dmate_title +
                                ";;" + lib_http.dmate_msg +
                                ";;" + dailyAlarmDate +
                                ";;" + lib_http.dmate_url;

                        lib_sharePreferences.setAppPreferences_str(thisActivity, "key_diarymate_tomorrow_info", info);
                    }

                    // Stores when this diary was posted, together with the streak count and
                    // registration date that the server returned.
                    lib_sharePreferences.setAppPreferences_str(thisActivity, "key_date_of_last_diary", String.valueOf(System.currentTimeMillis()));
                    lib_sharePreferences.setAppPreferences_str(thisActivity, "key_conti_day_of_last_diary", lib_http.diary_combo);
                    lib_sharePreferences.setAppPreferences_str(thisActivity, "key_reg_day_of_last_diary", lib_http.reg_date);

                    // The launching intent is reused as the result, with the completion extras and
                    // the server's new entry number added.
                    Intent i = getIntent();
                    i.putExtra("act", "appdiarywrite_complete");
                    i.putExtra("return_type", return_type);
                    i.putExtra("return_url", return_url);
                    i.putExtra("callbackfunc", callbackfunc);
                    i.putExtra("kind", diary_kind);
                    i.putExtra("no", lib_http.no);
                    thisActivity.setResult(Activity.RESULT_OK, i);
                    thisActivity.finish();
                } else {
                    new lib_dialog().f_dialog_msg(thisActivity, TextUtils.isEmpty(lib_http.reason) ? lib_http.response : lib_http.reason);

                    final TextView btn_complete = (TextView) thisActivity.findViewById(R.id.btn_complete);
                    // Re-enabling the button and clearing the flag lets the user retry and lets
                    // autosave run again.
                    btn_complete.setEnabled(true);
                    isUplodCompleted = false;
                }
            }


        }.execute();
    }

    /**
     * Expects "year-month-day" with three numeric parts. The parts are compared as integers
     * against the current date, so "03" and "3" both match month 3.
     */
    private boolean isSameDayWithToday(String date) {
        String[] tmpDate = date.split("-");
        int year = Integer.valueOf(tmpDate[0]);
        int month = Integer.valueOf(tmpDate[1]);
        int day = Integer.valueOf(tmpDate[2]);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        return year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) + 1 && day == cal.get(Calendar.DAY_OF_MONTH);
    }

    //####################################################################################
    //
    //                            수정-일기 정보 가져오기
    //
    //####################################################################################

    private void init_thread_modify() throws Exception {

        // The request runs on a plain thread. The Handler is created here on the calling thread,
        // which is the UI thread when this runs from onCreate, so handleMessage can touch views.
        // Once the thread posts, the handler copies the fetched fields, shows a remote picture or
        // hides the photo row, and redraws the views.
        final ProgressDialog progressDialog = new lib_loading().f_init(thisActivity);
        final lib_http_json_api_get_app_diary_write_info lib_http = new lib_http_json_api_get_app_diary_write_info(thisActivity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    diary_date = lib_http.diary_date;
                    diary_kind = lib_http.diary_kind;
                    category = lib_http.category;
                    weather = lib_http.weather;
                    emoticon = lib_http.emoticon;
                    align = lib_http.align;
                    open = lib_http.open;
                    best = lib_http.best;
                    title = lib_http.title;
                    // The fetched title and comment also become the defaults, matching how an
                    // explicit JSON title is treated.
                    mDefaultTitle = title;
                    comment = lib_http.comment;
                    mDefaultComment = comment;

                    final LinearLayout layout = (LinearLayout) thisActivity.findViewById(R.id.layout_img);

                    // draw img
                    if ((lib_http.picture.startsWith("http://")) || (lib_http.picture.startsWith("https://"))) {
                        lib_set lib = new lib_set();
                        lib.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
                            @Override
                            public void OnImageLoad(int res_id) {

                            }
                        });

                        lib.f_set_img(thisActivity, lib_http.picture, imageview);

                        TextView textview_img = (TextView) thisActivity.findViewById(R.id.textview_img);
                        // The server's size is divided by 1000, unlike the local label's 1024, so
                        // a pic_size of "250000" shows as 250KB.
                        int sz = Integer.parseInt(lib_http.pic_size) / 1000;
                        textview_img.setText(String.format(Locale.getDefault(), "%sx%s (%dKB)", lib_http.pic_w, lib_http.pic_h, sz));
                        layout.setVisibility(View.VISIBLE);
                    }
                    else {
                        layout.setVisibility(View.GONE);
                    }

                    updateDiaryContext();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lib_http.post(no, mem_id, token);
                // An empty message is enough because the handler reads everything from lib_http's
                // fields.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Shows the device photos as thumbnails. The page at mCurrPhotoPosition gets a check mark and
     * border. Tapping a thumbnail makes it the attached photo, and its enlarge button opens the
     * viewer with the whole list.
     */
    class SamplePagerAdapter extends PagerAdapter
    {
        private List<String> mImageEntries;


        public SamplePagerAdapter(Activity activity, List<String> imageentries)
        {
            mImageEntries = imageentries;
        }

        /**
         * Replaces the list without notifying the pager, so the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setItems(List<String> imageentries)
        {
            mImageEntries = imageentries;
        }

        @Override
        public int getCount() {
            return mImageEntries.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position)
        {
            // The check mark and border depend on mCurrPhotoPosition when the page is built, which
            // is why every page is rebuilt on each data change.
            final String entry = mImageEntries.get(position);
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.diarywriter_viewpager_element, null);
            if (mCurrPhotoPosition == position) {
                rowView.findViewById(R.id.check).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.border).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.check).setVisibility(View.GONE);
                rowView.findViewById(R.id.border).setVisibility(View.GONE);
            }
            ImageView imageView =  (ImageView) rowView.findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A missing working copy is created again first. If none results, the tap
                    // does nothing.
                    if (lib_image.imageUri_copy_from_original == null)
                        lib_image = new lib_get_image(thisActivity, imageview, lib_image_get_scale.diary);
                    if (lib_image.imageUri_copy_from_original == null)
                    {
                        return;
                    } else {
                        // Copies the device photo over the working copy, then runs the same scale,
                        // thumbnail and reload steps as the other pick paths.
                        lib_image.copyFile(new File(entry), new File(lib_image.getImageUriCopyFromOriginal()));
                        lib_image.f_file_scale_change_save(lib_image.imageUri_copy_from_original);
                        imageview.setImageDrawable(null);

                        //draw
                        Bitmap lbm = BitmapFactory.decodeFile(lib_image.getImageUriCopyFromOriginal());
                        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(lbm, 160, 160);
                        imageview.setImageBitmap(ThumbImage);

                        Message msg = new Message();
                        Bundle bd = new Bundle();
                        bd.putString("act", "img_reload");
                        msg.setData(bd);
                        callback.messageReceived(msg);
                        // Set after the callback, which resets the selection to -1, so this
                        // thumbnail ends up checked.
                        mCurrPhotoPosition = position;
                        mSamplePagerAdapter.notifyDataSetChanged();
                    }
                }
            });
            ImageButton imageButton =  (ImageButton) rowView.findViewById(R.id.large);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isInvisibleAutosaveToast = true;
                    // A copy of the list is handed to the viewer through its static field. The
                    // viewer's result arrives as request code 103 with an index into this same
                    // order.
                    ArrayList<String> imageEntries = new ArrayList<>(mImageEntries);

                    Intent i = new Intent();
                    i.putExtra("path", entry);
                    LargeImageActivity.imageEntries = imageEntries;
                    i.setClass(thisActivity, LargeImageActivity.class);
                    thisActivity.startActivityForResult(i, 103);
                }
            });
            // Disk caching stays on while the memory cache is skipped, and centerCrop fills the
            // square thumbnail.
            Glide.with(container.getContext()).load(entry).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).centerCrop().into(imageView);
            imageButton.setVisibility(View.VISIBLE);

            container.addView(rowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            return rowView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so the
            // check marks always reflect mCurrPhotoPosition.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position)
        {
            // Each page takes 0.3 of the pager width, so about three thumbnails fit across.
            return (0.3f);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so a direct identity
            // comparison is enough.
            return (view == object);
        }
    }

    /**
     * An empty transform leaves each page where the ViewPager placed it, with no animation
     * applied.
     */
    private static class NoPageTransformer implements ViewPager.PageTransformer
    {
        @Override
        public void transformPage(View page, float position)
        {
        }
    }

    /**
     * Builds an AlertDialog around the inflated R.layout.datepicker view with OK and Cancel
     * buttons. f_date in the activity opens a DatePickerDialog instead of this fragment.
     */
    public static class DatePickerDialogTheme4 extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.datepicker, null);

            DatePicker datepicker = (DatePicker) v.findViewById(R.id.date_picker);
            return new AlertDialog.Builder(getActivity())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,null)
                    .setView(v)
                    .create();

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

        }

    }
}
