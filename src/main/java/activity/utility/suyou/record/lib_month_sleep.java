/*
 * Builds a per-day total of sleep time for the month of the given Calendar and shows the days that
 * have records in the listview_sleep ListView. f_get_db queries each day of the month and turns
 * the day's rows into a duration string with f_get_total_time. It keeps only non-empty days in
 * arItem. init_listview sorts that list and binds it to the adapter.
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

import lib.adapter.adapter_utility_record_month_sleep;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_record_month_sleep;
import lib.item.item_suyou_sleep;

public class lib_month_sleep {

	private Activity					activity						= null;								//부모 엑티비티
	private Calendar					calendar						= null;								//전달받은 calendar

	ArrayList<item_suyou_record_month_sleep>		arItem							= new ArrayList<item_suyou_record_month_sleep>();
	
	public lib_month_sleep(Activity activity, Calendar calendar){

		try{
			this.activity = activity;
			this.calendar = calendar;
			
			//메인 초기화
			init();

		}catch(Throwable e){
			e.printStackTrace();
		}
	
	}
	
	public ArrayList<item_suyou_record_month_sleep> getItems(){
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
		
		ArrayList<item_suyou_sleep>	arItem_for_day;
		item_suyou_record_month_sleep	item_suyou_for_day;
		
		Date			dt				= calendar.getTime();
		SimpleDateFormat d				= new SimpleDateFormat();

		//표시를 위한 변수
		String date, sleep_time;

		d.applyPattern("yyyy-MM-dd");
		
		// Moves a copy of the Calendar's time to the 1st of its month, so the caller's Calendar is
		// not changed.
		dt.setDate(1);	//1일로 변경
		
		Calendar c2 = Calendar.getInstance();
		
		c2.setTime(dt);

		int nMaxDay = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// getActualMaximum sets the count, so the loop covers every day of the month and ends on
		// its last day.
		for(int i=0; i<nMaxDay; i++){
			
			date	= d.format(c2.getTime());
			
			// A new db_suyou_sleep is created for each day, using the yyyy-MM-dd key.
			arItem_for_day	= new db_suyou_sleep(activity).f_select_day(date);
			
			int					item_count;
			
			item_count					= arItem_for_day.size();

			//잠자는 시간 시분초로 변환
			sleep_time					= f_get_total_time(arItem_for_day);
			
		
			//날자별로 항목이 있는 날짜만 가져옴
			if(item_count > 0){
				item_suyou_for_day = new item_suyou_record_month_sleep(
						date
						, item_count
						, sleep_time
						);

				arItem.add(item_suyou_for_day);
				
			}
			
			//날자 증가
			c2.add(Calendar.DATE, 1);
		}
		
	}
	
	//총 잠자는 시간 표시하기
	private String f_get_total_time(ArrayList<item_suyou_sleep> arItem_for_day) {
		
		// Sum of timer_time over the day's rows, in milliseconds as the divisors below assume. An
		// empty list gives 0.
		long t_time 			= 0;
		
		for(item_suyou_sleep temp: arItem_for_day){
			t_time = t_time + temp.timer_time;
		}

		Date dt = new Date();
		dt.setTime(t_time);
		
		// Whole hours, with no upper limit: 5,025,000 ms gives t = 1, m = 23, s = 45 and the text
		// "1시간23분45초".
		int t = (int) (t_time/3600000);
		// Minutes and seconds are what is left after whole hours and whole minutes.
		int m = (int) ((t_time/60000)%60);
		int s = (int) ((t_time/1000)%60);
		
		// The pattern "0" prints plain integers with no padding, so 5 minutes shows as "5" and not
		// "05".
		DecimalFormat df = new DecimalFormat("0");
	    String t_str = df.format(t);
	    String m_str = df.format(m);
	    String s_str = df.format(s);
		
		StringBuffer sb = new StringBuffer();
		
		// The hours part is written only when there is at least one hour. 90,000 ms gives "1분30초",
		// and 0 gives "0분0초".
		if(t>0){
			sb.append(t_str).append("시간");
		}
		sb.append(m_str).append("분");
		sb.append(s_str).append("초");
		
		return( sb.toString() );

	}
	
	
	//리스트뷰 초기화
	private void init_listview() throws Exception, Throwable {
				
		// The summaries are sorted by the item's DateComparator before the adapter receives them.
		Collections.sort(arItem, new item_suyou_record_month_sleep.DateComparator());

		adapter_utility_record_month_sleep adapter= new adapter_utility_record_month_sleep(
				activity, 
				arItem
				);

		ListView listview_record = (ListView)activity.findViewById(R.id.listview_sleep);
		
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
