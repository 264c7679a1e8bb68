/*
 * Binds one day's baby-food records to ListView rows, using a row layout that also holds feeding,
 * sleep and diaper sections. getView hides every section except the baby-food one and fills the
 * time, amount, kind and memo from the record at that position. It also marks position 0 with the
 * tv_latest label. The given activity supplies the inflater and launches the edit screen, so the
 * modify button's result returns to that activity with request code 100.
 */
package lib.adapter;

import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Babyfood;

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
import java.util.Locale;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.item.item_suyou_babyfood;

public class adapter_utility_record_day_babyfood extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so later
     * changes to the caller's list show once the adapter is notified.
     */
    private ArrayList<item_suyou_babyfood> arItem=new ArrayList<item_suyou_babyfood>();
    private LayoutInflater mInflater;
    public boolean mFlag_edit=false;
    private Activity activity;
    public adapter_utility_record_day_babyfood(Activity activity, ArrayList<item_suyou_babyfood> arItem)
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
    public item_suyou_babyfood getItem(int position) {
        return arItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the index, not the record, when the
        // list changes.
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

            // A recycled row still carries the previous row's state, which is why every visibility
            // and text below is set on each call and not only after inflating.
            if(v==null) {
                v=mInflater.inflate(R.layout.listview_widget_utility_suyou_day,vg,false);
            }

            v.findViewById(R.id.ll_top_space).setVisibility(View.GONE);

            item_suyou_babyfood item_data=arItem.get(pos);

            TextView tv_latest=v.findViewById(R.id.tv_latest);
            // Only position 0 shows the label; hiding it on every other row also clears it from a
            // recycled row that once sat at position 0.
            if(pos==0) {
                tv_latest.setText("마지막 이유식");
                tv_latest.setVisibility(View.VISIBLE);
            }
            else {
                tv_latest.setVisibility(View.GONE);
            }

            v.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            v.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            v.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            v.findViewById(R.id.layout_babyfood).setVisibility(View.VISIBLE);

            v.findViewById(R.id.iv_babyfood_icon).setVisibility(View.GONE);

            TextView tv_time=v.findViewById(R.id.tv_babyfood_time);
            TextView tv_weight=v.findViewById(R.id.tv_babyfood_weight);
            TextView tv_kind=v.findViewById(R.id.tv_babyfood_kind);
            TextView tv_memo=v.findViewById(R.id.tv_babyfood_memo);

            ImageButton iv_modify=v.findViewById(R.id.ib_babyfood_modify);

            lib_change_format c_date=new lib_change_format();
            // start_date is reformatted from lib_util_date.format_base to format_suyou_record_day
            // for display.
            tv_time.setText(c_date.f_change_format(item_data.start_date,lib_util_date.format_base,lib_util_date.format_suyou_record_day));

            // Whole-number amount with grouping, then type as the unit: weight "1234.6" with type
            // "g" gives "1,235g". A weight that does not parse is shown as stored, followed by type.
            String weight_text;
            try {
                weight_text=String.format(Locale.KOREA,"%,.0f%s",Double.parseDouble(item_data.weight),item_data.type);
            }
            catch (NumberFormatException e) {
                weight_text=item_data.weight+item_data.type;
            }
            tv_weight.setText(weight_text);
            tv_kind.setText(item_data.kind);
            tv_memo.setText(item_data.memo);

            iv_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is looked up by pos when tapped, not when bound, so the idx comes
                    // from whatever the list holds at that index at tap time.
                    Intent intent =new Intent(activity, Activity_Utility_Suyou_Record_Edit_Babyfood.class);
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
