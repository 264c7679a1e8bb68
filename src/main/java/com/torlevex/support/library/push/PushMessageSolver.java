/*
 * Turns a push message carried in an Intent into a posted notification and, for some popup
 * settings, a separate alert activity. One shared instance holds the message. getNotiData copies
 * the intent extras and the user's push settings into fields, and showPopUpIfEnabled and the
 * notification builders then read those fields, so getNotiData has to run first for each message.
 * Each builder posts under the id parsed from the noti_id extra, with a PendingIntent that opens
 * the given activity. Every builder except oldNotification hands its builder to
 * soundVibrationControl, which asks checkEtiquetteSetting whether the current minute is inside the
 * quiet hours before enabling sound or vibration. The builders differ only in layout: big picture,
 * big text, or a custom RemoteViews layout filled with colors, icon or banner image.
 */
package com.torlevex.support.library.push;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torlevex.support.library.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.push.PushSharedPref;

import momsdiary.R;

class PushMessageSolver
{
    /**
     * Passed to setDefaults when vibration is on. setDefaults replaces the whole defaults mask, so
     * this value also replaces any earlier mask, such as the 0 set for a muted message.
     */
    private static final int DEFAULT_VIBRATE = 2;

    /**
     * The first getInstance call creates this shared solver. Every later call returns it and
     * ignores its context argument, so SOUNDURI is always built from the first caller's context.
     */
    private static PushMessageSolver instance = null;
    public Context mContext;

    private PushMessageSolver(Context context)
    {
        // The constructor runs after the field initializers, so the URI built here from the
        // resource replaces the one parsed in the SOUNDURI declaration. This is the sound that the
        // builders attach.
        SOUNDURI = AndroidUtil.resourceToUri(context, R.raw.moms);
    }

    public static PushMessageSolver getInstance(Context context)
    {
        if (instance == null)
        {
            instance =
            new PushMessageSolver(context);

        }

        return instance;
    }
    /**
     * Names of the intent extras that getNotiData reads and that showPopUp writes back onto the
     * popup intent. Changing a value here changes which extra is read.
     */
    private static final class SCHEMA_KEY
    {
        static final String TICKER = "noti_ticker";
        static final String TITLE = "noti_title";
        static final String MESSAGE = "noti_message";
        static final String BANNERIMG = "img";
        static final String EXTENSIONICON = "ico1";
        static final String TYPE = "type";
        static final String ISPOPUP = "popup";
        static final String POPTYPE = "pop_type";
        static final String POPIMG = "pop_img";
        static final String TITLECOLOR = "title_color";
        static final String CONTENTSCOLOR = "txt_color";
        static final String BACKCOLOR = "bg_color";
        static final String NOTI_ID = "noti_id";
        static final String MUTE = "mute";

    }

    /**
     * Int constants 1 through 11, each equal to the number in its name. This class keeps TYPE only
     * as the raw string from the intent and never compares it with them.
     */
    static final class SCHEMA_NOTI_VALUE
    {
        static final int TYPE1 = 1;
        static final int TYPE2 = 2;
        static final int TYPE3 = 3;
        static final int TYPE4 = 4;
        static final int TYPE5 = 5;
        static final int TYPE6 = 6;
        static final int TYPE7 = 7;
        static final int TYPE8 = 8;
        static final int TYPE9 = 9;
        static final int TYPE10 = 10;
        static final int TYPE11 = 11;

    }

    /**
     * Message fields filled by getNotiData. getStringExtra returns null for an absent key, so a
     * missing extra leaves its field null. MUTE and NOTI_ID are the exceptions: each falls back to
     * "0".
     */
    private String TICKER = "";
    public String TITLE = "";
    public String MESSAGE = "";
    private String BANNERIMG = "";
    private String EXTENSIONICON = "";
    String TYPE = "";
    private String ISPOPUP = "";
    public String POPTYPE = "";
    public String POPIMG = "";

