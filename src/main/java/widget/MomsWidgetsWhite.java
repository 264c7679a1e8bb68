/*
 * Runs the white 4x2 home-screen widget on top of MomsAppWidgetBase. A shared-preferences flag
 * records whether this variant is placed, and three clock alarms are armed through the base
 * helpers. Each alarm broadcast re-arms its alarm, marks the intent with "update", and every
 * intent gets the subclass name before the base onReceive handles it. onUpdate chooses a layout
 * and fills the base fields the base onUpdate relies on.
 */
package widget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;

public class MomsWidgetsWhite
extends MomsAppWidgetBase
{
	public static final String TAG = "MomsWidgetsWhite";
	
	@Override
	public void onEnabled(Context context)
	{
		Log.d(TAG, "onEnabled called...");
		
		// Marks this variant as placed. The black variant's matching key is read the same way in
		// onDisabled below.
		lib_sharePreferences.setAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_WHITE, 1);
		
		// Scheduling failures are swallowed so super.onEnabled is still reached.
		try
		{
			setJust5clockAlarm(context, TAG);
			setJust0clockAlarm(context, TAG);
			setEveryHourAlarm(context, TAG);
		}
		catch(Exception e)
		{
			
		}
		
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context)
	{
		Log.d(TAG, "onDisabled called...");
		
		// Cleared first, so only the black key read next decides whether any alarm is cancelled.
		lib_sharePreferences.setAppPreferences_int_apply(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_WHITE, 0);
		
		// Each variant sets its own alarms. Only the last one removed cancels them, the black
		// widget's as well, which its onDisabled left while this one was placed.
		int install_black	= lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_BLACK, 0);
		if(install_black	== 0)
		{
			try
			{
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				if(am != null)
				{
					// cancel only removes an alarm whose intent matches the one rebuilt here, so
					// the action and tag must equal those used when scheduling; the three
					// black-tagged calls cover that variant's alarms.
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_5 ,TAG));
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_0 ,TAG));
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_EVERY_HOUR ,TAG));
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_5 ,MomsWidgetsBlack.TAG));
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_0 ,MomsWidgetsBlack.TAG));
					am.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_EVERY_HOUR ,MomsWidgetsBlack.TAG));
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
		super.onDisabled(context);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context,AppWidgetManager appWidgetManager, int appWidgetId,Bundle newOptions)
	{
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		Log.d(TAG, "onAppWidgetOptionsChanged called...");
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "onReceive called...");
		// Each receipt of the 5 or 0 alarm calls its setter again to arm the next tick.
		if(TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_5))
		{
			setJust5clockAlarm(context, TAG);
			
			intent.putExtra("update", "yes");
			
			// Only the 5 and 0 alarms set this literal key; the hourly alarm below does not.
			lib_sharePreferences.setAppPreferences_int(context,"key_appwidet_is_starting_alarm",1);
		}
			
		if(TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_0))
		{
			setJust0clockAlarm(context, TAG);
			
			intent.putExtra("update", "yes");
			
			lib_sharePreferences.setAppPreferences_int(context,"key_appwidet_is_starting_alarm",1);
		}
		
		if(TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_EVERY_HOUR))
		{
			intent.putExtra("update", "yes");
			setEveryHourAlarm(context, TAG);
		}
		
		// Added to every intent, alarm or not, so the base class can tell which subclass received
		// it.
		intent.putExtra("sub_cls", getClass().getName());
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context mContext, AppWidgetManager appWidgetManager,int[] widgetId)
	{
		Log.d(TAG, "onUpdate called...");
		
		// Base-class fields; they must be set before super.onUpdate, which runs last.
		mAppWidgetManager = appWidgetManager;
		
	    this.widgetId 	= widgetId;
		this.mContext	= mContext;
		
		mHandler = new Handler();
		
		// Use the default layout when no user has been registered
		String f_user_id    = new db_user(mContext).f_select_item().getId();
		
		if(!TextUtils.isEmpty(f_user_id))
		{
			remoteViews	= new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_4x2_white);
		}
		else
		{
			remoteViews	= new RemoteViews(mContext.getPackageName(), R.layout.appwidget_layout_4x2_white_default);
		}
		
		// Tells the base class which style this update is for.
		mFlagWidgetStyle = FLAG_WIDGET_STYLE_WHITE;
		
		// Alarms are scheduled from onUpdate only while this flag is 0, and it is set to 1 right
		// after. So later updates, e.g. a second placed widget, do not re-arm them.
		int alarms_scheduled	= lib_sharePreferences.getAppPreferences_int(mContext, lib_sharePreferences.KEY_APPWIDGET_UPDATE_ABOUT_ALARM_WHITE, 0);
		if(alarms_scheduled	== 0)
		{
			setJust5clockAlarm(mContext, TAG);
			setJust0clockAlarm(mContext, TAG);
			setEveryHourAlarm(mContext, TAG);
			
			lib_sharePreferences.apply(mContext, lib_sharePreferences.KEY_APPWIDGET_UPDATE_ABOUT_ALARM_WHITE, 1);
		}

		super.onUpdate(mContext, appWidgetManager, widgetId);
	}
	
}
