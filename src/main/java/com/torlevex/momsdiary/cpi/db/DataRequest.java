package com.torlevex.momsdiary.cpi.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of work on the CPI database. DBThread runs process() on its own thread, then hands the
 * result code to the listener on the main thread.
 */
public abstract class DataRequest {
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    /**
     * Called once the request has run. result is SUCCESS or FAIL.
     */
    public interface DataProcessListener {
        void OnDataProcess(int result, DataRequest request);
    }

    private DataProcessListener processListener;
    private Object result;

    public void setProcessListener(DataProcessListener processListener) {
        this.processListener = processListener;
    }

    public DataProcessListener getProcessListener() {
        return processListener;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * What the request produced: the filled list for a select, the row count or row id for a
     * write. Null until it has run.
     */
    public Object getResult() {
        return result;
    }

    /**
     * Runs the request on the given database and returns SUCCESS or FAIL.
     */
    protected abstract int process(SQLiteDatabase db);
}
