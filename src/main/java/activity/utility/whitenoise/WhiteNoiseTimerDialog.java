/*
 * Shows the minute choices of LullabyTimerDialog.mTimeList as a single-choice list and pre-checks
 * the row saved under "_code_whitenoise_timer_time_position". The negative button only dismisses.
 * The positive button stores the checked row and parses its minutes from the shared list. It then
 * writes those minutes to the pager's timer text, the white noise service and the fragment's
 * mNoiseTimerTime, and shows or hides the countdown row. The dialog keeps no timer state of its
 * own: everything it changes lives on the MainFragment passed in.
 */
package activity.utility.whitenoise;

import activity.utility.common.lib_sharePreferences;
import activity.utility.lullaby.LullabyTimerDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevex.momsdiary.R;

/**
 * Lets the user pick the white noise stop time in minutes. Same list and layout as the lullaby
 * timer (LullabyTimerDialog.mTimeList); the chosen list position is kept in its own preference,
 * and the minutes go to the pager, the fragment and the white noise service.
 */
public class WhiteNoiseTimerDialog extends Dialog implements android.view.View.OnClickListener {

    private Button mBtnNegative = null;
    private Button mBtnPositive = null;

    private ListView mlvTimeList = null;
    private ListAdapter mListAdapter = null;
    private MainFragment mMainFragment = null;
    private String mMode;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Keeps the context and an inflater for the adapter's rows; the public constructor always
     * passes the translucent no-title theme.
     */
    private WhiteNoiseTimerDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The fragment is dereferenced on confirm, so its mPagerAdapter and mWhiteNoiseService must
     * already exist by the time the positive button is pressed.
     */
    public WhiteNoiseTimerDialog(Context context, MainFragment mainFragment, String mode) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mMainFragment = mainFragment;
        this.mMode = mode;
        this.mContext = context;
    }

    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        // A fresh LayoutParams replaces the window's attributes; only the dim flag and its 0.7
        // amount are set on it.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_lullaby_timer);

        mListAdapter = new ListAdapter();

        mlvTimeList = (ListView) findViewById(R.id.listView1);
        mlvTimeList.setItemsCanFocus(false);
        // Single-choice mode is what makes getCheckedItemPosition() return one row, or
        // INVALID_POSITION when nothing is checked.
        mlvTimeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mlvTimeList.setAdapter(mListAdapter);
        mlvTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Checks the touched row explicitly, so the choice tracked by the ListView follows
                // the touch.
                mlvTimeList.setItemChecked(position, true);
            }
        }); // 리스트 터치 클릭 가능하게..

        // Default position 6 is "30", as in MainFragment.getTimeOfTimerWithUserSettedup.
        int savedPosition = lib_sharePreferences.getAppPreferences_int(getContext(), "_code_whitenoise_timer_time_position", 6);
        // Restores the row, not the minutes, so the list shows the same choice the user confirmed
        // last time.
        mlvTimeList.setItemChecked(savedPosition, true);

        mBtnNegative = (Button) findViewById(R.id.btnNegative);
        mBtnPositive = (Button) findViewById(R.id.btnPositive);

        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
        mlvTimeList.setSelection(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNegative:
                dismiss();
                break;

            case R.id.btnPositive:

                // The position of the checked row decides the branch; the minutes are derived from
                // it below.
                int check = mlvTimeList.getCheckedItemPosition();
                switch (check) {
                    case ListView.INVALID_POSITION: // 아무것도 선택안함
                        String errNoTime = mContext.getResources().getString(R.string.err_no_time);
                        Toast.makeText(mContext, errNoTime, Toast.LENGTH_SHORT).show();
                        break;
                    default:

                        // The row position is saved rather than the minutes, matching what
                        // onCreate reads back.
                        lib_sharePreferences.setAppPreferences_int(mContext, "_code_whitenoise_timer_time_position", check);

                        // Minutes come from the text of the shared list at the same index, so the
                        // adapter rows and these minutes always line up.
                        int minutes = Integer.valueOf(LullabyTimerDialog.mTimeList[check]);
                        // Shown as minutes and zero seconds; for example, a row holding "30" gives
                        // "30:00", and 5 would give "05:00".
                        mMainFragment.mPagerAdapter.mTV_N_Timer.setText(String.format("%02d:%02d", minutes, 0));
                        mMainFragment.mWhiteNoiseService.setNoiseTime(minutes);
                        mMainFragment.mNoiseTimerTime = minutes;

                        // Row 0 (not set) hides the countdown row, as NoisePagerAdapter does.
                        if (check == 0) {
                            mMainFragment.mPagerAdapter.mLL_N_CountTimer.setVisibility(View.INVISIBLE);
                        } else {
                            mMainFragment.mPagerAdapter.mLL_N_CountTimer.setVisibility(View.VISIBLE);
                        }
                        dismiss();
                }
                break;
        }
    }


    /**
     * The row count comes from the shared array. Each item id is simply its position; getItem is
     * not used for the minutes, which are read from the array by position.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return LullabyTimerDialog.mTimeList.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 뷰홀더 패턴 적용
            ViewHolder viewHolder = null;

            // A recycled row reuses the holder stored in its tag, which skips the findViewById
            // lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_lullaby_time, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.ivCheck);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row 0 shows the "not set" text instead of a number of minutes.
            if (position == 0) {
                String notSetting = mContext.getResources().getString(R.string.common_not_setting);
                viewHolder.tv_time.setText(notSetting);
            } else {
                String min = mContext.getResources().getString(R.string.common_min);
                viewHolder.tv_time.setText(LullabyTimerDialog.mTimeList[position] + min);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tv_time;
            ImageView iv_check;
        }
    }
}
