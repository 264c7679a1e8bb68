/*
 * Subclasses fill table, values and where fields through the setters before processing, then
 * process runs one SQLiteDatabase.update and stores the changed-row count as the result.
 */
package com.torlevex.momsdiary.cpi.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torlevex.momsdiary.cpi.db.DataRequest;

/**
 * Update of one table. The result is the number of rows changed.
 */
public abstract class Update_DataRequest extends DataRequest {
    private String table;
    private ContentValues values;
    private String whereClause;
    private String[] whereArgs;

    public void setTable(String table) {
        this.table = table;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public ContentValues getValues() {
        return values;
    }

    /**
     * An empty clause updates every row.
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    @Override
    protected int process(SQLiteDatabase db) {
        // Each ? in whereClause takes the next whereArgs entry in order, e.g. "state = ?" with
        // {"1"} changes only rows whose state is 1.
        int count = db.update(table, values, whereClause, whereArgs);
        setResult(count);
        // SUCCESS comes back even when no row matched, so a count of 0 shows only in the result.
        return SUCCESS;
    }
}
