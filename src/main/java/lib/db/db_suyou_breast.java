/*
 * Stores and reads breastfeeding records in one SQLite table named by db_helper_suyou: a start
 * time, a direction, right and left times, and right and left counts. Each public method builds
 * its SQL as a string, runs it through the shared helper, and closes the helper before returning.
 * Reads convert cursor rows to items through f_get_item. Failures are mostly printed and
 * swallowed, so callers see an empty list, a placeholder item or zero rather than an exception.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lib.item.item_suyou_breast;

public class db_suyou_breast {

    /**
     * Every method opens the database through this helper and closes the helper again before it
     * returns.
     */
    db_helper_suyou mHelper;
    /**
     * The table name comes from the helper, so these statements and the helper's CREATE statement
     * address the same table.
     */
    private String mTableName = db_helper_suyou.tableName_breast;

    public db_suyou_breast(Context context) {
        mHelper = new db_helper_suyou(context);
    }

    public void f_insert(item_suyou_breast item) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("INSERT INTO ").append(mTableName);
            // With no column list, null takes the first column and the six values follow in the
            // table's column order. Each value is written as quoted text, counts and times
            // included.
            buffer.append(" VALUES (null, '").append(item.start_date);
            buffer.append("', '").append(item.direction);
            buffer.append("', '").append(item.right_time);
            buffer.append("', '").append(item.left_time);
            buffer.append("', '").append(item.right_cnt);
            buffer.append("', '").append(item.left_cnt);
            buffer.append("')");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
            // Only Exception is caught here, so an Error propagates to the caller. The same holds
            // for every method in this class except f_select_month.
            e.printStackTrace();
        }
    }

    // 시작일, 방향, 좌우 시간만 수정 (횟수는 수정하지 않음)
    public void f_update(item_suyou_breast item) {
        try {
            // Only the row whose idx matches is rewritten. If none matches, the statement succeeds
            // and changes nothing.
            StringBuffer buffer = new StringBuffer();
            buffer.append("UPDATE ").append(mTableName);
            buffer.append(" SET start_date='").append(item.start_date);
            buffer.append("',direction='").append(item.direction);
            buffer.append("',right_time='").append(item.right_time);
            buffer.append("',left_time='").append(item.left_time);
            buffer.append("' WHERE idx='").append(item.idx).append("';");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** DB 테이블 생성 */
    public void f_create_table(){
        try {
            // The CREATE statement comes from the helper's f_get_create_table_breast. A failure is
            // printed, not rethrown.
            mHelper.getWritableDatabase().execSQL(mHelper.f_get_create_table_breast());
            mHelper.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** DB 테이블 삭제 */
    public void f_drop_table() {
        try {
            StringBuffer buffer = new StringBuffer();
            // This drops the table itself. f_create_table must run again before inserts can
            // succeed or reads can return data.
            buffer.append("DROP TABLE IF EXISTS ").append(mTableName).append("");
            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 날짜별 조회
    public ArrayList<item_suyou_breast> f_select_day(String date) {
        ArrayList<item_suyou_breast> list = new ArrayList<item_suyou_breast>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(mTableName);
            // The trailing % makes this a prefix match, so a date D returns every row whose
            // start_date begins with D, in ascending text order.
            buffer.append(" where start_date like '").append(date).append("%'").append(" order by start_date asc");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query fails midway, the list holds the rows read before the failure.
        return list;
    }

    /** [조회] @param year 연, @param month 월 */
    public ArrayList<item_suyou_breast> f_select_month(int year, int month) {
        ArrayList<item_suyou_breast> list = new ArrayList<item_suyou_breast>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(mTableName);
            // With year Y and month 3, the patterns are 'Y-03-%' and 'Y-3-%'. Failures here are
            // swallowed without printing.
            buffer.append(" where (start_date like '").append(year).append("-").append(month < 10 ? "0" : "").append(month).append("-%'");
            buffer.append(" or start_date like '").append(year).append("-").append(month).append("-%')").append(" order by start_date asc");
            // A row that matches both patterns is returned once, since both sit in a single WHERE
            // clause. For months 10 to 12 the two patterns are the same.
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
    public item_suyou_breast f_select_item_latest() {
        // This placeholder, with empty strings and zeros, is what callers get when the table is
        // empty or the query fails.
        item_suyou_breast item = new item_suyou_breast("", "", "", 0, 0, 0, 0);
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(mTableName);
            // Descending order with limit 1 leaves at most one row, the one with the largest
            // start_date as text.
            buffer.append(" order by start_date desc limit 1");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /** [조회] 전체 조회 */
    public ArrayList<item_suyou_breast> f_select_item_all() {
        ArrayList<item_suyou_breast> list = new ArrayList<item_suyou_breast>();
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            // This is the same query as a buffer would build: newest first by the text of
            // start_date.
            String buffer = "SELECT * FROM " + mTableName + " order by start_date desc";
            Cursor cursor = db.rawQuery(buffer, null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mHelper.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** [조회] db_idx 단건 조회*/
    public item_suyou_breast f_select_item_idx(String idx) {
        item_suyou_breast item = new item_suyou_breast("", "", "",  0, 0, 0, 0);
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(mTableName);
            // idx is matched as a quoted value. If there is no match, the placeholder is returned;
            // if there are several, the last row read wins.
            buffer.append(" where idx=").append("'").append(idx).append("'");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /** DB에 데이터 가져와서 setting */
    private item_suyou_breast f_get_item(Cursor cursor) {
        // The placeholder is returned, and the error printed, if a column is missing and
        // getColumnIndex gives -1.
        item_suyou_breast item = new item_suyou_breast("", "", "",  0, 0, 0, 0);
        try {
            String idx = cursor.getString(cursor.getColumnIndex("idx"));
            String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
            String direction = cursor.getString(cursor.getColumnIndex("direction"));
            // Times and counts come back as int, although f_insert stored them as quoted text.
            int right_time = cursor.getInt(cursor.getColumnIndex("right_time"));
            int left_time = cursor.getInt(cursor.getColumnIndex("left_time"));
            int right_cnt = cursor.getInt(cursor.getColumnIndex("right_cnt"));
            int left_cnt = cursor.getInt(cursor.getColumnIndex("left_cnt"));
            item = new item_suyou_breast(
                    idx,
                    start_date,
                    direction,
                    right_time,
                    left_time,
                    right_cnt,
                    left_cnt
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /** 전체 등록된 갯수 체크 하기 */
    public int f_check_count() {
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(mTableName);
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            // The count is taken by loading all rows and reading the cursor's row count. The 0
            // returned on failure cannot be told apart from an empty table.
            int count = cursor.getCount();
            cursor.close();
            mHelper.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 단건 삭제*/
    public void f_delete(String idx) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("DELETE FROM ").append(mTableName);
            // Deleting an idx with no row changes nothing.
            buffer.append(" WHERE idx=").append("'").append(idx).append("';");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            StringBuffer buffer = new StringBuffer();
            // All rows are removed but the table stays, so inserts can continue without
            // f_create_table.
            buffer.append("DELETE FROM ").append(mTableName);
            buffer.append(";");

            mHelper.getWritableDatabase().execSQL(buffer.toString());
            mHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
