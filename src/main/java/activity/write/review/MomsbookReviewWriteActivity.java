/*
 * Builds an Android screen for writing or editing a review post made of a title, a category
 * (kind2) and an ordered list of text and image blocks. Setup parses a JSON string from the
 * launching intent into fields, then builds the header and list. In "write" mode it starts with
 * one empty text block and offers to restore a stored draft; in "modify" mode it loads the
 * existing post on a worker thread. Gallery picks and camera shots are shrunk, rotated and
 * re-saved as JPEG, then added as "img" blocks, while text blocks are edited in a separate
 * activity whose result replaces the block in place. Upload posts every field on a worker thread
 * and hands the outcome back to the caller, and any pause before a started upload saves the draft.
 */
package activity.write.review;

import activity.picture.gallery.Activity_Picture_Gallery_Folder;
import activity.write.Activity_App_write_Edittext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image_suda;
import lib.etc.image.lib_get_rotate;
import lib.etc.image.lib_imagePath;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_app_write;
import lib.http.json.lib_http_json_api_get_app_write_info;
import lib.item.item_suda_comment;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the post state in plain fields shared by the UI callbacks, the worker threads and the
 * draft tables, so each step that replaces arItem must also repoint the adapter.
 */
public class MomsbookReviewWriteActivity extends Activity {
	private Activity mSelf = null;
	private EditText edittext_subject = null;
	private CustomBaseAdapter MyAdapter = null;
	private View view_header;
	/**
	 * Ordered post blocks, each typed "text" or "img". saveTempContents reads index 0 as the first
	 * text, so the list needs at least one block when a draft is saved.
	 */
	private ArrayList<item_suda_comment> arItem = new ArrayList<>();
	/**
	 * Set when a draft is restored, so that upload wipes the draft tables once the post is sent.
	 */
	private boolean flag_save_tmp = false;
	/**
	 * True from the moment upload starts until the server reports a failure; while it is true,
	 * onPause does not overwrite the draft.
	 */
	private boolean isUploadCompleted = false;

	private lib_get_image_suda lib_image = null;
	private item_user item_user_info = null;

