/*
 * Runs the board post writer, from loading its settings to sending the post and handing the result
 * back. init reads the user, parses the JSON extra into the fields, and binds the views. In write
 * mode it then offers a saved draft; in modify mode it loads the existing post. Picked photos go
 * through lib_image and come back via callback into arItem, which insertImageview redraws. Several
 * methods share and mutate these fields: the link fields, kind2, flag_save_tmp and
 * isUploadCompleted. upload snapshots the screen into an item list, posts it on a worker thread
 * and handles the reply on the main thread. Drafts are written from the back-press dialog or from
 * onPause.
 */
package activity.write;

import activity.base.ActivityPhotoPicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.torlevex.momsdiary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dialog.BoardWriterLinkDialog;

import lib.db.db_app_write;
import lib.db.db_app_write_comment;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image_suda;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_app_write;
import lib.http.json.lib_http_json_api_get_app_write_info;
import lib.item.item_suda_comment;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;
import lib.util.MomsUtils;
import lib.util.RealPathUtil;

import net.fendanex.imagepicker.ui.LargeImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "수다방" board post writer, started from the web page (apptarget=appsudawrite) with the JSON
 * extra "data" under request 100.
 * <p>
 * The post is a subject, a board (kind2), one body text, up to five photos and one optional web
 * link chosen in BoardWriterLinkDialog. It goes as a board multipart post to the "action" URL of
 * data (lib_http_json_api_app_write): the body as the first text item, then the photos, then the
 * link address as a last text item. On success the launching intent comes back with RESULT_OK and
 * act "appwrite_complete", the board post result Home acts on.
 * <p>
 * Drafts use the board draft tables (db_app_write and db_app_write_comment), as Activity_App_Write
 * does; the link is kept there as a "link" item.
 */
public class MomsSudabangWriter extends ActivityPhotoPicker {

    public static final String TAG = MomsSudabangWriter.class.getSimpleName();

    /**
     * Caps attachments both in the picker allowance and in onLaunchResultPhotoPicker's trimming.
     */
    private static final int MAX_IMAGE_COUNT = 5;

    /**
     * The activity itself, used as the context for the view lookups, databases and dialogs.
     */
    private Activity mSelf = null;
    private EditText edittext_subject = null;
    private EditText edittext_content = null;

    /**
     * Attached photos only, as "img" items. value is the scaled copy (or the server URL in modify
     * mode) and absolutePath the picked original.
     */
    private ArrayList<item_suda_comment> arItem = new ArrayList<>();

    /**
     * Maps each board key to its label to show the current kind2; a repeated key keeps the last
     * label here but appears twice in the two lists.
     */
    private HashMap<String, String> kind2_arr = new HashMap<>();
    /**
     * Parallel to kind2_arr_value: the index picked in the board dialog selects the key at the
     * same index.
     */
    private List<String> kind2_arr_key = new ArrayList<>();
    private List<String> kind2_arr_value = new ArrayList<>();

    /**
     * True once the draft tables hold this post, either saved or loaded; upload() then empties
     * them.
     */
    private boolean flag_save_tmp = false;
    /**
     * Set when sending starts, not when it succeeds, so onPause writes no draft while posting; a
     * failed post resets it.
     */
    private boolean isUploadCompleted = false;

    private lib_get_image_suda lib_image = null;
    /**
     * The original path of the photo being handed to lib_image, stored as the item's absolutePath.
     */
    private String mOriginalPath = null;

    private item_user item_user_info = null;

    /**
     * Defaults of "" keep the equals() checks on mode and the others from meeting null when a key
     * is absent from the JSON.
     */
    private String action = "";
    private String token = "";
    private String no = "";
    private String return_type = "";
    private String return_url = "";
    private String callbackfunc = "";
    private String mode = "";
    private String board_mode = "";
    private String tb = "";
    private String my_id = "";
    private String kind1 = "";
    private String kind2 = "";
    private String data = "";

    private String title = "";
    private String comment = "";
    private String title_hint = "";
    private String comment_hint = "";

    // 링크 (BoardWriterLinkDialog 에서 전달)
    private String mLinkUrl = "";
    private String mOgTitle = "";
    private String mOgDesc = "";
    private String mOgImageUrl = "";

