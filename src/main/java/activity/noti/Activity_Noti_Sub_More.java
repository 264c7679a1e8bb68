/*
 * Shows six shortcut buttons. Each one broadcasts a home action with a fixed act value and then
 * closes the screen, while a tap on the root layout only closes it. onCreate sets the layout and
 * stores the activity before init_tab wires the buttons one after another. If a lookup or cast
 * throws, the buttons after it are left unwired, and the error is printed and ignored.
 */
package activity.noti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.torlevex.momsdiary.R;

import lib.etc.lib_broadcastReceiver;

public class Activity_Noti_Sub_More extends Activity {

	//field
	private Activity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_noti_sub_more);
			activity = this;
			init();
		}catch(Exception e) {e.printStackTrace(); 
		} catch (Throwable e) {e.printStackTrace();}
	}

	//init
	private void init() throws Exception, Throwable {
		btn_left();
		init_tab();
	}

	//btn back
	private void btn_left() throws Exception, Throwable {
		RelativeLayout l_back = (RelativeLayout)activity.findViewById(momsdiary.R.id.layout_root);
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Order matters only on failure: any button after a failing one is left without a listener.
	 */
	private void init_tab() throws Exception, Throwable {
		btn_profile();
		btn_diary();
		btn_market();
		btn_suda();
		btn_pointzone();
		btn_pointmall();
	}
	
	//=============================Profile
	private void btn_profile() throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_profile);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				// The profile button sends "my", and the receiver matches on this exact string.
				intent.putExtra("act", "my");
				activity.sendBroadcast( intent) ;
				// onBackPressed closes this screen right after the broadcast.
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}
	
	//=============================DIARY
	private void btn_diary() throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_diary);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "diary");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}

	//=============================Market
	private void btn_market() throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_market);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "market");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}

	//=============================SUDA
	private void btn_suda() throws Exception, Throwable {
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_suda);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "suda");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}

	//=============================PointZone
	private void btn_pointzone() throws Exception, Throwable {
		// The point-zone entry reuses the first more-menu button id, but on this screen it always
		// sends the fixed act "pointzone".
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_first_more_menu);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "pointzone");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}

	//=============================PointMall
	private void btn_pointmall() throws Exception, Throwable {
		// Likewise, the second more-menu button id here always sends "pointmall".
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_second_more_menu);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "pointmall");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Sub_More.this.onBackPressed();
			}
		});
	}

}