	/**
	 * intent데이터들
	 **/
	private String data = "";
	/**
	 * Filled from the intent JSON by f_json_parse or from a restored draft; a key that is absent
	 * or null leaves the value empty.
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
	private String title = "";

	/**
	 * Given to lib_image.f_ActivityResult for request codes other than 100; on "img_reload" it
	 * appends the copied camera image path as a new img block.
	 */
	private Callback_Method callback = new Callback_Method() {
		public void messageReceived(Message message) {
			try {
				String act = message.getData().getString("act");
				if (act.equals("img_reload")) {
					// 목록에 추가
					item_suda_comment item = new item_suda_comment("img", lib_image.imageUri_copy_from_original.getPath());
					arItem.add(item);
					// The adapter holds its own reference, so it is repointed in case arItem was
					// replaced by a draft restore or the modify load.
					MyAdapter.arItem = arItem;
					MyAdapter.notifyDataSetChanged();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Category key to label map; the two lists keep the JSON order so that a dialog row index maps
	 * back to its key. A duplicate key keeps its last label in the map but appears twice in the
	 * lists.
	 */
	private HashMap<String, String> kind2_arr = new HashMap<>();
	private List<String> kind2_arr_key = new ArrayList<>();
	private List<String> kind2_arr_value = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_momsbook_review_write);
			mSelf = this;
			// Any failure during setup is swallowed, which leaves the screen only partly wired.
			init();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including the pause caused by leaving for the gallery or the text
		// editor, unless an upload is under way or has succeeded.
		if (!isUploadCompleted) {
			try {
				saveTempContents();
			} catch (Throwable e) {
			}
		}

		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request code 100 is shared by the gallery picker and the text editor activity, and
			// the "act" extra tells them apart.
			if (requestCode == 100) {
				if (data != null) {
					String act = data.getStringExtra("act");
					if (act != null && act.equals("picture_selected")) {
						ArrayList<String> arrSelectedNo = data.getStringArrayListExtra("item");
						// Each entry is a MediaStore image row id; an id that is not found yields
						// an empty path, which is still added as an img block.
						for (String no : arrSelectedNo) {
							item_suda_comment item = new item_suda_comment("img", f_get_image(no));
							arItem.add(item);
						}
						MyAdapter.arItem = arItem;
						MyAdapter.notifyDataSetChanged();
					} else if (act != null && act.equals("edittext")) {
						String value = data.getStringExtra("value");
						// Removing and re-adding at the same index replaces the edited block; a
						// missing "pos" falls back to the first block.
						int pos = data.getIntExtra("pos", 0);
						arItem.remove(pos);
						arItem.add(pos, new item_suda_comment("text", value));
						MyAdapter.arItem = arItem;
						MyAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Camera results are handled by the image helper, which reports back through
				// callback.
				lib_image.f_ActivityResult(requestCode, data, callback);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 *
	 * 선택한 imgno로 갤러리에서 이미지를 가져와 축소·회전 후 저장한 경로를 반환<br>
	 */
	private String f_get_image(String no) throws Exception, Throwable {
		// Looks up the single row with this _ID and reads its DATA column as the file path.
		Cursor cursor = mSelf.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=" + no, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String strImageFileUri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			File file = new File(strImageFileUri);

			Uri srcImageFileUri = Uri.fromFile(file);

			// The scale helper returns "scale", "width" and "height". Decoding with inSampleSize
			// keeps memory low, and createScaledBitmap then sets the exact target size.
			HashMap<String, Integer> arr_size = lib_image_get_scale.f_get_scale(mSelf, srcImageFileUri, lib_image_get_scale.suda);
			int intRotation = lib_get_rotate.f_get_rotate(Uri.parse(strImageFileUri));

			AssetFileDescriptor mInputPFD = mSelf.getContentResolver().openAssetFileDescriptor(srcImageFileUri, "r");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = arr_size.get("scale");

			Bitmap bMap = BitmapFactory.decodeFileDescriptor(mInputPFD.getFileDescriptor(), null, opts);
			mInputPFD.close();
			Bitmap resized = Bitmap.createScaledBitmap(bMap, arr_size.get("width"), arr_size.get("height"), true);
			// The rotation comes in degrees from the file's orientation, and the bitmap is redrawn
			// only for a positive angle.
			if (intRotation > 0) {
				Matrix mat_rotate = new Matrix();
				mat_rotate.postRotate(intRotation);
				resized = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), mat_rotate, true);
			}

			// Each result gets a new file in the review image folder and is written as JPEG at
			// quality 80.
			String tmp = createSaveCropFile().getPath();
			File filetmp = new File(tmp);
			filetmp.createNewFile();
			FileOutputStream out = new FileOutputStream(filetmp);
			resized.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			resized.recycle();
			return tmp;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// An unknown id gives an empty string instead of a path.
			return new String();
		}
	}

	private Uri createSaveCropFile() throws Exception, Throwable {
		// The name is a random 0 to 99 prefix glued to the current millisecond count, so 42 and
		// 1000 give "421000.jpg"; the prefix lowers the chance of clashes within one millisecond.
		String random = String.valueOf(new Random().nextInt(100));
		String time = String.valueOf(System.currentTimeMillis());
		String fileName = random + time + ".jpg";
		return Uri.fromFile(new File(new lib_imagePath().f_get_imagepath_momsbookreviewwrite(mSelf), fileName));
	}

	/**
	 *
	 * 메인<br>
	 */
	private void init() throws Exception, Throwable {
		// Order matters here. User info is loaded before parsing because parsing reads the stored
		// token and id. The header is built before init_listview attaches it, and the adapter must
		// exist before the mode branch fills it.
		f_user_info();
		f_get_parm();
		f_json_parse();

		uiButtonCancle();
		btn_provisave();
		uiButtonUpload();
		uiButtonTakePhoto();

		initListviewHeader();
		init_listview();

		// With any other mode the list starts empty.
		if (mode.equals("write")) {
			item_suda_comment item = new item_suda_comment("text", "");
			arItem.add(item);
			MyAdapter.arItem = arItem;
			MyAdapter.notifyDataSetChanged();
			f_check_save_tmp();
		} else if (mode.equals("modify")) {
			init_thread_modify();
		}
		// Created last because it is only used by later clicks and results.
		lib_image = new lib_get_image_suda(mSelf, lib_image_get_scale.suda);

	}

	/**
	 *
	 * 회원정보<br>
	 */
	private void f_user_info() throws Exception, Throwable {
		db_user db = new db_user(mSelf);
		item_user_info = db.f_select_item();
	}

	/**
	 *
	 * 넘어온데이터<br>
	 */
	private void f_get_parm() throws Exception, Throwable {
		data = getIntent().getStringExtra("data");
	}

	/**
	 *
	 * data를 분해<br>
	 */
	private void f_json_parse() throws Exception, Throwable {

		// Every key is optional; missing or null keys keep the defaults set at declaration.
		JSONObject j = new JSONObject(data);
		if (!j.isNull("action")) {
			action = j.getString("action");
		}

		if (!j.isNull("token")) {
			token = j.getString("token");
			// The key only has to be present; its value is replaced by the stored user's token.
			token = item_user_info.getToken();

		}

		if (!j.isNull("no")) {
			no = j.getString("no");
		}

		if (!j.isNull("return_type")) {
			return_type = j.getString("return_type");
		}

		if (!j.isNull("return_url")) {
			return_url = j.getString("return_url");
		}

		if (!j.isNull("callbackfunc")) {
			callbackfunc = j.getString("callbackfunc");
		}

		if (!j.isNull("mode")) {
			mode = j.getString("mode");
		}

		if (!j.isNull("board_mode")) {
			board_mode = j.getString("board_mode");
		}

		if (!j.isNull("tb")) {
			tb = j.getString("tb");
		}

		if (!j.isNull("my_id")) {
			my_id = j.getString("my_id");
		} else {
			// Without an explicit my_id, the stored user's id is used.
			my_id = item_user_info.getId();
		}

		if (!j.isNull("kind1")) {
			kind1 = j.getString("kind1");
		}

		if (!j.isNull("kind2")) {
			kind2 = j.getString("kind2");
		}

		if (!j.isNull("title")) {
			title = j.getString("title");
		}

		// Each entry carries a "key" and a "value", and a missing part becomes an empty string.
		if (!j.isNull("kind2_arr")) {
			JSONArray ar = j.getJSONArray("kind2_arr");
			for (int i = 0; i < ar.length(); i++) {
				JSONObject j_str = ar.getJSONObject(i);
				String value = "";
				if (!j_str.isNull("value")) {
					value = j_str.getString("value");
				}
				String key = "";
				if (!j_str.isNull("key")) {
					key = j_str.getString("key");
				}
				kind2_arr.put(key, value);
				kind2_arr_key.add(key);
				kind2_arr_value.add(value);
			}
		}
	}

	private void uiButtonCancle() throws Exception, Throwable {
		ImageButton iBtn_cancle = (ImageButton) mSelf.findViewById(R.id.btn_cancle);
		iBtn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel behaves like Back, so leaving this way still triggers the draft save in
				// onPause.
				onBackPressed();
			}
		});
	}

