/*
 * Syncs a server-supplied list of install campaigns with a local database and reports which
 * campaign apps are installed. A request fills DataList_appTemp, and responeData walks it one item
 * at a time. For each item it enqueues a select on DBThread, and that select's listener classifies
 * the item and calls responeData again, so only one lookup is queued at a time. Classified items
 * collect in tempSaveDatas, which requestDB drains in order, with each DB callback removing the
 * head. A chain of delete, select, update and select requests then ends in NetworkAsyncTask, which
 * posts the installed package ids and marks them as reported.
 */
package com.torlevex.momsdiary.cpi;

import activity.setting.Setting_SharePreferences;

import android.content.Context;
import android.os.AsyncTask;

import com.torlevex.momsdiary.cpi.db.DBThread;
import com.torlevex.momsdiary.cpi.db.DataRequest;
import com.torlevex.momsdiary.cpi.db.data.DataList_app;
import com.torlevex.momsdiary.cpi.db.data.DataList_appTemp;
import com.torlevex.momsdiary.cpi.db.data.Data_app;
import com.torlevex.momsdiary.cpi.db.delete.Delete_cpi_DataRequest;
import com.torlevex.momsdiary.cpi.db.insert.Insert_cpi_DataRequest;
import com.torlevex.momsdiary.cpi.db.select.Select_cpi_DataRequest;
import com.torlevex.momsdiary.cpi.db.update.Update_cpi_DataRequest;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.http.json.Lib_http_json_api_get_cpiList;
import lib.http.json.Lib_http_json_api_get_cpiList_act;
import lib.util.lib_util;

public class CPIManager {
    /**
     * Single shared instance; getInstance creates it lazily and swaps in the caller's context on
     * every call, so later DB callbacks use the most recent context.
     */
    private static CPIManager instance;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the minimum gap between timed list requests.
     */
    private static final long MILLISECONDS_OF_A_DAY = 24 * 60 * 60 * 1000L;
    private Context context;

    /**
     * The campaign currently being looked up; responeData sets it, and processListener reads it
     * when the select completes and then clears it.
     */
    private Data_app tempSaveData;
    /**
     * Work queue of classified items; each carries a DB action code that requestDB maps as 0 skip,
     * 1 delete, 2 insert, 3 update.
     */
    private ArrayList<Data_app> tempSaveDatas = new ArrayList<>();

    private CPIManager() {

    }

