/*
 * Provides static access to two SharedPreferences files. The "name" file holds values written and
 * read through set and the typed get methods, keyed by the constants. The "settingfile" file is
 * only read here, through get_str, for the push-receiving settings: weekday flags, quiet-time
 * start and end, popup, vibration, sound and sleep mode. Each setting is a string with a built-in
 * default. The weekday flags are kept as one space-separated string, built and split by the two
 * helpers.
 */
package lib.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharedPref {
    /**
     * Used only by set and the typed get methods; the setting getters read "settingfile", so
     * values written through set are never visible to them.
     */
    private static final String PREF_NAME = "name";


    public static final String PREF_KEY_MOMS_UNIQUE_KEY = "_DEVICE_UNIQUE_ID_";


    public static final String PREF_KEY_SETTING_PUSH_STATUS = "_SETTING_PUSH_";

    public static final String PREF_KEY_IS_PUSH = "KEY_PUSH_YN";

    public static final String PREF_KEY_APP_RUNNING = "KEY_APP_RUNNING";


    public static void set(Context context, final String KEY, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY, value);
        // commit writes to storage before returning, so the caller's thread waits for the write.
        edit.commit();
    }

    public static String get(Context context, final String KEY, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY, defaultValue);
    }


    public static int get(Context context, final String KEY, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a different type, and set
        // stores only strings, so keys written through set must be read with the String overload.
        return pref.getInt(KEY, defaultValue);
    }

    public static boolean get(Context context, final String KEY, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY, defaultValue);
    }

    //0 or 1
    private static String yoil_make_ArrayToString(String[] strArray) {
        String value = "";
        // Puts a single space between entries and none at the end: {"1","0","1"} gives "1 0 1",
        // and an empty array gives "".
        for (int a = 0; a < strArray.length; a++) {
            if (a == (strArray.length - 1)) {
                value += strArray[a];
            } else {
                value += strArray[a] + " ";
            }
        }
        return value;
    }

    public static String get_SETTING_YOILCHEK(Context context) {
        String[] yoil_default = { //월화수목금토일
                "1",
                "1",
                "1",
                "1",
                "1",
                "1",
                "1",
        };
        // The default is "1 1 1 1 1 1 1", with Monday first; this matches PushUtil.getDayOfWeek,
        // where Monday is 0 and Sunday is 6.
        return get_str(context, "setting_yoilchek", yoil_make_ArrayToString(yoil_default));
    }

    public static String get_SETTING_STARTTIME_HOUR(Context context) {
        // The defaults, 22:00 to 8:00, form a window that crosses midnight.
        return get_str(context, "setting_starttime_hour", "22");
    }

    public static String get_SETTING_STARTTIME_MIN(Context context) {
        return get_str(context, "setting_starttime_min", "0");
    }

    public static String get_SETTING_ENDTIME_HOUR(Context context) {
        return get_str(context, "setting_endtime_hour", "8");
    }

    public static String get_SETTING_ENDTIME_MIN(Context context) {
        return get_str(context, "setting_endtime_min", "0");
    }

    //푸시 받기설정
    private static String get_str(Context context, String key, String default_str) {
        SharedPreferences pref = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        return pref.getString(key, default_str);
    }

    //문자열-> 문자열 배열 치환
    public static String[] yoil_make_StringToArray(String str) {
        // Reverses yoil_make_ArrayToString: "1 0 1" gives three entries, while "" gives a
        // one-element array holding "".
        return str.split(" ");
    }

    //사용자 팝업설정 - 사용,미사용
    //0 or 1
    public static String get_SETTING_GETPOPUP_WHENUSEPHONE(Context context) {
        return get_str(context, "setting_getpopup_whenusephone", "1");//일단 default = 1
    }

    public static String get_SETTING_VIBRATION(Context context) {
        return get_str(context, "setting_vibration", "1");
    }

    public static String get_SETTING_SOUND(Context context) {
        return get_str(context, "setting_sound", "1");
    }

    public static String get_SETTING_SLEEPMODE(Context context) {
        return get_str(context, "setting_sleepmode", "1");
    }
}
