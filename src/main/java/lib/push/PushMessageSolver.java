/*
 * Turns an incoming push payload into an Android notification and, when asked for, a popup
 * activity. getNotiData copies the payload extras and the user's push settings from PushSharedPref
 * into the fields of the one instance that getInstance hands out. The notify methods and
 * showPopUpIfEnabled then read those fields, so getNotiData must run first for each message. Each
 * notify method builds one layout (plain, big picture, big text or a RemoteViews custom view),
 * adds sound and vibration unless checkEtiquetteSetting reports the quiet window, and posts under
 * the numeric noti_id. Tapping opens the caller's destination class with the payload extras plus
 * "mID".
 */
package lib.push;

import application.MomsDiaryApplication;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one message at a time: every call to getNotiData overwrites the fields, so any earlier
 * message's values are gone once the next one is read.
 */
class PushMessageSolver {
	
	/**
	 * Passed to setDefaults, which replaces the whole defaults mask, so setting it after
	 * setDefaults(0) leaves vibration as the only default.
	 */
	private static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
	private static PushMessageSolver instance = null;
	/**
	 * Sound used when sound is on and the message is not muted; it addresses a packaged resource
	 * by numeric id rather than by name.
	 */
	private static final Uri SOUNDURI = Uri.parse("android.resource://com.torlevex.momsdiary/2131755024");
	public Context mContext;
	
	/**
	 * The four settings fields hold the strings read from PushSharedPref, where "1" means on; they
	 * stay null until getNotiData runs, and the sound, vibration and quiet-window checks call
	 * equals on them.
	 */
	private String 
		TICKER = "",
		ISGETPOPUPWHENUSE,
		ISVIBRATE,
		ISSOUND,
		ISSLEEPMODE;
	
	/**
	 * Null when the payload lacks the extra, because getStringExtra returns null for a missing
	 * key.
	 */
	public String 
	TITLE = "",
	MESSAGE = "";

	private String 
	BANNERIMG = "", 		//배너 이미지
	EXTENSIONICON = "";		//확장형 아이콘

	String TYPE = ""; 				//노티 타입

	private String ISPOPUP = "";		//팝업인지 아닌지 여부
	public String POPTYPE = ""; 		//팝업이미지유형
	public String POPIMG = "";		//팝업 이미지

	/**
	 * Parsed with Color.parseColor by the custom layouts; a value it rejects, such as the initial
	 * "0", "" or null, throws and sends those layouts to their fallback colors.
	 */
	private String 
	TITLECOLOR = "0", 		//타이틀 컬러값
	CONTENTSCOLOR = "0", 	//글씨 컬러값
	BACKCOLOR = "0"; 		//배경 컬러값

	/**
	 * Normalised to "0" when absent, but the notify methods take their id from the intent through
	 * getNotiId, not from this field.
	 */
	private String NOTI_ID = "";
	/**
	 * "1" suppresses the custom sound and clears the defaults; any other value, including the "0"
	 * used for a missing extra, leaves sound to the settings.
	 */
	private String MUTE = "";

	private PushMessageSolver() {}

