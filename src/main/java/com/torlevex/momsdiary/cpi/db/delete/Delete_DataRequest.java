package com.torlevex.momsdiary.cpi.db.delete;

import android.database.sqlite.SQLiteDatabase;

import com.torlevex.momsdiary.cpi.db.DataRequest;

/**
 * Delete from one table. The result is the number of rows removed.
 */
public abstract class Delete_DataRequest extends DataRequest {
    private String table;
    private String whereClause;
    private String[] whereArgs;

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * A null clause removes every row.
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    @Override
    protected int process(SQLiteDatabase db) {
        int count = db.delete(table, whereClause, whereArgs);
        setResult(count);
        return SUCCESS;
    }
}
