/*
 * Opens db_app_market_write.db holding one table of eighteen TEXT columns with no primary key.
 * onUpgrade drops and recreates the table, so any DB_VERSION increase deletes all stored rows;
 * f_get_create_table is the schema that onCreate executes.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DB_Helper_App_Market_Write extends SQLiteOpenHelper{

    private static final int DB_VERSION = 1;
    public static String tableName = "t_app_market_write";       //테이블 명

    public DB_Helper_App_Market_Write(Context context){
        super(context, "db_app_market_write.db", null, DB_VERSION);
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

        // Rebuilds the table from the same definition a fresh install gets.
        onCreate(sqlite);
    }

    public String f_get_create_table()
    {
        StringBuffer sb = new StringBuffer();

        // count and price are TEXT like every other column, so ORDER BY on them sorts by
        // characters and puts "10" before "9".
        sb.append("CREATE TABLE ").append(tableName)
                .append(" (")
                .append("action TEXT, ")
                .append("return_type TEXT, ")
                .append("return_url TEXT, ")
                .append("callbackfunc TEXT, ")
                .append("mode TEXT, ")
                .append("my_id TEXT, ")
                .append("token TEXT, ")
                .append("no TEXT, ")
                .append("safe TEXT, ")
                .append("p_name TEXT, ")
                .append("comment TEXT, ")
                .append("count TEXT, ")
                .append("price TEXT, ")
                .append("deli_type TEXT, ")
                .append("deli_price TEXT, ")
                .append("kind1 TEXT, ")
                .append("kind2 TEXT, ")
                .append("p_type TEXT")
                .append(");");


        return sb.toString();
    }
}