    /**
     * Color strings later handed to Color.parseColor by the custom layouts. getNotiData replaces
     * these starting values, and clear sets them to empty strings.
     */
    private String TITLECOLOR = "0";
    private String CONTENTSCOLOR = "0";
    private String BACKCOLOR = "0";
    private String NOTI_ID = "";
    private String MUTE = "";


    /**
     * User settings, read again on each getNotiData call. The code here treats only the string "1"
     * as on. They stay null until the first getNotiData call, and the sound, vibration,
     * quiet-hours and popup checks call equals on them, so that call must come first.
     */
    private String ISGETPOPUPWHENUSE; //폰을 사용중일때도 팝업이 뜰지 설정
    private String ISVIBRATE; //진동 설정
    private String ISSOUND; //소리알림 설정
    private String ISSLEEPMODE; //방해금지모드(예절모드) 설정
    private Uri SOUNDURI = Uri.parse("android.resource://com.torlevex.momsdiary/" + R.raw.moms);

    /**
     * 기본정보 초기화
     * @param context
     * @param intent
     */
    void getNotiData(Context context, Intent intent)
    {
        // Every field is reset first so nothing from the previous message survives. Most
        // assignments below overwrite the reset value anyway, with null where the extra is absent.
        clear();
        TICKER = intent.getStringExtra(SCHEMA_KEY.TICKER);
        TITLE = intent.getStringExtra(SCHEMA_KEY.TITLE);
        MESSAGE = intent.getStringExtra(SCHEMA_KEY.MESSAGE);
        BANNERIMG = intent.getStringExtra(SCHEMA_KEY.BANNERIMG);
        EXTENSIONICON = intent.getStringExtra(SCHEMA_KEY.EXTENSIONICON);
        TYPE = intent.getStringExtra(SCHEMA_KEY.TYPE);
        ISPOPUP = intent.getStringExtra(SCHEMA_KEY.ISPOPUP);
        POPTYPE = intent.getStringExtra(SCHEMA_KEY.POPTYPE);
        POPIMG = intent.getStringExtra(SCHEMA_KEY.POPIMG);
        TITLECOLOR = intent.getStringExtra(SCHEMA_KEY.TITLECOLOR);
        CONTENTSCOLOR = intent.getStringExtra(SCHEMA_KEY.CONTENTSCOLOR);
        BACKCOLOR = intent.getStringExtra(SCHEMA_KEY.BACKCOLOR);
        MUTE = intent.getStringExtra(SCHEMA_KEY.MUTE);
        // A missing or empty mute extra counts as not muted. The sound code calls
        // MUTE.equals("1"), which needs a non-null value, so this default keeps those calls
        // working.
        if(MUTE == null || MUTE.equals(""))
        {
            MUTE = "0";
        }

        // This field is used only by toString. The builders parse noti_id again through getNotiId
        // and do not read it.
        if (intent.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !intent.getStringExtra(SCHEMA_KEY.NOTI_ID).equals(""))
        {
            NOTI_ID = intent.getStringExtra(SCHEMA_KEY.NOTI_ID);
        }
        else
        {
            NOTI_ID = "0";
        }

        // The settings are read per message, so a change the user makes applies from the next
        // getNotiData call onward.
        ISGETPOPUPWHENUSE = PushSharedPref.get_SETTING_GETPOPUP_WHENUSEPHONE(context);
        ISVIBRATE = PushSharedPref.get_SETTING_VIBRATION(context);
        ISSOUND = PushSharedPref.get_SETTING_SOUND(context);
        ISSLEEPMODE = PushSharedPref.get_SETTING_SLEEPMODE(context);
    }

    /**
     * Blanks the message fields and sets MUTE to "0". The four settings fields keep their values.
     */
    public void clear()
    {
        TICKER = "";
        TITLE = "";
        MESSAGE = "";
        BANNERIMG = "";
        EXTENSIONICON = "";
        TYPE = "";
        ISPOPUP = "";
        POPTYPE = "";
        POPIMG = "";
        TITLECOLOR = "";
        CONTENTSCOLOR = "";
        BACKCOLOR = "";
        NOTI_ID = "";
        MUTE = "0";
    }


