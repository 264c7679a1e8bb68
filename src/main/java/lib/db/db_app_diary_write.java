/*
 * Stores and reads back a diary draft in the table defined by DB_Helper_App_Diary_Write. f_insert
 * builds an INSERT with one quoted literal per column in table order, f_select_item folds the rows
 * into one map keyed by column name, and f_check_count reports how many rows exist. Each method
 * closes the helper after a successful statement, and every public method except the constructor
 * catches its own errors, so callers get no exceptions from them.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.HashMap;

public class db_app_diary_write {

	/**
	 * Taken from the helper so this class and its CREATE TABLE always name the same table.
	 */
	private String tableName = DB_Helper_App_Diary_Write.tableName;
	
	DB_Helper_App_Diary_Write	mHelper;
	
	public db_app_diary_write(Context context) 
	{
		//디비 설정화면
		mHelper = new DB_Helper_App_Diary_Write(context);
	}
	
	/**
	 * 하루맘일기 글쓰기
	 *
	 */
	public void f_insert(
			String action, 
    			String token, 
    			String return_type, 
    			String return_url, 
    			String callbackfunc, 
    			String mode, 
    			String no, 
    			String mem_id, 
    			String reg_date, 
    			String diary_date, 
    			String diary_kind, 
    			String category, 
    			String weather, 
    			String emoticon, 
    			String align, 
    			String open, 
    			String best, 
    			String title, 
    			String comment, 
    			String image
    	)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			// No column list is given, so the twenty values must stay in the exact order of the
			// helper's CREATE TABLE; a count mismatch makes execSQL throw, and that is only
			// logged.
			sb.append("INSERT INTO ").append(tableName).append(" VALUES (")
			
					.append(f_escape(action))		.append(", ")
					.append(f_escape(token))		.append(", ")
					.append(f_escape(return_type))	.append(", ")
					.append(f_escape(return_url))	.append(", ")
					.append(f_escape(callbackfunc))	.append(", ")
					.append(f_escape(mode))			.append(", ")
					.append(f_escape(no))			.append(", ")
					.append(f_escape(mem_id))		.append(", ")
					.append(f_escape(reg_date)).append(", ")
					.append(f_escape(diary_date))	.append(", ")
					.append(f_escape(diary_kind))	.append(", ")
					.append(f_escape(category))		.append(", ")
					.append(f_escape(weather))		.append(", ")
					.append(f_escape(emoticon))		.append(", ")
					.append(f_escape(align))		.append(", ")
					.append(f_escape(open))			.append(", ")
					.append(f_escape(best)).append(", ")
					.append(DatabaseUtils.sqlEscapeString(title))	.append(", ")
					.append(DatabaseUtils.sqlEscapeString(comment))	.append(", ")
					.append(DatabaseUtils.sqlEscapeString(image))	.append(")");
			
			//데이터 insert
			mHelper.getWritableDatabase().execSQL(sb.toString());
			// After closing, the next call reopens the database through getWritableDatabase or
			// getReadableDatabase.
			mHelper.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable tt)
		{
			tt.printStackTrace();
		}
		
	}
	
	/**
	 * SQL 문자열 리터럴로 변환 (null은 'null' 문자열로 저장)
	 */
	private String f_escape(String value)
	{
		// sqlEscapeString wraps the text in single quotes and doubles any inner ones, so it's
		// becomes 'it''s'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 테이블 생성
	 */
	public void f_create_table()
	{
		try
		{
			// The CREATE TABLE has no IF NOT EXISTS, so calling this while the table exists
			// throws; the catch still closes the helper.
			mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table());
			mHelper.close();
		}
		catch (Throwable e)
		{
			mHelper.close();
		}
	}
	
	/**
	 * 테이블 삭제
	 */
	public void f_drop_table()
	{
		try
		{
			StringBuffer sb = new StringBuffer();
            sb.append("DROP TABLE IF EXISTS ").append(tableName).append("");
      
			// The helper's onCreate does not rerun for an existing database file, so after this
			// drop f_create_table must be called before f_insert, or inserts fail and reads return
			// nothing.
			mHelper.getWritableDatabase().execSQL(sb.toString());
			mHelper.close();
		}
		catch (Throwable e)
		{
		}
	}
	
	/**
	 * 저장된 일기 글쓰기 값 가져오기
	 */
	public HashMap<String, String> f_select_item() 
	{
		// An empty table, or an error before the first row, returns an empty map rather than null.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		try
		{		
			String sql ="SELECT * FROM " + tableName;
			
			Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, null);
				
			// Each row overwrites the same twenty keys, so with several rows the map ends up with
			// the values of the last row the cursor returns.
			while(cursor.moveToNext())
			{
				String action = cursor.getString(cursor.getColumnIndex("action"));
				String token = cursor.getString(cursor.getColumnIndex("token"));
				String return_type = cursor.getString(cursor.getColumnIndex("return_type"));
				String return_url = cursor.getString(cursor.getColumnIndex("return_url"));
				String callbackfunc = cursor.getString(cursor.getColumnIndex("callbackfunc"));
				String mode = cursor.getString(cursor.getColumnIndex("mode"));
				String no = cursor.getString(cursor.getColumnIndex("no"));
				String mem_id = cursor.getString(cursor.getColumnIndex("mem_id"));
				String reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));
				String diary_date = cursor.getString(cursor.getColumnIndex("diary_date"));
				String diary_kind = cursor.getString(cursor.getColumnIndex("diary_kind"));
				String category = cursor.getString(cursor.getColumnIndex("category"));
				String weather = cursor.getString(cursor.getColumnIndex("weather"));
				String emoticon = cursor.getString(cursor.getColumnIndex("emoticon"));
				String align = cursor.getString(cursor.getColumnIndex("align"));
				String open = cursor.getString(cursor.getColumnIndex("open"));
				String best = cursor.getString(cursor.getColumnIndex("best"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String comment = cursor.getString(cursor.getColumnIndex("comment"));
				String image = cursor.getString(cursor.getColumnIndex("image"));
				
				hashMap.put("action", 		action);
				hashMap.put("token", 		token);
				hashMap.put("return_type", 	return_type);
				hashMap.put("return_url", 	return_url);
				hashMap.put("callbackfunc",	callbackfunc);
				hashMap.put("mode", 		mode);
				hashMap.put("no", 			no);
				hashMap.put("mem_id", 		mem_id);
				hashMap.put("reg_date", reg_date);
				hashMap.put("diary_date", 	diary_date);
				hashMap.put("diary_kind", 	diary_kind);
				hashMap.put("category", 	category);
				hashMap.put("weather", 		weather);
				hashMap.put("emoticon", 	emoticon);
				hashMap.put("align", 		align);
				hashMap.put("open", 		open);
				hashMap.put("best", 		best);
				hashMap.put("title", 		title);		
				hashMap.put("comment", 		comment);
				hashMap.put("image", 		image);	
			}
			
			cursor.close();
			mHelper.close();
			
		}
		catch (Throwable e) 
		{
		
		}
		
		return hashMap;
	}
	
	public int f_check_count()
	{
	    int count = 0;
	    try{
	        String sql = "SELECT * FROM " + tableName;
            Cursor cursor = mHelper.getReadableDatabase().rawQuery(sql, null);

            // Counts rows by fetching them all with SELECT *; an error yields 0, the same as an
            // empty table.
            count = cursor.getCount();

            cursor.close();
            mHelper.close();
        }catch(Throwable tt){

        }

        return count;
    }
	
}
