/*
 * Turns one received push intent into a system notification and, depending on settings, a popup
 * activity or a toast. getNotiData must run first: it copies the push extras into the public
 * fields and reads the user's popup, sound, vibration and quiet-time settings, and the builder
 * methods then take text, colours, URLs and sound flags from those fields rather than from the
 * intent. getInstance hands out one shared object, so its fields hold the latest push and a new
 * getNotiData overwrites them. Each layout method builds a NotificationCompat notification,
 * applies sound and vibration through the quiet-time check, and posts it under the id parsed from
 * the noti_id extra, so a later push with the same id replaces an earlier one. Image downloads run
 * synchronously, and notificationWithPhoto can sleep for about a minute, so the calling thread
 * waits for all of it.
 */
package lib.gcm.notification;

import activity.DebugActivity;
import activity.setting.Setting_SharePreferences;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.bumptech.glide.Glide;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import lib.util.lib_util;

/**
 * 확장된 notification 표시 클래스.<br/>
 */
public class ExtensionNotification {

    /**
     * Filled on the first getInstance call and never reset in this class, so every caller shares
     * the same field values from the last getNotiData.
     */
    private static ExtensionNotification instance = null;
    /**
     * Custom sound URI. Only soundAndvibrate and oldNotification attach it, and only when sound is
     * on, MUTE is not "1" and the quiet-time check is false.
     */
    private static final Uri SOUNDURI = Uri.parse("android.resource://com.torlevex.momsdiary/2131755024");
    private String mMsgId;
    /**
     * Set by notificationWithToast just before ShowToastInIntentService. The posted runnable reads
     * this field rather than a parameter, so the toast uses whichever context was stored last.
     */
    private Context mContext;

    /**
     * Show push message type 스키마 value 값
     */
    public static final class SCHEMA_NOTI_VALUE {
        /**
         * Values for the type extra. No method in this class compares TYPE against them. They are
         * shared constants only.
         */
        public static final int TYPE1 = 1;
        public static final int TYPE2 = 2;
        public static final int TYPE3 = 3;
        public static final int TYPE4 = 4;
        public static final int TYPE5 = 5;
        public static final int TYPE6 = 6;
        public static final int TYPE7 = 7;
        public static final int TYPE8 = 8;
        public static final int TYPE9 = 9;

        public static final int TYPE10 = 10;
        public static final int TYPE11 = 11;
        public static final int TYPE12 = 12;
    }

    /**
     * Show popup type 스키마 value 값
     *  ISPOPUP key popup appear option
     *  POPTYPE key
     */
    public static final class SCHEMA_POPUP_VALUE {
        /**
         * showPopUpIfEnabled switches on TYPE1 to TYPE3 for the popup extra. OPENPOPUP has the
         * same value as TYPE1.
         */
        public static final int TYPE1 = 1;
        public static final int TYPE2 = 2;
        public static final int TYPE3 = 3;
        public static final int OPENPOPUP = 1;
    }

    /**
     * 발송된 푸시 스키마 중 notification 과 같이 쓰이는 value key
     */
    public static final class SCHEMA_KEY {
        /**
         * Extra names read by getNotiData and written back into the popup intent by showPopUp. The
         * wire names differ from the constant names: EXTENSIONICON reads "ico1", BANNERIMG reads
         * "img", CONTENTSCOLOR reads "txt_color".
         */
        public static final String TICKER = "noti_ticker";
        public static final String TITLE = "noti_title";
        public static final String MESSAGE = "noti_message";
        public static final String BANNERIMG = "img"; //이미지
        public static final String EXTENSIONICON = "ico1"; //이미지
        public static final String TYPE = "type";
        /**
         * showPopUpIfEnabled rewrites a missing, empty or "0" value to "3", which shows no popup.
         */
        public static final String ISPOPUP = "popup";      //옵셔널 0~3까지
        public static final String POPTYPE = "pop_type";
        public static final String POPIMG = "pop_img";
        public static final String TITLECOLOR = "title_color";
        public static final String CONTENTSCOLOR = "txt_color";
        public static final String BACKCOLOR = "bg_color";
        /**
         * getID parses this extra as an integer. The result is both the notification id and the
         * PendingIntent request code.
         */
        public static final String NOTI_ID = "noti_id";
        /**
         * "1" keeps the custom sound off and clears the builder defaults before the vibrate check
         * in soundAndvibrate and oldNotification.
         */
        public static final String MUTE = "mute";
    }