    public static CPIManager getInstance(Context context) {
        if (instance == null) {
            instance = new CPIManager();
        }
        instance.setContext(context);
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void requestAPI() {
        DatasClear();
        // With no stored check time the default 0 makes the gap equal to the current time, so the
        // first call always goes through.
        if (lib_util.getCurrentMillisecond() - get_CPI_TIME_CHEK(getContext()) >= MILLISECONDS_OF_A_DAY) {
            Lib_http_json_api_get_cpiList LHJ = new Lib_http_json_api_get_cpiList(getContext());

            LHJ.post();

            // The response is read right after post() returns, so post is treated as blocking. The
            // check time is saved only on "100", so a failed request is tried again on the next
            // call.
            if (LHJ.response.equals("100")) {
                Long time = lib_util.getCurrentMillisecond();
                put_CPI_TIME_CHEK(getContext(), time);

                if (DataList_appTemp.getInstance().size() > 0) {
                    responeData();
                }
            }
        }
    }

    /**
     * 체크 시간과 상관없이 광고 목록을 요청한다.
     */
    public void requestAPIForApptarget() {
        // Unlike requestAPI, this neither checks nor stores the check time, so it does not push
        // back the next daily request.
        DatasClear();
        Lib_http_json_api_get_cpiList LHJ = new Lib_http_json_api_get_cpiList(getContext());

        LHJ.post();

        if (LHJ.response.equals("100")) {
            if (DataList_appTemp.getInstance().size() > 0) {
                responeData();
            }
        }
    }

    /**
     * Takes the next campaign from DataList_appTemp's cursor. When next() returns null, the cursor
     * is rewound with first() and the collected items are written.
     */
    public void responeData() {
        tempSaveData = DataList_appTemp.getInstance().next();

        if (tempSaveData != null) {
            Select_cpi_DataRequest request = new Select_cpi_DataRequest();
            request.setSearch("package_id", tempSaveData.getPackageId());
            request.setProcessListener(processListener);
            DBThread.getInstance().enqueue(request);
        } else {
            DataList_appTemp.getInstance().first();

            if (tempSaveDatas.size() > 0) {
                requestDB();
            }
        }
    }

    /**
     * Handles only the head of tempSaveDatas. The head is removed here for action 0 (recursing at
     * once) or in requestDBListener after the DB request finishes, so writes run one after another
     * in collection order. An unknown action code enqueues nothing, and the chain stops there.
     */
    public void requestDB() {
        if (tempSaveDatas.size() > 0) {
            Data_app data = tempSaveDatas.get(0);
            switch (data.getDBAction()) {
                case 0: {
                    tempSaveDatas.remove(0);

                    if (tempSaveDatas.size() > 0) {
                        requestDB();
                    } else {
                        searchInstallStateInDB();
                        DatasClear();
                        tempSaveData = null;
                    }
                    break;
                }
                case 1: {
                    Delete_cpi_DataRequest request = new Delete_cpi_DataRequest();
                    request.deleteDBToID(data.getPackageId());
                    request.setProcessListener(requestDBListener);
                    DBThread.getInstance().enqueue(request);
                    break;
                }
                case 2: {
                    Insert_cpi_DataRequest request = new Insert_cpi_DataRequest(data);
                    request.setProcessListener(requestDBListener);
                    DBThread.getInstance().enqueue(request);
                    break;
                }
                case 3: {
                    Update_cpi_DataRequest request = new Update_cpi_DataRequest(data);
                    request.setProcessListener(requestDBListener);
                    DBThread.getInstance().enqueue(request);
                    break;
                }
            }
        }
    }

    /**
     * Starts the post-sync chain: delete end items, select state-0 rows, re-check their installs,
     * then select state-1 rows to report.
     */
    private void searchInstallStateInDB() {
        Delete_cpi_DataRequest request = new Delete_cpi_DataRequest();
        request.deleteEndItem();
        request.setProcessListener(deleteEnditemListener);
        DBThread.getInstance().enqueue(request);
    }

    private void whereIsInstallApp() {
        Select_cpi_DataRequest request = new Select_cpi_DataRequest();
        request.setSearchState(1);
        request.setProcessListener(currentInstallStateListener);
        DBThread.getInstance().enqueue(request);
    }


    /**
     * Classifies tempSaveData after its select, taking any found row from DataList_app. A found
     * row defaults to an update (3) and becomes a delete (1) once the server end date has passed.
     * Inside the date window, an install date within the window sets state 1 and an empty install
     * date resets state 0. An install date outside the window leaves state and action unchanged.
     */
    DataRequest.DataProcessListener processListener = new DataRequest.DataProcessListener() {
        @Override
        public void OnDataProcess(int result, DataRequest request) {
            try {
                //해당 DB에 정보가 있다면
                if (DataList_app.getInstance().size() > 0) {
                    Data_app db_data = DataList_app.getInstance().get(0);
                    db_data.setDBAction(3);

                    Long db_endTime = db_data.getEndDate(), api_endTime = db_endTime;
                    Long db_startTime = db_data.getStartDate(), api_startTime = db_startTime;
                    Long currentTime = lib_util.getCurrentMillisecond();

                    // Server dates win: if either date differs from the stored row, both are
                    // replaced, so the window checks below use the server values.
                    if (db_endTime.longValue() != tempSaveData.getEndDate() || db_startTime.longValue() != tempSaveData.getStartDate()) {
                        api_endTime = tempSaveData.getEndDate();
                        api_startTime = tempSaveData.getStartDate();
                        db_data.setEndDate(api_endTime);
                        db_data.setStartDate(api_startTime);
                    }

                    db_user Db = new db_user(getContext());

                    // With an empty user id only rows below state 2 are re-checked, otherwise rows
                    // below 3 are, so a row reported as state 2 is checked again once an id
                    // exists.
                    if (Db.f_select_item().getId().equals("")) {
                        if (api_endTime < currentTime) {
                            db_data.setDBAction(1);
                        } else if (api_endTime >= currentTime && api_startTime <= currentTime) {

                            if (db_data.getState() < 2) {
                                String str = lib_util.requestInstallDateDownGinger(getContext(), db_data.getPackageId());

                                if (!str.equals("")) {
                                    Long installDate = Long.valueOf(str);
                                    // E.g. window start 1,000 and end 5,000: install date 3,000
                                    // gives state 1, while 6,000 leaves the row as it was.
                                    if (installDate <= api_endTime && installDate >= api_startTime) {
                                        db_data.setState(1);
                                        db_data.setDBAction(3);
                                    }
                                } else {
                                    db_data.setState(0);
                                    db_data.setDBAction(3);
                                }
                            }
                        }
                    } else {

                            if (api_endTime < currentTime) {
                                db_data.setDBAction(1);
                            } else if (api_endTime >= currentTime && api_startTime <= currentTime) {
                                if (db_data.getState() < 3) {
                                    String str = lib_util.requestInstallDateDownGinger(getContext(), db_data.getPackageId());

                                    if (!str.equals("")) {
                                        Long installDate = Long.valueOf(str);
                                        if (installDate <= api_endTime && installDate >= api_startTime) {
                                            db_data.setState(1);
                                            db_data.setDBAction(3);
                                        }
                                    } else {
                                        db_data.setState(0);
                                        db_data.setDBAction(3);
                                    }
                                }
                            }
                    }
                    // A found row is always queued, even when its action is still the default
                    // update.
                    tempSaveDatas.add(db_data);
                } else {
                    //광고 진행중인 지 날짜 확인
                    // 기기에서 확인됬는지 확인
                    tempSaveData.setState(0);
                    // A campaign with no DB row starts as an insert with state 0.
                    tempSaveData.setDBAction(2);

                    Long api_endTime = tempSaveData.getEndDate();
                    Long api_startTime = tempSaveData.getStartDate();
                    Long currentTime = lib_util.getCurrentMillisecond();

                    // Expired campaigns get action 0 but are never queued, and campaigns whose
                    // start date is still ahead are dropped too; only campaigns inside the window
                    // reach tempSaveDatas.
                    if (api_endTime < currentTime) {
                        tempSaveData.setDBAction(0);
                    } else if (api_endTime >= currentTime && (api_startTime <= currentTime)){

                        //기기에서 확인됬는지 확인
                        if (api_endTime >= currentTime && (api_startTime <= currentTime)) {
                            String str = lib_util.requestInstallDateDownGinger(getContext(), tempSaveData.getPackageId());

                            if (!str.equals("")) {
                                Long installDate = Long.valueOf(str);
                                if (installDate <= api_endTime && installDate >= api_startTime) {
                                    tempSaveData.setState(1);
                                    tempSaveData.setDBAction(2);
                                }
                            } else {
                                tempSaveData.setState(0);
                                tempSaveData.setDBAction(2);
                            }

                            tempSaveDatas.add(tempSaveData);
                        }
                    }
                }

                // Clearing before recursing lets responeData set the next item. An exception above
                // skips both this line and the next responeData call, which ends the walk.
                tempSaveData = null;

                responeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs after each delete, insert or update. It drops the finished head and then writes the
     * next item or, when the queue is empty, starts the post-sync chain.
     */
    private DataRequest.DataProcessListener requestDBListener = new DataRequest.DataProcessListener() {
        @Override
        public void OnDataProcess(int result, DataRequest request) {
            if (tempSaveDatas.size() > 0)
                tempSaveDatas.remove(0);

            if (tempSaveDatas.size() > 0) {
                requestDB();
            } else {
                searchInstallStateInDB();
                DatasClear();
                tempSaveData = null;
            }
        }
    };

    /**
     * Ignores the delete result and selects rows still at state 0.
     */
    private DataRequest.DataProcessListener deleteEnditemListener = new DataRequest.DataProcessListener() {
        @Override
        public void OnDataProcess(int result, DataRequest request) {
            Select_cpi_DataRequest request1 = new Select_cpi_DataRequest();
            request1.setSearchState(0);
            request1.setProcessListener(currentStateListener);
            DBThread.getInstance().enqueue(request1);
        }
    };

    /**
     * For each state-0 row, an install date inside the row's stored window sets state 1, and the
     * matched ids are updated to state 1 in one request. Every branch ends in whereIsInstallApp,
     * whether or not anything matched.
     */
    private DataRequest.DataProcessListener currentStateListener = new DataRequest.DataProcessListener() {
        @Override
        public void OnDataProcess(int result, DataRequest request) {
            int size = DataList_app.getInstance().size();
            if (size > 0) {
                ArrayList<String> list = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    Data_app data = DataList_app.getInstance().get(i);
                    String str = lib_util.requestInstallDateDownGinger(getContext(), data.getPackageId());
                    if (!str.equals("")) {
                        Long installDate = Long.valueOf(str);

                        Long db_endTime = data.getEndDate(), db_startTime = data.getStartDate();
                        if (installDate <= db_endTime && installDate >= db_startTime) {
                            data.setState(1);
                            list.add(data.getPackageId());
                        }
                    }
                }

                if (list.size() > 0) {
                    String[] strs = new String[list.size()];
                    Update_cpi_DataRequest up_request = new Update_cpi_DataRequest(list.toArray(strs), 1);
                    up_request.setProcessListener(new DataRequest.DataProcessListener() {
                        @Override
                        public void OnDataProcess(int result, DataRequest request) {
                            whereIsInstallApp();
                        }
                    });
                    DBThread.getInstance().enqueue(up_request);
                } else {
                    whereIsInstallApp();
                }
            } else {
                whereIsInstallApp();
            }
        }
    };

    /**
     * Joins state-1 package ids with ';' and no trailing separator, so ids a, b, c give "a;b;c".
     * Nothing is sent when the select returns no rows.
     */
    private DataRequest.DataProcessListener currentInstallStateListener = new DataRequest.DataProcessListener() {
        @Override
        public void OnDataProcess(int result, DataRequest request) {
            int size = DataList_app.getInstance().size();
            if (size > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (i == size -1) {
                        builder.append(DataList_app.getInstance().get(i).getPackageId());
                    } else {
                        builder.append(DataList_app.getInstance().get(i).getPackageId() + ";");
                    }
                }

                if (!builder.toString().equals("")) {
                    new NetworkAsyncTask().execute(builder.toString());
                }
            }
        }
    };

    /**
     * Empties the work queue; it runs at the start of each request and after the last write.
     */
    public void DatasClear() {
        if (tempSaveDatas.size() > 0) {
            tempSaveDatas.clear();
        }
    }

    /**
     * 광고 체크 시간 가져오기
     */
    public Long get_CPI_TIME_CHEK(Context context) {
        // Reads the "cpi_checktime" key, which is 0 when nothing has been stored.
        return Setting_SharePreferences.getInstance().get_Long(context, "cpi_checktime", 0L);
    }

    /**
     * 광고 체크 시간 넣어주기
     */
    public void put_CPI_TIME_CHEK(Context context, Long value) {
        Setting_SharePreferences.getInstance().put_Long(context, "cpi_checktime", value);
    }

    /**
     * Off the main thread, posts the joined ids with the stored user id and the device id. On
     * "100", it updates the rows then in DataList_app to state 2 when the user id is empty, or to
     * 3 when it is set.
     */
    class NetworkAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            db_user db = new db_user(getContext());
            String id = db.f_select_item().getId();

            Lib_http_json_api_get_cpiList_act LHJ = new Lib_http_json_api_get_cpiList_act(getContext());

            LHJ.post(strings[0], id, new lib_device_info().f_device_id(getContext()));
            return LHJ.response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (response.equals("100")) {
                ArrayList<String> list = new ArrayList<>();

                for (int i = 0; i < DataList_app.getInstance().size(); i++) {
                    list.add(DataList_app.getInstance().get(i).getPackageId());
                }

                if (list.size() > 0) {
                    String[] strs = new String[list.size()];

                    db_user db = new db_user(getContext());
                    String id = db.f_select_item().getId();

                    Update_cpi_DataRequest up_request = new Update_cpi_DataRequest(list.toArray(strs)
                            , id.equals("") ? 2 : 3);

                    up_request.setProcessListener(new DataRequest.DataProcessListener() {
                        @Override
                        public void OnDataProcess(int result, DataRequest request) {

                        }
                    });
                    DBThread.getInstance().enqueue(up_request);
                }
            }

            // The shared result list is cleared whatever the response.
            DataList_app.getInstance().clear();
        }
    }

}