    @Override
    public String toString()
    {
        // Lists each message field under its extra key, for logging. MUTE and the settings fields
        // are not included.
        return "push message :-->" + "\n" +
                SCHEMA_KEY.TICKER + " : " + TICKER + "\n" +
                SCHEMA_KEY.TITLE + " : " + TITLE + "\n" +
                SCHEMA_KEY.MESSAGE + " : " + MESSAGE + "\n" +
                SCHEMA_KEY.BANNERIMG + " : " + BANNERIMG + "\n" +
                SCHEMA_KEY.EXTENSIONICON + " : " + EXTENSIONICON + "\n" +
                SCHEMA_KEY.TYPE + " : " + TYPE + "\n" +
                SCHEMA_KEY.ISPOPUP + " : " + ISPOPUP + "\n" +
                SCHEMA_KEY.POPTYPE + " : " + POPTYPE + "\n" +
                SCHEMA_KEY.POPIMG + " : " + POPIMG + "\n" +
                SCHEMA_KEY.TITLECOLOR + " : " + TITLECOLOR + "\n" +
                SCHEMA_KEY.CONTENTSCOLOR + " : " + CONTENTSCOLOR + "\n" +
                SCHEMA_KEY.BACKCOLOR + " : " + BACKCOLOR + "\n" +
                SCHEMA_KEY.NOTI_ID + " : " + NOTI_ID + "\n<----------end";
    }

    /**
     * 푸쉬 아이디 생성
     * @param intent
     * @return
     */
    private int getNotiId(Intent intent)
    {
        // A missing or empty id gives 0, so all such messages share id 0 and each replaces the
        // last one posted under it. A non-numeric id such as "abc" makes Integer.valueOf throw
        // NumberFormatException, and the calling builder ends before notify.
        if (intent.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !intent.getStringExtra(SCHEMA_KEY.NOTI_ID).equals(""))
        {
            return Integer.valueOf(intent.getStringExtra(SCHEMA_KEY.NOTI_ID));
        }
        else
        {
            return 0;
        }
    }

    /**
     * pendingIntent에 설정할 intent Set
     * @param context
     * @param intent
     * @param activity
     * @param notiId
     * @return
     */
    private Intent getStartIntent(Context context, Intent intent, Class<?> activity, int notiId)
    {
        // The mID extra is written onto the incoming intent, and putExtras then copies all of that
        // intent's extras, mID included, into the new intent aimed at the given activity. The
        // caller's intent also keeps the added mID.
        Intent startIntent = new Intent(context, activity);
        intent.putExtra("mID", notiId);
        startIntent.putExtras(intent);
        return startIntent;
    }

