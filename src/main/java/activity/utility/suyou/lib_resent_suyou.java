/*
 * Fills the "recent feeding" panel of a given Activity from three local record stores: breast
 * feeding, bottle feeding and baby food. init counts the records in each store. With none, it
 * blanks the texts and returns true; otherwise it returns false after f_check_date compares each
 * store's latest start_date and hands off to f_breast, f_bottle or f_babyfood. Each of those looks
 * up the same view ids again, shows the record box, hides the title feed, and writes the start
 * time, elapsed time and two detail lines. The activity's layout must contain all these ids,
 * because each lookup is used without a null check.
 */
package activity.utility.suyou;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.date.lib_calculate_before;
import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.db.db_suyou_babyfood;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.item.item_suyou_babyfood;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;

public class lib_resent_suyou {

	private Activity activity = null;
	
	/**
	 * Keeps the activity both for view lookups and as the context for the record stores.
	 */
	public lib_resent_suyou(Activity activity) {
		try {
			this.activity = activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after the activity's layout is set, since every view is found by id on the
	 * activity.
	 */
	public boolean init() {
		TextView t_start_time 		= (TextView)activity.findViewById(R.id.textview_recent_start_time);
		TextView t_before_time 		= (TextView)activity.findViewById(R.id.textview_recent_before_time);
		TextView t_etc_1 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_1);
		TextView t_etc_2 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_2);
		LinearLayout ll_recent 		= (LinearLayout)activity.findViewById(R.id.main_title_feed);
		LinearLayout ll_suyou_box 	= (LinearLayout)activity.findViewById(R.id.textview_suyou_box);
		
		// The box and the before-time label start hidden, and only a chosen f_ method shows them
		// again. With no records, the plain title feed stays visible.
		ll_suyou_box.setVisibility(View.GONE);
		
		db_suyou_breast db_suyou	= new db_suyou_breast(activity);
		// The three counts only decide whether f_check_date runs and what init returns; the
		// displayed record comes from each store's latest item.
		int breast_cnt				= db_suyou.f_check_count();
		
		db_suyou_bottle db_bottle	= new db_suyou_bottle(activity);
		int bottle_cnt				= db_bottle.f_check_count();
		
		db_suyou_babyfood db_babyfood	= new db_suyou_babyfood(activity);
		int babyfood_cnt				= db_babyfood.f_check_count();
		
		// 내용이 없을시
		ll_recent.setVisibility(View.VISIBLE);
		t_before_time.setVisibility(View.GONE);
		if( breast_cnt==0 && bottle_cnt==0 && babyfood_cnt==0 ) {
			t_start_time.setText("");
			t_before_time.setText("");
			t_etc_1.setText("");
			t_etc_2.setText("");
		}
		// 내용이 있을시
		else {
			f_check_date();
		}
		
		// true means all three stores are empty (0, 0 and 0); a single record in any store gives
		// false.
		if(breast_cnt==0 && bottle_cnt==0 && babyfood_cnt==0) return true;
		else return false;
	}
	
