/*
 * Edits or deletes one stored diaper record: its date, its time and one of three states. init
 * reads the "idx" extra, loads the record and splits its start date into the n_* fields. It then
 * wires a DatePicker, five NumberPickers, AM/PM buttons and three state buttons, which all write
 * into those fields and type. Modify rebuilds the date from the fields, saves a new item carrying
 * idx, date and type, and returns RESULT_OK with "act" set to "reload". Delete does the same after
 * a confirmation. The helpers called from init rely on fields set by earlier helpers, so their
 * order matters.
 */
package activity.utility.suyou.record.edit;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_util_date;
import lib.db.db_suyou_diaper;
import lib.item.item_suyou_diaper;

public class Activity_Utility_Suyou_Record_Edit_Diaper extends Activity {

    /**
     * Assigned in onCreate after init, so it is in place when onResume sends the screen view; it
     * stays null if the application lookup throws.
     */
    Tracker mTracker;

    /* 공통 변수 start */
    private Activity mActivity = null;

    /**
     * State buttons; f_type reads all three, so they must be looked up before f_type is first
     * called.
     */
    private ImageView btn_type_1 = null;
    private ImageView btn_type_2 = null;
    private ImageView btn_type_3 = null;

    /**
     * Selected state, one of "1", "2" or "3". It starts from the stored item's type and is the
     * value Modify saves.
     */
    private String type = "1";

    /**
     * Holds the stored date after init_date. If parsing fails it keeps the current time it was
     * created with, so the pickers open on the present moment.
     */
    private Date oDate = new Date();
    /**
     * Shared by init_date, which loads the stored date into it, and by Modify, which sets the
     * chosen fields on it. Fields that Modify does not set, such as seconds, keep their loaded
     * values.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Chosen date and time parts, written by both the DatePicker and the NumberPickers. init reads
     * them to set the pickers and Modify reads them to build the date. n_month is 0-based as in
     * Calendar. n_hour is 0-11 at load but 1-12 once the hour picker changes it, and n_ampm is 0
     * for AM and 1 for PM.
     */
    private int n_year = 0;
    private int n_month = 0;
    private int n_day = 0;
    private int n_hour = 0;
    private int n_minute = 0;
    private int n_ampm = 0;

    ImageView btnAM;
    ImageView btnPM;

    private String idx = "";
    /**
     * Record loaded in f_get_db; Modify does not save this object but a new item it builds.
     */
    private item_suyou_diaper item = null;
    /* 공통 변수 end */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions thrown during the layout or init are only logged; the activity stays open
        // with whatever was wired before the failure.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_suyou_record_edit_diaper);
            mActivity = this;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Obtain the shared Tracker instance.
        try {
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");

        super.onResume();
    }