    /**
     * lib_image sends "img_reload" when the scaled copy of a picked photo is ready; it is appended
     * as a new attachment.
     */
    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(Message msg) {
            try {
                // Any other act is ignored; only a finished scaled copy adds an attachment.
                String act = msg.getData().getString("act");
                if (act != null && act.equals("img_reload")) {
                    String path = lib_image.imageUri_copy_from_original.getPath();
                    // Without a recorded original, the copy's path serves as both value and
                    // absolutePath.
                    arItem.add(new item_suda_comment("img", path, mOriginalPath == null ? path : mOriginalPath));
                    insertImageview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to run before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_momssudabang_write);
            mSelf = this;

            init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * User info must load before the JSON parse, because token and my_id fall back to it. The
     * views are bound after the parse, which fills the fields they show.
     */
    private void init() throws Exception {
        item_user_info = new db_user(mSelf).f_select_item();
        data = getIntent().getStringExtra("data");
        // Must run before the views are bound, because they display the title, hints and kind2 it
        // fills in.
        f_json_parse();

        btn_cancle();
        btn_complete();
        btn_photo();
        btn_link();

        init_edittext();
        textview_board();
        // Starts with no link, which hides the preview block.
        setLinkText("", "", "", "");

        lib_image = new lib_get_image_suda(mSelf, lib_image_get_scale.suda);

        // Any mode other than "write" or "modify" neither offers a draft nor loads a post.
        if (mode.equals("write")) {
            f_check_save_tmp();
        } else if (mode.equals("modify")) {
            init_thread_modify();
        }
    }

    private void f_json_parse() throws Exception {
        JSONObject jsonParser = new JSONObject(data);

        // isNull is true both for a missing key and for JSON null, so either one leaves the field
        // at "".
        if (!jsonParser.isNull("action"))
            action = jsonParser.getString("action");
        // As in the other board writers, the stored token of the signed-in user is sent; the key
        // only has to be present.
        if (!jsonParser.isNull("token")) {
            token = item_user_info.getToken();
        }
        if (!jsonParser.isNull("no"))
            no = jsonParser.getString("no");
        if (!jsonParser.isNull("return_type"))
            return_type = jsonParser.getString("return_type");
        if (!jsonParser.isNull("return_url"))
            return_url = jsonParser.getString("return_url");
        if (!jsonParser.isNull("callbackfunc"))
            callbackfunc = jsonParser.getString("callbackfunc");
        if (!jsonParser.isNull("mode"))
            mode = jsonParser.getString("mode");
        if (!jsonParser.isNull("board_mode"))
            board_mode = jsonParser.getString("board_mode");
        if (!jsonParser.isNull("tb"))
            tb = jsonParser.getString("tb");
        // Without "my_id" in the JSON, the stored user's id is used.
        if (!jsonParser.isNull("my_id")) {
            my_id = jsonParser.getString("my_id");
        } else {
            my_id = item_user_info.getId();
        }
        if (!jsonParser.isNull("kind1"))
            kind1 = jsonParser.getString("kind1");
        if (!jsonParser.isNull("kind2"))
            kind2 = jsonParser.getString("kind2");

        // kind2_arr: [{key, value}], the boards offered, in display order.
        if (!jsonParser.isNull("kind2_arr")) {
            JSONArray arr = jsonParser.getJSONArray("kind2_arr");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                // A missing key or value becomes "", so a row is never skipped.
                String key = json.isNull("key") ? "" : json.getString("key");
                String value = json.isNull("value") ? "" : json.getString("value");

                kind2_arr.put(key, value);
                kind2_arr_key.add(key);
                kind2_arr_value.add(value);
            }
        }

        if (!jsonParser.isNull("title"))
            title = jsonParser.getString("title");
        if (!jsonParser.isNull("comment"))
            comment = jsonParser.getString("comment");
        if (!jsonParser.isNull("title_hint"))
            title_hint = jsonParser.getString("title_hint");
        if (!jsonParser.isNull("comment_hint"))
            comment_hint = jsonParser.getString("comment_hint");
    }

    @Override
    public void onBackPressed() {
        try {
            String subject = edittext_subject.getText().toString();
            String content = edittext_content.getText().toString();

            // Untouched (or modify mode, which keeps no draft): close without asking.
            if (mode.equals("modify") || (subject.equals("") && content.equals("") && arItem.isEmpty() && mLinkUrl.isEmpty())) {
                finish();
            } else {
                // Three choices: "나가기" leaves without saving, "취소" stays on the screen, and "임시저장"
                // saves a draft and then leaves.
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
                        .setTitle("임시저장")
                        .setMessage("작성하시던 글이 남아있습니다.\n임시저장하고 나가시겠습니까?")
                        .setPositiveButton("나가기", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                        .setNegativeButton("취소", null)
                        .setNeutralButton("임시저장", new DialogInterface.OnClickListener() {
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
        } catch (Exception e) {
            // If reading the fields fails, the screen closes without asking.
            finish();
        }
    }

    private void btn_cancle() {
        mSelf.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cancel button follows exactly the back-press rules, including the draft
                // prompt.
                onBackPressed();
            }
        });
    }

    private void btn_complete() {
        mSelf.findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    upload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_photo() {
        mSelf.findViewById(R.id.btn_diarywriter_simplephotoviewer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomsUtils.hideSoftKeypad(mSelf, edittext_content);
                // Passes the remaining allowance; for example, with 2 photos attached the picker
                // may offer 3.
                showSelectPickerMenu(findViewById(R.id.popup_point), MAX_IMAGE_COUNT - arItem.size());
            }
        });
    }

    private void btn_link() {
        mSelf.findViewById(R.id.btn_sudabang_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current address to prefill, and reports back through
                // setLinkText.
                new BoardWriterLinkDialog(MomsSudabangWriter.this, mLinkUrl).show();
            }
        });

