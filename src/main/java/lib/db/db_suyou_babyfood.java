/*
 * Stores and reads baby food records in one SQLite table whose name and CREATE statement come from
 * db_helper_suyou. Each public method builds its SQL as a string, runs it through the shared
 * helper, then closes the helper before returning, so calls stand alone and can come in any order
 * once the table exists. Read methods turn each cursor row into an item through f_get_item.
 * Failures are caught, so callers get an empty list, a placeholder item with empty fields, or zero
 * instead of an exception. Rows are filtered and ordered by comparing start_date as text.
 */
package lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lib.item.item_suyou_babyfood;

public class db_suyou_babyfood {

    /**
     * Every method opens a database through this helper and closes the helper again before
     * returning. The field is package-private, not private.
     */
    db_helper_suyou mDBHelper;
    /**
     * The table name is shared with the helper, so these statements and the helper's CREATE
     * statement address the same table.
     */
    private String tableName = db_helper_suyou.tableName_babyfood;

    public db_suyou_babyfood(Context context) {
        mDBHelper = new db_helper_suyou(context);
    }

    /** 정보 등록 */
    public void f_insert(item_suyou_babyfood item) {
        // Exceptions are printed and swallowed, so the caller cannot tell whether the row was
        // stored.
        try {
            // 연월일 데이터 - 화면에서 조회할때 기준
            String start_date = item.start_date;
            // sqlEscapeString wraps the text in single quotes and doubles any quote inside it.
            // That is why kind and memo are appended below with no added quotes, while the other
            // fields get literal quotes.
            String kind 		= DatabaseUtils.sqlEscapeString(item.kind);
            String memo		= DatabaseUtils.sqlEscapeString(item.memo);
            String weight 		= item.weight;
            String type			= item.type;
            // With no column list, the values fill the table's columns in order. null goes into
            // the first column and the five fields follow, so this order must match the column
            // order of the helper's CREATE statement.
            mDBHelper.getWritableDatabase().execSQL("INSERT INTO " + tableName + " VALUES (null, " +
                    "'"+start_date+"', " +
                    ""+kind+", " +
                    ""+memo+", " +
                    "'"+weight+"', " +
                    "'"+type+"'" +
                    ")");
            mDBHelper.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** 정보 수정 (idx 기준) */
    public void f_update(item_suyou_babyfood item) {
        // Only the row whose idx matches is rewritten, with all five data columns set at once; if
        // no row matches, nothing changes. Exceptions are printed, and other Throwables are
        // dropped silently.
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("UPDATE ").append(tableName);
            buffer.append(" SET start_date='").append(item.start_date);
            buffer.append("',kind=").append(DatabaseUtils.sqlEscapeString(item.kind));
            buffer.append(",memo=").append(DatabaseUtils.sqlEscapeString(item.memo));
            buffer.append(",weight='").append(item.weight);
            buffer.append("',type='").append(item.type);
            buffer.append("' WHERE idx='").append(item.idx).append("';");
            mDBHelper.getWritableDatabase().execSQL(buffer.toString());
            mDBHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    /** DB 테이블 생성 */
    public void f_create_table(){
        try {
            // The statement text comes from the helper's f_get_create_table_babyfood, and any
            // failure is swallowed without a trace.
            mDBHelper.getWritableDatabase().execSQL(mDBHelper.f_get_create_table_babyfood());
            mDBHelper.close();
        } catch(Throwable e) {
        }
    }

    /** DB 테이블 삭제 */
    public void f_drop_table() {
        try {
            StringBuffer buffer = new StringBuffer();
            // This removes the table itself, unlike deleteAll, which keeps it. f_create_table must
            // run again before inserts can succeed or reads can return rows.
            buffer.append("DROP TABLE IF EXISTS ").append(tableName).append("");
            mDBHelper.getWritableDatabase().execSQL(buffer.toString());
            mDBHelper.close();
        } catch (Throwable e) {
        }
    }

    /** [조회] 날짜 */
    public ArrayList<item_suyou_babyfood> f_select_day(String date) {
        ArrayList<item_suyou_babyfood> list = new ArrayList<item_suyou_babyfood>();
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // LIKE with a trailing % is a prefix match, so a date D returns every row whose
            // start_date begins with D, sorted ascending as text. A shorter prefix returns a wider
            // range.
            buffer.append(" where start_date like '").append(date).append("%'").append(" order by start_date asc");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mDBHelper.close();
        } catch (Throwable e) {
        }
        // If the query fails, the list holds whatever rows were read before the failure, often
        // none.
        return list;
    }

    /** [조회] @param year 연, @param month 월 */
    public ArrayList<item_suyou_babyfood> f_select_month(int year, int month) {
        ArrayList<item_suyou_babyfood> list = new ArrayList<item_suyou_babyfood>();
        try {
            // A month below 10 is padded only, so a stored start_date with an unpadded month is
            // not matched here.
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // year is appended as a plain int and month is zero-padded to two digits, so year Y
            // and month 3 give the pattern 'Y-03%'.
            buffer.append(" where start_date like '").append(year).append("-").append(month < 10 ? "0" : "").append(month).append("%'").append(" order by start_date asc");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mDBHelper.close();
        } catch (Throwable e) {
        }
        return list;
    }

    /** [조회] 최근7일간 dateFrom ~ dateTo (string형태) */
    public ArrayList<item_suyou_babyfood> f_select_recent_7(String dateFrom, String dateTo) {
        ArrayList<item_suyou_babyfood> list = new ArrayList<item_suyou_babyfood>();
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // BETWEEN is inclusive at both ends and compares text, so rows whose start_date equals
            // dateFrom or dateTo are included. The span is whatever the caller passes; nothing
            // here fixes it at seven days.
            buffer.append(" where start_date between ").append("'").append(dateFrom).append("'");
            buffer.append(" and ").append("'").append(dateTo).append("'");
            buffer.append(" order by start_date asc");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mDBHelper.close();
        } catch (Throwable e) {
        }
        return list;
    }

    /** [조회] 최신 내용 */
    public item_suyou_babyfood f_select_item_latest() {
        // This placeholder is returned when the table is empty or the query fails, and callers can
        // spot it by its empty fields.
        item_suyou_babyfood item = new item_suyou_babyfood("", "", "",  "", "", "");
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // Descending order with limit 1 keeps only the row with the largest start_date, so the
            // loop below runs at most once.
            buffer.append(" order by start_date desc limit 1");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mDBHelper.close();
        } catch (Throwable e) {
        }
        return item;
    }

