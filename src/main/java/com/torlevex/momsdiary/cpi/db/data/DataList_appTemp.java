package com.torlevex.momsdiary.cpi.db.data;

import java.util.ArrayList;

/**
 * The list last received from the server, walked one entry at a time with next(). first() puts
 * the walk back at the start.
 */
public class DataList_appTemp {
    private static DataList_appTemp instance;
    private final ArrayList<Data_app> list = new ArrayList<>();
    private int position = 0;

    private DataList_appTemp() {
    }

    public static synchronized DataList_appTemp getInstance() {
        if (instance == null) {
            instance = new DataList_appTemp();
        }
        return instance;
    }

    public synchronized int size() {
        return list.size();
    }

    public synchronized void add(Data_app data) {
        list.add(data);
    }

    public synchronized void clear() {
        list.clear();
        position = 0;
    }

    /**
     * The next entry of the walk, or null once every entry has been returned.
     */
    public synchronized Data_app next() {
        if (position < list.size()) {
            return list.get(position++);
        }
        return null;
    }

    public synchronized void first() {
        position = 0;
    }
}
