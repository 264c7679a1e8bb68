/*
 * Stores and reads bottle feeding records in one SQLite table named by db_helper_suyou, keeping a
 * start time, a timer value, two weights and a weight type. Each public method builds its SQL as a
 * string, runs it through the shared helper, and closes the helper before returning. Reads map
 * each cursor row to an item through f_get_item, turning stored text back into int and double
 * values. Failures are caught, so callers receive an empty list, a placeholder item with empty
 * strings and zeros, or a count of zero.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_suyou_bottle;

public class db_suyou_bottle {

    /**
     * Every method opens the database through this helper and closes the helper again before it
     * returns.
     */
    db_helper_suyou mHelper;
    /**
     * The table name comes from the helper, so these statements and the helper's CREATE statement
     * address the same table.
     */
    private String tableName = db_helper_suyou.tableName_bottle;

    public db_suyou_bottle(Context context) {
        mHelper = new db_helper_suyou(context);
    }

    public void f_insert(item_suyou_bottle item) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("INSERT INTO ").append(tableName);
            // No column list is given, so null fills the first column and the five values follow
            // in the table's column order. Every value, numbers included, is written as quoted
            // text from its string form.
            buffer.append(" VALUES (null, '").append(item.start_date);
            buffer.append("', '").append(item.timer_time);
            buffer.append("', '").append(item.wight_bottle);
            buffer.append("', '").append(item.wight_breast);
            buffer.append("', '").append(item.weight_type);
            buffer.append("')");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            // An Exception is printed; any other Throwable is dropped silently, and the caller
            // learns of neither.
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    public void f_update(item_suyou_bottle item) {
        // The SET list leaves timer_time out, so an update keeps the stored timer value even if
        // the item carries a new one. Only the row whose idx matches is changed.
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("UPDATE ").append(tableName);
            buffer.append(" SET start_date='").append(item.start_date);
            buffer.append("',wight_bottle='").append(item.wight_bottle);
            buffer.append("',wight_breast='").append(item.wight_breast);
            buffer.append("',weight_type='").append(item.weight_type);
            buffer.append("' WHERE idx='").append(item.idx).append("';");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    /** DB 테이블 생성 */
    public void f_create_table(){
        try {
            // The CREATE statement is taken from the helper's f_get_create_table_bottle, and any
            // failure is swallowed.
            mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table_bottle());
            mHelper.close();
        } catch(Throwable e) {
        }
    }

    /** DB 테이블 삭제 */
    public void f_drop_table() {
        try {
            StringBuffer buffer = new StringBuffer();
            // This drops the whole table, unlike deleteAll. f_create_table must run again before
            // rows can be stored.
            buffer.append("DROP TABLE IF EXISTS ").append(tableName).append("");
            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Throwable e) {
        }
    }

    // 날짜별 조회
    public ArrayList<item_suyou_bottle> f_select_day(String date) {
        ArrayList<item_suyou_bottle> list = new ArrayList<item_suyou_bottle>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // The trailing % makes this a prefix match on start_date, with results sorted
            // ascending as text.
            buffer.append(" where start_date like '").append(date).append("%'").append(" order by start_date asc");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        } catch (Throwable e) {
        }
        // After a failure, the list holds only the rows read before it, often none.
        return list;
    }

    /** [조회] @param year 연, @param month 월 */
    public ArrayList<item_suyou_bottle> f_select_month(int year, int month) {
        ArrayList<item_suyou_bottle> list = new ArrayList<item_suyou_bottle>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // With year Y and month 3, the patterns are 'Y-3-%' and 'Y-03-%', so both unpadded and padded months match.
            buffer.append(" where (start_date like '").append(year).append("-").append(month).append("-%'")
                    .append(" or start_date like '").append(year).append("-").append(month < 10 ? "0" : "").append(month).append("-%')")
                    .append(" order by start_date asc");
            // For months 10 to 12 the two patterns are identical. A row that matches both is still
            // returned once, because both sit in one WHERE clause.
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        } catch (Throwable e) {
        }
        return list;
    }

    /** [조회] 최신 내용 */
    public item_suyou_bottle f_select_item_latest() {
        // This placeholder, with empty strings and zeros, is returned when the table is empty or
        // the query fails.
        item_suyou_bottle item = new item_suyou_bottle("", "", 0, 0.0, 0.0, "");
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // Descending order with limit 1 returns at most one row, the one with the greatest
            // start_date as text.
            buffer.append(" order by start_date desc limit 1");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        } catch (Throwable e) {
        }
        return item;
    }

    /** [조회] 전체 조회 */
    public List<item_suyou_bottle> f_select_item_all() {
        ArrayList<item_suyou_bottle> list = new ArrayList<>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            buffer.append(" order by start_date desc");
            // The rows come newest first. Both Exception and other Throwables are printed here,
            // and the list read so far is returned.
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }

    /** [조회] db_idx 단건 조회*/
    public item_suyou_bottle f_select_item_idx(String idx) {
        item_suyou_bottle item = new item_suyou_bottle("", "", 0, 0.0, 0.0, "");
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // The idx is matched as a quoted value. With no match the placeholder comes back, and
            // with several matches the last row read wins.
            buffer.append(" where idx=").append("'").append(idx).append("'");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        } catch (Throwable e) {
        }
        return item;
    }

    /** DB에 데이터 가져와서 setting */
    private item_suyou_bottle f_get_item(Cursor cursor) {
        // This placeholder is returned if any column lookup fails, such as a missing column making
        // getColumnIndex return -1.
        item_suyou_bottle item = new item_suyou_bottle("", "", 0, 0.0, 0.0, "");
        try {
            String idx              = cursor.getString(cursor.getColumnIndex("idx"));
            String start_date       = cursor.getString(cursor.getColumnIndex("start_date"));
            // timer_time is read as int and both weights as double, although f_insert wrote them
            // as quoted text.
            int timer_time          = cursor.getInt(   cursor.getColumnIndex("timer_time"));
            double wight_bottle     = cursor.getDouble(cursor.getColumnIndex("wight_bottle"));
            double wight_breast     = cursor.getDouble(cursor.getColumnIndex("wight_breast"));
            String weight_type      = cursor.getString(cursor.getColumnIndex("weight_type"));
            item = new item_suyou_bottle(
                    idx,
                    start_date,
                    timer_time,
                    wight_bottle,
                    wight_breast,
                    weight_type
            );
        } catch (Throwable e) {
        }
        return item;
    }

    /** 전체 등록된 갯수 체크 하기 */
    public int f_check_count() {
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            // The count is taken by loading every row and reading the cursor's row count. A
            // failure returns 0, which looks the same as an empty table.
            int count = cursor.getCount();
            cursor.close();
            mHelper.close();
            return count;
        } catch (Throwable t) {
            return 0;
        }
    }

    /** 단건 삭제*/
    public void f_delete(String idx) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("DELETE FROM ").append(tableName);
            // An idx with no matching row leaves the table unchanged without an error.
            buffer.append(" WHERE idx=").append("'").append(idx).append("';");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Throwable e) {
        }
    }

    public void deleteAll() {
        try {
            StringBuffer buffer = new StringBuffer();
            // This removes all rows but keeps the table, so no f_create_table call is needed
            // afterwards.
            buffer.append("DELETE FROM ").append(tableName);
            buffer.append(";");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
        }
    }

}
