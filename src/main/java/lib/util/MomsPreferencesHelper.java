/*
 * Thin wrapper over the private SharedPreferences file moms_pref. Writes go through a fresh editor
 * and commit synchronously, logging only when the commit succeeds; reads return the stored value
 * or the supplied default. Every method opens the file through one private helper, so all keys
 * share that file.
 */
package lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MomsPreferencesHelper {

    public static final String TAG = MomsPreferencesHelper.class.getSimpleName();
    public static final String KEY_DIARY_WRITER_FIRST       = "key_diary_writer_first";

    private static final String MOMS_PREF_NAME = "moms_pref";

    private static SharedPreferences getPreferencesForActivity(Context context) {
        return context.getSharedPreferences(MOMS_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putString(key, value);
        // commit() writes to disk on the calling thread and returns false on failure. A failed
        // write shows up only as the missing log line.
        if (editor.commit()) {
            Log.d(TAG, "put string into moms preference: " + key + "::" + value);
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferencesForActivity(context).edit();
        editor.putBoolean(key, value);
        if (editor.commit()) {
            Log.d(TAG, "put boolean into moms preference: " + key + "::" + value);
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getPreferencesForActivity(context);

        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferencesForActivity(context);

        return preferences.getBoolean(key, defaultValue);
    }
}
