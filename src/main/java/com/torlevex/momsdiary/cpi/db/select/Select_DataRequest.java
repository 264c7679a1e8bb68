package com.torlevex.momsdiary.cpi.db.select;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlevex.momsdiary.cpi.db.DataRequest;

/**
 * Query on one table. Subclasses set the table and columns and read the rows in processCursor.
 */
public abstract class Select_DataRequest extends DataRequest {
    private String table;
    private String[] colums;
    private String selection;
    private String orderBy;

    public void setTable(String table) {
        this.table = table;
    }

    public void setColums(String[] colums) {
        this.colums = colums;
    }

    /**
     * A null selection returns every row.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }

    /**
     * direction is appended as it is, for example ("package_id", " DESC").
     */
    public void setOrderBy(String colum, String direction) {
        this.orderBy = colum + direction;
    }

    /**
     * Reads the rows of the query; the cursor is closed afterwards.
     */
    protected abstract void processCursor(Cursor cursor);

    @Override
    protected int process(SQLiteDatabase db) {
        Cursor cursor = db.query(table, colums, selection, null, null, null, orderBy);
        try {
            processCursor(cursor);
        } finally {
            cursor.close();
        }
        return SUCCESS;
    }
}
