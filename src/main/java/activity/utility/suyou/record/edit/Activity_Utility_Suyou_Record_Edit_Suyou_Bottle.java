/*
 * A screen for editing one stored bottle-feeding record, which it can also update or delete. It
 * reads a record id from the launching Intent and loads that record from db_suyou_bottle. The
 * record's start date is split into year, month, day, 12-hour hour, minute and AM/PM fields, which
 * the number pickers and AM/PM buttons then read and write. The two amounts, wight_bottle and
 * wight_breast, change with plus and minus buttons in "ml" or "oz" steps. Saving rebuilds the
 * date, writes the record back and returns RESULT_OK with "act"="reload"; deleting asks first and
 * returns the same result.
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
import lib.db.db_suyou_bottle;
import lib.item.item_suyou_bottle;

public class Activity_Utility_Suyou_Record_Edit_Suyou_Bottle extends Activity {
    private Activity activity = null;
    ImageView btnAM, btnPM;
    /**
     * Holds the parsed start date; if parsing fails it keeps the time this screen was created.
     */
    private Date oDate = new Date();
    /**
     * A single Calendar is shared: init_date uses it to split the stored date, and the save
     * handler reuses it to build the new one.
     */
    private Calendar calendar = Calendar.getInstance();
    private int n_year = 0;
    private int n_month = 0;
    private int n_day = 0;
    /**
     * Hour on a 12-hour clock: Calendar.HOUR gives 0-11, and the hour picker gives 1-12.
     */
    private int n_hour = 0;
    private int n_minute = 0;
    private int n_ampm = 0; //0:AM, 1:PM

    /**
     * Bottle and breast amounts, in the unit held by weight_type; the minus buttons never let them
     * go below 0.
     */
    private double wight_bottle = 0;
    private double wight_breast = 0;
    /**
     * Holds "ml" or "oz"; the code compares it to both, and any value other than "oz" shows ml
     * icons.
     */
    private String weight_type = "ml";

    private ImageView btn_bottle_weight_type;
    private ImageView btn_breast_weight_type;

    /**
     * Record id taken from the "idx" Intent extra; it is used for the select, the update and the
     * delete.
     */
    private String idx = "";

    /**
     * The loaded record; the save handler copies its timer_time unchanged into the updated record.
     */
    private item_suyou_bottle item = null;

    Tracker mTracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception anywhere in init() is only printed, so the screen stays open with whatever
        // was wired before the failure, for example if the record lookup returns nothing and item
        // is null.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_suyou_record_edit_suyou_bottle);
            this.activity = this;

            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MomsDiaryApplication mApplication = null;
        // The tracker is fetched after init(), so it is only used later, in onResume.
        try {
            mApplication = (MomsDiaryApplication) getApplication();
            mTracker = mApplication.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume sends a screen view to Google Analytics under the simple class name and a
     * Facebook screen event, before calling super.
     */
    @Override
    protected void onResume() {
        // Set screen name.
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");

        super.onResume();

    }


    /**
     * The order matters: idx must be read before f_get_db looks up the record, and init_date and
     * init_weight must fill the fields before the pickers and buttons below read them.
     */
    private void init() {
        f_get_parm();   //get parameter
        btn_close();

        f_get_db();
        init_date();
        init_weight();


        btn_modify();
        btn_del();

        // Every picker wraps and writes straight into its field, so the save handler reads the
        // last value scrolled to. The year range is 1900 to 2500.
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
        // Shifted by one, so a stored March (Calendar month 2) shows as 3.
        np_month.setValue(n_month + 1);
        np_month.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_month, R.color._9f85e3_);
        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // picker shows 1-12, Calendar months are 0-based
                n_month = newVal - 1;
            }
        });

        NumberPicker np_day = (NumberPicker) findViewById(R.id.np_day);
        np_day.setMinValue(1);
        np_day.setMaxValue(31);
        // Days go up to 31 for every month; on save an out-of-range day is limited to the last
        // day of the chosen month, so February 31, 2023 is saved as February 28.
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
        // Calendar.HOUR gives 0 for 12 o'clock
        np_hour.setValue(n_hour == 0 ? 12 : n_hour);
        np_hour.setWrapSelectorWheel(true);
        AndroidUtils.setDividerColor(np_hour, R.color._9f85e3_);
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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

        // AM PM
        btnAM = (ImageView) findViewById(R.id.btn_am);
        // Both AM/PM handlers swap the two images and set n_ampm. The PM handler refers to btnPM,
        // which is assigned below before any click can arrive.
        btnAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAM.setImageResource(R.drawable.btn_am_on_2x);
                btnPM.setImageResource(R.drawable.btn_pm_2x);
                n_ampm = 0;
            }
        });
        // The initial images come from n_ampm, which init_date took from Calendar.AM_PM.
        if(n_ampm == 0) //AM
            btnAM.setImageResource(R.drawable.btn_am_on_2x);
        else
            btnAM.setImageResource(R.drawable.btn_am_2x);


        // Mirrors the AM button: on PM the on-image is shown, otherwise the plain one.
        btnPM = (ImageView) findViewById(R.id.btn_pm);
        btnPM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPM.setImageResource(R.drawable.btn_pm_on_2x);
                btnAM.setImageResource(R.drawable.btn_am_2x);
                n_ampm = 1;
            }
        });
        if(n_ampm == 1) //PM
            btnPM.setImageResource(R.drawable.btn_pm_on_2x);
        else
            btnPM.setImageResource(R.drawable.btn_pm_2x);

    }

    /******************************************************************************
     * get parameter
     */
    private void f_get_parm() {
        Intent intent = getIntent();
        // If the extra is missing, getStringExtra returns null, and that null is passed on to the
        // lookup.
        idx = intent.getStringExtra("idx");
    }

    /******************************************************************************
     * close btn
     */
    private void btn_close() {
        ImageButton btn = (ImageButton)  activity.findViewById(R.id.btn_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the normal back action, so no result is set and the caller
                // gets no reload signal.
                onBackPressed();
            }
        });
    }


    /******************************************************************************
     * db select -> db 값을 적용해야 함.
     */
    private void f_get_db() {
        db_suyou_bottle db = new db_suyou_bottle(activity);
        // The fetched record becomes the source for both init_date and init_weight.
        item = db.f_select_item_idx(idx);
    }

    /******************************************************************************
     * set init date
     */
    private void init_date() {
        //date set
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(lib_util_date.format_base);
        try {

            // start_date is read using lib_util_date.format_base, the same pattern the save
            // handler writes with.
            oDate = simpleDateFormat.parse(item.start_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // From here on every field is taken from oDate, so an unparsed date shows the current
        // time.
        calendar.setTime(oDate);


        n_year = calendar.get(Calendar.YEAR);
        n_month = calendar.get(Calendar.MONTH);
        n_day = calendar.get(Calendar.DAY_OF_MONTH);
        // Example: 15:30 gives n_hour 3 and n_ampm 1, while 00:10 gives n_hour 0 and n_ampm 0.
        n_hour = calendar.get(Calendar.HOUR);
        n_ampm = calendar.get(Calendar.AM_PM);
        n_minute = calendar.get(Calendar.MINUTE);
    }

    /******************************************************************************
     * set init weight
     */
    private void init_weight() {
        //weight set
        wight_bottle = item.wight_bottle;
        wight_breast = item.wight_breast;
        weight_type = item.weight_type;

        // btn_bottle_weight_change's listener touches btn_breast_weight_type, which
        // btn_breast_weight_change assigns, so both must run before f_weight_type sets the icons
        // at the end.
        textview_direction();
        init_weight_text();
        btn_bottle_weight_change();
        btn_breast_weight_change();
        btn_bottle_plus();
        btn_bottle_minus();
        btn_breast_plus();
        btn_breast_minus();
        f_weight_type();

    }

    private void textview_direction(){
        TextView textviw_direction = (TextView) activity.findViewById(R.id.textview_direction);
        // The label shows a combined, a bottle-only or a breast-only text, depending on which
        // amounts are above zero. When both are zero it is left as the layout set it. It is set
        // only here, so later changes to the amounts do not update it.
        if(wight_bottle > 0 && wight_breast > 0){
            textviw_direction.setText("분유 + 모유");
        }else if(wight_bottle > 0 && wight_breast <= 0){
            textviw_direction.setText("분유");
        }else if(wight_bottle <= 0 && wight_breast > 0){
            textviw_direction.setText("모유");
        }
    }

    private void init_weight_text() {
        TextView textview_bottle = (TextView) activity.findViewById(R.id.textview_bottle_weight);
        TextView textview_breast = (TextView) activity.findViewById(R.id.textview_breast_weight);

        // "%s" on a double prints Double.toString, so 10 shows as "10.0" and 2.5 as "2.5".
        textview_bottle.setText(String.format("%s", wight_bottle));
        textview_breast.setText(String.format("%s", wight_breast));
    }

    private void btn_bottle_weight_change() {
        btn_bottle_weight_type = (ImageView) activity.findViewById(R.id.btn_bottle_weight_type);
        btn_bottle_weight_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either unit button flips the unit for both amounts and switches both icons.
                if (weight_type.equals("ml")) {
                    weight_type = "oz";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
                }else{
                    weight_type = "ml";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
                }
                // The amounts are reset to 0 rather than converted, so a switch from 120 ml to oz
                // shows 0.0 for both.
                wight_breast = 0;
                wight_bottle = 0;

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_breast_weight_change() {
        btn_breast_weight_type = (ImageView) activity.findViewById(R.id.btn_breast_weight_type);
        btn_breast_weight_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the bottle button, so tapping either button has the same effect.
                if (weight_type.equals("ml")) {
                    weight_type = "oz";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
                }else{
                    weight_type = "ml";
                    btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
                    btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
                }
                wight_breast = 0;
                wight_bottle = 0;
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sets the starting icons from the stored unit. It needs both button fields already assigned.
     */
    private void f_weight_type(){
        //weight type
        if(weight_type.equals("oz")){
            btn_bottle_weight_type.setImageResource(R.drawable.icon_oz_2x);
            btn_breast_weight_type.setImageResource(R.drawable.icon_oz_2x);
        }else{
            btn_bottle_weight_type.setImageResource(R.drawable.icon_ml_2x);
            btn_breast_weight_type.setImageResource(R.drawable.icon_ml_2x);
        }

    }
    private void btn_bottle_plus() {
        ImageView btn = (ImageView) activity.findViewById(R.id.btn_bottle_plus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weight_type.equals("ml")) {
                    // One step is 10 in ml and 0.5 in oz. Example: 2 taps from 0 in oz give 1.0.
                    // There is no upper limit.
                    wight_bottle = wight_bottle + 10;
                } else {
                    wight_bottle = wight_bottle + 0.5f;
                }

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_bottle_minus() {
        ImageView btn = (ImageView) activity.findViewById(R.id.btn_bottle_minus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weight_type.equals("ml")) {
                    wight_bottle = wight_bottle - 10;
                } else {
                    wight_bottle = wight_bottle - 0.5f;
                }

                // The floor keeps the amount at 0. Example: 0.0 minus 0.5 oz gives -0.5, which
                // becomes 0.
                if (wight_bottle < 0) wight_bottle = 0;

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_breast_plus() {
        ImageView btn = (ImageView) activity.findViewById(R.id.btn_breast_plus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weight_type.equals("ml")) {
                    // Same steps as the bottle amount: 10 ml or 0.5 oz per tap.
                    wight_breast = wight_breast + 10;
                } else {
                    wight_breast = wight_breast + 0.5f;
                }

                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_breast_minus() {
        ImageView btn = (ImageView) activity.findViewById(R.id.btn_breast_minus);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weight_type.equals("ml")) {
                    wight_breast = wight_breast - 10;
                } else {
                    wight_breast = wight_breast - 0.5f;
                }
                // Same floor at 0 as the bottle amount.
                if (wight_breast < 0) wight_breast = 0;
                try {
                    init_weight_text();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /******************************************************************************
     * modify btn
     */
    private void btn_modify() {
        TextView btn = (TextView) activity.findViewById(R.id.btn_modify);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any failure while building or saving is only printed, and the screen stays open
                // without a result.
                try{
                    //update db, and reload textview
                    int local_n_hour = n_hour % 12;
                    //12시간제 연산
                    if(n_ampm == 1)  //오후
                        local_n_hour += 12;

                    // The hour is put back on a 24-hour clock first. Example: 12 PM gives 12 % 12
                    // + 12 = 12, 12 AM gives 0, and 3 PM gives 15. The day is set to 1 here so
                    // that getActualMaximum below measures the chosen month, not one moved on by a
                    // day left from the loaded date. Seconds and milliseconds keep whatever the
                    // calendar last held.
                    calendar.set(n_year, n_month, 1, local_n_hour, n_minute);
                    // Example: n_day 31 with n_month 3 (April) gives a maximum of 30, so the saved
                    // date is April 30.
                    calendar.set(Calendar.DAY_OF_MONTH,
                            Math.min(n_day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    oDate = calendar.getTime();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
                    simpleDateFormat.applyPattern(lib_util_date.format_base);
                    String date_time = simpleDateFormat.format(oDate);

                    // The updated record keeps the original idx and timer_time and takes the new
                    // date text, both amounts and the unit.
                    item_suyou_bottle item_edit = new item_suyou_bottle(
                            idx,
                            date_time,
                            item.timer_time,
                            wight_bottle,
                            wight_breast,
                            weight_type
                    );

                    db_suyou_bottle db = new db_suyou_bottle(activity);
                    // The Intent that started this screen is returned with the "act" extra added,
                    // so the caller can tell from RESULT_OK and "reload" that it should refresh.
                    db.f_update(item_edit);


                    //reload textview
                    Intent intent = getIntent();
                    intent.putExtra("act","reload");
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }catch ( Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /******************************************************************************
     * delete btn
     */
    private void btn_del() {
        TextView btn = (TextView) activity.findViewById(R.id.btn_del);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A confirmation dialog guards the delete. The negative button has no listener, so
                // cancel just closes the dialog and leaves the record.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("삭제")
                        .setMessage("삭제하시겠습니까?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //db delete
                                db_suyou_bottle db = new db_suyou_bottle(activity);
                                // Deletes by idx alone, without checking whether the record was
                                // loaded.
                                db.f_delete(idx);

                                Intent intent = getIntent();
                                // Sends the same RESULT_OK and "reload" signal as a save, so the
                                // caller handles both the same way.
                                intent.putExtra("act","reload");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();


            }
        });
    }


}
