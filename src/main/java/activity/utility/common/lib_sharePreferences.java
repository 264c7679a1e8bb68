/*
 * Reads and writes string, int and long values in one private SharedPreferences file named by
 * SCHEMA.NAME, and holds the key names and Y/N values callers store there. Every setter opens the
 * file, writes one key and commits before returning, so a later getter on the same key sees the
 * new value. Activity and Context overloads behave the same; an Activity argument simply selects
 * the Activity version.
 */
package activity.utility.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class lib_sharePreferences {
	
	
	/** NAME 값 가져오기*/
	public static String getAppPreferences_str(Context ctx , String KEY , String val){
		// getSharedPreferences returns the same cached instance for a given name within a process,
		// so reopening it on each call is cheap.
		SharedPreferences spf= ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		// val is returned when KEY is absent; a value stored under KEY with another type makes the
		// typed getter throw ClassCastException.
		return spf.getString(KEY, val);
	}
	
	/** NAME 값 가져오기*/
	public static int getAppPreferences_int(Context ctx , String KEY , int val){
		SharedPreferences spf= ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return spf.getInt(KEY, val);
	}
	
	/** NAME 값 가져오기*/
	public static long getAppPreferences_long(Context ctx , String KEY , long val){
		SharedPreferences spf= ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		return spf.getLong(KEY, val);
	}
	
	
	/** NAME 값 입력 */
	public  static void setAppPreferences_str(final Activity ctx ,String KEY, String NAME) {
		SharedPreferences spf;
		SharedPreferences.Editor edit;
		spf=ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		edit = spf.edit();
		edit.putString(KEY, NAME);
		// commit writes to disk on the calling thread before returning, unlike apply.
		edit.commit();
	 }
	
	public  static void setAppPreferences_str(final Context ctx ,String KEY, String NAME) {
		SharedPreferences spf;
		SharedPreferences.Editor edit;
		spf=ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		edit = spf.edit();
		edit.putString(KEY, NAME);
		edit.commit();
	 }
	/** NAME 값 입력 */
	public  static void setAppPreferences_int(final Activity ctx ,String KEY, int NAME) {
		SharedPreferences spf;
		SharedPreferences.Editor edit;
		spf=ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		edit = spf.edit();
		edit.putInt(KEY, NAME);
		edit.commit();
	 }
	
	public  static void setAppPreferences_int(final Context ctx ,String KEY, int NAME) {
		SharedPreferences spf;
		SharedPreferences.Editor edit;
		spf=ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		edit = spf.edit();
		edit.putInt(KEY, NAME);
		edit.commit();
	 }
	/** NAME 값 입력 */
	public  static void setAppPreferences_long(final Activity ctx ,String KEY, long NAME) {
		SharedPreferences spf;
		SharedPreferences.Editor edit;
		spf=ctx.getSharedPreferences(SCHEMA.NAME, Context.MODE_PRIVATE);
		edit = spf.edit();
		edit.putLong(KEY, NAME);
		edit.commit();
	 }
	
	
	
	/** KEY_APP_RUNNING 값을 Y로 설정 */
	public static void f_init_start(final Activity ctx){
		setAppPreferences_str(ctx, KEY_APP_RUNNING, SCHEMA.VALUE.Y);
	}
	
	
	
	/** KEY_APP_LOCK 값을 N으로 설정 */
	public static void f_init_refresh(final Activity ctx){
		setAppPreferences_str(ctx, KEY_APP_LOCK, SCHEMA.VALUE.N);
	}
	/** KEY 값 */
 	public static String KEY_APP_VERSION = "KEY_APP_VERSION";
	/**
	 * These strings are the stored key names; changing one leaves values saved under the old name
	 * unreachable.
	 */
	public static String KEY_APP_VERSIONCODE = "KEY_APP_VERSIONCODE";
	public static String KEY_APP_LOCK = "KEY_APP_LOCK";
	public static String KEY_APP_RUNNING = "KEY_APP_RUNNING";

	public static String KEY_AUTO_LOGIN = "KEY_AUTO_LOGIN";
	
	public static String KEY_APP_SUYOU_STATE = "KEY_APP_SUYOU_STATE";
	
	public static String KEY_PUSH_YN = "KEY_PUSH_YN";
	
	public static String KEY_EXPIRE_DIALOG_TIME = "KEY_EXPIRE_DIALOG_TIME";
	public static String KEY_EXPIRE_DIALOG_ID = "KEY_EXPIRE_DIALOG_ID";
	
	public static String KEY_SUYOU_TIMER_TIME = "KEY_SUYOU_TIMER_TIME";
	public static String KEY_SUYOU_SLEEP_TIME= "KEY_SUYOU_SLEEP_TIME";
	public static String KEY_SUYOU_TIMER_START_TIME = "KEY_SUYOU_TIMER_START_TIME";
	
	public static String KEY_HELP_SUYOU = "KEY_HELP_SUYOU";
	public static String KEY_HELP_HEALING = "KEY_HELP_HEALING";
	public static String KEY_HELP_JAJANGA = "KEY_HELP_JAJANGA";
	public static String KEY_HELP_HITE_NOISE = "KEY_HELP_HITE_NOISE";

	public static String KEY_DECIBEL_WHITTE_NOISE = "KEY_DECIBEL_WHITTE_NOISE";
	
	
	/** SharedPreferences 파일 이름 */
    public static final class SCHEMA {
        /**
         * Changing this file name would start from an empty store, since every getter and setter
         * here opens the file by it.
         */
        public static final String NAME ="name";

        public static final class VALUE {
        	/**
        	 * Y and N are the flag values written by f_init_start and f_init_refresh.
        	 */
        	public static final String Y = "Y";
        	public static final String N = "N";
        }
    }
}
