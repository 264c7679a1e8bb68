/*
 * Opens db_app_market_write_comment.db with one table of type, value and value2 rows keyed by an
 * auto-incrementing id; a version bump drops and recreates it, losing every row.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Helper_App_Market_Write_Comment extends SQLiteOpenHelper{

    private static final int DB_VERSION = 1;
    public static String tableName = "t_app_market_write_comment";       //테이블 명

    public DB_Helper_App_Market_Write_Comment(Context context){
        super(context, "db_app_market_write_comment.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlite){
        sqlite.execSQL(f_get_create_table());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlite, int olderVersion, int newverson){
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE IF EXISTS ").append(tableName).append("");

        sqlite.execSQL(sb.toString());

        // Reusing onCreate gives the rebuilt table the same columns as a fresh install.
        onCreate(sqlite);
    }

    public String f_get_create_table()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("type TEXT, ")
                .append("value TEXT, ")
                .append("value2 TEXT")
                .append(");");

        return sb.toString();
    }
}