    /** [조회] 전체 조회 */
    public List<item_suyou_babyfood> f_select_item_all() {
        // Unlike the other reads, this method catches only Exception, so an Error reaches the
        // caller.
        ArrayList<item_suyou_babyfood> list = new ArrayList<item_suyou_babyfood>();
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // The order is newest first by text order of start_date, which is the opposite of the
            // day, month and range queries.
            buffer.append(" order by start_date desc");

            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                list.add(f_get_item(cursor));
            }
            cursor.close();
            mDBHelper.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** [조회] db_idx 단건 조회*/
    public item_suyou_babyfood f_select_item_idx(String db_idx) {
        item_suyou_babyfood item = new item_suyou_babyfood("", "", "",  "", "", "");
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            // idx is compared against a quoted value. If several rows matched, the loop would keep
            // the last one; if none match, the placeholder is returned.
            buffer.append(" where idx=").append("'").append(db_idx).append("'");
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            while (cursor.moveToNext()) {
                item = f_get_item(cursor);
            }
            cursor.close();
            mDBHelper.close();
        } catch (Throwable e) {
        }
        return item;
    }

    /** DB에 데이터 가져와서 setting */
    private item_suyou_babyfood f_get_item(Cursor cursor) {
        // The placeholder is returned if any column read fails. For example, getColumnIndex gives
        // -1 for a missing column, and getString then throws.
        item_suyou_babyfood item = new item_suyou_babyfood("", "", "",  "", "", "");
        try {
            String idx = cursor.getString(cursor.getColumnIndex("idx"));
            String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
            String kind = cursor.getString(cursor.getColumnIndex("kind"));
            String memo = cursor.getString(cursor.getColumnIndex("memo"));
            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            item = new item_suyou_babyfood(
                    idx,
                    start_date,
                    kind,
                    memo,
                    weight,
                    type
            );
        }
        catch (Throwable e) {
        }
        return item;
    }

    /** 전체 등록된 갯수 체크 하기 */
    public int f_check_count() {
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            StringBuffer buffer = new StringBuffer();
            buffer.append("SELECT * FROM ").append(tableName);
            Cursor cursor = db.rawQuery(buffer.toString(), null);
            // The count is taken by fetching every row and reading the cursor's row count. The 0
            // returned on failure looks the same as an empty table.
            int count = cursor.getCount();
            cursor.close();
            mDBHelper.close();
            return count;
        } catch (Throwable t) {
            return 0;
        }
    }

    /** 단건 삭제*/
    public void f_delete(String db_idx) {
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("DELETE FROM ").append(tableName);
            // Deleting an idx that does not exist changes nothing and raises no error.
            buffer.append(" WHERE idx=").append("'").append(db_idx).append("';");
            mDBHelper.getWritableDatabase().execSQL(buffer.toString());
            mDBHelper.close();
        } catch (Throwable e) {
        }
    }

    public void deleteAll() {
        try {
            StringBuffer buffer = new StringBuffer();
            // This empties the table but keeps its definition, so inserts can follow without
            // calling f_create_table.
            buffer.append("DELETE FROM ").append(tableName);
            buffer.append(";");
            mDBHelper.getWritableDatabase().execSQL(buffer.toString());
            mDBHelper.close();
        } catch (Exception e) {
        }
    }

}
