/*
 * Lets the user record one baby-food meal: a time, a kind, a memo, an amount and a unit (ml or g),
 * stored as one database row. init wires every control. Two flow layouts hold reusable chips that
 * are kept in preferences as "@|@"-joined strings; tapping a chip appends its text to the matching
 * input field. Save checks the kind and the amount, then updates the recent lists and the
 * last-used values in preferences, inserts the row and finishes. Leaving any other way first asks
 * for confirmation.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.suyou.dialog.BabyfoodInputDeleteDialog;
import activity.utility.suyou.dialog.BabyfoodInputDialog;
import activity.utility.suyou.dialog.BabyfoodInputRecentDialog;
import activity.utility.suyou.dialog.BabyfoodTimeDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import org.apmem.tools.layouts.FlowLayout;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib.date.lib_util_date;
import lib.db.db_suyou_babyfood;
import lib.item.item_suyou_babyfood;

/**
 * 이유식 추가화면
 */
public class Activity_Utility_Suyou_Babyfood extends AppCompatActivity {
    /**
     * Default chips for the kind list, joined by "@|@". loadKindList uses this only when no saved
     * list is found under its preference key.
     */
    public static final String BABYFOOD_KIND_LIST_STR = "소고기@|@표고버섯@|@당근@|@새송이@|@애호박@|@양파@|@닭고기@|@단호박@|@감자@|@양파@|@브로콜리@|@쌀@|@찹쌀@|@고구마@|@사과";
    /**
     * Default chips for the memo list, in the same "@|@" format, read by loadMemoList.
     */
    public static final String BABYFOOD_MEMO_LIST_STR = "잘먹어요@|@싫어해요@|@토했어요@|@설사해요@|@알레르기";

    /**
     * Set to this activity in onCreate. It is the Context used for preferences, dialogs, toasts
     * and the database helper.
     */
    private Activity mActivity = null;
    private RelativeLayout mRlTime;
    private TextView mTvTime;
    private FlowLayout mFlKindList, mFlMemoList;

    private EditText mEtKindText, mEtMemoText;
    private ImageView mIvKindListExpand, mIvMemoListExpand;

    /**
     * Collapse state of each chip list. When false, update*ListLayout hides the extra rows; the
     * expand icons toggle these flags.
     */
    private boolean mIsKindListExpanded = false, mIsMemoListExpanded = false;

    /**
     * Meal time being edited. init sets it to now, the time dialog replaces it, and save formats
     * it with lib_util_date.format_base.
     */
    private Date mDate = null;
    /**
     * Display format for mTvTime, used only after a time is picked in the dialog.
     */
    private SimpleDateFormat mDateFormat = null;

    private int mEatType = 0;

    /**
     * Bottom banner whose timer is stopped in onStop and restarted in onStart.
     */
    private MomsBannerAd mMomsBannerAd;

    // 구글 애널리틱스 트래커
    Tracker mTracker;

