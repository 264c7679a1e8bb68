/*
 * Lists the signed-in user's messages fetched from the server, and opens web pages for the full
 * list, for writing a message, for logging in and for joining. onCreate wires the root, list and
 * write buttons, then checks the local user table. With no stored user it shows a login panel and
 * loads nothing. Otherwise it reads the user into item_user_info and fetches messages on a
 * background thread, whose result is handed back through a Handler to fill the ListView. Every web
 * page is started with request code 100, and onActivityResult turns its result into a broadcast to
 * the home screen and then closes this one.
 */
package activity.noti;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.adapter.adapter_noti_msg;
import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.http.json.lib_http_json_api_get_noti_msg;
import lib.item.item_noti_msg;
import lib.item.item_user;

public class Activity_Noti_Msg extends Activity {

	//tag
	public static final String TAG = "Activity_Noti_Msg";

	//field
	private Activity activity = null;
	/**
	 * The fetch thread replaces this whole list. It starts empty, so the no-data check sees size 0
	 * if nothing has arrived.
	 */
	private ArrayList<item_noti_msg> arItem = new ArrayList<item_noti_msg>();
	/**
	 * Stays null until f_check_login finds a stored user; btn_write relies on this to ignore taps
	 * while signed out.
	 */
	private item_user item_user_info = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_noti_msg);
			activity = this;
			init();
		}catch(Exception e) {e.printStackTrace(); }
		//AdsAdmob 설정==========================
		AdView adView = (AdView)findViewById(R.id.adview);
		// This sits outside the try, so the banner is requested even when init failed.
		AdRequest req = new AdRequest.Builder().build();
		adView.loadAd(req);
		//=======================================
		
	}

    //Result
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent) {

		// All web screens opened here use code 100, so each of their results lands in this branch.
		if(requestCode == 100) {
			try{
				if(intent!=null) {
					String act = intent.getStringExtra("act");
					// A reload_login result is passed up to whoever started this activity.
					// finish() only schedules the close, so control falls through and the home
					// broadcast below is still sent.
					if(act != null && act.equals("reload_login")) {
						Intent intent2 = getIntent();
						intent2.putExtra("act", "reload_login");
						setResult(Activity.RESULT_OK, intent2);
						finish();
					}
				}
				
				Intent intent2 = new Intent();
				intent2.setAction(lib_broadcastReceiver.act_flag_home);
				// setPackage limits delivery to receivers inside this app.
				intent2.setPackage(activity.getPackageName());
				intent2.putExtra("act", "noti");
				// Result code 17 adds msg=go_home. Code 2 rewrites act to "url" and forwards the
				// applink extra, so result 2 with applink X sends act=url and url=X. Any other
				// code sends act=noti alone.
				if(resultCode == 17) {
					intent2.putExtra("msg", "go_home");
				}else if(resultCode == 2) {
					if(intent!=null) {
						String applink = intent.getStringExtra("applink");
						intent2.putExtra("act", "url");
						intent2.putExtra("url", applink);
					}
				}
				activity.sendBroadcast( intent2) ;
				
				finish();
				
			}catch(Exception e) {e.printStackTrace(); }
		}
		
	}

	//init
	private void init() throws Exception {
		// btn_write is wired before f_check_login fills item_user_info. Its listener reads the
		// field only at tap time, so this order still works.
		layout_root();
		btn_list();
		btn_write();
		f_check_login();
	}

	//btn back
	private void layout_root() throws Exception {
		RelativeLayout layout_root = (RelativeLayout)activity.findViewById(momsdiary.R.id.layout_root);
		layout_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//f_check_login
	private void f_check_login() throws Exception {
		db_user mDbUser = new db_user(activity);
		int count = mDbUser.f_check_count();
		LinearLayout layout_login = (LinearLayout)activity.findViewById(R.id.layout_login);
		// count is the number of stored user rows. Zero means signed out, so the login panel shows
		// and no fetch is started.
		if(count==0) {
			layout_login.setVisibility(View.VISIBLE);
		}else {
			layout_login.setVisibility(View.GONE);
			// The user must be loaded before init_thread, because its worker reads the token and
			// id from item_user_info.
			f_user_info();
			init_thread(); //load data
		}
		
		//btn login
		ImageButton btn_login = (ImageButton)activity.findViewById(R.id.btn_login);
		// The login and join buttons are wired whether or not a user is stored. Both use code 100,
		// so their results reach onActivityResult.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(), Activity_Webview_Public.class);
				intent.putExtra("title", "맘스 로그인");
				intent.putExtra("url", "https://m.service.example/w/member/login.moms?autoclose=1");
				startActivityForResult(intent, 100);
			}
		});

		//btn join
		ImageButton btn_join = (ImageButton)activity.findViewById(R.id.btn_join);
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(), Activity_Webview_Public.class);
				intent.putExtra("title", "맘스 회원가입");
				intent.putExtra("url", "https://m.service.example/w/help/app_intro_v5.moms");
				startActivityForResult(intent, 100);
			}
		});
	}
	
	//f_user_info
	private void f_user_info() throws Exception {
		db_user mDbUser = new db_user(activity);
		item_user_info = mDbUser.f_select_item();
	}

	//BTN list
	private void btn_list() throws Exception {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_list);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.service.example/w/customer/post.moms?apptarget=appwin&apptitle=%EB%82%B4+%EC%AA%BD%EC%A7%80%ED%95%A8");
				activity.startActivityForResult(intent, 100);
			}
		});
	}

	//BTN write
	private void btn_write() throws Exception {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_write);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps do nothing while no user is loaded.
				if(item_user_info == null) return;
				Intent intent = new Intent(activity, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.service.example/w/customer/post_send.moms?apptarget=appwin&s_id="+item_user_info.getId());
				activity.startActivityForResult(intent, 100);
			}
		});
	}

	//init thread
	private void init_thread() throws Exception {
		// The progress bar stays visible until the Handler receives the worker's message.
		final ProgressBar pb = (ProgressBar)activity.findViewById(momsdiary.R.id.progressBar);
		pb.setVisibility(View.VISIBLE);
		//Handler
        final Handler mHandler = new Handler() {
     		@Override
     		public void handleMessage(Message msg)
     		{
     			// The Handler is created on the thread that calls init_thread, which is the UI
     			// thread here, so this method can touch views while the worker only posts an empty
     			// message.
     			pb.setVisibility(View.GONE);
     			try {
     				init_listview();	//init ListView
     				f_check_data();
     			}catch(Exception e) {e.printStackTrace();}
     			
     		}
     	};
     	new Thread(new Runnable() {
			@Override
			public void run() {
				lib_http_json_api_get_noti_msg http = new lib_http_json_api_get_noti_msg(activity.getApplicationContext());
				http.post(item_user_info.getToken(), item_user_info.getId());
				// arItem is swapped on the worker thread and read only after the message below
				// reaches the UI thread.
				arItem = http.arItem;
				mHandler.sendEmptyMessage(0);
			}
     	}).start();
	}
	
	private void f_check_data() throws Exception {
		//f_check_data
		LinearLayout layout_nodata = (LinearLayout)activity.findViewById(R.id.layout_nodata);
		// An empty result shows the no-data panel.
		if(arItem.size()==0) {
			layout_nodata.setVisibility(View.VISIBLE);
		}else {
			layout_nodata.setVisibility(View.GONE);
		}
	}

	//init ListView
	private void init_listview() throws Exception {
		adapter_noti_msg adapter = new adapter_noti_msg(activity, arItem);
		ListView listview = (ListView)activity.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
}
