/*
 * Reads and writes app settings in one private SharedPreferences file named by SCHEMA.NAME, and
 * collects the key names callers pass in. Every getter and setter opens that same file, so a value
 * written by any setter is visible to the getter of the same type. Setters that call commit write
 * synchronously, and one of them returns whether the write succeeded. The apply variants queue the
 * write and return at once. Reading a key with a getter of another type than it was stored with
 * makes SharedPreferences throw ClassCastException.
 */
package lib.etc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences 등록할때 사용되는 변수들 모아놓고 공유 위한 클래스
 */
public class lib_sharePreferences {

	/**
	 * SharedPreferencess 클리어
	 * @param context
	 */
	public static void clear(Context context) {
		// Removes every key in the file, including the lock and running flags, and commits
		// synchronously. It is not limited to session data the way clearLoginData is.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Blanks session entries by storing empty strings rather than removing keys, so later reads
	 * return "" and not the caller's default. The first four writes commit one at a time. The last
	 * two use apply, so their disk writes can finish after this method returns.
	 */
	public static void clearLoginData(Context context) {
		setAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
		setAppPreferences_str(context, lib_sharePreferences.KEY_DIARYMATE_TOMORROW_INFO, "");
		setAppPreferences_str(context, lib_sharePreferences.KEY_DIARYMATE_TODAY_INFO, "");
		setAppPreferences_str(context, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
		// A literal key with no constant in this class; any reader must spell it identically.
		setAppPreferences_str_apply(context, "key_parenting_info_url", "");
		setAppPreferences_str_apply(context, lib_sharePreferences.KEY_DATE_OF_LAST_DIARY, "");
	}


	/**
     * 해당하는 키값의 String값을 SharedPreferences에서 가져오는 메소드
     * @param context
     * @param key
     * @param defValue
     * @return
     */
	public static String getAppPreferences_str(Context context, String key, String defValue) {
		// defValue is returned only when the key is absent. A stored "", as written by
		// clearLoginData, comes back as "".
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}


	/**
     * 해당하는 키값의 int값을 SharedPreferences에서 가져오는 메소드
     * @param context
     * @param key
     * @param defValue
     * @return
     */
	public static int getAppPreferences_int(Context context, String key, int defValue) {
		// For example, an absent key with defValue 0 returns 0, while a key stored as a String
		// throws ClassCastException here.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}

	/**
     * 해당하는 키값의 long값을 SharedPreferences에서 가져오는 메소드
     * @param context
     * @param key
     * @param defValue
     * @return
     */
	public static long getAppPreferences_long(Context context, String key, long defValue) {
		// Only values stored through putLong read back here; an int stored under the same key
		// throws ClassCastException.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return pref.getLong(key, defValue);
	}

	/**
     * 해당하는 값의 String을 SharedPreferences에 등록
     * @param activity
     * @param key
     */
	public static void setAppPreferences_str(Activity activity, String key, String value) {
		// Java picks this overload over the Context one whenever the argument's static type is
		// Activity, so those calls drop commit's result.
		SharedPreferences pref = activity.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();

	}
	/**
     * 해당하는 값의 String을 SharedPreferences에 등록
     * @param context
     * @param key
     * @return
     */
	public static boolean setAppPreferences_str(Context context, String key, String value) {
		// Returns commit's result: true once the value is written to disk, false if the write
		// failed.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		return edit.commit();
	}

	/**
	 * Same stored value as the commit setter, but apply makes it visible to getters at once and
	 * writes to disk in the background with no result.
	 */
	public static void setAppPreferences_str_apply(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.apply();
	}

	/**
	 * The value's static type picks among the String, int and boolean apply overloads. For
	 * example, apply(ctx, k, 5) stores an int and apply(ctx, k, "5") stores a String, and each
	 * must be read back with its own getter.
	 */
	public static void apply(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.apply();
	}

	/**
     * 해당하는 값의 int을 SharedPreferences에 등록
     * @param activity
     * @param key
     * @param defValue
     */
	public static void setAppPreferences_int(Activity activity, String key, int defValue) {

		// Despite its name, defValue is the value stored here, not a fallback.
		SharedPreferences pref = activity.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, defValue);
		edit.commit();

	}

	/**
     * 해당하는 값의 int을 SharedPreferences에 등록
     * @param context
     * @param key
     * @param defValue
     */
	public static void setAppPreferences_int(Context context, String key, int defValue) {

		// Context counterpart of the int setter above; it commits synchronously and discards the
		// result.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, defValue);
		edit.commit();

	}

	/**
	 * Asynchronous int write; it stores the same value as setAppPreferences_int_apply.
	 */
	public static void apply(Context context, String key, int defValue) {

		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, defValue);
		edit.apply();

	}

	/**
	 * This overload is the only boolean writer in the class; its values are read back with get.
	 */
	public static void apply(Context context, String key, boolean defValue) {

		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, defValue);
		edit.apply();

	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public static boolean get(Context context, String key, boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}


	/**
	 * Queues the int write with apply, like apply(Context, String, int).
	 */
	public static void setAppPreferences_int_apply(Context context, String key, int defValue) {

		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, defValue);
		edit.apply();

	}


