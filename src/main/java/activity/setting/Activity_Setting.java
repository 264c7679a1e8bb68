/*
 * Builds the settings screen: init attaches a click action to each row it sets up, which opens
 * another screen, a web page, an email helper, or a confirmation dialog. Web pages opened with
 * REQUEST_CODE_PASS_URL_TO_HOME can send a result back, which is passed on to this screen's caller
 * before it closes. The location switch follows the real runtime permission. mIgnoreLocationChange
 * stops its listener from reacting when the code itself changes the switch. Logout and cache
 * clearing post messages to MessageHandler, which asks for confirmation. A confirmed cache clear
 * runs CacheRemoveTask, which deletes files from two webview cache directories off the main
 * thread.
 */
package activity.setting;

import activity.list.SmsListActivity;
import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.suyou.BackupActivity;
import activity.webview.Activity_Webview_Public;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.kyleduo.switchbutton.SwitchButton;
import com.torlevex.momsdiary.R;

import java.io.File;
import java.lang.ref.WeakReference;

import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;

public class Activity_Setting extends Activity {

	/**
	 * 웹뷰 화면에서 홈으로 URL 을 전달할 때 사용하는 결과 코드
	 */
	public static final int REQUEST_CODE_PASS_URL_TO_HOME = 0x02;

	/**
	 * 앱 설정(위치 권한) 화면 호출 요청 코드
	 */
	public static final int REQUEST_CODE_LOCATION_PERMISSION = 0x01;

	/**
	 * 캐시 삭제 handler key
	 */
	public static final int HANDLER_MSG_REMOVE_CACHE = 0x1002;

	public static final String TAG = "Activity_Setting";
	/**
	 * Stays null until onCreate assigns it. Every setup method and dialog reaches views and
	 * context through it.
	 */
	private Activity mSelf = null;

	/**
	 * Assigned in layout_location. onResume and onActivityResult dereference it, so they depend on
	 * init having reached that call.
	 */
	SwitchButton mSBLocation = null;

	MessageHandler mMessageHandler = null;

	/**
	 * True only while onResume sets the switch from code, so the change listener returns at once.
	 */
	private boolean mIgnoreLocationChange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An exception during setup is only printed. The screen stays open, and rows after the
		// failing step have no click action.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_setting);