    /**
     * Order matters. idx must be read before f_get_db loads the item, and the item before
     * init_date splits its date. The date fields must be set before the pickers read them, and all
     * three state buttons must exist before f_type marks the loaded state.
     */
    private void init() {
        f_get_parm();
        btn_close();
        f_get_db();
        init_date();
        datepicker();
        btn_type_1();
        btn_type_2();
        btn_type_3();
        btn_modify();
        btn_del();

        f_type();


        // The NumberPickers and the DatePicker are separate views over the same fields. Changing
        // one does not move the other, and the last change wins when saving.
        NumberPicker np_year = (NumberPicker) findViewById(R.id.np_year);
        np_year.setMinValue(1900);
        np_year.setMaxValue(2500);
        np_year.setValue(n_year);
        np_year.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_year, R.color._9f85e3_);

        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                n_year = newVal;
            }
        });

        NumberPicker np_month = (NumberPicker) findViewById(R.id.np_month);
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        np_month.setValue(n_month + 1);
        np_month.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_month, R.color._9f85e3_);

        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 피커는 1~12, Calendar 월은 0부터
                n_month = newVal - 1;
            }
        });

        NumberPicker np_day = (NumberPicker) findViewById(R.id.np_day);
        np_day.setMinValue(1);
        // Day allows 31 in every month. On save an out-of-range day is limited to the last day of
        // the chosen month, e.g. Feb 31 2023 is saved as Feb 28.
        np_day.setMaxValue(31);
        np_day.setValue(n_day);
        np_day.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_day, R.color._9f85e3_);

        np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                n_day = newVal;
            }
        });

        NumberPicker np_hour = (NumberPicker) findViewById(R.id.np_hour);
        np_hour.setMinValue(1);
        np_hour.setMaxValue(12);
        // Calendar.HOUR 는 0~11, 0시는 12로 표시
        np_hour.setValue(n_hour == 0 ? 12 : n_hour);
        np_hour.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_hour, R.color._9f85e3_);

        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Stores the shown 1-12 value; the modulo in Modify turns 12 back into 0.
                n_hour = newVal;
            }
        });

        NumberPicker np_minute = (NumberPicker) findViewById(R.id.np_minute);
        np_minute.setMinValue(0);
        np_minute.setMaxValue(59);
        np_minute.setValue(n_minute);
        np_minute.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_minute, R.color._9f85e3_);

        np_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                n_minute = newVal;
            }
        });

        btnAM = (ImageView) findViewById(R.id.btn_am);
        // This listener uses btnPM, which is assigned below before the user can tap.
        btnAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAM.setImageResource(R.drawable.btn_am_on_2x);
                btnPM.setImageResource(R.drawable.btn_pm_2x);
                n_ampm = 0;
            }
        });

        // btnPM is still null here, so only the AM image is set. The PM image is set below.
        if ( n_ampm == 0 ) {
            btnAM.setImageResource(R.drawable.btn_am_on_2x);
        } else {
            btnAM.setImageResource(R.drawable.btn_am_2x);
        }


        btnPM = (ImageView) findViewById(R.id.btn_pm);
        btnPM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPM.setImageResource(R.drawable.btn_pm_on_2x);
                btnAM.setImageResource(R.drawable.btn_am_2x);
                n_ampm = 1;
            }
        });

        // Together with the AM branch above, this shows exactly one of the two buttons as on for
        // the loaded n_ampm.
        if ( n_ampm == 1 ) {
            btnPM.setImageResource(R.drawable.btn_pm_on_2x);
        } else {
            btnPM.setImageResource(R.drawable.btn_pm_2x);
        }
    }

    private void f_get_parm() {
        idx = getIntent().getStringExtra("idx");
    }

    // 닫기버튼
    private void btn_close() {
        ((ImageButton) mActivity.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void f_get_db() {
        db_suyou_diaper db = new db_suyou_diaper(mActivity);
        item = db.f_select_item_idx(idx);
        // type copies the stored state so f_type can highlight it; any value other than "1", "2"
        // or "3" leaves all three buttons off.
        type = item.type;
    }

    private void init_date() {
        // 날짜정보 세팅하기
        SimpleDateFormat oFormat = new SimpleDateFormat();
        oFormat.applyPattern(lib_util_date.format_base);

        try {
            oDate = oFormat.parse(item.start_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(oDate);

        n_year = calendar.get(Calendar.YEAR);
        n_month = calendar.get(Calendar.MONTH);
        n_day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.HOUR gives 0-11 and AM_PM gives 0 or 1, matching the encoding of the picker and
        // buttons. For example, 15:40 loads as n_hour 3, n_minute 40, n_ampm 1.
        n_hour = calendar.get(Calendar.HOUR);
        n_minute = calendar.get(Calendar.MINUTE);
        n_ampm = calendar.get(Calendar.AM_PM);
    }

    private void datepicker() {

        /* [ 아래 콜백 리스너에서 필요한 인수값 항상 생각해 둘 것! ]
         * DatePicker view, int year, int monthOfYear, int dayOfMonth */
        DatePicker.OnDateChangedListener datepicker_listener = new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                n_year = year;
                n_month = monthOfYear;
                n_day = dayOfMonth;
            }
        };

        DatePicker datepicker = (DatePicker) findViewById(R.id.datepicker);
        // DatePicker months are 0-based like n_month, so no shift is needed here or in the
        // listener.
        datepicker.init(n_year, n_month, n_day, datepicker_listener);
    }

    // 상태1 버튼 - set
    private void btn_type_1() {
        btn_type_1 = (ImageView) mActivity.findViewById(R.id.btn_type_1);
        btn_type_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type = "1";
                f_type();
            }
        });
    }

    // 상태2 버튼 - set
    private void btn_type_2() {
        btn_type_2 = (ImageView) mActivity.findViewById(R.id.btn_type_2);
        btn_type_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type = "2";
                f_type();
            }
        });
    }

    // 상태3 버튼 - set
    private void btn_type_3() {
        btn_type_3 = (ImageView) mActivity.findViewById(R.id.btn_type_3);
        btn_type_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                type = "3";
                f_type();
            }
        });
    }

    /**
     * Resets all three images to off, then turns on the one that matches type.
     */
    private void f_type() {
        btn_type_1.setImageResource(R.drawable.btn_state1_2x);
        btn_type_2.setImageResource(R.drawable.btn_state2_2x);
        btn_type_3.setImageResource(R.drawable.btn_state3_2x);

        if (type.equals("1")) {
            btn_type_1.setImageResource(R.drawable.btn_state1_on_2x);
        } else if (type.equals("2")) {
            btn_type_2.setImageResource(R.drawable.btn_state2_on_2x);
        } else if (type.equals("3")) {
            btn_type_3.setImageResource(R.drawable.btn_state3_on_2x);
        }
    }

    // 수정버튼
    private void btn_modify() {
        ((TextView) mActivity.findViewById(R.id.btn_modify)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // 12시는 0시로 보고 오후면 12를 더함
                int hour = n_hour % 12;

                if ( n_ampm == 1 ) {
                    hour += 12;
                }

                // The day is set to 1 first so the month is fixed before its length is read.
                // Setting a day past the month's end, such as Feb 31, would let the lenient
                // Calendar roll into March, and getActualMaximum would then read March's length.
                calendar.set(n_year, n_month, 1, hour, n_minute);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(n_day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                oDate = calendar.getTime();

                SimpleDateFormat oFormat = new SimpleDateFormat();
                oFormat.applyPattern(lib_util_date.format_base);
                String str_start_date = oFormat.format(oDate);

                // Built only from idx, the rebuilt date and type; f_update receives this new
                // object rather than the loaded item.
                item_suyou_diaper item = new item_suyou_diaper(idx, str_start_date, type);

                db_suyou_diaper db;
                db = new db_suyou_diaper(mActivity);
                db.f_update(item);

                //현재 창 닫까
                Intent intent = getIntent();
                // The launching intent is returned with "act" = "reload" added, the same result
                // the delete path gives.
                intent.putExtra("act", "reload");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    // 삭제버튼
    private void btn_del() {
        ((TextView) mActivity.findViewById(R.id.btn_del)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The record is deleted by idx only after OK. Cancel passes no listener, so the
                // dialog just closes and the screen stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("삭제")
                        .setMessage("삭제하시겠습니까?")

                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                db_suyou_diaper db;

                                // 삭제 진행 소스 ~~~~~~ [ 시작 ]
                                db = new db_suyou_diaper(mActivity);
                                db.f_delete(idx);
                                // 삭제 진행 소스 ~~~~~~ [ 끝 ]

                                //현재 창 닫까
                                Intent intent = getIntent();
                                intent.putExtra("act", "reload");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }
}
