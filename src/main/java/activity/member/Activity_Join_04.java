/*
 * Collects the last sign-up details on top of the account data passed in through the launching
 * intent's extras: birthday, sex, profile photo, address, up to three children, child-profile
 * visibility and an optional referrer id. It then registers the account on a background thread.
 * init wires the widgets in a fixed order. The par_ fields hold the shared form state: click
 * listeners, the date picker and onActivityResult fill them in, and init_thread_reg finally posts
 * them. The area picker, child editor, web view and invite screen all use request code 100 and are
 * told apart by the returned "act" extra. After a successful registration the same thread logs in
 * and stores the user, then the UI thread routes to an event page or the invite screen.
 */
package activity.member;

import activity.area.Activity_Area;
import activity.member.invite.Activity_Member_Invite;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Login;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.db.db_user;
import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_join_recomid_check;
import lib.http.json.lib_http_json_api_join_regist;
import lib.http.json.lib_http_json_api_login;
import lib.item.item_user;
import lib.loading.lib_loading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends with RESULT_OK and act "join_complete" in its own launching intent once sign-up completes,
 * either directly or when a sub-screen reports join_complete.
 */
public class Activity_Join_04 extends Activity{

	/**
	 * Log tag for the output of the SDK login callback in init_thread_reg.
	 */
	public static final String TAG = "Activity_Join_04";
	/**
	 * Created in onCreate before init, so the child text view listeners can post messages 1 to 3
	 * to it.
	 */
	MessageHandler mMessageHandler;
	/**
	 * Bound to the main looper because it is constructed in onCreate. Message what 1, 2 or 3 names
	 * the filled child slot that was tapped, and the handler shows a modify-or-delete dialog for
	 * that slot.
	 */
	private static class MessageHandler extends Handler {
		/**
		 * Holds the activity weakly so a queued message does not keep a finished activity alive;
		 * if the activity has been collected, the message is dropped.
		 */
		private final WeakReference<Activity_Join_04> mRef;

