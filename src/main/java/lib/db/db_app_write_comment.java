/*
 * Keeps comment entries of a type and a value in a local SQLite table and lists them as
 * item_suda_comment objects. It has the same create, drop, insert, select and count methods as the
 * other write tables. Each call takes a database from mHelper and closes the helper before
 * returning.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import lib.item.item_suda_comment;

public class db_app_write_comment {
	private String tableName = DB_Helper_App_Write_Comment.tableName;
	
	DB_Helper_App_Write_Comment mHelper;
	
	public db_app_write_comment(Context mContext) {
		mHelper = new DB_Helper_App_Write_Comment(mContext);
	}
	
	public void f_insert(String type, String value) {
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("INSERT INTO ").append(tableName);
			// A null goes to the first column, and type and value fill the next two by position. A
			// different column count makes the insert fail silently.
			sb.append(" VALUES (null, ?, ?)");
			
			mHelper.getWritableDatabase().execSQL(sb.toString(), new Object[] { type, value });
			mHelper.close();
		} catch (Throwable e) {}
	}
	
	/** 테이블 생성 **/
	public void f_create_table() {
		try {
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
	

	/** DB에 저장된 목록 조회 **/
	public ArrayList<item_suda_comment> f_select_item() {
		ArrayList<item_suda_comment> item = new ArrayList<item_suda_comment>();
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append(tableName);
			Cursor mCursor = mHelper.getReadableDatabase().rawQuery(sb.toString(), null);
			
			while(mCursor.moveToNext()) {
				String type = mCursor.getString(mCursor.getColumnIndex("type"));
				String value = mCursor.getString(mCursor.getColumnIndex("value"));
				// Only type and value are read, so the two-argument item_suda_comment constructor
				// is used. Rows come in cursor order, and an error leaves the list as far as it
				// was filled.
				item.add(new item_suda_comment(type, value));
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
			count = mCursor.getCount();
			
			mCursor.close();
			mHelper.close();
		} catch (Throwable e) {
			
		}
		
		return count;
	}
}
