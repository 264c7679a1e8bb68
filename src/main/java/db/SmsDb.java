/*
 * Stores SMS records (number, message text, time) and a list of filter names in a local SQLite
 * database, with an insert and a select-all method per table. The private SQLiteOpenHelper
 * subclass creates both tables on first open, and each public method opens the database through it
 * on demand, so the constructor is the only setup needed.
 */
package db;

import activity.list.MomsSMSData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmsDb {
    public static final String TAG = SmsDb.class.getSimpleName();
    private DatabaseHelper mDBHelper = null;
    private Context mContext = null;

    /**
     * Opens moms_sms.db at version 1 and builds the schema only when the file is first created;
     * later opens reuse the existing tables.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "moms_sms.db";
        private static final int DATABASE_VERSION = 1;

        public static final String TABLE_SMS_TABLE_NAME = "t_sms";
        public static final String TABLE_SMS_FILTER_TABLE_NAME = "t_sms_filter";

        public DatabaseHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Three required text columns; time is stored as whatever text the caller passes, and
            // with no key or unique constraint identical rows can be stored more than once.
            String TABLE_SMS = "create table " + TABLE_SMS_TABLE_NAME + " " + "(" +
                    "`number` TEXT NOT NULL, " +
                    "`context` TEXT NOT NULL, " +
                    "`time` TEXT NOT NULL)";

            db.execSQL(TABLE_SMS);

            // The filter table holds just a required name column, again without uniqueness, so the
            // same name can be added repeatedly.
            String TABLE_SMS_FILTER = "create table " + TABLE_SMS_FILTER_TABLE_NAME + " " + "(" + "`name` TEXT NOT NULL)";
            db.execSQL(TABLE_SMS_FILTER);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }

    public SmsDb(Context context) {
        mContext = context;
        mDBHelper = new DatabaseHelper(context);
    }

    /**
     * Parameters arrive as number, time, context, while the message body goes into the column
     * named context, so callers must pass the body third.
     */
    public void insertSmsData(String number, String time, String context) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("context", context);
        cv.put("time", time);
        db.insert(DatabaseHelper.TABLE_SMS_TABLE_NAME, null, cv);
    }

    public void insertSmsFilter() {

    }

    public void insertSmsFilterData(String name) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        db.insert(DatabaseHelper.TABLE_SMS_FILTER_TABLE_NAME, null, cv);
    }

    /**
     * Returns every stored filter name in the order the unsorted query yields them, or an empty
     * list when the table has no rows.
     */
    public List<String> selectSmsFilterData() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(DatabaseHelper.TABLE_SMS_FILTER_TABLE_NAME, new String[]{"name"}, null, null, null, null, null);

        ArrayList<String> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            Log.d(TAG, "name = " + name);
            result.add(name);
        }
        cursor.close();

        return result;
    }

    /**
     * Builds one MomsSMSData per row, copying the time column into setDate; an empty table gives
     * an empty list.
     */
    public List<MomsSMSData> selectSmsData() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(DatabaseHelper.TABLE_SMS_TABLE_NAME, new String[]{"number", "context", "time"}, null, null, null, null, null);

        ArrayList<MomsSMSData> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
            String context = cursor.getString(cursor.getColumnIndexOrThrow("context"));
            String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            Log.d(TAG, "number = " + number + ", context= " + context + " time= " + time);
            MomsSMSData item = new MomsSMSData();
            item.setNumber(number);
            item.setContext(context);
            item.setDate(time);
            result.add(item);
        }
        cursor.close();

        return result;
    }
}
