/*
 * Binds monthly diaper summaries into rows of the shared monthly layout that holds four record
 * sections. getView inflates or reuses a row, sets the top spacer for the first row only, shows
 * only the diaper section without its icon, and writes the date, the total count and three
 * separate counts. If binding throws after a row exists, the error is logged, the diaper texts are
 * blanked and the diaper section is hidden.
 */
package lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.date.lib_change_format;
import lib.item.item_suyou_record_month_diaper;

public class adapter_utility_record_month_diaper extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Overwritten by the constructor with the caller's list, which must be non-null because
	 * getCount calls size() on it.
	 */
	private ArrayList<item_suyou_record_month_diaper> arItem = new ArrayList<item_suyou_record_month_diaper>();
	
	public boolean mFlag_edit = false;
	
    public adapter_utility_record_month_diaper(Activity activity, ArrayList<item_suyou_record_month_diaper> items) {
        mInflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.arItem   = items;
    }
    
    public int getCount() {
        return arItem.size();
    }

    public item_suyou_record_month_diaper getItem(int position) {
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
	public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        
    try {
        if (view == null) {
    		view =  mInflater.inflate(R.layout.listview_widget_utility_suyou_month, parent, false);
        }
        
        // Set in both branches so a recycled first row does not keep its spacer lower in the list.
        if(pos == 0) {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.VISIBLE);
        }
        else {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.GONE);
        }
              
        item_suyou_record_month_diaper item = arItem.get(pos);
        
        // Every section's visibility is set because rows are recycled and the layout carries all
        // four sections.
        view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
        view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
        view.findViewById(R.id.layout_diaper).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

        // The diaper icon is hidden on every bind in this adapter.
        view.findViewById(R.id.iv_diaper_icon).setVisibility(View.GONE);
        
        TextView tv_time = (TextView) view.findViewById(R.id.tv_diaper_time);
        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_diaper_count);
        TextView tv_cnt1 = (TextView) view.findViewById(R.id.tv_diaper_value1);
        TextView tv_cnt2 = (TextView) view.findViewById(R.id.tv_diaper_value2);
        TextView tv_cnt3 = (TextView) view.findViewById(R.id.tv_diaper_value3);
        
        // Reads start_date through arItem.get(pos), which is the same element as item; the date
        // text is lib_change_format's yyyy-MM-dd to d result plus 일.
        tv_time.setText( new lib_change_format().f_change_format(arItem.get(pos).start_date, "yyyy-MM-dd", "d") + "일" );
        tv_cnt.setText( Integer.toString(item.total_cnt) + "회");
        
     tv_cnt1.setText( item.count1 + "회" );
     tv_cnt2.setText( item.count2 + "회" );
     tv_cnt3.setText( item.count3 + "회" );
      } catch(Throwable t) {
    	  Log.e("adapter_utility_record_month_diaper", "bind failed at " + pos, t);
    	  // A null view means inflation failed and there is no row to clean, so the error is
    	  // rethrown wrapped.
    	  if (view == null) throw new RuntimeException(t);
    	  for (int id : new int[]{ R.id.tv_diaper_time, R.id.tv_diaper_count, R.id.tv_diaper_value1, R.id.tv_diaper_value2, R.id.tv_diaper_value3 })
    		  ((TextView) view.findViewById(id)).setText("");
    	  // Hiding the section after blanking leaves the row showing none of the record's fields.
    	  view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
      }
        // Exceptions while binding are logged, and the row is returned with its texts cleared and
        // its section hidden.
        return view;
    }
}