    /**
     * getNotiData fills these from the extras of the matching SCHEMA_KEY names. getStringExtra
     * gives null for an absent key, so any of these can be null after a push. The exceptions are
     * MUTE and NOTI_ID, which get "0" defaults.
     */
    public String TICKER = "";
    public String TITLE = "";
    public String MESSAGE = "";
    public String BANNERIMG = "";
    public String EXTENSIONICON = "";
    public String TYPE = "";
    public String ISPOPUP = "";
    public String POPTYPE = "";
    public String POPIMG = "";
    /**
     * The three colour strings go to Color.parseColor in the custom layouts. A value it cannot
     * parse, such as this initial "0", an empty string or null, throws inside a try and selects
     * the fallback colours.
     */
    public String TITLECOLOR = "0";
    public String CONTENTSCOLOR = "0";
    public String BACKCOLOR = "0";
    public String NOTI_ID = "";
    public String MUTE ="";

    /**
     * Replaced on each notificationWithBigPictureIconChange call. The other big-picture methods
     * build a local style instead.
     */
    NotificationCompat.BigPictureStyle mBigPictureStyle;
    public boolean isBitmapOk = false;

    /**
     * "1" lets a type-1 popup open while the screen is unlocked. It stays null until getNotiData
     * runs, so showPopUpIfEnabled must be called after it.
     */
    public String ISGETPOPUPWHENUSE;
    /**
     * Passed to setDefaults when vibration is on. setDefaults replaces the whole defaults value,
     * so this call overrides an earlier setDefaults(0).
     */
    private static final int DEFAULT_VIBRATE = 0x00000002;
    /**
     * These settings strings are compared with "1". They are null until getNotiData has run, and
     * equals on a null field throws NullPointerException in the sound and quiet-time code.
     */
    public String ISVIBRATE;
    public String ISSOUND;
    public String ISSLEEPMODE;


    /**
     * All builders here and both setChannelForSoundAndVibration calls use this id.
     */
    private static String getChannelId() {
        return MomsDiaryApplication.getPushChannelId();
    }


    /**
     * 발송된 값 notification 사용을 위한 member 변수에 키값을 넣는 메서드 <br/>
     * 호출 시 해당 schema 변수를 초기화 한다.
     *
     * @param intent that gcm send
     */
    void getNotiData(Context context, Intent intent) {
        // Resetting first keeps values from an earlier push from surviving. Each field is then
        // overwritten by getStringExtra, which yields null for a missing key.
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
        TITLECOLOR = intent.getStringExtra(SCHEMA_KEY.TITLECOLOR);            //제목 색
        CONTENTSCOLOR = intent.getStringExtra(SCHEMA_KEY.CONTENTSCOLOR);      //내용 색
        BACKCOLOR = intent.getStringExtra(SCHEMA_KEY.BACKCOLOR);               //배경 색
        mMsgId = intent.getStringExtra("i");

        MUTE = intent.getStringExtra(SCHEMA_KEY.MUTE);           //무음
        // A missing or empty mute flag becomes "0", so the later MUTE.equals calls never run on
        // null.
        if(MUTE == null || MUTE.equals("")) {
            MUTE = "0";
        }
        // A missing or empty noti_id becomes "0". getID applies the same rule to the intent
        // directly, so both give id 0 in that case.
        if (intent.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !intent.getStringExtra(SCHEMA_KEY.NOTI_ID).equals("")) {
            NOTI_ID = intent.getStringExtra(SCHEMA_KEY.NOTI_ID);
        } else {
            NOTI_ID = "0";
        }

        // Settings are read again for each push. showPopUpIfEnabled and the sound and quiet-time
        // checks rely on these fields being set here.
        ISGETPOPUPWHENUSE = Setting_SharePreferences.getInstance().get_SETTING_GETPOPUP_WHENUSEPHONE(context);       //폰 사용중일때도 표시
        ISVIBRATE = Setting_SharePreferences.getInstance().get_SETTING_VIBRATION(context);                           //진동 여부
        ISSOUND = Setting_SharePreferences.getInstance().get_SETTING_SOUND(context);                                  //사운드
        ISSLEEPMODE = Setting_SharePreferences.getInstance().get_SETTING_SLEEPMODE(context);                          //방해 금지 모드
        toString();
    }

    /**
     * Sets each push field to an empty string and MUTE to "0". The colour fields become empty here
     * instead of the "0" they start with. Both fail Color.parseColor and select the fallback
     * colours. The settings fields are not touched.
     */
    public void clear() {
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
        MUTE="0";
    }

