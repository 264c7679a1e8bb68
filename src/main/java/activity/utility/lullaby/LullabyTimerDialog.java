/*
 * Shows a dialog listing fixed countdown lengths and, on confirm, passes the choice to the owning
 * MainFragment and its LullabyService. The checked row position is the state: it is restored from
 * preferences when the dialog is created, saved back on confirm, and used as the index into
 * mTimeList to get minutes. Confirm sets the fragment's timer text, the service countdown and the
 * fragment's stored minutes, and shows or hides the fragment's countdown layout; cancel only
 * dismisses.
 */
package activity.utility.lullaby;

import activity.utility.common.lib_sharePreferences;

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

public class LullabyTimerDialog extends Dialog implements android.view.View.OnClickListener {

    private Button mBtnNegative = null;
    private Button mBtnPositive = null;

    private ListView mlvTimeList = null;
    public ListAdapter mListAdapter = null;
    private MainFragment mMainFragment = null;
    /**
     * Row position indexes this array; row 0 is drawn as the not-set label instead of its number,
     * and the other entries are minutes.
     */
    public static final String mTimeList[] = {"9999", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "120", "180"}; // 선택가능 시간
    private String mMode;
    private Context mContext;
    private LayoutInflater mInflater;


    /**
     * Caches the inflater ListAdapter uses; confirm reads mMainFragment, which only the
     * three-argument constructor sets.
     */
    public LullabyTimerDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    protected void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        // A fresh LayoutParams replaces the window attributes, dimming what lies behind by 0.7.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_lullaby_timer);

        mListAdapter = new ListAdapter();

        mlvTimeList = (ListView) findViewById(R.id.listView1);
        mlvTimeList.setItemsCanFocus(false);
        mlvTimeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mlvTimeList.setAdapter(mListAdapter);
        // Each tap checks the tapped row; single-choice mode unchecks the previous one.
        mlvTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mlvTimeList.setItemChecked(position, true);
            }
        }); // 리스트 터치 클릭 가능하게..

        // Restores the last confirmed position, default 6, which is the 30-minute row.
        int savedPosition = lib_sharePreferences.getAppPreferences_int(getContext(), "_code_lullaby_timer_time_position", 6);
        mlvTimeList.setItemChecked(savedPosition, true);

        mBtnNegative = (Button) findViewById(R.id.btnNegative);
        mBtnPositive = (Button) findViewById(R.id.btnPositive);

        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
        // Scrolls so row 3 (15 minutes) is placed at the top, whichever row is checked.
        mlvTimeList.setSelection(3);
    }

    public LullabyTimerDialog(Context context, MainFragment mainFragment, String mode) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mMainFragment = mainFragment;
        this.mMode = mode;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNegative:
                dismiss();
                break;

            case R.id.btnPositive:

                // INVALID_POSITION means no row is checked; a toast is shown and the dialog stays
                // open.
                int check = mlvTimeList.getCheckedItemPosition();
                switch (check) {
                    case ListView.INVALID_POSITION: // mTimeList에서 아무것도 선택안함
                        String errNoTime = mContext.getResources().getString(R.string.err_no_time);
                        Toast.makeText(mContext, errNoTime, Toast.LENGTH_SHORT).show();
                        break;
                    default:

                        lib_sharePreferences.setAppPreferences_int(mContext, "_code_lullaby_timer_time_position", check);

                        // Example: position 6 gives 30 minutes, the text "30:00", and 1800 seconds
                        // in the service.
                        int minutes = Integer.valueOf(mTimeList[check]);
                        mMainFragment.mTV_L_Timer.setText(String.format("%02d:%02d", minutes, 0));
                        mMainFragment.mLullabyService.setLullabyTime(minutes);
                        mMainFragment.mLullabyTimerTime = minutes;

                        // Row 0, the not-set row, hides the countdown layout; its array value
                        // still goes through the same parse and service call above.
                        if (check == 0) {
                            mMainFragment.mLL_L_CountTimer.setVisibility(View.INVISIBLE);
                        } else {
                            mMainFragment.mLL_L_CountTimer.setVisibility(View.VISIBLE);
                        }
                        dismiss();
                }
                break;
        }
    }


    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTimeList.length;
        }

        /**
         * Rows are read only by position, so getItem returns null and getItemId returns the
         * position.
         */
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

            // Rows are inflated once and then reused through the ViewHolder kept in the view's
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_lullaby_time, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.ivCheck);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row 0 shows the not-set string; every other row shows its minutes followed by the
            // minute unit, such as "5" plus that label.
            if (position == 0) {
                String notSetting = mContext.getResources().getString(R.string.common_not_setting);
                viewHolder.tv_time.setText(notSetting);
            } else {
                String min = mContext.getResources().getString(R.string.common_min);
                viewHolder.tv_time.setText(mTimeList[position] + min);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView tv_time;
            ImageView iv_check;
        }
    }
}
