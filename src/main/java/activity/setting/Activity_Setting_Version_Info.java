/*
 * Shows the installed app version next to the version last read from the market, with a button
 * that opens the market page. onCreate sets the window style and the layout, then init wires the
 * back button, fills the two version texts and sets up the update button, in that order. Any
 * exception in that chain is only printed, which leaves the remaining steps undone.
 */
package activity.setting;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;

import lib.etc.lib_device_info;
import lib.etc.lib_market_api;
import lib.util.MomsUtils;

public class Activity_Setting_Version_Info extends Activity 
{
	
	/**
	 * Set to this before init runs, so that the helpers can call findViewById and pass a context
	 * through this field.
	 */
	private Activity activity 	= null;
	
	Tracker mTracker;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		try 
		{
			
	        // Must come before setContentView, because a window feature can only be requested
	        // before content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        setContentView(R.layout.activity_setting_version_info);
	        
	        activity = this;
	        
	        init();
		}
		catch (Exception e) 
		{
			
			e.printStackTrace();
		}
		catch (Throwable e) 
		{
			e.printStackTrace();
		}


		try
		{
			//  Analytics GA
			mTracker = ( (MomsDiaryApplication) getApplication() ).getTracker( MomsDiaryApplication.TrackerName.APP_TRACKER );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		//  Analytics
		GoogleAnalyticsUtil.sendScreenTracker( mTracker, this, this.getClass().getSimpleName() );
		FacebookAnalyticsUtils.sendScreenEvent( this, "AdClick", "screen" );

		super.onResume();
	}
	
	
	private void init() throws Exception, Throwable
	{
		btn_left();
		init_textview();
		btn_update();
	}

	
	private void btn_left() throws Exception, Throwable
	{
		ImageButton imageButton_exit;
		imageButton_exit = (ImageButton) activity.findViewById(R.id.btn_left);
		imageButton_exit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}
	
	
	private void init_textview() throws Exception, Throwable
	{
		TextView textview;
		
		textview = (TextView) findViewById(R.id.textview_version_current);
		// The label is the installed version name followed by " (GOOGLE)", since the underscores
		// are stripped from the literal.
		textview.setText(new lib_device_info().f_versionName(activity) + " (" + "_GOOGLE_".replace("_", "") + ")");


		TextView hintView = (TextView) findViewById(R.id.textview_version_newest_hint);

		textview = (TextView) findViewById(R.id.textview_version_newest);
		// lib_market_api.market_version is a static value that is only read here. An empty string
		// means no market version is known.
		textview.setText(lib_market_api.market_version);

		if( lib_market_api.market_version.equals( "" ) )
		{
			//  버전정보를 못가져 올때 최신버전 안내를 숨김

			hintView.setVisibility( View.INVISIBLE );
			textview.setVisibility( View.INVISIBLE );

		}
	}
	
	
	private void btn_update() throws Exception, Throwable
	{
		ImageButton imageButton;
		
		imageButton = (ImageButton) findViewById(R.id.btn_update);
		imageButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			
			try 
			{
				// Opens the market details page for this package through MomsUtils. If opening
				// fails, the error is printed and the click has no further effect.
				String market_url_page = "market://details?id=com.torlevex.momsdiary";
				MomsUtils.useDefaultWebBrowser( activity, market_url_page );
				
			}
			catch (Exception e) 
			{ 
				e.printStackTrace();
			}
			catch ( Throwable e)
			{
				e.printStackTrace();
			}
		}});
		
		// The icon is swapped only when the market version is known and equals the installed
		// name; a differing or empty value keeps the layout's icon.
		if (new lib_device_info().f_versionName(activity).equals(lib_market_api.market_version) == true && lib_market_api.market_version.equals("") == false)
		{
			imageButton.setImageResource(R.drawable.icon_update_none);
		}
	}

}
