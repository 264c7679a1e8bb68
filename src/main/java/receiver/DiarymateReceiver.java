/*
 * Shows the diary-mate reminder when one of two alarms fires. onReceive picks the tomorrow or
 * today branch from the request_code extra and reads a six-part record joined by ";;" from app
 * preferences. It fills a MateData from that record and calls startNotification, which reads the
 * shared field to build the notification. The stored record is cleared once it has been shown. The
 * trigger-time key that MomsBootReceiver uses to re-arm the alarm after a reboot is cleared
 * whether or not anything was shown, and the two branches differ only in their preference keys and
 * log text.
 */
package receiver;

import activity.DebugActivity;
import activity.noti.MomsNotificationActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import lib.etc.lib_sharePreferences;
import lib.util.MomsNotiUtil;

public class DiarymateReceiver extends BroadcastReceiver
{
    public static final String TAG = DiarymateReceiver.class.getSimpleName();
    /**
     * Set at the start of each onReceive so startNotification, which takes no arguments, can reach
     * system services and preferences.
     */
    private Context mContext = null;
    /**
     * Filled by onReceive and read by startNotification, so it must be populated before that call.
     */
    private MateData mMateData = null;
    

    public DiarymateReceiver()
    {
        mContext = null;
    }


    /**
     * Holds the six fields of one stored reminder record in record order; every field defaults to
     * an empty string.
     */
    public class MateData
    {
        public String succ = "";
        public String time = "";
        public String title = "";
        public String message = "";
        public String date = "";
        public String url = "";

        public MateData()
        {
            succ = "";
            time = "";
            title = "";
            message = "";
            date = "";
            url = "";
        }
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;

        if (intent != null)
        {
            // A missing extra yields 0, which matches neither case, so the broadcast is ignored.
            final int request_code = intent.getIntExtra("request_code", 0);
            switch (request_code)
            {
                // 내일 첫 육아일기 작성하기
                case MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TOMORROW:
                {
                    mMateData = new MateData();
                    final String diarymate_data = lib_sharePreferences.getAppPreferences_str(mContext, "key_diarymate_tomorrow_info", "");
                    if (!TextUtils.isEmpty(diarymate_data))
                    {
                        DebugActivity.log(mContext, "diarymate_log", "diarymate tomorrow alarm is ringing, " + "data: " + diarymate_data);
                        // String.split drops trailing empty fields, so a record with an empty url
                        // part, such as "a;;b;;c;;d;;e;;", yields five parts and fails the length
                        // check below. A record with more than six parts uses only the first six.
                        final String spd[] = diarymate_data.split(";;");
                        if (spd.length >= 6)
                        {
                            mMateData.succ = spd[0];
                            mMateData.time = spd[1];
                            mMateData.title = spd[2];
                            mMateData.message = spd[3];
                            mMateData.date = spd[4];
                            mMateData.url = spd[5];

                            // The record is cleared before notifying so the same content is not
                            // shown again if the alarm fires again. A record that fails the length
                            // check is left in place.
                            lib_sharePreferences.setAppPreferences_str(mContext, "key_diarymate_tomorrow_info", "");
                            startNotification();
                        }
                    }
                    else
                    {
                        DebugActivity.log(mContext, "diarymate_log", "diarymate tomorrow alarm is ringing, " + "data: empty");
                    }
                    // Cleared even when nothing was shown. MomsBootReceiver skips re-arming this
                    // alarm after a reboot when this key is empty.
                    lib_sharePreferences.setAppPreferences_str(mContext, lib_sharePreferences.KEY_NOTI_TOMORROW_DIARYMATE_DATA, "");
                }
                break;


                // 오늘 첫 육아일기 작성하기
                case MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TODAY:
                {
                    mMateData = new MateData();
                    final String diarymate_data = lib_sharePreferences.getAppPreferences_str(mContext, "key_diarymate_today_info", "");
                    if (!TextUtils.isEmpty(diarymate_data))
                    {
                        DebugActivity.log(mContext, "diarymate_log", "diarymate today alarm is ringing, " + "data: " + diarymate_data);
                        // Parsed the same way as the tomorrow record, in the order succ, time,
                        // title, message, date, url.
                        final String spd[] = diarymate_data.split(";;");
                        if (spd.length >= 6)
                        {
                            mMateData.succ = spd[0];
                            mMateData.time = spd[1];
                            mMateData.title = spd[2];
                            mMateData.message = spd[3];
                            mMateData.date = spd[4];
                            mMateData.url = spd[5];

                            lib_sharePreferences.setAppPreferences_str(mContext, "key_diarymate_today_info", "");
                            startNotification();
                        }
                    }
                    else
                    {
                        DebugActivity.log(mContext, "diarymate_log", "diarymate today alarm is ringing, " + "data: empty");
                    }
                    lib_sharePreferences.setAppPreferences_str(mContext, lib_sharePreferences.KEY_NOTI_TODAY_DIARYMATE_DATA, "");
                }
                break;
            }
        }
    }


    // 일기메이트 알림
    private void startNotification()
    {
        // Builds and posts the reminder from mMateData. Tapping it opens MomsNotificationActivity
        // with act "url" and the record's url as extras.
        final NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent notificationIntent = new Intent();
        notificationIntent.setClass(mContext, MomsNotificationActivity.class);
        notificationIntent.putExtra("receiver_name", getClass().getSimpleName());
        notificationIntent.putExtra("act", "url");
        notificationIntent.putExtra("url", mMateData.url);
        Log.d(TAG, "url" + ": " + mMateData.url);

        // The url is also kept in preferences under its own key, separately from the intent extra.
        lib_sharePreferences.setAppPreferences_str_apply(mContext, "key_notification_url_diarymate_loading", mMateData.url);

        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // reminder replaces the extras of the previous one. FLAG_IMMUTABLE stops holders of the
        // PendingIntent from altering the intent.
        final PendingIntent notificationPendingIntent = PendingIntent.getActivity(mContext, 4625, notificationIntent,
                                                                                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, MomsDiaryApplication.getDiarymateChannelId());
        builder.setTicker("맘스다이어리 일기쓰러가기");
        builder.setShowWhen(true);
        builder.setContentIntent(notificationPendingIntent);
        builder.setContentTitle(mMateData.title);
        builder.setContentText(mMateData.message);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_launcher_small);
        builder.setColor(Color.parseColor("#e94e62"));
        builder.setColorized(true);

        if (manager != null)
        {
            // The fixed id 1 means a newer reminder replaces one still on screen instead of adding
            // a second.
            manager.notify(1, builder.build());
        }
    }
}
