/*
 * Shows an untitled date-and-time dialog with year, month and day pickers, a 12-hour hour picker,
 * a minute picker and two image toggles for the half of the day. setTime seeds the fields in
 * 24-hour form. show() converts the hour to 12-hour form plus a half marker in ampm, and each
 * picker listener writes its value back into the same fields. The year and month listeners
 * recompute the month's last day and shrink mDay and the day picker to fit. Both buttons convert
 * the hour back to 24-hour form before invoking their callback, if set, and then dismiss.
 */
package activity.utility.suyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BabyfoodTimeDialog {
    private Context mContext;
    private OnClickListener mCancelListener;
    private OnClickListener mOkListener;

    int mYear;
    /**
     * Month is 1-based (1 to 12), matching the month picker; getActualMaximumDay subtracts 1 when
     * handing it to Calendar.
     */
    int mMonth;
    int mDay;
    /**
     * Holds 0 to 23 after setTime and 1 to 12 while the dialog is open. Pressing a button that has
     * a listener converts it back to 0 to 23.
     */
    int mHour;
    int mMin;

    /**
     * Set to "오전" or "오후" in show(), matching the am and pm images; the toggles and the buttons
     * read and rewrite it.
     */
    String ampm;

    public BabyfoodTimeDialog(Context context) {
        mContext = context;
    }

    public BabyfoodTimeDialog setTime(int year, int month, int day, int hour, int min) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mHour = hour;
        mMin = min;
        return this;
    }

    public BabyfoodTimeDialog setOnClickCancel(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public BabyfoodTimeDialog setOnClickOk(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public BabyfoodTimeDialog show() {
        final Dialog dlg = new Dialog(mContext);
        // 다이얼로그 제목 제거
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.activity_utility_suyou_babyfood_time_dialog);
        dlg.show();

        final NumberPicker npYear = (NumberPicker) dlg.findViewById(R.id.np_year);
        final NumberPicker npMonth = (NumberPicker) dlg.findViewById(R.id.np_month);
        final NumberPicker npDay = (NumberPicker) dlg.findViewById(R.id.np_day);
        final ImageView ivAm = (ImageView) dlg.findViewById(R.id.iv_am);
        final ImageView ivPm = (ImageView) dlg.findViewById(R.id.iv_pm);
        final NumberPicker npHour = (NumberPicker) dlg.findViewById(R.id.np_hour);
        final NumberPicker npMinute = (NumberPicker) dlg.findViewById(R.id.np_minute);
        final TextView btnCancel = (TextView) dlg.findViewById(R.id.btn_cancel);
        final TextView btnSave = (TextView) dlg.findViewById(R.id.btn_save);

        // Hour 0 and any value outside 1 to 23 become 12 "오전", so midnight shows as 12. Hours 1 to
        // 11 stay unchanged with "오전", and 12 stays 12 with "오후". Hours 13 to 23 drop by 12, e.g.
        // 15 becomes 3 "오후".
        if (mHour <= 0 || mHour >= 24) {
            mHour = 12;
            ampm = "오전";
        } else {
            if (mHour < 12) {
                ampm = "오전";
            } else {
                if (mHour > 12) mHour -= 12;
                ampm = "오후";
            }
        }

        // 현재 연도
        int nowYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));

        // The year picker spans 100 years on either side of the current year.
        npYear.setMinValue(nowYear - 100);
        npYear.setMaxValue(nowYear + 100);
        npYear.setValue(mYear);

        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setValue(mMonth);

        // The day range is set from mYear and mMonth before the day value is applied, so the
        // maximum fits the seeded month: a non-leap February gives 28 and a leap one gives 29.
        npDay.setMinValue(1);
        npDay.setMaxValue(getActualMaximumDay());
        npDay.setValue(mDay);

        // Highlights the image for the current half, so the "on" image matches ampm from the
        // start.
        if (ampm.equals("오전")) {
            ivAm.setImageResource(R.drawable.btn_am_on_2x);
            ivPm.setImageResource(R.drawable.btn_pm_2x);
        } else {
            ivAm.setImageResource(R.drawable.btn_am_2x);
            ivPm.setImageResource(R.drawable.btn_pm_on_2x);
        }

        npHour.setMinValue(1);
        npHour.setMaxValue(12);
        npHour.setValue(mHour);

        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);
        npMinute.setValue(mMin);

        // Tapping a half only updates ampm and the images; mHour stays in 12-hour form until a
        // button converts it.
        ivAm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ivAm.setImageResource(R.drawable.btn_am_on_2x);
                ivPm.setImageResource(R.drawable.btn_pm_2x);
                ampm = "오전";
            }
        });

        ivPm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ivAm.setImageResource(R.drawable.btn_am_2x);
                ivPm.setImageResource(R.drawable.btn_pm_on_2x);
                ampm = "오후";
            }
        });

        // Changing the year can shorten February, e.g. day 29 becomes 28 when moving to a non-leap
        // year. mDay is clamped first and assigned directly, because setting npDay's value from
        // code does not fire its listener.
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mYear = newVal;
                int maxDay = getActualMaximumDay();
                if (mDay > maxDay) mDay = maxDay;
                npDay.setMaxValue(maxDay);
                npDay.setValue(mDay);
            }
        });

        // Applies the same clamp for month changes: day 31 becomes 30 when moving to a 30-day
        // month, and the day picker's range follows the new month.
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMonth = newVal;
                int maxDay = getActualMaximumDay();
                if (mDay > maxDay) mDay = maxDay;
                npDay.setMaxValue(maxDay);
                npDay.setValue(mDay);
            }
        });

        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDay = newVal;
            }
        });

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mHour = newVal;
            }
        });

        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMin = newVal;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Converts back to 24-hour form, only when a listener is set. Hour 12 flips the
                // half first, so 12 오후 returns 12 and 12 오전 returns 0. 3 오후 returns 15.
                if (mCancelListener != null) {
                    if (mHour == 12) {
                        ampm = ampm.equals("오후") ? "오전" : "오후";
                    }
                    if (ampm.equals("오후")) mHour = (mHour + 12) % 24;

                    // The month is passed 1-based and the hour in 0 to 23.
                    mCancelListener.onClick(dlg, mYear, mMonth, mDay, mHour, mMin);
                }
                // Dismiss runs whether or not a listener was set; without one, mHour and ampm stay
                // in 12-hour form.
                dlg.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOkListener != null) {
                    // Uses the same 12-hour to 24-hour conversion as the cancel button. It
                    // rewrites mHour and ampm in place, so a later show() on this object starts
                    // from the converted 24-hour value.
                    if (mHour == 12) {
                        ampm = ampm.equals("오후") ? "오전" : "오후";
                    }
                    if (ampm.equals("오후")) mHour = (mHour + 12) % 24;

                    mOkListener.onClick(dlg, mYear, mMonth, mDay, mHour, mMin);
                }
                dlg.dismiss();
            }
        });

        return this;
    }

    /**
     * 선택된 년/월 에 해당되는 실제 말일을 가져오는 함수
     */
    private int getActualMaximumDay() {
        // getInstance starts at the current moment. The set call replaces the year, month and day,
        // and day 1 keeps the date valid before the maximum is read.
        Calendar c = Calendar.getInstance();
        // Set 안하면 기존 연도/월 초기값을 사용 (Calendar 의 월은 0부터 시작)
        c.set(mYear, mMonth - 1, 1);
        // getActualMaximum accounts for month length and leap years, e.g. month 2 of a leap year
        // gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static interface OnClickListener {
        void onClick(DialogInterface dlg, int year, int month, int day, int hour, int min);
    }
}
