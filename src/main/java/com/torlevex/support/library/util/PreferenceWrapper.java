/*
 * Typed get and put helpers over the private "moms_pref" SharedPreferences file, plus two readers
 * for the separate "name" file. Each put opens an editor, writes one key and commits
 * synchronously, so the value is on disk when the call returns. The boolean from commit is
 * discarded, so a failed write is not reported. Each get returns the stored value, or the given
 * default when the key is absent.
 */
package com.torlevex.support.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWrapper {

    private static final String MOMS_PREF_NAME = "moms_pref";

    //자동재생 설정 정보 키
    //자동재생 설정에서 토클 on/off 값을 가지고 있는 키
    public static final String PREF_KEY_AUTOPLAY_ON_OFF_ = "autoplay_on_off";

    /**
     * 전체 설정을 저장하는  SharedPreferences
     * @param context
     * @return
     */
    private static SharedPreferences getPreferencesForActivity(Context context){
        return context.getSharedPreferences(MOMS_PREF_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * Values written here live only in "moms_pref"; storing a key as one type and reading it with
     * another typed getter throws ClassCastException.
     */
    public static void putString(Context context, String key, String value) {
        final SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        final SharedPreferences settings = getPreferencesForActivity(context);
        return settings.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        final SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        final SharedPreferences settings = getPreferencesForActivity(context);
        return settings.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        final SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        final SharedPreferences settings = getPreferencesForActivity(context);
        return settings.getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        final SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * defaultValue is unboxed for SharedPreferences.getLong, so it must not be null; the result is
     * boxed again as a Long.
     */
    public static Long getLong(Context context, String key, Long defaultValue) {
        final SharedPreferences settings = getPreferencesForActivity(context);
        return settings.getLong(key, defaultValue);
    }

    /**
     * Reads the same "name" file and key as MomsID.getMomsIDFromLocal, returning an empty string
     * when unset.
     */
    public static String getMomsUniqueId(Context context){
        return context.getSharedPreferences("name", Context.MODE_PRIVATE).getString("_DEVICE_UNIQUE_ID_", "");
    }

    /**
     * Reads the same "name" file under a separate key; returns an empty string when no ad ID is
     * stored.
     */
    public static String getGoogleAdid(Context context){
        return context.getSharedPreferences("name", Context.MODE_PRIVATE).getString("_GOOGLE_ADID_", "");
    }
}
