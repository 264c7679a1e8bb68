/*
 * Shows four shortcut buttons. Each one broadcasts a home action (diary, market, suda or
 * pointmall) and then closes the screen. A tap on the root layout closes it without a broadcast.
 * onCreate stores the activity before init because every handler reads that field, and any setup
 * error is printed and ignored.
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

public class Activity_Noti_Out extends Activity {

	//field
	private Activity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_noti_out);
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
		// A tap on the root layout that no child consumes just finishes the screen.
		RelativeLayout l_back = (RelativeLayout)activity.findViewById(momsdiary.R.id.layout_root);
		l_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void init_tab() throws Exception, Throwable {
		//btn_right_tm_diary
		ImageButton btn_right_tm_diary = (ImageButton)activity.findViewById(R.id.btn_right_tm_diary);
		// Every handler sends the same action and changes only the act extra, so the home receiver
		// chooses the section from that value.
		btn_right_tm_diary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "diary");
				activity.sendBroadcast( intent) ;
				// onBackPressed finishes this screen once the broadcast has been sent.
				Activity_Noti_Out.this.onBackPressed();
			}
		});
		
		//btn_right_tm_market
		ImageButton btn_right_tm_market = (ImageButton)activity.findViewById(R.id.btn_right_tm_market);
		btn_right_tm_market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "market");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Out.this.onBackPressed();
			}
		});
		
		//btn_right_tm_suda
		ImageButton btn_right_tm_suda = (ImageButton)activity.findViewById(R.id.btn_right_tm_suda);
		btn_right_tm_suda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "suda");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Out.this.onBackPressed();
			}
		});
		
		//btn_right_tm_pointmall
		ImageButton btn_right_tm_pointmall = (ImageButton)activity.findViewById(R.id.btn_right_tm_pointmall);
		btn_right_tm_pointmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "pointmall");
				activity.sendBroadcast( intent) ;
				Activity_Noti_Out.this.onBackPressed();
			}
		});
	}
}
