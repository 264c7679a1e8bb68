/*
 * Opens db_app_write.db with a single thirteen-column TEXT table and no key. Because onUpgrade
 * only drops and recreates, moving DB_VERSION past 5 deletes every saved row rather than migrating
 * it.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Helper_App_Write extends SQLiteOpenHelper{

    private static final int DB_VERSION = 5;
    public static String tableName = "t_app_write";       //테이블 명

    public DB_Helper_App_Write(Context context){
        super(context, "db_app_write.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlite){
        sqlite.execSQL(f_get_create_table());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlite, int olderVersion, int newverson){
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE IF EXISTS ").append(tableName).append("");

        // Dropping first is required: the CREATE TABLE from onCreate has no IF NOT EXISTS and
        // would fail on an existing table.
        sqlite.execSQL(sb.toString());

        onCreate(sqlite);
    }

    public String f_get_create_table()
    {
        StringBuffer sb = new StringBuffer();

        // This column order is the order a positional INSERT without a column list would have to
        // follow.
        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("action TEXT, ")
                .append("token TEXT, ")
                .append("return_type TEXT, ")
                .append("return_url TEXT, ")
                .append("callbackfunc TEXT, ")
                .append("mode TEXT, ")
                .append("no TEXT, ")
                .append("board_mode TEXT, ")
                .append("tb TEXT, ")
                .append("my_id TEXT, ")
                .append("kind1 TEXT, ")
                .append("kind2 TEXT, ")
                .append("title TEXT")
                .append(");");

        return sb.toString();
    }
}
