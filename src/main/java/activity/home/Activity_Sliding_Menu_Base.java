/*
 * Base activity for screens with a left sliding menu and a double-press exit. onCreate sets up the
 * menu's look and creates the menu fragment on first launch, or looks up the one the fragment
 * manager restored after recreation, so left_menu is set in both cases. f_exit must be called
 * twice within two seconds to quit; the second call stops the timer service, clears its state and
 * notifications, and ends the process.
 */
package activity.home;

import activity.setting.lib_email_bug;
import activity.utility.suyou.SuyouTimerService;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.torlevex.momsdiary.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import lib.etc.lib_sharePreferences;
import lib.util.MomsRuntimePermission;

public class Activity_Sliding_Menu_Base extends SlidingFragmentActivity {
	public static final String TAG = "Activity_Sliding_Menu_Base";
	
	/**
	 * True during the two seconds after a first exit press; the next f_exit call in that window
	 * quits.
	 */
	public boolean mExitFlag = false;
	
	
	private Activity thisActivity = this;
	
	
	public Side_Menu_Home_Left left_menu;
	
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		
		setBehindContentView(R.layout.menu_frame_left);
        
        SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow_left);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // Swiping over the content does not open the menu.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		// Committing a new fragment after recreation would duplicate the one the framework
		// restores.
		if ( savedInstanceState == null )
		{
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			left_menu = new Side_Menu_Home_Left();
			t.replace(R.id.menu_frame_left, left_menu);
			t.commit();
		}
		else
		{
			left_menu = (Side_Menu_Home_Left) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE) {
			lib_email_bug emailbug = new lib_email_bug(thisActivity);
			// The phone permission result decides how lib_email_bug sends; an empty result, as on
			// an interrupted request, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	
				emailbug.sendEmailOrMessage(true);
			} else {
				emailbug.sendEmailOrMessage(false);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
	}
	
	
	public void f_exit(SuyouTimerService myService, final ServiceConnection mConnection)
	{
		try
		{
			if(!mExitFlag) {
				Toast.makeText(thisActivity, getResources().getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
				
				mExitFlag = true;

				// Clears the flag after 2000 ms, so a later single press only shows the hint
				// again.
				new Handler().postDelayed(new Runnable() {

				    @Override
				    public void run()
				    {
				    	mExitFlag = false;
				    }
				}, 2000);
			} else {
				// Records that the app is no longer running before the process ends.
				lib_sharePreferences.setAppPreferences_str(thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "N");
				
				try {
					lib_sharePreferences.setAppPreferences_str(thisActivity, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
					if (myService != null) {
						myService.cancleNotification();
						myService.stopSuyouAlarm();
					}
					
	            	// Unbinds only when both a service and its connection are given; a failure is
	            	// printed so stopping the service still runs.
	            	if (myService != null && mConnection != null) {
         				try {
							unbindService(mConnection);
						} catch (Exception e) {
							e.printStackTrace();
						}
         			}
	            	
	            	try {
						stopService(new Intent(this, SuyouTimerService.class));
	            	} catch(Exception e) {
	            		e.printStackTrace();
	            	}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				((NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE)).cancel(131313);
				((NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE)).cancel(141414);
				((NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE)).cancel(151515);
				
				thisActivity.finish();
				System.exit(1);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
	}
}
