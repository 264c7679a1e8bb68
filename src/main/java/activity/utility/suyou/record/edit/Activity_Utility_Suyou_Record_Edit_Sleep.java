/*
 * Edits or deletes one stored sleep record, picked by the "idx" intent extra. Setup loads the
 * record from db_suyou_sleep and splits its start_date into year, month, day, 12-hour hour, minute
 * and AM/PM fields, and its timer_time milliseconds into hours and minutes. The date picker,
 * number pickers, AM/PM images and plus/minus buttons then write into those shared fields. Only
 * the modify button reads them back: it rebuilds a 24-hour date and a millisecond duration, saves
 * both with f_update, and finishes with an "act"="reload" result. The delete button removes the
 * record after a confirmation dialog and returns the same result.
 */
package activity.utility.suyou.record.edit;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_util_date;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_sleep;

public class Activity_Utility_Suyou_Record_Edit_Sleep extends Activity 
{
	// 액티비티
    private Activity									activity = null;
    /**
     * Kept as fields so each AM/PM listener can switch the other button's image off.
     */
    ImageView btnAM;
    ImageView btnPM;

    // 날짜/시간
    private Date										oDate = new Date();
 	/**
 	 * Shared by init_date, which reads the stored start time from it, and the modify handler,
 	 * which builds the new start time in it.
 	 */
 	private Calendar 									calendar = Calendar.getInstance();
 	private int 										n_year = 0;
 	private int 										n_month = 0;
 	private int 										n_day = 0;
 	/**
 	 * Holds 0 to 11 after loading (Calendar.HOUR) but 1 to 12 once the hour picker changes it; the
 	 * save step's modulo 12 treats both the same.
 	 */
 	private int         								n_hour = 0;
 	private int											n_minute = 0;
 	/**
 	 * 0 for AM and 1 for PM, the same values Calendar.AM_PM returns.
 	 */
 	private int											n_ampm = 0; 	
 	
 	/**
 	 * The sleep duration, separate from the start time above; hour runs 0 to 23 and minute 0 to 59
 	 * through the buttons.
 	 */
 	private int											hour = 0;
 	private int 										minute = 0;
 	  	
 	// 파라메터
    private String										idx = "";
    
    // 아이템
    private item_suyou_sleep								item = null;
    
    // 구글 애널리틱스
    Tracker mTracker;	

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {                    	  
        	// Android needs window features requested before setContentView, so this order must
        	// stay.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.activity_utility_suyou_record_edit_sleep);
        	  	
            // 액티비티
        	activity = this;
        	
        	// 초기화
        	init();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        // 구글 애널리틱스
        try
        {
			// The tracker is fetched in its own try block, so a failure here does not undo the
			// setup above.
			MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
	        mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
    
	@Override
	protected void onResume() 
	{
		// 구글 애널리틱스
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, this.getClass().getSimpleName());
		// 페이스북
		FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
		
		super.onResume();
	}
	
	/**
	 * Order matters: idx must be read before the database lookup, and the record must be loaded
	 * before the date and timer fields that every widget below displays are derived.
	 */
	private void init()
	{
    	// 파라메터
    	f_get_parm();

    	// 닫기 버튼
    	btn_close();

    	// db정보 가져오기
    	f_get_db();
    	
    	// 날짜 초기화
    	init_date();
    	
    	// 타이머 시간
    	init_timer_time();

    	// 날짜 선택자
    	datepicker();
    	
    	// 텍스트 세팅
    	init_text();

    	// 시간 + 버튼
    	btn_hour_plus();

    	// 시간 - 버튼
    	btn_hour_minus();

    	// 분 + 버튼
    	btn_minute_plus();
    	
    	// 분 - 버튼
    	btn_minute_minus();

    	// 수정
    	btn_modify();

    	// 삭제
    	btn_del();

    	// The year wheel spans 1900 to 2500 and wraps at both ends.
    	NumberPicker picker = (NumberPicker) findViewById(R.id.np_year); 

    	picker.setMinValue(1900);
    	picker.setMaxValue(2500);
    	picker.setValue(n_year);
    	picker.setWrapSelectorWheel(true);

    	picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
			{
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
				{    	
					n_year = newVal;
				}
			});

    	NumberPicker picker2 = (NumberPicker) findViewById(R.id.np_month); 

    	picker2.setMinValue(1);
    	picker2.setMaxValue(12);
    	// Calendar months start at 0, so a stored March (2) is shown as 3.
    	picker2.setValue(n_month+1);
    	picker2.setWrapSelectorWheel(true);

    	picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
			{
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
				{    	
					// 피커는 1~12, 캘린더 월은 0부터
					n_month = newVal - 1;
				}
			});

