package com.torlevex.momsdiary.cpi.db.insert;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torlevex.momsdiary.cpi.db.DataRequest;

/**
 * Insert of one row. The result is the new row id, or -1 when the insert failed.
 */
public abstract class Insert_DataRequest extends DataRequest {
    private String table;
    private ContentValues values;

    public void setTable(String table) {
        this.table = table;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public ContentValues getValues() {
        return values;
    }

    @Override
    protected int process(SQLiteDatabase db) {
        long rowId = db.insert(table, null, values);
        setResult(rowId);
        return rowId == -1 ? FAIL : SUCCESS;
    }
}
