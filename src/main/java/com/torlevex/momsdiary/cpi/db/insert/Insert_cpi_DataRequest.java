/*
 * Builds a one-row insert into cpi_table from a Data_app, copying its package id, start and end
 * dates and state into the matching columns for the base class to run.
 */
package com.torlevex.momsdiary.cpi.db.insert;

import android.content.ContentValues;

import com.torlevex.momsdiary.cpi.db.data.Data_app;

public class Insert_cpi_DataRequest extends Insert_DataRequest {

    public Insert_cpi_DataRequest(Data_app data) {
        setTable("cpi_table");
        setValues(new ContentValues());

        getValues().put("package_id", data.getPackageId());
        getValues().put("start_date", data.getStartDate());
        getValues().put("end_date", data.getEndDate());
        getValues().put("state", data.getState());
    }
}
