/*
 * App widget provider for the black-themed 4x2 widget, built on MomsAppWidgetBase. It records
 * whether it is installed, and it schedules three alarms through base helpers: five o'clock, zero
 * o'clock and hourly. Each alarm re-arms itself when it arrives. Every received intent is tagged
 * with this class's name as "sub_cls" before being passed to the base. onUpdate fills shared base
 * fields and picks a layout before delegating. The alarms are cancelled only once the white widget
 * is also gone.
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

public class MomsWidgetsBlack extends MomsAppWidgetBase
{
    public static final String TAG = MomsWidgetsBlack.class.getSimpleName();

    @Override
    public void onEnabled(Context context)
    {
        Log.d(TAG, "onEnabled called...");

        // The install flag lets the two widget themes see whether the other is still placed when
        // deciding about the shared alarms.
        lib_sharePreferences.setAppPreferences_int_apply(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_BLACK, 1);

        try
        {
            // Alarm setup failures are swallowed, so super.onEnabled still runs.
            setJust5clockAlarm(context, TAG);
            setJust0clockAlarm(context, TAG);
            setEveryHourAlarm(context, TAG);
        } catch (Exception e) {}

        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) 
    {
        Log.d(TAG, "onDisabled called...");

        lib_sharePreferences.setAppPreferences_int_apply(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_BLACK, 0);

        // Alarms are removed only when the white widget's install flag is also 0, that is, when
        // both widgets are gone.
        if(lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_INSTALL_WHITE, 0) == 0) //두개 다 지워졌을때만 알람을 빼라.
        {
            try
            {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // cancel only matches an alarm when its PendingIntent is rebuilt with the same
                // action and tag it was set with. The white widget's alarms go too: its onDisabled
                // left them while this one was placed.
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_5, TAG));
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_0, TAG));
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_EVERY_HOUR, TAG));
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_5, MomsWidgetsWhite.TAG));
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_0, MomsWidgetsWhite.TAG));
                if(alarmManager != null) alarmManager.cancel(createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_EVERY_HOUR, MomsWidgetsWhite.TAG));
            } catch (Exception  e) {}
        }
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        Log.d(TAG, "onAppWidgetOptionsChanged called...");
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive called...");

        // Each alarm action arms its next occurrence before the intent reaches the base.
        // "update"="yes" marks alarm-driven intents. The starting-alarm preference is set for the
        // five and zero o'clock alarms, but not for the hourly one.
        if (TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_5))
        {
            setJust5clockAlarm(context, TAG);
            intent.putExtra("update", "yes");
            lib_sharePreferences.setAppPreferences_int(context, "key_appwidet_is_starting_alarm", 1);
        }

        if (TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_0))
        {
            setJust0clockAlarm(context, TAG);
            intent.putExtra("update", "yes");
            lib_sharePreferences.setAppPreferences_int(context, "key_appwidet_is_starting_alarm", 1);
        }

        if (TextUtils.equals(intent.getAction(), ALARM_APPWIDGET_UPDATE_EVERY_HOUR))
        {
            setEveryHourAlarm(context, TAG);
            intent.putExtra("update", "yes");
        }

        // The class name contains "Black", which MomsWidgetSettingDlg tests in its sub_cls extra
        // to choose the black preference key.
        intent.putExtra("sub_cls", this.getClass().getName());
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
        Log.d(TAG, "onUpdate called...");

        // These base fields are assigned before super.onUpdate, so they hold this call's manager,
        // ids and context when it runs.
        mAppWidgetManager = appWidgetManager;
        widgetId = appWidgetIds;
        mContext = context;

        // The Handler binds to the thread running onUpdate, which is the main thread for a
        // broadcast receiver.
        mHandler = new Handler();
        mFlagWidgetStyle = FLAG_WIDGET_STYLE_BLACK;

        db_user DbMember = new db_user(mContext);
        String mMotherID = DbMember.f_select_item().getId();
        // A stored member id selects the full layout; an empty one selects the default layout.
        if(!TextUtils.isEmpty(mMotherID))
        {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_4x2_black);
        }
        else
        {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_4x2_black_default);
        }

        // This flag arms the alarms from onUpdate only once; it is set to 1 afterwards, so later
        // updates skip this block.
        if(lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_UPDATE_ABOUT_ALARM_BLACK, 0) == 0)
        {
            setJust5clockAlarm(context, TAG);
            setJust0clockAlarm(context, TAG);
            setEveryHourAlarm(context, TAG);

            lib_sharePreferences.apply(context, lib_sharePreferences.KEY_APPWIDGET_UPDATE_ABOUT_ALARM_BLACK, 1);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
