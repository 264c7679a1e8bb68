/*
 * Re-arms the app's scheduled alarms after the device boots, because AlarmManager alarms do not
 * survive a reboot. On BOOT_COMPLETED it first refreshes the parenting-info alarm through
 * MomsNotiUtil. It then re-schedules each diary-mate alarm, tomorrow and today, from the trigger
 * time kept in preferences. Finally it sets the daily and hourly update alarms for the black and
 * white widgets. A diary-mate alarm whose stored time is empty is not re-armed, and
 * DiarymateReceiver clears that key once its alarm has fired.
 */
package receiver;

import activity.DebugActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Date;

import lib.etc.lib_sharePreferences;
import lib.util.MomsNotiUtil;

import widget.MomsAppWidgetBase;
import widget.MomsWidgetsBlack;
import widget.MomsWidgetsWhite;

public class MomsBootReceiver extends BroadcastReceiver
{
    public static final String TAG = MomsBootReceiver.class.getSimpleName();


    public MomsBootReceiver()
    {
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // Only the boot broadcast does any work; every other action returns with nothing done.
        if (action.equals("android.intent.action.BOOT_COMPLETED"))
        {
            // 알람 재설정...
            MomsNotiUtil.updateParentingAlarmTimer(context);


            // 일기메이트 알람 재설정...
            // 내일 첫 육아일기 작성하기
            final String tomorrow_diarymate_triggerTimer = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_TOMORROW_DIARYMATE_DATA, "");
            // The stored value is the trigger time in epoch milliseconds, kept as a decimal
            // string. It is passed along with the same request-code constant that
            // DiarymateReceiver switches on.
            if (!TextUtils.isEmpty(tomorrow_diarymate_triggerTimer))
            {
                MomsNotiUtil.alarmDiarymateOnce(TAG, context, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TOMORROW, Long.parseLong(tomorrow_diarymate_triggerTimer));
                // Logs the raw value and the same instant formatted by Date.toString in the
                // device's default time zone.
                DebugActivity.log(context, "diarymate_log", "diarymate tomorrow alarm is re-set(booting), " + "triggerTimer: " + tomorrow_diarymate_triggerTimer
                                                           + " " + new Date(Long.parseLong(tomorrow_diarymate_triggerTimer)).toString());
            }
            else
            {
                // An empty key means there is no pending alarm, for example because
                // DiarymateReceiver already fired and cleared it.
                DebugActivity.log(context, "diarymate_log", "diarymate tomorrow alarm is re-set(booting), " + "failed");
            }

            // 오늘 첫 육아일기 작성하기
            final String today_diarymate_triggerTimer = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_TODAY_DIARYMATE_DATA, "");
            if (!TextUtils.isEmpty(today_diarymate_triggerTimer))
            {
                MomsNotiUtil.alarmDiarymateOnce(TAG, context, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TODAY, Long.parseLong(today_diarymate_triggerTimer));
                DebugActivity.log(context, "diarymate_log", "diarymate today alarm is re-set(booting), " + "triggerTimer: " + today_diarymate_triggerTimer
                                                           + " " + new Date(Long.parseLong(today_diarymate_triggerTimer)).toString());
            }
            else
            {
                DebugActivity.log(context, "diarymate_log", "diarymate today alarm is re-set(booting), " + "failed");
            }

            // 위젯 업데이트 알람 재설정...
            try
            {
                // Each widget has its own try block, so an exception while arming the black widget
                // still lets the white widget's alarms be set. Exceptions are swallowed without
                // logging.
                PendingIntent clockIntent;
                AlarmManager alarmMgr;

                // 1. 아기위젯
                alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                if (alarmMgr != null)
                {
                    // Two alarms are set per widget. Each repeats daily from the time
                    // getTriggeringTime returns for its arguments and uses its own PendingIntent
                    // from createClockTickIntent.
                    clockIntent = MomsWidgetsBlack.createClockTickIntent(context, MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_5, MomsWidgetsBlack.TAG);
                    // The interval is AlarmManager.INTERVAL_DAY, one day. Inexact repeating
                    // lets the system shift delivery to batch alarms.
                    alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, MomsNotiUtil.getTriggeringTime(5, 0, 1), AlarmManager.INTERVAL_DAY, clockIntent);

                    clockIntent = MomsWidgetsBlack.createClockTickIntent(context, MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_0, MomsWidgetsBlack.TAG);
                    alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, MomsNotiUtil.getTriggeringTime(0, 0, 1), AlarmManager.INTERVAL_DAY, clockIntent);

                    // Adds the hourly update alarm for the same widget tag.
                    MomsAppWidgetBase.setEveryHourAlarm(context, MomsWidgetsBlack.TAG);
                }
            }
            catch (Exception e)
            {
            }

            try
            {
                PendingIntent clockIntent;
                AlarmManager alarmMgr;

                // 2. 아기위젯2
                alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                if (alarmMgr != null)
                {
                    // Sets the same three alarms as the block above, built with the white widget's
                    // class and tag.
                    clockIntent = MomsWidgetsWhite.createClockTickIntent(context, MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_5, MomsWidgetsWhite.TAG);
                    alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, MomsNotiUtil.getTriggeringTime(5, 0, 1), AlarmManager.INTERVAL_DAY, clockIntent);

                    clockIntent = MomsWidgetsWhite.createClockTickIntent(context, MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_0, MomsWidgetsWhite.TAG);
                    alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, MomsNotiUtil.getTriggeringTime(0, 0, 1), AlarmManager.INTERVAL_DAY, clockIntent);

                    MomsAppWidgetBase.setEveryHourAlarm(context, MomsWidgetsWhite.TAG);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
