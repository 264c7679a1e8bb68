/*
 * Builds a per-day summary of baby food entries for the month of the given Calendar and shows it
 * in the listview_babyfood ListView. The constructor runs f_get_db, which walks the month one day
 * at a time, queries that day's rows and adds a summary only for days that have rows.
 * init_listview then sorts that list and hands it to the adapter. getItems returns the same list
 * the adapter holds.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import lib.adapter.adapter_utility_record_month_babyfood;
import lib.db.db_suyou_babyfood;
import lib.item.item_suyou_babyfood;
import lib.item.item_suyou_record_month_babyfood;

public class lib_month_babyfood {

	private Activity					activity						= null;								//부모 엑티비티
	private Calendar					calendar						= null;								//전달받은 calendar

	/**
	 * Filled once during construction. getItems returns this list itself, the same one the adapter
	 * was given.
	 */
	ArrayList<item_suyou_record_month_babyfood>		arItem							= new ArrayList<item_suyou_record_month_babyfood>();
	
	/**
	 * Any throw while loading or binding is logged here, so getItems then holds only the days
	 * added before the throw. The activity's layout must already contain listview_babyfood.
	 */
	public lib_month_babyfood(Activity activity, Calendar calendar){

		try{
			this.activity = activity;
			this.calendar = calendar;
			
			//메인 초기화
			init();

		}catch(Throwable e){
			e.printStackTrace();
		}
	
	}
	
	public ArrayList<item_suyou_record_month_babyfood> getItems(){
		return	arItem;
	}
	//메인 초기화
	private void init() throws Exception, Throwable {

		//db 데이터 가져오기
		f_get_db();

		//리스트뷰초기화
		init_listview();
	}
	
	//db 가져오기
	private void f_get_db() throws Exception, Throwable {
		
		ArrayList<item_suyou_babyfood>	arItem_for_day;
		item_suyou_record_month_babyfood	item_suyou_for_day;
		
		Date			dt				= calendar.getTime();
		SimpleDateFormat d				= new SimpleDateFormat();

		//표시를 위한 변수
		String date;

		d.applyPattern("yyyy-MM-dd");
		
		// getTime returns a new Date, so moving it to day 1 leaves the caller's Calendar
		// unchanged. The time of day is kept.
		dt.setDate(1);	//1일로 변경
		
		Calendar c2 = Calendar.getInstance();
		
		c2.setTime(dt);

		// Number of days in that month, for example 29 for February in a leap year, so the loop
		// visits each day exactly once.
		int nMaxDay = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		for(int i=0; i<nMaxDay; i++){
			
			// The yyyy-MM-dd string is both the key passed to f_select_day and the date stored in
			// the summary.
			date	= d.format(c2.getTime());
			
			arItem_for_day	= new db_suyou_babyfood(activity).f_select_day(date);
			
			int 				item_count;
			ArrayList<String>	tkind	= new ArrayList<String>();
			StringBuilder 		sb_tot_weight 	= new StringBuilder();
			StringBuilder 		sb_tot_kind 	= new StringBuilder();
			
			double		total_g 		= 0, total_ml = 0;
			
			item_count					= arItem_for_day.size();
			
			for(item_suyou_babyfood temp: arItem_for_day){
				//그램과 ml을 구분해서 더해주기
				if(temp.type.equals("ml")){
					// weight is stored as text and parsed here. A value that is not a number
					// throws, and that ends the whole month at this day.
					total_ml 			= total_ml + Double.parseDouble(temp.weight);
				}else{
					total_g 			= total_g + Double.parseDouble(temp.weight);
				}
				
				// kind may hold several comma-separated names. The pieces are kept exactly as
				// split, without trimming.
				String[] split		= temp.kind.split("\\,");
				tkind.addAll(Arrays.asList(split));
			}

			//종류 중복제거 후 arraylist 다시가져오기
			Set<String> uniqueSet 		= new HashSet<String>(tkind);
			// HashSet removes duplicates but not in a fixed order: kinds "rice,carrot" and "rice"
			// give rice and carrot in the set's order.
			tkind					 	= new ArrayList<String>(uniqueSet);
			
			for(String tstr: tkind){
				if(sb_tot_kind.length() > 0){
					sb_tot_kind.append(",");
				}
				sb_tot_kind.append(tstr);
			}			
			
			// %,.0f rounds to a whole number and adds grouping, so 1250.4 ml and 80 g become
			// "1,250ml+80g". A day with neither total above zero gets "0g".
			if(total_ml > 0 && total_g > 0){
				sb_tot_weight.append(String.format(Locale.KOREA, "%,.0fml+", total_ml));				
				sb_tot_weight.append(String.format(Locale.KOREA, "%,.0fg", total_g));
			}else if(total_ml > 0){
				sb_tot_weight.append(String.format(Locale.KOREA, "%,.0fml", total_ml));
			}else{
				sb_tot_weight.append(String.format(Locale.KOREA, "%,.0fg", total_g));
			}
			
			//날자별로 항목이 있는 날짜만 가져옴
			if(item_count > 0){
				item_suyou_for_day = new item_suyou_record_month_babyfood(
						date
						, item_count
						, sb_tot_weight.toString()
						, sb_tot_kind.toString()
						);

				arItem.add(item_suyou_for_day);
				
			}
			
			//날자 증가
			c2.add(Calendar.DATE, 1);
		}
	}
	
	//리스트뷰 초기화
	private void init_listview() throws Exception, Throwable {
				
		// The list is sorted with the item's own DateComparator before the adapter receives it.
		Collections.sort(arItem, new item_suyou_record_month_babyfood.DateComparator());

		adapter_utility_record_month_babyfood adapter= new adapter_utility_record_month_babyfood(
				activity, 
				arItem
				);

		ListView listview_record = (ListView)activity.findViewById(R.id.listview_babyfood);
		
		listview_record.setAdapter(adapter);
		listview_record.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		listview_record.setDividerHeight(1);
		
		// 클릭 리스너 등록
		listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long keyid) {

			}
		});
	}
	
	
}
