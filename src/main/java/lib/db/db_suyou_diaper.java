/*
 * Stores and reads diaper records made of idx, start_date and type, in a table whose name and
 * CREATE statement come from db_helper_suyou. Every public method opens the helper's database,
 * runs one SQL statement, then calls close(), so no connection is held between calls. Read methods
 * turn each cursor row into an item through f_get_item. On any failure they return what they held
 * at that point: an empty or partly filled list, a placeholder item of empty strings, or 0.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_suyou_diaper;

public class db_suyou_diaper
{
	//DB Helper
	db_helper_suyou mDBHelper;

	//Table
	private String tableName = db_helper_suyou.tableName_diaper;

	//Constructor
    public db_suyou_diaper(Context context)
    {
    	this.mDBHelper = new db_helper_suyou(context);
    }

    // 입력
    public void f_insert(item_suyou_diaper item)
    {
    	try
    	{
    		// The VALUES list is positional, so it depends on the column order of the helper's
    		// CREATE statement: null goes to the first column, then start_date, then type.
    		mDBHelper.getWritableDatabase().execSQL("INSERT INTO " + tableName + " VALUES (null, ?, ?)", new Object[]{item.start_date, item.type});
    		mDBHelper.close();
    	}
    	catch (Exception e)
    	{
    		// The error is only printed; the caller gets no sign that the row was not written.
    		e.printStackTrace();
    	}
    }

    public void f_update(item_suyou_diaper item)
    {
    	try
    	{
    		StringBuffer sql = new StringBuffer("UPDATE ");
    		sql.append(tableName)
    		   .append(" SET start_date=?")
    		   .append(",type=?")
    		   .append(" WHERE idx=?;");
    		// Parameters bind in placeholder order: start_date, type, then idx for the WHERE
    		// clause; an idx that matches no row changes nothing and raises no error.
    		mDBHelper.getWritableDatabase().execSQL(sql.toString(), new Object[]{item.start_date, item.type, item.idx});
    		mDBHelper.close();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	catch (Throwable e)
        {
    	}
    }

 // 테이블 만들기 1
 	public void f_create_table()
 	{
 		try
 		{
 			// Any error from running the helper's CREATE statement is swallowed, so the caller
 			// cannot tell whether the table now exists.
 			mDBHelper.getWritableDatabase().execSQL(mDBHelper.f_get_create_table_diaper());
 			mDBHelper.close();
 		}
 		catch (Throwable e)
 		{
 		}
 	}

 	// 테이블 삭제 1
 	public void f_drop_table()
 	{
 		try
 		{
 			StringBuffer buffer = new StringBuffer();
 			buffer.append("DROP TABLE IF EXISTS ")
 					.append(tableName)
 					.append("");
 			// IF EXISTS turns dropping a missing table into a no-op instead of an error; every
 			// stored diaper row is lost.
 			mDBHelper.getWritableDatabase().execSQL(buffer.toString());
 			mDBHelper.close();
 		}
 		catch (Throwable e)
 		{
 		}
 	}


 	// 선택
 	public ArrayList<item_suyou_diaper> f_select_day(String str_day)
 	{
 		// 초기화
 		ArrayList<item_suyou_diaper> arrItems = new ArrayList<item_suyou_diaper>();
 		try
 		{
 			// Prefix match: SQL appends '%' to the bound argument, so for "X" every start_date
 			// beginning with "X" matches, "X" itself included; any % or _ inside the argument also
 			// acts as a wildcard. Rows come back oldest first.
 			Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " where start_date like ? || '%' order by start_date asc", new String[]{String.valueOf(str_day)});
 			while (cursor.moveToNext())
 			{
 				arrItems.add(f_get_item(cursor));
 			}
 			cursor.close();
 			mDBHelper.close();
 		}
 		// 에러 발생
 		catch (Throwable e)
 		{
 		}
 		// After a failure this holds only the rows read before it, possibly none.
 		return arrItems;
 	}

 // 날짜 범위 내 항목 select
 	public ArrayList<item_suyou_diaper> f_select_recent_7(String start, String end)
 	{
 		// 초기화
 		ArrayList<item_suyou_diaper> arrItems = new ArrayList<item_suyou_diaper>();
 		try
 		{
 			SQLiteDatabase db = mDBHelper.getReadableDatabase();

 			StringBuffer buffer = new StringBuffer();
 			buffer.append("SELECT * FROM ")
 					.append(tableName)
 					.append(" where start_date between ? and ?")
 					.append(" order by start_date asc");

 			// BETWEEN includes both bounds; with text values an end of "B" keeps "B" but drops
 			// "B1", because "B1" sorts after "B".
 			Cursor cursor = db.rawQuery(buffer.toString(), new String[]{String.valueOf(start), String.valueOf(end)});
 			while (cursor.moveToNext())
 			{
 				arrItems.add(f_get_item(cursor));
 			}
 			cursor.close();
 			mDBHelper.close();

 		}
 		// 에러 발생
 		catch (Throwable e)
 		{
 		}
 		return arrItems;
 	}

 // 가장 최근에 입력된 값 가져오기
 	public item_suyou_diaper f_select_item_latest()
 	{
 		// Returned unchanged when the table is empty or the query fails, so callers get empty
 		// strings rather than null.
 		item_suyou_diaper item = new item_suyou_diaper("" ,"", "");
 		try
 		{
 			SQLiteDatabase db = mDBHelper.getReadableDatabase();
 			StringBuffer buffer = new StringBuffer();
 			buffer.append("SELECT * FROM ")
 					.append(tableName)
 					.append(" order by start_date desc limit 1");

 			// Descending order with limit 1 leaves at most one row, so the loop runs at most once
 			// and yields the greatest start_date.
 			Cursor cursor = db.rawQuery(buffer.toString(), null);

 			while (cursor.moveToNext())
 			{
 				item = f_get_item(cursor);
 			}
 			cursor.close();
 			mDBHelper.close();
 		}
 		// 에러 발생
 		catch (Throwable e)
 		{
 		}
 		return item;
 	}


 	// 선택 all
 	public List<item_suyou_diaper> f_select_item_all()
 	{
 		List<item_suyou_diaper> arrItems = new ArrayList<item_suyou_diaper>();

 		try
 		{
 			// Newest first, the reverse of the order used by the day and range queries.
 			StringBuffer sql = new StringBuffer("SELECT * FROM ");
 			sql.append(tableName)
 			   .append(" order by start_date desc");

 			SQLiteDatabase db = mDBHelper.getReadableDatabase();
 			Cursor cursor = db.rawQuery(sql.toString(), null);

 			while (cursor.moveToNext())
 			{
 				arrItems.add(f_get_item(cursor));
 			}
 			cursor.close();
 			mDBHelper.close();
 		}
 		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
 		return arrItems;
 	}

 	// 특정 idx 선택
 	public item_suyou_diaper f_select_item_idx(String idx)
 	{
 		// Stays the empty placeholder when no row has this idx.
 		item_suyou_diaper item = new item_suyou_diaper("", "", "");
 		try
 		{
 			SQLiteDatabase db = mDBHelper.getReadableDatabase();
 			StringBuffer buffer = new StringBuffer();
 			buffer.append("SELECT * FROM ")
 					.append(tableName)
 					.append(" where idx=?");
 			Cursor cursor = db.rawQuery(buffer.toString(), new String[]{String.valueOf(idx)});
 			while (cursor.moveToNext())
 			{
 				item = f_get_item(cursor);
 			}
 			cursor.close();
 			mDBHelper.close();
 		}
 		// 에러 발생
 		catch (Throwable e)
 		{
 		}
 		return item;
 	}

    /**
     * Columns are read by name, so their order in the table does not matter here; a missing column
     * makes getColumnIndex return -1, getString then throws, and the caught error yields the empty
     * placeholder.
     */
    private item_suyou_diaper f_get_item(Cursor cursor)
    {
        item_suyou_diaper item = new item_suyou_diaper("", "", "");
        try
        {
            String idx = cursor.getString(cursor.getColumnIndex("idx"));
            String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            item = new item_suyou_diaper(idx, start_date, type);
        }
        catch (Throwable e)
        {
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
 					.append(tableName);
 			SQLiteDatabase db = mDBHelper.getReadableDatabase();
 			// Every row is fetched only so the cursor can count them.
 			Cursor cursor = db.rawQuery(buffer.toString(), null);

 			// 행 개수
 			int count = cursor.getCount();
 			result = count;

 			cursor.close();
 			mDBHelper.close();
 		}
 		// 에러 발생
 		catch (Throwable e)
 		{
 		}
 		return result;
 	}

 // 삭제
 	public void f_delete(String idx)
 	{
 		try
 		{
 			StringBuffer buffer = new StringBuffer();
 			buffer.append("DELETE FROM ")
 					.append(tableName)
 					.append(" WHERE idx=?;");
 			// Deleting an idx that is not stored changes nothing.
 			mDBHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[]{idx});
 			mDBHelper.close();
 		}
 		catch (Throwable e)
 		{
 		}
 	}

 	public void deleteAll()
 	{
 		try
 		{
 			// Removes all rows but keeps the table, unlike f_drop_table.
 			StringBuffer sql = new StringBuffer("DELETE FROM ");
 			sql.append(tableName).append(";");
 			mDBHelper.getWritableDatabase().execSQL(sql.toString());
 			mDBHelper.close();
 		}
 		catch (Exception e)
 		{
 		}
 	}
}
