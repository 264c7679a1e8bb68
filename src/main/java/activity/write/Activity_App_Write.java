/*
 * Runs an Android screen for composing or editing a board post: a title and board picker in a list
 * header, and below them an ordered list of text and image items. onCreate calls init, which loads
 * the stored user, reads a JSON "data" extra into fields, wires the buttons and builds the header
 * and list. In "write" mode it offers a saved draft; in "modify" mode it fetches the post on a
 * background thread. Images come from the gallery picker (request 100) as media ids that are
 * decoded, scaled, rotated and saved as JPEG copies, or from the camera through lib_image. onPause
 * saves a draft to two local tables unless a post is in flight, and the post goes out on a worker
 * thread whose Handler finishes the screen on response "100".
 */
package activity.write;

import activity.picture.gallery.Activity_Picture_Gallery_Folder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.view.View;
import android.view.Window;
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

import lib.adapter.adapter_app_write;
import lib.db.db_app_write;
import lib.db.db_app_write_comment;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_App_Write extends Activity {
	/**
	 * Set in onCreate before init runs, and used as the Context by every helper and dialog below.
	 */
	private Activity						mSelf = null;
	private View 							view_header;
	private EditText						edittext_subject = null;
	
	/**
	 * Always shows arItem: every change to the list reassigns mItems and then calls
	 * notifyDataSetChanged.
	 */
	private adapter_app_write 				MyAdapter = null;
	/**
	 * Ordered body of the post; each item has type "text" (value is its text) or "img" (value is a
	 * file path), and f_provisave reads element 0.
	 */
	private ArrayList<item_suda_comment> 	arItem = new ArrayList<item_suda_comment>();
	
	/**
	 * Board key to label; the two lists below keep JSON order so a dialog position maps back to
	 * its key.
	 */
	private HashMap<String, String> kind2_arr = new HashMap<String, String>();
	private List<String> kind2_arr_key = new ArrayList<String>();
	private List<String> kind2_arr_value = new ArrayList<String>();
	
	
	/**
	 * True once a draft was loaded or saved here; upload clears the draft tables only when it is
	 * set.
	 */
	private boolean flag_save_tmp = false;
	/**
	 * textview_board runs several times (header setup, draft restore, board pick, modify load), so
	 * this keeps the shared text from being inserted again.
	 */
	private boolean share_text_added = false;

	private lib_get_image_suda				lib_image = null;
	/**
	 * Set once a post has started so onPause does not save it as a draft; the Handler resets it
	 * when the server refuses the post.
	 */
	boolean									isUploadCompleted = false;
	private item_user 						item_user_info = null;
	
	/**
	 * Filled from the JSON extra, or from a restored draft; each keeps "" when its key is missing
	 * or null.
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
	private String comment = ""; // 내용
	private String title_hint = ""; // 제목 힌트
	private String comment_hint = ""; // 내용 힌트 
	
	private String etc1 = "";
	private String etc2 = "";
	private String etc3 = "";
	private String etc4 = "";
	private String etc5 = "";
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		// Any failure in init() is logged and the screen is closed, so it never appears with only
		// some buttons wired up.
		try {
			// 타이틀바 숨김
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_appwrite);
            
            mSelf = this;
            init();
			
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		
		if(!isUploadCompleted){
			try {
				//임시저장 - 실수로 뒤로가기 버튼을 누른 경우와, 등록버튼 눌러서 서버로 갔다가 다시 돌아온경우
				f_provisave();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 100 is the gallery folder picker started from f_image_select_dialog; its result
		// names an action in "act".
		if (requestCode == 100){
			try {
				if(data != null){
					String mode_image = data.getStringExtra("act");
					if(mode_image !=null && mode_image.equals("picture_selected")) {
						ArrayList<String> outItem = data.getStringArrayListExtra("item");
						// Each media id becomes a scaled JPEG copy; an id that fails is logged and
						// skipped, so the rest are still added.
						for (String id : outItem) {
							try {
								item_suda_comment item = new item_suda_comment("img", f_get_image(id));
								arItem.add(item);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						MyAdapter.mItems = arItem;
						MyAdapter.notifyDataSetChanged();
					} else if(mode_image !=null && mode_image.equals("edittext")){
						String strmsg = data.getStringExtra("value");
						int position = data.getIntExtra("pos", 0);
						
						
						// Removing then inserting at the same index replaces the text item in
						// place and keeps the order of the others.
						arItem.remove(position);
						arItem.add(position, new item_suda_comment("text", strmsg));
						MyAdapter.mItems = arItem;
						MyAdapter.notifyDataSetChanged();
						
					}
					
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else { //카메라 촬영시
			try {
				// Any other request code is treated as the camera result and passed to lib_image,
				// which reports back through callback with "img_reload".
				lib_image.f_ActivityResult(requestCode, data, callback);
			} catch (Throwable e) {
			}
		}
	}
	
	// 외부저장소에서 이미지 id값으로 실제 이미지 불러오기 (선택사진, 탭사진)
	private String f_get_image(String id) throws Exception, Throwable {
		
		String sdCardPath = "";
		// Looks up the picked image by its MediaStore _id; when no row matches, the method returns
		// "" and writes nothing.
		Cursor cursor = mSelf.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id=" + id, null, null);
		
		if (cursor == null || (cursor != null && cursor.getCount() < 1)) {
			if (cursor != null)
				cursor.close();
			return sdCardPath;
		} else {
			cursor.moveToFirst();
			int index_SD = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String img_path = cursor.getString(index_SD);
			cursor.close();
			
			Uri uri = Uri.fromFile(new File(img_path));
			ContentResolver cr = mSelf.getContentResolver();
		
			// The scale map gives the decode sample size plus the target width and height for the
			// suda profile.
			HashMap<String, Integer> scale = lib_image_get_scale.f_get_scale(mSelf, uri, lib_image_get_scale.suda);
			int rotate = lib_get_rotate.f_get_rotate(Uri.parse(img_path));
			
			AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inSampleSize 2, a 4000x3000 image decodes at about 2000x1500, and
			// createScaledBitmap then sets the exact size from the map.
			opts.inSampleSize = scale.get("scale");
			Bitmap bmImg = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opts);
			afd.close();
			
			bmImg = Bitmap.createScaledBitmap(bmImg, scale.get("width"), scale.get("height"), true);
			
			// The rotation comes from the image's stored orientation; for 90 degrees the result's
			// width and height swap.
			if (rotate > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				bmImg = Bitmap.createBitmap(bmImg, 0, 0, bmImg.getWidth(), bmImg.getHeight(), matrix, true);
			}
			
			// The processed bitmap goes to a new file at JPEG quality 80, and that path, not the
			// gallery path, becomes the item value.
			sdCardPath = createSaveCropFile().getPath();
			File img = new File(sdCardPath);
			img.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(img);
			bmImg.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			bmImg.recycle();
		}
		
		return sdCardPath;
	}
	
	// 이미지 경로 설정 (원본 이미지 저장 공간)
	private Uri createSaveCropFile() throws Exception, Throwable {
		// The name is a random number from 0 to 99 followed by the current millis, e.g. 7 and
		// 123456 give "7123456.jpg".
		String fileName = String.valueOf(new Random().nextInt(100)) + String.valueOf(System.currentTimeMillis()) + ".jpg";
		return Uri.fromFile(new File(new lib_imagePath().f_get_imagepath_appwrite(mSelf), fileName));
	}
	
	private void init() throws Exception, Throwable {
		// The user must be loaded first, because f_json_parse falls back to its id and takes its
		// token.
		f_user_info();
		
		f_get_parm();
		
		// An intent with no data (a share may come without) skips the JSON parse, so every field
		// keeps its "" default and neither the write nor the modify branch below runs.
		if(data != null)
			f_json_parse();
		
		btn_cancle();
		btn_provisave();
		btn_complete();
		btn_photo();
		
		// 해더 - 제목, 태그, 내용
		init_header();
		
		// listview
		init_listview();
		
		// MyAdapter exists from this point. A new post starts with one empty text item, which
		// gives f_provisave an element 0 to read.
		if(mode.equals("write")){
			// 필수
			item_suda_comment item = new item_suda_comment("text", "");
			arItem.add(item);
			MyAdapter.mItems = arItem;
			MyAdapter.notifyDataSetChanged();
			f_check_save_tmp();
		} else if(mode.equals("modify")){
			// 필수
			init_thread_modify();
		}
		
		// Created last; the camera option in the photo dialog and the camera branch of
		// onActivityResult both use it.
		lib_image = new lib_get_image_suda(mSelf, lib_image_get_scale.suda);
	}
	
	private void f_user_info() throws Exception, Throwable {
		item_user_info = new db_user(mSelf).f_select_item();
	}
	
	private void f_get_parm() throws Exception, Throwable {
		data = getIntent().getStringExtra("data");
	}
	
	private void f_json_parse() throws Exception, Throwable {
		// Each key below overwrites its field only when it is present and not JSON null.
		JSONObject jsonParser = new JSONObject(data);
		
		if(!jsonParser.isNull("action"))
			action = jsonParser.getString("action");
		if(!jsonParser.isNull("token")){
			token = jsonParser.getString("token");
			// The JSON token acts only as a switch: when the key is present the field takes the
			// stored user's token.
			token = item_user_info.getToken();
		}
		if(!jsonParser.isNull("no"))
			no = jsonParser.getString("no");
		if(!jsonParser.isNull("return_type"))
			return_type = jsonParser.getString("return_type");
		if(!jsonParser.isNull("return_url"))
			return_url = jsonParser.getString("return_url");
		if(!jsonParser.isNull("callbackfunc"))
			callbackfunc = jsonParser.getString("callbackfunc");
		if(!jsonParser.isNull("mode"))
			mode = jsonParser.getString("mode");
		if(!jsonParser.isNull("board_mode"))
			board_mode = jsonParser.getString("board_mode");
		if(!jsonParser.isNull("tb"))
			tb = jsonParser.getString("tb");
		// With no my_id in the JSON, the stored user's id is used.
		if(!jsonParser.isNull("my_id")){
			my_id = jsonParser.getString("my_id");
		} else {
			my_id = item_user_info.getId();
		}
		if(!jsonParser.isNull("kind1"))
			kind1 = jsonParser.getString("kind1");
		if(!jsonParser.isNull("kind2"))
			kind2 = jsonParser.getString("kind2");

		if (!jsonParser.isNull("kind2_arr")) {
			JSONArray arr = jsonParser.getJSONArray("kind2_arr");
			for (int i = 0; i < arr.length(); i++) {
				String value = "";
				String key = "";
				JSONObject json = arr.getJSONObject(i);
				if (!json.isNull("value"))
					value = json.getString("value");
				if (!json.isNull("key"))
					key = json.getString("key");
				
				// A missing key or value becomes ""; a repeated key keeps its last value in the
				// map but appears twice in both lists.
				kind2_arr.put(key, value);
				kind2_arr_key.add(key);
				kind2_arr_value.add(value);
			}
		}
		
		if(!jsonParser.isNull("title"))
			title = jsonParser.getString("title");
		if(!jsonParser.isNull("comment"))
			comment = jsonParser.getString("comment");
		if(!jsonParser.isNull("title_hint"))
			title_hint = jsonParser.getString("title_hint");
		if(!jsonParser.isNull("comment_hint"))
			comment_hint = jsonParser.getString("comment_hint");
		if(!jsonParser.isNull("etc1"))
		etc1 = jsonParser.getString("etc1");
		if(!jsonParser.isNull("etc2"))
		etc2 = jsonParser.getString("etc2");
		if(!jsonParser.isNull("etc3"))
		etc3 = jsonParser.getString("etc3");
		if(!jsonParser.isNull("etc4"))
		etc4 = jsonParser.getString("etc4");
		if(!jsonParser.isNull("etc5"))
		etc5 = jsonParser.getString("etc5");
	}

	// 취소버튼
	private void btn_cancle() throws Exception, Throwable {
		ImageButton btn_cancle = (ImageButton) mSelf.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving this way still passes through onPause, so a non-empty form is saved as a
				// draft.
				onBackPressed();
			}
		});
	}
	
	// [미사용] 임시저장 (텍스트 사진)
	private void btn_provisave() throws Exception, Throwable {
		ImageButton btn_provisave = (ImageButton) mSelf.findViewById(R.id.btn_provisave);
		// The button is only hidden; no listener is attached.
		btn_provisave.setVisibility(View.INVISIBLE);
	}
	
	// 임시저장 (텍스트 사진)
	private void f_provisave() throws Exception, Throwable {
		String subject = edittext_subject.getText().toString();
		String firstItemValue = arItem.get(0).value;
		// Nothing is stored when both the title and the first item's text are empty.
		if(subject.equals("") && firstItemValue.equals("")) {
		
		} else { 
			//초기화
			new db_app_write(mSelf).f_drop_table();
	        new db_app_write(mSelf).f_create_table();
	        
			// The title column takes the current header text rather than the title field.
			new db_app_write(mSelf).f_insert(action, token, return_type, return_url, callbackfunc, mode, no, board_mode, tb, my_id, kind1, kind2, subject);
			
			new db_app_write_comment(mSelf).f_drop_table();
			new db_app_write_comment(mSelf).f_create_table();
			
			// Items are stored in list order; images are stored as paths to their saved copies.
			for (item_suda_comment item : arItem) {
				new db_app_write_comment(mSelf).f_insert(item.type, item.value);
			}
			// The draft now holds the post being written, so upload() clears it once it is sent.
			flag_save_tmp = true;
		}
		
	}
	
	private void f_check_save_tmp() throws Exception, Throwable {
		int check = new db_app_write(mSelf).f_check_count();
		
		// The prompt appears only when exactly one draft row exists; closing it without choosing
		// leaves the draft in place.
		if(check == 1){
			new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
		    .setTitle("불러오기")
		    .setMessage("임시저장된 내용이 있습니다. 불러오시겠습니까?")
		    .setPositiveButton("불러오기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						f_set_save_tmp();
					} catch (Exception e) {
						e.printStackTrace();
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
		    })
		    .setNeutralButton("새글 쓰기", new DialogInterface.OnClickListener() {
			 	
				public void onClick(DialogInterface dialog, int which) {
					//임시저장된값 삭제
					new db_app_write(mSelf).f_drop_table();
			        new db_app_write(mSelf).f_create_table();
			        
					new db_app_write_comment(mSelf).f_drop_table();
					new db_app_write_comment(mSelf).f_create_table();
				}
			    		 
			 })
			.show();
		}
	
	}
	
	private void f_set_save_tmp() throws Exception, Throwable {
		// Set first, so a post made from the restored draft clears the draft tables.
		flag_save_tmp = true;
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
		
		// The list is replaced by the stored items, so the adapter must be pointed at the new
		// list.
		arItem = new db_app_write_comment(mSelf).f_select_item();
		MyAdapter.mItems = arItem;
		MyAdapter.notifyDataSetChanged();
		
		
		// Rebuilding the header shows the restored title and the label for the restored kind2;
		// hints and board labels still come from the current intent.
		init_edittext();
		textview_board();
	}
	
	// 등록버튼
	private void btn_complete() throws Exception, Throwable {
		ImageButton btn_ok = (ImageButton) mSelf.findViewById(R.id.btn_complete);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Exceptions are only logged, so a failing post leaves the screen as it was.
					upload();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 이미지버튼 (하단)
	private void btn_photo() throws Exception, Throwable {
		ImageButton btn_photo = (ImageButton) mSelf.findViewById(R.id.btn_diarywriter_simplephotoviewer);
		btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				f_image_select_dialog("사진 선택");
			}
		});
	}
	
	//사진 선택 다이얼로그
	public void f_image_select_dialog(String title){
		
		// An empty title falls back to the title string resource.
		if (title.equals(""))
			title = mSelf.getResources().getString(R.string.str_profilimagechange_title);
		
		try {	
			String[] arr = mSelf.getResources().getStringArray(R.array.get_changeprofil);
			new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
			.setTitle(title)
	        .setItems(arr, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int pos) {
	            	// Position 0 opens the gallery under request 100; any other position takes a
	            	// photo through lib_image, whose result comes back to onActivityResult.
	            	if(pos == 0){
	            		Intent intent = new Intent(mSelf, Activity_Picture_Gallery_Folder.class);
	            		mSelf.startActivityForResult(intent, 100);
	            	}else{
	            		lib_image.f_get_uri();
	    	    		lib_image.f_doTakePhotoAction();	           	
	            	}
	            	dialog.dismiss();
	            }
	        })
	        .show();
		} catch(Exception e) {
		} 
	}
	
	
	// 등록버튼 클릭
	private void upload() throws Exception, Throwable {
		// An empty title shows a message, and nothing is cleared or sent.
		if(edittext_subject.getText().toString().length() == 0){
			new lib_dialog().f_dialog_msg(mSelf, "제목을 입력해주세요.");
		} else {
			// Only a draft that was loaded or saved by this screen is cleared here.
			if(flag_save_tmp){
				//등록이 가능하므로 임시저장 디비 초기화
				new db_app_write(mSelf).f_drop_table();
		        new db_app_write(mSelf).f_create_table();
		        
				new db_app_write_comment(mSelf).f_drop_table();
				new db_app_write_comment(mSelf).f_create_table();
			}
			init_thread_reg();
			
			//버튼 클릭 막음
			ImageButton btn_ok = (ImageButton) mSelf.findViewById(R.id.btn_complete);
			// Disabling the button blocks a second post while the worker thread runs.
			btn_ok.setEnabled(false);
			isUploadCompleted = true;
		}
	}

	private Callback_Method callback = new Callback_Method() {
		@Override
		public void messageReceived(Message arg0) {
			try {
				// Only "img_reload" is handled; the copied camera image is appended at the end of
				// the list.
				String act = arg0.getData().getString("act");
				
				// 이미지 추가
				if(act.equals("img_reload")){
					item_suda_comment item = new item_suda_comment("img", lib_image.imageUri_copy_from_original.getPath());
					arItem.add(item);
					MyAdapter.mItems = arItem;
					MyAdapter.notifyDataSetChanged();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				
			}
		}
	};

	private void init_listview() throws Exception, Throwable {
		MyAdapter = new adapter_app_write(mSelf, arItem);

		final ListView ListView_item = (ListView) mSelf.findViewById(R.id.listview);
		// addHeaderView is called before setAdapter, the order older platform versions require.
		ListView_item.addHeaderView(view_header);
		ListView_item.setAdapter(MyAdapter);
		ListView_item.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ListView_item.setScrollContainer(false); //전체 스크롤을 할때 멈칫하는 현상을 막기위한 코드
	}

	private void init_header() throws Exception, Throwable {
		// Inflated without a parent because the ListView takes ownership of it as a header.
		view_header = mSelf.getLayoutInflater().inflate(R.layout.listview_widget_app_write_header, null, false);
		init_edittext();
		textview_board();
	}

	private void init_edittext() throws Exception, Throwable {
		edittext_subject = (EditText) view_header.findViewById(R.id.edittext_subject);
		edittext_subject.setText(title);
		// When the JSON gives no hint, the hint falls back to a string resource; the same rule
		// applies to the board field below.
		edittext_subject.setHint(title_hint.isEmpty() ? getString(R.string.subject) : title_hint);
		
		TextView textview_board = (TextView) view_header.findViewById(R.id.textview_board);
		// textview_board runs right after this and replaces the text with the board label.
		textview_board.setText(comment);
		textview_board.setHint( comment_hint.isEmpty() ? getString(R.string.content_hint_default) : comment_hint);
	}

	private void textview_board() throws Exception, Throwable {
		TextView textview_board = (TextView) view_header.findViewById(R.id.textview_board);
		// A kind2 that is not in the map shows no label.
		textview_board.setText(kind2_arr.get(kind2));
		// A shared launch overrides the label with the shared board name and puts the shared text
		// at the top of the list.
		if(getIntent().getBooleanExtra("share", false)){
			textview_board.setText(getIntent().getStringExtra("share_board_name"));
			if(!share_text_added){
				share_text_added = true;
				arItem.add(0, new item_suda_comment("text", getIntent().getStringExtra("share_text")));
			}
		}
		textview_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog lists labels in JSON order, so the picked position matches
				// kind2_arr_key.
				String arr[] = kind2_arr_value.toArray(new String[kind2_arr_value.size()]);
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
						.setItems(arr, mClickEdit_diary).show();
			}
		});

		ImageView imageview_arrow_board = (ImageView) view_header.findViewById(R.id.imageview_arrow_board);
		imageview_arrow_board.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String arr[] = kind2_arr_value.toArray(new String[kind2_arr_value.size()]);
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
						.setItems(arr, mClickEdit_diary).show();
			}
		});
	}

	// 다이얼로그 목록 클릭시
	DialogInterface.OnClickListener mClickEdit_diary = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int pos) {
			// The position indexes the key list built alongside the label list.
			kind2 = kind2_arr_key.get(pos);
			try {
				// Runs again to show the new label; the click listeners are attached again as
				// well.
				textview_board();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			dialog.dismiss();
		}
	};
	
	// upload
	// 쓰레드 init: 서버 접속
	private void init_thread_reg() throws Exception, Throwable {
		final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
		final lib_http_json_api_app_write lib_http = new lib_http_json_api_app_write(mSelf.getApplicationContext());
		// The title is read on the main thread before the worker starts, since views must not be
		// touched from it.
		final String title = edittext_subject.getText().toString();
		
		// 핸들
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// Only a response of "100" finishes the activity with RESULT_OK. Any other
				// response shows lib_http.reason and leaves the form open for another attempt, with
				// the post button enabled and drafts saved again.
				if (lib_http.response.equals("100")) {
					
					Intent intent = getIntent();
					intent.putExtra("act", "appwrite_complete");
					intent.putExtra("return_type", return_type);
					intent.putExtra("return_url", return_url);
					intent.putExtra("kind", kind2);
					intent.putExtra("callbackfunc", callbackfunc);
					// The number the server gives the post is handed back to the caller.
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

		// 쓰레드 실행
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs off the main thread; afterwards the message wakes the Handler,
				// which was created on the main thread.
				lib_http.post(action, token, no, mode, board_mode, tb, my_id, kind1, kind2, title, arItem);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	// modify임시 쓰레드 init: 서버 접속  
	private void init_thread_modify() throws Exception, Throwable {
		final ProgressDialog progressDialog = new lib_loading().f_init(mSelf);
		final lib_http_json_api_get_app_write_info lib_http = new lib_http_json_api_get_app_write_info(mSelf.getApplicationContext());
		
		// 핸들
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					
			        // The adapter still points at the old list until the fetched one is assigned
			        // here.
			        MyAdapter.mItems = arItem;
					MyAdapter.notifyDataSetChanged();
					// Shows the fetched title, then the label for the fetched kind2.
					init_edittext();
					textview_board();
				} catch (Throwable e) {
				}
			}
		};

		// 쓰레드 실행
		new Thread(new Runnable() {
			@Override
			public void run() {
				// kind2, title and arItem are set from this worker thread, and the Handler then
				// applies them on the main thread.
				lib_http.post(no, my_id, token);
				kind2 = lib_http.kind2;
				title = lib_http.title;
				arItem = lib_http.arItem;
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
