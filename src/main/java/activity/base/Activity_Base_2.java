/*
 * Shows the splash layout without a title bar, sets the navigation title text, wires the left and
 * right header buttons, and closes a loading dialog from a background thread through a main-thread
 * Handler. When a child activity started with request code 100 returns an "act" of "reload", this
 * activity passes that flag to its own caller and finishes. The back key is ignored, and the
 * broadcast receiver is only unregistered, in onDestroy.
 */
package activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.item.item_user;
import lib.loading.lib_loading;

public class Activity_Base_2 extends Activity {
	/**
	 * Set to this in onCreate before init runs, because the init steps look up views through it.
	 */
	private Activity activity = null;

	// 다른 액티비티로 이동했다가 돌아올때..
	private final int REQUEST_CODE_ACT = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and init must follow both because
		// its steps find views in that layout. Any failure is only printed, which can leave the
		// screen partly set up.
		try {
			// 화면 타이틀 설정.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 화면 설정.
			setContentView(R.layout.activity_splash);
			activity = this;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/********************************************************************************************************
	 * @MethodName init
	 * @Discription init
	 ********************************************************************************************************/
	private void init() throws Exception, Throwable {
		// The launching intent is read first, then the views are set up, then the loading thread
		// starts.
		f_get_parm();
		init_title();
		btn_left();
		btn_right();
		init_thread();
	}

	/********************************************************************************************************
	 * @MethodName onResume
	 * @Discription onResume
	 ********************************************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
	}

	/********************************************************************************************************
	 * @MethodName onActivityResult
	 * @Discription 다른 액티비티로 이동했다가 돌아올때, 이벤트를 받는다.
	 ********************************************************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 결과를 받을께 있나?
		if (requestCode == REQUEST_CODE_ACT) {
			// A child that finishes without a result intent is ignored.
			if (intent == null) {
				return;
			}

			try {
				String act = intent.getStringExtra("act");
				if (act != null && act.equals("reload")) {
					// The launching intent is reused as the result with act set to "reload", so
					// the caller gets back its original extras plus this flag.
					Intent i1 = getIntent();
					i1.putExtra("act", "reload");
					setResult(RESULT_OK, i1);

					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	   }
	}

	/********************************************************************************************************
	 * @MethodName onDestroy
	 * @Discription onDestroy
	 ********************************************************************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 시스템에서 BroadcastReceiver를 해제합니다.
		// 해제를 하지 않으면 종료후 다시 들어왔을시 중복 실행이 됩니다.
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; catching it lets onDestroy finish normally.
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 등록되지 않은 receiver
			e.printStackTrace();
		}
	}

	/********************************************************************************************************
	 * @MethodName onBackPressed
	 * @Discription onBackPressed
	 ********************************************************************************************************/
	// 백버튼 이벤트 무시
	@Override
	public void onBackPressed() {
	}

	/********************************************************************************************************
	 * @MethodName f_get_parm
	 * @Discription f_get_parm
	 ********************************************************************************************************/
	private void f_get_parm() throws Exception, Throwable {
	    // Becomes null when the intent has no "act" extra, replacing the "" default.
	    act				= getIntent().getStringExtra("act");
	}

	/********************************************************************************************************
	 * @MethodName f_user_info
	 * @Discription f_user_info
	 ********************************************************************************************************/
	private String act = "";

	private item_user item_user_info = null;

	private void f_user_info() {
		db_user db              = new db_user(activity);
		item_user_info = db.f_select_item();
	}

	/********************************************************************************************************
	 * @MethodName init_title
	 * @Discription init_title
	 ********************************************************************************************************/
	private void init_title() throws Exception, Throwable {
		// 화면 타이틀 설정.
		TextView textview_titleName	= activity.findViewById(R.id.textview_navi);
		textview_titleName.setText("title");

		// Selecting the title TextView is what starts marquee scrolling when the layout gives it
		// marquee ellipsize.
		TextView object	= (TextView)findViewById(R.id.textview_navi);
		object.setSelected(true);
	}


	/********************************************************************************************************
	 * @MethodName btn_left
	 ********************************************************************************************************/
	private void btn_left() throws Exception, Throwable {
		// The click goes through onBackPressed, which this class overrides to do nothing.
		ImageButton object				= (ImageButton)activity.findViewById(R.id.btn_left);
		object.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 뒤로가기.
				onBackPressed();
			}
		});
	}

	/********************************************************************************************************
	 * @MethodName btn_right
	 ********************************************************************************************************/
	private void btn_right() throws Exception, Throwable {
		// button
		ImageButton object				= (ImageButton)activity.findViewById(R.id.btn_right);
		// The listener body is empty, so the right button responds to touches without any action.
		object.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
	}

	/********************************************************************************************************
	 * @MethodName btn_image
	 ********************************************************************************************************/
	private void btn_image() throws Exception, Throwable {
	    ImageButton object				= (ImageButton)activity.findViewById(R.id.action_settings);
		object.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
	}

	/********************************************************************************************************
	 * @MethodName init_thread
	 * @Discription init_thread
	 ********************************************************************************************************/
	private void init_thread() {
		// lib_loading may hand back null, which the handler checks before dismissing.
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);

		// 전달받은 메시지를 처리하는 핸들러입니다.
		// 전달받은 메시지에 따라 알맞은 UI를 처리하는데 사용합니다.
		final Handler mHandler = new Handler() {
			// The no-argument Handler binds to the looper of the thread that creates it, here the
			// main thread via onCreate. That lets handleMessage touch the dialog even though the
			// message is sent from a worker thread.
			@Override
			public void handleMessage(Message msg) {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};

		// 프로그레스 종료 메시지 전송.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The worker does nothing else, so the dismiss message is posted immediately and
				// the dialog closes as soon as the main thread handles it.
				mHandler.sendEmptyMessage(0);
			}
		};

		Thread thread = new Thread(runnable);
		thread.start(); // 쓰레드 시작..
	}

	/********************************************************************************************************
	 * @ClassName mReceiver
	 * @Discription mReceiver
	 ********************************************************************************************************/
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing "act" returns early. Only "reload" is tested and its branch is empty,
				// so a received broadcast changes nothing.
				String act = intent.getStringExtra("act");
				if(act == null) {
					return;
				}

				if(act.equals("reload")) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
