/*
 * Reads rows of cpi_table (package id, start and end dates, state), newest package id first, into
 * Data_app objects. processCursor clears the shared DataList_app singleton, fills it one object
 * per row and passes that same list on as the result. The search setters narrow the query with a
 * selection string.
 */
package com.torlevex.momsdiary.cpi.db.select;

import android.database.Cursor;

import com.torlevex.momsdiary.cpi.db.data.DataList_app;
import com.torlevex.momsdiary.cpi.db.data.Data_app;

public class Select_cpi_DataRequest extends Select_DataRequest {

    public Select_cpi_DataRequest() {
        String[] arColums = {
                "package_id",
                "start_date",
                "end_date",
                "state"};

        setOrderBy("package_id", " DESC");
        setColums(arColums);
        setTable("cpi_table");
    }

    @Override
    protected void processCursor(Cursor cursor) {
        // Emptying the singleton first stops rows from an earlier query from piling up, and anyone
        // holding the list sees only this query's rows.
        DataList_app.getInstance().clear();


        while (cursor.moveToNext()) {

            Data_app data = new Data_app();
            data.setPackageId(getCursorStringValue(cursor, "package_id"));
            // The dates are stored and read as long values, not text.
            data.setStartDate(getCursorLogValue(cursor, "start_date"));
            data.setEndDate(getCursorLogValue(cursor, "end_date"));
            data.setState(getCursorIntValue(cursor, "state"));

            DataList_app.getInstance().add(data);
        }
        setResult(DataList_app.getInstance());
    }

    /**
     * Each helper looks up the column by name, so it works whatever order the columns come back
     * in.
     */
    private String getCursorStringValue(Cursor cursor, String colum) {
        return cursor.getString(cursor.getColumnIndex(colum));
    }
    private int getCursorIntValue(Cursor cursor, String colum) {
        return cursor.getInt(cursor.getColumnIndex(colum));
    }
    private long getCursorLogValue(Cursor cursor, String colum) {
        return cursor.getLong(cursor.getColumnIndex(colum));
    }




    /**
     * The keyword is wrapped in % wildcards, so "ab" matches any value containing ab. col_name
     * goes into the SQL as is.
     */
    public void setSearchKeyword(String col_name, String keyword) {
        // single quotes are doubled so the value stays inside the SQL literal
        setSelection(col_name + " like " + "'%" + String.valueOf(keyword).replace("'", "''") + "%'");
    }

    public void setSearch(String col_name, String search) {
        setSelection(col_name + " = '" + String.valueOf(search).replace("'", "''") + "'");
    }

    public void setSearchState(int state){
        // The int is written as a quoted literal, so state 2 becomes state = '2'.
        setSelection("state" + " = '" + state + "'");
    }
}