			mMessageHandler = new MessageHandler(this);
			// Must be assigned before init, because btn_left and the other setup methods call
			// mSelf.findViewById.
			mSelf = Activity_Setting.this;
			this.init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * Google Analytics 연동
		 */
		try {
			// Read in onResume for screen tracking. If this lookup fails, the tracker stays null.
			mTracker = ((MomsDiaryApplication) getApplication()).getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from app details: the stored flag and the switch are set from the actual grant
		// state, not from what the user clicked.
		if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
			if (MomsRuntimePermission.isGrantedOfLocationPermission(mSelf.getApplicationContext()) == true) {
				lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 1);
				mSBLocation.setChecked(true);
			} else {
				lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 0);
				mSBLocation.setChecked(false);
			}
		}

		// Checked separately from requestCode, so a web page or any other child can trigger it.
		if (resultCode == REQUEST_CODE_PASS_URL_TO_HOME) {
			setResult(REQUEST_CODE_PASS_URL_TO_HOME, data);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The bug email goes out whether or not the phone permission was granted, and the boolean
		// tells lib_email_bug which case applies. An empty grantResults, as when the request is
		// cancelled, counts as denied.
		if (requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE) {
			lib_email_bug emailBug = new lib_email_bug(mSelf);

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				emailBug.sendEmailOrMessage(true);
			} else {
				emailBug.sendEmailOrMessage(false);
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume(){
		/**
		 * Google Analytics 연동
		 */
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, Activity_Setting.this, this.getClass().getSimpleName());
		/**
		 * Facebook Analytics 연동
		 */
		FacebookAnalyticsUtils.sendScreenEvent(Activity_Setting.this, "AdClick", "screen");

		// Without the flag, permission revoked in system settings would turn setChecked(false)
		// into a listener call that reopens app details each time the screen resumes.
		mIgnoreLocationChange = true;
		if (MomsRuntimePermission.isGrantedOfLocationPermission(Activity_Setting.this) == true) {
			mSBLocation.setChecked(true);
		} else {
			mSBLocation.setChecked(false);
		}
		mIgnoreLocationChange = false;

		super.onResume();
	}

	/**
	 * 로그인 여부를 반환하는 함수
	 * 
	 * @param context
	 * @return 저장된 사용자 아이디가 있으면 true
	 */
	private boolean isLogin(Context context) {
		db_user dbUser = new db_user(context);

		// Logged in means the stored user record has a non-empty id.
		return dbUser.f_select_item().getId().length() != 0;
	}

	/**
	 * 초기화
	 * @throws Exception
	 */
	private void init() throws Exception {
		// The steps run in this order. The first one that throws stops the rest, so later rows get
		// no click action.
		this.btn_left();
		this.layout_push();
		this.layout_logout();
		this.layout_cache_remove();
		this.layout_notice();
		this.layout_q_1();
		this.layout_q_2();
		this.layout_version();
		this.layout_location();
		this.layoutSMS();
		this.layoutSuyouDataBackup();
		this.layoutBabyinfoSetup();
		this.layoutDiarymateSetup();
	}

	/**
	 * 뒤로가기 버튼 설정
	 * @throws Exception
	 */
	private void btn_left() throws Exception {
		ImageButton btn_left = (ImageButton) mSelf.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void layoutDiarymateSetup() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_diarymate_setup);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.babyjournal.example/w/mlog/diarymate/setup.moms");
				// Uses the forwarding request code, so a URL returned by this page reaches this
				// screen's caller.
				startActivityForResult(intent, REQUEST_CODE_PASS_URL_TO_HOME);
			}
		});
	}

	private void layoutBabyinfoSetup() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_babyinfo_setup);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.babyjournal.example/w/info/setup/index.moms");
				startActivityForResult(intent, REQUEST_CODE_PASS_URL_TO_HOME);
			}
		});
	}

	private void layoutSuyouDataBackup() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_setting_suyou_backup);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, BackupActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * sms 연동
	 */
	private void layoutSMS() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_sms);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, SmsListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void layout_push() throws Exception {
		LinearLayout layout = (LinearLayout) mSelf.findViewById(R.id.layout_push);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Activity_SettingSubAlarm.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 함수명 	: layout_logout()
	 * 역할 	: 로그아웃 설정
	 */
	private void layout_logout() throws Exception {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_logout);
		final ImageView iv = (ImageView) findViewById(R.id.iv_layout_logout);

		// Only the visibility depends on login state. The click listener below is attached either
		// way.
		if (!isLogin(this)) {
			// 로그인되어 있지 않으면 로그아웃 설정 비노출
			layout.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
		} else {
			// 로그인된 사용자에게만 노출
			layout.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 1 makes MessageHandler show the logout confirmation.
				mMessageHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 캐시 삭제
	 * @throws Exception
	 */
	private void layout_cache_remove() throws Exception {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_cache_remove);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMessageHandler.sendEmptyMessage(HANDLER_MSG_REMOVE_CACHE);
			}
		});
	}

	private void layout_app_permission() throws Exception {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_setting_app_permission);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				// The result is handled by the same branch the location switch uses, which
				// re-reads the grant state.
				startActivityForResult(intent, REQUEST_CODE_LOCATION_PERMISSION);
			}
		});
	}

	private void layout_location() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_setting_location);

		mSBLocation = (SwitchButton)findViewById(R.id.switch_compat);
		mSBLocation.setText("ON", "OFF");
		mSBLocation.setTextColor(Color.WHITE);

		if (MomsRuntimePermission.isGrantedOfLocationPermission(Activity_Setting.this) == true) {
			mSBLocation.setChecked(true);
		} else {
			mSBLocation.setChecked(false);
		}

		mSBLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Skips both permission prompts and settings launches while onResume is syncing
				// the switch.
				if (mIgnoreLocationChange) {
					return;
				}
				if (isChecked) {
					// The preference is set to 1 at once. Both location permissions are requested
					// only when not yet granted. onRequestPermissionsResult handles only the phone
					// request code, so this request's answer is not acted on there.
					lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 1);

					if (!MomsRuntimePermission.isGrantedOfLocationPermission(mSelf)) {
						ActivityCompat.requestPermissions(mSelf, new String[] {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION
						}, MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION);
					}
				} else {
					// 권한 해제는 앱 설정 화면에서 처리
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// Permissions cannot be revoked from code, so the user is sent to app details.
					// The preference is set to 0 right away, and onActivityResult then corrects it
					// and the switch from the real grant state.
					intent.setData(Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, REQUEST_CODE_LOCATION_PERMISSION);

					lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 0);
				}
			}
		});
	}

	/**
	 * 공지사항
	 * @throws Exception
	 */
	private void layout_notice() throws Exception {
		LinearLayout layout = (LinearLayout) mSelf.findViewById(R.id.layout_notice);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.babyjournal.example/w/customer/notice.moms");

				// onActivityResult has no branch for request code 100, but a child returning
				// result code 2 is still forwarded.
				mSelf.startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * 광고문의 하기
	 * @throws Exception
	 */
	private void layout_q_1() throws Exception {
		LinearLayout layout = (LinearLayout) mSelf.findViewById(R.id.layout_q_1);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the constructor is called here. Whatever the advert email does happens
				// inside it.
				new lib_email_advert(mSelf);
			}
		});
	}

	/**
	 * 버그 문의 하기
	 * @throws Exception
	 */
	private void layout_q_2() throws Exception {
		LinearLayout layout = (LinearLayout) mSelf.findViewById(R.id.layout_q_2);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lib_email_bug email_bug = new lib_email_bug(mSelf);
				// If make_msg asks for the phone permission, the answer arrives in
				// onRequestPermissionsResult, which sends the email there.
				email_bug.make_msg();
			}
		});
	}

	/**
	 * 버전 정보
	 * @throws Exception
	 */
	private void layout_version() throws Exception {
		LinearLayout layout = (LinearLayout) mSelf.findViewById(R.id.layout_version);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// activity setting version 으로전이
				Intent intent = new Intent(mSelf, Activity_Setting_Version_Info.class);
				mSelf.startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep the activity
	 * alive. Messages that arrive after the activity has been collected are dropped.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<Activity_Setting> mRef;

		public MessageHandler(Activity_Setting activity) { mRef = new WeakReference<Activity_Setting>(activity); }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final Activity_Setting self = mRef.get();
			if (self == null) return;

			switch (msg.what) {
				case 1:
					// Message 1: confirm logout. On OK, the screen first runs back navigation,
					// then broadcasts "logout" under the home action flag.
					AlertDialog.Builder builder = new AlertDialog.Builder(self.mSelf, R.style.AppCompatAlertDialogStyle);
					builder.setTitle("로그아웃")
							.setMessage(self.getResources().getString(R.string.str_doyouwantlogout))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									self.onBackPressed();
									lib_broadcastReceiver.f_sendBroadcast(self.mSelf, lib_broadcastReceiver.act_flag_home, "logout");
								}
							})
							.setNegativeButton(android.R.string.cancel, null)
							.show();
					break;
				// Confirm before clearing the cache. Cancel just closes the dialog.
				case HANDLER_MSG_REMOVE_CACHE:
					AlertDialog.Builder builderCache = new AlertDialog.Builder(self.mSelf, R.style.AppCompatAlertDialogStyle);
					builderCache.setTitle("캐시 삭제")
							.setMessage("속도 향상을 위해 임시 저장된 콘텐츠와 데이터를 삭제해 용량을 확보합니다. 삭제하시겠습니까?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Runs on the main thread, since dialog callbacks run there.
									// That lets the task show its progress dialog in onPreExecute.
									self.start();
								}
							})
							.setNegativeButton(android.R.string.cancel, null)
							.show();
					break;
			}
		}
	}

	public void start() {
		// A new task on every call, because an AsyncTask instance can be executed only once.
		new CacheRemoveTask().execute();
	}

	// 캐시 삭제 task
	class CacheRemoveTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created with the task object, so a task must be built on a thread that can create
		 * dialogs, as start's caller is.
		 */
		ProgressDialog asyncDialog = new ProgressDialog(Activity_Setting.this);


		@Override
		protected void onPreExecute() {
			asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			asyncDialog.setTitle("캐시 삭제");
			asyncDialog.setMessage("캐시 삭제 중 입니다...");
			asyncDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Two directories are cleared in turn: the home webview cache, then the popup one.
				// Only regular files directly inside each are deleted, and subdirectories are left
				// alone.
				File cacheDir = new File(MomsUtils.getExternalWebviewCacheDir(Activity_Setting.this, "home_webview_cache"));

				// listFiles() returns null when the directory does not exist; that directory is
				// then skipped.
				File[] files = cacheDir.listFiles();
				for (File d : files != null ? files : new File[0]) {
					if(d.isFile() && d.exists()) {
						Log.d(TAG, d.getName());
						// The return value of delete is ignored, so a file that cannot be removed
						// is skipped silently.
						d.delete();
					}
				}
				cacheDir = new File(MomsUtils.getExternalWebviewCacheDir(Activity_Setting.this, "popup_webview_cache"));

				files = cacheDir.listFiles();
				for (File d : files != null ? files : new File[0]) {
					if(d.isFile() && d.exists()) {
						Log.d(TAG, d.getName());
						d.delete();
					}
				}
			} catch (Exception e) {
				// An exception here stops any remaining deletion, including the second directory.
				// The method still returns normally, so onPostExecute runs and the dialog closes.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Always reached after doInBackground, since that method catches its own exceptions
			// and returns null.
			asyncDialog.dismiss();
			super.onPostExecute(unused);
		}
	}

	/**
	 * Google Analytics 트래커
	 */
	private Tracker mTracker;
}