	private void btn_provisave() throws Exception, Throwable {
		ImageButton btn = (ImageButton) mSelf.findViewById(R.id.btn_provisave);
		// The manual draft button is hidden, so drafts are saved only through onPause.
		btn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Skips saving when both the title and the first block's text are empty. Otherwise it drops
	 * and recreates both tables before inserting, so at most one draft post is kept.
	 */
	private void saveTempContents() throws Exception, Throwable {
		String subject = edittext_subject.getText().toString();
		String value = arItem.get(0).value;
		if (subject.equals("") && value.equals("")) {
			return;
		}

		// write
		new MomsBookReviewWriteDB(mSelf).dropTable();
		new MomsBookReviewWriteDB(mSelf).createTable();
		new MomsBookReviewWriteDB(mSelf).insert(action, token, return_type, return_url, callbackfunc, mode, no, board_mode, tb, my_id, kind1, kind2,
				subject);
		// comment
		new MomsbookReviewCommentWriteDB(mSelf).dropTable();
		new MomsbookReviewCommentWriteDB(mSelf).createTable();
		for (item_suda_comment c : arItem) {
			new MomsbookReviewCommentWriteDB(mSelf).insert(c.type, c.value);
		}
	}

	private void f_check_save_tmp() throws Exception, Throwable {
		int checkcount = new MomsBookReviewWriteDB(mSelf).checkCount();
		// The restore prompt appears only when exactly one draft row exists, which is what the
		// drop-and-recreate in saveTempContents leaves.
		if (checkcount == 1) {
			new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setTitle("불러오기").setMessage("임시저장된 내용이 있습니다. 불러오시겠습니까?").setPositiveButton("불러오기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						f_set_save_tmp();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}).setNeutralButton("새글 쓰기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// write db 다 지운다
					new MomsBookReviewWriteDB(mSelf).dropTable();
					new MomsBookReviewWriteDB(mSelf).createTable();
					// comment db 다 지운다
					new MomsbookReviewCommentWriteDB(mSelf).dropTable();
					new MomsbookReviewCommentWriteDB(mSelf).createTable();
				}
			}).show();

		}
	}

	private void f_set_save_tmp() throws Exception, Throwable {
		// Loads the draft header row back into the fields, replaces the block list with the stored
		// blocks, then refreshes the title box and the category label from the restored values.
		flag_save_tmp = true;
		HashMap<String, String> arr = new MomsBookReviewWriteDB(mSelf).select();

		action = arr.get("action");
		token = arr.get("token");
		return_type = arr.get("return_type");
		return_url = arr.get("return_url");
		callbackfunc = arr.get("callbackfunc");
		mode = arr.get("mode");
		no = arr.get("no");
		board_mode = arr.get("board_mode");
		tb = arr.get("tb");
		my_id = arr.get("my_id");
		kind1 = arr.get("kind1");
		kind2 = arr.get("kind2");
		title = arr.get("title");
		arItem = new MomsbookReviewCommentWriteDB(mSelf).select();
		MyAdapter.arItem = arItem;
		MyAdapter.notifyDataSetChanged();
		initViews();
		setupBoard();
	}

	private void uiButtonUpload() throws Exception, Throwable {
		ImageButton iBtn_ok = (ImageButton) mSelf.findViewById(R.id.btn_complete);
		iBtn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					upload();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void uiButtonTakePhoto() throws Exception, Throwable {
		ImageButton iBtn_takephoto = (ImageButton) mSelf.findViewById(R.id.btn_diarywriter_simplephotoviewer);
		iBtn_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectPhoto("사진 선택");
			}
		});
	}

	/**
	 *
	 * 사진선택-여기서 클릭<br>
	 * String (title 제목)<br>
	 */
	public void selectPhoto(String title) {
		// An empty title is replaced by a string resource.
		if (title.equals("")) {
			title = mSelf.getResources().getString(R.string.str_profilimagechange_title);
		}
		try {
			String[] str_items = mSelf.getResources().getStringArray(R.array.get_changeprofil);
			AlertDialog.Builder dialog_get_snap = null;
			dialog_get_snap = new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setTitle(title).setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Row 0 opens the gallery folder picker, whose result comes back as
					// "picture_selected" under code 100. Other rows prepare a camera output uri
					// and start the camera through the helper.
					if (which == 0) {
						Intent intent_imglayout = new Intent(mSelf, Activity_Picture_Gallery_Folder.class);
						mSelf.startActivityForResult(intent_imglayout, 100);
					} else {
						lib_image.f_get_uri();
						lib_image.f_doTakePhotoAction();
					}
					dialog.dismiss();
				}
			});
			dialog_get_snap.show();
		} catch (Exception e) {
		}
	}

	private void upload() throws Exception, Throwable {
		// Without a title, only a message is shown and nothing is sent.
		if (edittext_subject.getText().toString().length() == 0) {
			new lib_dialog().f_dialog_msg(mSelf, "제목을 입력해주세요.");
		} else {

			// The draft is cleared only if it was restored in this session.
			if (flag_save_tmp) {
				new MomsBookReviewWriteDB(mSelf).dropTable();
				new MomsBookReviewWriteDB(mSelf).createTable();
				new MomsbookReviewCommentWriteDB(mSelf).dropTable();
				new MomsbookReviewCommentWriteDB(mSelf).createTable();
			}

			init_thread_reg();
			ImageButton iBtn_complete = (ImageButton) mSelf.findViewById(R.id.btn_complete);
			// Disabling the button blocks a second send. Setting the flag stops onPause from
			// re-saving the draft while the request runs; the handler undoes both on failure.
			iBtn_complete.setEnabled(false);
			isUploadCompleted = true;
		}
	}

	private void init_listview() throws Exception, Throwable {
		MyAdapter = new CustomBaseAdapter(mSelf, arItem);
		ListView listview = (ListView) mSelf.findViewById(R.id.listview);
		// The header sits above the blocks, so ListView positions are one ahead of arItem indices,
		// while getView receives the adapter's own positions.
		listview.addHeaderView(view_header);
		listview.setAdapter(MyAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setScrollContainer(false);
	}

	private void initListviewHeader() throws Exception, Throwable {
		LayoutInflater inflater = getLayoutInflater();
		view_header = inflater.inflate(R.layout.listview_widget_app_write_header, null, false);

		// 제목 settings
		initViews();
		// 분류 settings
		setupBoard();
	}

	private void initViews() throws Exception, Throwable {
		edittext_subject = (EditText) view_header.findViewById(R.id.edittext_subject);
		edittext_subject.setText(title);
	}

	private void setupBoard() throws Exception, Throwable {
		TextView textview_board = (TextView) view_header.findViewById(R.id.textview_board);
		// An empty or unknown kind2 shows the default list label.
		String board_title = kind2_arr.get(this.kind2);
		if (board_title == null) {
			board_title = "맘스북 목록";
		}
		textview_board.setText(board_title);
		textview_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Labels are listed in JSON order so that mClickEdit_diary can map the chosen row
				// to kind2_arr_key.
				String[] strarr = kind2_arr_value.toArray(new String[kind2_arr_value.size()]);
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(strarr, mClickEdit_diary).show();
			}
		});

		ImageView imageview_arrow_board = (ImageView) view_header.findViewById(R.id.imageview_arrow_board);
		imageview_arrow_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] strarr = kind2_arr_value.toArray(new String[kind2_arr_value.size()]);
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle).setItems(strarr, mClickEdit_diary).show();
			}
		});
	}

	/**
	 *
	 * 업로드<br>
	 */
	private void init_thread_reg() throws Exception, Throwable {
		// The Handler is created on the main thread, so handleMessage runs there once the worker
		// finishes the post.
		final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
		final lib_http_json_api_app_write lib_http = new lib_http_json_api_app_write(mSelf.getApplicationContext());
		/** thread끝나고 메인쓰레드에 뿌려줌. **/
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A response of "100" counts as success: the launching intent is returned with the
				// return settings, the category and the new post number, and the screen closes.
				if (lib_http.response.equals("100")) {
					Intent data = getIntent();
					data.putExtra("act", "appwrite_complete");
					data.putExtra("return_type", return_type);
					data.putExtra("return_url", return_url);
					data.putExtra("kind", kind2);
					data.putExtra("callbackfunc", callbackfunc);
					data.putExtra("no", lib_http.no);
					setResult(RESULT_OK, data);
					finish();
				} else {
					// On failure the server's reason is shown, and the button and flag are reset
					// so the user can retry and the draft is saved again.
					new lib_dialog().f_dialog_msg(mSelf, lib_http.reason);
					mSelf.findViewById(R.id.btn_complete).setEnabled(true);
					isUploadCompleted = false;
				}

			}
		};
		// The title is read on the main thread before the worker starts; the worker reads arItem
		// straight from the field.
		final String title = this.edittext_subject.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post(action, token, no, mode, board_mode, tb, my_id, kind1, kind2, title, arItem);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 *
	 * 수정하기 글정보 다 가져오기<br>
	 */
	private void init_thread_modify() throws Exception, Throwable {
		// The worker replaces kind2, title and arItem with the loaded post. The main-thread
		// handler then repoints the adapter and redraws the header, so the fields are read only
		// after the message arrives.
		final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
		final lib_http_json_api_get_app_write_info lib_http = new lib_http_json_api_get_app_write_info(mSelf.getApplicationContext());
		/** thread끝나고 메인쓰레드에 뿌려줌. **/
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					MyAdapter.arItem = arItem;
					MyAdapter.notifyDataSetChanged();
					initViews();
					setupBoard();
				} catch (Throwable e) {
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http.post(no, my_id, token);
				kind2 = lib_http.kind2;
				title = lib_http.title;
				arItem = lib_http.arItem;
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 분류 선택
	 *
	 */
	DialogInterface.OnClickListener mClickEdit_diary = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The row index matches kind2_arr_key because the dialog labels were built from
			// kind2_arr_value in the same order.
			kind2 = kind2_arr_key.get(which);
			try {
				setupBoard();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			dialog.dismiss();
		}
	};

	/**
	 * Shows the shared block list: text blocks as EditText rows and image blocks as thumbnail rows
	 * with a size label and a delete button. It edits the list it was given in place.
	 */
	public class CustomBaseAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Activity activity;
		public ArrayList<item_suda_comment> arItem = new ArrayList<>();
		public boolean mFlag_edit = false;

		public CustomBaseAdapter(Activity context, ArrayList<item_suda_comment> _arItem) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arItem = _arItem;
			activity = context;
		}

		@Override
		public int getCount() {
			return arItem.size();
		}

		@Override
		public item_suda_comment getItem(int position) {
			return arItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Text blocks use view type 0 and every other block uses type 1, so a recycled view
			// always has the matching layout and is inflated only when convertView is null.
			return arItem.get(position).type.equals("text") ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			try {
				if (arItem.get(pos).type.equals("text")) {
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.listview_widget_app_write_text, parent, false);
					}
					f_text(convertView, pos);

				} else {
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.listview_widget_app_write_img, parent, false);
					}
					f_img(convertView, pos);
				}
			} catch (final Throwable e) {

			}
			return convertView;
		}

		/**
		 *
		 * 텍스트 넣기<br>
		 */
		private void f_text(View convertView, final int pos) throws Exception, Throwable {
			final EditText edittext = (EditText) convertView.findViewById(R.id.edittext);
			// The current watcher is kept in the tag and removed before setText, so a recycled row
			// neither fires the old watcher nor writes into another block's position.
			if (edittext.getTag() instanceof TextWatcher) {
				edittext.removeTextChangedListener((TextWatcher) edittext.getTag());
			}
			edittext.setText(arItem.get(pos).value);
			TextWatcher watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each change replaces the block at this position with a new text block
					// holding the full current text.
					arItem.remove(pos);
					arItem.add(pos, new item_suda_comment("text", s.toString()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			edittext.addTextChangedListener(watcher);
			edittext.setTag(watcher);

			// Gaining focus opens the full-screen editor with the position, text and cursor. The
			// static flag is set before starting so that repeated focus events open it only once,
			// and the result returns as "edittext" under code 100.
			edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					int selectionstart = edittext.getSelectionStart();
					String text = arItem.get(pos).value;
					if (hasFocus) {
						// 포커스를 받으면 별도 편집 화면을 띄운다
						if (!Activity_App_write_Edittext.flag) {
							Activity_App_write_Edittext.flag = true;
							Intent intent = new Intent(activity, Activity_App_write_Edittext.class);
							intent.putExtra("pos", pos);
							intent.putExtra("value", arItem.get(pos).value);
							intent.putExtra("SelectionStart", selectionstart);
							activity.startActivityForResult(intent, 100);
							activity.overridePendingTransition(0, 0);
						}
						if (selectionstart == 0) {
							text.length();
						}
					}
				}
			});
		}

		/**
		 * Waits 500 ms on a worker thread, then requests focus for the given EditText on the main
		 * thread.
		 */
		private void init_thread_edittext(final EditText et) {
			/** thread끝나고 메인쓰레드에 뿌려줌. **/
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						et.requestFocus();
					} catch (Throwable e) {
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		}

		/**
		 *
		 * 이미지뿌리기<br>
		 */
		private void f_img(View convertView, final int pos) throws Exception, Throwable {
			File file;
			Uri uri;
			ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);

			if (arItem.get(pos).value.startsWith("http://")) {// 호출 http로 들어올때
				lib_set imageload = new lib_set();

				imageload.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
					@Override
					public void OnImageLoad(int currentProgress) {
					}
				});
				imageload.f_set_img(activity, arItem.get(pos).value, iv_thumb);
				TextView tv = (TextView) convertView.findViewById(R.id.textview);
				tv.setText("");
			} else {// uri로 들어올때
				file = new File(arItem.get(pos).value);
				uri = Uri.fromFile(file);

				iv_thumb.setImageURI(uri);
				int w = lib_image_get_scale.getBitmapOfWidth(arItem.get(pos).value);
				int h = lib_image_get_scale.getBitmapOfHeight(arItem.get(pos).value);
				// 파일 크기(kb)
				long len = (file.length() / 1024);
				TextView tv = (TextView) convertView.findViewById(R.id.textview);
				tv.setText(w + "*" + h + " (" + len + "kb)");
			}
			// 삭제버튼
			ImageButton btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
			btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the block at the position captured when this row was bound, then
					// redraws the list.
					arItem.remove(pos);
					notifyDataSetChanged();
				}
			});
		}
	}
}
