/*
 * Binds monthly feeding summaries into rows of the shared monthly layout that holds four record
 * sections. getView inflates or reuses a row, shows the top spacer only on the first row, shows
 * only the feeding section without its icon, and writes the date, the total count, two separate
 * counts, the suyou_time text and the bottle weight. An empty or null bottle weight shows 0.0ml.
 * If binding throws after a row exists, the error is logged, the six feeding texts are blanked and
 * the section is hidden.
 */
package lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.date.lib_change_format;
import lib.item.item_suyou_record_month_suyou;

public class adapter_utility_record_month_suyou extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Replaced in the constructor by the caller's list, which must be non-null since getCount
	 * calls size() on it.
	 */
	private ArrayList<item_suyou_record_month_suyou> arItem = new ArrayList<item_suyou_record_month_suyou>();
	
	public boolean mFlag_edit = false;
	
    @SuppressWarnings("ResourceType")
	public adapter_utility_record_month_suyou(Activity activity, ArrayList<item_suyou_record_month_suyou> items) {
        mInflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.arItem   = items;
    }
    
    public int getCount() {
        return arItem.size();
    }

    public item_suyou_record_month_suyou getItem(int position) {
        return arItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


	public int getItemViewType(int position) {
			return 1;
	}
	
	public int getViewTypeCount() {
		return 1;
	}

    @SuppressLint("InflateParams")
	@SuppressWarnings("ResourceType")
	public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        
    try {
        if (view == null) {
    		view =  mInflater.inflate(R.layout.listview_widget_utility_suyou_month, parent, false);
        }
        
        // Set in both branches because a reused row may have been the first row earlier.
        if(pos == 0) {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.VISIBLE);
        }
        else {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.GONE);
        }
              
        item_suyou_record_month_suyou item = arItem.get(pos);
        
        // All four sections are set on each bind since rows are recycled and the layout holds
        // every section.
        view.findViewById(R.id.layout_suyou).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
        view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
        view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
        
        // The feeding icon is hidden on every bind in this adapter.
        view.findViewById(R.id.iv_suyou_icon).setVisibility(View.GONE);

        TextView tv_time = (TextView) view.findViewById(R.id.tv_suyou_time);
        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_suyou_count);
        TextView tv_suyou_cnt = (TextView) view.findViewById(R.id.tv_suyou_weight1_1);
        TextView tv_suyou_time = (TextView) view.findViewById(R.id.tv_suyou_weight1_2);
        TextView tv_bottle_cnt = (TextView) view.findViewById(R.id.tv_suyou_weight2_1);
        TextView tv_bottle_weight = (TextView) view.findViewById(R.id.tv_suyou_weight2_2);
        
        // arItem.get(pos) returns the same element as item; the date text is lib_change_format's
        // yyyy-MM-dd to d conversion of start_date, plus 일.
        tv_time.setText( new lib_change_format().f_change_format(arItem.get(pos).start_date, "yyyy-MM-dd", "d") + "일" );
        tv_cnt.setText( item.total_cnt + "회" );
        
      tv_suyou_cnt.setText( Integer.toString(arItem.get(pos).suyou_cnt) + "회");
      tv_bottle_cnt.setText( Integer.toString(arItem.get(pos).bottle_cnt) + "회");
      tv_suyou_time.setText(arItem.get(pos).suyou_time);
      // TextUtils.isEmpty covers both null and "", and either shows the fixed text 0.0ml.
      if(TextUtils.isEmpty(arItem.get(pos).bottle_weight)) tv_bottle_weight.setText("0.0ml");
      else tv_bottle_weight.setText(arItem.get(pos).bottle_weight);
      } catch(Throwable t) {
    	  Log.e("adapter_utility_record_month_suyou", "bind failed at " + pos, t);
    	  // A null view means inflation failed, so the error is rethrown wrapped rather than
    	  // returning no row.
    	  if (view == null) throw new RuntimeException(t);
    	  for (int id : new int[]{ R.id.tv_suyou_time, R.id.tv_suyou_count, R.id.tv_suyou_weight1_1, R.id.tv_suyou_weight1_2, R.id.tv_suyou_weight2_1, R.id.tv_suyou_weight2_2 })
    		  ((TextView) view.findViewById(id)).setText("");
    	  view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
      }
      // Exceptions while binding are logged, and the row is returned with its texts cleared and
      // its section hidden.
      return view;
    }
}
