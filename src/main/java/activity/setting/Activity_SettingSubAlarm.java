/*
 * Shows the alarm settings screen: a master push switch and, while it is on, a list of check rows
 * built from stored preferences plus a sleep-mode time row. Toggling the switch stores 1 or 0
 * under "_SETTING_PUSH_" and sends that push flag, together with the stored marketing agreement,
 * to the TMS server through SetConfig. onResume reads the stored value back to set the switch and
 * then rebuilds or empties the list. makeSettingListData must run before makeSettingList, because
 * the rows are built from the shared DataList_SettingSubItem singleton that it fills. Each row
 * click saves its own preference, and the sleep-mode row adds or removes the time row through
 * sleepmodeControl.
 */
package activity.setting;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.kyleduo.switchbutton.SwitchButton;
import com.torlevex.momsdiary.R;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.SetConfig;

import lib.etc.lib_sharePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SettingSubAlarm extends Activity {
    public final static String TAG = Activity_SettingSubAlarm.class.getSimpleName();

    /** 뒤로가기 버튼 */
    private Button mBtnExit;

    /** 알람 설정 스위치 버튼 */
    private SwitchButton mSwitchPush;

    /** 설정 항목들이 들어갈 레이아웃 */
    private LinearLayout mSettingList;

    /** 취침모드 항목 */
    private Layout_Item_AlarmTimeSetting mAlarmItem;

    /**
     * Analytics tracker. It stays null if the application lookup in onCreate throws, and it is
     * then passed as it is to sendScreenTracker in onResume.
     */
    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmsetting);

        mBtnExit = (Button) findViewById(R.id.btn_left);
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mSwitchPush = (SwitchButton) findViewById(R.id.switch_compat);
        mSwitchPush.setText("ON", "OFF");
        mSwitchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                String TMS_Marketing_AD = Setting_SharePreferences.getInstance().get_SETTING_PUSH_MARKETING_AGREEMENT(Activity_SettingSubAlarm.this);
                String TMS_isSetPushOK = "N";

                // The second TMS flag comes from the stored marketing agreement: "1" maps to "Y",
                // while "0" or any other value leaves the default "N".
                if(TMS_Marketing_AD.equals("1"))
                    TMS_isSetPushOK = "Y";
                else if( TMS_Marketing_AD.equals("0")) {
                    TMS_isSetPushOK = "N";
                }

                if (isChecked) {

                    // Switching on builds the data first and the rows second, because
                    // makeSettingList reads the list that makeSettingListData fills.
                    makeSettingListData();
                    makeSettingList();

                    // The stored 1 is what onResume uses to restore the switch. The server
                    // callback only logs the response code and body, so a failed request leaves
                    // the local value unchanged.
                    lib_sharePreferences.setAppPreferences_int(Activity_SettingSubAlarm.this, "_SETTING_PUSH_", 1);
                    SetConfig setConfig = new SetConfig(Activity_SettingSubAlarm.this);
                    setConfig.request("Y", TMS_isSetPushOK, new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject json) {
                            Log.d(TAG, "tms code: " + code);
                            try {
                                Log.d(TAG, "tms json: " + json.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Switching off empties the row container, which also takes out the sleep-mode
                    // time row, and stores 0 so that onResume keeps the list empty.
                    mSettingList = (LinearLayout) findViewById(R.id.settiglist);
                    mSettingList.removeAllViews();

                    lib_sharePreferences.setAppPreferences_int(Activity_SettingSubAlarm.this, "_SETTING_PUSH_", 0);

                    SetConfig setConfig = new SetConfig(Activity_SettingSubAlarm.this);
                    // Sends "N" for push but still passes the stored marketing flag as the second
                    // value.
                    setConfig.request("N", TMS_isSetPushOK, new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject json) {
                            Log.d(TAG, "tms code: " + code);
                            try {
                                Log.d(TAG, "tms json: " + json.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        /** 스위치를 잠시 숨겼다가 100ms 후 표시 */
        mSwitchPush.setVisibility(View.GONE);
        // The Handler is created on the thread running onCreate, so the Runnable delayed by 100 ms
        // makes the switch visible on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                mSwitchPush.setVisibility(View.VISIBLE);
            }
        }, 100);


        try
        {
            //  Analytics GA
            mTracker = ( (MomsDiaryApplication) getApplication() ).getTracker( MomsDiaryApplication.TrackerName.APP_TRACKER );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 이전에 저장된 설정값을 가져옴 (없을시 기본값 제공) */
        int isPush = lib_sharePreferences.getAppPreferences_int(this, "_SETTING_PUSH_", -1);
        // -1 is the default for a missing key. A stored 0 means push is off and 1 means on, and
        // the else branch treats a first launch as on.
        if(isPush != -1) {
            switch (isPush) {
                case 0 :
                    // Off: the switch is unchecked and the row container is cleared directly,
                    // without building any rows.
                    mSwitchPush.setChecked(false);
                    mSettingList = (LinearLayout) findViewById(R.id.settiglist);
                    mSettingList.removeAllViews();
                    break;

                case 1 :
                    mSwitchPush.setChecked(true);
                    // On: the rows are built 100 ms later through a posted Runnable rather than
                    // directly inside onResume.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            makeSettingListData();
                            makeSettingList();
                        }
                    }, 100);
                    break;
            }

        } else {
            // First launch: push defaults to on, and the 1 is stored so that later resumes take
            // the case 1 path. The rows are built after the same 100 ms delay.
            mSwitchPush.setChecked(true);
            lib_sharePreferences.setAppPreferences_int(this, "_SETTING_PUSH_", 1);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeSettingListData();
                    makeSettingList();
                }
            }, 100);
        }

        //  Analytics
        GoogleAnalyticsUtil.sendScreenTracker( mTracker, this, this.getClass().getSimpleName() );
        FacebookAnalyticsUtils.sendScreenEvent( this, "AdClick", "screen" );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 설정 항목들에 대한 데이터를 만들어줌
     */
    private void makeSettingListData() {
        // Works on the shared singleton, so the list is cleared first; without this, each call
        // would append another full set of rows.
        DataList_SettingSubItem dataList = DataList_SettingSubItem.getInstance();

        dataList.clear();

        /** 설정 항목들의 타이틀 */
        String[] settingList = getResources().getStringArray(R.array.list_alarmsettinglist);

        /** 항목들의 타입 (버튼 클릭시 이에 따라 처리) */
        int[] typeList = new int[] { DataList_SettingSubItem.TYPE0, DataList_SettingSubItem.TYPE1, DataList_SettingSubItem.TYPE2, 3};

        /** 이전에 저장된 설정값을 가져옴 (없을시 기본값 제공) */
        String[] isCheckList = new String[] {Setting_SharePreferences.getInstance().get_SETTING_GETPOPUP_WHENUSEPHONE(this),
                Setting_SharePreferences.getInstance().get_SETTING_VIBRATION(this),
                Setting_SharePreferences.getInstance().get_SETTING_SOUND(this),
                Setting_SharePreferences.getInstance().get_SETTING_SLEEPMODE(this)};

        // The loop runs over the length of the string array but indexes the two four-element
        // arrays, so the array resource can hold at most four titles without an
        // ArrayIndexOutOfBoundsException. Each Data_SettingSubItem keeps i as its position.
        for(int i = 0; i < settingList.length; i++) {
            /** Data_SettingSubItem 객체를 생성하여 리스트에 추가 */
            Data_SettingSubItem data = new Data_SettingSubItem(i, isCheckList[i], settingList[i], typeList[i]);
            dataList.add(data);
        }
    }

    /** mSettingList 영역에 설정 항목들을 추가 */
    private void makeSettingList() {
        // Clears the container before adding rows, so a repeated call from the switch listener and
        // from onResume does not stack duplicate rows.
        mSettingList = (LinearLayout) findViewById(R.id.settiglist);
        mSettingList.removeAllViews();

        // A new time row is made on every build and kept in mAlarmItem, which sleepmodeControl
        // later adds or removes. It is passed SLEEPMODEINDEX, which is 3.
        mAlarmItem = new Layout_Item_AlarmTimeSetting(getApplicationContext());
        mAlarmItem.setActivity(this);
        mAlarmItem.setting(DataList_SettingSubItem.SLEEPMODEINDEX);


        for(int i = 0; i < DataList_SettingSubItem.getInstance().size(); i++) {
            /**  Layout_Item_AlarmSetting 객체를 만들어 항목을 추가 */
            Layout_Item_AlarmSetting item = new Layout_Item_AlarmSetting(getApplicationContext());
            item.setting(DataList_SettingSubItem.getInstance().get(i));

            item.setClickListener(new Layout_Item_AlarmSetting.OnAlarmSettingClickListener() {
                @Override
                public void onClick(Layout_Item_AlarmSetting item) {
                    /** 각 타입별로 처리 */
                    switch (item.getData().getType()) {
                        case DataList_SettingSubItem.TYPE0 :
                            /** 설정시 저장 */
                            Setting_SharePreferences.getInstance().put_SETTING_GETPOPUP_WHENUSEPHONE(Activity_SettingSubAlarm.this, item.getData().getIsCheck());
                            break;
                        case DataList_SettingSubItem.TYPE1 :
                            /** 설정시 저장 */
                            Setting_SharePreferences.getInstance().put_SETTING_VIBRATION(Activity_SettingSubAlarm.this,  item.getData().getIsCheck());
                            break;
                        case DataList_SettingSubItem.TYPE2 :
                            /** 설정시 저장 */
                            Setting_SharePreferences.getInstance().put_SETTING_SOUND(Activity_SettingSubAlarm.this, item.getData().getIsCheck());
                            break;
                        // Sleep mode also shows or hides the time row at once: a click that leaves
                        // the value at "1" adds mAlarmItem, and one that leaves it at "0" removes
                        // it.
                        case 3 :
                            /** 설정시 저장 */
                            Setting_SharePreferences.getInstance().put_SETTING_SLEEPMODE(Activity_SettingSubAlarm.this, item.getData().getIsCheck());
                            sleepmodeControl( item.getData().getIsCheck().equals( DataList_SettingSubItem.CHECK ) );
                            break;
                        // TYPE3 has the value 4. This case saves the marketing agreement and
                        // reports it together with the master switch's current state; for example,
                        // switch on and box checked sends "Y", "Y".
                        case DataList_SettingSubItem.TYPE3 :
                            /** 설정시 저장 */
                            Setting_SharePreferences.getInstance().put_SETTING_PUSH_MARKETING_AGREEMENT(Activity_SettingSubAlarm.this, item.getData().getIsCheck());
                            /** TMS 수신동의 설정 수정 */
                            final String TMS_Push = (mSwitchPush.isChecked()) ? "Y" : "N";
                            final String TMS_Message = (item.getData().getIsCheck().equals("1")) ? "Y" : "N";
                            SetConfig setConfig = new SetConfig(Activity_SettingSubAlarm.this);
                            setConfig.request(TMS_Push, TMS_Message, new APIManager.APICallback() {
                                @Override
                                public void response(String code, JSONObject json) {
                                    Log.d(TAG, "tms code: " + code);
                                    try {
                                        Log.d(TAG, "tms json: " + json.toString(2));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                    }
                }
            });

            /** 마지막 항목일 시 밑줄의 visibility를 GONE시킴 */
            if(i == DataList_SettingSubItem.getInstance().size() - 1) {
                item.getLineLayout().setVisibility(View.GONE);
            } else {
                item.getLineLayout().setVisibility(View.VISIBLE);
            }

            mSettingList.addView(item);
        }


        // After all rows are added, the stored sleep-mode value at index 3 decides whether the
        // time row is appended below them. The data list must therefore hold at least four entries
        // at this point.
        sleepmodeControl( DataList_SettingSubItem.getInstance().get( DataList_SettingSubItem.SLEEPMODEINDEX ).getIsCheck().equals( DataList_SettingSubItem.CHECK ) );

    }

    /**
     * Adds mAlarmItem when isCheck is true and removes it otherwise, then calls yoilSetting and
     * timeSetting on it. It does nothing until makeSettingList has set both views.
     */
    private void sleepmodeControl( boolean isCheck )
    {
        if( mSettingList == null || mAlarmItem == null )
            return;

        // Adding depends on the row being detached at that moment: clicks alternate between add
        // and remove, and each build starts from a new mAlarmItem.
        if( isCheck )
            mSettingList.addView( mAlarmItem );
        else
            mSettingList.removeView( mAlarmItem );

        mAlarmItem.yoilSetting();
        mAlarmItem.timeSetting();

    }
}