	/**
     * 해당하는 값의 long을 SharedPreferences에 등록
     * @param activity
     * @param key
     * @param defValue
     */
	public static void setAppPreferences_long(Activity activity, String key, long defValue) {
		// Synchronous long write; read it back with getAppPreferences_long.
		SharedPreferences pref = activity.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key, defValue);
		edit.commit();
	}

	/**
     * 해당하는 값의 long을 SharedPreferences에 등록
     * @param context
     * @param key
     * @param defValue
     */
	public static void setAppPreferences_long(Context context, String key, long defValue) {
		// Context counterpart of the long setter above, with the same commit behaviour.
		SharedPreferences pref = context.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key, defValue);
		edit.commit();
	}

	/**
     * SharedPreferences 이름과 값이 정의된 클래스
     *
     */
	public static final class SCHEMA {
		/**
		 * Every method opens the file with this name. Changing it points all reads at a new, empty
		 * file, so existing settings would come back as defaults.
		 */
		public static final String NAME = "name";

		public final static class VALUE {
			/**
			 * Flag keys such as KEY_APP_RUNNING and KEY_APP_LOCK store these strings, not
			 * booleans, so they are read with getAppPreferences_str and compared to Y or N.
			 */
			public static final String Y = "Y";
			public static final String N = "N";
		}
	}
	/**
	 * Unlike the final keys, this is a mutable static: whatever string it holds at call time is
	 * the key used.
	 */
	public static String KEY_APP_LOCK = "KEY_APP_LOCK";

	public static String KEY_APP_RUNNING = "KEY_APP_RUNNING";
    /**
     * Stores Y under KEY_APP_RUNNING through the Activity overload, so it commits synchronously.
     */
    public static void f_init_start(Activity aty) {
		setAppPreferences_str(aty, lib_sharePreferences.KEY_APP_RUNNING, lib_sharePreferences.SCHEMA.VALUE.Y);
    }

    /**
     * Stores N under KEY_APP_LOCK with a synchronous commit.
     */
    public static void f_init_refresh(Activity aty) {
		setAppPreferences_str(aty, lib_sharePreferences.KEY_APP_LOCK, lib_sharePreferences.SCHEMA.VALUE.N);
    }

    public static String KEY_PUSH_YN = "KEY_PUSH_YN";
	public static String KEY_AUTO_LOGIN = "KEY_AUTO_LOGIN";
	public static String KEY_APP_VERSION = "KEY_APP_VERSION";

	/**
	 * The stored data lives under each constant's string, not under its name, and several strings
	 * are lower case. Renaming a constant keeps saved data, but changing its string leaves earlier
	 * values under the old key.
	 */
	public static String KEY_APP_SUYOU_STATE = "KEY_APP_SUYOU_STATE";
	/**
	 * Methods here do not fix value types for these keys; each must be read with the getter that
	 * matches the type its callers store.
	 */
	public static String KEY_SUYOU_BREAST_FEEDING_START_TIME = "key_suyou_breast_feeding_start_time";
	public static final String KEY_SUYOU_MANAGER_BREAST_VALUE = "key_suyou_manager_breast_value";
	public static final String KEY_SUYOU_MANAGER_BOTTLE_VALUE = "key_suyou_manager_bottle_value";
	public static String KEY_SUYOU_SLEEP_TIME = "KEY_SUYOU_SLEEP_TIME";
	public static String KEY_SUYOU_TIMER_TIME = "KEY_SUYOU_TIMER_TIME";
	public static String KEY_SUYOU_TIMER_START_TIME = "KEY_SUYOU_TIMER_START_TIME";

	public static String KEY_HELP_SUYOU = "KEY_HELP_SUYOU";
	public static String KEY_HELP_JAJANGA = "KEY_HELP_JAJANGA";
	public static String KEY_HELP_HEALING = "KEY_HELP_HEALING";
	public static String KEY_HELP_HITE_NOISE = "KEY_HELP_HITE_NOISE";
	public static String KEY_DECIBEL_WHITTE_NOISE = "KEY_DECIBEL_WHITTE_NOISE";
	public static String KEY_APP_VERSIONCODE = "KEY_APP_VERSIONCODE";

	/**
	 * Of these three, only KEY_DATE_OF_LAST_DIARY is blanked by clearLoginData.
	 */
	public static final String KEY_CONTI_DAY_OF_LAST_DIARY = "key_conti_day_of_last_diary";
	public static final String KEY_DATE_OF_LAST_DIARY = "key_date_of_last_diary";
	public static final String KEY_REG_DAY_OF_LAST_DIARY = "key_reg_day_of_last_diary";
	/**
	 * clearLoginData blanks KEY_NOTI_BABY_DATA but not the setup-time key. The setup-time key's
	 * string ends in "first_time", not in its constant's name.
	 */
	public static String KEY_NOTI_BABY_DATA = "key_noti_baby_data";
	public static String KEY_NOTI_BABY_DATA_SETUP_TIME = "key_noti_baby_data_first_time";
	/**
	 * These two notification keys are not touched by clearLoginData, unlike the DIARYMATE INFO
	 * keys below.
	 */
	public static String KEY_NOTI_TODAY_DIARYMATE_DATA = "key_noti_today_diarymate_data";
	public static String KEY_NOTI_TOMORROW_DIARYMATE_DATA = "key_noti_tomorrow_diarymate_data";
	public static final String KEY_APP_SETUP_NOTIFICATION_CHECK = "key_app_setup_notification_check";
	/**
	 * Both are set to "" by clearLoginData.
	 */
	public static final String KEY_DIARYMATE_TODAY_INFO = "key_diarymate_today_info";
	public static final String KEY_DIARYMATE_TOMORROW_INFO = "key_diarymate_tomorrow_info";
	public static final String KEY_DATE_OF_LAST_INVOKE_APP = "key_date_of_last_invoke_app";
	public static final String KEY_DATE_OF_LAST_LOGIN = "key_date_of_last_login";
	public static final String KEY_PARENTING_APP_DATA = "key_parenting_app_data";
	/**
	 * No method in this class reads or writes the widget keys, so their stored types are decided
	 * by callers.
	 */
	public static String KEY_APPWIDGET_INSTALL_WHITE = "key_appwidget_install_white";
	public static String KEY_APPWIDGET_INSTALL_BLACK = "key_appwidget_install_black";
	public static String KEY_APPWIDGET_UPDATE_ABOUT_ALARM_WHITE = "key_appwidget_update_about_alarm_white";
	public static String KEY_APPWIDGET_UPDATE_ABOUT_ALARM_BLACK = "key_appwidget_update_about_alarm_black";
	public static String KEY_APPWIDGET_UPDATE_FROM_AF = "key_appwidget_update_from_af";
	public static String KEY_APPWIDGET_LASTEST_BABY_INFO = "key_appwidget_lastest_baby_info";
	public static String KEY_APPWIDGET_PREVIOUSE_BABY_INFO = "key_appwidget_previouse_baby_info";
	public static String KEY_APPWIDGET_PARENTING_INFO_SAVE = "key_appwidget_parenting_info_save";
	public static String KEY_APPWIDGET_BABY_GROWUP_INFO = "key_appwidget_baby_growup_info";
	public static String KEY_APPWIDGET_MANUAL_UPDATE = "key_appwidget_manual_update";



	/**
	 * These image keys are mutable statics like the widget keys above, and this class has no typed
	 * accessor for them.
	 */
	public static String KEY_APPWIDGET_PROFILE_IMAGE_CHANGED = "key_appwidget_profile_image_changed";
	public static String KEY_APPWIDGET_PROFILE_IMAGE_PATH = "key_appwidget_profile_image_path";

	/**
	 * This time and ID pair is stored independently of the clear methods, except the full clear.
	 */
	public static String KEY_EXPIRE_DIALOG_TIME = "KEY_EXPIRE_DIALOG_TIME";
	public static String KEY_EXPIRE_DIALOG_ID = "KEY_EXPIRE_DIALOG_ID";

	// elretia push args
	public static final String KEY_ELRETIA_PUSH_CLICKED = "key_elretia_push_clicked";
	/**
	 * Stored through the same shared file, so clear removes these keys along with everything else.
	 */
	public static final String KEY_ELRETIA_PUSH_URL = "key_elretia_push_url";
	public static final String KEY_BABY_BIRTH = "key_baby_birth";
	public static final String KEY_SHOW_EXACT_ALARM_ALERT = "key_show_exact_alarm_alert";



}
