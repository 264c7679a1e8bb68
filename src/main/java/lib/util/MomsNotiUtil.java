/*
 * Schedules, cancels and times the app's alarms through AlarmManager. Each scheduling path builds
 * a broadcast Intent aimed at ParentingInfoReceiver or DiarymateReceiver, carrying the request
 * code and a vendor extra. It wraps that Intent in an immutable PendingIntent keyed by the request
 * code, cancels any equal alarm, then sets a one-shot, exact or daily repeating alarm. deleteAlarm
 * and updateParentingAlarmTimer rebuild the same Intent shape so that cancel matches what was
 * scheduled, and updateParentingAlarmTimer also reads the saved JSON push setting to reschedule.
 * The getTriggeringTime family turns an hour, minute and second, plus an optional date, into epoch
 * milliseconds for these calls.
 */
package lib.util;

import activity.home.HomeActivity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.torlevex.momsdiary.R;

import java.util.Calendar;
import java.util.Date;

import lib.etc.lib_sharePreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import receiver.DiarymateReceiver;
import receiver.ParentingInfoReceiver;

public class MomsNotiUtil {

    public static final String TAG = "MomsUtils";

    /**
     * Each request code is used as the PendingIntent request code. An alarm is identified by this
     * code plus the target receiver, so the same value must be used to schedule it and to cancel
     * it.
     */
    public static final int ALARM_REQUEST_CODE_DIARYMATE_TOMORROW = 707472429;
    public static final int ALARM_REQUEST_CODE_DIARYMATE_TODAY = 707472529;
    public static final int ALARM_REQUEST_CODE_INFO_PARENTING = 437984285;
    /* app notification id */
    public static final int NOTI_ID_PARENTING = 0x1111;
    public static final int NOTI_ID_DIARYMATE = 0x1211;

