/*
 * Opens db_app_write_comment.db with one table of type and value pairs keyed by an
 * auto-incrementing id; onUpgrade drops and rebuilds it, so a version bump clears it.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Helper_App_Write_Comment extends SQLiteOpenHelper{

    private static final int DB_VERSION = 1;
    public static String tableName = "t_app_write_comment";       //테이블 명

    public DB_Helper_App_Write_Comment(Context context){
        super(context, "db_app_write_comment.db", null, DB_VERSION);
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

        // Recreating through onCreate keeps the upgraded schema identical to a new install.
        onCreate(sqlite);
    }

    public String f_get_create_table()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("type TEXT, ")
                .append("value TEXT")
                .append(");");


        return sb.toString();
    }
}
