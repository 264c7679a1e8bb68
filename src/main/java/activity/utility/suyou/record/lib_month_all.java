/*
 * Builds the month's combined list. The constructor receives four month objects for feeding,
 * sleep, diaper and baby food, copies each one's getItems() into a single untyped list, and sorts
 * that list newest first by start_date. It then binds the list to the listview_all ListView
 * through an adapter. The sort tells the item types apart by instanceof, because the list holds
 * four unrelated item classes. The class also keeps formatting helpers that turn feeding times,
 * bottle amounts and sleep times into display strings.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import lib.adapter.adapter_utility_record_month_all;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_record_month_babyfood;
import lib.item.item_suyou_record_month_diaper;
import lib.item.item_suyou_record_month_sleep;
import lib.item.item_suyou_record_month_suyou;
import lib.item.item_suyou_sleep;

public class lib_month_all 
{
	private Activity activity = null;
	private Calendar calendar = null;
	
	lib_month_suyou suyou;
	lib_month_sleep sleep;
	lib_month_diaper diaper;
	lib_month_babyfood babyfood;
	
	/**
	 * Holds items of the four month item classes. It is never cleared, and it is filled once, from
	 * the constructor.
	 */
	ArrayList<Object> arItem = new ArrayList<>();
	
	public lib_month_all(Activity activity, Calendar calendar, 
			lib_month_suyou suyou,
			lib_month_sleep sleep,
			lib_month_diaper diaper,
			lib_month_babyfood babyfood) 
	{
		try
		{
			this.activity = activity;
			this.calendar = calendar;
			
			this.suyou = suyou;
			this.sleep = sleep;
			this.diaper = diaper;
			this.babyfood = babyfood;
			
			// Every Throwable from init is caught and logged. A null month object or a
			// failed sort leaves the list view without an adapter.
			init();
			
		}catch(Throwable e){ Log.e("lib_month_all", "init failed", e); }
	}
	
	private void init() throws Exception, Throwable
	{		
		f_get_db();		
		init_listview();
	}
	
	private void f_get_db() throws Exception, Throwable 
	{
		// Collections.sort is stable, so items with equal start_date keep this order: feeding,
		// sleep, diaper, then baby food.
		arItem.addAll(suyou.getItems());
		arItem.addAll(sleep.getItems());
		arItem.addAll(diaper.getItems());
		arItem.addAll(babyfood.getItems());
	}
	
	private void init_listview() throws Exception, Throwable
	{
		// An object of any class other than the four checked below keeps an empty date. Because ""
		// sorts before every non-empty string and the result is negated, such objects end up last.
		Collections.sort(arItem, (o1, o2) -> 
		{
			String date1 = "";
			String date2 = "";
			
			if(o1 instanceof item_suyou_record_month_suyou)
			{
				item_suyou_record_month_suyou item_o1 = (item_suyou_record_month_suyou) o1;
				date1 = item_o1.start_date;
			}
			else if(o1 instanceof item_suyou_record_month_sleep)
			{
				item_suyou_record_month_sleep item_o1 = (item_suyou_record_month_sleep) o1;
				date1 = item_o1.start_date;
			}
			else if(o1 instanceof item_suyou_record_month_diaper)
			{
				item_suyou_record_month_diaper item_o1 = (item_suyou_record_month_diaper) o1;
				date1 = item_o1.start_date;
			}
			else if(o1 instanceof item_suyou_record_month_babyfood)
			{
				item_suyou_record_month_babyfood item_o1 = (item_suyou_record_month_babyfood) o1;
				date1 = item_o1.start_date;
			}
			
			if(o2 instanceof item_suyou_record_month_suyou)
			{
				item_suyou_record_month_suyou item_o2 = (item_suyou_record_month_suyou) o2;
				date2 = item_o2.start_date;
			}
			else if(o2 instanceof item_suyou_record_month_sleep)
			{
				item_suyou_record_month_sleep item_o2 = (item_suyou_record_month_sleep) o2;
				date2 = item_o2.start_date;
			}
			else if(o2 instanceof item_suyou_record_month_diaper)
			{
				item_suyou_record_month_diaper item_o2 = (item_suyou_record_month_diaper) o2;
				date2 = item_o2.start_date;
			}
			else if(o2 instanceof item_suyou_record_month_babyfood)
			{
				item_suyou_record_month_babyfood item_o2 = (item_suyou_record_month_babyfood) o2;
				date2 = item_o2.start_date;
			}
									
			// The negated string comparison puts the newest first. This matches time order only
			// while every start_date uses the same fixed-width, most-significant-first format. A
			// null start_date throws here and is caught and logged by the constructor.
			return -date1.compareTo(date2);
		});
				
		//Adapter생성
		adapter_utility_record_month_all adapter = new adapter_utility_record_month_all(activity, arItem);
				
		//리스트뷰 생성
		ListView lv = (ListView) activity.findViewById(R.id.listview_all);
		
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
	
	/**
	 * Left and right times are summed in milliseconds. Hours, minutes and seconds come from
	 * division, and hours are omitted under one hour.
	 */
	private String f_get_suyou_time(ArrayList<item_suyou_breast> ret)
	{
		long time = 0 ;
		
		for(item_suyou_breast rec : ret)
		{
			time = time + rec.left_time;
			time = time + rec.right_time;
		}
		
		
		// Hours are not capped at 24. For example, 5,430,000 ms gives hour 1, min 90 mod 60 = 30
		// and sec 5430 mod 60 = 30, so the result is 1시간30분30초.
		int hour =  (int) (time / (1000 * 60 * 60));
		int min = (int) (time / (1000 * 60) % 60);
		int sec = (int) (time / 1000 % 60);
		
		DecimalFormat formatter = new DecimalFormat("0");
		
		String str_hour = formatter.format(hour);
		String str_min = formatter.format(min);
		String str_sec = formatter.format(sec);	
		
		//시간 포멧
		StringBuffer sb_tot = new StringBuffer();
		
		if(hour > 0)
		{
			sb_tot.append(str_hour).append("시간");
		}
		
		sb_tot.append(str_min).append("분");
		sb_tot.append(str_sec).append("초");
		
		return sb_tot.toString();
	}
	
	private String f_get_bottle_weight(ArrayList<item_suyou_bottle> ret)
	{
		double ml = 0;
		double oz = 0;
		
		for(item_suyou_bottle rec : ret)
		{
			// Any weight_type other than exactly "ml", including a differently cased one, is
			// totalled as ounces. A null weight_type throws.
			if(rec.weight_type.equals("ml"))
			{
				ml = ml + rec.wight_breast + rec.wight_bottle;
			}
			else
			{
				oz = oz + rec.wight_breast + rec.wight_bottle;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		
		if(ml > 0 && oz > 0)
		{
			sb.append(Double.toString(ml)).append("ml, ");
			sb.append(Double.toString(oz)).append("oz");			
		}
		else if(ml > 0)
		{
			sb.append(Double.toString(ml)).append("ml");
		}
		else if(oz > 0)
		{
			sb.append(Double.toString(oz)).append("oz");
		}
		
		return sb.toString();
	}
	
	private String f_get_total_time(ArrayList<item_suyou_sleep> arItem)
	{
		long ret = 0;
		for(item_suyou_sleep rec : arItem)
		{
			ret = ret + rec.timer_time;
		}
		
		
		// For example, 90,000,000 ms of total sleep gives 25시간0분0초, because hours come from plain
		// division and never roll over into days.
		int hour =  (int) (ret / (1000 * 60 * 60));
		int min = (int) (ret / (1000 * 60) % 60);
		int sec = (int) (ret / 1000 % 60);
		
		DecimalFormat formatter = new DecimalFormat("0");
		
		String str_hour = formatter.format(hour);
		String str_min = formatter.format(min);
		String str_sec = formatter.format(sec);	
		
		//시간 포멧
		StringBuffer sb_tot = new StringBuffer();
		
		if(hour > 0)
		{
			sb_tot.append(str_hour).append("시간");
		}
		
		sb_tot.append(str_min).append("분");
		sb_tot.append(str_sec).append("초");
		
		return sb_tot.toString();
	}
}
