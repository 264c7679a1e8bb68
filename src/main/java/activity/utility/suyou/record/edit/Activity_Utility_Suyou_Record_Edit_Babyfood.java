/*
 * Shows one stored baby-food record for editing, then either saves the changes or deletes it.
 * onCreate runs init, which loads the record by the "idx" intent extra and wires every control to
 * that one item object. The time dialog and the unit buttons write into the item at once. The text
 * fields are copied into it only when Modify is tapped. Modify and Delete both return RESULT_OK
 * with "act" set to "reload" on the launching intent, then finish.
 */
package activity.utility.suyou.record.edit;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.suyou.dialog.BabyfoodTimeDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.db.db_suyou_babyfood;
import lib.item.item_suyou_babyfood;

public class Activity_Utility_Suyou_Record_Edit_Babyfood extends Activity {

    /**
     * Fetched in onCreate after init, so onResume, which always follows onCreate, can send the
     * screen view with it; it stays null if the application lookup throws.
     */
    Tracker mTracker;

    /* 공통 변수 start */
    private Activity mActivity = null;
    /**
     * Time currently chosen for the record. init parses it from the stored start date, and each
     * confirmed dialog replaces it, so reopening the dialog starts from the last choice.
     */
    private Date mDate = new Date();
    /* 공통 변수 end */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the layout or from init is only logged here; init itself finishes the
        // activity when the stored record cannot be shown.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_suyou_record_edit_babyfood);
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

    private void init() {

        final String idx = getIntent().getStringExtra("idx");
        // Every listener below captures this one item, so edits from the dialog, the unit buttons
        // and the text fields build up on it until f_update saves it or the screen closes without
        // saving.
        final item_suyou_babyfood item = new db_suyou_babyfood(mActivity).f_select_item_idx(idx);

        try {
            final TextView tvTime = (TextView) findViewById(R.id.tv_babyfood_time);
            // A start date that does not parse throws, which drops to the catch below and finishes
            // the activity.
            mDate = new SimpleDateFormat(lib_util_date.format_base).parse(item.start_date);
            tvTime.setText(new lib_change_format().f_change_format(item.start_date, lib_util_date.format_base, lib_util_date.format_suyou_babyfood_time_12));
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(mDate);

                    // The dialog takes months as 1-12, so the 0-based Calendar month is shifted by
                    // one here and shifted back in the OK listener below.
                    new BabyfoodTimeDialog(mActivity)
                            .setTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
                            .setOnClickOk(new BabyfoodTimeDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int y, int mon, int d, int hourOfDay, int minute) {
                                    // Seconds are zeroed, and both the stored string and the label
                                    // are rebuilt from mDate, so they always show the same moment.
                                    cal.set(y, mon-1, d, hourOfDay, minute, 0);
                                    mDate = cal.getTime();
                                    item.start_date = new SimpleDateFormat(lib_util_date.format_base).format(mDate);
                                    tvTime.setText(new SimpleDateFormat(lib_util_date.format_suyou_babyfood_time_12).format(mDate));
                                }
                            }).show();

                }
            });

            final ImageView ivEatTypeGram = (ImageView) findViewById(R.id.iv_babyfood_eat_type_gram);
            final ImageView ivEatTypeMl = (ImageView) findViewById(R.id.iv_babyfood_eat_type_ml);

            // The two unit buttons act as a radio pair: each click sets item.type and swaps both
            // images, so exactly one shows as on.
            ivEatTypeGram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.type = "g";
                    ivEatTypeGram.setImageResource(R.drawable.btn_babyfood_g_on);
                    ivEatTypeMl.setImageResource(R.drawable.btn_babyfood_ml_off);
                }
            });

            ivEatTypeMl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.type = "ml";
                    ivEatTypeGram.setImageResource(R.drawable.btn_babyfood_g_off);
                    ivEatTypeMl.setImageResource(R.drawable.btn_babyfood_ml_on);
                }
            });

            // 준비끝 셋팅!
            if (item.type.equals("g")) {
                // Replaying a click sets both images from the stored type. Because the else branch
                // runs the ml listener, any stored type other than "g" is rewritten to "ml" and is
                // saved that way if Modify is tapped.
                ivEatTypeGram.callOnClick();
            } else {
                // ml + etc
                ivEatTypeMl.callOnClick();
            }
            final EditText etEatValue = (EditText) findViewById(R.id.et_babyfood_eat_value);
            etEatValue.setText(item.weight);
            final EditText etEatType = (EditText) findViewById(R.id.et_babyfood_kind);
            etEatType.setText(item.kind);
            final EditText etMmemo = (EditText) findViewById(R.id.et_babyfood_memo);
            etMmemo.setText(item.memo);

        } catch (Exception e) {
            // 에러나면 액티비티 종료
            finish();
        }

        // 닫기 버튼
        ((ImageButton) mActivity.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 수정버튼
        ((TextView) mActivity.findViewById(R.id.btn_modify)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The text fields are read only here, so typing alone never changes the item.
                item.weight = ((EditText) findViewById(R.id.et_babyfood_eat_value)).getText().toString();
                item.kind = ((EditText) findViewById(R.id.et_babyfood_kind)).getText().toString();
                item.memo = ((EditText) findViewById(R.id.et_babyfood_memo)).getText().toString();

                // Kind must contain at least one non-whitespace character; for example "  " shows
                // this alert and nothing is saved.
                if (item.kind.trim().length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("확인해주세요!")
                            .setMessage("이유식 종류를 입력해주세요.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return;
                }
                // The amount must parse as a positive whole number. "120" passes, while "",
                // "12.5", "abc" or "0" leave nAmount at 0 or below and show the alert. item.weight
                // keeps the raw text; nAmount is used only for this check.
                int nAmount = 0;
                try {
                    nAmount = Integer.parseInt(item.weight);
                } catch (Exception e) {
                }
                if (nAmount <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("확인해주세요!")
                            .setMessage("이유식 먹은량을 입력해주세요.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return;
                }

                // 실제 수정하는 부분
                new db_suyou_babyfood(mActivity).f_update(item);

                // 현재 창 닫까
                Intent intent = getIntent();
                // The launching intent, still carrying its "idx" extra, is returned with "act" =
                // "reload" added; the delete path returns the same result.
                intent.putExtra("act", "reload");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 삭제버튼
        ((TextView) mActivity.findViewById(R.id.btn_del)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Deletion uses the idx extra, not the item, and runs only after OK. Cancel passes
                // no listener, so the dialog just closes and the screen stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("삭제")
                        .setMessage("삭제하시겠습니까?")

                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // 삭제 진행 소스 ~~~~~~ [ 시작 ]
                                new db_suyou_babyfood(mActivity).f_delete(idx);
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
