/*
 * Stores the thirteen text fields of a review write request in a local SQLite table and reads them
 * back as a name-to-value map. Each query method opens the database through the helper, runs one
 * statement, closes the helper again and catches every Throwable, so failures show up only as no
 * effect, an empty map or a count of 0. The helper builds the table on first open; after
 * dropTable, nothing can be stored or read until createTable runs.
 */
package activity.write.review;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class MomsBookReviewWriteDB {

	private String  tableName   = MomsBookReviewWriteDBHelper.tableName;

	/**
	 * Shared by all methods; each one closes it after its statement.
	 */
	MomsBookReviewWriteDBHelper mHelper;


	/**
	 * @param context
	 */
	public MomsBookReviewWriteDB(Context context) {
		mHelper  = new MomsBookReviewWriteDBHelper(context);
	}



	/**
	 * 데이터 추가
	 */
	public void insert(String action, String token, String return_type, String return_url, String callbackfunc, String mode, String no, String board_mode, String tb, String my_id, String kind1, String kind2, String title) {
		try {
			StringBuffer buf = new StringBuffer();
			// The thirteen placeholders are filled by position, so their order must match the
			// column order in createAndgetTable.
			buf.append("INSERT INTO ").append(tableName).append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// String.valueOf turns a null argument into the text "null", so a missing field is
			// stored as that word rather than as SQL NULL.
			mHelper.getWritableDatabase().execSQL(buf.toString(), new Object[]{
					String.valueOf(action),
					String.valueOf(token),
					String.valueOf(return_type),
					String.valueOf(return_url),
					String.valueOf(callbackfunc),
					String.valueOf(mode),
					String.valueOf(no),
					String.valueOf(board_mode),
					String.valueOf(tb),
					String.valueOf(my_id),
					String.valueOf(kind1),
					String.valueOf(kind2),
					String.valueOf(title)});
			mHelper.close();
		}catch(Throwable e){
		}
	}


	/**
	 * 테이블 생성
	 */
	public void createTable() {
		try {
			// On a fresh database the helper's onCreate has already built the table, so this
			// CREATE fails and the catch only closes the helper.
			mHelper.getWritableDatabase().execSQL(mHelper.createAndgetTable());
			mHelper.close();
		}catch(Throwable e){
			mHelper.close();
		}
	}



	/**
	 * 테이블 삭제
	 */
	public void dropTable() {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("DROP TABLE IF EXISTS ").append(tableName).append("");
			mHelper.getWritableDatabase().execSQL(buf.toString());
			mHelper.close();
		}catch(Throwable e){
		}
	}



	/**
	 * 데이터 얻기
	 * @return
	 */
	public HashMap<String, String>  select() {

		HashMap<String, String> hash = new HashMap<String, String>();

		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT * FROM ").append(tableName);

			Cursor cursor  = mHelper.getReadableDatabase().rawQuery(buf.toString(), null);

			// Every row writes the same thirteen keys, so with several rows the map ends up
			// holding the last one read; an empty table gives an empty map.
			while(cursor.moveToNext()) {

				String action 	    	= cursor.getString(cursor.getColumnIndex("action"));
				String token 	    	= cursor.getString(cursor.getColumnIndex("token"));
				String return_type      = cursor.getString(cursor.getColumnIndex("return_type"));
				String return_url     	= cursor.getString(cursor.getColumnIndex("return_url"));
				String callbackfunc    	= cursor.getString(cursor.getColumnIndex("callbackfunc"));
				String mode     		= cursor.getString(cursor.getColumnIndex("mode"));
				String no    	  	 	= cursor.getString(cursor.getColumnIndex("no"));
				String board_mode      = cursor.getString(cursor.getColumnIndex("board_mode"));
				String tb     			= cursor.getString(cursor.getColumnIndex("tb"));
				String my_id     		= cursor.getString(cursor.getColumnIndex("my_id"));
				String kind1     		= cursor.getString(cursor.getColumnIndex("kind1"));
				String kind2    	  	= cursor.getString(cursor.getColumnIndex("kind2"));
				String title     		= cursor.getString(cursor.getColumnIndex("title"));

				hash.put("action"  	    	, action);
				hash.put("token"  	    	, token);
				hash.put("return_type"      , return_type);
				hash.put("return_url"     	, return_url);
				hash.put("callbackfunc"     , callbackfunc);
				hash.put("mode"     		, mode);
				hash.put("no"    	  	 	, no);
				hash.put("board_mode"      	, board_mode);
				hash.put("tb"     			, tb);
				hash.put("my_id"     		, my_id);
				hash.put("kind1"     		, kind1);
				hash.put("kind2"    	 	, kind2);
				hash.put("title"     		, title);

			}

			cursor.close();
			mHelper.close();

		}catch(Throwable e){
		}
		return hash;

	}




	/**
	 * 전체 개수 얻기
	 * @return
	 */
	public int checkCount(){
		int count = 0;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT * FROM ").append(tableName).append("");
			Cursor cursor  = mHelper.getReadableDatabase().rawQuery(buf.toString(), null);
			// Counts by loading every row into the cursor rather than with COUNT(*).
			count = cursor.getCount();
			cursor.close();
			mHelper.close();
		}catch(Throwable e){
		}
		return count;	
	}

}
