/*
 * Counts diaper entries per day for the month of the given Calendar and shows the days that have
 * entries in the listview_diaper ListView. The constructor calls f_get_db, which steps through the
 * month day by day, and then init_listview, which sorts the collected summaries and sets the
 * adapter. Both methods share arItem, and getItems returns that same list.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import lib.adapter.adapter_utility_record_month_diaper;
import lib.db.db_suyou_diaper;
import lib.item.item_suyou_diaper;
import lib.item.item_suyou_record_month_diaper;

public class lib_month_diaper {

	private Activity					activity						= null;								//부모 엑티비티
	private Calendar					calendar						= null;								//전달받은 calendar

	ArrayList<item_suyou_record_month_diaper>		arItem							= new ArrayList<item_suyou_record_month_diaper>();
	
	/**
	 * Failures are logged, so getItems then holds only the days added before the throw. The
	 * layout must already contain listview_diaper.
	 */
	public lib_month_diaper(Activity activity, Calendar calendar){

		try{
			this.activity = activity;
			this.calendar = calendar;
			
			//메인 초기화
			init();

		}catch(Throwable e){
			e.printStackTrace();
		}
	
	}
	
	public ArrayList<item_suyou_record_month_diaper> getItems(){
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
		
		ArrayList<item_suyou_diaper>	arItem_for_day;
		item_suyou_record_month_diaper	item_suyou_for_day;
		
		Date			dt				= calendar.getTime();
		SimpleDateFormat d				= new SimpleDateFormat();

		//표시를 위한 변수
		String date;

		d.applyPattern("yyyy-MM-dd");
		
		// This is day 1 of the same month. The caller's Calendar is untouched because getTime
		// returns a new Date.
		dt.setDate(1);	//1일로 변경
		
		Calendar c2 = Calendar.getInstance();
		
		c2.setTime(dt);

		int nMaxDay = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Runs once per day from the 1st to the last day, for example 30 passes for April.
		for(int i=0; i<nMaxDay; i++){
			
			date	= d.format(c2.getTime());
			arItem_for_day	= new ArrayList<item_suyou_diaper>();
			// Each day gets a new db_suyou_diaper and a new result list, so no rows carry over
			// from the previous day.
			arItem_for_day	= new db_suyou_diaper(activity).f_select_day(date);
			
			// type_1 to type_3 count rows whose type is exactly "1", "2" or "3". A row with any
			// other type counts only toward item_count, so types 1, 1, 3 and x give 4, 2, 0 and 1.
			int					item_count, type_1=0, type_2=0, type_3=0;
			
			item_count					= arItem_for_day.size();
			
			for(item_suyou_diaper temp: arItem_for_day){
				if(temp.type.equals("1")){
					type_1++;
				}else if(temp.type.equals("2")){
					type_2++;
				}else if(temp.type.equals("3")){
					type_3++;
				}
			}
			
			//날자별로 항목이 있는 날짜만 가져옴
			if(item_count > 0){
				item_suyou_for_day = new item_suyou_record_month_diaper(
						date
						, item_count
						, type_1
						, type_2
						, type_3
						);

				arItem.add(item_suyou_for_day);
			}
			
			//날자 증가
			c2.add(Calendar.DATE, 1);
		}
		
	}
	
	//리스트뷰 초기화
	private void init_listview() throws Exception, Throwable {
				
		// The summaries are sorted by the item's DateComparator before they are bound.
		Collections.sort(arItem, new item_suyou_record_month_diaper.DateComparator());

		adapter_utility_record_month_diaper adapter= new adapter_utility_record_month_diaper(
				activity, 
				arItem
				);

		ListView listview_record = (ListView)activity.findViewById(R.id.listview_diaper);
		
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
