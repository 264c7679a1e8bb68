/*
 * Shows one day's diaper records: it formats the chosen day as yyyy-MM-dd, loads that day's
 * records from the database, fills three text views with summary figures and then lists the
 * records in a ListView. All work runs once, from the constructor, through init. The loaded list
 * is shared: the summary reads it first, and the list view then sorts it in place and hands it to
 * the adapter. A separate seven-day window query feeds only the average line.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import lib.adapter.adapter_utility_record_day_diaper;
import lib.db.db_suyou_diaper;
import lib.item.item_suyou_diaper;

class lib_day_diaper 
{
	private Activity activity = null;
	private Calendar calendar = null;
	
	/**
	 * Holds the day's records. f_get_db replaces it, init_text counts it, and init_listview sorts
	 * it newest first before the adapter takes it.
	 */
	private ArrayList<item_suyou_diaper> arItem = new ArrayList<item_suyou_diaper>();

	lib_day_diaper(Activity activity, Calendar calendar) 
	{
		try
		{
			this.activity = activity;
			this.calendar = calendar;
			
			// Any exception from the database or the views is printed and swallowed. Whatever init
			// had not reached by then stays unset on screen.
			init();	
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	private void init()
	{
		arItem = new ArrayList<item_suyou_diaper>();
		
		// f_get_db must run first, because both init_text and init_listview read arItem.
		f_get_db();
		init_text();
		init_listview();
	}
	
	private void f_get_db() 
	{
		//날짜 변환
		SimpleDateFormat dest = new SimpleDateFormat();
		dest.applyPattern("yyyy-MM-dd");
		
		// Only the date part of the calendar is kept, so every record of that day matches whatever
		// the time of day.
		String day = dest.format(this.calendar.getTime());
		
			
		//데이터 읽어오기
		db_suyou_diaper db = new db_suyou_diaper(activity);
		arItem = db.f_select_day(day);
	}
	
	private void init_text() 
	{
		TextView textview_total_cnt = (TextView) activity.findViewById(R.id.textview_diaper_total_cnt);
		TextView textview_type_cnt = (TextView) activity.findViewById(R.id.textview_diaper_type_cnt);
		TextView textview_recent_7 = (TextView) activity.findViewById(R.id.textview_diaper_recent_7);
		
		// The shown count includes records of every type, including types that f_get_type_cnt does
		// not count.
		int total_cnt = arItem.size();
		String type_cnt = f_get_type_cnt();
		String recent_7_cnt = f_get_recent_7_cnt();
		
		textview_total_cnt.setText(Integer.toString(total_cnt) + "회");
		textview_type_cnt.setText(type_cnt);
		textview_recent_7.setText(recent_7_cnt);
	}
	
	private String f_get_type_cnt()
	{
		int type_1 = 0;
		int type_2 = 0;
		int type_3 = 0;
		// Only the types "1", "2" and "3" are counted, and any other value is ignored. A null type
		// throws, which the constructor catches, so the text views stay unfilled.
		for(item_suyou_diaper rec : arItem)
		{
			if(rec.type.equals("1"))
			{
				type_1++;
			}
			else if(rec.type.equals("2"))
			{
				type_2++;
			}
			else if(rec.type.equals("3"))
			{
				type_3++;
			}
		}
		
		return "쉬야 " + Integer.toString(type_1) + ", 응가 " + Integer.toString(type_2) + ", 둘다 " + Integer.toString(type_3);
	}
	
	private String f_get_recent_7_cnt()
	{
		//날짜 변환
		SimpleDateFormat dest = new SimpleDateFormat();
		dest.applyPattern("yyyy-MM-dd");
		
		//현재 날짜
		Date day = this.calendar.getTime();
		
		//fromDate
		Calendar from_cal = Calendar.getInstance();
		from_cal.setTime(day);
		// Subtracting one WEEK_OF_MONTH moves the date back seven days. Together with the next day
		// as the upper bound, the query covers the chosen day and the week before it.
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
		db_suyou_diaper db = new db_suyou_diaper(activity);
		ArrayList<item_suyou_diaper> ar = db.f_select_recent_7(from_day, to_day);
		
		
		//갯수
		int diaper_cnt = ar.size();
		
		//일자 담을 변수
		String pivot_start_date = "";
		int day_cnt = 0;
		
		//시작 일
		for(item_suyou_diaper rec : ar)
		{
			try
			{
				String start_date = rec.start_date;
				
				// The first ten characters are the day when start_date begins with yyyy-MM-dd. A
				// shorter string throws and is skipped, but that record still counts in
				// diaper_cnt.
				String start_date_day = start_date.substring(0, 10);
				
				//같은 일자 인지 체크 아니면 ++
				if(pivot_start_date.equals(start_date_day) == false)
				{
					pivot_start_date = start_date_day;
					// A day is counted each time the date changes from the previous record, so the
					// count equals the number of distinct days only if the query returns records
					// of the same day next to each other.
					day_cnt++;
				}
			}catch(Exception e) {e.printStackTrace();}
		}
		
		//나누기 0 회피
		int avg_cnt = 0;
		if(day_cnt != 0)
		{
			// Integer division truncates, so 17 diapers over 3 days shows 5.
			avg_cnt = diaper_cnt / day_cnt;
		}
		
		//포맷
		//리턴
		return "(최근 7일 평균 : 기저귀 " + Integer.toString(avg_cnt) + "개)";
	}
	
	private void init_listview()
	{
		//최신 데이터 순으로 정렬		
		Collections.sort(arItem,new item_suyou_diaper.DateComparator());		
				
		//Adapter생성
		adapter_utility_record_day_diaper adapter = new adapter_utility_record_day_diaper(activity, arItem);
				
		//리스트뷰 생성
		ListView lv = (ListView) activity.findViewById(R.id.listview_diaper);
		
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
