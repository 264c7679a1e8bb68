/*
 * Opens db_suyou.db at schema version 7 and supplies the CREATE TABLE statements for five record
 * tables: breast, bottle, sleep, diaper and babyfood. Each table is keyed by an auto-increment idx
 * and carries a start_date. SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when
 * the stored version is lower than DB_VERSION, and both run the same five statements. The table
 * names are public static fields and are the same strings the statements use.
 */
package lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB를 Create 및 Upgrade를 도와주는 헬퍼 클래스
 */
public class db_helper_suyou extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose database file
	 * holds an older version.
	 */
	private static final int DB_VERSION = 7;

	public static String tableName_breast = "t_suyou_breast", tableName_babyfood = "t_suyou_babyfood";
	public static String tableName_bottle = "t_suyou_bottle", tableName_diaper = "t_suyou_diaper";
	public static String tableName_sleep = "t_suyou_sleep";
	
	public db_helper_suyou (Context ctx) {
		super (ctx, "db_suyou.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(f_get_create_table_breast());
		db.execSQL(f_get_create_table_bottle());
		db.execSQL(f_get_create_table_sleep());
		db.execSQL(f_get_create_table_diaper());
		db.execSQL(f_get_create_table_babyfood());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement is CREATE TABLE IF NOT EXISTS, so an upgrade only adds the tables that
		// are missing. Existing tables keep their old columns and rows, so a changed column list
		// here does not reach upgraded databases.
		db.execSQL(f_get_create_table_breast());
		db.execSQL(f_get_create_table_bottle());
		db.execSQL(f_get_create_table_sleep());
		db.execSQL(f_get_create_table_diaper());
		db.execSQL(f_get_create_table_babyfood());
	}
	
	/** breast 테이블 생성 SQL */
	public String f_get_create_table_breast() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName_breast);
		// Durations and counts are stored per side, in separate right_ and left_ columns next to
		// the direction string.
		sb.append(" (idx INTEGER PRIMARY KEY AUTOINCREMENT, start_date datetime, direction varchar(5), right_time int, left_time int, right_cnt int, left_cnt int);");
		return sb.toString();
	}
	
	/** bottle 테이블 생성 SQL */
	public String f_get_create_table_bottle() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName_bottle);
		// Stores the timer value, two double amounts and a weight_type string. The amount columns
		// are spelled wight_bottle and wight_breast, and queries must use them exactly as written.
		sb.append(" (idx INTEGER PRIMARY KEY AUTOINCREMENT, start_date datetime, timer_time int, wight_bottle double, wight_breast double, weight_type varchar(5));");
		return sb.toString();
	}
	
	/** sleep 테이블 생성 SQL */
	public String f_get_create_table_sleep() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName_sleep);
		sb.append(" (idx INTEGER PRIMARY KEY AUTOINCREMENT, start_date datetime, timer_time int);");
		return sb.toString();
	}
	
	/** diaper 테이블 생성 SQL */
	public String f_get_create_table_diaper() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName_diaper);
		sb.append(" (idx INTEGER PRIMARY KEY AUTOINCREMENT, start_date datetime, type varchar(5));");
		return sb.toString();
	}
	
	/** babyfood 테이블 생성 SQL */
	public String f_get_create_table_babyfood() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName_babyfood);
		sb.append(" (idx INTEGER PRIMARY KEY AUTOINCREMENT, start_date datetime, kind varchar(50), memo varchar(50), weight double, type varchar(5));");
		return sb.toString();
	}
}
