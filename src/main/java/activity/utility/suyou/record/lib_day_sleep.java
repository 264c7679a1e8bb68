package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import lib.adapter.adapter_utility_record_day_sleep;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_sleep;

/**
 * Builds the day view of sleep records for the date in calendar. The count, the total time, the
 * recent average and the list are all filled in the constructor.
 */
class lib_day_sleep 
{
	private Activity activity = null;
	private Calendar calendar = null;
	
	private ArrayList<item_suyou_sleep> arItem = new ArrayList<item_suyou_sleep>();

	lib_day_sleep(Activity activity, Calendar calendar) 
	{
		try
		{
			this.activity = activity;
			this.calendar = calendar;
			
			// Any exception from init is only printed, so a failure in one step leaves the later
			// views unfilled.
			init();	
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	private void init()
	{
		arItem = new ArrayList<item_suyou_sleep>();
		
		f_get_db();
		init_text();
		init_listview();
	}
	
	private void f_get_db() 
	{
		//날짜 변환
		SimpleDateFormat dest = new SimpleDateFormat();
		dest.applyPattern("yyyy-MM-dd");
		
		String day = dest.format(this.calendar.getTime());
		
			
		//데이터 읽어오기
		db_suyou_sleep db = new db_suyou_sleep(activity);
		arItem = db.f_select_day(day);
	}
	
	private void init_text() 
	{
		TextView textview_total_cnt = (TextView) activity.findViewById(R.id.textview_sleep_total_cnt);
		TextView textview_total_time = (TextView) activity.findViewById(R.id.textview_sleep_total_time);
		TextView textview_recent_7 = (TextView) activity.findViewById(R.id.textview_sleep_recent_7);
		
		int total_cnt = arItem.size();
		String total_time = f_get_total_time();
		String recent_7_time = f_get_recent_7_time();
		
		textview_total_cnt.setText(Integer.toString(total_cnt) + "회");
		textview_total_time.setText(total_time);
		textview_recent_7.setText("(최근 7일 평균 : 일 " + recent_7_time +")");
	}
	
	private String f_get_total_time()
	{
		long ret = 0;
		for(item_suyou_sleep rec : arItem)
		{
			ret = ret + rec.timer_time;
		}
		
		
		// Hours come from integer division, so totals over a day stay in hours (e.g. 26). Minutes
		// and seconds come from the remainders of the same milliseconds. For example, 5,430,000 ms
		// gives 1시간30분30초.
		int hour =  (int) (ret / (1000 * 60 * 60));
		int min = (int) (ret / (1000 * 60) % 60);
		int sec = (int) (ret / 1000 % 60);
		
		DecimalFormat formatter = new DecimalFormat("0");
		
		String str_hour = formatter.format(hour);
		String str_min = formatter.format(min);
		String str_sec = formatter.format(sec);
		
		//시간 포멧
		StringBuilder sb_time = new StringBuilder();
		
		// Under one hour the hour part is left out, e.g. "0분45초".
		if(hour > 0)
		{
			sb_time.append(str_hour);
			sb_time.append("시간");
		}
		
		sb_time.append(str_min);
		sb_time.append("분");
		
		sb_time.append(str_sec);
		sb_time.append("초");	
		
		return sb_time.toString();
	}
	
	private String f_get_recent_7_time()
	{
		//날짜 변환
		SimpleDateFormat dest = new SimpleDateFormat();
		dest.applyPattern("yyyy-MM-dd");
		
		//현재 날짜
		Date day = this.calendar.getTime();
		
		//fromDate
		Calendar from_cal = Calendar.getInstance();
		from_cal.setTime(day);
		// One week back gives the date seven days earlier. With to_day one day after, the bounds
		// run from day minus 7 to day plus 1.
		from_cal.add(Calendar.WEEK_OF_MONTH, -1); //1주일 전으로
		Date fromDate = from_cal.getTime();
		
		//toDate
		Calendar to_cal = Calendar.getInstance();
		to_cal.setTime(day);
		to_cal.add(Calendar.DAY_OF_MONTH, 1); //1일 더하기
		Date toDate = to_cal.getTime();
		
		
		String from_day = dest.format(fromDate);
		String to_day = dest.format(toDate);
		
		//데이터 읽어오기
		db_suyou_sleep db = new db_suyou_sleep(activity);
		// This local list shadows the arItem field, so the day list is untouched.
		ArrayList<item_suyou_sleep> arItem = db.f_select_recent_7(from_day, to_day);		
				
		//총 재운 시간 , 더지기
		long ret = 0;
		for(item_suyou_sleep rec : arItem)
		{
			ret = ret + rec.timer_time;
		}
		
		
		//일자 담을 변수
		String pivot_start_date = "";
		int day_cnt = 0;
		
		//시작 일
		for(item_suyou_sleep rec : arItem)
		{
			String start_date = rec.start_date;
			// There is no try here. A start_date shorter than 10 characters throws out of this
			// method, which stops init_text before any text is set and skips init_listview.
			String start_date_day = start_date.substring(0, 10);
			
			//같은 일자 인지 체크 아니면 ++
			if(pivot_start_date.equals(start_date_day) == false)
			{
				pivot_start_date = start_date_day;
				// This counts changes of day between consecutive records. It matches the distinct
				// days only when arItem comes grouped by date.
				day_cnt++;
			}
		}
		
		//나누기 0 회피
		long avg_time = 0;
		if(day_cnt != 0)
		{
			// Averages over days that have records, not over seven. For example, 21,600,000 ms
			// across 3 days gives 7,200,000 ms, shown as 2시간0분0초.
			avg_time = ret / day_cnt;
		}
		
		
				
		int hour =  (int) (avg_time / (1000 * 60 * 60));
		int min = (int) (avg_time / (1000 * 60) % 60);
		int sec = (int) (avg_time / 1000 % 60);
		
		DecimalFormat formatter = new DecimalFormat("0");
		
		String str_hour = formatter.format(hour);
		String str_min = formatter.format(min);
		String str_sec = formatter.format(sec);	
		
		//시간 포멧
		StringBuilder sb_time = new StringBuilder();
		
		if(hour > 0)
		{
			sb_time.append(str_hour);
			sb_time.append("시간");
		}
		
		sb_time.append(str_min);
		sb_time.append("분");
		
		sb_time.append(str_sec);
		sb_time.append("초");
		
		return sb_time.toString();
	}
	
	private void init_listview()
	{
		//최신 데이터 순으로 정렬		
		Collections.sort(arItem,new item_suyou_sleep.DateComparator());		
				
		//Adapter생성
		adapter_utility_record_day_sleep adapter = new adapter_utility_record_day_sleep(activity, arItem);
				
		//리스트뷰 생성
		ListView lv = (ListView) activity.findViewById(R.id.listview_sleep);
		
		//각각의 리스트뷰 객체는 어댑터와 연결
		lv.setAdapter(adapter);
		
		//리스트뷰 객체를 단일 선택모드로 선언, 한번에 하나의 아이템만 선택 가능
		lv.setChoiceMode(lv.CHOICE_MODE_SINGLE);
		
		//구분선 두께 설정
		lv.setDividerHeight(1);
		
		//리스트뷰에서의 아이템 선택시 이벤트 처리
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		
			//아이템 선택 이벤트 발생시 호출, 리스너 객체 생성
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
			}
		});
	}	
}
