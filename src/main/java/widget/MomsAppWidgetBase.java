/*
 * Renders and refreshes a home-screen app widget that shows four shortcut icons, a circular
 * profile photo, the baby's age or the days until birth, a daily parenting message and the state
 * of a daily diary streak. onReceive turns the click broadcasts that onUpdate binds to the layout
 * into activity launches, or reruns onUpdate for refresh requests. onUpdate sets the icons, click
 * targets and update time at once, then starts a worker thread that calls the network, caches
 * results in shared preferences and posts view changes through mHandler. Every step edits the same
 * remoteViews object and pushes it with updateAppWidget. The baby fields the worker parses are
 * read later by the update and check Runnables it posts. Static helpers schedule one-shot alarm
 * broadcasts for later refreshes.
 */
package widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import application.MomsDiaryApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import lib.http.MomsHttpGet;
import lib.http.json.lib_http_json_api_get_mem_info;
import lib.item.item_user;
import lib.util.MomsNotiUtil;
import lib.util.lib_util;

import com.torlevex.momsdiary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No lock guards shared state: the worker thread started by onUpdate and the Runnables posted to
 * mHandler both read and write remoteViews and the baby fields. mContext, mHandler,
 * mAppWidgetManager, widgetId, remoteViews and mFlagWidgetStyle must hold values before onUpdate
 * runs, since its steps call into them without null checks.
 */
public class MomsAppWidgetBase extends AppWidgetProvider {
   public static final String TAG = "MomsAppWidgetBase";

   /**
    * Actions for the click broadcasts built by getPendingSelfIntent and matched in onReceive. Each
    * value must stay unique, because the PendingIntents for these clicks differ only in their
    * action.
    */
   public static final String WRITE_ONCLICK = "write_onclick";
   public static final String LULLABY_ONCLICK = "lullaby_onclick";
   public static final String WHITENOISE_ONCLICK = "whitenoise_onclick";
   public static final String FEEDING_ONCLICK = "feeding_onclick";
   public static final String HEALING_ONCLICK = "healing_onclick";
   public static final String EVENT_ONCLICK = "event_onclick";
   public static final String SHOP_ONCLICK = "shop_onclick";
   public static final String WIDGET_UPDATE_ONCLICK = "widget_update_onclick";
   public static final String UPDATE_PARENTING_ONCLICK = "update_parenting_onclick";
   public static final String PROFILE_ONCLICK = "profile_onclick";
   public static final String SETTING_DLG_ONCLICK = "setting_dlg_onclick";
   /**
    * Actions given, through createClockTickIntent, to the one-shot alarms from setEveryHourAlarm,
    * setJust5clockAlarm and setJust0clockAlarm.
    */
   public static String ALARM_APPWIDGET_UPDATE_EVERY_HOUR = "com.torlevex.diary.widget.ALARM_UPDATE_EVERY_HOUR";
   public static String ALARM_APPWIDGET_UPDATE_5 = "com.torlevex.diary.widget.ALARM_UPDATE_5";
   public static String ALARM_APPWIDGET_UPDATE_0 = "com.torlevex.diary.widget.ALARM_UPDATE_0";

   /**
    * Preference keys. The two bottom-bar keys hold the icon set chosen for the black and for the
    * white widget. The write-home key holds the diary link that updateDiary picks for the write
    * button. The starting-alarm flag, when 1, stops a change of day from forcing a parenting
    * refetch, and every worker run resets it to 0.
    */
   public static final String KEY_APPWIDET_BOTTOMBAR_STYLE = "key_appwidet_bottombar_style";
   public static final String KEY_APPWIDET_BOTTOMBAR_STYLE_WHITE = "key_appwidet_bottombar_style_white";
   public static final String KEY_APPWIDET_WRITE_HOME_URL = "key_appwidet_write_home_url";
   public static final String KEY_APPWIDET_IS_STARTING_ALARM = "key_appwidet_is_starting_alarm";
   /**
    * Widget colour values compared with mFlagWidgetStyle. They pick which bottom-bar preference
    * key is read, and whether diary text is drawn black (white widget) or white (black widget).
    */
   protected static final int FLAG_WIDGET_STYLE_BLACK = 0;
   protected static final int FLAG_WIDGET_STYLE_WHITE = 1;
   /**
    * Icon set values stored under the two bottom-bar keys. onUpdate maps MONO to the COLOR2 icons,
    * COLORFUL1 to COLOR, and COLORFUL2 to MONO.
    */
   public static final int APPWIDET_BOTTOMBAR_STYLE_MONO = 0;
   public static final int APPWIDET_BOTTOMBAR_STYLE_COLORFUL1 = 1;
   public static final int APPWIDET_BOTTOMBAR_STYLE_COLORFUL2 = 2;
   protected Context mContext;
   /**
    * Text shown in tv_refresh, rebuilt from the current time by each onUpdate call.
    */
   protected String mUpdatedDate = "";
   protected AppWidgetManager mAppWidgetManager = null;
   /**
    * Target of every updateAppWidget call outside the per-instance loop in onUpdate; as an int[]
    * it lets one push reach all listed instances.
    */
   protected int[] widgetId = null;
   /**
    * Holds the member-info request made by the worker thread; its profile_image is read right
    * after post returns.
    */
   protected lib_http_json_api_get_mem_info lib_http_mem_info;
   protected Handler mHandler;
   public static final String KEY_PARENTING_INFO_URL = "key_parenting_info_url";
   /**
    * Written by update() from the birthday: mDday is the signed day count from getDayCount, and
    * the others are the month count and the week/day split shown on the widget.
    */
   protected int mDday, mDiffMonth, mDiffWeek, mDiffDay;
   /**
    * Filled from a "birth:name:gender" record. The birthday must split on '-' into three numbers,
    * year first, or update and check skip their work.
    */
   protected String mBabybirthDay = "";
   protected String mBabyName = "";
   protected String mBabyGender = "";
   /**
    * Text between "의 " and "일차" in the last parenting title parsed, set by parseParentingData.
    */
   protected String mParentingDday = "";

   protected int mFlagWidgetStyle;
   protected int mFlatBottombarStyle;

   /**
    * Runs for every broadcast this provider gets, both the standard widget broadcasts and the
    * click actions defined above. It first fixes up the bottom-bar order preference, then lets the
    * base class dispatch standard broadcasts, then launches the screen or refresh that matches the
    * action. An action that matches no branch does nothing more.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      Log.d(TAG, "onReceive called...");

      // The order is a ';'-separated label list that onUpdate splits and that get and
      // getOnClickedString match by exact text. An empty value gets the default six labels
      // (lullaby, white noise, feeding, healing, event, shop). Otherwise two other label texts are
      // rewritten to the ones the matchers know, so "울지마;수유;힐링;이벤트;" becomes "백색소음;수유;힐링;이벤트;".
      // This runs before super.onReceive, so an onUpdate dispatched there already reads the fixed
      // list.
      String bottombar_lineup = lib_sharePreferences.getAppPreferences_str(context, "key_bottombar_icon_order", "");
      if (TextUtils.isEmpty(bottombar_lineup)) {
         lib_sharePreferences.setAppPreferences_str(context, "key_bottombar_icon_order", "자장가;백색소음;수유;힐링;이벤트;쇼핑몰;");
      } else {
         lib_sharePreferences.setAppPreferences_str(context, "key_bottombar_icon_order", bottombar_lineup
               .replace("울지마", "백색소음")
               .replace("태교힐링", "힐링"));
      }
      super.onReceive(context, intent);

      // The stored user row decides the logged-in case: an empty id means no account.
      // f_select_item must return a non-null item, since several branches call getId on it
      // directly.
      item_user item_user;
      db_user db_user = new db_user(context);
      item_user = db_user.f_select_item();

      // Both branches build the same popup intent, so the profile setup page opens whether or not
      // an id is stored.
      if (TextUtils.equals(PROFILE_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "profile", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         if (!TextUtils.isEmpty(item_user.getId())) {
            eventIntent.putExtra("type", "appwidget_popup");
            eventIntent.putExtra("title", "프로필 / 아기정보");
            eventIntent.putExtra("url", "https://m.babyjournal.example/w/widget/setup.do");
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         } else {
            eventIntent.putExtra("type", "appwidget_popup");
            eventIntent.putExtra("title", "프로필 / 아기정보");
            eventIntent.putExtra("url", "https://m.babyjournal.example/w/widget/setup.do");
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(UPDATE_PARENTING_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "babyinfo", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         String parentUrl = lib_sharePreferences.getAppPreferences_str(context, KEY_PARENTING_INFO_URL, "");
         if (!TextUtils.isEmpty(parentUrl) && !TextUtils.isEmpty(item_user.getId())) {
            eventIntent.putExtra("type", "appwidget");
            eventIntent.putExtra("title", "오늘의 육아정보");
            eventIntent.putExtra("url", parentUrl);
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(eventIntent);
            Log.d(TAG, "UPDATE_PARENTING_ONCLICK");
         } else if (TextUtils.isEmpty(item_user.getId()) && !TextUtils.isEmpty(parentUrl)) {
            eventIntent.putExtra("type", "appwidget");
            eventIntent.putExtra("title", "오늘의 육아정보");
            eventIntent.putExtra("url", parentUrl);
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(eventIntent);
            Log.d(TAG, "UPDATE_PARENTING_ONCLICK");
         } else {
            eventIntent.putExtra("type", "appwidget_popup");
            eventIntent.putExtra("title", "프로필 / 아기정보");
            eventIntent.putExtra("url", "https://m.babyjournal.example/w/widget/setup.do");
            eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(eventIntent);
         }
      } else if (TextUtils.equals(WIDGET_UPDATE_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "reload", "1");
         lib_sharePreferences.setAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_MANUAL_UPDATE, 1);
         final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
         // getClass() gives the runtime subclass, so only instances of the widget that was tapped
         // are refreshed.
         final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
         onUpdate(context, appWidgetManager, appWidgetIds);
         Log.d(TAG, "WIDGET_UPDATE_ONCLICK");
      } else if (TextUtils.equals(WRITE_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "diary", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget_write");
         eventIntent.putExtra("title", "");
         String url = "https://m.babyjournal.example/w/index.do?wg=dintro";
         if (!TextUtils.isEmpty(item_user.getId())) {
            url = lib_sharePreferences.getAppPreferences_str(context, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=d1");
         }
         eventIntent.putExtra("url", url);
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(LULLABY_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_lullaby", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget_util");
         eventIntent.putExtra("util", "lullaby");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(WHITENOISE_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_whitenoise", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget_util");
         eventIntent.putExtra("util", "whitenoise");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(FEEDING_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_feeding", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget_util");
         eventIntent.putExtra("util", "feeding");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(HEALING_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_healing", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget_util");
         eventIntent.putExtra("util", "healing");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
      } else if (TextUtils.equals(SETTING_DLG_ONCLICK, intent.getAction())) {
         Intent i = new Intent(context, MomsWidgetSettingDlg.class);
         Log.d(TAG, "cls::" + intent.getStringExtra("sub_cls"));
         i.putExtra("sub_cls", intent.getStringExtra("sub_cls"));
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(i);
      } else if ((TextUtils.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction())
            && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) || TextUtils.equals("yes", intent.getStringExtra("update"))) {
         // An update that carries widget ids has already reached onUpdate through super.onReceive.
         final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
         // This branch is taken for an update broadcast without ids. It is also taken, when no
         // earlier branch matched, for any broadcast carrying the extra update=yes, whatever its
         // action. The ids of this provider class are looked up here.
         final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
         onUpdate(context, appWidgetManager, appWidgetIds);
         Log.d(TAG, "AppWidget Update: android.appwidget.action.APPWIDGET_UPDATE");
      } else if (TextUtils.equals(EVENT_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_event", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget");
         eventIntent.putExtra("title", "이벤트");
         eventIntent.putExtra("url", "https://m.babyjournal.example/w/event/index.do?loc=widget");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
         Log.d(TAG, "Event onclick...");
      } else if (TextUtils.equals(SHOP_ONCLICK, intent.getAction())) {
         MomsDiaryApplication.setTracker(context, "widget", "btn_click", "util_shop", "1");
         Intent eventIntent = new Intent(context, AppWidgetNotification.class);
         eventIntent.putExtra("type", "appwidget");
         eventIntent.putExtra("title", "쇼핑");
         eventIntent.putExtra("url", "http://m.shop.babyjournal.example/main/index?loc=widget");
         eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(eventIntent);
         Log.d(TAG, "Event onclick...");
      }
   }

   /**
    * Groups digits in threes with the default locale's separator; 12345 becomes "12,345" where
    * that separator is a comma. update uses it for the day count.
    */
   public static String toNumFormat(int _num) {
      DecimalFormat df = null;
      df = new DecimalFormat("#,###");
      return df.format(_num);
   }

