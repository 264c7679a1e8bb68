package com.torlevex.momsdiary.cpi.db.delete;

import lib.util.lib_util;

public class Delete_cpi_DataRequest extends Delete_DataRequest {

    public Delete_cpi_DataRequest() {
        setTable("cpi_table");
    }

    /**
     * Removes the row of one package.
     */
    public void deleteDBToID(String packageId) {
        setWhereClause("package_id = ?");
        setWhereArgs(new String[]{String.valueOf(packageId)});
    }

    /**
     * Removes every row whose end date has passed, judged at the time of this call.
     */
    public void deleteEndItem() {
        setWhereClause("end_date < ?");
        setWhereArgs(new String[]{String.valueOf(lib_util.getCurrentMillisecond())});
    }
}