    /**
     * Builds a "key : value" line for each schema key except MUTE, between a header and an end
     * marker. StringBuffer.append prints a null field as "null", so absent extras appear as "key :
     * null".
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();

        String profile = "push message :-->\n";
        sb.append(SCHEMA_KEY.TICKER);
        sb.append(" : ");
        sb.append(TICKER);
        sb.append("\n");
        sb.append(SCHEMA_KEY.TITLE);
        sb.append(" : ");
        sb.append(TITLE);
        sb.append("\n");
        sb.append(SCHEMA_KEY.MESSAGE);
        sb.append(" : ");
        sb.append(MESSAGE);
        sb.append("\n");
        sb.append(SCHEMA_KEY.BANNERIMG);
        sb.append(" : ");
        sb.append(BANNERIMG);
        sb.append("\n");
        sb.append(SCHEMA_KEY.EXTENSIONICON);
        sb.append(" : ");
        sb.append(EXTENSIONICON);
        sb.append("\n");
        sb.append(SCHEMA_KEY.TYPE);
        sb.append(" : ");
        sb.append(TYPE);
        sb.append("\n");
        sb.append(SCHEMA_KEY.ISPOPUP);
        sb.append(" : ");
        sb.append(ISPOPUP);
        sb.append("\n");
        sb.append(SCHEMA_KEY.POPTYPE);
        sb.append(" : ");
        sb.append(POPTYPE);
        sb.append("\n");
        sb.append(SCHEMA_KEY.POPIMG);
        sb.append(" : ");
        sb.append(POPIMG);
        sb.append("\n");
        sb.append(SCHEMA_KEY.TITLECOLOR);
        sb.append(" : ");
        sb.append(TITLECOLOR);
        sb.append("\n");
        sb.append(SCHEMA_KEY.CONTENTSCOLOR);
        sb.append(" : ");
        sb.append(CONTENTSCOLOR);
        sb.append("\n");
        sb.append(SCHEMA_KEY.BACKCOLOR);
        sb.append(" : ");
        sb.append(BACKCOLOR);
        sb.append("\n");
        sb.append(SCHEMA_KEY.NOTI_ID);
        sb.append(" : ");
        sb.append(NOTI_ID);
        sb.append("\n");
        profile = profile + sb.toString() + "<----------end";
        return profile;
    }

    /**
     * Lazily creates the shared instance. The context argument reaches the constructor, which
     * ignores it, so every working method takes its own context.
     */
    public static ExtensionNotification getInstance(Context context) {
        if (instance == null)
            instance = new ExtensionNotification(context);
        return instance;
    }

    /**
     * Empty: all state arrives per push through getNotiData.
     */
    private ExtensionNotification(Context context) {
    }

    /**
     * popup 설정에 따른 활동 메서드 <br/>
     * 1 : security Setting ? lockscreen Dialog : default Dialog <br/>
     * 2 : 잠금화면팝업 <br/>
     * 3 : 팝업 안띄움.
     *
     * @param intent
     */
    void showPopUpIfEnabled(Context context, Intent intent, Class<?> cls) {

        // When CommonAlarmDialog.ACT is set, finish() is called on it before the new popup
        // decision is made.
        if(CommonAlarmDialog.ACT!= null) CommonAlarmDialog.ACT.finish();

        // A missing, empty or "0" value becomes "3". That matches TYPE3, whose case does nothing,
        // so no popup opens.
        if (ISPOPUP == null || ISPOPUP.isEmpty() || ISPOPUP.equals("0"))
            ISPOPUP = "3";

        if (ISPOPUP == null || ISPOPUP.isEmpty())
            return;

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isshow = false;
        // Integer.valueOf throws NumberFormatException for a non-numeric value such as "a". A
        // number outside 1 to 3, such as "5", matches no case and nothing opens.
        switch (Integer.valueOf(ISPOPUP)) {
            case SCHEMA_POPUP_VALUE.TYPE1:
                // Type 1 on an unlocked device opens only when the phone-use setting is "1". On
                // the lock screen it always opens.
                if (!km.inKeyguardRestrictedInputMode()) {
                    isshow = ISGETPOPUPWHENUSE.equals("1") ? true : false;
                } else
                    isshow = true;

                // The keyguard state is read again to choose the dialog: AlarmDialogForLockScreen
                // when locked, AlarmDialog otherwise.
                Class cls1 = km.inKeyguardRestrictedInputMode() ? AlarmDialogForLockScreen.class : AlarmDialog.class;

                if(isshow)
                    showPopUp(context, intent, cls1);
                break;

            case SCHEMA_POPUP_VALUE.TYPE2:
                // Type 2 always opens the lock-screen dialog, whatever the lock state or the
                // phone-use setting.
                showPopUp(context, intent, AlarmDialogForLockScreen.class);
                break;

            case SCHEMA_POPUP_VALUE.TYPE3:break;
        }
    }

