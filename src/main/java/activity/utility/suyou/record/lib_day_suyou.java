/*
 * Shows one day's feedings, which come as breast-feeding records and bottle records. Both kinds
 * are read from their own tables for the chosen yyyy-MM-dd day and wrapped into one combined list,
 * tagged "breast" or "bottle". That list is sorted by date and shown in a ListView. The summary
 * views show counts per kind, the total breast-feeding time, and the bottle amounts per unit. The
 * constructor runs f_get_db, f_add_item, init_text and init_listview in that order, and each step
 * depends on the lists filled by the earlier ones.
 */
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

import lib.adapter.adapter_utility_record_day_suyou;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_sum;

public class lib_day_suyou {

	private Activity activity = null;
	private Calendar calendar = null;
	
	private ArrayList<item_suyou_breast> arItem_breast = new ArrayList<item_suyou_breast>();
	private ArrayList<item_suyou_bottle> arItem_bottle = new ArrayList<item_suyou_bottle>();
	
	/**
	 * Combined feed built from both source lists, so its size equals breast count plus bottle
	 * count.
	 */
	private ArrayList<item_suyou_sum> arItem = new ArrayList<item_suyou_sum>();

	lib_day_suyou(Activity activity, Calendar calendar) 
	{
		try
		{
			this.activity = activity;
			this.calendar = calendar;
			
			init();	
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	private void init()
	{
		arItem_breast = new ArrayList<item_suyou_breast>();
		arItem_bottle = new ArrayList<item_suyou_bottle>();
		
		arItem = new ArrayList<item_suyou_sum>();
		
		f_get_db();
		// This must run before init_text, because the total count comes from arItem, which stays
		// empty until the records are wrapped.
		f_add_item();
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
		db_suyou_breast db_breast = new db_suyou_breast(activity);
		arItem_breast = db_breast.f_select_day(day);
		
		//데이터 읽어오기
		db_suyou_bottle db_baby = new db_suyou_bottle(activity);
		arItem_bottle = db_baby.f_select_day(day);
	}
	
	private void f_add_item()
	{
		// Each wrapper carries exactly one source record and null for the other kind. The tag
		// string tells which of the two is set.
		for(item_suyou_breast b : arItem_breast)
		{
			item_suyou_sum item = new item_suyou_sum("breast",
					b.start_date,
					b, null);
			
			arItem.add(item);
		}
		
		for(item_suyou_bottle b : arItem_bottle)
		{
			item_suyou_sum item = new item_suyou_sum("bottle",
					b.start_date,
					null, b);
			
			arItem.add(item);
		}
		
		//최신 데이터 순으로 정렬		
		Collections.sort(arItem,new item_suyou_sum.DateComparator());
	}
	
	private void init_text() 
	{
		TextView textview_total_cnt = (TextView) activity.findViewById(R.id.textview_suyou_total_cnt);
		TextView textview_suyou_cnt = (TextView) activity.findViewById(R.id.textview_suyou_suyou_cnt);
		TextView textview_suyou_time = (TextView) activity.findViewById(R.id.textview_suyou_suyou_time);
		TextView textview_bottle_cnt = (TextView) activity.findViewById(R.id.textview_suyou_bottle_cnt);
		TextView textview_bottle_etc = (TextView) activity.findViewById(R.id.textview_suyou_bottle_etc);
		
		// For example, 3 breast-feeding records and 2 bottle records give a total of 5회, a suyou
		// count of 3회 and a bottle count of 2회.
		int total_cnt = arItem.size();
		int suyou_cnt = arItem_breast.size();
		int bottle_cnt = arItem_bottle.size();
		
		String suyou_time_str = f_get_suyou_time();
		String bottle_weight_str = f_get_bottle_weight();
		
		textview_total_cnt.setText(String.format("%s회", Integer.toString(total_cnt)));
		textview_suyou_cnt.setText(String.format("%s회", Integer.toString(suyou_cnt)));
		textview_bottle_cnt.setText(String.format("%s회", Integer.toString(bottle_cnt)));
		
		textview_suyou_time.setText(suyou_time_str);
		textview_bottle_etc.setText(bottle_weight_str);
	}
	
	private String f_get_suyou_time()
	{
		long ret_left = 0 ;
		long ret_right = 0;
		
		for(item_suyou_breast rec : arItem_breast)
		{
			ret_left = ret_left + rec.left_time;
		}
		
		for(item_suyou_breast rec : arItem_breast)
		{
			ret_right = ret_right + rec.right_time;
		}
		
		// Left and right times are milliseconds and are added together, so a session of 10 minutes
		// per side counts as 20 minutes.
		long ret = ret_left + ret_right;
		
		
		int hour =  (int) (ret / (1000 * 60 * 60));
		int min = (int) ((ret / (1000 * 60)) % 60);
		int sec = (int) ((ret / 1000) % 60);
		
		DecimalFormat formatter = new DecimalFormat("0");
		
		String str_hour = formatter.format(hour);
		String str_min = formatter.format(min);
		String str_sec = formatter.format(sec);	
		
		//시간 포멧
		StringBuffer sb_tot = new StringBuffer();
		
		// Hours appear only from one hour up. For example, 1,830,000 ms gives 30분30초, and
		// 3,725,000 ms gives 1시간2분5초, since 62 minutes mod 60 is 2 and 3725 seconds mod 60 is 5.
		if(hour > 0)
		{
			sb_tot.append(str_hour).append("시간");
		}
		
		sb_tot.append(str_min).append("분");
		sb_tot.append(str_sec).append("초");
		
		return sb_tot.toString();
	}
	
	private String f_get_bottle_weight()
	{
		double ml = 0;
		double oz = 0;
		
		for(item_suyou_bottle rec : arItem_bottle)
		{
			// Only the exact string "ml" counts as millilitres, and any other weight_type is added
			// to ounces. Both wight_breast and wight_bottle are added to the record's unit.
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
		
		// Double.toString keeps the decimal, so 120 ml and 4 oz give "120.0ml, 4.0oz". With no
		// bottle records, or only zero amounts, the result is an empty string.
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
	
	private void init_listview()
	{
		//최신 데이터 순으로 정렬		
		Collections.sort(arItem,new item_suyou_sum.DateComparator());		
				
		//Adapter생성
		adapter_utility_record_day_suyou adapter = new adapter_utility_record_day_suyou(activity, arItem);
				
		//리스트뷰 생성
		ListView lv = (ListView) activity.findViewById(R.id.listview_suyou);
		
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