    /**
     * If the layout or init throws, the exception is only printed, so the screen can open with
     * some listeners not wired.
     */
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_utility_suyou_babyfood);
            mActivity = this;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 구글 애널리틱스
        try {
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 광고 셋팅(하단 광고 셋팅)
        Handler handler = new Handler();
        String level = new MomsSharedDataManager(mActivity).getMomsSharedData().getLevel();
        // The banner gets the user level from shared data plus placement labels. The Handler is
        // created on the main thread and handed to the banner.
        mMomsBannerAd = new MomsBannerAd(this, level, "ca-app-pub-0000000000000000/0000000000", "suyou_pop", "inapp-bottom", handler);
    }

    /**
     * Stops the banner timer while the screen is not visible. onStart turns it back on, so the two
     * stay paired across background and foreground.
     */
    @Override protected void onStop() { super.onStop();
        // Timer gc 처리
        mMomsBannerAd.setTimerStop(true);
    }

    @Override protected void onResume() { super.onResume();
        // Gives focus to the root layout so that neither EditText holds focus on resume.
        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.Layout_Root);
        layoutRoot.requestFocus();

        // 구글 애널리틱스
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
    }

    /**
     * Restarts the banner timer that onStop paused.
     */
    @Override protected void onStart() { super.onStart();
        // Timer 재시작
        mMomsBannerAd.setTimerStop(false);
    }

    /**
     * Replaces the default back action with a confirm dialog. Only OK calls the superclass method,
     * which actually leaves; Cancel keeps the screen and its unsaved input.
     */
    @Override public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("저장");
        builder.setMessage("이유식 내용이 저장되지 않았습니다. 그대로 나가시겠습니까?");
        // The superclass is named explicitly because a plain onBackPressed() here would call this
        // override again and reopen the dialog.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { Activity_Utility_Suyou_Babyfood.super.onBackPressed(); } });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /** 초기화 */
    private void init() {
        // Looks up every view, sets defaults from the last save, and installs all listeners. It
        // then clears placeholder chips, loads the saved chips and wires save and back.
        mRlTime = (RelativeLayout) findViewById(R.id.rl_babyfood_time);
        mTvTime = (TextView) findViewById(R.id.tv_babyfood_time);

        mFlKindList = (FlowLayout) findViewById(R.id.fl_babyfood_kind_list);
        mFlMemoList = (FlowLayout) findViewById(R.id.fl_babyfood_memo_list);

        mEtKindText = (EditText) findViewById(R.id.tv_babyfood_kind_text);
        mEtMemoText = (EditText) findViewById(R.id.tv_babyfood_memo_text);

        mIvKindListExpand = (ImageView) findViewById(R.id.iv_babyfood_kind_list_expand);
        mIvMemoListExpand = (ImageView) findViewById(R.id.iv_babyfood_memo_list_expand);

        mDate = new Date();
        // The default time is the moment the screen opens. The label is only refreshed after the
        // user picks a time.
        mDateFormat = new SimpleDateFormat(lib_util_date.format_suyou_babyfood_time_12);

        final EditText etEatValue = (EditText) findViewById(R.id.tv_babyfood_eat_value);
        final TextView tvEatType = (TextView) findViewById(R.id.tv_babyfood_eat_type);
        final ImageView ivEatTypeMl = (ImageView) findViewById(R.id.iv_babyfood_eat_type_ml);
        final ImageView ivEatTypeGram = (ImageView) findViewById(R.id.iv_babyfood_eat_type_gram);
        // Unit toggle: only one of the two icons is visible. Tapping the ml icon sets the unit
        // text to "ml" and shows the gram icon; tapping the gram icon does the reverse.
        // tvEatType's text is what save stores as the type.
        ivEatTypeMl.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            ivEatTypeMl.setVisibility(View.GONE);
            ivEatTypeGram.setVisibility(View.VISIBLE);
            tvEatType.setText("ml");
        } });
        ivEatTypeGram.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            ivEatTypeMl.setVisibility(View.VISIBLE);
            ivEatTypeGram.setVisibility(View.GONE);
            tvEatType.setText("g");
        } });

        // Prefills kind, memo and amount with the values from the last successful save; the
        // default is empty text.
        mEtKindText.setText(PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_KIND_LAST_TEXT__", ""));
        mEtMemoText.setText(PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_MEMO_LAST_TEXT__", ""));
        etEatValue.setText(PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_EATVALUE_LAST_TEXT__", ""));

        String eatValueType = PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_EATTYPE_LAST_TEXT__", "ml");
        // Replays a tap on the matching icon so that the icon state and unit text agree with the
        // stored unit. Any unknown stored value falls back to ml.
        switch (eatValueType) {
        case "ml": ivEatTypeMl.callOnClick(); break;
        case "g": ivEatTypeGram.callOnClick(); break;
        default: ivEatTypeMl.callOnClick(); break;
        }

        // Each tap builds a fresh Calendar from mDate, so the dialog opens on the current choice
        // rather than on now.
        mRlTime.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);

            // The dialog takes a 1-based month while Calendar.MONTH is 0-based. For example, March
            // is Calendar.MONTH 2, so the dialog receives 3.
            new BabyfoodTimeDialog(mActivity)
            .setTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
            .setOnClickOk(new BabyfoodTimeDialog.OnClickListener() { public void onClick(DialogInterface view, int year, int month, int day, int hour, int minute) {
                // Converts the month back to 0-based (3 becomes 2) and sets seconds to 0, so the
                // stored time has minute precision.
                cal.set(year, month-1, day, hour, minute, 0);
                mDate = cal.getTime();

                mTvTime.setText(mDateFormat.format(mDate));
            } })
            .show();
        } });

        findViewById(R.id.ll_babyfood_kind_add).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            // The limit counts every child of the flow layout, including any non-"value" view left
            // from the layout file, not only the chips.
            if (mFlKindList.getChildCount() >= 16) { Toast.makeText(mActivity, "더 이상 입력할 수 없습니다.", Toast.LENGTH_SHORT).show(); return; }

            new BabyfoodInputDialog(mActivity)
            .setPlaceHolder("자주 사용하는 이유식 종류 입력")
            .setOnClickOk(new BabyfoodInputDialog.OnClickListener() { public void onClick(DialogInterface dialog, String input) {
                // Empty input is ignored. An exact match with an existing chip returns silently,
                // so a duplicate is never added through this dialog.
                if (input.length() > 0) {
                    // Only children tagged "value" are chips with a text view. Every child needs a
                    // tag, because getTag().toString() is called on each.
                    for (int ii=0; ii<mFlKindList.getChildCount(); ii++) {
                        View viewFlow = mFlKindList.getChildAt(ii);
                        if (viewFlow.getTag().toString().equals("value")) {
                            TextView textView = (TextView) viewFlow.findViewById(R.id.text);
                            String value = textView.getText().toString();
                            if (value.equals(input)) return;
                        }
                    }
                    addKindList(input);
                }
            } })
            .show();
        } });

        findViewById(R.id.ll_babyfood_memo_add).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            // Same 16-child limit as the kind list, applied to the memo chips.
            if (mFlMemoList.getChildCount() >= 16) { Toast.makeText(mActivity, "더 이상 입력할 수 없습니다.", Toast.LENGTH_SHORT).show(); return; }

            new BabyfoodInputDialog(mActivity)
            .setPlaceHolder("자주 사용하는 메모 입력")
            .setOnClickOk(new BabyfoodInputDialog.OnClickListener() { public void onClick(DialogInterface dialog, String input) {
                // Same rule as for kinds: empty or exact-duplicate memos are dropped without a
                // message.
                if (input.length() > 0) {
                    for (int ii=0; ii<mFlMemoList.getChildCount(); ii++) {
                        View viewFlow = mFlMemoList.getChildAt(ii);
                        if (viewFlow.getTag().toString().equals("value")) {
                            TextView textView = (TextView) viewFlow.findViewById(R.id.text);
                            String value = textView.getText().toString();
                            if (value.equals(input)) return;
                        }
                    }
                    addMemoList(input);
                }
            } })
            .show();
        } });

        final String recentKindStr = PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_KIND_RECENT_LIST__", "");
        // "".split(...) returns one empty element, not an empty array. The trim test on the raw
        // string therefore decides whether there is any history.
        final String[] recentKindList = recentKindStr.split("\\@\\|\\@");
        // With no history, the recent icon is hidden and gets no listener.
        if (recentKindList.length == 0 || recentKindStr.trim().length() == 0) {
            findViewById(R.id.iv_babyfood_kind_recent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_babyfood_kind_recent).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                // A copy of recentKindList is reversed, so every tap shows the same order. Entries
                // are stored oldest first, so the reversed list shows the newest first.
                List recentKindListRev = new ArrayList<String>(Arrays.asList(recentKindList));
                Collections.reverse(recentKindListRev);

                new BabyfoodInputRecentDialog(mActivity)
                .setTitle("최근 입력한 이유식 종류")
                .setList((String[]) recentKindListRev.toArray(new String[0]))
                .setOnClickOk(new BabyfoodInputRecentDialog.OnClickListener() { @Override public void onClick(DialogInterface dialog, String input) {
                    // Picking a recent entry replaces the whole kind field instead of appending to
                    // it, unlike tapping a chip.
                    mEtKindText.setText(input);
                } })
                .show();
            } });
        }

        final String recentMemoStr = PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_MEMO_RECENT_LIST__", "");
        // Memo history is parsed the same way as the kind history; an empty string again yields a
        // single empty element.
        final String[] recentMemoList = recentMemoStr.split("\\@\\|\\@");
        if (recentMemoList.length == 0 || recentMemoStr.trim().length() == 0) {
            findViewById(R.id.iv_babyfood_memo_recent).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_babyfood_memo_recent).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                // Same as the kind list: a reversed copy of recentMemoList.
                List recentMemoListRev = new ArrayList<String>(Arrays.asList(recentMemoList));
                Collections.reverse(recentMemoListRev);

                new BabyfoodInputRecentDialog(mActivity)
                .setTitle("최근 입력한 메모")
                .setList((String[]) recentMemoListRev.toArray(new String[0]))
                .setOnClickOk(new BabyfoodInputRecentDialog.OnClickListener() { @Override public void onClick(DialogInterface dialog, String input) {
                    mEtMemoText.setText(input);
                } })
                .show();
            } });
        }

        // Clear icons empty only their input field. The chip lists and preferences are left
        // unchanged.
        findViewById(R.id.iv_babyfood_kind_clear).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            mEtKindText.setText("");
        } });
        findViewById(R.id.iv_babyfood_memo_clear).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            mEtMemoText.setText("");
        } });

        // 레이아웃에 있던 목록 항목 view 삭제
        ArrayList<View> viewsToRemove = new ArrayList<View>();
        // Chips in the layout file tagged "value" are collected and removed after the loop,
        // because removing inside the loop would shift the indices. Other children, such as an add
        // control, are kept and styled like chips.
        for (int ii=0; ii<mFlKindList.getChildCount(); ii++) {
            View viewFlow = mFlKindList.getChildAt(ii);
            if (viewFlow.getTag().toString().equals("value")) {
                viewsToRemove.add(viewFlow);
            } else {
                viewFlow.setPadding(10, 10, 10, 10);
                // apmem FlowLayout takes width/height here; the 10px spacing goes into the margins.
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 10);
                viewFlow.setLayoutParams(layoutParams);
            }
        }
        // Removal happens before loading, so after this only the saved or default chips appear.
        for (View view : viewsToRemove) { mFlKindList.removeView(view); }
        viewsToRemove.clear();
        for (int ii=0; ii<mFlMemoList.getChildCount(); ii++) {
            View viewFlow = mFlMemoList.getChildAt(ii);
            if (viewFlow.getTag().toString().equals("value")) {
                viewsToRemove.add(viewFlow);
            } else {
                viewFlow.setPadding(10, 10, 10, 10);
                // apmem FlowLayout takes width/height here; the 10px spacing goes into the margins.
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 10);
                viewFlow.setLayoutParams(layoutParams);
            }
        }
        for (View view : viewsToRemove) { mFlMemoList.removeView(view); }
        viewsToRemove.clear();
        // 저장된 목록 읽기
        loadKindList();
        // Loading passes isSave=false, so preferences are not rewritten once for each chip read.
        loadMemoList();

        // The flag is flipped first so the icon and updateKindListLayout both see the new state.
        mIvKindListExpand.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            mIsKindListExpanded = !mIsKindListExpanded;

            if (mIsKindListExpanded) mIvKindListExpand.setImageResource(R.drawable.icon_t_hide);
            else mIvKindListExpand.setImageResource(R.drawable.icon_t_show);

            updateKindListLayout();
        } });

        mIvMemoListExpand.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            mIsMemoListExpanded = !mIsMemoListExpanded;

            if (mIsMemoListExpanded) mIvMemoListExpand.setImageResource(R.drawable.icon_t_hide);
            else mIvMemoListExpand.setImageResource(R.drawable.icon_t_show);

            updateMemoListLayout();
        } });

        // Validates the input, updates the recent lists and last-used values, inserts the row,
        // then finishes. Any failed check shows a toast and returns before anything is written.
        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            // The save format may differ from the 12-hour display format in mDateFormat.
            String date = (new SimpleDateFormat(lib_util_date.format_base)).format(mDate);
            String kind = mEtKindText.getText().toString();
            String memo = mEtMemoText.getText().toString();
            String value = etEatValue.getText().toString();
            String type = tvEatType.getText().toString();

            // A kind made only of spaces counts as empty.
            if (kind.trim().length() == 0) { Toast.makeText(mActivity, "종류를 입력해주세요.", Toast.LENGTH_SHORT).show(); return; }
            try {
                // The amount must parse as an int above 0. "120" passes; "0" fails the comparison;
                // "", "1.5" or "abc" throw and reach the catch. Each failure shows the same toast.
                if (Integer.parseInt(value) <= 0) { Toast.makeText(mActivity, "먹은량을 입력해주세요.", Toast.LENGTH_SHORT).show(); return; }
            } catch (Exception e) {
                Toast.makeText(mActivity, "먹은량을 입력해주세요.", Toast.LENGTH_SHORT).show(); return;
            }

            // 최근 입력한 리스트 갱신
            if (!Arrays.asList(recentKindList).contains(kind)) {
                // The history arrays were read in init, so a kind saved earlier in this same
                // screen is not seen here; finish() right after keeps this to one save per screen.
                if (recentKindStr.length() == 0) {
                    PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_KIND_RECENT_LIST__", kind);
                } else {
                    String[] listStr = recentKindList;
                    // The history is kept at most 15 long, oldest first. With 15 entries, index 0
                    // is dropped, leaving 14, and the new kind is appended at the end, giving 15
                    // again.
                    if (recentKindList.length >= 15) listStr = Arrays.copyOfRange(recentKindList, 1, recentKindList.length);
                    StringBuilder listStrNew = new StringBuilder();
                    for (String value_tmp : listStr) {
                        if (listStrNew.length() > 0) listStrNew.append("@|@");
                        listStrNew.append(value_tmp);
                    }
                    // The new entry goes last. That is why the recent dialog shows a reversed
                    // copy, newest first.
                    PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_KIND_RECENT_LIST__", listStrNew.toString() + "@|@" + kind);
                }
            }
            // An empty memo is never added to the recent list.
            if (memo.length() > 0 && !Arrays.asList(recentMemoList).contains(memo)) {
                // Memo history follows the same 15-entry, oldest-first rule as the kind history.
                if (recentMemoStr.length() == 0) {
                    PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_MEMO_RECENT_LIST__", memo);
                } else {
                    String[] listStr = recentMemoList;
                    if (recentMemoList.length >= 15) listStr = Arrays.copyOfRange(recentMemoList, 1, recentMemoList.length);
                    StringBuilder listStrNew = new StringBuilder();
                    for (String value_tmp : listStr) {
                        if (listStrNew.length() > 0) listStrNew.append("@|@");
                        listStrNew.append(value_tmp);
                    }
                    PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_MEMO_RECENT_LIST__", listStrNew.toString() + "@|@" + memo);
                }
            }

            // 마지막 저장 기록 갱신
            PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_KIND_LAST_TEXT__", mEtKindText.getText().toString());
            // Stores the exact field texts and unit so the next visit prefills them in init.
            PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_MEMO_LAST_TEXT__", mEtMemoText.getText().toString());
            PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_EATVALUE_LAST_TEXT__", value);
            PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_EATTYPE_LAST_TEXT__", type);

            // db 저장
            item_suyou_babyfood item = new item_suyou_babyfood("", date, kind, memo, value, type);
            // The first constructor argument is empty text; the remaining fields are the formatted
            // date and the raw strings checked above.
            new db_suyou_babyfood(mActivity).f_insert(item);

            // 값 저장 후 100ms 후 toast 띄우기
            Handler handler = new Handler();
            // Uses the application context because finish() runs right after, and the toast is
            // posted 100 ms later.
            handler.postDelayed(new Runnable() { public void run() {
                Toast.makeText(getApplicationContext(), "저장이 완료되었습니다.", Toast.LENGTH_SHORT).show();
            } }, 100);

            // 화면 종료
            finish();
        } });
        // The top-left button goes through onBackPressed, so it shows the same unsaved-data
        // confirmation.
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            onBackPressed();
        } });
    }

    /** 이유식 종류 목록 추가 */
    private void addKindList(String text) { addKindList(text, true); }
    /** 이유식 종류 목록 추가
     * @param isSave 목록을 추가한 후 저장 할 지 여부*/
    private void addKindList(final String text, boolean isSave) {
        // Builds one chip. Padding is inside the chip; the margins set the 10px right and bottom
        // gap between chips.
        View view = getLayoutInflater().inflate(R.layout.list_item_babyfood_kind, null);
        view.setPadding(10, 10, 10, 10);
        // apmem FlowLayout takes width/height here; the 10px spacing goes into the margins.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 10);
        view.setLayoutParams(layoutParams);
        // The "value" tag marks this as a chip. saveKindList, duplicate checks and init's cleanup
        // all pick out chips by this tag.
        view.setTag("value");

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);

        // Adds the chip at the end, so the saved order is the order shown.
        mFlKindList.addView(view);

        // When true, the whole list is rewritten from the current chips right after the add.
        if (isSave) saveKindList();

        // Tapping appends the chip text with ", " when the field already has text. For example,
        // field "A" and chip "B" give "A, B"; an empty field gives just "B".
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            String kind = mEtKindText.getText().toString();
            kind = kind + ((kind.length()>0)? ", ":"") + text;

            mEtKindText.setText(kind);
        } });
        final View viewDelete = view;
        // A long press asks before deleting. On OK the chip is removed, the list is saved without
        // it, and rows are recounted.
        view.setOnLongClickListener(new View.OnLongClickListener() { public boolean onLongClick(View view) {
            new BabyfoodInputDeleteDialog(mActivity)
            .setText(text)
            .setOnClickOk(new BabyfoodInputDeleteDialog.OnClickListener() { public void onClick(DialogInterface dialog) {
                mFlKindList.removeView(viewDelete);
                saveKindList();
                updateKindListLayout();
            } })
            .show();

            // Returning true consumes the long press, so the click listener does not also append
            // the text.
            return true;
        } });

        // Rows are recounted after every add, because a new chip may start a new row.
        updateKindListLayout();
    }
    /** 이유식 종류 목록 읽기 */
    private void loadKindList() {
        // Without a saved value, the default string is used. A saved empty list splits into one
        // empty piece, which the loop skips.
        String listStr = PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_KIND_LIST__", BABYFOOD_KIND_LIST_STR);

        String[] list = listStr.split("\\@\\|\\@");
        for (String text : list) { if (text.length() > 0) { addKindList(text, false); } }
    }
    /** 이유식 종류 목록 저장 */
    private void saveKindList() {
        // Joins the text of the chips tagged "value", in view order, with "@|@" between them. Zero
        // chips store an empty string.
        StringBuilder listStr = new StringBuilder();
        for (int ii=0; ii<mFlKindList.getChildCount(); ii++) {
            View view = mFlKindList.getChildAt(ii);
            if (view.getTag().toString().equals("value")) {
                TextView textView = (TextView) view.findViewById(R.id.text);
                String text = textView.getText().toString();
                if (listStr.length() > 0) listStr.append("@|@");
                listStr.append(text);
            }
        }
        PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_KIND_LIST__", listStr.toString());
    }
    /** 이유식 메모(특이사항) 목록 추가 */
    private void addMemoList(String text) { addMemoList(text, true); }
    /** 이유식 메모(특이사항) 목록 추가
     * @param isSave 목록을 추가한 후 저장 할 지 여부*/
    private void addMemoList(final String text, boolean isSave) {
        // Memo chips reuse the kind chip layout; only the target list and field differ.
        View view = getLayoutInflater().inflate(R.layout.list_item_babyfood_kind, null);
        view.setPadding(10, 10, 10, 10);
        // apmem FlowLayout takes width/height here; the 10px spacing goes into the margins.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 10);
        view.setLayoutParams(layoutParams);
        view.setTag("value");

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);

        mFlMemoList.addView(view);

        // Saves the memo list right away, except during loadMemoList.
        if (isSave) saveMemoList();

        // Appends to the memo field with the same ", " rule as kind chips.
        view.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
            String memo = mEtMemoText.getText().toString();
            memo = memo + ((memo.length()>0)? ", ":"") + text;

            mEtMemoText.setText(memo);
        } });
        final View viewDelete = view;
        // Long press deletes after confirmation, then saves and recounts rows, as for kinds.
        view.setOnLongClickListener(new View.OnLongClickListener() { public boolean onLongClick(View view) {
            new BabyfoodInputDeleteDialog(mActivity)
            .setText(text)
            .setOnClickOk(new BabyfoodInputDeleteDialog.OnClickListener() { public void onClick(DialogInterface dialog) {
                mFlMemoList.removeView(viewDelete);
                saveMemoList();
                updateMemoListLayout();
            } })
            .show();

            return true;
        } });

        updateMemoListLayout();
    }
    /** 이유식 메모(특이사항) 목록 읽기 */
    private void loadMemoList() {
        // Falls back to BABYFOOD_MEMO_LIST_STR when no memo list is saved.
        String listStr = PreferenceWrapper.getString(mActivity, "__MOMS_BABYFOOD_MEMO_LIST__", BABYFOOD_MEMO_LIST_STR);

        String[] list = listStr.split("\\@\\|\\@");
        for (String text : list) { if (text.length() > 0) { addMemoList(text, false); } }
    }
    /** 이유식 메모(특이사항) 목록 저장 */
    private void saveMemoList() {
        // Serializes the memo chips in view order, the format loadMemoList expects.
        StringBuilder listStr = new StringBuilder();
        for (int ii=0; ii<mFlMemoList.getChildCount(); ii++) {
            View view = mFlMemoList.getChildAt(ii);
            if (view.getTag().toString().equals("value")) {
                TextView textView = (TextView) view.findViewById(R.id.text);
                String text = textView.getText().toString();
                if (listStr.length() > 0) listStr.append("@|@");
                listStr.append(text);
            }
        }
        PreferenceWrapper.putString(mActivity, "__MOMS_BABYFOOD_MEMO_LIST__", listStr.toString());
    }

    /** 이유식 종류 layout 갱신 */
    private void updateKindListLayout() {
        // Posted so it runs after the flow layout has placed its children and getY reflects real
        // rows.
        mFlKindList.post(new Runnable() { public void run() {
            if (!mIsKindListExpanded) {
                float y_tmp = 0; int line = 0;
                for (int ii=0; ii<mFlKindList.getChildCount(); ii++) {
                    View view = mFlKindList.getChildAt(ii);

                    float y = view.getY();
                    if (y_tmp != y) { y_tmp = y; line+=1; }

                    if (line > 1) view.setVisibility(View.GONE);
                }
                // The expand icon is shown only when the count reaches 2, meaning some chips were
                // hidden.
                if (line<2) mIvKindListExpand.setVisibility(View.GONE);
                else mIvKindListExpand.setVisibility(View.VISIBLE);
            } else {
                // When expanded, every child, chip or not, is made visible again.
                for (int ii=0; ii<mFlKindList.getChildCount(); ii++) {
                    View view = mFlKindList.getChildAt(ii);
                    view.setVisibility(View.VISIBLE);
                }
            }
        } });
    }
    /** 이유식 메모(특이사항) layout 갱신 */
    private void updateMemoListLayout() {
        // Same row-counting and hiding rules as updateKindListLayout, applied to the memo list and
        // its expand icon.
        mFlMemoList.post(new Runnable() { public void run() {
            if (!mIsMemoListExpanded) {
                float y_tmp = 0; int line = 0;
                for (int ii=0; ii<mFlMemoList.getChildCount(); ii++) {
                    View view = mFlMemoList.getChildAt(ii);

                    float y = view.getY();
                    if (y_tmp != y) { y_tmp = y; line+=1; }

                    if (line > 1) view.setVisibility(View.GONE);
                }
                if (line<2) mIvMemoListExpand.setVisibility(View.GONE);
                else mIvMemoListExpand.setVisibility(View.VISIBLE);
            } else {
                for (int ii=0; ii<mFlMemoList.getChildCount(); ii++) {
                    View view = mFlMemoList.getChildAt(ii);
                    view.setVisibility(View.VISIBLE);
                }
            }
        } });
    }
}
