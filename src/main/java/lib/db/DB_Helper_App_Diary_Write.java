/*
 * Opens db_app_diary_write.db holding a single table of twenty TEXT columns and no key, so
 * identical rows can coexist. Whenever the stored version is below DB_VERSION, onUpgrade drops the
 * table and rebuilds it, discarding every saved row.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Helper_App_Diary_Write extends SQLiteOpenHelper{

    private static final int DB_VERSION = 2;
    public static String tableName = "t_app_diary_write";       //테이블 명

    public DB_Helper_App_Diary_Write(Context context){
        super(context, "db_app_diary_write.db", null, DB_VERSION);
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

        // Reusing onCreate makes the rebuilt table match f_get_create_table exactly.
        onCreate(sqlite);
    }

    public String f_get_create_table()
    {
        StringBuffer sb = new StringBuffer();

        // db_app_diary_write inserts with a positional VALUES list, so adding, removing or
        // reordering columns here must be matched in its f_insert.
        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("action TEXT, ")
                .append("token TEXT, ")
                .append("return_type TEXT, ")
                .append("return_url TEXT, ")
                .append("callbackfunc TEXT, ")
                .append("mode TEXT, ")
                .append("no TEXT, ")
                .append("mem_id TEXT, ")
                .append("reg_date TEXT, ")
                .append("diary_date TEXT, ")
                .append("diary_kind TEXT, ")
                .append("category TEXT, ")
                .append("weather TEXT, ")
                .append("emoticon TEXT, ")
                .append("align TEXT, ")
                .append("open TEXT, ")
                .append("best TEXT, ")
                .append("title TEXT, ")
                .append("comment TEXT, ")
                .append("image TEXT")
                .append(");");

        return sb.toString();
    }
}
