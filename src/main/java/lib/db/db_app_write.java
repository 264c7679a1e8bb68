/*
 * Saves write-form fields as a row in a local SQLite table and reads them back as a map keyed by
 * column name. f_create_table runs the helper's DDL, f_insert binds thirteen strings by position,
 * f_select_item copies the row's columns into a HashMap, and f_check_count counts rows. Each
 * method takes a database from mHelper and closes the helper before returning. Every Throwable is
 * caught, so a failure shows up only as an unwritten row, an empty map or a zero count.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class db_app_write {
	private String tableName = DB_Helper_App_Write.tableName;
	
	DB_Helper_App_Write mHelper;
	
	public db_app_write(Context mContext) {
		mHelper = new DB_Helper_App_Write(mContext);
	}
	
	
	
	public void f_insert(String action, String token, String return_type, String return_url, String callbackFunc,
					String mode, String no, String board_mode, String tb, String my_id, String kind, String kind2, String title) {
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO ").append(tableName);
			// The thirteen placeholders bind in order to the table's columns, so the argument
			// order (action, token, return_type, ...) must follow the column order. Here token
			// comes second, while in db_app_market_write return_type comes before token.
			sb.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			mHelper.getWritableDatabase().execSQL(sb.toString(), new Object[] { action, token, return_type,
					return_url, callbackFunc, mode, no, board_mode, tb, my_id, kind, kind2, title });
			mHelper.close();
		} catch (Throwable e) {}
	}
	
	
	/** 테이블 생성 **/
	public void f_create_table() {
		try {
			// If the DDL fails, the catch still closes the helper.
			mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table());
			mHelper.close();
		} catch (Throwable e) { mHelper.close(); }
	}
	
	/** 테이블 삭제 **/
	public void f_drop_table() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("DROP TABLE IF EXISTS ").append(tableName + "");
			mHelper.getWritableDatabase().execSQL(sb.toString());
			mHelper.close();
		} catch (Throwable e) {}
	}
	

	public HashMap<String, String> f_select_item() {
		HashMap<String, String> item = new HashMap<String, String>();
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append(tableName);
			Cursor mCursor = mHelper.getReadableDatabase().rawQuery(sb.toString(), null);
			
			// Each row puts the same thirteen keys, so if more than one row exists the returned
			// map holds the last row. Note that kind is stored under the key kind1.
			while(mCursor.moveToNext()) {
				String action = mCursor.getString(mCursor.getColumnIndex("action"));
				String token = mCursor.getString(mCursor.getColumnIndex("token"));
				String return_type = mCursor.getString(mCursor.getColumnIndex("return_type"));
				String return_url = mCursor.getString(mCursor.getColumnIndex("return_url"));
				String callbackFunc = mCursor.getString(mCursor.getColumnIndex("callbackfunc"));
				String mode = mCursor.getString(mCursor.getColumnIndex("mode"));
				String no = mCursor.getString(mCursor.getColumnIndex("no"));
				String board_mode = mCursor.getString(mCursor.getColumnIndex("board_mode"));
				String tb = mCursor.getString(mCursor.getColumnIndex("tb"));
				String my_id = mCursor.getString(mCursor.getColumnIndex("my_id"));
				String kind = mCursor.getString(mCursor.getColumnIndex("kind1"));
				String kind2 = mCursor.getString(mCursor.getColumnIndex("kind2"));
				String title = mCursor.getString(mCursor.getColumnIndex("title"));
				item.put("action", action);
				item.put("token", token);
				item.put("return_type", return_type);
				item.put("return_url", return_url);
				item.put("callbackfunc", callbackFunc);
				item.put("mode", mode);
				item.put("no", no);
				item.put("board_mode", board_mode);
				item.put("tb", tb);
				item.put("my_id", my_id);
				item.put("kind1", kind);
				item.put("kind2", kind2);
				item.put("title", title);
			}
			
			mCursor.close();
			mHelper.close();
		} catch (Throwable e) {}
		
		return item;
	}
	
	/** DB 카운드 체크 **/
	public int f_check_count() {
		int count = 0;
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append(tableName);
			Cursor mCursor = mHelper.getReadableDatabase().rawQuery(sb.toString(), null);
			// getCount on this SELECT * cursor gives the number of rows, and the cursor and helper
			// are closed after it is read. Any error leaves count at 0.
			count = mCursor.getCount();
			
			mCursor.close();
			mHelper.close();
		} catch (Throwable e) {
			
		}
		
		return count;
	}
}
