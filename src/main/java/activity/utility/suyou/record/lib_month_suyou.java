/*
 * Builds a per-day feeding summary for one month from breast and bottle records and shows it in
 * listview_suyou. For each day of the month of the given Calendar, f_get_db queries both tables
 * and merges the rows into one list to count them. It formats total breast time with
 * f_get_suyou_time and total bottle amount with f_get_bottle_weight, and adds the day only if it
 * has any record. init_listview then sorts arItem and sets the adapter. Unlike the other month
 * classes, the constructor catches only Exception, not Throwable.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import lib.adapter.adapter_utility_record_month_suyou;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_record_month_suyou;
import lib.item.item_suyou_sum;

/**
 * The class is package-private, so only classes in this package can construct it.
 */
class lib_month_suyou {

	private Activity				activity							= null;								//부모 엑티비티
	private Calendar				calendar							= null;								//전달받은 calendar

	private ArrayList<item_suyou_record_month_suyou>	arItem 								= new ArrayList<item_suyou_record_month_suyou>();
	
	lib_month_suyou(Activity activity, Calendar calendar){

		try{
			this.activity = activity;
			this.calendar = calendar;
			
			//메인 초기화
			init();

		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	public ArrayList<item_suyou_record_month_suyou> getItems(){
		return	arItem;
	}
	
	//메인 초기화
	private void init(){

		//db 데이터 가져오기
		f_get_db();
		
		//리스트뷰초기화
		init_listview();
		
	}
	
	//db 가져오기
	private void f_get_db(){
		
		ArrayList<item_suyou_breast> 	db_select_breast;
		ArrayList<item_suyou_bottle> 	db_select_bottle;
		ArrayList<item_suyou_sum> 		db_sum;
		
		String							date, bottle_weight_str, suyou_time_str;
		item_suyou_sum 					item_sum;
		item_suyou_record_month_suyou	item_suyou_for_day;
		int 							sum_count, breast_count, bottle_count;
	

		Date			dt				= calendar.getTime();
		SimpleDateFormat d				= new SimpleDateFormat();

		d.applyPattern("yyyy-MM-dd");
		
		// getTime returns a new Date, so setting day 1 here leaves the caller's Calendar
		// unchanged.
		dt.setDate(1);	//1일로 변경
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(dt);

		// Days in the chosen month, for example 31 for January. The loop below runs that many
		// times.
		int nMaxDay = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		for(int i=0; i<nMaxDay; i++){
			
			date	= d.format(c2.getTime());
			
			db_sum 	= new ArrayList<item_suyou_sum>(); //기존 정보 날려주기
			//db 가져오기
			db_select_breast		= new db_suyou_breast(activity).f_select_day(date);
			db_select_bottle		= new db_suyou_bottle(activity).f_select_day(date);
		
			// Each breast row is wrapped as "breast" with its start_date and a null bottle slot.
			// Bottle rows below fill the other slot instead.
			for(item_suyou_breast temp: db_select_breast){
				item_sum	= new	item_suyou_sum
						(
						"breast"
						, temp.start_date
						, temp
						, null
						);
				db_sum.add(item_sum);
			}
			
			for(item_suyou_bottle temp: db_select_bottle){
				item_sum	= new	item_suyou_sum
						(		
								"bottle"
								, temp.start_date
								, null
								, temp
						);
				db_sum.add(item_sum);
			}
			
			// sum_count is breast_count plus bottle_count, so 3 breast rows and 2 bottle rows give
			// 5. Only sum_count decides whether the day is kept.
			sum_count						= db_sum.size();
			breast_count					= db_select_breast.size();
			bottle_count					= db_select_bottle.size();
			
			//젖수유 좌우 수유 시간 String 으로 받아 오기
			suyou_time_str					= f_get_suyou_time(db_select_breast); 
			
			//분유 수유 무게 String 으로 받아 오기
			bottle_weight_str				= f_get_bottle_weight(db_select_bottle);
			
			if(sum_count > 0){
				
				item_suyou_for_day = new item_suyou_record_month_suyou(
						date
						, sum_count
						, breast_count
						, bottle_count
						, suyou_time_str
						, bottle_weight_str

						);

				arItem.add(item_suyou_for_day);
			}
			
			//날자 증가
			c2.add(Calendar.DATE, 1);
		}
	}
	
	//좌/우 수유 시간 표시하기
	private String f_get_suyou_time(ArrayList<item_suyou_breast> db_select_breast) {
		
		long t_time 			= 0;
		
		StringBuffer sb = new StringBuffer();
		
		for(item_suyou_breast temp: db_select_breast){
			// Both sides are added for each row: left 600,000 ms plus right 300,000 ms make
			// 900,000 ms, shown as "15분0초".
			t_time = t_time + temp.left_time + temp.right_time;
		}
		
		Date dt = new Date();
		dt.setTime(t_time);
		
		// Same split as in lib_month_sleep: 3,723,000 ms gives 1, 2 and 3, which is "1시간2분3초".
		int t = (int) (t_time/3600000);
		int m = (int) ((t_time / 60000) % 60);
		int s = (int) ((t_time / 1000) % 60);
		
		DecimalFormat df = new DecimalFormat("0");
	    String t_str = df.format(t);
	    String m_str = df.format(m);
	    String s_str = df.format(s);
		if(t>0){
			sb.append(t_str).append("시간");
		}
		sb.append(m_str).append("분");
		sb.append(s_str).append("초");
		
		return( sb.toString() );

	}

	//분유 무게 표시하기
	private String f_get_bottle_weight(ArrayList<item_suyou_bottle> db_select_bottle) {
		
		double 				total_weight_ml=0, total_weight_oz=0;
		StringBuffer 		sb = new StringBuffer();
		
		for(item_suyou_bottle temp: db_select_bottle){
			// Any weight_type other than "ml" is summed as oz. Each row adds both wight_breast and
			// wight_bottle.
			if(temp.weight_type.equals("ml")){
				total_weight_ml	= total_weight_ml + temp.wight_breast + temp.wight_bottle;
			}else{
				total_weight_oz	= total_weight_oz + temp.wight_breast + temp.wight_bottle;
			}
		}
		
		//데이터 정리해서 하나의 String으로 넘기기
		if((total_weight_ml > 0) && (total_weight_oz > 0) ){
			sb.append(Double.toString(total_weight_ml)).append("ml, ");
			sb.append(Double.toString(total_weight_oz)).append("oz");
		}else if(total_weight_ml > 0){
			sb.append(Double.toString(total_weight_ml)).append("ml");
		}else if(total_weight_oz > 0){
			sb.append(Double.toString(total_weight_oz)).append("oz");
		}
		
		return(sb.toString()); 
	}
	
	//리스트뷰 초기화
	private void init_listview(){
		
		// The summaries are sorted by the item's DateComparator before they are bound.
		Collections.sort(arItem, new item_suyou_record_month_suyou.DateComparator());
		
		adapter_utility_record_month_suyou adapter= new adapter_utility_record_month_suyou(
				activity, 
				arItem
				);

		// The Activity's layout must contain listview_suyou. If it does not, findViewById returns
		// null, setAdapter below throws, and the constructor logs the error.
		ListView listview_record = (ListView)activity.findViewById(R.id.listview_suyou);

		listview_record.setAdapter(adapter);
		listview_record.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		listview_record.setDividerHeight(1);

		listview_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long keyid) {
				
			}
		});
	
	}
}
