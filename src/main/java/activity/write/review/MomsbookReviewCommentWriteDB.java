/*
 * Keeps a list of type/value text pairs in a local SQLite table and returns them as
 * item_suda_comment objects. Each query method opens the database through the helper, runs one
 * statement, closes it and ignores any error, so failures read as an empty list or a count of 0.
 */
package activity.write.review;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import lib.item.item_suda_comment;

public class MomsbookReviewCommentWriteDB {

	private String  tableName   = MomsbookReviewCommentWriteDBHelper.tableName;

	MomsbookReviewCommentWriteDBHelper mHelper;


	/**
	 * @param context
	 */
	public MomsbookReviewCommentWriteDB(Context context) {
		mHelper  = new MomsbookReviewCommentWriteDBHelper(context);
	}



	/**
	 * 데이터 추가
	 * @param type
	 * @param value
	 */
	public void insert(String type, String value) {
		try {
			StringBuffer buf = new StringBuffer();
			// The null fills the id column so SQLite assigns the next autoincrement id; a null
			// type or value is stored as the text "null".
			buf.append("INSERT INTO ").append(tableName).append(" VALUES (null, ?, ?)");
			mHelper.getWritableDatabase().execSQL(buf.toString(), new Object[]{String.valueOf(type), String.valueOf(value)});
			mHelper.close();
		}catch(Throwable e){
		}
	}


	/**
	 * 테이블 생성
	 */
	public void createTable() {
		try {
			mHelper.getWritableDatabase().execSQL(mHelper.createAndgetTable());
		}catch(Throwable e){
		}finally{
			// Runs whether or not CREATE succeeds, including when the table already exists from
			// the helper's onCreate.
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
	public ArrayList<item_suda_comment>  select() {

		ArrayList<item_suda_comment> dataset = new ArrayList<item_suda_comment>();

		try {
			StringBuffer buf = new StringBuffer();
			buf.append("SELECT * FROM ").append(tableName);

			Cursor cursor  = mHelper.getReadableDatabase().rawQuery(buf.toString(), null);

			// No ORDER BY is given, so rows arrive in whatever order SQLite returns; only type and
			// value are read and the id is dropped.
			while(cursor.moveToNext()) {
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String value = cursor.getString(cursor.getColumnIndex("value"));
				dataset.add(new item_suda_comment(type, value));
			}

			cursor.close();
			mHelper.close();

		}catch(Throwable e){
		}
		return dataset;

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
			count = cursor.getCount();
			cursor.close();
			mHelper.close();
		}catch(Throwable e){
		}
		return count;	
	}

}