   /*앱위젯이 업데이트 되었을 때 호출*/
   @Override
   public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      // onUpdate works in two stages. On the calling thread, it sets the bottom-bar icons and
      // labels, binds every click target and stamps the update time. A worker thread then does the
      // network and preference work and posts its view changes through mHandler.
      super.onUpdate(context, appWidgetManager, appWidgetIds);
      Log.d(TAG, "onUpdate() called...");

      // The early return leaves the widget showing whatever was last pushed, icons included. A
      // manual-refresh flag set by a tap stays 1 until a later online run resets it.
      if (!lib_util.isOnline(context)) {
         Log.d(TAG, "Networks are disconnected....");
         return;
      }

      // A black widget reads its icon set from KEY_APPWIDET_BOTTOMBAR_STYLE and a white one from
      // the _WHITE key. Any other mFlagWidgetStyle keeps MONO.
      int bottombarStyle = APPWIDET_BOTTOMBAR_STYLE_MONO;
      if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
         bottombarStyle = lib_sharePreferences.getAppPreferences_int(context, KEY_APPWIDET_BOTTOMBAR_STYLE, APPWIDET_BOTTOMBAR_STYLE_MONO);
      } else if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
         bottombarStyle = lib_sharePreferences.getAppPreferences_int(context, KEY_APPWIDET_BOTTOMBAR_STYLE_WHITE, APPWIDET_BOTTOMBAR_STYLE_MONO);
      }


      // bottombar icon order
      String tBottombarIconOrder = lib_sharePreferences.getAppPreferences_str(mContext, "key_bottombar_icon_order", "");

      // The labels stay empty when no order is stored; get then falls back to the lullaby icon,
      // and getOnClickedString to no action. A stored order must hold at least four labels, since
      // indices 0 to 3 are read directly. With the default list, split drops the trailing empty
      // entry and yields six labels, of which only the first four are shown.
      String tag1 = "", tag2 = "", tag3 = "", tag4 = "";

      if (!TextUtils.isEmpty(tBottombarIconOrder)) {
         String[] orders = tBottombarIconOrder.split(";");
         tag1 = orders[0];
         tag2 = orders[1];
         tag3 = orders[2];
         tag4 = orders[3];
      }

      Log.d(TAG, "order:" + tag1 + ": " + tag2 + " " + tag3 + " " + tag4);
      Log.d(TAG, "bottombar style:" + bottombarStyle);

      // Each branch fills the four slots from left to right in the same way, differing only in the
      // icon set passed to get. The slot label is the tag text itself, and the image is the
      // drawable in the pair's second value.
      if (bottombarStyle == APPWIDET_BOTTOMBAR_STYLE_COLORFUL2) {
         Pair<Integer, Integer> firstIcon = get(tag1, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.MONO);
         remoteViews.setImageViewResource(R.id.iv_first, firstIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_first, tag1);

         Pair<Integer, Integer> secondIcon = get(tag2, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.MONO);
         remoteViews.setImageViewResource(R.id.iv_second, secondIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_second, tag2);

         Pair<Integer, Integer> thirdIcon = get(tag3, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.MONO);
         remoteViews.setImageViewResource(R.id.iv_third, thirdIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_third, tag3);

         Pair<Integer, Integer> fourthIcon = get(tag4, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.MONO);
         remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_fourth, fourthIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_fourth, tag4);
      } else if (bottombarStyle == APPWIDET_BOTTOMBAR_STYLE_COLORFUL1) {
         Pair<Integer, Integer> firstIcon = get(tag1, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR);
         remoteViews.setImageViewResource(R.id.iv_first, firstIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_first, tag1);

         Pair<Integer, Integer> secondIcon = get(tag2, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR);
         remoteViews.setImageViewResource(R.id.iv_second, secondIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_second, tag2);

         Pair<Integer, Integer> thirdIcon = get(tag3, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR);
         remoteViews.setImageViewResource(R.id.iv_third, thirdIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_third, tag3);

         Pair<Integer, Integer> fourthIcon = get(tag4, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR);
         remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_fourth, fourthIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_fourth, tag4);
      } else if (bottombarStyle == APPWIDET_BOTTOMBAR_STYLE_MONO) {
         Pair<Integer, Integer> firstIcon = get(tag1, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR2);
         remoteViews.setImageViewResource(R.id.iv_first, firstIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_first, tag1);

         Pair<Integer, Integer> secondIcon = get(tag2, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR2);
         remoteViews.setImageViewResource(R.id.iv_second, secondIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_second, tag2);

         Pair<Integer, Integer> thirdIcon = get(tag3, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR2);
         remoteViews.setImageViewResource(R.id.iv_third, thirdIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_third, tag3);

         Pair<Integer, Integer> fourthIcon = get(tag4, mFlagWidgetStyle, BottombarAppLineup.FlagStyle.COLOR2);
         remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_fourth, fourthIcon.second);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_fourth, tag4);
      }
      // This push sends the bottom bar to the instances in the widgetId field; the loop below
      // covers every instance of the class.
      mAppWidgetManager.updateAppWidget(widgetId, remoteViews);


      // Builds a 12-hour label with a Korean AM/PM word. At 14:05, HOUR gives 2 and AM_PM is PM,
      // so the text ends "오후02:05". At 12:30 or 00:30, HOUR gives 0, which is shown as 12.
      Calendar c = Calendar.getInstance();
      int month = c.get(Calendar.MONTH) + 1;
      int day = c.get(Calendar.DAY_OF_MONTH);
      int hour = 0;
      String AMPM;
      if (c.get(Calendar.AM_PM) == Calendar.AM) {
         AMPM = "오전";
      } else {
         AMPM = "오후";
      }
      hour = c.get(Calendar.HOUR);      // 12시는 0으로 나옴
      if (hour == 0) hour = 12;      // 그래서 0시만 따로 처리
      int minute = c.get(Calendar.MINUTE);

      mUpdatedDate = String.format(Locale.getDefault(), "업데이트 %02d/%02d %s%02d:%02d", month, day, AMPM, hour, minute);

      // For each placed instance of the runtime class, the same remoteViews gets all click targets
      // and is pushed, so every instance shows identical content. The four slot actions come from
      // getOnClickedString; a label it does not know gives an empty action that matches no branch
      // of onReceive.
      ComponentName mThisWidget = new ComponentName(context, getClass());
      int[] mAllWidgetIds = mAppWidgetManager.getAppWidgetIds(mThisWidget);
      for (int widgetId : mAllWidgetIds) {
         Log.d(TAG, "widgetId = " + widgetId);

         PendingIntent refreshPendingIntent = getPendingSelfIntent(context, WIDGET_UPDATE_ONCLICK);
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.iv_refresh, refreshPendingIntent);
         PendingIntent onWrite = getPendingSelfIntent(context, WRITE_ONCLICK);
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_write, onWrite);

         PendingIntent f1 = getPendingSelfIntent(context, getOnClickedString(tag1));
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_first, f1);
         PendingIntent f2 = getPendingSelfIntent(context, getOnClickedString(tag2));
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_second, f2);
         PendingIntent f3 = getPendingSelfIntent(context, getOnClickedString(tag3));
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_third, f3);
         PendingIntent f4 = getPendingSelfIntent(context, getOnClickedString(tag4));
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_fourth, f4);

         PendingIntent onProfile = getPendingSelfIntent(context, PROFILE_ONCLICK);
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.ll_click_profile, onProfile);

         PendingIntent onBabyInfo = getPendingSelfIntent(context, UPDATE_PARENTING_ONCLICK);
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.click_parenting, onBabyInfo);

         PendingIntent onSettingDlg = getPendingSelfIntent(context, SETTING_DLG_ONCLICK);
         remoteViews.setOnClickPendingIntent(com.torlevex.momsdiary.R.id.iv_setting_dlg, onSettingDlg);

         mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
      }



      // The update-time label is set after the loop, so this push reaches only the instances in
      // the widgetId field.
      remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_refresh, mUpdatedDate);

      mAppWidgetManager.updateAppWidget(widgetId, remoteViews);

      // The worker makes blocking HTTP requests and Glide submit().get() calls, which Glide does
      // not allow on the main thread. View changes go back through mHandler, some with a 250 ms
      // delay, so pushes may arrive after the thread has finished.
      new Thread(
            new Runnable() {
               public void run() {
                  try {
                     // profileImageChanged defaults to 1, so the first run, with nothing stored,
                     // fetches the photo. updateProfilePhotoOnly stores 0 once a photo has been
                     // shown.
                     int manualUpdate = lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_MANUAL_UPDATE, 0);
                     int profileImageChanged = lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 1);  // default: 프로필 이미지 없음
                     String localProfileImagePath = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_PATH, "");
                     String localLastDiary = lib_sharePreferences.getAppPreferences_str(context, "key_date_of_last_diary", "");
                     // A one-shot request stored under KEY_APPWIDGET_UPDATE_FROM_AF and cleared
                     // right after reading. "all" acts like a manual refresh, "pfimg" refetches
                     // the photo, "diary" refetches the diary status and "info" forces a parenting
                     // refetch. "baby" maps to 2, which the second switch has no case for, so it
                     // forces nothing; any other text leaves updateFrom at -1.
                     String toWhere = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_UPDATE_FROM_AF, "");
                     int initDiary = 0;
                     int info = 0;
                     int updateFrom = -1;
                     switch (toWhere) {
                        case "all":
                           updateFrom = 0;
                           break;
                        case "baby":
                           updateFrom = 2;
                           break;

                        case "info":
                           updateFrom = 4;
                           break;
                        case "diary":
                           updateFrom = 3;
                           break;
                        case "pfimg":
                           updateFrom = 1;
                           break;

                     }

                     switch (updateFrom) {
                        case 0:
                           manualUpdate = 1;
                           break;
                        case 1:
                           profileImageChanged = 1;
                           break;
                        case 3:
                           initDiary = 1;
                           break;
                        case 4:
                           info = 1;
                           break;
                     }
                     lib_sharePreferences.setAppPreferences_str_apply(context, lib_sharePreferences.KEY_APPWIDGET_UPDATE_FROM_AF, "");

                     if (manualUpdate == 1) {
                        Log.d(TAG, "########################################  수동 갱신 중...  ########################################");
                     } else {
                        Log.d(TAG, "########################################  자동 갱신 중...  ########################################");
                     }

                     // Loaded again here on the worker thread, using mContext rather than the
                     // broadcast context.
                     final item_user item_user;
                     db_user db_user = new db_user(mContext);
                     item_user = db_user.f_select_item();

                     // Without an id, the widget shows data only when stored baby info exists. In
                     // that case isBabyInfo fills the baby fields as a side effect, and then a
                     // placeholder photo, the age texts, the pregnancy texts and the parenting
                     // message are set. The spinner is hidden either way.
                     if (TextUtils.isEmpty(item_user.getId())) {
                        if(isBabyInfo(context)) {
                           Bitmap bmImg = null;
                           try {
                           bmImg = Glide.with(mContext)
                                 .asBitmap()
                                 .load("http://img.babyjournal.example/mobile/img/no_profile.png")
                                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                                 .skipMemoryCache( false )
                                 .submit()
                                 .get();
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           // A failed download leaves bmImg null, and the photo stays as it was.
                           if (bmImg != null) {
                              Bitmap temp = getCircularBitmap(bmImg);
                              updateProfilePhotoOnly(temp);        // 사진 정립
                           }
                           update();          // 생년월일 받아서 디데이 및 기타정보 업데이트

                           check();            // 하단부 디데이 정보 정립
                           // caching is passed as 0, so a refetch depends only on the day stamp,
                           // the manual flag and whether the cache is empty.
                           displayParentingInfo(context, manualUpdate, 0);           // 하루 한번씩, 수동일 경우 항상 받아옴
                        }
                        remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.pb_loading, View.GONE);
                        mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
                     } else {
                        // The spinner is shown while the logged-in steps run; the final handler
                        // Runnable hides it again.
                        remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.pb_loading, View.VISIBLE);
                        try {
                           // The diary status is refetched on a manual refresh, when no last-diary
                           // date is stored yet, or when a "diary" request came in. Otherwise
                           // updateDiary works from the stored values.
                           if (manualUpdate == 1 || TextUtils.isEmpty(localLastDiary) || initDiary == 1) {
                              // 지난 일기 작성한 현황
                              MomsHttpGet httpGet = new MomsHttpGet(mContext);
                              String strUrl = "https://m.babyjournal.example/api/mlog/get-succ-info";
                              String param = "token=" + item_user.getToken();
                              String result = httpGet.get(strUrl, param);

                              Log.d(TAG, "diary writing info: " + result);
                              if (result != null) {
                                 Log.d(TAG, result);
                                 String[] customs = parseDiaryWritingInfo(result);
                                 String lastDiaryDate = customs[0];
                                 String diaryCount = customs[1];

                                 // The reply's reg_date must be "year-month-day". It is stored as
                                 // epoch millis at 07:00 local time, an hour that never falls
                                 // under updateDiary's rule moving writes before 05:00 back a day.
                                 // The streak count is stored as text and later parsed as an int
                                 // by updateDiary.
                                 if (!TextUtils.isEmpty(lastDiaryDate)) {
                                    String[] dateToken = lastDiaryDate.split("-");

                                    Calendar _cal = Calendar.getInstance();
                                    _cal.set(Calendar.YEAR, Integer.parseInt(dateToken[0]));
                                    _cal.set(Calendar.MONTH, Integer.parseInt(dateToken[1]) - 1);      // Calendar.MONTH is zero based. meaning 0-11.
                                    _cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateToken[2]));
                                    _cal.set(Calendar.HOUR_OF_DAY, 7);
                                    _cal.set(Calendar.MINUTE, 0);
                                    _cal.set(Calendar.SECOND, 0);

                                    long dateOfLastDiary = _cal.getTimeInMillis();
                                    lib_sharePreferences.setAppPreferences_str(mContext, "key_date_of_last_diary", String.valueOf(dateOfLastDiary));
                                    lib_sharePreferences.setAppPreferences_str(mContext, "key_conti_day_of_last_diary", diaryCount);
                                 }
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }


                        Bitmap b = null;
                        try {
                        // The photo URL is fetched through the member-info request on the first
                        // run, on a manual refresh or after a photo change, and is stored as
                        // KEY_APPWIDGET_PROFILE_IMAGE_PATH. Otherwise the stored URL is loaded
                        // again, and DiskCacheStrategy.ALL lets repeated loads of one URL come
                        // from Glide's disk cache. Any failure leaves b null and the photo
                        // unchanged.
                        if (TextUtils.isEmpty(localProfileImagePath) || manualUpdate == 1 || profileImageChanged == 1) {
                           lib_http_mem_info = new lib_http_json_api_get_mem_info(mContext);
                           lib_http_mem_info.post(item_user.getToken(), item_user.getId(), item_user.getId());

                           Log.d(TAG, "profile url from Network:" + lib_http_mem_info.profile_image);

                           lib_sharePreferences.setAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_PATH, lib_http_mem_info.profile_image);
                           b = Glide.with(mContext).asBitmap().load(lib_http_mem_info.profile_image)
                                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                                 .skipMemoryCache( false )
                                 .submit()
                                 .get();
                        } else {
                           // url image from local
                           Log.d(TAG, "profile url from Local: " + localProfileImagePath);
                           b = Glide.with(mContext).asBitmap().load(localProfileImagePath)
                                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                                 .skipMemoryCache(false)
                                 .submit()
                                 .get();
                        }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        // The crop happens here on the worker thread; updateProfilePhotoOnly sets
                        // the bitmap 250 ms later on mHandler.
                        if (b != null) {
                           Bitmap temp = getCircularBitmap(b);
                           updateProfilePhotoOnly(temp);
                        }

                        // The stored JSON must look like
                        // {"noti_baby_data_array":[{"app_baby_info":"birth:name:gender"}]}. Every
                        // entry is visited and each overwrites the last, so the final entry
                        // decides the panel. An empty value there hides the baby panel but keeps
                        // the fields from an earlier entry. A JSONException is swallowed here; any
                        // other failure, such as a record with fewer than three ':' parts, drops
                        // to the catch below.
                        try {
                           String babyInfosFromHead = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
                           if (!babyInfosFromHead.isEmpty()) {
                              try {
                                 JSONArray arr = new JSONObject(babyInfosFromHead).getJSONArray("noti_baby_data_array");

                                 for (int i = 0; i < arr.length(); i++) {
                                    JSONObject child = (JSONObject) arr.get(i);
                                    String babyInfo = child.getString("app_baby_info");
                                    Log.d(TAG, "아기정보: " + babyInfo);
                                    if (!TextUtils.isEmpty(babyInfo)) {
                                       String[] tokens = babyInfo.split(":");
                                       mBabybirthDay = tokens[0];
                                       mBabyName = tokens[1];
                                       mBabyGender = tokens[2];
                                       remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.VISIBLE);
                                       remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.INVISIBLE);
                                    } else {
                                       remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                                       remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                                    }
                                 }
                              } catch (JSONException e) {
                                 e.printStackTrace();
                              }
                           }
                        } catch (Exception e) {
                           // 저장된 아기정보를 읽지 못하면 토큰으로 받은 아기정보 사용
                           String babyInfoFromToken = lib_sharePreferences.getAppPreferences_str(mContext, "key_appwidget_baby_info", "");
                           Log.d(TAG, "babyInfo from token:  " + babyInfoFromToken);
                           // The fallback record uses the same birth:name:gender layout.
                           if (!TextUtils.isEmpty(babyInfoFromToken)) {
                              String[] tokens = babyInfoFromToken.split(":");
                              mBabybirthDay = tokens[0];
                              mBabyName = tokens[1];
                              mBabyGender = tokens[2];
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.VISIBLE);
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.INVISIBLE);
                           } else {
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                           }
                        } finally {
                           // Runs on whichever path set the fields. The default panel is shown for
                           // an empty birthday, for one that does not split into three parts, and
                           // for the fixed placeholder pair of name and birthday checked below.
                           if (!TextUtils.isEmpty(mBabybirthDay)) {
                              if (mBabybirthDay.split("-").length != 3) {
                                 remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                                 remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                              }
                              // 기본이미지 보여주기
                              if (TextUtils.equals(mBabyName, "우리아가") && TextUtils.equals(mBabybirthDay, "2000-01-01")) {
                                 remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                                 remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                              }


                           } else {
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                              remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                           }
                        }

                        // Detects a baby change from two keys. When the previous and latest values
                        // differ, latest is copied to previous; latest is then always cleared.
                        // Traced: previous "" and latest "X" counts as a change and leaves
                        // previous "X". The next run sees "X" against "", counts a change again
                        // and leaves previous "". Only the third run sees no change.
                        String mInfo = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PREVIOUSE_BABY_INFO, "");
                        Log.d(TAG, "old babyinfo: " + mInfo);
                        String current = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_LASTEST_BABY_INFO, "");
                        Log.d(TAG, "new babyinfo: " + current);
                        boolean isBabyInfoUnchanged = true;
                        if (!TextUtils.equals(mInfo, current)) {
                           lib_sharePreferences.setAppPreferences_str_apply(context, lib_sharePreferences.KEY_APPWIDGET_PREVIOUSE_BABY_INFO, current);
                           isBabyInfoUnchanged = false;
                        }

                        lib_sharePreferences.setAppPreferences_str_apply(context, lib_sharePreferences.KEY_APPWIDGET_LASTEST_BABY_INFO, "");


                        // A parenting refetch is forced when the day of month differs from the
                        // stored one. Only the day number is kept, so a last fetch on day 5 and a
                        // run on day 5 of a later month look like the same day. The starting-alarm
                        // flag cancels this trigger.
                        try {
                           Calendar cal = Calendar.getInstance();
                           int today = cal.get(Calendar.DAY_OF_MONTH);
                           int before = lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_BABY_GROWUP_INFO, 0);
                           boolean alarm = (today != before);

                           String pict = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PARENTING_INFO_SAVE, "");

                           // pict may be empty; parseParentingData then catches the JSON error and
                           // returns four nulls, so once is null and does not equal "off". A
                           // cached once of "off" forces a refetch on every run. Parsing also
                           // rewrites KEY_PARENTING_INFO_URL and mParentingDday from the cached
                           // reply.
                           String[] custom = parseParentingData(pict);
                           String once = custom[3];


                           int startingAlarm = lib_sharePreferences.getAppPreferences_int(context, KEY_APPWIDET_IS_STARTING_ALARM, 0);
                           if (startingAlarm == 1) {
                              alarm = false;
                           }

                           // 변경 사항이 없으면 로컬에 저장된 육아정보 사용
                           if (!alarm && manualUpdate != 1 && !TextUtils.isEmpty(pict) && profileImageChanged != 1
                                 && isBabyInfoUnchanged && info != 1 && !TextUtils.equals(once, "off")) {

                              if (!TextUtils.isEmpty(pict)) {
                                 Log.d(TAG, "육아정보 from local:" + pict);
                                 // The message changes only when the cached title and comment are
                                 // both present; otherwise the widget keeps its old text.
                                 String[] customs = parseParentingData(pict);
                                 if (!TextUtils.isEmpty(customs[0]) && !TextUtils.isEmpty(customs[1])) {
                                    updateParenting("", customs[0], customs[1]);
                                 }
                              }

                           } else {
                              // The baby name is URL-encoded as UTF-8, while birthday and gender
                              // are sent as stored. An empty reply shows the fallback message and
                              // keeps the old cache.
                              MomsHttpGet httpGet = new MomsHttpGet(mContext);

                              String enc_baby_name = null;
                              try {
                                 enc_baby_name = URLEncoder.encode(mBabyName, "UTF-8");
                              } catch (UnsupportedEncodingException e) {
                                 e.printStackTrace();
                              }
                              String strUrl = "https://m.babyjournal.example/api/info/get-info-data";
                              String param = "baby_birth=" + mBabybirthDay + "&baby_name=" + enc_baby_name + "&baby_sex=" + mBabyGender + "&widget=1";
                              String result = httpGet.get(strUrl, param);

                              if (TextUtils.isEmpty(result)) {
                                 updateParenting("", "오늘의 육아정보", "네트웍에서 정보를 가져오지 못했습니다. 새로고침해주세요");
                              } else {
                                 Log.d(TAG, "육아정보 from server:" + result);
                                 lib_sharePreferences.setAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PARENTING_INFO_SAVE, result);
                                 String[] customs = parseParentingData(result);
                                 if (!TextUtils.isEmpty(customs[0]) && !TextUtils.isEmpty(customs[1])) {
                                    updateParenting("", customs[0], customs[1]);
                                 }
                              }
                              // The day stamp is written after both outcomes, so an empty reply is
                              // not retried on the same day unless another trigger asks for it. An
                              // exception skips this line, and the catch shows the fallback
                              // message.
                              lib_sharePreferences.setAppPreferences_int_apply(context, lib_sharePreferences.KEY_APPWIDGET_BABY_GROWUP_INFO, today);
                           }
                        } catch (Exception e) {
                           updateParenting("", "오늘의 육아정보", "네트웍에서 정보를 가져오지 못했습니다. 새로고침해주세요");
                           e.printStackTrace();
                        }

                        // Runs after everything already queued on mHandler. update() and check()
                        // each post again, so check's Runnable runs after update's; for a birthday
                        // still ahead, its pregnancy texts replace the age texts update just set.
                        // The manual flag is reset only here, so an exception reaching the outer
                        // catch leaves it at 1 for the next run.
                        mHandler.post(new Runnable() {
                           @Override
                           public void run() {
                        try {
                           updateDiary(mContext);         // 일기쓰기
                           update();         // 디데이 기타정보 업데이트
                           check();

                           lib_sharePreferences.setAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_MANUAL_UPDATE, 0);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }


                        remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.pb_loading, View.GONE);
                        mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
                           }
                        });

                     }
                     // The starting-alarm flag is cleared after every worker run, whether the run
                     // ends normally or in the catch below.
                     lib_sharePreferences.setAppPreferences_int_apply(context, KEY_APPWIDET_IS_STARTING_ALARM, 0);
                  } catch (Exception e) {
                     lib_sharePreferences.setAppPreferences_int_apply(context, KEY_APPWIDET_IS_STARTING_ALARM, 0);
                     e.printStackTrace();

                     // The spinner is hidden only in remoteViews; the change appears with the next
                     // push of those views.
                     if (remoteViews != null && mAppWidgetManager != null && widgetId != null)
                        remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.pb_loading, View.GONE);
                  }
               }
            }
      ).start();
   }

   /**
    * Parses the same stored baby JSON as the worker. As side effects, it fills mBabybirthDay,
    * mBabyName and mBabyGender and sets panel visibility. It returns whether the last entry held a
    * record; an empty or unreadable value, or any exception, returns false.
    */
   private boolean isBabyInfo(Context context) {
      String babyInfosFromHead;
      try {
         boolean isBabyInfo = false;
         babyInfosFromHead = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
         if (!babyInfosFromHead.isEmpty()) {
            try {
               JSONArray arr = new JSONObject(babyInfosFromHead).getJSONArray("noti_baby_data_array");

               for (int i = 0; i < arr.length(); i++) {
                  JSONObject child = (JSONObject) arr.get(i);
                  String babyInfo = child.getString("app_baby_info");
                  if (!TextUtils.isEmpty(babyInfo)) {
                     String[] info = babyInfo.split(":");
                     mBabybirthDay = info[0];
                     mBabyName = info[1];
                     mBabyGender = info[2];
                     remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.VISIBLE);
                     remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.INVISIBLE);
                     isBabyInfo = true;
                  } else {
                     remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.ll_first_left, View.INVISIBLE);
                     remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.inc_first_left_default, View.VISIBLE);
                     isBabyInfo = false;
                  }
               }
               return isBabyInfo;
            } catch (JSONException e) {

            }
         }
      } catch (Exception e) {

      }
      return false;
   }

   /**
    * today holds today's day of month, and lastFetchDay holds the day of the last fetch. The
    * "no_id" suffix keeps this stamp apart from the one used for logged-in users.
    */
   private void displayParentingInfo(Context context, int update, int caching) {
      try {
         int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
         int lastFetchDay = lib_sharePreferences.getAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_BABY_GROWUP_INFO + "no_id", 0);
         String pict = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PARENTING_INFO_SAVE, "");
         // Any one of the four conditions triggers a request. The caller in onUpdate passes
         // caching as 0, so there the stamp, the manual flag and the cache decide.
         if (lastFetchDay != today || update == 1 || TextUtils.isEmpty(pict) || caching == 1) {

            MomsHttpGet httpGet = new MomsHttpGet(mContext);

            String enc_baby_name = null;
            try {
               enc_baby_name = URLEncoder.encode(mBabyName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
            String strUrl = "https://m.babyjournal.example/api/info/get-info-data";
            String param = "baby_birth=" + mBabybirthDay + "&baby_name=" + enc_baby_name + "&baby_sex=" + mBabyGender + "&widget=1";
            String result = httpGet.get(strUrl, param);

            if (TextUtils.isEmpty(result)) {
               updateParenting("", "오늘의 육아정보", "네트웍에서 정보를 가져오지 못했습니다. 새로고침해주세요");
            } else {
               Log.d(TAG, "육아정보:" + result);
               lib_sharePreferences.setAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PARENTING_INFO_SAVE, result);
               String[] customs = parseParentingData(result);
               if (!TextUtils.isEmpty(customs[0]) && !TextUtils.isEmpty(customs[1])) {
                  updateParenting("", customs[0], customs[1]);
               }
            }
            // Written even when the reply was empty, so the same day does not retry without a
            // manual refresh.
            lib_sharePreferences.setAppPreferences_int(context, lib_sharePreferences.KEY_APPWIDGET_BABY_GROWUP_INFO + "no_id", today);
         } else {
            // Reads the same key as pict above. The message changes only when the cache holds both
            // a title and a comment.
            String pictLocal = lib_sharePreferences.getAppPreferences_str(context, lib_sharePreferences.KEY_APPWIDGET_PARENTING_INFO_SAVE, "");
            if (!TextUtils.isEmpty(pictLocal)) {
               Log.d(TAG, "육아정보2:" + pictLocal);
               String[] customs = parseParentingData(pictLocal);
               if (!TextUtils.isEmpty(customs[0]) && !TextUtils.isEmpty(customs[1])) {
                  updateParenting("", customs[0], customs[1]);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         updateParenting("", "오늘의 육아정보", "네트웍에서 정보를 가져오지 못했습니다. 새로고침해주세요");
      }
   }

   /**
    * Posted with no delay, so it runs after the Runnables already queued on mHandler, including
    * the one update() posts just before it. It changes the widget only for a birthday later than
    * now; otherwise update()'s texts stay.
    */
   private void check() {
      mHandler.postDelayed(
            new Runnable() {
               @Override
               public void run() {
                  String[] dateToken = mBabybirthDay.split("-");
                  // An empty or malformed birthday splits into fewer than three parts and ends the
                  // Runnable without changes.
                  if (dateToken.length != 3) return;

                  Calendar c = Calendar.getInstance();
                  // c1 starts as a copy of c, so both hold the same time of day and their
                  // difference is a whole number of days, as in getDayCount.
                  Calendar c1 = (Calendar) c.clone();        // 아기 생일
                  c1.set(Calendar.YEAR, Integer.parseInt(dateToken[0]));
                  c1.set(Calendar.MONTH, Integer.parseInt(dateToken[1]) - 1);        // Calendar.MONTH is zero based. meaning 0-11.
                  c1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateToken[2]));

                  // c1 holds the same time of day as c, so a birthday of today equals now rather
                  // than following it; that case keeps update()'s born-baby texts.
                  if (c.before(c1)) {     // 아기 생일이 현재 날짜 이후면
                     Log.d(TAG, "splited: " + dateToken[0] + dateToken[1] + dateToken[2]);
                     // getDayCount returns a positive count here: the days left until the
                     // birthday.
                     String dayCount = getDayCount(Integer.parseInt(dateToken[0]), Integer.parseInt(dateToken[1]), Integer.parseInt(dateToken[2]));
                     Log.d(TAG, "splited D-DAY: " + dayCount);

                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday, "출산");
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday_2, dayCount);
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday_3, "일전");

                     // 출산일 280일 전을 임신한 날로 계산
                     Calendar pregnantDayCal = Calendar.getInstance();
                     pregnantDayCal.setTimeInMillis(c1.getTimeInMillis());

                     // The conception day is the due date minus 280 days. For a due date 30 days
                     // ahead, that is 250 days ago, so diff_day becomes 250 and splits into 35
                     // weeks and 5 days.
                     pregnantDayCal.add(Calendar.DAY_OF_MONTH, -280);
                     Log.d(TAG, "임신한 날: " + pregnantDayCal.getTime().toString());
                     // Counts calendar months from the start month to the current month, with the
                     // start month as month 1: a start in the current month gives 1, and one in
                     // the previous month gives 2.
                     int diff_month = (c.get(Calendar.YEAR) - pregnantDayCal.get(Calendar.YEAR)) * 12 + ((c.get(Calendar.MONTH) + 1) - (pregnantDayCal.get(Calendar.MONTH) + 1)) + 1;
                     // Both calendars carry the same time of day, so the millisecond gap divided
                     // by INTERVAL_DAY and truncated gives whole days.
                     int diff_day = (int) ((c.getTimeInMillis() - pregnantDayCal.getTimeInMillis()) / AlarmManager.INTERVAL_DAY);
                     int diff_week = 0;
                     if (diff_day >= 7) {
                        diff_week = diff_day / 7;
                        diff_day = diff_day % 7;
                     }
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_man_year, "임신 " + diff_week + "주 " + diff_day + "일");
                     // Math.abs keeps the month count non-negative in the shown text.
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_diff_month_week_day, "임신 " + Math.abs(diff_month) + "개월");
                     mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
                  }


                  Log.d(TAG, "check()");
               }
            }, 0
      );
   }

   /**
    * Every getter returns a pair of an icon kind number (1 lullaby, 2 white noise, 3 feeding, 4
    * healing, 5 for both event and shop) and a drawable id. The drawable follows one rule. The
    * COLOR set picks the plain _2x icon, and COLOR2 the 4_2x icon, for any widget colour. The MONO
    * set picks the 2_2x icon on a black widget and the 3_2x icon otherwise.
    */
   private static class BottombarAppLineup {
      /**
       * Icon set selectors, passed as style. They share numbers with the bottom-bar style
       * constants, but onUpdate maps the two crosswise.
       */
      private static class FlagStyle {
         static final int MONO = 0;
         static final int COLOR = 1;
         static final int COLOR2 = 2;
      }

      static Pair<Integer, Integer> getLullaby(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(1, com.torlevex.momsdiary.R.drawable.icon_lullaby3_2x);
         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(1, com.torlevex.momsdiary.R.drawable.icon_lullaby2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(1, com.torlevex.momsdiary.R.drawable.icon_lullaby_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(1, com.torlevex.momsdiary.R.drawable.icon_lullaby4_2x);
         }
         return icon;
      }
      static Pair<Integer, Integer> getWhitenoise(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(2, com.torlevex.momsdiary.R.drawable.icon_whitenoise3_2x);

         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(2, com.torlevex.momsdiary.R.drawable.icon_whitenoise2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(2, com.torlevex.momsdiary.R.drawable.icon_whitenoise_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(2, com.torlevex.momsdiary.R.drawable.icon_whitenoise4_2x);
         }
         return icon;
      }
      static Pair<Integer, Integer> getFeeding(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(3, com.torlevex.momsdiary.R.drawable.icon_feeding3_2x);

         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(3, com.torlevex.momsdiary.R.drawable.icon_feeding2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(3, com.torlevex.momsdiary.R.drawable.icon_feeding_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(3, com.torlevex.momsdiary.R.drawable.icon_feeding4_2x);
         }
         return icon;
      }
      /**
       * Serves the "힐링" label and returns the prenatal_music drawables.
       */
      static Pair<Integer, Integer> getParenting(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(4, com.torlevex.momsdiary.R.drawable.icon_prenatal_music3_2x);

         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(4, com.torlevex.momsdiary.R.drawable.icon_prenatal_music2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(4, com.torlevex.momsdiary.R.drawable.icon_prenatal_music_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(4, com.torlevex.momsdiary.R.drawable.icon_prenatal_music4_2x);
         }
         return icon;
      }

      public static Pair<Integer, Integer> getEvent(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_event3_2x);

         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_event2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_event_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_event4_2x);
         }
         return icon;
      }

      public static Pair<Integer, Integer> getShop(int style, int flagStyle) {
         Pair<Integer, Integer> icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_shop3_2x);

         if (flagStyle == FLAG_WIDGET_STYLE_BLACK && style == FlagStyle.MONO) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_shop2_2x);
         }

         if (style == FlagStyle.COLOR) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_shop_2x);
         } else if (style == FlagStyle.COLOR2) {
            icon = new Pair<>(5, com.torlevex.momsdiary.R.drawable.icon_shop4_2x);
         }
         return icon;
      }
   }


   /**
    * Schedules a single alarm one hour from now; nothing here repeats it. setAlarmClock fires at
    * the exact time, even in idle mode. A later call with an equal PendingIntent replaces the
    * pending alarm instead of adding a second. Every exception, including one from
    * createClockTickIntent, is swallowed.
    */
   public static void setEveryHourAlarm(Context context, String arg) {
      try {
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         long triggerTime = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
         PendingIntent pendingIntent = createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_EVERY_HOUR, arg);

         if (alarmManager != null) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent), pendingIntent);
         }
      } catch (Exception e) {

      }
   }
   /**
    * Works like setEveryHourAlarm but uses ALARM_APPWIDGET_UPDATE_5 as the action. The trigger
    * time comes from MomsNotiUtil.getTriggeringTime.
    */
   public static void setJust5clockAlarm(Context context, String arg) {
      try {
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         long triggerTime = MomsNotiUtil.getTriggeringTime(5, 0, 1);
         PendingIntent pendingIntent = createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_5, arg);

         if (alarmManager != null) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent), pendingIntent);
         }
      } catch (Exception e) {

      }
   }
   /**
    * Works like setJust5clockAlarm, with ALARM_APPWIDGET_UPDATE_0 as the action.
    */
   public static void setJust0clockAlarm(Context context, String arg) {
      try {
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         long triggerTime = MomsNotiUtil.getTriggeringTime(0, 0, 1);
         PendingIntent pendingIntent = createClockTickIntent(context, ALARM_APPWIDGET_UPDATE_0, arg);

         if (alarmManager != null) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent), pendingIntent);
         }
      } catch (Exception e) {

      }
   }


   /**
    * From API 26, an alarm broadcast names its receiver class, because implicit broadcasts no
    * longer reach manifest receivers. tag picks MomsWidgetsBlack or MomsWidgetsWhite by comparison
    * with their TAG. A tag matching neither leaves intent null, so setAction throws, and the alarm
    * callers swallow that. All use request code 0, so each action keeps one PendingIntent.
    */
   public static PendingIntent createClockTickIntent(Context context, final String action, String tag) {
      Intent intent = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         if (TextUtils.equals(MomsWidgetsBlack.TAG, tag)) {
            intent = new Intent(context, MomsWidgetsBlack.class);
         }
         else if (TextUtils.equals(MomsWidgetsWhite.TAG, tag)) {
            intent = new Intent(context, MomsWidgetsWhite.class);
         }
         intent.setAction(action);
      } else {
         intent = new Intent(action);
      }
      return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
   }


   /**
    * tagName picks the icon kind. The widget colour (flagStyle) and the icon set (style) are
    * passed to BottombarAppLineup in its own parameter order, icon set first. An unknown label
    * falls back to the lullaby icon.
    */
   private Pair<Integer, Integer> get(String tagName, int flagStyle, int style) {
      Pair<Integer, Integer> icon;

      if (TextUtils.equals("자장가", tagName)) {
         icon = BottombarAppLineup.getLullaby(style, flagStyle);
      } else if (TextUtils.equals("수유", tagName)) {
         icon = BottombarAppLineup.getFeeding(style, flagStyle);
      } else if (TextUtils.equals("힐링", tagName)) {
         icon = BottombarAppLineup.getParenting(style, flagStyle);
      } else if (TextUtils.equals("백색소음", tagName)) {
         icon = BottombarAppLineup.getWhitenoise(style, flagStyle);
      } else if (TextUtils.equals("이벤트", tagName)) {
         icon = BottombarAppLineup.getEvent(style, flagStyle);
      } else if (TextUtils.equals("쇼핑몰", tagName)) {
         icon = BottombarAppLineup.getShop(style, flagStyle);
      } else {
         icon = BottombarAppLineup.getLullaby(style, flagStyle);
      }

      Log.d(TAG, "tag:" + tagName + "pair:" + icon.toString() );
      return icon;
   }

   /**
    * Knows the same labels as get(), but an unknown or empty label returns "" instead of a
    * fallback, so that slot's tap does nothing.
    */
   private String getOnClickedString(String tagName) {
      String ret = "";
      if (TextUtils.equals("자장가", tagName)) {
         ret = LULLABY_ONCLICK;
      } else if (TextUtils.equals("수유", tagName)) {
         ret = FEEDING_ONCLICK;
      } else if (TextUtils.equals("힐링", tagName)) {
         ret = HEALING_ONCLICK;
      } else if (TextUtils.equals("백색소음", tagName)) {
         ret = WHITENOISE_ONCLICK;
      } else if (TextUtils.equals("이벤트", tagName)) {
         ret = EVENT_ONCLICK;
      } else if (TextUtils.equals("쇼핑몰", tagName)) {
         ret = SHOP_ONCLICK;
      }
      return ret;
   }

   /*앱위젯의 크기가 변경되었을 때 호출*/
   @Override
   public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
      // Only logs the new size range; the layout is not changed. A missing option reads as 0.
      super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
      Log.d(TAG, "onAppWidgetOptionsChanged()...");

      int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
      int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
      int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
      int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
      Log.d(TAG, "min: " + minWidth + "," + minHeight + " max: " + maxWidth + "," + maxHeight);
   }

   /*앱위젯이 지워질 때마다 호출*/
   @Override
   public void onDeleted(Context context, int[] appWidgetIds) {
      super.onDeleted(context, appWidgetIds);
   }

   /*앱위젯이 처음 만들어 질 때 호출*/
   @Override
   public void onEnabled(Context context) {
      super.onEnabled(context);

   }

   /*마지막 앱위젯이 지워질 때 호출*/
   @Override
   public void onDisabled(Context context) {
      super.onDisabled(context);
   }

   /*백업에서 앱위젯이 복원된 후 호출*/
   @Override
   public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
      super.onRestored(context, oldWidgetIds, newWidgetIds);
   }

   /**
    * Posted 250 ms later, after the Runnables already queued on mHandler. Both branches of the
    * title test write tv_writing_date, so the title always lands there. The views are pushed
    * twice, through mAppWidgetManager and through a fresh AppWidgetManager instance. Each push has
    * its own try, so a failure of the first does not block the second.
    */
   private void updateParenting(final String margin, final String title, final String msg) {
      mHandler.postDelayed(
            new Runnable() {
               public void run() {
                  if (title.contains("삼촌")) {
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_writing_date, title);
                  }
                  else {
                     remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_writing_date, title);
                  }

                  remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_parenting_msg, msg);

                  try {
                     mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                     appWidgetManager.updateAppWidget(widgetId, remoteViews);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }, 250
      );
   }


   /**
    * Sets the diary area from the stored last-diary time and streak. Diary days run from 05:00 to
    * 04:59:59 the next day. The state chosen also stores which link the write button opens. Each
    * call picks one of three icon sets at random.
    */
   private void updateDiary(Context context) {
      Random rand = new Random();
      int onn;
      int off;
      int fail;
      int key = rand.nextInt(3);
      if (key == 0) {
         onn = com.torlevex.momsdiary.R.drawable.btn_write_yes1_2x;
         off = com.torlevex.momsdiary.R.drawable.btn_write_no1_2x;
         fail = com.torlevex.momsdiary.R.drawable.btn_write_fail1_2x;
      } else if (key == 1) {
         onn = com.torlevex.momsdiary.R.drawable.btn_write_yes2_2x;
         off = com.torlevex.momsdiary.R.drawable.btn_write_no2_2x;
         fail = com.torlevex.momsdiary.R.drawable.btn_write_fail2_2x;
      } else if (key == 2) {
         onn = com.torlevex.momsdiary.R.drawable.btn_write_yes3_2x;
         off = com.torlevex.momsdiary.R.drawable.btn_write_no3_2x;
         fail = com.torlevex.momsdiary.R.drawable.btn_write_fail3_2x;
      } else {
         onn = com.torlevex.momsdiary.R.drawable.btn_write_yes1_2x;
         off = com.torlevex.momsdiary.R.drawable.btn_write_no2_2x;
         fail = com.torlevex.momsdiary.R.drawable.btn_write_fail3_2x;
      }

      long currentTime = System.currentTimeMillis();

      String date_of_last_diary = lib_sharePreferences.getAppPreferences_str(context, "key_date_of_last_diary", "");
      if (!TextUtils.isEmpty(date_of_last_diary)) {
         Log.d(TAG, "date of diary writing: " + date_of_last_diary);
         Calendar cal = Calendar.getInstance();
         cal.setTimeInMillis(Long.parseLong(date_of_last_diary));

         if (cal.get(Calendar.HOUR_OF_DAY) < 5) {
            // 일기를 쓴 시간이 0-5시 면 전날로 처리
            cal.add(Calendar.DATE, -1);
         }

         String succ_count =lib_sharePreferences.getAppPreferences_str(mContext, "key_conti_day_of_last_diary", "");

         // Call the diary day of the last write D. Window 1 runs from D 05:00 to D+1 04:59:59,
         // meaning the diary was written in the current diary day; the streak is shown with the
         // "yes" icon.
         Calendar write_before = Calendar.getInstance();
         Calendar write_after = Calendar.getInstance();
         write_before.setTimeInMillis(cal.getTimeInMillis());
         write_before.add(Calendar.DATE, 0);
         write_before.set(Calendar.HOUR_OF_DAY, 5);
         write_before.set(Calendar.MINUTE, 0);
         write_before.set(Calendar.SECOND, 0);
         Log.d(TAG, "before: " + write_before.getTime().toString());
         write_after.setTimeInMillis(cal.getTimeInMillis());
         write_after.add(Calendar.DATE, 1);        // 데이 올림
         write_after.set(Calendar.HOUR_OF_DAY, 4);
         write_after.set(Calendar.MINUTE, 59);
         write_after.set(Calendar.SECOND, 59);
         Log.d(TAG, "after: " + write_after.getTime().toString());
         if (currentTime >= write_before.getTimeInMillis() && currentTime < write_after.getTimeInMillis()) {
            lib_sharePreferences.setAppPreferences_str_apply(mContext, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=d3");

            // 여기서 스팬드로 처리
            SpannableString ss = new SpannableString("100일도전 OK!");
            // All four bold messages in this method are ten characters long, so spans from 0 to 10
            // cover the whole text.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
               ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
               ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_1line, ss);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_pre, "연속");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day, View.VISIBLE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day, succ_count);   // N 일차
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day_post, View.VISIBLE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_post, "일차");
            // The free-publish countdown is 100 minus the streak, so a streak of "37" shows "무료출판
            // 63일전". An empty or non-numeric streak throws NumberFormatException, which the
            // handler Runnable in onUpdate catches.
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish, String.format(Locale.getDefault(), "무료출판 %d일전", 100 - Integer.parseInt(succ_count)));
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_free_publish2, View.GONE);
            remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_write, onn);

            mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
            Log.d(TAG, "today");
            return;
         }

         // Window 2 runs from D+1 05:00 to D+2 04:59:59. No diary exists yet in the current diary
         // day, but the streak still counts, so the widget prompts for today with the "no" icon.
         // For a last diary at D 07:00, a refresh at 10:00 the next morning lands here.
         write_before.setTimeInMillis(cal.getTimeInMillis());
         write_before.add(Calendar.DATE, 1);        // 데이 올림
         write_before.set(Calendar.HOUR_OF_DAY, 5);
         write_before.set(Calendar.MINUTE, 0);
         write_before.set(Calendar.SECOND, 0);
         Log.d(TAG, "before: " + write_before.getTime().toString());
         write_after.setTimeInMillis(cal.getTimeInMillis());
         write_after.add(Calendar.DATE, 2);        // 데이 올림
         write_after.set(Calendar.HOUR_OF_DAY, 4);
         write_after.set(Calendar.MINUTE, 59);
         write_after.set(Calendar.SECOND, 59);
         Log.d(TAG, "after: " + write_after.getTime().toString());
         if (currentTime >= write_before.getTimeInMillis() && currentTime < write_after.getTimeInMillis()) {
            lib_sharePreferences.setAppPreferences_str_apply(mContext, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=d1");
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_1line, "오늘 일기를 쓰세요!");
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
               remoteViews.setTextColor(com.torlevex.momsdiary.R.id.tv_write_1line, Color.BLACK);
            }
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
               remoteViews.setTextColor(com.torlevex.momsdiary.R.id.tv_write_1line, Color.WHITE);
            }
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_pre, "연속");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day, View.VISIBLE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day, succ_count);   // N 일차
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day_post, View.VISIBLE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_post, "일차");
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish, String.format(Locale.getDefault(), "무료출판 %d일전", 100 - Integer.parseInt(succ_count)));
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_free_publish2, View.GONE);
            remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_write, off);

            mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
            Log.d(TAG, "tomorrow");
            return;
         }

         // The six-day test must come before the two-day test, because any time from D+6 05:00 on
         // also passes D+2 05:00. Past six days, the streak is replaced by the new-diary prompt.
         write_before.setTimeInMillis(cal.getTimeInMillis());
         write_before.add(Calendar.DATE, 6);        // 데이 올림
         write_before.set(Calendar.HOUR_OF_DAY, 5);
         write_before.set(Calendar.MINUTE, 0);
         write_before.set(Calendar.SECOND, 0);
         Log.d(TAG, "before: " + write_before.getTime().toString());
         if (currentTime >= write_before.getTimeInMillis()) {
            lib_sharePreferences.setAppPreferences_str_apply(mContext, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=d4");

            SpannableString ss = new SpannableString("새 일기를 쓰세요!");
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
               ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
               ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_1line, ss);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_pre, "세상에서 하나뿐인");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day, View.GONE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day, "");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day_post, View.GONE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_post, "");
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish, "임신&육아일기를");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_free_publish2, View.VISIBLE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish2, "무료출판해 드려요");
            remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_write, com.torlevex.momsdiary.R.drawable.btn_write_no1_2x);

            mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
            Log.d(TAG, "after 7days");
            return;
         }

         // From D+2 05:00 up to D+6 05:00 the streak has lapsed, so the "fail" icon is shown with
         // a restart message.
         write_before.setTimeInMillis(cal.getTimeInMillis());
         write_before.add(Calendar.DATE, 2);        // 데이 올림
         write_before.set(Calendar.HOUR_OF_DAY, 5);
         write_before.set(Calendar.MINUTE, 0);
         write_before.set(Calendar.SECOND, 0);
         Log.d(TAG, "before: " + write_before.getTime().toString());
         if (currentTime >= write_before.getTimeInMillis()) {

            lib_sharePreferences.setAppPreferences_str_apply(mContext, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=d2");

            SpannableString ss = new SpannableString("일기 깜빡하셨나요?");
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
               ss.setSpan(new ForegroundColorSpan(0xFFFF6600), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
               ss.setSpan(new ForegroundColorSpan(0xFFFDFF3D), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_1line, ss);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_pre, "다시 시작하거나");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day, View.GONE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day, "");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day_post, View.GONE);
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_post, "");
            remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish, "부활시킬 수 있어요");
            remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_free_publish2, View.GONE);
            remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_write, fail);

            mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
            Log.d(TAG, "before 7days");
            return;
         }
      } else {
         lib_sharePreferences.setAppPreferences_str_apply(mContext, KEY_APPWIDET_WRITE_HOME_URL, "https://m.babyjournal.example/w/index.do?wg=dinit");
         SpannableString ss = new SpannableString("첫 일기를 쓰세요!");
         ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);

         if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_WHITE) {
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
         if (mFlagWidgetStyle == FLAG_WIDGET_STYLE_BLACK) {
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }

         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_1line, ss);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_pre, "세상에서 하나뿐인");
         remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day, View.GONE);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day, "");
         remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_write_day_post, View.GONE);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_write_day_post, "");
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish, "임신&육아일기를");
         remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_free_publish2, View.VISIBLE);
         remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_free_publish2, "무료출판해 드려요");
         remoteViews.setImageViewResource(com.torlevex.momsdiary.R.id.iv_write, off);
      }


      // Reached by the no-diary path, and by times outside every window, such as a current time
      // before D 05:00; in that case the diary texts stay as they were.
      try {
         mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
      } catch (Exception e) {
      }

      Log.d(TAG, "updateDiary()");
   }

   /**
    * Posted 250 ms later. KEY_APPWIDGET_PROFILE_IMAGE_CHANGED is set to 0 after the push even when
    * the push failed, so the next automatic run loads the stored URL instead of calling the
    * member-info request.
    */
   private void updateProfilePhotoOnly(final Bitmap bitmap) {
      mHandler.postDelayed(
            new Runnable() {
               public void run() {
                  remoteViews.setImageViewBitmap(com.torlevex.momsdiary.R.id.iv_profile, bitmap);
                  try {
                     mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
                  } catch (Exception e) {
                  }

                  Log.d(TAG, "updating profile photo");
                  lib_sharePreferences.setAppPreferences_int(mContext, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 0);   // 한번 업데이트를 할 거니까 false
               }
            }, 250
      );
   }

   /**
    * Fills the name, age and day-count texts from mBabybirthDay on mHandler. The do-while(false)
    * lets a malformed birthday break out before any view is touched. It treats the baby as born;
    * check, posted afterwards, replaces the texts when the birthday is still ahead.
    */
   private void update() {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
            String[] dateToken = mBabybirthDay.split("-");
            do {
               if (dateToken.length != 3) {
                  break;
               }

               Log.d(TAG, "ddd: " + dateToken[0] + dateToken[1] + dateToken[2]);

               // For a birth 100 days ago, getDayCount returns "-101", because the birth day
               // counts as day 1. A birth today gives "-1", which is shown as day 1.
               String dayCount = getDayCount(Integer.parseInt(dateToken[0]), Integer.parseInt(dateToken[1]), Integer.parseInt(dateToken[2]));
               mDday = Integer.parseInt(dayCount);

               Calendar cal = Calendar.getInstance();
               int currentYear = cal.get(Calendar.YEAR);
               // diff_year counts the birth year as 1 (살). diff_man holds getAge's full-years
               // count (만). For example, a baby born last year whose birthday has not yet come
               // shows 2살(만0세).
               int diff_year = currentYear - Integer.parseInt(dateToken[0]) + 1;
               int diff_man = getAge(Integer.parseInt(dateToken[0]), Integer.parseInt(dateToken[1]), Integer.parseInt(dateToken[2]));

               Calendar c = Calendar.getInstance();
               c.set(Calendar.YEAR, Integer.parseInt(dateToken[0]));
               c.set(Calendar.MONTH, Integer.parseInt(dateToken[1]) - 1);        // Calendar.MONTH is zero based. meaning 0-11.
               c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateToken[2]));
               Log.d(TAG, "c" + c.toString());

               // Dropping the sign turns "-101" into 101. Below, that splits into 14 weeks and 3
               // days and shows as "101" with "일째".
               int days = Integer.parseInt(dayCount.replace("-", ""));
               Log.d(TAG, "days: " + days);

               // Counts full months elapsed. Calendar.MONTH is zero-based, so adding 1 compares
               // months directly, and leaving it out takes one month off while this month's birth
               // day has not been reached. For a baby born on month 1 day 20, the result is 3 on
               // month 4 day 25 and 2 on month 4 day 10.
               int diff_month;
               if (cal.get(Calendar.DAY_OF_MONTH) >= Integer.parseInt(dateToken[2])) {
                  diff_month = (currentYear - Integer.parseInt(dateToken[0])) * 12 + ((cal.get(Calendar.MONTH) + 1) - Integer.parseInt(dateToken[1]));       //N개월
               } else {
                  diff_month = (currentYear - Integer.parseInt(dateToken[0])) * 12 + ((cal.get(Calendar.MONTH)) - Integer.parseInt(dateToken[1]));       //N개월
               }


               int diff_week = 0;
               int diff_day = days;
               if (days >= 7) {
                  diff_week = days / 7;
                  diff_day = days % 7;
               }
               Log.d(TAG, "diff_week: " + diff_week);
               Log.d(TAG, "diff_day: " + diff_day);

               mDiffMonth = diff_month;
               mDiffWeek = diff_week;
               mDiffDay = diff_day;

               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday, "생후");
               remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_dday_2, View.VISIBLE);
               int cc = Integer.parseInt(dayCount.replace("-", ""));
               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday_2, toNumFormat(cc));
               remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_dday_3, View.VISIBLE);

               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_dday_3, "일째");
               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_name, mBabyName);
               remoteViews.setViewVisibility(com.torlevex.momsdiary.R.id.tv_man_year, View.VISIBLE);
               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_man_year, String.format(Locale.getDefault(), "%d살(만%d세)", diff_year, diff_man));
               remoteViews.setTextViewText(com.torlevex.momsdiary.R.id.tv_diff_month_week_day, String.format(Locale.getDefault(), "%d개월, %d주 %d일", diff_month, diff_week, diff_day));


               try {
                  mAppWidgetManager.updateAppWidget(widgetId, remoteViews);
               } catch (Exception e) {
               }
               Log.d(TAG, "update baby name and age information");
               Log.d(TAG, "update()");
            } while (false);
         }
      });
   }

   /**
    * The intent names this runtime class, so each subclass receives its own clicks. All intents
    * share request code 0, but PendingIntents whose intents differ only in action are still
    * distinct, so each action gets its own. Because of FLAG_IMMUTABLE, the broadcast arrives with
    * exactly this action and no added extras.
    */
   protected PendingIntent getPendingSelfIntent(Context context, String action) {
      Intent intent = new Intent(context, getClass());
      intent.setAction(action);
      return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
   }

   /**
    * Expects {"info":{"response":"100","reg_date":...,"succ_count":...}}. Any other response code,
    * a missing field or unparsable JSON leaves that slot as "", never null.
    */
   protected String[] parseDiaryWritingInfo(String json) {
      String[] result = {"", ""};         // 0: 마지막 작성일, 1: 연속 작성일수
      try {
         JSONObject jObject = new JSONObject(json);
         // info parsing
         if (!jObject.isNull("info")) {
            JSONObject infoObject = jObject.getJSONObject("info");

            if (!infoObject.isNull("response")) {
               String response = infoObject.getString("response");

               if (TextUtils.equals(response, "100")) {
                  if (!infoObject.isNull("reg_date")) {
                     result[0] = infoObject.getString("reg_date");
                  }

                  if (!infoObject.isNull("succ_count")) {
                     result[1] = infoObject.getString("succ_count");
                  }
               }
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * Returns, at indices 0 to 3, the title, the comment, the day text cut from the title and the
    * once flag. Unlike parseDiaryWritingInfo, missing slots stay null. It expects
    * {"info":{"response":"100","info":{...}}}. As side effects, it stores the inner url under
    * KEY_PARENTING_INFO_URL and sets mParentingDday.
    */
   protected String[] parseParentingData(String json) {
      String[] result = new String[4];
      try {
         JSONObject jObject = new JSONObject(json);
         // info parsing
         if (!jObject.isNull("info")) {
            JSONObject infoObject = jObject.getJSONObject("info");

            if (!infoObject.isNull("response")) {
               String response = infoObject.getString("response");
               if (TextUtils.equals(response, "100") && !infoObject.isNull("info")) {
                  // parenting parsing
                  JSONObject parentingObject = infoObject.getJSONObject("info");

                  if (!parentingObject.isNull("comment")) {
                     result[1] = parentingObject.getString("comment");    // 한줄 메시지
                     Log.d(TAG, result[1]);
                  }
                  if (!parentingObject.isNull("url")) {
                     String url = parentingObject.getString("url");      // 클릭시 이동할 url
                     lib_sharePreferences.setAppPreferences_str(mContext, KEY_PARENTING_INFO_URL, url);
                  }
                  if (!parentingObject.isNull("once")) {
                     result[3] = parentingObject.getString("once");             // on/off 정보
                  }
                  if (!parentingObject.isNull("title")) {
                     result[0] = parentingObject.getString("title");    // 제목
                     Log.d(TAG, result[0]);
                     try {
                        // Slot 2 takes the text after the first "의 " up to the first "일차". For
                        // "아가의 120일차 정보", start is 2, start + 2 skips those two characters, end is
                        // 7, and the result is "120". If either marker is missing, the day text
                        // becomes "". If "일차" comes before "의 ", substring throws, and the finally
                        // block still copies mParentingDday, which then keeps its earlier value.
                        int start = result[0].indexOf("의 ");
                        int end = result[0].indexOf("일차");
                        if (start < 0 || end < 0) {
                           mParentingDday = "";
                        } else {
                           mParentingDday = result[0].substring(start + 2, end);
                        }
                     } catch (Exception e) {
                        result[2] = "";
                     } finally {
                        result[2] = mParentingDday;
                     }
                  }
               }
            }


         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * getResponseCode already sends the request, so a non-200 reply returns null and the later
    * connect() has no further effect. A decode failure, including running out of memory, also
    * yields null.
    */
   protected Bitmap getImageBitmapFromUrl(URL url) {
      Bitmap bm = null;
      HttpURLConnection conn = null;
      try {
         conn = (HttpURLConnection) url.openConnection();
         if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

         conn.connect();
         InputStream is = conn.getInputStream();

         BufferedInputStream bis = new BufferedInputStream(is);
         try {
            bm = BitmapFactory.decodeStream(bis);
         } catch (OutOfMemoryError e) {
         }
         bis.close();
         is.close();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (conn != null) conn.disconnect();
      }
      return bm;
   }

   // 만 나이 구하기
   protected int getAge(int birthYear, int birthMonth, int birthDate) {
      Calendar sysCal = Calendar.getInstance();
      int age = 0;

      int sysYear = sysCal.get(Calendar.YEAR);
      int sysMonth = sysCal.get(Calendar.MONTH) + 1;
      int sysDay = sysCal.get(Calendar.DAY_OF_MONTH);

      age = sysYear - birthYear;

      // Month and day are packed as month*100 + day, so one comparison tells whether this year's
      // birthday is still ahead. A birthday on month 11 day 3 gives 1103, today on month 4 day 15
      // gives 415, and since 1103 > 415 one year comes off.
      if (birthMonth * 100 + birthDate > sysMonth * 100 + sysDay) {
         age = age - 1;
      }

      return age;
   }

   // 두 시각 사이의 일 수
   protected long daysBetween(long endMillis, long startMillis) {
      double val2 = 0;

      // The gap is rounded up to a multiple of 100000 ms before dividing by one day, and the cast
      // then truncates toward zero. A gap of one day plus 50 s becomes 86,500,000 ms, giving 1. A
      // gap of minus one day and 50 s rounds up to -86,400,000 ms, giving -1.
      val2 = Math.ceil(Double.valueOf(endMillis - startMillis) / (100000.0));
      val2 = (val2 * (100000.0));
      return (long) (val2 / (1000 * 60 * 60 * 24));
   }

   /**
    * Accepts anything Double.parseDouble accepts, including surrounding spaces and "NaN". A null
    * argument throws instead of returning false.
    */
   protected boolean isStringDouble(String s) {
      try {
         Double.parseDouble(s);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   // 디데이 구하기
   protected String getDayCount(int year, int month, int day) {
      Calendar nowCalc = Calendar.getInstance();
      Calendar inputCalc = (Calendar) nowCalc.clone();

      inputCalc.set(year, month - 1, day);
      nowCalc.set(nowCalc.get(Calendar.YEAR),
            nowCalc.get(Calendar.MONTH),
            nowCalc.get(Calendar.DATE));

      // inputCalc and nowCalc share the same instant and time of day, so their difference is a
      // whole number of days.
      long dayCount = daysBetween(inputCalc.getTimeInMillis(), nowCalc.getTimeInMillis());

      // A future date gives its positive day count, so tomorrow is "1". Today gives "-1" and
      // yesterday "-2", because the count for today and past dates is lowered by one. The initial
      // "0" is replaced in every case.
      String dayStr = "0";

      if (dayCount <= 0) {    // 당일 포함 지난 날짜는 하루를 더 셈
         dayCount -= 1;
         dayStr = dayCount + "";
      } else if (dayCount > 0) {
         dayStr = dayCount + "";
      }

      return dayStr;
   }

   /**
    * Returns a square bitmap whose edge is the source's shorter side, holding a circle cut from
    * the top-left of the source. An opaque circle is drawn first; SRC_IN then keeps only the
    * source pixels inside it, so the circle's coverage matters, not its colour. The source is
    * drawn unscaled, so a 200x100 image gives a 100x100 output with radius 50, taken from the left
    * half.
    */
   protected Bitmap getCircularBitmap(Bitmap bitmap) {
      final int color = 0xFF424242;

      Bitmap output;

      if (bitmap.getWidth() > bitmap.getHeight()) {
         output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      } else {
         output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
      }

      Canvas canvas = new Canvas(output);

      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

      float radius = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() / 2 : bitmap.getWidth() / 2;

      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(color);

      // 원 그리기
      canvas.drawCircle(radius, radius, radius, paint);

      // 모드를 설정해 겹치는 부분 그리기
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, rect, rect, paint);

      return output;
   }

   /**
    * The single view set that every step edits and pushes. Changes accumulate across pushes, so a
    * view hidden or filled in by one step stays that way until another step changes it.
    */
   RemoteViews remoteViews;
}