    	NumberPicker picker3 = (NumberPicker) findViewById(R.id.np_day); 

    	picker3.setMinValue(1);
    	picker3.setMaxValue(31);
    	// Day always allows up to 31, whatever the month. On save an overflow is limited to the
    	// last day of the month; February 31, 2023 becomes February 28.
    	picker3.setValue(n_day);
    	picker3.setWrapSelectorWheel(true);

    	picker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
			{
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
				{    	
					n_day = newVal;
				}
			});

    	NumberPicker picker4 = (NumberPicker) findViewById(R.id.np_hour); 

    	// The hour wheel shows a 12-hour clock, 1 to 12; AM/PM is chosen with the image buttons.
    	picker4.setMinValue(1);
    	picker4.setMaxValue(12);
    	// 캘린더의 0시는 12시로 표시
    	picker4.setValue(n_hour == 0 ? 12 : n_hour);
    	picker4.setWrapSelectorWheel(true);

    	picker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
			{
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
				{    	
					n_hour = newVal;
				}
			});

    	NumberPicker picker5 = (NumberPicker) findViewById(R.id.np_minute); 

    	picker5.setMinValue(0);
    	picker5.setMaxValue(59);
    	picker5.setValue(n_minute);
    	picker5.setWrapSelectorWheel(true);

    	picker5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
			{
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
				{    	
					n_minute = newVal;
				}
			});
    	
    	// 오전
    	btnAM = (ImageView) findViewById(R.id.btn_am);
    	btnAM.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
			public void onClick(View v) 
    		{
    			// btnPM is assigned further down, before any click can run this listener.
    			btnAM.setImageResource(R.drawable.btn_am_on_2x);
    			btnPM.setImageResource(R.drawable.btn_pm_2x);
    			n_ampm = 0;
			}
    	});
    	
    	// Sets the starting images from the loaded AM/PM value; the PM button gets the matching
    	// image below.
    	if(n_ampm == 0)
    	{
    		btnAM.setImageResource(R.drawable.btn_am_on_2x);
    	}
    	else
    	{
    		btnAM.setImageResource(R.drawable.btn_am_2x);
    	}
    		
    	// 오후
    	btnPM = (ImageView) findViewById(R.id.btn_pm);
    	btnPM.setOnClickListener(new View.OnClickListener()
    	{	
    		@Override
			public void onClick(View v) 
    		{
    			btnPM.setImageResource(R.drawable.btn_pm_on_2x);
    			btnAM.setImageResource(R.drawable.btn_am_2x);
    			n_ampm = 1;
			}
    	});
    	
    	if(n_ampm == 1)
    	{
    		btnPM.setImageResource(R.drawable.btn_pm_on_2x);
    	}
    	else
    	{
    		btnPM.setImageResource(R.drawable.btn_pm_2x);
    	}
	}
	
	// 파라메터
	private void f_get_parm()
	{
		idx = getIntent().getStringExtra("idx");		
	}
	
	// 닫기 버튼
	private void btn_close()
	{
		((ImageButton)activity.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();
			}
        });
	}
	
	// db정보 가져오기
	private void f_get_db()
	{
		// The remaining setup steps read fields of item, so the record must be loaded first.
		item = new db_suyou_sleep(activity).f_select_item_idx(idx);
	}
	
	// 날짜 초기화
	private void init_date()
	{
		SimpleDateFormat oFormat = new SimpleDateFormat();
		oFormat.applyPattern(lib_util_date.format_base); 
		
		try 
		{
			// On a ParseException oDate keeps the time it held when the activity was created, and
			// the fields below come from that time.
			oDate = oFormat.parse(item.start_date);
		} 
		
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		// 시간
		calendar.setTime(oDate);
		n_year = calendar.get(Calendar.YEAR);
	    n_month = calendar.get(Calendar.MONTH);
	    n_day = calendar.get(Calendar.DAY_OF_MONTH);
	    // Calendar.HOUR gives 0 to 11, so both noon and midnight load as 0 and only n_ampm tells
	    // them apart.
	    n_hour = calendar.get(Calendar.HOUR);
	    n_ampm = calendar.get(Calendar.AM_PM);
	    n_minute = calendar.get(Calendar.MINUTE);
	}
	
	// 타이머 시간
	private void init_timer_time()
	{
		// timer_time is in milliseconds; 5,400,000 ms gives hour 5,400,000 / 3,600,000 = 1 and
		// minute 1,800,000 / 60,000 = 30.
		hour = item.timer_time / 3600000;
		minute = (item.timer_time % 3600000) / 60000;
	}
	
	// 날짜 선택자
	private void datepicker()
	{
		DatePicker oDatePicker = (DatePicker)findViewById(R.id.datepicker);
		// Sets the starting date and the change listener in one call.
		oDatePicker.init(n_year, n_month, n_day, datepicker_listener);
	}
	
	// 날짜 선택 리스너
	private DatePicker.OnDateChangedListener datepicker_listener = new DatePicker.OnDateChangedListener() 
	{
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The date picker and the year/month/day number pickers write the same fields, so
			// whichever was changed last is what gets saved.
			n_year = year;
			n_month = monthOfYear;
			n_day = dayOfMonth;
		}
	};
	
	// 텍스트 세팅
	private void init_text()
	{
		TextView textview_hour = (TextView)findViewById(R.id.textview_hour);
		TextView textview_minute = (TextView)findViewById(R.id.textview_minute);
		
		textview_hour.setText(Integer.toString(hour)+"시간");
		textview_minute.setText(Integer.toString(minute)+"분");
	}
	
	// 시간 + 버튼
	private void btn_hour_plus()
	{
		((ImageView) activity.findViewById(R.id.btn_hour_plus)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{	
				// Plus wraps from 23 back to 0.
				if(hour == 23)
        		{
					hour = 0;
        		}
        		else
        		{
        			hour++;
        		}

				try
				{
					// Refreshes both labels from the updated hour and minute.
					init_text();
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	// 시간 - 버튼
	private void btn_hour_minus()
	{
		((ImageView) activity.findViewById(R.id.btn_hour_minus)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{	
				// Minus stops at 0 and does not wrap, unlike the minute minus button.
				if(hour > 0)
        		{
        			hour--;
        		}

				try
				{
					init_text();
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	// 분 + 버튼
	private void btn_minute_plus()
	{
		((ImageView) activity.findViewById(R.id.btn_minute_plus)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{	
				// Minutes wrap in both directions: 59 plus one gives 0 here, and 0 minus one gives
				// 59 below.
				if(minute == 59)
        		{
					minute = 0;
        		}
        		else
        		{
        			minute++;
        		}
				
				try
				{
					init_text();
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	// 분 - 버튼
	private void btn_minute_minus()
	{
		((ImageView) activity.findViewById(R.id.btn_minute_minus)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{	
				if(minute == 0)
        		{
					minute = 59;
        		}
        		else
        		{
        			minute--;
        		}
				
				try
				{
					init_text();
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	// 수정
	private void btn_modify()
	{
		((TextView)activity.findViewById(R.id.btn_modify)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// 12시간제를 24시간제로 변환 (12시는 0시로)
				int n_set_hour = n_hour % 12;
				
				// For PM, 12 is added: picker 3 PM gives 3 % 12 + 12 = 15, 12 PM gives 12, and 12
				// AM gives 0.
				if(n_ampm == 1)
				{
					n_set_hour = n_hour % 12 + 12;
				}
				
				// Day 1 is set first so getActualMaximum reads the chosen month's length and the
				// lenient calendar cannot roll an out-of-range day into the next month before the
				// limit is applied.
				calendar.set(n_year, n_month, 1, n_set_hour, n_minute);
				calendar.set(Calendar.DAY_OF_MONTH, Math.min(n_day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
				oDate = calendar.getTime();
				
				SimpleDateFormat oFormat = new SimpleDateFormat();
				// Uses the same pattern that init_date parses with, so the saved string can be
				// read back on the next edit.
				oFormat.applyPattern(lib_util_date.format_base); 
				String start_date = oFormat.format(oDate);
				
				// Turns the duration back into milliseconds; 1 hour 30 minutes gives 3,600,000 +
				// 1,800,000 = 5,400,000.
				int timer_time = hour * 3600000 +  minute * 60000;
			
				// A new item with the same idx replaces the stored start date and duration; this
				// local item hides the loaded field.
				item_suyou_sleep item = new item_suyou_sleep(idx, start_date, timer_time);
				new db_suyou_sleep(activity).f_update(item);
				
				// The extra on the starting intent tells the caller to reload its list.
				Intent intent = getIntent();
				intent.putExtra("act", "reload");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	// 삭제
	private void btn_del()
	{
		((TextView)activity.findViewById(R.id.btn_del)).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// The record is deleted only on OK; cancel passes no listener, so the dialog just
				// closes.
				new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
			    .setTitle("삭제")
			    .setMessage("삭제하시겠습니까?")
			    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int whichButton) 
			        {
			        	new db_suyou_sleep(activity).f_delete(idx);
			        	
			        	Intent intent = getIntent();
						intent.putExtra("act", "reload");
						setResult(RESULT_OK, intent);
						finish();
			        }
			    }).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}
}