	/**
	 * An empty start_date counts as 0 (never). Breast or bottle wins only if strictly newer than
	 * baby food; a tie between breast and bottle, both newer than baby food, goes to f_breast.
	 * Any exception is swallowed and null is returned.
	 */
	private String f_check_date() {
		String result = null;
		try {
			db_suyou_breast db_breast 		= new db_suyou_breast(activity);
			db_suyou_bottle db_bottle 		= new db_suyou_bottle(activity);
			db_suyou_babyfood db_babyfood 	= new db_suyou_babyfood(activity);
			
			item_suyou_breast it_breast 		= db_breast.f_select_item_latest();
			item_suyou_bottle it_bottle 		= db_bottle.f_select_item_latest();
			item_suyou_babyfood it_babyfood 	= db_babyfood.f_select_item_latest();
			long l_breast, l_bottle, l_babyfood;
			
			SimpleDateFormat sdf = new SimpleDateFormat();
			// All three dates are parsed with the same base pattern, so they compare as epoch
			// milliseconds.
			sdf.applyPattern(lib_util_date.format_base);
			
			if( !it_breast.start_date.isEmpty() )	l_breast 	= sdf.parse(it_breast.start_date).getTime();		else l_breast 	= 0L; 
			if( !it_bottle.start_date.isEmpty() )	l_bottle 	= sdf.parse(it_bottle.start_date).getTime();		else l_bottle 	= 0L;
			if( !it_babyfood.start_date.isEmpty() )	l_babyfood 	= sdf.parse(it_babyfood.start_date).getTime();		else l_babyfood = 0L;
			// With all three at 0 nothing is chosen, and the panel keeps the state init left it
			// in.
			if( l_breast>0 || l_bottle>0 || l_babyfood>0 ) {
				// Example: breast 09:00, bottle 08:30 and baby food 09:00 make breast tie baby
				// food, so neither breast nor bottle branch holds and f_babyfood runs.
				if( l_breast>=l_bottle && l_breast>l_babyfood ) {
					result = f_breast();
				} else if( l_bottle>l_breast && l_bottle>l_babyfood ) {
					result = f_bottle();
				} else {
					result = f_babyfood();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	// 모유
	private String f_breast() {
		TextView t_title 			= (TextView)activity.findViewById(R.id.textview_recent_title);
		TextView t_start_time 		= (TextView)activity.findViewById(R.id.textview_recent_start_time);
		TextView t_before_time 		= (TextView)activity.findViewById(R.id.textview_recent_before_time);
		TextView t_etc_1 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_1);
		TextView t_etc_2 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_2);
		
		db_suyou_breast db_suyou	= new db_suyou_breast(activity);
		item_suyou_breast it_suyou	= db_suyou.f_select_item_latest();;
		// The start time is reformatted from the stored base pattern to the start-time display
		// pattern; the next line shows how long ago it began.
		t_start_time.setText( new lib_change_format().f_change_format(it_suyou.start_date, lib_util_date.format_base, lib_util_date.format_suyou_start_time) );
		t_before_time.setText( new lib_calculate_before().f_get_time(it_suyou.start_date, lib_util_date.format_base) );
		
		LinearLayout ll_recent 		= (LinearLayout)activity.findViewById(R.id.main_title_feed);
		LinearLayout ll_suyou_box 	= (LinearLayout)activity.findViewById(R.id.textview_suyou_box);
		ll_suyou_box.setVisibility(View.VISIBLE);
		ll_recent.setVisibility(View.GONE);
		t_before_time.setVisibility(View.VISIBLE);
		t_title.setText("최근 수유");
		
		if( it_suyou.direction.equals("R") ) 			// 오른쪽만
			t_etc_1.setText("오른쪽 수유");
		else if( it_suyou.direction.equals("L") ) 		// 왼쪽만
			t_etc_1.setText("왼쪽 수유");
		else if( it_suyou.direction.equals("RL") ) 		// 오른쪽 -> 왼쪽
			t_etc_1.setText("오른쪽 -> 왼쪽 수유");
		else if( it_suyou.direction.equals("LR") ) 		// 왼쪽 -> 오른쪽
			t_etc_1.setText("왼쪽 -> 오른쪽 수유");
		
		String res_direction = "";
		// The label comes from the per-side counts: left_cnt 2 with right_cnt 1 gives both sides,
		// and 0 with 0 leaves it empty.
		if( it_suyou.left_cnt>0 && it_suyou.right_cnt>0 ) {
			res_direction = "왼쪽+오른쪽 수유";
		} else if(it_suyou.left_cnt>0) {
			res_direction = "왼쪽 수유";
		} else if(it_suyou.right_cnt>0) {
			res_direction = "오른쪽 수유";
		}
		t_etc_1.setText(res_direction);
		
		
		
		// The sum is a duration in milliseconds. Hours and minutes come from plain division, while
		// seconds are read through a Date field. Example: 3,725,000 ms gives 1, 2 and 5.
		long long_duration = it_suyou.right_time + it_suyou.left_time;
		
		Date date = new Date();
		date.setTime(long_duration);
		String str_hours;
		
		// Hours are not capped and minutes wrap at 60; for example, 90,061,000 ms gives 25 hours,
		// 1 minute and 1 second.
		int int_hours = (int)(long_duration/(1000*60*60));
		int int_minutes = (int)((long_duration/(1000*60)) % 60);
		int int_seconds = date.getSeconds();

		// Pattern "0" prints the integer with no padding, so 5 seconds shows as "5", not "05".
		DecimalFormat df = new DecimalFormat("0");
		
		str_hours 		= df.format(int_hours);
		String str_minutes 		= df.format(int_minutes);
		String str_seconds 	= df.format(int_seconds);
		
		StringBuilder sb_duration = new StringBuilder();
		// Leading zero units are dropped but inner ones are kept: 5,000 ms gives "5초", 65,000
		// gives "1분5초", and 3,605,000 gives "1시간0분5초".
		if( int_hours>0 )
			sb_duration.append(str_hours).append("시간");
		if( int_hours>0 || int_minutes>0 )
			sb_duration.append(str_minutes).append("분");
		sb_duration.append(str_seconds).append("초");
		
		t_etc_2.setText(sb_duration.toString());
		
		// The same text is also returned to f_check_date.
		return sb_duration.toString();
	}
	// 젖병
	private String f_bottle() {
		
		TextView t_title 			= (TextView)activity.findViewById(R.id.textview_recent_title);
		TextView t_start_time 		= (TextView)activity.findViewById(R.id.textview_recent_start_time);
		TextView t_before_time 		= (TextView)activity.findViewById(R.id.textview_recent_before_time);
		TextView t_etc_1 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_1);
		TextView t_etc_2 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_2);
		
		LinearLayout ll_suyou_box 	= (LinearLayout)activity.findViewById(R.id.textview_suyou_box);
		ll_suyou_box.setVisibility(View.VISIBLE);
		
		db_suyou_bottle db_suyou	= new db_suyou_bottle(activity);
		item_suyou_bottle it_suyou	= db_suyou.f_select_item_latest();
		
		LinearLayout ll_recent = (LinearLayout)activity.findViewById(R.id.main_title_feed);
		ll_recent.setVisibility(View.GONE);
		t_before_time.setVisibility(View.VISIBLE);
		
		t_title.setText("최근 수유");
		t_start_time.setText( new lib_change_format().f_change_format(it_suyou.start_date, lib_util_date.format_base, lib_util_date.format_suyou_start_time) );
		t_before_time.setText( new lib_calculate_before().f_get_time(it_suyou.start_date, lib_util_date.format_base) );
		
		StringBuffer sb_weight = new StringBuffer();
		
		// When both amounts are present they are added under one label; e.g. 60 and 40 with
		// weight_type "ml" give "분유 + 모유 100ml". When both are 0 the detail line is empty.
		if( it_suyou.wight_breast>0 && it_suyou.wight_bottle>0 ) {
			sb_weight.append("분유 + 모유 ").append( ( it_suyou.wight_breast+it_suyou.wight_bottle ) ).append( it_suyou.weight_type );
		} else if( it_suyou.wight_breast>0 && it_suyou.wight_bottle==0 ) {
			sb_weight.append("모유 ").append( it_suyou.wight_breast ).append( it_suyou.weight_type );
		} else if( it_suyou.wight_breast==0 && it_suyou.wight_bottle>0 ) {
			sb_weight.append("분유").append(it_suyou.wight_bottle).append(it_suyou.weight_type);
		}
		t_etc_1.setText(sb_weight.toString());
		
		// timer_time is treated as milliseconds and split exactly as in f_breast.
		long long_duration = it_suyou.timer_time;
		Date date = new Date();
		date.setTime(long_duration);
		
		String str_hours;
		
		int int_hours = (int)(long_duration/(1000*60*60));
		int int_minutes = (int)((long_duration/(1000*60)) % 60);
		int int_seconds = date.getSeconds();

		DecimalFormat df = new DecimalFormat("0");
		
		str_hours 		= df.format(int_hours);
		String str_minutes 		= df.format(int_minutes);
		String str_seconds 	= df.format(int_seconds);
		
		StringBuffer sb_duration = new StringBuffer();
		// Same display rule as f_breast: with 0 hours and 0 minutes, only the seconds are shown.
		if( int_hours>0 )
			sb_duration.append(str_hours).append("시간");
		if( int_hours>0 || int_minutes>0 )
			sb_duration.append(str_minutes).append("분");
		sb_duration.append(str_seconds).append("초");
		t_etc_2.setText(sb_duration.toString());
		
		return sb_duration.toString();
	}
	// 이유식
	private String f_babyfood() {
		TextView t_title 			= (TextView)activity.findViewById(R.id.textview_recent_title);
		TextView t_start_time 		= (TextView)activity.findViewById(R.id.textview_recent_start_time);
		TextView t_before_time 		= (TextView)activity.findViewById(R.id.textview_recent_before_time);
		TextView t_etc_1 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_1);
		TextView t_etc_2 			= (TextView)activity.findViewById(R.id.textview_suyou_etc_2);
		
