package com.torlevex.momsdiary.cpi.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

import application.MomsDiaryApplication;

/**
 * Single worker thread for the CPI database. Requests run one at a time in the order they were
 * enqueued; each listener is then called on the main thread, so a listener may enqueue the next
 * request or start an AsyncTask.
 */
public class DBThread extends Thread {
    private static DBThread instance;

    private final LinkedBlockingQueue<DataRequest> queue = new LinkedBlockingQueue<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DBHelper helper;

    private DBThread() {
        super("cpi-db");
        setDaemon(true);
    }

    public static synchronized DBThread getInstance() {
        if (instance == null) {
            instance = new DBThread();
            instance.start();
        }
        return instance;
    }

    public void enqueue(DataRequest request) {
        queue.offer(request);
    }

    @Override
    public void run() {
        while (true) {
            final DataRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return;
            }

            int result = DataRequest.FAIL;
            try {
                if (helper == null) {
                    helper = new DBHelper(MomsDiaryApplication.getInstance());
                }
                SQLiteDatabase db = helper.getWritableDatabase();
                result = request.process(db);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final int processResult = result;
            final DataRequest.DataProcessListener listener = request.getProcessListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnDataProcess(processResult, request);
                    }
                });
            }
        }
    }
}
