/*
 * Stores and reads sleep records made of idx, start_date and an int timer_time, in a table whose
 * name and CREATE statement come from db_helper_suyou. Every public method opens the helper's
 * database, runs one SQL statement, then calls close(), so calls share only the helper object and
 * no open connection. Reads return lists sorted by start_date, or single items built by
 * f_get_item. On failure, reads return what they held at that point: an empty or partly filled
 * list, a placeholder item with empty strings and 0, or a count of 0. Writes report failures only
 * by printing or not at all.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_suyou_sleep;

public class db_suyou_sleep {

    //DB Helper
    db_helper_suyou mHelper;

    //Table
    private String tableName = db_helper_suyou.tableName_sleep;

    //Constructor
    public db_suyou_sleep(Context context)
    {
        this.mHelper = new db_helper_suyou(context);
    }

    // 입력
    public void f_insert(item_suyou_sleep item)
    {
        try
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("INSERT INTO ")
                    .append(tableName)
                    .append(" VALUES (null, ?, ?)");
            // The VALUES list is positional: null for the first column, then start_date, then
            // timer_time, so it must follow the column order of the helper's CREATE statement.
            mHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[]{item.start_date, item.timer_time});
            mHelper.close();
        }
        catch (Exception e)
        {
            // Exceptions are printed; other Throwables, such as Errors, are dropped silently by
            // the next catch.
            e.printStackTrace();
        }
        catch (Throwable e)
        {
        }
    }

    public void f_update(item_suyou_sleep item)
    {
        try
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("UPDATE ")
                    .append(tableName)
                    .append(" SET start_date=?")
                    .append(",timer_time=?")
                    .append(" WHERE idx=?;");
            // Parameters bind in placeholder order: start_date, timer_time, then idx for the WHERE
            // clause; an unknown idx updates no row and raises no error.
            mHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[]{item.start_date, item.timer_time, item.idx});
            mHelper.close();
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
            // Errors from the helper's CREATE statement are swallowed, so the caller cannot tell
            // whether the table exists afterwards.
            mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table_sleep());
            mHelper.close();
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
            // IF EXISTS makes dropping an absent table a no-op; all stored sleep rows are lost.
            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        }
        catch (Throwable e)
        {
        }
    }

    // 선택
    public ArrayList<item_suyou_sleep> f_select_day(String str_day)
    {
        // 초기화
        ArrayList<item_suyou_sleep> arrItems = new ArrayList<item_suyou_sleep>();
        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" where start_date like ? || '%'")
                    .append(" order by start_date asc");
            // SQL appends '%' to the bound argument, making this a prefix match: "X" matches every
            // start_date beginning with "X"; any % or _ in the argument also act as wildcards.
            // Oldest first.
            Cursor cursor = db.rawQuery(buffer.toString(), new String[]{String.valueOf(str_day)});

            while (cursor.moveToNext())
            {
                arrItems.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }

        return arrItems;
    }

    /**
     * Builds one LIKE pattern from the two ints: month, a dash, lastDay, then %. For month 3 and
     * lastDay 15 the pattern is '3-15%', with no zero padding, so only start_date values beginning
     * with exactly "3-15" match, and only that single prefix is tested.
     */
    public ArrayList<item_suyou_sleep> f_select_month(int month, int lastDay)
    {
        // 초기화
        ArrayList<item_suyou_sleep> arrItems = new ArrayList<item_suyou_sleep>();
        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" where start_date like '")
                    .append(month + "-")
                    .append(lastDay)
                    .append("%' order by start_date asc");

            // No bind arguments are passed because both numbers are already written into the SQL
            // text.
            Cursor cursor = db.rawQuery(buffer.toString(), null);

            while (cursor.moveToNext())
            {
                arrItems.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }

        // Holds only the rows read before any failure, possibly none.
        return arrItems;
    }


    // 날짜 범위 내 항목 select
    public ArrayList<item_suyou_sleep> f_select_recent_7(String start, String end)
    {
        // 초기화
        ArrayList<item_suyou_sleep> arrItems = new ArrayList<item_suyou_sleep>();
        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" where start_date between ? and ?")
                    .append(" order by start_date asc");
            // BETWEEN includes both bounds; with text values an end bound of "B" keeps "B" but
            // drops "B1", because "B1" sorts after "B".
            Cursor cursor = db.rawQuery(buffer.toString(), new String[]{String.valueOf(start), String.valueOf(end)});

            while (cursor.moveToNext())
            {
                arrItems.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }

        return arrItems;
    }

    // 가장 최근에 입력된 값 가져오기
    public item_suyou_sleep f_select_item_latest()
    {
        // Returned as is when the table is empty or the query fails, so callers get empty strings
        // and 0 instead of null.
        item_suyou_sleep item = new item_suyou_sleep("", "", 0);

        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" order by start_date desc limit 1");

            // Descending order with limit 1 leaves at most one row, so the loop assigns at most
            // once and yields the row with the greatest start_date.
            Cursor cursor = db.rawQuery(buffer.toString(), null);

            while (cursor.moveToNext())
            {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        }
        catch (Exception e)
        {
            // Printed only; the placeholder or the row already read is still returned.
            e.printStackTrace();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }
        return item;
    }


    // 선택 all
    public List<item_suyou_sleep> f_select_item_all()
    {
        List<item_suyou_sleep> arrItems = new ArrayList<item_suyou_sleep>();
        item_suyou_sleep item = new item_suyou_sleep("", "", 0);
        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" order by start_date desc");

            // Newest first, the reverse of the day, month and range queries.
            Cursor cursor = db.rawQuery(buffer.toString(), null);

            while (cursor.moveToNext())
            {
                arrItems.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }
        return arrItems;
    }

    // 특정 idx 선택
    public item_suyou_sleep f_select_item_idx(String idx)
    {
        // Stays the placeholder when no row carries this idx.
        item_suyou_sleep item = new item_suyou_sleep("", "", 0);
        try
        {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" where idx=?");
            // If more than one row shared the idx, the loop would keep the last one read.
            Cursor cursor = db.rawQuery(buffer.toString(), new String[]{String.valueOf(idx)});
            while (cursor.moveToNext())
            {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        }
        // 에러 발생
        catch (Throwable e)
        {
        }
        return item;
    }

    /**
     * Columns are read by name, so their order in the table does not matter here; a missing column
     * makes getColumnIndex return -1, the getter then throws, and the caught error returns the
     * placeholder instead of a half-filled item.
     */
    private item_suyou_sleep f_get_item(Cursor cursor)
    {
        item_suyou_sleep item = new item_suyou_sleep("", "", 0);
        try
        {
            String idx = cursor.getString(cursor.getColumnIndex("idx"));
            String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
            // Read as an int, unlike the other two fields, which are read as strings.
            int timer_time = cursor.getInt(cursor.getColumnIndex("timer_time"));

            item = new item_suyou_sleep(idx, start_date, timer_time);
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
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // Every row is fetched only so that getCount can report how many there are.
            Cursor cursor = db.rawQuery(buffer.toString(), null);

            // 행 개수
            int count = cursor.getCount();
            result = count;

            cursor.close();
            mHelper.close();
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
            // Deleting an idx that is not stored changes nothing and raises no error.
            mHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[]{idx});
            mHelper.close();
        }
        catch (Throwable e)
        {
        }
    }

    public void deleteAll()
    {
        try
        {
            StringBuffer sql = new StringBuffer("DELETE FROM ");
            sql.append(tableName).append(";");
            // Removes all rows but keeps the table, unlike f_drop_table.
            mHelper.getWritableDatabase().execSQL(sql.toString());
            mHelper.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
