/*
 * Binds a mixed list of monthly record summaries (feeding, sleep, diaper and baby food) into rows
 * of one shared layout that holds a section for each kind. getView inflates or reuses a row, shows
 * the top spacer only on the first row, then picks a section from the element's runtime class and
 * fills that section's text views. Each section's date text comes from lib_change_format applied
 * to the element's start_date. Because every row uses the same layout and is recycled, every
 * visibility is set on each call rather than assumed from the row's last use.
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
import lib.item.item_suyou_record_month_babyfood;
import lib.item.item_suyou_record_month_diaper;
import lib.item.item_suyou_record_month_sleep;
import lib.item.item_suyou_record_month_suyou;

public class adapter_utility_record_month_all extends BaseAdapter {
    private LayoutInflater mInflater;
	/**
	 * Holds Object elements so the four record classes can share one list; getView tells them
	 * apart with instanceof.
	 */
	private ArrayList<Object> arItem = new ArrayList<Object>();
	
	public boolean mFlag_edit = false;
	
    /**
     * The adapter keeps the caller's list reference, so later changes to that list show once the
     * list view is told the data changed; items must be non-null because getCount calls size() on
     * it.
     */
    public adapter_utility_record_month_all(Activity activity, ArrayList<Object> items) {
        mInflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.arItem   = items;
    }
    
    public int getCount() {
        return arItem.size();
    }

    public Object getItem(int position) {
        return arItem.get(position);
    }

    /**
     * The id is just the position, so it follows the row's place in the list, not the record
     * itself.
     */
    public long getItemId(int position) {
        return position;
    }


	public int getItemViewType(int position) {
			return 1;
	}
	
	/**
	 * With a single view type the list view may hand any recycled row to any position, which is
	 * why getView resets all four sections and the spacer every time.
	 */
	public int getViewTypeCount() {
		return 1;
	}

    @SuppressLint("InflateParams")
	public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        
    try {
        if (view == null) {
    		// Inflating against parent with attachToRoot false gives the row the parent's layout
    		// params without adding it to the parent; the list view adds it itself.
    		view =  mInflater.inflate(R.layout.listview_widget_utility_suyou_month, parent, false);
        }
        
        // Both branches are needed: a row that was first in the list and is reused lower down
        // would otherwise keep its spacer visible.
        if(pos == 0) {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.VISIBLE);
        }
        else {
        	view.findViewById(R.id.ll_top_space).setVisibility(View.GONE);
        }
        
        // The instanceof chain picks one of four sections; each branch shows its own section and
        // hides the other three, since a reused row may have shown any of them.
        Object item = arItem.get(pos);
        if(item instanceof item_suyou_record_month_suyou) {
        	item_suyou_record_month_suyou item_suyou = (item_suyou_record_month_suyou) item;
        	
            view.findViewById(R.id.layout_suyou).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

	        TextView tv_time = (TextView) view.findViewById(R.id.tv_suyou_time);
	        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_suyou_count);
	        TextView tv_suyou_cnt = (TextView) view.findViewById(R.id.tv_suyou_weight1_1);
	        TextView tv_suyou_time = (TextView) view.findViewById(R.id.tv_suyou_weight1_2);
	        TextView tv_bottle_cnt = (TextView) view.findViewById(R.id.tv_suyou_weight2_1);
	        TextView tv_bottle_weight = (TextView) view.findViewById(R.id.tv_suyou_weight2_2);
	        
	        // The date text is lib_change_format's conversion of start_date from pattern
	        // yyyy-MM-dd to pattern d, with 일 appended.
	        tv_time.setText( new lib_change_format().f_change_format(item_suyou.start_date, "yyyy-MM-dd", "d") + "일" );
	        tv_cnt.setText( item_suyou.total_cnt + "회" );
	        
	      tv_suyou_cnt.setText( Integer.toString(item_suyou.suyou_cnt) + "회");
	      tv_bottle_cnt.setText( Integer.toString(item_suyou.bottle_cnt) + "회");
          tv_suyou_time.setText(item_suyou.suyou_time);
          // TextUtils.isEmpty is true for both null and "", so either case shows the fixed text
          // 0.0ml instead of an empty field.
          if(TextUtils.isEmpty(item_suyou.bottle_weight)) tv_bottle_weight.setText("0.0ml");
          else tv_bottle_weight.setText(item_suyou.bottle_weight);
        }
        else if(item instanceof item_suyou_record_month_sleep) {
        	item_suyou_record_month_sleep item_sleep = (item_suyou_record_month_sleep) item;

            view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            view.findViewById(R.id.layout_sleep).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

	        TextView tv_time = (TextView) view.findViewById(R.id.tv_sleep_time);
	        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_sleep_count);
	        TextView tv_text = (TextView) view.findViewById(R.id.tv_sleep_text);
	        
	        tv_time.setText( new lib_change_format().f_change_format(item_sleep.start_date, "yyyy-MM-dd", "d") + "일" );
	        tv_cnt.setText( item_sleep.total_cnt + "회" );
	        
	        tv_text.setText(item_sleep.total_time);
        }
        else if(item instanceof item_suyou_record_month_diaper) {
        	item_suyou_record_month_diaper item_diaper = (item_suyou_record_month_diaper) item;

            view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.layout_diaper).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

	        TextView tv_time = (TextView) view.findViewById(R.id.tv_diaper_time);
	        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_diaper_count);
	        TextView tv_cnt1 = (TextView) view.findViewById(R.id.tv_diaper_value1);
	        TextView tv_cnt2 = (TextView) view.findViewById(R.id.tv_diaper_value2);
	        TextView tv_cnt3 = (TextView) view.findViewById(R.id.tv_diaper_value3);

	        tv_time.setText( new lib_change_format().f_change_format(item_diaper.start_date, "yyyy-MM-dd", "d") + "일" );
	        tv_cnt.setText( Integer.toString(item_diaper.total_cnt) + "회");
	        
	      tv_cnt1.setText( item_diaper.count1 + "회" );
	      tv_cnt2.setText( item_diaper.count2 + "회" );
	      tv_cnt3.setText( item_diaper.count3 + "회" );
        }
        else if(item instanceof item_suyou_record_month_babyfood) {
        	item_suyou_record_month_babyfood item_babyfood = (item_suyou_record_month_babyfood) item;

            view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            view.findViewById(R.id.layout_babyfood).setVisibility(View.VISIBLE);

	        TextView tv_time = (TextView) view.findViewById(R.id.tv_babyfood_time);
	        TextView tv_cnt = (TextView) view.findViewById(R.id.tv_babyfood_count);
	        TextView tv_weight = (TextView) view.findViewById(R.id.tv_babyfood_weight);
	        TextView tv_kind = (TextView) view.findViewById(R.id.tv_babyfood_kind);
	        
	        tv_time.setText( new lib_change_format().f_change_format(item_babyfood.start_date, "yyyy-MM-dd", "d") + "일" );
	        tv_cnt.setText( item_babyfood.total_cnt  + "회");	        
	        tv_weight.setText( item_babyfood.total_weight );
	        tv_kind.setText( item_babyfood.total_kind );
        }
      } catch(Throwable t) {
        Log.e("adapter_utility_record_month_all", "bind failed at " + pos, t);
        // A null view here means inflation itself failed, so there is no row to blank out and the
        // error is rethrown wrapped in a RuntimeException.
        if (view == null) throw new RuntimeException(t);
        view.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
        view.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
        view.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
        view.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
      }
        // A Throwable while binding is logged and the row comes back with every section hidden,
        // so no partly bound or stale data shows.
        return view;
    }
}
