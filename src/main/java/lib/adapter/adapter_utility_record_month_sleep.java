/*
 * Binds monthly sleep summaries into rows of the shared monthly layout that holds four record
 * sections. getView inflates or reuses a row, shows the top spacer only for position 0, shows only
 * the sleep section without its icon, and writes the date, the count and the total_time text. A
 * failure after the row exists is logged, the sleep texts are blanked and the sleep section is
 * hidden.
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
import lib.item.item_suyou_record_month_sleep;

public class adapter_utility_record_month_sleep extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list, which must be non-null because
	 * getCount calls size() on it.
	 */
	private ArrayList<item_suyou_record_month_sleep> arItem = new ArrayList<item_suyou_record_month_sleep>();
	
	public boolean mFlag_edit = false;
	
    public adapter_utility_record_month_sleep(Activity activity, ArrayList<item_suyou_record_month_sleep> items) {
        mInflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.arItem   = items;
    }
    
    public int getCount() {
        return arItem.size();
    }

    public item_suyou_record_month_sleep getItem(int position) {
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
        
        // Both branches are needed because a recycled row may have been the first one.
        if(pos == 0) {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.VISIBLE);
        }
        else {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.GONE);
        }
              
        item_suyou_record_month_sleep item = arItem.get(pos);
        
        // The shared layout carries all four sections, so each one is set explicitly on every
        // bind.
        view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
        view.findViewById(R.id.layout_sleep).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
        view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

        // The sleep icon is hidden on every bind in this adapter.
        view.findViewById(R.id.iv_sleep_icon).setVisibility(View.GONE);
        
        TextView tv_time = (TextView) view.findViewById(R.id.tv_sleep_time);
        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_sleep_count);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_sleep_text);
        
        // The date text is start_date converted by lib_change_format from yyyy-MM-dd to d, with 일
        // appended.
        tv_time.setText( new lib_change_format().f_change_format(item.start_date, "yyyy-MM-dd", "d") + "일" );
        tv_cnt.setText( item.total_cnt + "회");
        
        tv_text.setText(item.total_time);
      } catch(Throwable t) {
    	  Log.e("adapter_utility_record_month_sleep", "bind failed at " + pos, t);
    	  // Without a row there is nothing to blank, so the original error is rethrown wrapped.
    	  if (view == null) throw new RuntimeException(t);
    	  for (int id : new int[]{ R.id.tv_sleep_time, R.id.tv_sleep_count, R.id.tv_sleep_text })
    		  ((TextView) view.findViewById(id)).setText("");
    	  view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
      }
        // Exceptions while binding are logged, and the row is returned with its texts cleared and
        // its section hidden.
        return view;
    }
}