    /**
     * Show Pop up message for popup-type.
     *
     * @param cls dialog activity to start (AlarmDialogForLockScreen or AlarmDialog)
     */
    private void showPopUp(Context context, Intent intent, Class<?> cls) {
        // Copies every original extra first, then writes the parsed field values over the same
        // keys. POPTYPE, POPIMG, TITLE, MESSAGE and the two text colours therefore reach the
        // dialog as getNotiData stored them.
        Intent popIntent = new Intent(context, cls);
        popIntent.putExtras(intent);
        popIntent.putExtra(SCHEMA_KEY.POPTYPE, POPTYPE);
        popIntent.putExtra(SCHEMA_KEY.POPIMG, POPIMG);
        popIntent.putExtra(SCHEMA_KEY.TITLE, TITLE);
        popIntent.putExtra(SCHEMA_KEY.MESSAGE, MESSAGE);
        popIntent.putExtra(SCHEMA_KEY.TITLECOLOR, TITLECOLOR);
        popIntent.putExtra(SCHEMA_KEY.CONTENTSCOLOR, CONTENTSCOLOR);
        // Starting an activity from a non-activity context, such as a service or receiver,
        // requires FLAG_ACTIVITY_NEW_TASK.
        popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popIntent);
    }

    /**
     * Show the old style notification message basic setting
     *
     * @param intent
     * @param cls
     */
    void oldNotification(Context context, Intent intent, Class<?> cls) {
        // The same id is used for notify and for the PendingIntent request code.
        // notificationWithPhoto relies on that: its later big-picture post uses the same id and
        // replaces this notification.
        int id = getID(intent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getStartIntent also writes the "mID" extra into the caller's intent, so the incoming
        // intent carries it from here on.
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        // Green LED, 300 ms on and 2000 ms off, on devices and channels that honour builder
        // lights.
        notifyBuilder.setLights(Color.GREEN, 300, 2000);
        notifyBuilder.setAutoCancel(true);
        // Same sound and vibration rules as soundVibrationControl, written inline here.
        boolean quiet = checkEtiquetteSetting(context);
        if (!quiet)
        {
            // Trace: ISSOUND "1" and MUTE "0" attach the custom sound. MUTE "1" skips the sound
            // and sets defaults to 0. If ISVIBRATE is also "1", the next call replaces that 0 with
            // the vibrate flag.
            if (ISSOUND.equals("1") && !MUTE.equals("1"))
                notifyBuilder.setSound(SOUNDURI);
            if (MUTE.equals("1"))  notifyBuilder.setDefaults(0);

            if (ISVIBRATE.equals("1"))
                notifyBuilder.setDefaults(DEFAULT_VIBRATE);
        }
        // These two booleans repeat the branches above. Sound needs not quiet, sound on and not
        // muted. Vibration needs not quiet and vibrate on.
        AndroidUtil.setChannelForSoundAndVibration(context, notifyBuilder, getChannelId(),
                !quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);

        // A failed or empty icon download returns null here, and the notification keeps no large
        // icon.
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setContentTitle(TITLE);
        notifyBuilder.setContentText(MESSAGE);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setWhen(System.currentTimeMillis());
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * Show notification for BigPictureStyle.
     * <br/>
     *
     * @param intent
     * @param cls
     */
    void notificationWithBigPicture(Context context, Intent intent, Class<?> cls) {
        // The collapsed text is the fixed guide string. MESSAGE appears only as the summary under
        // the expanded picture.
        int id = getID(intent);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        //상태바 아이콘 추가
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TITLE);
        notifyBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setWhen(System.currentTimeMillis());
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        //BigPictureStyle

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(TITLE);
        bigPictureStyle.setSummaryText(MESSAGE);
        // Glide's submit().get() blocks until the banner bitmap is decoded. On interruption or
        // load failure, the error is logged under "push_network_log" and the notification still
        // posts, without a big picture.
        if (!TextUtils.isEmpty(BANNERIMG)) {
            try {
                bigPictureStyle.bigPicture(Glide.with(context).asBitmap().load(BANNERIMG).submit().get());
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                DebugActivity.log(context, "push_network_log", "message: " + e.getMessage() + ", filename: " + BANNERIMG);
            }
        }
        // The icon is fetched separately through getBitmapFromURL, not through Glide. A null
        // result leaves the large icon unset.
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setStyle(bigPictureStyle);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Runs after the builder is fully set, so the channel chosen for sound and vibration is
        // the last channel setting on the builder.
        soundVibrationControl(context, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * 배너 이미지를 받지 못하면 기본 notification 을 먼저 띄우고, 10초마다 최대 6번 다시 시도한다.
     * @param context
     * @param intent
     * @param cls
     */
    void notificationWithPhoto(Context context, Intent intent, Class<?> cls) {
        // One synchronous attempt first. A non-null bitmap goes straight to the big-picture layout
        // with no plain notification in between.
        Bitmap bannerBitmap = lib_util.getBitmapFromURL(BANNERIMG, context);
        if (bannerBitmap == null) {
            // A plain notification goes up first. When the banner loads, the big-picture
            // version is posted under the same id and replaces it.
            oldNotification(context, intent, cls);
            // With no banner URL there is nothing to retry, so only the plain notification
            // remains.
            if (TextUtils.isEmpty(BANNERIMG)) return;
            // Counting trace: a failed fetch after the first sleep makes tries 1. The loop
            // continues while tries is below 6, so the sixth failed retry makes tries 6 and stops.
            // That is seven fetches in all, with 60 s of sleeping.
            int tries = 0;
            do {
                try {
                    // Each attempt blocks the calling thread for 10 s. An interrupt or the sixth
                    // failed attempt ends the retries and the plain notification stays.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching InterruptedException clears the thread's interrupt flag. Setting it
                    // again lets code further up the stack still see the interrupt.
                    Thread.currentThread().interrupt();
                    return;
                }
                Log.d("", "sleep 10sec");
                bannerBitmap = lib_util.getBitmapFromURL(BANNERIMG, context);
            } while (bannerBitmap == null && ++tries < 6);
            // Every retry failed: the plain notification posted earlier stays as it is.
            if (bannerBitmap == null) return;
            notificationWithBigPictureIconChange(context, intent, cls, bannerBitmap);
        } else {
            notificationWithBigPictureIconChange(context, intent, cls, bannerBitmap);
        }
    }

    /**
     * Show notification for BigPictureStyle.
     * <br>Use Icon Image.
     *
     * @param intent
     * @param cls
     */
    private void notificationWithBigPictureIconChange(Context context, Intent intent, Class<?> cls, Bitmap bannerBitmap) {
        // Gets the banner already downloaded and does not fetch it again. The expanded-view icon
        // is loaded through Glide, and the collapsed large icon is fetched again through
        // getBitmapFromURL from the same URL.
        int id = getID(intent);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        //상태바 아이콘 추가
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TITLE);
        notifyBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setWhen(System.currentTimeMillis());
        //BigPictureStyle
        mBigPictureStyle = new NotificationCompat.BigPictureStyle();
        mBigPictureStyle.setBigContentTitle(TITLE);

        mBigPictureStyle.setSummaryText(MESSAGE);
        // A Glide failure is logged under "push_network_log" and the style goes on without a big
        // large icon.
        if (!TextUtils.isEmpty(EXTENSIONICON)) {
            try {
                mBigPictureStyle.bigLargeIcon(Glide.with(context).asBitmap().load(EXTENSIONICON).submit().get());
            } catch (InterruptedException | ExecutionException e) {
                DebugActivity.log(context, "push_network_log", "message: " + e.getMessage() + ", filename: " + EXTENSIONICON);
                e.printStackTrace();
            }
        }
        //이미지 첨부 부분
        if (!TextUtils.isEmpty(BANNERIMG)) {
            // notificationWithPhoto calls this method only with a non-null bitmap downloaded from
            // BANNERIMG, so the URL is non-empty on those paths.
            mBigPictureStyle.bigPicture(bannerBitmap);
        }
        Bitmap bitmap = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bitmap != null) {
            notifyBuilder.setLargeIcon(bitmap);
        }
        notifyBuilder.setStyle(mBigPictureStyle);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        soundVibrationControl(context, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * Show notification for BigPictureStyle.
     * <br/>위아래 모두 이미지
     *
     * @param intent
     * @param cls
     */
    void notificationWithOpenBigPictureIconChange(Context context, Intent intent, Class<?> cls) {
        // Like notificationWithBigPicture, but the collapsed text is MESSAGE rather than the guide
        // string. The expanded icon comes from getBitmapFromURL instead of Glide.
        int id = getID(intent);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        //상태바 아이콘 추가
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TITLE);
        notifyBuilder.setContentText(MESSAGE);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setWhen(System.currentTimeMillis());
        //BigPictureStyle
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(TITLE);
        // The icon fetch result goes in as it is and may be null when the download fails.
        bigPictureStyle.bigLargeIcon(lib_util.getBitmapFromURL(EXTENSIONICON, context));
        bigPictureStyle.setSummaryText(MESSAGE);
        //이미지 첨부 부분

        Bitmap bannerBitmap = lib_util.getBitmapFromURL(BANNERIMG, context);
        // When the first fetch gives null, the banner is fetched once more and that result, null
        // or not, becomes the big picture.
        if (bannerBitmap != null) {
            bigPictureStyle.bigPicture(bannerBitmap);
        } else {
            bigPictureStyle.bigPicture(lib_util.getBitmapFromURL(BANNERIMG, context));
        }
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setStyle(bigPictureStyle);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        soundVibrationControl(context, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * 위아래 이미지, 큰 이미지
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationWithOPenBigPicture(Context context, Intent intent, Class<?> cls) {
        // Same steps as notificationWithOpenBigPictureIconChange, except that no bigLargeIcon is
        // set and priority is set before the style is built.
        int id = getID(intent);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        //상태바 아이콘 추가
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TITLE);
        notifyBuilder.setContentText(MESSAGE);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setWhen(System.currentTimeMillis());
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        //BigPictureStyle
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(TITLE);
        bigPictureStyle.setSummaryText(MESSAGE);
        //이미지 첨부 부분
        Bitmap bannerBitmap = lib_util.getBitmapFromURL(BANNERIMG, context);
        if (bannerBitmap != null) {
            bigPictureStyle.bigPicture(bannerBitmap);
        } else {
            bigPictureStyle.bigPicture(lib_util.getBitmapFromURL(BANNERIMG, context));
        }
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);

        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setStyle(bigPictureStyle);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        soundVibrationControl(context, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * 커스텀 빅배너 <br/>
     *
     * @param intent
     * @param cls
     */
    public void notificationCustomBigBanner(Context context, Intent intent, Class<?> cls) {
        // Uses a custom RemoteViews layout instead of title and text. The banner and the
        // background colour are the only content filled into it.
        int id = getID(intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_noti_bigbanner);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        // setContent is called before the views are filled below. RemoteViews records its actions,
        // and notify builds after they are all added.
        notifyBuilder.setContent(remoteViews);            // 커스텀 레이아웃 사용
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        soundVibrationControl(context, notifyBuilder);
        try {
            // The image view id is taken from a different R class than the app's other ids. The
            // banner fetch can return null, and any exception is caught and printed.
            remoteViews.setImageViewBitmap(com.tms.sdk.R.id.image, lib_util.getBitmapFromURL(BANNERIMG, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // BACKCOLOR must be in a form Color.parseColor accepts, such as "#FF0000", "#80FF0000"
            // or "red". An empty, null or malformed value such as "0" throws, and the background
            // falls back to white.
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.WHITE);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }


    /**
     * 제목 / 내용 / 배경 컬러 변경
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationCustomBasicColorChange(Context context, Intent intent, Class<?> cls) {
        // Fills the custom layout with title, message and three pushed colours. There is no image
        // and no standard title or text on the builder.
        int id = getID(intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorchange);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setContent(remoteViews);            // 커스텀 레이아웃 사용
        soundVibrationControl(context, notifyBuilder);
        // All three colours are parsed in one try. If any one fails, for example TITLECOLOR
        // "#00f", which parseColor rejects because it needs six or eight hex digits, all three are
        // reset to dark grey text on white, including colours already applied.
        try {
            remoteViews.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            remoteViews.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setTextColor(R.id.push_title, Color.DKGRAY);
            remoteViews.setTextColor(R.id.push_message, Color.DKGRAY);
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.WHITE);
        }

        // Text is set after the colours. A null TITLE or MESSAGE leaves that text view empty.
        remoteViews.setTextViewText(R.id.push_title, TITLE);
        remoteViews.setTextViewText(R.id.push_message, MESSAGE);
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * view > 배경 > 이미지 , 제목 / 내용(메시지) 컬러 변경
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationCustomBasicColorimageBackChange(Context context, Intent intent, Class<?> cls) {
        // Text colours come from the push, but the background is the banner image rather than a
        // parsed colour.
        int id = getID(intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorimagebackchange);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setContent(remoteViews);            // 커스텀 레이아웃 사용
        soundVibrationControl(context, notifyBuilder);
        // Only the two text colours are parsed. A failure in either resets both to dark grey.
        // BACKCOLOR is not used in this layout.
        try {
            remoteViews.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            remoteViews.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setTextColor(R.id.push_title, Color.DKGRAY);
            remoteViews.setTextColor(R.id.push_message, Color.DKGRAY);
        }
        remoteViews.setTextViewText(R.id.push_title, TITLE);
        remoteViews.setTextViewText(R.id.push_message, MESSAGE);

        try {
            // Puts the banner bitmap into push_backgournd as an image. Only exceptions are caught,
            // so a null download passes through into the view.
            remoteViews.setImageViewBitmap(R.id.push_backgournd, lib_util.getBitmapFromURL(BANNERIMG, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * 아이콘 포함, 제목 / 내용 / 배경 컬러 변경
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationCustomBasicWithIConColorChange(Context context, Intent intent, Class<?> cls) {

        // Same colour logic as notificationCustomBasicColorChange, including the all-or-nothing
        // fallback, on the layout that also has an icon.
        int id = getID(intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorchange);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setContent(remoteViews);            // 커스텀 레이아웃 사용
        soundVibrationControl(context, notifyBuilder);
        try {
            remoteViews.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            remoteViews.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.parseColor(BACKCOLOR));
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setTextColor(R.id.push_title, Color.DKGRAY);
            remoteViews.setTextColor(R.id.push_message, Color.DKGRAY);
            remoteViews.setInt(R.id.push_backgournd, "setBackgroundColor", Color.WHITE);
        }
        remoteViews.setTextViewText(R.id.push_title, TITLE);
        remoteViews.setTextViewText(R.id.push_message, MESSAGE);
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * 아이콘 포함, 배경 이미지 / 제목 / 내용 컬러 변경
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationCustomBasicWithIConColorimageBackChange(Context context, Intent intent, Class<?> cls) {

        // Same steps as notificationCustomBasicColorimageBackChange, on the layout that also has
        // an icon. Text colours are parsed together and fall back together, and the banner bitmap
        // fills the background view.
        int id = getID(intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorimagebackchange);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        notifyBuilder.setContent(remoteViews);            // 커스텀 레이아웃 사용
        soundVibrationControl(context, notifyBuilder);
        try {
            remoteViews.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
            remoteViews.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setTextColor(R.id.push_title, Color.DKGRAY);
            remoteViews.setTextColor(R.id.push_message, Color.DKGRAY);
        }
        remoteViews.setTextViewText(R.id.push_title, TITLE);
        remoteViews.setTextViewText(R.id.push_message, MESSAGE);


        try {
            remoteViews.setImageViewBitmap(R.id.push_backgournd, lib_util.getBitmapFromURL(BANNERIMG, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
    }

    /**
     * notification ( bigText style)
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationWithBigText(Context context, Intent intent, Class<?> cls) {

        // The collapsed view shows TICKER as its title and MESSAGE as its text. The expanded view
        // shows TITLE over the full MESSAGE.
        int id = getID(intent);
        Intent startIntent = getStartIntent(context, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, getChannelId());
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        Bitmap bm = lib_util.getBitmapFromURL(EXTENSIONICON, context);
        if (bm != null) {
            notifyBuilder.setLargeIcon(bm);
        }
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TICKER);
        notifyBuilder.setContentText(MESSAGE);
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(TITLE);
        bigTextStyle.bigText(MESSAGE);
        notifyBuilder.setStyle(bigTextStyle);
        notifyBuilder.setContentIntent(getPendingIntent(context, startIntent, id));
        soundVibrationControl(context, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification already posted under this id before posting, instead of
        // updating it in place.
        notificationManager.cancel(id);
        notificationManager.notify(id, notifyBuilder.build());
    }




    /**
     * notification ( background notification )
     *
     * @param intent gcm event
     * @param cls    go to start
     */
    public void notificationWithToast(Context mContext, Intent intent, Class<?> cls) {
        // Unlike the other builders, auto-cancel is not set here, so the notification stays in the
        // shade after a tap.
        int id = getID(intent);
        Intent startIntent = getStartIntent(mContext, intent, cls, id);
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext, getChannelId());
        notifyBuilder.setSmallIcon(R.drawable.ic_launcher_small);
        notifyBuilder.setColor(Color.parseColor("#e94e62"));
        notifyBuilder.setColorized(true);
        notifyBuilder.setTicker(TICKER);
        notifyBuilder.setContentTitle(TICKER);
        notifyBuilder.setContentText(MESSAGE);
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notifyBuilder.setContentIntent(getPendingIntent(mContext, startIntent, id));

        soundVibrationControl(mContext, notifyBuilder);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notifyBuilder.build());
        // Must be stored before the toast call, because the posted runnable reads this field when
        // it runs.
        this.mContext = mContext;
        ShowToastInIntentService();
    }

    public void ShowToastInIntentService() {

        // Toasts have to be created on a thread with a Looper. Posting to the main looper allows
        // the caller to be a worker thread. postAtFrontOfQueue puts the runnable ahead of messages
        // already waiting.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Inflate the Layout
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.notification_toast_layout, null);
                // The text view id comes from a different R class than the layout it is looked up
                // in.
                TextView text = layout.findViewById(momsdiary.R.id.text);
                text.setText(MESSAGE);

                Toast toast = new Toast(mContext.getApplicationContext());
                // Vertically centred, then moved 100 px up by the negative y offset.
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    /**
     * The push id is the request code. Different ids keep separate PendingIntents, while the same
     * id reuses one, and FLAG_UPDATE_CURRENT swaps in the newest extras. Newer Android versions
     * require an explicit mutability flag.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent, int id) {
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Writes "mID" into the caller's intent itself before copying all its extras. Both the
     * original intent and the start intent then carry the id with every push extra.
     */
    private Intent getStartIntent(Context context, Intent intent, Class<?> cls, int id) {
        Intent startIntent = new Intent(context, cls);
        intent.putExtra("mID", id);
        startIntent.putExtras(intent);
        return startIntent;
    }

    /**
     * A missing or empty noti_id gives 0, and "12" gives 12. A non-numeric value such as "abc"
     * throws NumberFormatException. Each builder calls this first, so nothing is posted in that
     * case.
     */
    private int getID(Intent intent) {
        return (intent.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !intent.getStringExtra(SCHEMA_KEY.NOTI_ID).equals("")) ? Integer.valueOf(intent.getStringExtra(SCHEMA_KEY.NOTI_ID)) : 0;
    }

    // 방해 금지 시간대가 아니면 사운드/진동 적용
    private void soundVibrationControl(Context context, NotificationCompat.Builder notifyBuilder) {
        // checkEtiquetteSetting reads the settings and the clock on each call. Its single result
        // feeds both the builder flags and the channel choice so they agree.
        boolean quiet = checkEtiquetteSetting(context);
        if (quiet == false)
            soundAndvibrate(notifyBuilder);
        // From Android 8.0 the channel, not the builder, sounds and vibrates: pick one that does
        // as soundAndvibrate says.
        AndroidUtil.setChannelForSoundAndVibration(context, notifyBuilder, getChannelId(),
                !quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));
    }


    /**
     * Order matters because setDefaults replaces the whole value. With MUTE "1" and ISVIBRATE "1",
     * defaults end up as the vibrate flag, not 0. With sound on and MUTE "0", the custom URI is
     * attached.
     */
    private void soundAndvibrate(NotificationCompat.Builder notifyBuilder) {
        if (ISSOUND.equals("1") && !MUTE.equals("1"))
            notifyBuilder.setSound(SOUNDURI);
        if (MUTE.equals("1"))  notifyBuilder.setDefaults(0);
        if (ISVIBRATE.equals("1"))
            notifyBuilder.setDefaults(DEFAULT_VIBRATE);
    }


    /**
     * Returns true only when quiet mode is "1", today's entry is "1" and the current minute falls
     * inside the window. Equal start and end, such as both 23:00, match neither branch, so nothing
     * is quiet.
     */
    private boolean checkEtiquetteSetting(Context context) {

        ArrayList<Integer> arrlist = lib_util.getToday();
        Setting_SharePreferences setting = Setting_SharePreferences.getInstance();

        String[] yoil_check = setting.yoil_make_StringToArray(setting.get_SETTING_YOILCHEK(context));

        String starthour = setting.get_SETTING_STARTTIME_HOUR(context);
        String startmin = setting.get_SETTING_STARTTIME_MIN(context);


        String endhour = setting.get_SETTING_ENDTIME_HOUR(context);
        String endmin = setting.get_SETTING_ENDTIME_MIN(context);


        // Integer.valueOf throws NumberFormatException when a stored hour or minute is not a
        // number. These parses run even when quiet mode is off.
        int iStarttime = toMinuteOfDay(Integer.valueOf(starthour), Integer.valueOf(startmin));
        int iEndtime = toMinuteOfDay(Integer.valueOf(endhour), Integer.valueOf(endmin));
        int inowtime = toMinuteOfDay(arrlist.get(1), arrlist.get(2));      //현재 시간
        // With quiet mode anything but "1", the day and window checks are skipped and the result
        // is false.
        if (ISSLEEPMODE.equals("1")) {
            // Index 0 of getToday() selects the entry in yoil_check, and the quiet window applies
            // only when that entry is "1". Indexes 1 and 2 are the hour and minute passed to
            // toMinuteOfDay above.
            if (yoil_check[arrlist.get(0)].equals("1")) {
                if (iStarttime > iEndtime) {
                    // The quiet window wraps past midnight here. Example: start 22:00 is 1320 and
                    // end 07:00 is 420, so 0..420 (00:00 to 07:00) and 1320..1439 (22:00 to 23:59)
                    // count as quiet. 1439 is 23:59, the last minute of the day.
                    if ((inowtime >= 0 && inowtime <= iEndtime) || (iStarttime <= inowtime && inowtime <= 1439)) {
                        return true;
                    }
                } else if (iStarttime < iEndtime) {
                    // Same-day window, for example 13:00 (780) to 14:30 (870). Both ends are
                    // inclusive, so 13:00 and 14:30 count as quiet and 14:31 (871) does not.
                    if (iStarttime <= inowtime && inowtime <= iEndtime) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Minutes since midnight, for example 7 h 30 min = 7 * 60 + 30 = 450. No range check is made,
     * so a stored 25:00 gives 1500, past the 1439 the wrap branch treats as the last minute.
     */
    private int toMinuteOfDay(int hour, int min) {
        return (hour * 60 + min);
    }

}
