/*
 * Binds one day's diaper records to ListView rows, reusing the shared day-record row layout and
 * showing only its diaper section. getView sets the time from start_date, turns the record's type
 * code into a label and marks position 0 with the tv_latest label. The modify button opens the
 * diaper edit screen for the record's idx through the given activity, with request code 100.
 */
package lib.adapter;

import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Diaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.item.item_suyou_diaper;

public class adapter_utility_record_day_diaper extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's own, kept by reference and not copied.
     */
    private ArrayList<item_suyou_diaper> arItem=new ArrayList<item_suyou_diaper>();
    private LayoutInflater mInflater;
    public boolean mFlag_edit=false;
    private Activity activity;
    public adapter_utility_record_day_diaper(Activity activity, ArrayList<item_suyou_diaper> arItem)
    {
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arItem=arItem;
        this.activity=activity;
    }
    @Override
    public int getCount() {
        return arItem.size();
    }

    @Override
    public item_suyou_diaper getItem(int position) {
        return arItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    public View getView(final int pos, View v, ViewGroup vg){
        try {

            if(v==null) {
                // A row is inflated only when none is recycled; the steps after it reset every
                // visibility and text the previous row may have left.
                v=mInflater.inflate(R.layout.listview_widget_utility_suyou_day,vg,false);
            }

            v.findViewById(R.id.ll_top_space).setVisibility(View.GONE);

            item_suyou_diaper item_data=arItem.get(pos);

            TextView tv_latest=v.findViewById(R.id.tv_latest);

            // The label shows on position 0 only and is hidden elsewhere, including on a recycled
            // row that last showed it.
            if(pos==0) {
                tv_latest.setText("마지막 기저귀");
                tv_latest.setVisibility(View.VISIBLE);
            }
            else {
                tv_latest.setVisibility(View.GONE);
            }

            v.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            v.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            v.findViewById(R.id.layout_diaper).setVisibility(View.VISIBLE);
            v.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

            v.findViewById(R.id.iv_diaper_icon).setVisibility(View.GONE);

            TextView tv_time=v.findViewById(R.id.tv_diaper_time);
            TextView tv_text=v.findViewById(R.id.tv_diaper_text);
            ImageButton iv_modify=v.findViewById(R.id.ib_diaper_modify);

            lib_change_format c_date=new lib_change_format();
            tv_time.setText(c_date.f_change_format(item_data.start_date,lib_util_date.format_base,lib_util_date.format_suyou_record_day));

            // Type codes "1", "2" and "3" map to three labels; any other code sets no text, so
            // tv_text keeps what it already held.
            if(arItem.get(pos).type.equals("1")) {
                tv_text.setText("쉬야");
            }
            else if(arItem.get(pos).type.equals("2")) {
                tv_text.setText("응가");
            }
            else if(arItem.get(pos).type.equals("3")) {
                tv_text.setText("둘다");
            }

            iv_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // arItem.get(pos) is read at tap time, so the idx sent is that of the record
                    // at pos when the button is pressed.
                    Intent intent =new Intent(activity, Activity_Utility_Suyou_Record_Edit_Diaper.class);
                    intent.putExtra("idx",arItem.get(pos).idx);
                    activity.startActivityForResult(intent,100);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

}