        mSelf.findViewById(R.id.btn_sudabang_link_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the address and all og data, which hides the preview.
                setLinkText("", "", "", "");
            }
        });
    }

    /**
     * Called by BoardWriterLinkDialog with the address and its og data (any of which may be "").
     * An empty url removes the link and hides its preview.
     */
    public void setLinkText(String url, String ogTitle, String ogDesc, String ogImageUrl) {
        // Null arguments become "", so the isEmpty checks here and in upload, the draft and
        // onPause never see null.
        mLinkUrl = url == null ? "" : url;
        mOgTitle = ogTitle == null ? "" : ogTitle;
        mOgDesc = ogDesc == null ? "" : ogDesc;
        mOgImageUrl = ogImageUrl == null ? "" : ogImageUrl;

        View preview = findViewById(R.id.ll_sudabang_link_url_preview);
        if (mLinkUrl.isEmpty()) {
            preview.setVisibility(View.GONE);
            return;
        }
        preview.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_sudabang_link_url_title)).setText(mOgTitle);
        ((TextView) findViewById(R.id.tv_sudabbang_link_url_description)).setText(mOgDesc);
        ((TextView) findViewById(R.id.tv_sudabbang_link_url)).setText(mLinkUrl);

        ImageView imageview = (ImageView) findViewById(R.id.iv_sudabang_link_url_image);
        if (mOgImageUrl.isEmpty()) {
            // Clearing cancels any pending load and drops the old picture before the view is
            // hidden.
            Glide.with(this).clear(imageview);
            imageview.setVisibility(View.GONE);
        } else {
            imageview.setVisibility(View.VISIBLE);
            Glide.with(this).load(mOgImageUrl).into(imageview);
        }
    }

    @Override
    protected void onLaunchResultPhotoPicker(ArrayList<Uri> photos) {
        // For example, with 3 attached and 4 picked: max is 2, cnt 1 and 2 pass, cnt 3 gives -1,
        // so a toast is shown and only two photos go on.
        int maxEntriesCount = MAX_IMAGE_COUNT - arItem.size();
        int cnt = 0;

        for (Uri uri : photos) {
            cnt++;
            if (maxEntriesCount - cnt < 0) {
                Toast.makeText(this, "제한된 첨부 개수를 초과하여 첨부 가능한 개수만큼만 추가하였습니다.", Toast.LENGTH_LONG).show();
                return;
            }

            String pathFile = RealPathUtil.getRealPath(this, uri);
            // A photo whose path cannot be resolved is skipped but has already used up one place
            // in cnt.
            if (TextUtils.isEmpty(pathFile)) {
                continue;
            }
            File file = new File(pathFile);

            // lib_image copies and scales the file into a new working file, then calls back with
            // "img_reload".
            mOriginalPath = file.getPath();
            // The Uri of the resolved file is passed rather than the picker's Uri.
            lib_image.f_ActivityResult(Uri.fromFile(file), callback);
        }
    }

    private void init_edittext() {
        edittext_subject = (EditText) findViewById(R.id.edittext_subject);
        edittext_subject.setText(title);
        // The JSON hint wins; an empty one falls back to the default string resource.
        edittext_subject.setHint(title_hint.isEmpty() ? getString(R.string.subject) : title_hint);

        edittext_content = (EditText) findViewById(R.id.edittext_content);
        edittext_content.setText(comment);
        edittext_content.setHint(comment_hint.isEmpty() ? getString(R.string.content_hint_default) : comment_hint);
    }

    private void textview_board() {
        TextView textview_board = (TextView) findViewById(R.id.textview_board);
        // An unknown kind2 shows nothing, so the hint remains.
        textview_board.setText(kind2_arr.get(kind2));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the labels in kind2_arr order; the chosen index maps back to a key
                // through kind2_arr_key.
                String[] arr = kind2_arr_value.toArray(new String[kind2_arr_value.size()]);
                new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
                        .setItems(arr, mClickEdit_board).show();
            }
        };
        textview_board.setOnClickListener(listener);
        findViewById(R.id.imageview_arrow_board).setOnClickListener(listener);
    }

    private DialogInterface.OnClickListener mClickEdit_board = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int pos) {
            // The new board key is what init_thread_reg posts and what the draft stores.
            kind2 = kind2_arr_key.get(pos);
            // Re-running it refreshes the shown label; it also sets the click listeners again.
            textview_board();
            dialog.dismiss();
        }
    };

    /**
     * Rebuilds one row per attached photo (thumbnail, size, delete, large view) in
     * multi_image_layout.
     */
    private void insertImageview() {
        LinearLayout layout_multi_img = (LinearLayout) findViewById(R.id.multi_image_layout);
        // Every call rebuilds all rows, so the row order always matches arItem.
        layout_multi_img.removeAllViews();

        for (final item_suda_comment item : arItem) {
            View view = getLayoutInflater().inflate(R.layout.listview_widget_app_write_img, layout_multi_img, false);
            ImageView imageView_thumb = (ImageView) view.findViewById(R.id.imageview_thumb);
            TextView textview = (TextView) view.findViewById(R.id.textview);

            // Server images (modify mode) load through lib_set and get no size text.
            if (item.value.startsWith("http://") || item.value.startsWith("https://")) {
                new lib_set().f_set_img(this, item.value, imageView_thumb);
                textview.setText("");
            } else {
                File imgFile = new File(item.value);
                imageView_thumb.setImageURI(Uri.fromFile(imgFile));

                int width = lib_image_get_scale.getBitmapOfWidth(item.value);
                int height = lib_image_get_scale.getBitmapOfHeight(item.value);
                // For example, a 1536000-byte file shows "1500kb", since integer division by 1024
                // drops any remainder.
                textview.setText(width + "*" + height + " (" + (imgFile.length() / 1024) + "kb)");
            }

            ImageButton btn_del = (ImageButton) view.findViewById(R.id.btn_del);
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After removal, the rows are rebuilt from the shorter list, which also frees
                    // a picker place.
                    arItem.remove(item);
                    // Only the scaled copy made by this screen is deleted, never the original.
                    if (!item.value.startsWith("http")) {
                        new File(item.value).delete();
                    }
                    insertImageview();
                }
            });

            ImageButton btn_large = (ImageButton) view.findViewById(R.id.btn_large);
            btn_large.setAlpha(0.5f);
            btn_large.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MomsSudabangWriter.this, LargeImageActivity.class);
                    // The large view prefers the picked original and falls back to value when
                    // there is none.
                    in.putExtra("path", TextUtils.isEmpty(item.absolutePath) ? item.value : item.absolutePath);
                    // Clears the static image list before starting the large view.
                    LargeImageActivity.imageEntries = null;
                    startActivity(in);
                }
            });

            layout_multi_img.addView(view);
        }
    }

    // 임시저장: 게시판 임시저장 테이블 (제목, 본문, 사진, 링크)
    private void f_provisave() throws Exception {
        String subject = edittext_subject.getText().toString();
        String content = edittext_content.getText().toString();

        // Dropping and recreating both tables means one draft at most; saving replaces any earlier
        // draft.
        new db_app_write(mSelf).f_drop_table();
        new db_app_write(mSelf).f_create_table();
        // The subject is taken from the field on screen, not from the title loaded earlier.
        new db_app_write(mSelf).f_insert(action, token, return_type, return_url, callbackfunc, mode, no, board_mode, tb, my_id, kind1, kind2, subject);

        new db_app_write_comment(mSelf).f_drop_table();
        new db_app_write_comment(mSelf).f_create_table();
        // Rows go in the order body ("text"), photos in arItem order, then the link as a "link"
        // row, which f_set_save_tmp reads back by type.
        new db_app_write_comment(mSelf).f_insert("text", content);
        for (item_suda_comment item : arItem) {
            new db_app_write_comment(mSelf).f_insert(item.type, item.value);
        }
        if (!mLinkUrl.isEmpty()) {
            new db_app_write_comment(mSelf).f_insert("link", mLinkUrl);
        }
        // The draft now holds the post being written, so upload() clears it once it is sent.
        flag_save_tmp = true;
    }

    private void f_check_save_tmp() {
        // The offer appears only when the draft table holds exactly one row.
        if (new db_app_write(mSelf).f_check_count() == 1) {
            new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
                    .setTitle("불러오기")
                    .setMessage("임시저장된 내용이 있습니다. 불러오시겠습니까?")
                    .setPositiveButton("불러오기", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                f_set_save_tmp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNeutralButton("새글 쓰기", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starting a new post discards the stored draft.
                            f_clear_save_tmp();
                        }
                    })
                    .show();
        }
    }

    private void f_set_save_tmp() {
        // A loaded draft is cleared once the post is sent.
        flag_save_tmp = true;

        // The loaded draft replaces every field parsed from the JSON, including action and mode.
        HashMap<String, String> map = new db_app_write(mSelf).f_select_item();
        action = map.get("action");
        token = map.get("token");
        return_type = map.get("return_type");
        return_url = map.get("return_url");
        callbackfunc = map.get("callbackfunc");
        mode = map.get("mode");
        no = map.get("no");
        board_mode = map.get("board_mode");
        tb = map.get("tb");
        my_id = map.get("my_id");
        kind1 = map.get("kind1");
        kind2 = map.get("kind2");
        title = map.get("title");

        comment = "";
        arItem = new ArrayList<>();
        String linkUrl = "";
        // A later "text" row overwrites the body. A photo is kept only if it is a URL or its file
        // still exists, so deleted copies drop out.
        for (item_suda_comment item : new db_app_write_comment(mSelf).f_select_item()) {
            if (item.type.equals("text")) {
                comment = item.value;
            } else if (item.type.equals("link")) {
                linkUrl = item.value;
            } else if (item.value.startsWith("http") || new File(item.value).isFile()) {
                arItem.add(item);
            }
        }

        init_edittext();
        textview_board();
        insertImageview();
        // Only the address is stored in a draft, so the reloaded preview shows it without og
        // title, text or image.
        setLinkText(linkUrl, "", "", "");
    }

    private void f_clear_save_tmp() {
        new db_app_write(mSelf).f_drop_table();
        new db_app_write(mSelf).f_create_table();

        new db_app_write_comment(mSelf).f_drop_table();
        new db_app_write_comment(mSelf).f_create_table();
    }

    // 등록버튼 클릭
    private void upload() throws Exception {
        // Subject and body are required; photos and a link are optional.
        if (edittext_subject.getText().toString().length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "제목을 입력해주세요.");
        } else if (edittext_content.getText().toString().length() == 0) {
            new lib_dialog().f_dialog_msg(mSelf, "내용을 입력해주세요.");
        } else {
            if (flag_save_tmp) {
                // The draft tables are emptied before the post is sent.
                f_clear_save_tmp();
            }
            init_thread_reg();

            // No second post while this one runs; a failed post enables it again.
            mSelf.findViewById(R.id.btn_complete).setEnabled(false);
            // Set before any reply arrives, so onPause during sending writes no draft.
            isUploadCompleted = true;
        }
    }

    private void init_thread_reg() {
        final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
        final lib_http_json_api_app_write lib_http = new lib_http_json_api_app_write(mSelf.getApplicationContext());

        // Views are read here on the main thread; the worker only posts.
        final String subject = edittext_subject.getText().toString();
        // A new list holds the items, so attachments changed during sending do not alter this
        // post.
        final ArrayList<item_suda_comment> items = new ArrayList<>();
        items.add(new item_suda_comment("text", edittext_content.getText().toString()));
        items.addAll(arItem);
        if (!mLinkUrl.isEmpty()) {
            items.add(new item_suda_comment("text", mLinkUrl));
        }

        // The no-argument Handler binds to this thread's looper, the main one here, so the reply
        // is handled where views can be touched.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // "100" means success. Any other response shows lib_http.reason and enables the
                // button again.
                if (lib_http.response.equals("100")) {
                    // Returns the launching intent with the new post number from the server added.
                    Intent intent = getIntent();
                    intent.putExtra("act", "appwrite_complete");
                    intent.putExtra("return_type", return_type);
                    intent.putExtra("return_url", return_url);
                    intent.putExtra("kind", kind2);
                    intent.putExtra("callbackfunc", callbackfunc);
                    intent.putExtra("no", lib_http.no);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    new lib_dialog().f_dialog_msg(mSelf, lib_http.reason);
                    mSelf.findViewById(R.id.btn_complete).setEnabled(true);
                    isUploadCompleted = false;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread; the handler reads lib_http's fields
                // only after this message.
                lib_http.post(action, token, no, mode, board_mode, tb, my_id, kind1, kind2, subject, items);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Loads the post to modify: subject, board, the text items as the body and the image items as
     * attachments (server URLs).
     */
    private void init_thread_modify() {
        final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
        final lib_http_json_api_get_app_write_info lib_http = new lib_http_json_api_get_app_write_info(mSelf.getApplicationContext());

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                title = lib_http.title;
                kind2 = lib_http.kind2;

                StringBuilder body = new StringBuilder();
                arItem = new ArrayList<>();
                int count = lib_http.arItem.size();
                item_suda_comment lastItem = count > 0 ? lib_http.arItem.get(count - 1) : null;
                String linkUrl = "";
                if (count > 1 && lastItem.type.equals("text")
                        && (lastItem.value.startsWith("http://") || lastItem.value.startsWith("https://"))) {
                    linkUrl = lastItem.value;
                }
                for (item_suda_comment item : lib_http.arItem) {
                    if (item.type.equals("text")) {
                        // Skips the item taken as the link, compared by identity, so it is not
                        // also put in the body.
                        if (!linkUrl.isEmpty() && item == lastItem)
                            continue;
                        // Several text items are joined into one body with newlines.
                        if (body.length() > 0)
                            body.append("\n");
                        body.append(item.value);
                    } else if (item.type.equals("img")) {
                        // Image items keep their server URL as value, which insertImageview loads
                        // and the delete button never removes from disk.
                        arItem.add(item);
                    }
                }
                comment = body.toString();

                init_edittext();
                textview_board();
                insertImageview();
                // The server reply gives no og data, so only the address is shown.
                setLinkText(linkUrl, "", "", "");
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                lib_http.post(no, my_id, token);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        // Unsent work is kept as a draft, as in Activity_App_Write.
        if (!isUploadCompleted && !isFinishing() && mode.equals("write")) {
            try {
                String subject = edittext_subject.getText().toString();
                String content = edittext_content.getText().toString();
                // A draft is written only if something was entered; an empty screen leaves any
                // earlier draft as it is.
                if (!subject.isEmpty() || !content.isEmpty() || !arItem.isEmpty() || !mLinkUrl.isEmpty()) {
                    f_provisave();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The draft is written before the framework's pause handling runs.
        super.onPause();
    }
}
