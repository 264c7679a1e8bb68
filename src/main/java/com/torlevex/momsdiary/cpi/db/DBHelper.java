package com.torlevex.momsdiary.cpi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Own database file for the CPI (install reward) list. One row per advertised app: its package,
 * the reward window in milliseconds and the report state (0 seen, 1 installed in the window,
 * 2 reported without member, 3 reported with member).
 */
class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which discards all saved rows.
     */
    private static final int DB_VERSION = 1;
    public static final String tableName = "cpi_table";

    public DBHelper(Context context) {
        super(context, "db_cpi.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlite) {
        sqlite.execSQL(f_get_create_table());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlite, int olderVersion, int newverson) {
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE IF EXISTS ").append(tableName).append("");

        sqlite.execSQL(sb.toString());

        onCreate(sqlite);
    }

    public String f_get_create_table() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("package_id TEXT, ")
                .append("start_date INTEGER, ")
                .append("end_date INTEGER, ")
                .append("state INTEGER")
                .append(");");

        return sb.toString();
    }
}