	/**
	 * Returns true only when sleep mode is "1", today's weekday slot is "1" and the current minute
	 * of the day lies inside the start to end window, ends included. Integer.valueOf throws
	 * NumberFormatException if a stored hour or minute is empty or not a number.
	 */
	private boolean checkEtiquetteSetting(Context context){
		boolean isEtiquette = false;
		final ArrayList<Integer> todayInfo = PushUtil.getToday();	//TODAY = [0]요일순, [1]시[2]분
		final String YOIL_SETTIN_CHECK[] = PushSharedPref.yoil_make_StringToArray(
				PushSharedPref.get_SETTING_YOILCHEK(context));
		final String START_HOUR = PushSharedPref.get_SETTING_STARTTIME_HOUR(context);
		final String START_MIN = PushSharedPref.get_SETTING_STARTTIME_MIN(context);
		final String END_HOUR = PushSharedPref.get_SETTING_ENDTIME_HOUR(context);
		final String END_MIN = PushSharedPref.get_SETTING_ENDTIME_MIN(context);
		final int INT_SETTING_STARTTIME = toMinuteOfDay(Integer.valueOf(START_HOUR), Integer.valueOf(START_MIN));
		final int INT_SETTING_ENDTIME = toMinuteOfDay(Integer.valueOf(END_HOUR), Integer.valueOf(END_MIN));
		final int INT_RIGHTNOWTIME = toMinuteOfDay(todayInfo.get(1), todayInfo.get(2));
		
		//반영구적 1번이면 동작/ 2번이면 동작하지 않음. 주의.
		if (ISSLEEPMODE.equals("1")){	//수면모드[방해금지 푸쉬사용] 이면!
			if (YOIL_SETTIN_CHECK[todayInfo.get(0)].equals("1")){	//정해진 요일에 체크되었으면!
				// When the start is later than the end the quiet window wraps past midnight, so it
				// is split into [0, end] and [start, 1439]. Example: 22:30 to 07:00 gives start
				// 1350 and end 420, so 23:10 (1390) and 06:00 (360) are quiet but 12:00 (720) is
				// not.
				if (INT_SETTING_STARTTIME > INT_SETTING_ENDTIME){	//시작시간이 종료시간 보다 크면!
					if (INT_RIGHTNOWTIME >= 0 && INT_RIGHTNOWTIME <= INT_SETTING_ENDTIME)isEtiquette = true;
					if (INT_SETTING_STARTTIME <= INT_RIGHTNOWTIME && INT_RIGHTNOWTIME <= 1439)isEtiquette = true;
				}else {
					// A same-day window needs start below end: 09:00 to 18:00 gives 540 and 1080,
					// so 12:00 (720) is quiet. Equal start and end, such as 23:00 to 23:00, match
					// neither branch, so that window is never quiet.
					if (INT_SETTING_STARTTIME < INT_SETTING_ENDTIME && INT_SETTING_STARTTIME <= INT_RIGHTNOWTIME && INT_RIGHTNOWTIME <= INT_SETTING_ENDTIME)isEtiquette = true;
				}
			}
		}
		
		return isEtiquette;
	}
	
