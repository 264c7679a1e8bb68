/*
 * Binds monthly baby food summaries into rows of the shared monthly layout that holds four record
 * sections. getView inflates or reuses a row, shows the top spacer only on the first row, shows
 * only the baby food section, hides its icon and fills the date, count, weight and kind texts. If
 * binding throws after a row exists, the error is logged and that row's baby food texts are
 * blanked through clearTexts.
 */
package lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.util.Log;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.date.lib_change_format;
import lib.item.item_suyou_record_month_babyfood;

public class adapter_utility_record_month_babyfood extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor's argument, so the adapter reads the caller's list directly; it
	 * must be non-null for getCount.
	 */
	private ArrayList<item_suyou_record_month_babyfood> arItem = new ArrayList<item_suyou_record_month_babyfood>();
	
	public boolean mFlag_edit = false;
	
    public adapter_utility_record_month_babyfood(Activity activity, ArrayList<item_suyou_record_month_babyfood> items) {
        mInflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.arItem   = items;
    }
    
    public int getCount() {
        return arItem.size();
    }

    public item_suyou_record_month_babyfood getItem(int position) {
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
    		// parent supplies layout params only; attachToRoot false leaves adding the row to the
    		// list view.
    		view =  mInflater.inflate(R.layout.listview_widget_utility_suyou_month, parent, false);
        }
        
        // Set in both directions because a reused row may come from the first position.
        if(pos == 0) {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.VISIBLE);
        }
        else {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.GONE);
        }
              
        item_suyou_record_month_babyfood item = arItem.get(pos);
        
        // All four sections are set each time since the layout is shared with other adapters' rows
        // and a reused row may carry any of them.
        view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
        view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
        view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
        view.findViewById(R.id.layout_babyfood).setVisibility(View.VISIBLE);
        
        // The baby food icon is hidden on every bind in this adapter.
        view.findViewById(R.id.iv_babyfood_icon).setVisibility(View.GONE);

        TextView tv_time = (TextView) view.findViewById(R.id.tv_babyfood_time);
        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_babyfood_count);
        TextView tv_weight = (TextView) view.findViewById(R.id.tv_babyfood_weight);
        TextView tv_kind = (TextView) view.findViewById(R.id.tv_babyfood_kind);
        
        // The date is start_date passed through lib_change_format with patterns yyyy-MM-dd and d,
        // followed by 일.
        tv_time.setText( new lib_change_format().f_change_format(item.start_date, "yyyy-MM-dd", "d") + "일" );
        tv_cnt.setText( item.total_cnt + "회" );
        
        tv_weight.setText( item.total_weight );
        tv_kind.setText( item.total_kind );
      } catch(Throwable t) {
    	  Log.e("adapter_babyfood", "bind failed at " + pos, t);
    	  // Without a view, as when inflation failed, nothing can be blanked, so the error
    	  // propagates wrapped.
    	  if (view == null) {
    		  throw new RuntimeException(t);
    	  }
    	  clearTexts(view);
      }
      // Exceptions while binding are logged, and the row is returned with its texts cleared.
      return view;
    }

    /**
     * Sets each of the four baby food text views to an empty string; an id that is not found or is
     * not a TextView is skipped by the instanceof check, which is also false for null.
     */
    private static void clearTexts(View view) {
        int[] ids = { R.id.tv_babyfood_time, R.id.tv_babyfood_count, R.id.tv_babyfood_weight, R.id.tv_babyfood_kind };
        for (int id : ids) {
            View v = view.findViewById(id);
            if (v instanceof TextView) {
                ((TextView) v).setText("");
            }
        }
    }
}
