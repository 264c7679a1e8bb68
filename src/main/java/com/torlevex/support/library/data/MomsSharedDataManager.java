package com.torlevex.support.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Reads the diary app's user data into a MomsSharedData.
 * <ul>
 * <li>level: column "level" of table t_user in db_user.db (last row, as db_user reads it);</li>
 * <li>dates and baby birth: the "name" preferences, keys key_date_of_last_login,
 * key_date_of_last_invoke_app, key_date_of_last_diary and key_baby_birth;</li>
 * <li>install date: firstInstallTime of com.torlevex.momsdiary.</li>
 * </ul>
 * Anything that cannot be read stays unset and reads as "NA".
 */
public class MomsSharedDataManager {

    private static final String TAG = "MomsSharedDataManager";

    private static final String DIARY_PACKAGE_NAME = "com.torlevex.momsdiary";
    private static final String PREF_NAME = "name";
    private static final String KEY_DATE_OF_LAST_LOGIN = "key_date_of_last_login";
    private static final String KEY_DATE_OF_LAST_INVOKE_APP = "key_date_of_last_invoke_app";
    private static final String KEY_DATE_OF_LAST_DIARY = "key_date_of_last_diary";
    private static final String KEY_BABY_BIRTH = "key_baby_birth";

    private static final String USER_DB_NAME = "db_user.db";
    private static final String USER_TABLE_NAME = "t_user";

    private final Context mContext;

    public MomsSharedDataManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Builds a new snapshot on each call. It touches the database file, so avoid calling it in a
     * tight loop on the UI thread.
     */
    public MomsSharedData getMomsSharedData() {
        MomsSharedData data = new MomsSharedData();

        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        data.setLastDiaryAppLoginDate(settings.getString(KEY_DATE_OF_LAST_LOGIN, ""));
        data.setLastInvokedDiaryAppDate(settings.getString(KEY_DATE_OF_LAST_INVOKE_APP, ""));
        data.setLastWrittenDiaryDate(settings.getString(KEY_DATE_OF_LAST_DIARY, ""));
        data.setBabyBirth(settings.getString(KEY_BABY_BIRTH, ""));

        data.setDiaryInstalledDate(readDiaryInstalledDate());
        data.setLevel(readUserLevel());

        return data;
    }

    private String readDiaryInstalledDate() {
        try {
            long installTime = mContext.getPackageManager().getPackageInfo(DIARY_PACKAGE_NAME, 0).firstInstallTime;
            return installTime > 0 ? String.valueOf(installTime) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String readUserLevel() {
        // The file is opened read-only and only if it already exists, so no empty database is
        // created before the app's own helper makes it.
        File dbFile = mContext.getDatabasePath(USER_DB_NAME);
        if (dbFile == null || !dbFile.isFile()) {
            return "";
        }

        String level = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT level FROM " + USER_TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                level = value == null ? "" : value;
            }
        } catch (Exception e) {
            // No table or no level column yet.
            e.printStackTrace();
            level = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return level;
    }
}
