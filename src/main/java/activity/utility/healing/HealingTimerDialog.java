/*
 * Shows a dimmed dialog listing timer durations in minutes, with one row checked at a time and the
 * last chosen row restored from preferences. Confirming saves the row and writes the start time
 * into the healing activity's timer text. It then passes the minutes to that activity's
 * setTimerOfTimer, or 999999 for the unlimited row. Cancel only dismisses. The dialog must be
 * built with the Activity constructor, since the confirm path casts the stored activity to
 * Activity_Utility_Healing.
 */
package activity.utility.healing;

import activity.utility.common.lib_sharePreferences;
import activity.utility.sound.Activity_Utility_Healing;

import android.app.Activity;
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

import java.util.Locale;

public class HealingTimerDialog extends Dialog implements View.OnClickListener{
    /**
     * Minutes per row; index 0, "9999", is the unlimited row, labelled with the not-set string and
     * turned into 999999 on confirm.
     */
    public final static String[] mTimeList = { "9999", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "120", "180" };
    private Activity activity = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private Button mBtnNegative = null;
    private Button mBtnPositive = null;

    private ListView mlvTimeList = null;
    public ListAdapter mListAdapter = null;
    private String mMode;

    /**
     * Leaves activity null; only the Activity constructor below sets it.
     */
    public HealingTimerDialog(Context context, int theme){
        super(context, theme);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_healing_timer);
        mListAdapter = new ListAdapter();
        mlvTimeList = findViewById(R.id.listView1);
        mlvTimeList.setItemsCanFocus(false);
        mlvTimeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mlvTimeList.setAdapter(mListAdapter);
        mlvTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                mlvTimeList.setItemChecked(position, true);
            }
        });

        // Default 6 checks the "30" row when no position has been saved yet.
        int selected_position = lib_sharePreferences.getAppPreferences_int(getContext(), "_code_healing_timer_time_position", 6);
        mlvTimeList.setItemChecked(selected_position, true);

        mBtnNegative = findViewById(R.id.btnNegative);
        mBtnPositive = findViewById(R.id.btnPositive);

        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);

        // Scrolls the list to row 3 ("15"), whichever row is checked.
        mlvTimeList.setSelection(3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnPositive:
                int position = mlvTimeList.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked, so the dialog stays open after the
                // toast.
                if(position == ListView.INVALID_POSITION) {
                    String msg = mContext.getResources().getString(R.string.err_no_time);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    lib_sharePreferences.setAppPreferences_int(mContext, "_code_healing_timer_time_position", position);

                    // Example: row 2 gives 10, the text "10:00" and setTimerOfTimer(10); row 0
                    // gives 9999, which becomes 0, shows "00:00" and passes 999999.
                    int time = Integer.valueOf(mTimeList[position]);
                    if(time == 9999){ // 무제한 선택
                        time = 0;
                    }
                    ((Activity_Utility_Healing) activity).mTvTimerTime.setText(String.format(Locale.getDefault(), "%02d:%02d", time, 0));
                    ((Activity_Utility_Healing) activity).setTimerOfTimer(!(time == 0) ? time : 999999);

                    dismiss();
                }

                break;

            case R.id.btnNegative:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Applies a translucent no-title theme and keeps the activity that the confirm button writes
     * to.
     */
    public HealingTimerDialog(Activity activity) {
        this(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }

    /**
     * Feeds mTimeList to the ListView; getItem returns null, so rows are identified only by
     * position.
     */
    public class ListAdapter extends BaseAdapter{

        public class ViewHolder{
            ImageView iv_check;

            TextView tv_time;
        }

        @Override
        public int getCount() {
            return mTimeList.length;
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
            ViewHolder viewHolder = null;
            // Inflates a row only when no recycled view is offered and caches its views in a
            // ViewHolder tag for reuse.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.list_item_lullaby_time, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.iv_check = convertView.findViewById(R.id.ivCheck);

                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if(position == 0) {
                viewHolder.tv_time.setText(mContext.getResources().getString(R.string.common_not_setting));
            }
            else {
                // Rows after the first show the minutes followed by the localized minute suffix.
                viewHolder.tv_time.setText(mTimeList[position] + mContext.getResources().getString(R.string.common_min));
            }

            return convertView;
        }
    }
}