		LinearLayout ll_suyou_box 	= (LinearLayout)activity.findViewById(R.id.textview_suyou_box);
		ll_suyou_box.setVisibility(View.VISIBLE);
		
		db_suyou_babyfood db_suyou	= new db_suyou_babyfood(activity);
		item_suyou_babyfood it_suyou	= db_suyou.f_select_item_latest();
		
		LinearLayout ll_recent = (LinearLayout)activity.findViewById(R.id.main_title_feed);
		ll_recent.setVisibility(View.GONE);
		t_before_time.setVisibility(View.VISIBLE);
		
		t_title.setText("최근 이유식");
		t_start_time.setText( new lib_change_format().f_change_format(it_suyou.start_date, lib_util_date.format_base, lib_util_date.format_suyou_start_time) );
		t_before_time.setText( new lib_calculate_before().f_get_time(it_suyou.start_date, lib_util_date.format_base) );
		
		String kind = it_suyou.kind;
		
		// Names over 10 characters are cut to their first 10 plus "...", so a 12-character kind
		// shows as 13 characters.
		if(kind.length()>10) {
			kind = kind.substring(0, 10)+"...";
		}
		t_etc_1.setText(kind);
		// The amount and unit are joined as text with no space between them; the same string is
		// returned.
		t_etc_2.setText( ( it_suyou.weight+it_suyou.type ) );
		return it_suyou.weight+it_suyou.type;
	}
}
