package com.torlevex.momsdiary.cpi.db.data;

/**
 * One advertised app: a row of cpi_table, or an entry of the server list. dbAction tells
 * CPIManager what to do with it: 0 skip, 1 delete, 2 insert, 3 update.
 */
public class Data_app {
    private String packageId = "";
    private long startDate;
    private long endDate;
    private int state;
    private int dbAction;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDBAction() {
        return dbAction;
    }

    public void setDBAction(int dbAction) {
        this.dbAction = dbAction;
    }
}
