/*
 * Shows an untitled dialog that lists recent entries and reports the one the user taps. The title
 * and list come from chained setters and default to an empty string and an empty array, so show()
 * works without them. Tapping a row passes that row's string to the OK callback and dismisses. The
 * cancel button passes an empty string to the cancel callback and dismisses. The anonymous adapter
 * reads mRecentList each time it is asked, so the array given to setList is what is displayed.
 */
package activity.utility.suyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class BabyfoodInputRecentDialog {
    private Context mContext;
    private OnClickListener mCancelListener;
    private OnClickListener mOkListener;
    private String mTitle = "";
    /**
     * Defaults to an empty array, so the adapter reports 0 rows if setList is never called; a null
     * passed to setList would make getCount throw.
     */
    private String[] mRecentList = new String[0];

    public BabyfoodInputRecentDialog(Context context) {
        mContext = context;
    }

    public BabyfoodInputRecentDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public BabyfoodInputRecentDialog setList(String[] list) {
        mRecentList = list;
        return this;
    }

    public BabyfoodInputRecentDialog setOnClickOk(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public BabyfoodInputRecentDialog setOnClickCancel(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public BabyfoodInputRecentDialog show() {
        final Dialog dlg = new Dialog(mContext);

        // 다이얼로그 제목 제거
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.activity_utility_suyou_babyfood_input_recent_dialog);
        dlg.show();

        TextView tvTitle = (TextView) dlg.findViewById(R.id.tv_title);
        final TextView btnCancel = (TextView) dlg.findViewById(R.id.btn_cancel);
        ListView lvRecent = (ListView) dlg.findViewById(R.id.lv_babyfood_recent_list);

        // 타이틀 설정
        tvTitle.setText(mTitle);

        // The adapter reads the array in place, with one row per entry and row order matching
        // array order.
        lvRecent.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mRecentList.length;
            }

            @Override
            public Object getItem(int position) {
                return mRecentList[position];
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; rows are identified only by position, which the click
                // listener uses to index the array.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when the ListView offers one, and a new row is
                // inflated only when none is given; either way the text is reset to this
                // position's entry.
                if (convertView == null)
                    convertView = View.inflate(mContext, R.layout.activity_utility_suyou_babyfood_input_recent_dialog_item, null);

                TextView tvName = (TextView) convertView.findViewById(R.id.tv_text);

                tvName.setText(mRecentList[position]);

                return convertView;
            }
        });
        lvRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same array the adapter displays, so the callback receives
                // exactly the tapped string.
                if (mOkListener != null) mOkListener.onClick((DialogInterface) dlg, mRecentList[position]);
                dlg.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel always sends an empty string as the text, since no entry was chosen.
                if (mCancelListener != null) mCancelListener.onClick((DialogInterface) dlg, "");
                dlg.dismiss();
            }
        });

        return this;
    }

    public static interface OnClickListener {
        void onClick(DialogInterface dlg, String text);
    }
}