    /**
     * pendingIntent에 설정
     * @param context
     * @param intent
     * @param notiId
     * @return
     */
    private PendingIntent getPendingIntent(Context context, Intent intent, int notiId)
    {
        // notiId doubles as the request code. Messages with different ids therefore get separate
        // PendingIntents, while a repeated id reuses the existing one, and FLAG_UPDATE_CURRENT
        // overwrites its extras with the newer message's. Android 12 and later require an explicit
        // mutability flag, and FLAG_IMMUTABLE supplies it.
        return PendingIntent.getActivity(context, notiId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String getChannelId()
    {
        // Only oldNotification uses this id. The other builders post to the channel
        // "Notification", or to one that AndroidUtil.setChannelForSoundAndVibration makes like it.
        return "momsdiary_push_id";
    }

    /**
     * 방해금지모드 판단 후 아닐경우 진동/소리 설정
     * @param context
     * @param mBuilder
     */
    private void soundVibrationControl(Context context, NotificationCompat.Builder mBuilder)
    {
        // quiet is true inside the configured quiet hours. In that case the builder gets no sound
        // or vibration, and both flags passed to the channel helper below are false.
        boolean quiet = checkEtiquetteSetting(context);
        if (quiet == false){
            soundAndvibrate(mBuilder);
        }
        // From Android 8.0 the channel, not the builder, sounds and vibrates: pick one that does
        // as soundAndvibrate says.
        AndroidUtil.setChannelForSoundAndVibration(context, mBuilder, "Notification",
                !quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));

    }

    /**
     * 소리/ 진동 설정
     * @param mBuilder
     */
    private void soundAndvibrate(NotificationCompat.Builder mBuilder)
    {
        // Sound needs the sound setting on and the message not muted. For example, ISSOUND "1"
        // with MUTE "1" attaches no sound.
        if (ISSOUND.equals("1") && !MUTE.equals("1"))
        {
            mBuilder.setSound(SOUNDURI);
        }
        // A mask of 0 drops any default sound, vibration or lights. If the vibration setting is
        // "1", the next check replaces this 0 with the vibrate flag.
        if (MUTE.equals("1"))
        {
            mBuilder.setDefaults(0);
        }
        if (ISVIBRATE.equals("1"))
        {
            mBuilder.setDefaults(DEFAULT_VIBRATE);
        }
    }

    /**
     * 방해금지모드 판단으로 진어벨팝업 여부 반환
     * @param context
     * @return true-방해금지모드 설정/ false-방해금지모드 해제
     */
    private boolean checkEtiquetteSetting(Context context){
        // Index 0 of the returned list is used as the weekday slot into the day array, index 1 as
        // the hour and index 2 as the minute.
        ArrayList<Integer> mNowDate = PushUtil.getToday();
        // The weekday index from getToday selects one entry of this array, and quiet hours apply
        // only when that entry is "1".
        String s_settingYoil[] = PushSharedPref.yoil_make_StringToArray(PushSharedPref.get_SETTING_YOILCHEK(context));
        String s_startTimeHour = PushSharedPref.get_SETTING_STARTTIME_HOUR(context);
        String s_startTimeMin = PushSharedPref.get_SETTING_STARTTIME_MIN(context);
        String s_endTimeHour = PushSharedPref.get_SETTING_ENDTIME_HOUR(context);
        String s_endTimeMin = PushSharedPref.get_SETTING_ENDTIME_MIN(context);

        // Integer.valueOf throws NumberFormatException if a stored hour or minute is empty or not
        // numeric. That exception leaves this method and the builder that called it.
        int startTime = toMinuteOfDay(Integer.valueOf(s_startTimeHour),Integer.valueOf(s_startTimeMin));
        int endTime = toMinuteOfDay(Integer.valueOf(s_endTimeHour),Integer.valueOf(s_endTimeMin));

        // Minutes since midnight. For valid clock times this is 0 to 1439; for example, 14:30
        // gives 870.
        int nowTime = toMinuteOfDay(mNowDate.get(1), mNowDate.get(2));

        boolean etiquetteSetting = false;

        // Both the quiet-mode switch and today's weekday entry must be "1". If either is off, the
        // result stays false whatever the time.
        if (ISSLEEPMODE.equals("1") && s_settingYoil[mNowDate.get(0)].equals("1"))
        {
            // When start is later than end the quiet window wraps past midnight. Example: 22:00 to
            // 07:00 gives start 1320 and end 420, so quiet covers minutes 0 through 420 and 1320
            // through 1439. Equal start and end match neither branch, so the result is false.
            if (startTime > endTime)
            {
                if ((nowTime >= 0 && nowTime <= endTime) || ( startTime <= nowTime && nowTime <= 1439))
                {
                    etiquetteSetting = true;
                }
            }
            else if (startTime < endTime)
            {
                // Same-day window with both ends inclusive. For 09:00 to 18:00, start is 540 and
                // end is 1080, so 12:00 (720) is quiet and 18:01 (1081) is not.
                if (startTime <= nowTime    &&     nowTime <= endTime)
                {
                    etiquetteSetting = true;
                }

            }
        }
        return etiquetteSetting;
    }

    /**
     * Converts a clock time to minutes since midnight; 22:00 gives 22 * 60 + 0 = 1320. The inputs
     * are not range-checked.
     */
    private int toMinuteOfDay(int hour, int min)
    {
        return ((hour * 60) + min);

    }

    /**
     * 푸쉬 팝업 설정에 따라 알림 팝업 출력
     * @param context
     * @param intent
     */
    void showPopUpIfEnabled(Context context, Intent intent){

        // Any alert activity still referenced from an earlier message is finished first, so a new
        // message does not open on top of an old alert.
        if(PushCommonAlarmDialog.ACT != null){
            PushCommonAlarmDialog.ACT.finish();
        }

        // An empty or "0" popup value becomes "3", which matches no case of the switch below, so
        // no popup is shown. A null value skips the whole block.
        if(ISPOPUP != null && ISPOPUP.isEmpty())
        {// ISPOPUP 값이 비어 있을때는 일단 타입 3으로..

            ISPOPUP = "3";
        }
        else if(ISPOPUP != null && ISPOPUP.equals("0"))
        {
            ISPOPUP = "3";
        }

        if(ISPOPUP != null && !ISPOPUP.isEmpty())
        {// 팝업타입이 설정되었을때만 진행합니다.

            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // A non-numeric popup value makes Integer.valueOf throw NumberFormatException, which
            // this method does not catch.
            switch (Integer.valueOf(ISPOPUP)){
                case 1: // 잠금 화면이거나 폰 사용 중 팝업 설정이 켜져 있을 때만 팝업이 뜸.
                        int popupEnable = 0;
                        Class<?> popupClass = PushAlarmDialog.class;

                        // Type 1 shows a popup only when the screen is locked or the use-while-on
                        // setting is "1". A locked screen gets the lock-screen dialog; otherwise
                        // the regular dialog is used. For example, an unlocked phone with the
                        // setting "0" shows nothing.
                        if(!km.inKeyguardRestrictedInputMode() && !ISGETPOPUPWHENUSE.equals("1")){
                            popupEnable = 0;
                        }else{
                            popupEnable = 1;
                            popupClass = km.inKeyguardRestrictedInputMode() ? PushAlarmDialogForLockScreen.class : PushAlarmDialog.class;
                        }

                        if(popupEnable == 1){
                            showPopUp(context, intent, popupClass);
                        }

                    break;
                    //항상 뜸.
                case 2:
                    // Type 2 always opens the lock-screen dialog, whether or not the device is
                    // locked.
                    showPopUp(context, intent, PushAlarmDialogForLockScreen.class);
                    break;
            }
        }
    }

    /**
     * alarm dialog출력
     * @param context
     * @param intent
     * @param dialogClass
     */
    private void showPopUp(Context context, Intent intent, Class<?> dialogClass)
    {
        // The popup first receives all the original extras, and the six keys below are then
        // overwritten with the stored fields. The dialog therefore sees the values getNotiData
        // kept.
        Intent startIntent = new Intent(context, dialogClass);
        startIntent.putExtras(intent);
        startIntent.putExtra(SCHEMA_KEY.POPTYPE, POPTYPE);
        startIntent.putExtra(SCHEMA_KEY.POPIMG, POPIMG);
        startIntent.putExtra(SCHEMA_KEY.TITLE, TITLE);
        startIntent.putExtra(SCHEMA_KEY.MESSAGE, MESSAGE);
        startIntent.putExtra(SCHEMA_KEY.TITLECOLOR, TITLECOLOR);
        startIntent.putExtra(SCHEMA_KEY.CONTENTSCOLOR, CONTENTSCOLOR);
        // The context here does not have to be an Activity. Android starts an activity from a
        // non-activity context only when this flag is set.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);

        // This outer try catches exceptions from the POPTYPE check below, such as a null POPTYPE.
        // By then the activity has already been started.
        try
        {
            // Pop types 4, 5 and 6 close themselves. After 3000 ms a Timer thread finishes
            // whatever activity PushCommonAlarmDialog.ACT refers to, then cancels the timer. An
            // exception in the task, for example a null ACT, is only printed.
            if (POPTYPE.equals("4") || POPTYPE.equals("5") || POPTYPE.equals("6"))
            {
                final Timer t = new Timer();
                t.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            PushCommonAlarmDialog.ACT.finish();
                            t.cancel();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////notification 생성////////////////////////////////////////////////
    void oldNotification(Context context, Intent intent, Class<?> activity)
    {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The manager is passed to PushUtil.removeNotiAll before the new notification is posted.
        // None of the other builders makes this call.
        PushUtil.removeNotiAll(mNotifyMgr);
        int notiId = getNotiId(intent);

        // Uses the channel id from getChannelId, and the same id is passed to
        // setChannelForSoundAndVibration below.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getChannelId());
        // Asks for a green light blinking 300 ms on and 2000 ms off.
        mBuilder.setLights(Color.GREEN, 300, 2000);

        // 진동, 소리
        boolean quiet = checkEtiquetteSetting(context);
        // Applies the same rules as soundAndvibrate, written inline. Inside quiet hours nothing is
        // set.
        if (quiet == false)
        {
            if (ISSOUND.equals("1") && !MUTE.equals("1"))
            {
                mBuilder.setSound(SOUNDURI);
            }
            if (MUTE.equals("1"))
            {
                mBuilder.setDefaults(0);
            }
            if (ISVIBRATE.equals("1"))
            {
                mBuilder.setDefaults(DEFAULT_VIBRATE);
            }

        }
        AndroidUtil.setChannelForSoundAndVibration(context, mBuilder, getChannelId(),
                !quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));

        // getIdentifier returns 0 when no drawable has that name. The small launcher icon is
        // therefore tried first, and the regular launcher icon is the fallback.
        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setContentTitle(TITLE);
        mBuilder.setContentText(MESSAGE);
        mBuilder.setTicker(TICKER);
        mBuilder.setWhen(System.currentTimeMillis());
        // On Android 7.1 and lower the priority controls how prominently the notification appears.
        // From 8.0 the channel's importance decides instead.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        Intent notiIntent = getStartIntent(context, intent, activity, notiId);

        mBuilder.setContentIntent(getPendingIntent(context, notiIntent, notiId));

        // Posting under an id that is already showing replaces that notification.
        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * The expanded view shows the banner picture from the img extra, with TITLE above it and
     * MESSAGE as the summary. The collapsed text is the fixed guide string.
     */
    void notificationWithBigPicture(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        // From Android 8.0 every notification needs a channel. Creating a channel whose id already
        // exists does not change its importance or vibration, so the values below take effect only
        // when the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Below 8.0 there are no channels, so the builder is created without a channel id.
            mBuilder = new NotificationCompat.Builder(context);
        }

        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        mBuilder.setContentTitle(TITLE);
        // The collapsed text is the guide string resource, not MESSAGE. MESSAGE appears only as
        // the summary in the expanded view.
        mBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
        // Tapping the notification removes it.
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationCompat.BigPictureStyle mStyle = new NotificationCompat.BigPictureStyle();
        mStyle.setBigContentTitle(TITLE);
        mStyle.setSummaryText(MESSAGE);
        // The picture is loaded by PushUtil from the URL in the img extra and passed directly to
        // the style.
        mStyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));

        mBuilder.setStyle(mStyle);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));

