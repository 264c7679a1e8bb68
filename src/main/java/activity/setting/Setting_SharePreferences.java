/*
 * Typed getters and setters over one private SharedPreferences file named "settingfile", each
 * pairing a key constant with its own default. Values are stored as strings, except get_Long and
 * put_Long, which take any key. The seven day flags are kept as one space-joined string and
 * converted with yoil_make_ArrayToString and yoil_make_StringToArray. Callers reach it through the
 * lazily created shared instance, which caches nothing: every call opens the file from the context
 * it is given.
 */
package activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting_SharePreferences {

	private static Setting_SharePreferences instance = null;
	
	public static final String FILENAME = "settingfile";
	public static final String SETTING_GETPOPUP_WHENUSEPHONE = "setting_getpopup_whenusephone";
	public static final String SETTING_PUSH_MARKETING_AGREEMENT = "setting_push_marketing_agreement";
	public static final String SETTING_VIBRATION = "setting_vibration";
	public static final String SETTING_SOUND = "setting_sound";
	public static final String SETTING_SLEEPMODE = "setting_sleepmode";
	public static final String SETTING_STARTTIME_HOUR = "setting_starttime_hour";
	public static final String SETTING_STARTTIME_MIN = "setting_starttime_min";
	public static final String SETTING_ENDTIME_HOUR = "setting_endtime_hour";
	public static final String SETTING_ENDTIME_MIN = "setting_endtime_min";
	public static final String SETTING_YOILCHEK = "setting_yoilchek";
	public static final String CPI_CHECKTIME = "cpi_checktime";
	
	public static final String YOIL_SPLIT = " ";
	/**
	 * Day flags used when no day string has been stored yet, all set to "1".
	 */
	public static final String[] DEFAULTVALUE = {"1","1","1","1","1","1","1"};
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static Setting_SharePreferences getInstance() {
		if(instance == null)
			instance = new Setting_SharePreferences();
		
		return instance;
	}
	
	public String get_SETTING_GETPOPUP_WHENUSEPHONE(Context context) {
		// Defaults are "1" here and for vibration, sound and sleep mode, and "0" for the marketing
		// agreement.
		return get_str(context, SETTING_GETPOPUP_WHENUSEPHONE, "1");
	}
	
	public void put_SETTING_GETPOPUP_WHENUSEPHONE(Context context, String str) {
		put_str(context, SETTING_GETPOPUP_WHENUSEPHONE, str);
	}
	
	public String get_SETTING_PUSH_MARKETING_AGREEMENT(Context context) {
		return get_str(context, SETTING_PUSH_MARKETING_AGREEMENT, "0");
	}
	
	public void put_SETTING_PUSH_MARKETING_AGREEMENT(Context context, String str) {
		put_str(context, SETTING_PUSH_MARKETING_AGREEMENT, str);
	}
	
	public String get_SETTING_VIBRATION(Context context) {
		return get_str(context, SETTING_VIBRATION, "1");
	}
	
	public void put_SETTING_VIBRATION(Context context, String str) {
		put_str(context, SETTING_VIBRATION, str);
	}
	
	public String get_SETTING_SOUND(Context context) {
		return get_str(context, SETTING_SOUND, "1");
	}
	
	public void put_SETTING_SOUND(Context context, String str) {
		put_str(context, SETTING_SOUND, str);
	}
	
	public String get_SETTING_SLEEPMODE(Context context) {
		return get_str(context, SETTING_SLEEPMODE, "1");
	}
	
	public void put_SETTING_SLEEPMODE(Context context, String str) {
		put_str(context, SETTING_SLEEPMODE, str);
	}
	
	public String get_SETTING_STARTTIME_HOUR(Context context) {
		// The start time defaults to "22" and "0" and the end time to "8" and "0"; the pickers
		// parse these with Integer.valueOf, so only numeric strings should be stored.
		return get_str(context, SETTING_STARTTIME_HOUR, "22");
	}
	
	public void put_SETTING_STARTTIME_HOUR(Context context, String str) {
		put_str(context, SETTING_STARTTIME_HOUR, str);
	}
	
	public String get_SETTING_STARTTIME_MIN(Context context) {
		return get_str(context, SETTING_STARTTIME_MIN, "0");
	}
	
	public void put_SETTING_STARTTIME_MIN(Context context, String str) {
		put_str(context, SETTING_STARTTIME_MIN, str);
	}
	
	public String get_SETTING_ENDTIME_HOUR(Context context) {
		return get_str(context, SETTING_ENDTIME_HOUR, "8");
	}
	
	public void put_SETTING_ENDTIME_HOUR(Context context, String str) {
		put_str(context, SETTING_ENDTIME_HOUR, str);
	}
	
	public String get_SETTING_ENDTIME_MIN(Context context) {
		return get_str(context, SETTING_ENDTIME_MIN, "0");
	}
	
	public void put_SETTING_ENDTIME_MIN(Context context, String str) {
		put_str(context, SETTING_ENDTIME_MIN, str);
	}
	
	/**
	 * Puts YOIL_SPLIT between items and none after the last, so {"1","0","1"} gives "1 0 1"; an
	 * empty array gives "".
	 */
	public String yoil_make_ArrayToString(String[] values) {
		String str = "";
		
		for(int i = 0; i < values.length; i++) {
			if(i == values.length -1) {
				str += values[i];
			}else {
				str += values[i] + YOIL_SPLIT;
			}
		}
		
		return str;
	}
	
	public String[] yoil_make_StringToArray(String values) {
		// split takes a regular expression; one space turns "1 0 1" back into three items, but
		// trailing empty items are dropped, so "1 0 " gives only two, and "" gives one empty item.
		return values.split(YOIL_SPLIT);
	}
	
	
	public String get_SETTING_YOILCHEK(Context context) {
		// The default is rebuilt from DEFAULTVALUE on each call and equals "1 1 1 1 1 1 1".
		return get_str(context, SETTING_YOILCHEK, yoil_make_ArrayToString(DEFAULTVALUE));
	}
	
	public void put_SETTING_YOILCHEK(Context context, String str) {
		put_str(context, SETTING_YOILCHEK, str);
	}
	
	private String get_str(Context context, String key, String defValues) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValues);
	}
	
	private void put_str(Context context, String key, String str) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, str);
		// commit() writes to storage synchronously before returning, so a read right after this
		// call sees the new value.
		editor.commit();
	}
	
	/**
	 * Long values share the same file; the Long arguments are unboxed, so a null default or value
	 * throws NullPointerException.
	 */
	public Long get_Long(Context context, String key, Long value) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		return pref.getLong(key, value);
	}
	
	public void put_Long(Context context, String key, Long value) {
		SharedPreferences pref = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
