/*
 * Stores market-write form fields as rows of a local SQLite table and reads them back.
 * f_create_table makes the table from the helper's DDL, and f_insert writes one row of eighteen
 * strings. f_select_item turns the stored rows into a map keyed by column name, and f_check_count
 * reports how many rows exist. Each method takes a database from mHelper and closes the helper
 * before it returns, so no connection is held between calls. Every Throwable is caught and
 * dropped, so callers get defaults (no row written, an empty map, a zero count) instead of
 * exceptions.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class db_app_market_write {
	/**
	 * Set from the helper's static name when the instance is created, and every statement below is
	 * built on it, so this class and the helper always address the same table.
	 */
	private String tableName = DB_Helper_App_Market_Write.tableName;
	
	DB_Helper_App_Market_Write mHelper;
	
	public db_app_market_write(Context mContext) {
		mHelper = new DB_Helper_App_Market_Write(mContext);
	}
	
	/**
	 * VALUES has no column list, so the eighteen arguments bind by position. Their order must
	 * match the column order of the table built by f_get_create_table. A different column count
	 * makes execSQL throw, the catch swallows the error, and no row is written.
	 */
	public void f_insert(String action, String return_type, String return_url, String callbackFunc, String mode,
			String my_id, String token, String no, String safe, String title, String contents,
			String count, String price, String de_type, String de_price, String kind, String kind2,
			String photo) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO ").append(tableName);
			sb.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			mHelper.getWritableDatabase().execSQL(sb.toString(), new Object[] { action, return_type, return_url,
					callbackFunc, mode, my_id, token, no, safe, title, contents, count, price, de_type, de_price,
					kind, kind2, photo });
			mHelper.close();
		} catch (Throwable e) {}
	}
	
	/** 테이블 생성 **/
	public void f_create_table() {
		try {
			// Runs whatever DDL the helper returns; if that fails, the catch still closes the
			// helper.
			mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table());
			mHelper.close();
		} catch (Throwable e) { mHelper.close(); }
	}
	
	/** 테이블 삭제 **/
	public void f_drop_table() {
		try {
			StringBuffer sb = new StringBuffer();
			// IF EXISTS makes this a no-op when the table is already gone, so calling it twice is
			// harmless.
			sb.append("DROP TABLE IF EXISTS ").append(tableName + "");
			mHelper.getWritableDatabase().execSQL(sb.toString());
			mHelper.close();
		} catch (Throwable e) {}
	}
	

	/** DB에 저장된 목록 조회 **/
	public HashMap<String, String> f_select_item() {
		HashMap<String, String> item = new HashMap<String, String>();
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append(tableName);
			Cursor mCursor = mHelper.getReadableDatabase().rawQuery(sb.toString(), null);
			
			// Every row writes the same keys, so with several rows the map ends up holding the
			// last row's values; with no rows it stays empty.
			while(mCursor.moveToNext()) {
				String action = mCursor.getString(mCursor.getColumnIndex("action"));
				String return_type = mCursor.getString(mCursor.getColumnIndex("return_type"));
				String return_url = mCursor.getString(mCursor.getColumnIndex("return_url"));
				String callbackFunc = mCursor.getString(mCursor.getColumnIndex("callbackfunc"));
				String mode = mCursor.getString(mCursor.getColumnIndex("mode"));
				String my_id = mCursor.getString(mCursor.getColumnIndex("my_id"));
				String token = mCursor.getString(mCursor.getColumnIndex("token"));
				String no = mCursor.getString(mCursor.getColumnIndex("no"));
				String safe = mCursor.getString(mCursor.getColumnIndex("safe"));
				// Parameter and column names differ: title comes from p_name, contents from
				// comment, de_type and de_price from deli_type and deli_price, kind from kind1 and
				// photo from p_type, and the map is keyed by the column names.
				String title = mCursor.getString(mCursor.getColumnIndex("p_name"));
				String contents = mCursor.getString(mCursor.getColumnIndex("comment"));
				String count = mCursor.getString(mCursor.getColumnIndex("count"));
				String price = mCursor.getString(mCursor.getColumnIndex("price"));
				String de_type = mCursor.getString(mCursor.getColumnIndex("deli_type"));
				String de_price = mCursor.getString(mCursor.getColumnIndex("deli_price"));
				String kind = mCursor.getString(mCursor.getColumnIndex("kind1"));
				String kind2 = mCursor.getString(mCursor.getColumnIndex("kind2"));
				String photo = mCursor.getString(mCursor.getColumnIndex("p_type"));
				item.put("action", action);
				item.put("return_type", return_type);
				item.put("return_url", return_url);
				item.put("callbackfunc", callbackFunc);
				item.put("mode", mode);
				item.put("my_id", my_id);
				item.put("token", token);
				item.put("no", no);
				item.put("safe", safe);
				item.put("p_name", title);
				item.put("comment", contents);
				item.put("count", count);
				item.put("price", price);
				item.put("deli_type", de_type);
				item.put("deli_price", de_price);
				item.put("kind1", kind);
				item.put("kind2", kind2);
				item.put("comment", contents);
				item.put("p_type", photo);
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
			// The count comes from fetching every row and asking the cursor for its size. If the
			// query fails, for example because the table does not exist, the exception is dropped
			// and 0 is returned.
			count = mCursor.getCount();
			
			mCursor.close();
			mHelper.close();
		} catch (Throwable e) {
			
		}
		
		return count;
	}
}
