/*
 * One lazily created instance wraps a list; every accessor locks that instance, so single calls
 * never interleave, but a clear followed by adds is not one atomic step.
 */
package com.torlevex.momsdiary.cpi.db.data;

import java.util.ArrayList;

/**
 * Shared result of the last cpi_table select. Each select replaces its content.
 */
public class DataList_app {
    private static DataList_app instance;
    private final ArrayList<Data_app> list = new ArrayList<>();

    private DataList_app() {
    }

    public static synchronized DataList_app getInstance() {
        if (instance == null) {
            instance = new DataList_app();
        }
        return instance;
    }

    public synchronized int size() {
        return list.size();
    }

    /**
     * An index not below size() throws IndexOutOfBoundsException, and size can change between the
     * two calls.
     */
    public synchronized Data_app get(int index) {
        return list.get(index);
    }

    public synchronized void add(Data_app data) {
        list.add(data);
    }

    public synchronized void clear() {
        list.clear();
    }
}