		public MessageHandler(Activity_Join_04 ac){
			mRef = new WeakReference<Activity_Join_04>(ac);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			final Activity_Join_04 ac = mRef.get();
			if (ac == null) return;
			switch (msg.what){
				case 1:
					//아이 삭제 수정하기
					new AlertDialog.Builder(ac.activity, R.style.AppCompatAlertDialogStyle)
							.setMessage(ac.getResources().getString(R.string.submit_child_modifyordelete))
							.setPositiveButton(ac.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Modify reopens the child editor, prefilled with slot 1's
									// current values.
									ac.f_baby("1");
								}
							})
							.setNegativeButton(ac.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Delete clears all three slot 1 fields, so f_ok no longer
									// counts this child and init_thread_reg posts empty strings
									// for it.
									ac.par_baby1_sex = "";
									ac.par_baby1_birth = "";
									ac.par_baby1_name = "";

									// The name was just set to empty, so this reaches the else
									// branch and blanks the text view.
									if (!ac.par_baby1_name.equals("")) {
										ac.textview_baby1.setText(String.format(ac.getResources().getString(R.string.set_child_info),ac.par_baby1_name,ac.f_baby_sex(ac.par_baby1_sex),ac.par_baby1_birth));
									} else {
										ac.textview_baby1.setText("");
									}
								}
							})
							.show();
					break;
				// Slot 2 follows the same modify-or-delete flow as slot 1, using the par_baby2
				// fields and textview_baby2.
				case 2:
					//아이 삭제 수정하기
					new AlertDialog.Builder(ac.activity, R.style.AppCompatAlertDialogStyle)
							.setMessage(ac.getResources().getString(R.string.submit_child_modifyordelete))
							.setPositiveButton(ac.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ac.f_baby("2");
								}
							})
							.setNegativeButton(ac.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ac.par_baby2_sex = "";
									ac.par_baby2_birth = "";
									ac.par_baby2_name = "";

									if (!ac.par_baby2_name.equals("")) {
										ac.textview_baby2.setText(String.format(ac.getResources().getString(R.string.set_child_info), ac.par_baby2_name, ac.f_baby_sex(ac.par_baby2_sex), ac.par_baby2_birth));
									} else {
										ac.textview_baby2.setText("");
									}
								}
							})
							.show();
					break;
				// Slot 3 follows the same flow, using the par_baby3 fields and textview_baby3.
				case 3:
					//아이 삭제 수정하기
					new AlertDialog.Builder(ac.activity, R.style.AppCompatAlertDialogStyle)
							.setMessage(ac.getResources().getString(R.string.submit_child_modifyordelete))
							.setPositiveButton(ac.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ac.f_baby("3");
								}
							})
							.setNegativeButton(ac.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ac.par_baby3_sex = "";
									ac.par_baby3_birth = "";
									ac.par_baby3_name = "";

									if (!ac.par_baby3_name.equals("")) {
										ac.textview_baby3.setText(String.format(ac.getResources().getString(R.string.set_child_info), ac.par_baby3_name, ac.f_baby_sex(ac.par_baby3_sex), ac.par_baby3_birth));
									} else {
										ac.textview_baby3.setText("");
									}
								}
							})
							.show();
					break;
			}
		}
	};
	//
	private Activity activity = null;			// 엑티비티 선언
	/**
	 * Clicking it is handled by lib_image. lib_image is assigned at the end of init_imageview(), before any
	 * click can arrive.
	 */
	private ImageView imageview = null;			// 프로필 사진 선언
	/**
	 * Handles profile photo selection. onActivityResult forwards request codes other than 100 to
	 * it, and init_thread_reg reads its imageUri_copy_from_original path as the photo to upload.
	 */
	private lib_get_image lib_image = null;

	private TextView textview_location = null;	// 주소 선언
	private EditText edittext_recom_id = null;	// 추천인 아이디 선언

	private TextView textview_baby1 = null;		// 아이 추가 선언
	private TextView textview_baby2 = null;
	private TextView textview_baby3 = null;

	/**
	 * Stored as yyyy-MM-dd: written by Date_SetListener and parsed back by f_date with that
	 * pattern. Empty means no date was chosen, which f_ok rejects.
	 */
	private String par_birthday = "";
	/**
	 * "1" selects male and any other value female in f_check_sex; it starts as "2", so female is
	 * highlighted initially.
	 */
	private String par_sex = "2";
	/**
	 * "1" means public and "0" not public, set by btn_open and btn_notopen; it starts as public.
	 */
	private String par_baby_open = "1";

	/**
	 * A child slot counts as filled when its name is non-empty. The sex value is shown through
	 * f_baby_sex, which understands "none", "man" and "woman" and yields an empty label for
	 * anything else.
	 */
	private String par_baby1_name = "";
	private String par_baby1_sex = "";
	private String par_baby1_birth = "";
	private String par_baby2_name = "";
	private String par_baby2_sex = "";
	private String par_baby2_birth = "";
	private String par_baby3_name = "";
	private String par_baby3_sex = "";
	private String par_baby3_birth = "";

	/**
	 * Both parts come from the area picker result, and f_ok proceeds only when both are non-empty.
	 */
	private String par_addr_1 = "";
	private String par_addr_2 = "";

	/**
	 * Copied from the launching intent by f_get_parm and passed unchanged to the registration
	 * request; a missing extra leaves the field null.
	 */
	private String par_phone = "";
	private String par_certify_num = "";
	private String par_name = "";
	private String par_id = "";
	private String par_password = "";
	private String par_nickname = "";
	private String par_email = "";
	private String par_agree_ver = "";
	private String par_agree3 = "";
	//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is only printed, so init stops at the failing step and the
		// widgets after it stay unwired.
		try {
			//화면 구성
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_04);
			mMessageHandler = new MessageHandler(this);
			//
			activity = this;
			//
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Throwable e){
			e.printStackTrace();
		}
	}


	//
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			//
			switch (requestCode) {
				// Request code 100 is shared by the area picker, child editor, event web view and
				// invite screen. The "act" extra decides how the result is applied; a null intent
				// or an unknown act is ignored.
				case 100:
					//
					if (data != null) {

						String get_act = data.getStringExtra("act");
						//
						if (get_act != null && get_act.equals("area")) {
							//
							par_addr_1 = data.getStringExtra("addr_1");
							par_addr_2 = data.getStringExtra("addr_2");
							// Shown as the two address parts joined by a space.
							textview_location.setText(par_addr_1 + " " + par_addr_2);
							//
						} else if (get_act != null && get_act.equals("baby")) {
							//
							String get_num = data.getStringExtra("num");
							// num selects child slot 1, 2 or 3, and any other value changes
							// nothing. A missing num makes equals throw, which the outer catch
							// swallows, leaving the fields unchanged.
							String get_name = data.getStringExtra("name");
							String get_birthday = data.getStringExtra("birthday");
							String get_sex = data.getStringExtra("sex");
							//
							if (get_num.equals("1")) {
								//
								par_baby1_name = get_name;
								par_baby1_sex = get_sex;
								par_baby1_birth = get_birthday;
								// Rendered as name/label/birthday. For example, name "A" with sex
								// "man" shows "A/", then the boy_child string, then "/" and the
								// birthday.
								textview_baby1.setText(get_name + "/" + f_baby_sex(get_sex) + "/" + get_birthday);
								//
							} else if (get_num.equals("2")) {
								//
								par_baby2_name = get_name;
								par_baby2_sex = get_sex;
								par_baby2_birth = get_birthday;
								textview_baby2.setText(get_name + "/" + f_baby_sex(get_sex) + "/" + get_birthday);
								//
							} else if (get_num.equals("3")) {
								//
								par_baby3_name = get_name;
								par_baby3_sex = get_sex;
								par_baby3_birth = get_birthday;
								textview_baby3.setText(get_name + "/" + f_baby_sex(get_sex) + "/" + get_birthday);
								//
							}
						} else if (get_act != null && get_act.equals("join_complete")) {
							//
							Intent intent = getIntent();
							// A later screen reporting join_complete is passed back up: this
							// activity returns its own launching intent as the result and
							// finishes, so its caller sees act join_complete.
							intent.putExtra("act", "join_complete");
							setResult(RESULT_OK, intent);
							finish();
							//
						}
					}
					//
					break;
				// Any other request code is treated as a photo picker result for lib_image;
				// failures there are discarded.
				default:
					try {
						//
						lib_image.f_ActivityResult(requestCode, resultCode, data);
						//
					} catch (Throwable e) {
						// 오류는 무시한다
					}
			}
		} catch (Exception e) {
			// 오류는 무시한다
		} catch(Throwable ev){
			// 오류는 무시한다
		}
	}
	//
	private  String f_baby_sex(String get_sex){
		//
		String rs = "";
		//
		if(get_sex.equals("none")){rs = getResources().getString(R.string.young_child);}
		else if(get_sex.equals("man")){rs = getResources().getString(R.string.boy_child);}
		else if(get_sex.equals("woman")){rs = getResources().getString(R.string.girl_child);}
		//
		return rs;
	}
	//
	private void init() throws Exception, Throwable{
		//넘어온 값을 받아서 저장을 해준다.
		f_get_parm();
		//(좌측버튼)
		//이전 화면으로 돌아간다.
		btn_left();
		//생년월일 폼
		//순서 중요
		textview_birthday();
		//프로필 사진
		init_imageview();
		//남자 버튼
		//여자 버튼
		//순서중요
		btn_female();
		btn_male();
		// f_check_sex sets the background of both btn_female and btn_male, so it must run after
		// both are assigned; it then shows the default par_sex as selected.
		f_check_sex();
		//우리아가 공개 버튼
		//우리아가 비공개 버튼
		//순서 중요
		btn_open();
		btn_notopen();
		// f_check_baby_open uses both btn_open and btn_notopen, so both must be assigned first; it
		// then shows the default public choice.
		f_check_baby_open();
		//주소 선택 폼
		textview_location();
		//추천인 아이디 입력 폼
		edittext_recom_id();
		//추천인 아이디 입력 버튼
		btn_recom_id();
		//아이 추가하기 버튼
		textview_baby();
		//완료 버튼
		btn_ok();
	}
	//
	//넘어온 값을 받아서 저장을 해준다.
	private void f_get_parm() throws Exception, Throwable{
		//
		Intent intent = getIntent();
		//
		par_phone = intent.getStringExtra("phone");
		par_certify_num = intent.getStringExtra("certify_num");
		par_name = intent.getStringExtra("name");
		par_id = intent.getStringExtra("id");
		par_password = intent.getStringExtra("password");
		par_nickname = intent.getStringExtra("nickname");
		par_email = intent.getStringExtra("email");
		par_agree_ver = intent.getStringExtra("agree_ver");
		par_agree3 = intent.getStringExtra("agree3");
		//
	}

	//(좌측버튼)
	//이전 화면으로 돌아간다.
	private void btn_left() throws Exception, Throwable{
		//
		ImageButton imageButton = (ImageButton)activity.findViewById(R.id.btn_left);
		// The back arrow behaves like the system back key.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//
				onBackPressed();
				//
			}
		});
	}
	//
	//생년월일 폼
	//
	private void textview_birthday() throws Exception, Throwable{
		//
		TextView tv = (TextView)findViewById(R.id.textview_birthday);
		//
		if(!par_birthday.equals("")){
			// Converts the stored server-format date to the display format. This runs only after a
			// date was picked, because Date_SetListener calls textview_birthday again, which also
			// re-registers the click listener.
			tv.setText(new lib_change_format().f_change_format(par_birthday, lib_util_date.format_write_server, lib_util_date.format_write_view));//DB 날짜를 보기 편하게 변환
		}
		//
		tv.setOnClickListener(new View.OnClickListener() {
			//
			public void onClick(View v) {
				try {
					//
					f_date();
					//
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
			}
		});
	}
	//
	//생년월일 선택 다이얼로그
	private void f_date()  throws Exception, Throwable{
		//
		try {
			//
			String value = par_birthday;
			//
			if(value.equals("")){
				//
				final Calendar cal = Calendar.getInstance();
				int cur_year = cal.get(Calendar.YEAR);
				// With no birthday yet, the picker opens 30 years back from the current year,
				// keeping today's month and day; a calendar year Y starts the picker at Y-30.
				cur_year = cur_year-30;
				new DatePickerDialog(activity,  Date_SetListener, cur_year, cal.get(cal.MONTH), cal.get(cal.DATE)).show();
				//
			}else{
				//시작날짜값이 있다.
				SimpleDateFormat format = new SimpleDateFormat();
				// Must match the pattern Date_SetListener writes; otherwise parse throws and the
				// catch below opens no dialog.
				format.applyPattern("yyyy-MM-dd");
				//
				Date execDate = new Date();//현재 시간 가져오기;
				//
				execDate = format.parse(value);
				//Calendar 에 담는다,
				Calendar cal = Calendar.getInstance();//Calendar 를 이용
				cal.setTime(execDate);
				//
				new DatePickerDialog(activity,  Date_SetListener,cal.get(cal.YEAR), cal.get(cal.MONTH),cal.get(cal.DATE)).show();
				//
			}
			//
		} catch (Exception e) {
			// 날짜 파싱 오류는 무시한다
		}
	}
	//
	//
	private DatePickerDialog.OnDateSetListener Date_SetListener = new DatePickerDialog.OnDateSetListener(){

		// Called by the picker opened in f_date; it updates par_birthday and refreshes the text
		// view, ignoring any error.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			//
			try {
				//
				DecimalFormat format = new DecimalFormat("00");
				String str_year = Integer.toString(year);
				String str_month = format.format(monthOfYear+1);
				String str_day = format.format(dayOfMonth);
				//
				StringBuffer time = new StringBuffer();
				time.append(str_year).append("-").append(str_month).append("-").append(str_day);
				//
				par_birthday = time.toString();
				//
				textview_birthday();
			} catch (Throwable e) {
				// 오류는 무시한다
			}
		}
	};
	//
	//프로필 사진 선언
	private void init_imageview() throws Exception, Throwable{
		//
		imageview = (ImageView)findViewById(R.id.imageview);
		//
		imageview.setOnClickListener(new View.OnClickListener() {
			//
			public void onClick(View v) {
				//
				lib_image.f_image_select_dialog("");
				//
			}
		});
		//
		lib_image = new lib_get_image(activity, imageview, lib_image_get_scale.join);
		//
	}

	private ImageButton btn_female = null;
	//
	//여자 선언 버튼
	private void btn_female() throws Exception, Throwable{
		//
		btn_female = (ImageButton)activity.findViewById(R.id.btn_female);
		//
		btn_female.setOnClickListener(new View.OnClickListener() {
			//
			@Override
			public void onClick(View v) {
				//
				par_sex = "2";
				try {
					// Tapping female sets "2" and repaints both buttons.
					f_check_sex();
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
				//
			}
		});
	}
	//
	private ImageButton btn_male = null;
	//
	//남자 선언 버튼
	private void btn_male() throws Exception, Throwable{
		//
		btn_male = (ImageButton)activity.findViewById(R.id.btn_male);
		//
		btn_male.setOnClickListener(new View.OnClickListener() {
			//
			@Override
			public void onClick(View v) {
				//
				par_sex = "1";
				//
				try {
					//
					f_check_sex();
					//
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
				//
			}
		});
	}
	//
	//남성 여성 이미지 버튼을 세팅한다
	private void f_check_sex() throws Exception, Throwable{
		//
		btn_female.setBackgroundResource(R.drawable.btn_female);
		// Both buttons are reset to their off image first and then exactly one is lit, so the pair
		// shows a single choice.
		btn_male.setBackgroundResource(R.drawable.btn_male);
		//
		if(par_sex.equals("1"))
			btn_male.setBackgroundResource(R.drawable.btn_male_on);
		else
			btn_female.setBackgroundResource(R.drawable.btn_female_on);
		//

	}

	private ImageButton btn_open = null;
	//
	//우리아기 자랑 공개 선택 버튼
	private void btn_open() throws Exception, Throwable{
		//
		btn_open = (ImageButton)activity.findViewById(R.id.btn_open);
		//
		btn_open.setOnClickListener(new View.OnClickListener() {
			//
			@Override
			public void onClick(View v) {
				//
				par_baby_open = "1";
				try {
					f_check_baby_open();
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
			}
		});
	}

	private ImageButton btn_notopen = null;
	//
	//우리아기 자랑 비공개 선택 버튼
	private void btn_notopen() throws Exception, Throwable{
		//
		btn_notopen = (ImageButton)activity.findViewById(R.id.btn_notopen);
		//
		btn_notopen.setOnClickListener(new View.OnClickListener() {
			//
			@Override
			public void onClick(View v) {
				//
				par_baby_open = "0";
				//
				try {
					f_check_baby_open();
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
			}
		});
	}
	//
	//공개 정보에 따른 이미지 변경
	private void f_check_baby_open() throws Exception, Throwable{
		//
		btn_open.setBackgroundResource(R.drawable.btn_open_join);
		// Same reset-then-light pattern as f_check_sex, keyed on par_baby_open equal to "1".
		btn_notopen.setBackgroundResource(R.drawable.btn_notopen_join);
		//
		if(par_baby_open.equals("1"))
			btn_open.setBackgroundResource(R.drawable.btn_open_on_join);
		else
			btn_notopen.setBackgroundResource(R.drawable.btn_notopen_on_join);
		//
	}

	//주소 선택 폼
	private void textview_location() throws Exception, Throwable{
		//
		textview_location = (TextView)findViewById(R.id.textview_location);
		//
		textview_location.setOnClickListener(new View.OnClickListener() {
			//
			@Override
			public void onClick(View view) {
				//
				try {
					//
					Intent intent = new Intent(activity, Activity_Area.class);
					// The area picker's answer is read in onActivityResult under act "area", with
					// the addr_1 and addr_2 extras.
					activity.startActivityForResult(intent, 100);
					//
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
			}
		});

	}

	//추천인 아이디 입력 폼
	private void edittext_recom_id() throws Exception, Throwable{
		//
		edittext_recom_id = (EditText)findViewById(R.id.edittext_recom_id);
		//
	}
	//추천인 아이디 입력 버튼
	private void btn_recom_id() throws Exception, Throwable{
		//
		ImageButton imageButton = (ImageButton)activity.findViewById(R.id.btn_recom_id);
		imageButton.setOnClickListener(new View.OnClickListener() {

			// An empty referrer id only shows a prompt; otherwise the id is checked on the server.
			// The check does not gate registration, since init_thread_reg sends whatever text is
			// in the field.
			@Override
			public void onClick(View v) {
				//
				String get_edit = edittext_recom_id.getText().toString();
				//

				if(get_edit.equals("")){
					//
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_likeid));
					//
				}else{
					//
					init_thread_recomid_check(get_edit);
				}

			}
		});
	}

	/**
	 * Checks a referrer id without blocking the UI. The network post runs on a new thread, and a
	 * Handler created here on the calling UI thread gets one empty message after post returns, so
	 * lib.response is read only once it is set.
	 */
	private void init_thread_recomid_check(final String get_recom_id){

		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		final lib_http_json_api_join_recomid_check lib = new lib_http_json_api_join_recomid_check(activity.getApplicationContext());

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				//
				if(lib.response.equals("100")){
					// Response code "100" means the referrer was found; any other code shows the
					// not-found message.
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_find_likeid));
				}else{
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_notfind_likeid));
				}
				//
			}
		};

		Runnable r = new Runnable() {
			@Override
			public void run() {
				lib.post(get_recom_id);
				mHandler.sendEmptyMessage(0);
			}
		};
		Thread thread = new Thread(r);
		thread.start();
	}

	// 아이 관련 텍스트 폼
	private void textview_baby() throws Exception, Throwable {
		//
		textview_baby1 = (TextView) findViewById(R.id.textview_baby1);
		textview_baby2 = (TextView) findViewById(R.id.textview_baby2);
		textview_baby3 = (TextView) findViewById(R.id.textview_baby3);
		//
		if (!par_baby1_name.equals("")) {
			// Uses the set_child_info format with the name, the sex label and the birthday; an
			// empty slot keeps its layout text.
			textview_baby1.setText(String.format(getResources().getString(R.string.set_child_info), par_baby1_name, f_baby_sex(par_baby1_sex), par_baby1_birth));
		}
		if (!par_baby2_name.equals("")) {
			textview_baby2.setText(String.format(getResources().getString(R.string.set_child_info),  par_baby2_name, f_baby_sex(par_baby2_sex), par_baby2_birth));
		}
		if (!par_baby3_name.equals("")) {
			textview_baby3.setText(String.format(getResources().getString(R.string.set_child_info),  par_baby3_name, f_baby_sex(par_baby3_sex), par_baby3_birth));
		}
		//
		textview_baby1.setOnClickListener(new View.OnClickListener() {
			//
			public void onClick(View v) {
				//
				if (par_baby1_name.equals("")) {
					// An empty slot goes straight to the child editor; a filled one posts message
					// 1 so MessageHandler asks whether to modify or delete it.
					f_baby("1");
				} else {
					mMessageHandler.sendEmptyMessage(1);
				}
				//
			}
		});
		//
		textview_baby2.setOnClickListener(new View.OnClickListener() {
			//
			public void onClick(View v) {
				//
				if (par_baby2_name.equals("")) {
					f_baby("2");
				} else {
					mMessageHandler.sendEmptyMessage(2);
				}
				//
			}
		});
		//
		textview_baby3.setOnClickListener(new View.OnClickListener() {
			//
			public void onClick(View v) {
				//
				if (par_baby3_name.equals("")) {
					f_baby("3");
				} else {
					mMessageHandler.sendEmptyMessage(3);
				}
				//
			}
		});
		//
	}
	//
	// 아이추가하는 곳으로 보낸다.
	private void f_baby(String set_num) {
		//
		Intent intent = new Intent(activity, Activity_Join_05.class);
		// The editor receives the slot number and that slot's current values, which are empty
		// strings for a new child. onActivityResult expects act "baby" back with num, name,
		// birthday and sex under request code 100.
		intent.putExtra("num", set_num);
		//
		if (set_num.equals("1")) {
			intent.putExtra("sex", par_baby1_sex);
			intent.putExtra("birthday", par_baby1_birth);
			intent.putExtra("name", par_baby1_name);
		} else if (set_num.equals("2")) {
			intent.putExtra("sex", par_baby2_sex);
			intent.putExtra("birthday", par_baby2_birth);
			intent.putExtra("name", par_baby2_name);
		} else {
			// Any num other than "1" or "2" maps to slot 3.
			intent.putExtra("sex", par_baby3_sex);
			intent.putExtra("birthday", par_baby3_birth);
			intent.putExtra("name", par_baby3_name);
		}
		//
		activity.startActivityForResult(intent, 100);
	}

	//완료 버튼
	private void btn_ok() throws Exception, Throwable{
		//
		ImageButton imageButton = (ImageButton)activity.findViewById(R.id.btn_ok);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//
				try {
					// f_ok checks, in order, the birthday, both address parts and at least one
					// child name, and shows the first failing message. For example, with a
					// birthday and addr_1 set but addr_2 empty, only the place prompt appears and
					// nothing is sent.
					f_ok();
				} catch (Exception e) {
					e.printStackTrace();
				}catch(Throwable ev){
					ev.printStackTrace();
				}
			}
		});
	}
	//
	//기본 데이터 등록을 한다.
	private void f_ok() throws Exception, Throwable{
		//
		if (par_birthday.equals("")) {
			//
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.choice_birthday));
			//
		} else if (par_addr_1.equals("") || par_addr_2.equals("")) {
			//
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.choice_place));
			//
		} else {
			//
			if (!par_baby1_name.equals("") || !par_baby2_name.equals("") || !par_baby3_name.equals("")) {
				//회원가입 진행 한다.
				init_thread_reg();
			} else {
				//아이정보를 하나이상 입력 해주시기 바랍니다.
				new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.must_write_onemore_childinfo));
				//
			}
		}

	}
	//
	//회원가입 진행 한다.
	private void init_thread_reg() {
		//
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		// Registration, login and local storage all run on the worker thread below; the Handler,
		// created on the UI thread, shows the outcome only after all of it has finished.
		final lib_http_json_api_join_regist lib = new lib_http_json_api_join_regist(activity.getApplicationContext());

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				//
				if (lib.response.equals("100")) {
					// Both buttons of the success dialog lead to f_reg_complete with the event
					// flag and URL from the registration response.
					new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
							.setMessage(getResources().getString(R.string.success_join))
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									f_reg_complete(par_id, par_name, lib.event, lib.event_url);

								}
							})
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									f_reg_complete(par_id, par_name, lib.event, lib.event_url);
								}
							}).show();
					//
				} else {
					// For any response other than "100", the server's reason text is shown and the
					// user stays on this form to retry.
					new AlertDialog.Builder(Activity_Join_04.this, R.style.AppCompatAlertDialogStyle)
							.setTitle("에러")
							.setMessage(lib.reason)
							.setPositiveButton(android.R.string.ok, null)
							.show();
				}

			}
		};

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Arguments are positional: app version, agreement fields, account data, birthday,
				// sex, visibility, three child triples, address, referrer text and photo path.
				// Reordering them would send values in the wrong positions.
				lib.post(
						new lib_device_info().f_versionName(activity)//app_ver,
						, par_agree_ver
						, par_agree3
						, par_id  // 아이디
						, par_password // 비번
						, par_name
						, par_nickname
						, par_email
						, par_phone
						, par_certify_num
						, par_birthday
						, par_sex
						, par_baby_open
						, par_baby1_name
						, par_baby1_sex
						, par_baby1_birth
						, par_baby2_name
						, par_baby2_sex
						, par_baby2_birth
						, par_baby3_name
						, par_baby3_sex
						, par_baby3_birth
						, par_addr_1
						, par_addr_2
						, edittext_recom_id.getText().toString()
						, lib_image.imageUri_copy_from_original.getPath() //photo_url
				);
				// Login runs only after a successful registration, on the same thread, so the
				// token and level stored below come from that login.
				if (lib.response.equals("100")) {
					lib_http_json_api_login login = new lib_http_json_api_login(activity.getApplicationContext());
					login.post(
							activity,
							par_id,
							par_password,
							new lib_device_info().f_device_id(activity),
							"android",
							new lib_device_info().f_versionName(activity)
					);

					// Also issues the SDK login request for the new id; its callback only logs the
					// code and the JSON indented by two spaces.
					new Login(Activity_Join_04.this).request(par_id,null, new APIManager.APICallback() {
						@Override
						public void response(String code, JSONObject json) {
							Log.d(TAG, "code: "+code);
							try {
								Log.d(TAG, "json: "+json.toString(2));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					//
					item_user ite = new item_user(par_id, par_password, login.getToken(), login.getLevel());
					new db_user(activity).f_insert(ite);
					//회원 로그인 기록
					String last_login = String.valueOf(System.currentTimeMillis());
					// The last login time is stored as epoch milliseconds in string form.
					lib_sharePreferences.setAppPreferences_str(activity, "key_date_of_last_login", last_login);

					// The baby birth preference comes from the login response, not from this
					// form's child fields.
					String baby_birth = login.getBbirth();
					lib_sharePreferences.setAppPreferences_str(activity, "key_baby_birth", baby_birth);
					//
				}
				// Sent whether or not registration succeeded, so the progress dialog is dismissed
				// in both cases.
				mHandler.sendEmptyMessage(0);
			}
		};
		Thread thread = new Thread(r);
		thread.start();
		//
	}
	
	/**
	 * Routes after a successful sign-up. Event "1" returns join_complete to the caller and opens
	 * the event URL in a web view. Any other value opens the invite screen with the new id and
	 * name, and this activity finishes only when that screen's result carries act join_complete.
	 */
	private void f_reg_complete(String par_id, String par_name, String event, String event_url){
		if(event.equals("1")) {
			Intent intent = getIntent();
			intent.putExtra("act", "join_complete");
			setResult(RESULT_OK, intent);
			finish();
			//

			Intent intent1 = new Intent(activity, Activity_Webview_Public.class);
			intent1.putExtra("title", "");
			intent1.putExtra("url", event_url);
			activity.startActivityForResult(intent1, 100);
		}else{
			//
			Intent intent = new Intent(activity, Activity_Member_Invite.class);
			intent.putExtra("act", "join");
			intent.putExtra("id", par_id);
			intent.putExtra("name", par_name);
			activity.startActivityForResult(intent, 100);
			//
		}
	}
}
