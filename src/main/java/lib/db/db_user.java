/*
 * Keeps user records of id, password, token and level in table t_user inside its own database
 * file, db_user.db, managed by the inner DB_User_Helper. Each public method opens that helper's
 * database, runs one statement and closes it again. Reads build item_user objects; failures are
 * printed and leave empty-string defaults or 0.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.item.item_user;

public class db_user
{
	// TAG
	public static final String TAG = "db_user";

	// Table Name
	private String mTableName;

	// DB Helper
	private DB_User_Helper mDBHelper;

	// 생성자
	public db_user(Context context)
	{
		// Must match DB_User_Helper.tableName and the literal in onUpgrade; all three spell
		// t_user.
		mTableName = "t_user";
		mDBHelper = new DB_User_Helper(context);
	}

	// 삽입
	public void f_insert(item_user item) {
		try
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("INSERT INTO ")
					.append(mTableName)
					.append(" VALUES (?, ?, ?, ?)");

			// Positional values must follow the CREATE column order: id, password, token, level.
			mDBHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[]{
					item.getId(),
					item.getPassword(),
					item.getToken(),
					item.getMemberLevel()  // 레벨 추가
			});
			mDBHelper.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 테이블 만들기
	public void f_create_table()
	{
		try
		{
			// The helper's onCreate already makes the table when the file is first opened, and
			// this CREATE has no IF NOT EXISTS, so on an existing table the statement fails and
			// the error is only printed.
			mDBHelper.getWritableDatabase().execSQL(mDBHelper.f_get_create_table());
			mDBHelper.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 테이블 삭제
	public void f_drop_table()
	{
		try
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("DROP TABLE IF EXISTS ")
					.append(mTableName)
					.append("");
			mDBHelper.getWritableDatabase().execSQL(buffer.toString());
			mDBHelper.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 선택
	public item_user f_select_item()
	{
		item_user item = new item_user("", "", "", "");

		try
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT * FROM ")
					.append(mTableName);

			Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(buffer.toString(), null);
			// Each row read replaces item, so with several rows the last one read is returned; an
			// empty table leaves four empty strings.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String token = cursor.getString(cursor.getColumnIndex("token"));
				String level = cursor.getString(cursor.getColumnIndex("level"));
				item = new item_user(id, password, token, level);
			}
			cursor.close();
			mDBHelper.close();
		}
		// 에러 발생
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return item;
	}

	// 행 개수 확인
	public int f_check_count()
	{
		int result = 0;
		try
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT * FROM ")
					.append(mTableName);
			Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(buffer.toString(), null);
			int count = cursor.getCount();
			result = count;
			cursor.close();
			mDBHelper.close();
		}
		// 에러 발생
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	// ******************** db 관련 ********************************
	class DB_User_Helper extends SQLiteOpenHelper
	{
		/** 테이블 명 */
		public static final String tableName = "t_user";

		/** DB 버전 */
		private static final int DB_VERSION = 2;


		public DB_User_Helper(Context context)
		{
			// Files made at version 1 pass through onUpgrade on their next open; a new file passes
			// through onCreate.
			super(context, "db_user.db", null, DB_VERSION);
		}

		// 테이블 생성 문자열 반환 - 유저
		public String f_get_create_table()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("CREATE TABLE ")
					.append(tableName)
					.append(" ")
					.append("(id TEXT, ")
					.append("password TEXT, ")
					.append("token TEXT, ")
					.append("level TEXT);")
			;
			return buffer.toString();
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(f_get_create_table());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			String sql = "";
			// Rows from version 1 get level '' from the column default, the same empty value that
			// the f_select_item placeholder uses.
			if(oldVersion == 1 && newVersion == 2){	// 레벨 추가
				sql = "ALTER TABLE t_user ADD COLUMN level TEXT NOT NULL DEFAULT ''";
			}
			db.execSQL(sql);
		}
	}
}