    /**
     * Sets a single exact alarm for ParentingInfoReceiver at triggerTiem, given as epoch
     * milliseconds on the wall clock. Nothing is returned; the outcome is only logged under the
     * tag the caller supplies.
     */
    public static void notifyParentingInfoOnce (String _TAG, Context _context, int REQ_CODE, long triggerTiem) {
        Intent intent = new Intent(_context, ParentingInfoReceiver.class);
        intent.putExtra("request_code", REQ_CODE);
        intent.putExtra("vender", "momsdiary");
        // PendingIntent equality ignores extras, so an earlier PendingIntent for
        // ParentingInfoReceiver with the same REQ_CODE is the one returned here and cancelled
        // below.
        PendingIntent pi = PendingIntent.getBroadcast(_context, REQ_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) _context.getSystemService(_context.ALARM_SERVICE);
            // stop previous one.
            try {
                // Clears any alarm already set with this PendingIntent so that only the new time
                // stands. Any exception is swallowed, so scheduling still goes ahead.
                alarmManager.cancel(pi);
            } catch(Exception e){}
            // setAlarmClock fires exactly and is shown to the user as an upcoming alarm. The same
            // broadcast PendingIntent serves as the info's show intent and as the operation.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTiem, pi), pi);
            Log.d(_TAG, "육아/임신 정보 알람 설정 완료");
            Log.d(_TAG, "육아/임신 정보 알림 시간: " + (new Date(triggerTiem)).toString());
        } else {
            Log.e(_TAG, "육아/임신 정보 알람을 초기화하지 못했습니다.");
        }
    }

    /**
     * Uses the same Intent and PendingIntent as notifyParentingInfoOnce. For the same REQ_CODE the
     * two therefore share one alarm slot, and whichever is called last replaces the other.
     */
    public static void notifyParentingInfoRepeat (String _TAG, Context _context, int REQ_CODE, long triggerTiem) {
        Intent intent = new Intent(_context, ParentingInfoReceiver.class);
        intent.putExtra("request_code", REQ_CODE);
        intent.putExtra("vender", "momsdiary");
        PendingIntent pi = PendingIntent.getBroadcast(_context, REQ_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) _context.getSystemService(_context.ALARM_SERVICE);
            // stop previous one.
            try {
                alarmManager.cancel(pi);
            } catch(Exception e){}

            // Repeats daily starting near triggerTiem, where INTERVAL_DAY is 86,400,000 ms. The
            // inexact variant lets the system shift each delivery to batch it with other alarms,
            // so times are approximate. RTC_WAKEUP wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTiem, AlarmManager.INTERVAL_DAY, pi);
            Log.d(_TAG, "육아/임신 정보 알람 설정 완료");
            Log.d(_TAG, "육아/임신 정보 알람 트리거 시간: " + (new Date(triggerTiem)).toString());
            // Logs the expected second delivery, one day after the first.
            Log.d(_TAG, "육아/임신 정보 알람 트리거+인터벌 시간: " + (new Date(triggerTiem + AlarmManager.INTERVAL_DAY)).toString());

        } else {
            Log.e(_TAG, "육아/임신 정보 알람을 초기화하지 못했습니다.");
        }
    }

    /**
     * One-shot alarm for DiarymateReceiver. It is exact only when the platform grants exact
     * alarms; otherwise it is a plain wake-up alarm.
     */
    public static void alarmDiarymateOnce (String _TAG, Context _context, int REQ_CODE, long triggerTiem) {
        Intent intent = new Intent(_context, DiarymateReceiver.class);
        intent.putExtra("request_code", REQ_CODE);
        intent.putExtra("vender", "momsdiary");
        PendingIntent pi = PendingIntent.getBroadcast(_context, REQ_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) _context.getSystemService(_context.ALARM_SERVICE);
            // stop previous one.
            try {
                alarmManager.cancel(pi);
            } catch(Exception e){}

            // [SDK31] Android 12(S)을 위한, exact alarm 권한이 있는지 체크한다.
            boolean canScheduleExactAlarmsResult = false;
            // Below API 31 the flag stays false, so older devices always take the set() branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Note: This requires API 31
                canScheduleExactAlarmsResult = alarmManager.canScheduleExactAlarms();
            }
            if (canScheduleExactAlarmsResult) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTiem, pi), pi);
            } else {
                // The system may defer set() to save battery, so delivery can come later than
                // triggerTiem.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTiem, pi);
            }

            Log.d(_TAG, "다이어리메이트 알람 설정 완료");
            Log.d(_TAG, "다이어리메이트 알람 트리거 시간: " + (new Date(triggerTiem)).toString());
        } else {
            Log.e(_TAG, "다이어리메이트 알람을 초기화하지 못했습니다.");
        }
    }

    /*
    [SDK31] Android 12(S)을 위한, exact alarm 권한이 있는지 체크한다.
     */
    public static void exactAlarmReminderAlert(Context context, Runnable runnable) {
        // Runs runnable right away when the device is below API 31, when exact alarms are already
        // allowed, or when the user earlier chose not to be asked. Otherwise it shows a dialog.
        // Cancel stores the opt-out and then runs runnable. OK opens the system exact-alarm
        // settings screen without running it. Dismissing the dialog by back or by an outside touch
        // runs neither.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        boolean canScheduleExactAlarmsResult = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Note: This requires API 31
            canScheduleExactAlarmsResult = alarmManager.canScheduleExactAlarms();
            // Opt-out flag, read with true as the default so that a first-time user sees the
            // dialog.
            boolean bShowExactAlarmAlert = lib_sharePreferences.get(context, "key_show_exact_alarm_alert", true);
            if (!canScheduleExactAlarmsResult && bShowExactAlarmAlert) {
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setTitle("권한 요청")
                        .setMessage("휴대폰 배터리 보호모드에 따라 다이어리메이트 \n알림이 동작하지 않을 수 있습니다.\n\n더 정확한 시간에 메이트 알림을 원하시면, \n다음 화면에서 권한을 허용해주세요.")
                        .setCancelable(true)
                        .setNegativeButton("취소", (dialog, which) -> {
                            // Saved as false so that later calls skip the dialog and go straight
                            // to runnable.
                            lib_sharePreferences.apply(context, "key_show_exact_alarm_alert", false);
                            runnable.run();
                        })
                        .setPositiveButton("확인", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))).show();

            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Cancels an alarm by rebuilding its PendingIntent. className must be the fully qualified
     * receiver class and requestCode the code used when scheduling, because a PendingIntent
     * matches on the target component and request code, not on extras.
     */
    public static void deleteAlarm(Context context, String className, int requestCode){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Class<?> cls = null;
            try {
                // className으로 Class 으로 변환해준다.
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra("request_code", requestCode);
            intent.putExtra("vender", "momsdiary");
            // getBroadcast returns the existing PendingIntent if one matches, or else a new one.
            // Cancelling a PendingIntent that has no alarm has no effect.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);

            Log.d(TAG, "alarm was canceled... request id: " + requestCode);
        }
    }

    /**
     * Cancels the parenting alarm and, if the saved setting is on, schedules it again as a daily
     * repeat at the saved time. Example: saved data
     * {"noti_baby_data_array":[{"push_sw":"on","app_push_time":"09:30"}]} yields 9 and 30.
     * getTriggeringTime(9, 30, 1) then gives today at 09:30:01 if that is still ahead, else
     * tomorrow.
     */
    public static void updateParentingAlarmTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // 기존 사용자가 등록한 임신/육아 정보 알람을 삭제한다.
            int requestCode = MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING;
            Intent intent = new Intent(context, ParentingInfoReceiver.class);
            intent.putExtra("request_code", requestCode);
            intent.putExtra("vender", "momsdiary");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            // The cancel always comes first, so if the setting is off, missing or unparsable, the
            // alarm ends up removed.
            alarmManager.cancel(pendingIntent);

            Log.d(TAG, "alarm was canceled... request id: " + requestCode);
            // 새롭게 등록하도록 한다.
            String pushSw = "";
            int iH, iM;
            String sHour, sMinute;
            sHour = sMinute = "";
            String data = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            long triggeringTime;

            if (!data.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(data);

                    JSONArray jArray = object.getJSONArray("noti_baby_data_array");
                    // Each pass overwrites pushSw and sHour, so only the last array element
                    // counts.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jArray.get(i);

                        pushSw = jsonObject.getString("push_sw");
                        sHour = jsonObject.getString("app_push_time");
                    }
                    // app_push_time is read as hour:minute. An empty array leaves sHour empty, so
                    // split gives one element and ary[1] throws; the catch below absorbs that,
                    // leaving no alarm.
                    String[] ary = sHour.split(":");
                    sHour = ary[0];
                    sMinute = ary[1];

                    // push_sw matches on, ON or any mix of case.
                    if (pushSw != null && pushSw.equalsIgnoreCase("on") && sHour != null && sMinute != null) {
                        iH = Integer.parseInt(sHour);
                        iM = Integer.parseInt(sMinute);

                        // A second value of 1 puts the alarm one second past the minute.
                        triggeringTime = MomsNotiUtil.getTriggeringTime(iH, iM, 1);
                        MomsNotiUtil.notifyParentingInfoRepeat(HomeActivity.TAG, context, MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING, triggeringTime);
                        Log.d(TAG, "alarm was registered... request id: " + requestCode);
                    }
                } catch (Exception e) {
                    // JSON errors, missing keys and non-numeric hours or minutes all end here,
                    // with only a stack trace printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns today plus n calendar days at h:m:s local time. MILLISECOND is not reset, so the
     * result keeps the current millisecond fraction.
     */
    private static long getAlarmTime(int n, int h, int m, int s){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, n);  // add for tomorrow
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        return calendar.getTimeInMillis();
    }

    /**
     * Picks the next occurrence of h:m:s by comparing milliseconds since midnight. Example: at
     * 14:05:00 with a target of 14:05:00, both sides are 50,700,000; equality counts as passed, so
     * tomorrow is returned. A target of 14:05:01 gives today.
     */
    public static long getTriggeringTime(int h, int m, int s){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // check if current time overtimes trigering time.
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        int curMin = cal.get(Calendar.MINUTE);
        int curSec = cal.get(Calendar.SECOND);
        long curTotMillsec = hour2millisec(curHour) + min2millisec(curMin) + sec2millisec(curSec);
        long totMillsec = hour2millisec(h) + min2millisec(m) + sec2millisec(s);
        if (curTotMillsec >= totMillsec) {  // add for tomorrow
            return getAlarmTime(1,h, m, s);
        }
        return getAlarmTime(0,h, m, s);
    }

    /**
     * Adds a fixed 86,400,000 ms to now rather than one calendar day, then sets the clock fields
     * on that day; milliseconds are left as they were. The value 24 * 60 * 60 * 1000 fits in an
     * int.
     */
    public static long getTriggeringTimeTomorrow(int h, int m, int s){
        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        now += 24 * 60 * 60 * 1000;
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, s);
        return cal.getTimeInMillis();
    }

    /**
     * Expects year-month-day separated by hyphens, with numeric parts. A non-number throws
     * NumberFormatException, and fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static long getTriggeringTime(String yyyyMMdd, int h, int m, int s){
        String[] ary = yyyyMMdd.split("-");
        int year = Integer.valueOf(ary[0]);
        int month = Integer.valueOf(ary[1]);
        int day = Integer.valueOf(ary[2]);
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the result lands exactly on the
        // second.
        cal.clear();
        // Calendar months are zero-based, hence month - 1: a parsed 3 becomes index 2.
        cal.set(year, month - 1, day,
                h, // hour
                m, // minute
                s  // second
        );
        return cal.getTimeInMillis();
    }

    private static long hour2millisec(int hour) {
        // Long literals make the product a long. Example: 23 hours gives 82,800,000 ms.
        return hour * 60L * 60L * 1000L;
    }

    private static long min2millisec(int min) {
        return min * 60L * 1000L;
    }

    private static long sec2millisec(int sec) {
        return sec * 1000L;
    }

}
