package lib.alarmManger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class lib_alarmManger {

	public static final String INTENT_ACTION_TIMER = "com.torlevex.momsdiary.timer";
	
	/**
	 * 알람을 얼마후에 보여줄지 셋팅하는 함수
	 * @param arg_action : 예약할 알람의 액션
	 * @param arg_delay : 현재로부터 알람까지의 시간(밀리초)
	 */
	public void f_setAlarm(Context context, String arg_action, long arg_delay)
	{
		AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is identified only by its action, so setting another alarm with the same
		// action replaces the earlier one.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(arg_action), PendingIntent.FLAG_IMMUTABLE);
		
		// The trigger is the wall-clock time now plus arg_delay. The same intent also serves as
		// the alarm's show intent.
		mAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis()+arg_delay, mPendingIntent), mPendingIntent);
	}

	/**
	 * @param arg_action : 예약된 알람의 액션설정
	 */
	public void f_releaseAlarm(Context arg_context, String arg_action)
	{
		//AlarmManager / PendingIntent 설정
		AlarmManager mAlarmManager = (AlarmManager)arg_context.getSystemService(Context.ALARM_SERVICE);
		// This must match the intent in f_setAlarm (activity type, request code 0, same action),
		// or cancel finds nothing to remove.
		PendingIntent mPendingIntent = PendingIntent.getActivity(arg_context, 0, new Intent(arg_action), PendingIntent.FLAG_IMMUTABLE);
		
		//해당 액션을 의진 pendingItent를 알람매니저에서 해제
		mAlarmManager.cancel(mPendingIntent);
		
	}
}