        // Runs after content, style and tap intent are set. On 8.0 and higher the AndroidUtil call
        // inside it can switch the builder to a different channel.
        soundVibrationControl(context, mBuilder);
        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Like notificationWithBigPicture, but the image from the ico1 extra is also shown as the
     * large icon in the expanded view.
     */
    void notificationWithBigPictureIconChange(Context context, Intent intent, Class<?> activity)
    {
        // 푸시알림 id
        int notiId = getNotiId(intent);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        // Always uses ic_launcher here, without the ic_launcher_small lookup that the other
        // builders try first.
        mBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context)));
        mBuilder.setTicker(TICKER);
        mBuilder.setContentTitle(TITLE);
        mBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());

        NotificationCompat.BigPictureStyle mStyle = new NotificationCompat.BigPictureStyle();
        mStyle.setBigContentTitle(TITLE);
        mStyle.bigLargeIcon(PushUtil.getBitmapFromURL(EXTENSIONICON, context));
        mStyle.setSummaryText(MESSAGE);
        mStyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));

        mBuilder.setStyle(mStyle);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        soundVibrationControl(context, mBuilder);
        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Same as notificationWithBigPictureIconChange, except that the collapsed text is MESSAGE
     * instead of the guide string.
     */
    void notificationWithOpenBigPictureIconChange(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context)));
        mBuilder.setTicker(TICKER);
        mBuilder.setContentTitle(TITLE);
        mBuilder.setContentText(MESSAGE);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());

        NotificationCompat.BigPictureStyle mStyle = new NotificationCompat.BigPictureStyle();
        mStyle.setBigContentTitle(TITLE);
        mStyle.bigLargeIcon(PushUtil.getBitmapFromURL(EXTENSIONICON, context));
        mStyle.setSummaryText(MESSAGE);
        mStyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));

        mBuilder.setStyle(mStyle);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        soundVibrationControl(context, mBuilder);
        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Big-picture layout with MESSAGE as both the collapsed text and the expanded summary, and no
     * large icon.
     */
    void notificationWithOPenBigPicture(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        int notiId = getNotiId(intent);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context)));
        mBuilder.setTicker(TICKER);
        mBuilder.setContentTitle(TITLE);
        mBuilder.setContentText(MESSAGE);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationCompat.BigPictureStyle mStyle = new NotificationCompat.BigPictureStyle();
        mStyle.setBigContentTitle(TITLE);
        mStyle.setSummaryText(MESSAGE);
        mStyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));

        mBuilder.setStyle(mStyle);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));

        soundVibrationControl(context, mBuilder);
        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Custom layout that gets only the banner image and the bg_color background. TITLE and MESSAGE
     * are not placed into it.
     */
    void notificationCustomBigBanner(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_bigbanner);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context)));
        mBuilder.setTicker(TICKER);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        // setContent keeps the RemoteViews object itself, and build() runs after the image and
        // color are set below, so those later changes still reach the posted notification.
        mBuilder.setContent(contentView);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        soundVibrationControl(context, mBuilder);
        try
        {
            // A failure while loading or setting the image is only printed, and the notification
            // is still posted without it.
            contentView.setImageViewBitmap(R.id.image, PushUtil.getBitmapFromURL(BANNERIMG, context));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // An empty, null or malformed bg_color is only printed, and the layout's own background
        // stays. Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and color names.
        try
        {
            contentView.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Custom layout showing TITLE and MESSAGE, colored from title_color and txt_color, on a
     * bg_color background.
     */
    void notificationCustomBasicColorChange(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        // The layout must contain views with ids push_title, push_message and push_backgournd,
        // because the calls below target them.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorchange);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);

        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setContent(contentView);

        soundVibrationControl(context, mBuilder);
        
        try
        {
            // All three colors are parsed in one try, so one bad value resets all three. For
            // example, title_color "#FF0000" with txt_color "red1" still ends with dark gray title
            // and message text on white.
            contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
            contentView.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contentView.setTextColor(R.id.push_title, Color.DKGRAY);
            contentView.setTextColor(R.id.push_message, Color.DKGRAY);
            contentView.setInt(R.id.push_backgournd, "setBackgroundColor", Color.WHITE);
        }

        // The text is set after the colors, whether or not the colors parsed.
        contentView.setTextViewText(R.id.push_title, TITLE);
        contentView.setTextViewText(R.id.push_message, MESSAGE);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Like notificationCustomBasicColorChange, but the background comes from the banner image
     * drawn into push_backgournd instead of from bg_color.
     */
    void notificationCustomBasicColorimageBackChange(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorimagebackchange);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);
        
        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setContent(contentView);

        soundVibrationControl(context, mBuilder);
        try
        {
            // Only the two text colors are parsed here, and a bad value resets both to dark gray.
            contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contentView.setTextColor(R.id.push_title, Color.DKGRAY);
            contentView.setTextColor(R.id.push_message, Color.DKGRAY);
        }

        contentView.setTextViewText(R.id.push_title, TITLE);
        contentView.setTextViewText(R.id.push_message, MESSAGE);
        
        try
        {
            // The banner is drawn into push_backgournd, so that view has to accept a bitmap in
            // this layout. A failure is only printed.
            contentView.setImageViewBitmap(R.id.push_backgournd, PushUtil.getBitmapFromURL(BANNERIMG, context));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Like notificationCustomBasicColorChange, with the small icon chosen above also shown in the
     * layout's push_icon view.
     */
    void notificationCustomBasicWithIConColorChange(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorchange);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);
        
        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setContent(contentView);

        soundVibrationControl(context, mBuilder);
        
        try
        {
            // The icon is set before any color is parsed, so it stays even when a bad color sends
            // control to the catch block.
            contentView.setImageViewResource(R.id.push_icon, identifierSmall);
            contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
            contentView.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contentView.setTextColor(R.id.push_title, Color.DKGRAY);
            contentView.setTextColor(R.id.push_message, Color.DKGRAY);
            contentView.setInt(R.id.push_backgournd, "setBackgroundColor", Color.WHITE);
        }

        contentView.setTextViewText(R.id.push_title, TITLE);
        contentView.setTextViewText(R.id.push_message, MESSAGE);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Combines the in-layout icon of notificationCustomBasicWithIConColorChange with the banner
     * background of notificationCustomBasicColorimageBackChange.
     */
    void notificationCustomBasicWithIConColorimageBackChange(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorimagebackchange);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);

        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));
        mBuilder.setContent(contentView);

        soundVibrationControl(context, mBuilder);

        try
        {
            // The icon goes in first, so a color parse failure does not remove it. Only the two
            // text colors fall back to dark gray.
            contentView.setImageViewResource(R.id.push_icon, identifierSmall);
            contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            contentView.setTextColor(R.id.push_title, Color.DKGRAY);
            contentView.setTextColor(R.id.push_message, Color.DKGRAY);
        }

        contentView.setTextViewText(R.id.push_title, TITLE);
        contentView.setTextViewText(R.id.push_message, MESSAGE);
        
        try
        {
            // The banner bitmap fills the background view. If loading fails, the layout's own
            // background remains.
            contentView.setImageViewBitmap(R.id.push_backgournd, PushUtil.getBitmapFromURL(BANNERIMG, context));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotifyMgr.notify(notiId, mBuilder.build());
    }

    /**
     * Big-text layout for long messages: the full MESSAGE becomes the expanded text, and TITLE is
     * the expanded title and summary line.
     */
    void notificationWithBigText(Context context, Intent intent, Class<?> activity)
    {
        final NotificationManager mNotifyMgr;
        final NotificationCompat.Builder mBuilder;

        // 푸시알림 id
        int notiId = getNotiId(intent);
        Intent startIntent = getStartIntent(context, intent, activity, notiId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            String channelId = "Notification";
            String channelDescription = "Notification";

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelDescription, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(
                    context, channel.getId());
        }
        else
        {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }

        int identifierSmall = context.getResources().getIdentifier("ic_launcher_small", "drawable", AndroidUtil.getPackageName(context));
        if (identifierSmall == 0)
        {
            identifierSmall = context.getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(context));
        }
        mBuilder.setSmallIcon(identifierSmall);

        mBuilder.setTicker(TICKER);
        // TICKER, not TITLE, is the collapsed title here.
        mBuilder.setContentTitle(TICKER);
        mBuilder.setContentText(MESSAGE);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationCompat.BigTextStyle mStyle = new NotificationCompat.BigTextStyle();
        mStyle.setSummaryText(TITLE);
        mStyle.setBigContentTitle(TITLE);
        // Shows the whole MESSAGE when expanded. The collapsed content text above shows the same
        // MESSAGE, possibly cut short.
        mStyle.bigText(MESSAGE);

        mBuilder.setStyle(mStyle);
        mBuilder.setContentIntent(getPendingIntent(context, startIntent, notiId));

        soundVibrationControl(context, mBuilder);
        mNotifyMgr.notify(notiId, mBuilder.build());
    }
}