	//방해금지가 아니면 소리 진동을 제어한다.
	private void soundVibrationControl(Context context,NotificationCompat.Builder mBuilder){
		final boolean quiet = checkEtiquetteSetting(context);
		if (!quiet)soundAndvibrate(mBuilder);
		// From Android 8.0 the channel, not the builder, sounds and vibrates: pick one that does
		// as soundAndvibrate says.
		AndroidUtil.setChannelForSoundAndVibration(context, mBuilder, MomsDiaryApplication.getPushChannelId(),
				!quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));
	}
	
	/**
	 * Order matters: sound or the muted defaults(0) is decided first, then vibration replaces the
	 * defaults mask. With sound "1", mute "1" and vibrate "1" the result is no sound and vibration
	 * only. With sound "0" and mute "0" neither sound nor defaults are touched.
	 */
	private void soundAndvibrate(NotificationCompat.Builder mBuilder){
		if (ISSOUND.equals("1") && !MUTE.equals("1")) mBuilder.setSound(SOUNDURI);
		else if (MUTE.equals("1")) mBuilder.setDefaults(0);
		if (ISVIBRATE.equals("1")) mBuilder.setDefaults(DEFAULT_VIBRATE);
	}
	
	/**
	 * Missing extras become null, not "", except MUTE and NOTI_ID, which fall back to "0". Every
	 * field is reassigned here, so values set by clear are overwritten.
	 */
	void getNotiData(Context context, Intent noti_data){
		clear();
		TICKER = noti_data.getStringExtra(SCHEMA_KEY.TICKER);
		TITLE = noti_data.getStringExtra(SCHEMA_KEY.TITLE);
		MESSAGE = noti_data.getStringExtra(SCHEMA_KEY.MESSAGE);
		BANNERIMG = noti_data.getStringExtra(SCHEMA_KEY.BANNERIMG);
		EXTENSIONICON = noti_data.getStringExtra(SCHEMA_KEY.EXTENSIONICON);
		TYPE = noti_data.getStringExtra(SCHEMA_KEY.TYPE);
		ISPOPUP = noti_data.getStringExtra(SCHEMA_KEY.ISPOPUP);
		POPTYPE = noti_data.getStringExtra(SCHEMA_KEY.POPTYPE);
		POPIMG = noti_data.getStringExtra(SCHEMA_KEY.POPIMG);
		
		TITLECOLOR = noti_data.getStringExtra(SCHEMA_KEY.TITLECOLOR);
		CONTENTSCOLOR = noti_data.getStringExtra(SCHEMA_KEY.CONTENTSCOLOR);
		BACKCOLOR = noti_data.getStringExtra(SCHEMA_KEY.BACKCOLOR);

		MUTE = noti_data.getStringExtra(SCHEMA_KEY.MUTE);
		if (MUTE == null || MUTE.equals("")){
			MUTE = "0";
		}

		// An absent or empty id becomes "0", the same fallback getNotiId uses for the intent.
		if (noti_data.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !noti_data.getStringExtra(SCHEMA_KEY.NOTI_ID).equals("")){
			NOTI_ID = noti_data.getStringExtra(SCHEMA_KEY.NOTI_ID);
		}else { 
			NOTI_ID = "0";
		}

		// The notify methods and showPopUpIfEnabled depend on these four settings, so this method must run
		// before any of them.
		ISGETPOPUPWHENUSE = PushSharedPref.get_SETTING_GETPOPUP_WHENUSEPHONE(context); 
		ISVIBRATE 	= PushSharedPref.get_SETTING_VIBRATION(context); 
		ISSOUND 	= PushSharedPref.get_SETTING_SOUND(context); 
		ISSLEEPMODE = PushSharedPref.get_SETTING_SLEEPMODE(context); 
	}
	
	/**
	 * Resets only the payload fields; the four settings fields keep their last values. The colors
	 * become "", which parseColor also rejects, so the custom layouts still reach their fallbacks.
	 */
	public void clear(){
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
	
	/**
	 * Numeric notification type codes one to eleven, visible to the rest of the package.
	 */
	static final class SCHEMA_NOTI_VALUE {
		final static int 
		TYPE1 = 1,
		TYPE2 = 2,
		TYPE3 = 3,
		TYPE4 = 4,
		TYPE5 = 5,
		TYPE6 = 6,
		TYPE7 = 7,
		TYPE8 = 8,
		TYPE9 = 9,
		TYPE10 = 10,
		TYPE11 = 11;
	}
	
	/**
	 * Extra keys shared by getNotiData, getNotiId and showPopUp, so the popup activity reads the
	 * parsed values under the same names the payload used.
	 */
	private final static class SCHEMA_KEY {
		final static String 
		TICKER = "noti_ticker",
		TITLE = "noti_title",
		MESSAGE = "noti_message",
		BANNERIMG = "img", //배너 이미지
		EXTENSIONICON = "ico1", //확장형 아이콘
		TYPE = "type", //노티 타입
		ISPOPUP = "popup", //팝업인지 아닌지 여부
		POPTYPE = "pop_type", //팝업이미지유형
		POPIMG = "pop_img", //팝업 이미지
		TITLECOLOR = "title_color", //타이틀 컬러값
		CONTENTSCOLOR = "txt_color", //글씨 컬러값
		BACKCOLOR = "bg_color", 	//배경 컬러값
		NOTI_ID = "noti_id",
		MUTE = "mute"
		;
	}

	/**
	 * Copies all extras of the incoming intent, then writes back the parsed popup, title, message
	 * and text color values so they win over the originals. For pop_type "4", "5" or "6" a Timer
	 * finishes the open PushCommonAlarmDialog.ACT after 3000 ms and then cancels itself. A null
	 * POPTYPE throws on equals, and the outer catch then skips the timer. The inner catch covers a
	 * dialog that is already gone.
	 */
	private void showPopUp(Context context, Intent intent, Class<?> popupDialog){
		Intent popIntent = new Intent(context, popupDialog);
		popIntent.putExtras(intent);
		popIntent.putExtra(SCHEMA_KEY.POPTYPE, POPTYPE);
		popIntent.putExtra(SCHEMA_KEY.POPIMG, POPIMG);
		popIntent.putExtra(SCHEMA_KEY.TITLE, TITLE);
		popIntent.putExtra(SCHEMA_KEY.MESSAGE, MESSAGE);
		popIntent.putExtra(SCHEMA_KEY.TITLECOLOR, TITLECOLOR);
		popIntent.putExtra(SCHEMA_KEY.CONTENTSCOLOR, CONTENTSCOLOR);
		// startActivity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
		// and this method may be called from a receiver or service context.
		popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(popIntent);
		try {
			//3초 타이머를 설정해서 팝업창 제거
			if (POPTYPE.equals("4") || POPTYPE.equals("5") || POPTYPE.equals("6") ) {
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							PushCommonAlarmDialog.ACT.finish();
							t.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any popup still on screen before deciding, so a new message never stacks a second
	 * dialog. An empty or "0" popup value is rewritten to "3", which no switch case matches, so
	 * nothing is shown. A null value returns early. Integer.valueOf throws NumberFormatException
	 * for other non-numeric values.
	 */
	void showPopUpIfEnabled(Context context, Intent intent){
		//팝업 처리전에 팝업창부터 닫아준다.
		if (PushCommonAlarmDialog.ACT != null)
			PushCommonAlarmDialog.ACT.finish();

		//ISPOPUP이 빈 값인 경우에는 "3"(팝업안함) 처리
		String popupVal = "";
		if (ISPOPUP != null && ISPOPUP.isEmpty()) {
			ISPOPUP = "3";
		} else if(ISPOPUP != null && ISPOPUP.equals("0")) {	//ISPOPUP이 false(0)인 경우에는 "3"(팝업안함) 처리
			ISPOPUP = "3";
		}
		popupVal = ISPOPUP;

		// Only null can reach this check, because an empty value was already replaced by "3"
		// above.
		if (popupVal == null || popupVal.isEmpty())
			return;

		//락 상태에 따라 액션을 취해야한다.
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);	//잠금화면 서비스
		// "1": shown when the screen is locked, or when the popup-while-in-use setting is "1"; the
		// lock-screen dialog is used when locked, PushAlarmDialog otherwise. "2": the lock-screen
		// dialog is always shown.
		switch (Integer.valueOf(ISPOPUP)) {
			case 1:	//잠금 상태이거나 사용중 팝업 설정이 켜진 경우 팝업 노출
				boolean isShow = false;
				Class showClass = null;
				if (keyguardManager.inKeyguardRestrictedInputMode() || ISGETPOPUPWHENUSE.equals("1"))
					isShow = true;
				if (keyguardManager.inKeyguardRestrictedInputMode())
					showClass = PushAlarmDialogForLockScreen.class;
				else 
					showClass = PushAlarmDialog.class;

				if (isShow)
					showPopUp(context, intent, showClass);
				break;
			case 2:	//잠금화면용 팝업 노출
				showPopUp(context, intent, PushAlarmDialogForLockScreen.class);
				break;
		}
	}
	
	/**
	 * Created lazily on first use; every caller then reads and writes the same field set.
	 */
	public static PushMessageSolver getInstance(){
		if (instance == null) instance = new PushMessageSolver();
		return instance;
	}
	
	/**
	 * Debug dump of the payload fields, one "key : value" line each; MUTE and the settings fields
	 * are left out.
	 */
	@Override
	public String toString()
	{
		String strTicker	=		"noti_ticker : " + TICKER + "\n"	;
		String strTitle	=    	"noti_title : " + TITLE + "\n"	;
		String strMessage	=    "noti_message : " + MESSAGE + "\n";

		String strImg	=    	"img : " + BANNERIMG + "\n"	;					//배너 이미지
		String strIco1	=    	"ico1 : " + EXTENSIONICON + "\n";					//확장형 아이콘
		String strType	=    	"type : " + TYPE + "\n";						//노티 타입
	
		String strPopUp	=   	"popup : " + ISPOPUP + "\n";				//팝업인지 아닌지 여부
		String strPopType	=   "pop_type : " + POPTYPE + "\n";					//팝업이미지유형
		String strPopImg	=   "pop_img : " + POPIMG + "\n";				//팝업 이미지
	
		String strTitleCo	= 	"title_color : " + TITLECOLOR + "\n";				//타이틀 컬러값
		String strContentsCo= 	"txt_color : " + CONTENTSCOLOR + "\n";					//글씨 컬러값
		String strBackCo	= 	"bg_color : " + BACKCOLOR + "\n";					//배경 컬러값

		String strNotiId = "noti_id : " + NOTI_ID + "\n";
		
		return "push message :-->\n"
				+ strTicker
				+ strTitle
				+ strMessage
				+ strImg
				+ strIco1
				+ strType
				+ strPopUp
				+ strPopType
				+ strPopImg
				+ strTitleCo
				+ strContentsCo
				+ strBackCo
				+ strNotiId
				+ "<----------end";
	}
		
	/**
	 * Calls PushUtil.removeNotiAll with the manager before posting. This is the only method here
	 * that sets lights and the only one without auto-cancel. It applies the same sound, vibration
	 * and channel rules as soundVibrationControl, written inline.
	 */
	void oldNotification(Context context, Intent intent, Class<?> dstClass){
		final NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		PushUtil.removeNotiAll(mNotiManager);
		final int NOTIID = getNotiId(intent);
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		// Green light, on for 300 ms and off for 2000 ms, as argb, onMs and offMs.
		mBuilder.setLights(Color.GREEN, 300, 2000);
		final boolean quiet = checkEtiquetteSetting(context);
		if (!quiet){ 		//방해금지가 아닌 상태일 경우에는 소리,  진동등을 제어한다.
			if (ISSOUND.equals("1") && !MUTE.equals("1")) mBuilder.setSound(SOUNDURI);
			else if (MUTE.equals("1")) mBuilder.setDefaults(0);
			if (ISVIBRATE.equals("1")) mBuilder.setDefaults(DEFAULT_VIBRATE);
		}
		AndroidUtil.setChannelForSoundAndVibration(context, mBuilder, MomsDiaryApplication.getPushChannelId(),
				!quiet && ISSOUND.equals("1") && !MUTE.equals("1"), !quiet && ISVIBRATE.equals("1"));
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(TITLE);
		mBuilder.setContentText(MESSAGE);
		mBuilder.setTicker(TICKER);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setContentIntent(getPendingIntent(context, getStartIntent(context, intent, dstClass, NOTIID), NOTIID));
		final Notification noti = mBuilder.build();
		// Posting with an id already in use replaces that notification, so payloads sharing a
		// noti_id show as one.
		mNotiManager.notify(NOTIID,noti);
	}

	/**
	 * The collapsed view shows the guide string from resources, not MESSAGE. The expanded view
	 * shows the banner fetched from BANNERIMG, with MESSAGE as the summary. The bitmap is fetched
	 * before build, on the caller's thread.
	 */
	void notificationWithBigPicture(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentTitle(TITLE);
		mBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
		mBuilder.setAutoCancel(true);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
		bigstyle.setBigContentTitle(TITLE);
		bigstyle.setSummaryText(MESSAGE);
		bigstyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));
		mBuilder.setStyle(bigstyle);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		soundVibrationControl(context, mBuilder);
		NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}


	/**
	 * Same as notificationWithBigPicture, plus the EXTENSIONICON bitmap as the large icon while
	 * expanded.
	 */
	void notificationWithBigPictureIconChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentTitle(TITLE);
		mBuilder.setContentText(context.getResources().getString(R.string.str_extension_noti_guide));
		mBuilder.setAutoCancel(true);
		mBuilder.setWhen(System.currentTimeMillis());
		NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
		bigstyle.setBigContentTitle(TITLE);
		bigstyle.bigLargeIcon(PushUtil.getBitmapFromURL(EXTENSIONICON, context));
		bigstyle.setSummaryText(MESSAGE);
		bigstyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));
		mBuilder.setStyle(bigstyle);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		soundVibrationControl(context, mBuilder);
		NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}

	/**
	 * Same as notificationWithBigPictureIconChange, except that the collapsed text is MESSAGE
	 * instead of the guide string.
	 */
	void notificationWithOpenBigPictureIconChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentTitle(TITLE);
		mBuilder.setContentText(MESSAGE);
		mBuilder.setAutoCancel(true);
		mBuilder.setWhen(System.currentTimeMillis());
		NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
		bigstyle.setBigContentTitle(TITLE);
		bigstyle.bigLargeIcon(PushUtil.getBitmapFromURL(EXTENSIONICON, context));
		bigstyle.setSummaryText(MESSAGE);
		bigstyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));
		mBuilder.setStyle(bigstyle);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		soundVibrationControl(context, mBuilder);
		NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}

	/**
	 * Same as notificationWithBigPicture, except that the collapsed text is MESSAGE instead of the
	 * guide string.
	 */
	void notificationWithOPenBigPicture(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentTitle(TITLE);
		mBuilder.setContentText(MESSAGE);
		mBuilder.setAutoCancel(true);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		NotificationCompat.BigPictureStyle bigstyle = new NotificationCompat.BigPictureStyle();
		bigstyle.setBigContentTitle(TITLE);
		bigstyle.setSummaryText(MESSAGE);
		bigstyle.bigPicture(PushUtil.getBitmapFromURL(BANNERIMG, context));
		mBuilder.setStyle(bigstyle);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		soundVibrationControl(context, mBuilder);
		NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}

	/**
	 * Shows only the banner bitmap and a background color in a custom view; no title or message
	 * text is set. The views are filled after setContent, which works because the builder keeps
	 * the same RemoteViews object and build runs last.
	 */
	void notificationCustomBigBanner(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_bigbanner); 
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setContent(contentView);

		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		soundVibrationControl(context,mBuilder);
		
		try {
			// The image id comes from com.tms.sdk.R, not the app's R. Any exception leaves the
			// image empty and the notification is still posted.
			contentView.setImageViewBitmap(com.tms.sdk.R.id.image, PushUtil.getBitmapFromURL(BANNERIMG, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// "#FFEEDD" is applied as given; "0", "" or null makes parseColor throw, and the
			// background falls back to white.
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.parseColor(BACKCOLOR));
		} catch (Exception e) {
			e.printStackTrace();
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.WHITE);
		}
		

		NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}
	
	/**
	 * Colors the title, message and background from the payload. All three parses share one try,
	 * so a single bad value resets all three: title "#000000" with txt_color "" first sets black,
	 * then the catch sets both texts to dark gray and the background to white.
	 */
	void notificationCustomBasicColorChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);	
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorchange);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setContent(contentView);

		soundVibrationControl(context,mBuilder);
			
		try {
			contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
			contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.parseColor(BACKCOLOR));
		} catch (Exception e) {
			e.printStackTrace();
			contentView.setTextColor(R.id.push_title, Color.DKGRAY);
			contentView.setTextColor(R.id.push_message, Color.DKGRAY);
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.WHITE);
		}	
		contentView.setTextViewText(R.id.push_title, TITLE);
		contentView.setTextViewText(R.id.push_message, MESSAGE);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}
	
	/**
	 * Like notificationCustomBasicColorChange for the text colors, but the background is the
	 * BANNERIMG bitmap set as an image, and BACKCOLOR is not read. A failed image load leaves the
	 * text in place.
	 */
	void notificationCustomBasicColorimageBackChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);	
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basiccolorimagebackchange);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setContent(contentView);

		soundVibrationControl(context,mBuilder);
			
		try {
			contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
			contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));	
		} catch (Exception e) {
			e.printStackTrace();
			contentView.setTextColor(R.id.push_title, Color.DKGRAY);
			contentView.setTextColor(R.id.push_message, Color.DKGRAY);
		}
		
		contentView.setTextViewText(R.id.push_title, TITLE);
		contentView.setTextViewText(R.id.push_message, MESSAGE);
		try {
			contentView.setImageViewBitmap(R.id.push_backgournd, PushUtil.getBitmapFromURL(BANNERIMG, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}
	
	/**
	 * Same steps as notificationCustomBasicColorChange, applied to the
	 * layout_noti_basicwithiconcolorchange layout.
	 */
	void notificationCustomBasicWithIConColorChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);	
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorchange);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setContent(contentView);

		soundVibrationControl(context,mBuilder);
			
		try {
			contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
			contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.parseColor(BACKCOLOR));
		} catch (Exception e) {
			e.printStackTrace();
			contentView.setTextColor(R.id.push_title, Color.DKGRAY);
			contentView.setTextColor(R.id.push_message, Color.DKGRAY);
			contentView.setInt(R.id.push_backgournd, "setBackgroundColor",  Color.WHITE);
		}	
		contentView.setTextViewText(R.id.push_title, TITLE);
		contentView.setTextViewText(R.id.push_message, MESSAGE);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);


		NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}
	
	
	/**
	 * Same steps as notificationCustomBasicColorimageBackChange, applied to the
	 * layout_noti_basicwithiconcolorimagebackchange layout.
	 */
	void notificationCustomBasicWithIConColorimageBackChange(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);	
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_basicwithiconcolorimagebackchange);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent, NOTIID));
		mBuilder.setContent(contentView);

		soundVibrationControl(context,mBuilder);
			
		try {
			contentView.setTextColor(R.id.push_title, Color.parseColor(TITLECOLOR));
			contentView.setTextColor(R.id.push_message, Color.parseColor(CONTENTSCOLOR));
		} catch (Exception e) {
			e.printStackTrace();
			contentView.setTextColor(R.id.push_title, Color.DKGRAY);
			contentView.setTextColor(R.id.push_message, Color.DKGRAY);
		}
		
		contentView.setTextViewText(R.id.push_title, TITLE);
		contentView.setTextViewText(R.id.push_message, MESSAGE);
		try {
			contentView.setImageViewBitmap(R.id.push_backgournd, PushUtil.getBitmapFromURL(BANNERIMG, context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationManager mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}
	
	/**
	 * The collapsed title is TICKER, not TITLE. The expanded view uses TITLE as both its title and
	 * its summary, with the full MESSAGE as the body. This method sets no explicit time.
	 */
	void notificationWithBigText(Context context, Intent intent, Class<?> dstClass){
		final int NOTIID = getNotiId(intent);
		final Intent mIntent = getStartIntent(context, intent, dstClass, NOTIID);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, MomsDiaryApplication.getPushChannelId());
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(TICKER);
		mBuilder.setContentTitle(TICKER);
		mBuilder.setContentText(MESSAGE);
		mBuilder.setAutoCancel(true);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setSummaryText(TITLE);
		bigStyle.setBigContentTitle(TITLE);
		bigStyle.bigText(MESSAGE);
		mBuilder.setStyle(bigStyle);
		mBuilder.setContentIntent(getPendingIntent(context, mIntent,NOTIID));
		
		soundVibrationControl(context, mBuilder);
		
		NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.notify(NOTIID,mBuilder.build());
	}

	/**
	 * Using the noti_id as the request code keeps PendingIntents for different ids apart. Two
	 * messages with id 5 share one PendingIntent, and FLAG_UPDATE_CURRENT lets the second one's
	 * extras win. Recent Android versions require a mutability flag.
	 */
	private PendingIntent getPendingIntent(Context context,	Intent mIntent, int notiid) {
		return PendingIntent.getActivity(context, notiid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Writes "mID" into the caller's intent itself before copying its extras, so the destination
	 * receives every payload extra plus mID, and the caller's intent keeps mID afterwards.
	 */
	private Intent getStartIntent(Context context, Intent intent, Class<?> dstClass, int notiid) {
		final Intent mIntent = new Intent(context, dstClass);
		intent.putExtra("mID", notiid);
		mIntent.putExtras(intent);
		return mIntent;
	}
	
	/**
	 * Reads noti_id from the intent, not from the NOTI_ID field: "12" gives 12, an absent or empty
	 * value gives 0, and a non-numeric value throws NumberFormatException.
	 */
	private int getNotiId(Intent intent) {
		int notiId = 0;
		if (intent.getStringExtra(SCHEMA_KEY.NOTI_ID) != null && !intent.getStringExtra(SCHEMA_KEY.NOTI_ID).equals("")){
			notiId = Integer.valueOf(intent.getStringExtra(SCHEMA_KEY.NOTI_ID));
		}
		return notiId;
	}
	
	/**
	 * Minutes since midnight: 07:00 gives 420 and 23:59 gives 1439, the upper bound the
	 * quiet-window check relies on.
	 */
	private int toMinuteOfDay(int h, int m){
		return h*60+m ;
	}
	
}
