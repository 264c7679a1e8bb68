/*
 * Builds update requests for cpi_table. One constructor overwrites every column of the row
 * matching a single package id. The other sets just the state on every row whose package id is in
 * a given array.
 */
package com.torlevex.momsdiary.cpi.db.update;

import android.content.ContentValues;

import com.torlevex.momsdiary.cpi.db.data.Data_app;

public class Update_cpi_DataRequest extends Update_DataRequest {

    public Update_cpi_DataRequest(Data_app data){
        setTable("cpi_table");
        setValues(new ContentValues());

        // The package id is matched through a bound argument, so it needs no quoting.
        setWhereClause("package_id = ?");
        setWhereArgs(new String[]{String.valueOf(data.getPackageId())});
        getValues().put("package_id",  data.getPackageId());
        getValues().put("start_date",  data.getStartDate());
        getValues().put("end_date",  data.getEndDate());
        getValues().put("state",  data.getState());
    }

    public Update_cpi_DataRequest(String[] packageNames, int state) {
        setTable("cpi_table");
        setValues(new ContentValues());

        // one placeholder per package name, joined with "or"
        StringBuilder whereClause = new StringBuilder();
        // For {"a","b"} this builds "package_id = ? or package_id = ? ", and each ? takes the
        // array entry at the same place.
        for (int i = 0; i< packageNames.length; i++) {
            if(i == packageNames.length -1) {
                whereClause.append("package_id = ? ");
            }
            else {
                whereClause.append("package_id = ? or ");
            }
        }

        setWhereClause(whereClause.toString());
        setWhereArgs(packageNames);
        getValues().put("state",  state);
    }
}
