/*
 * Loads one stored record by the "idx" intent extra, lets the user edit its start date and time,
 * its right and left durations and a direction code, then saves or deletes it through
 * db_suyou_breast. The start date is split into year, month, day, 12-hour clock hour, AM/PM flag
 * and minute fields, which number pickers and the AM/PM image buttons then change. Save rebuilds a
 * Date from those fields, formats it with lib_util_date.format_base and updates the record. Save
 * and delete both finish with RESULT_OK and an "act" extra of "reload", while close leaves no
 * result. The setup order in init matters, because each step reads fields filled by the one
 * before.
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
import com.torlevex.support.library.util.AndroidUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_calculate_time;
import lib.date.lib_util_date;
import lib.db.db_suyou_breast;
import lib.item.item_suyou_breast;

public class Activity_Utility_Suyou_Record_Edit_Suyou_Breast extends Activity
{
	private Activity activity										= null;
	
	/**
	 * Holds the parsed start date, which seeds calendar. If parsing fails it keeps the time the
	 * activity object was created.
	 */
	private Date oDate												= new Date();
	/**
	 * Shared by init_date and the save handler. The save handler only overwrites year, month, day,
	 * hour and minute, so the seconds and milliseconds of the loaded record carry over.
	 */
	private Calendar calendar										= Calendar.getInstance();
	/**
	 * n_month is 0-based like Calendar.MONTH, n_hour is 0-11 on load (Calendar.HOUR) but 1-12
	 * after a picker change, and n_ampm is 0 for AM and 1 for PM.
	 */
	private int n_year												= 0;
	private int n_month												= 0;
	private int n_day												= 0;
	private int n_hour												= 0;
	private int n_minute											= 0;
	private int n_ampm												= 0;
	
	/**
	 * Both durations change in steps of 60000 per tap. The minus buttons never let them go below
	 * zero, and there is no upper limit.
	 */
	private int right_time											= 0;
	private int left_time											= 0;
	/**
	 * Expected to be "R", "L", "RL" or "LR". Any other value shows an empty label, and tapping it
	 * does not advance the cycle.
	 */
	private String direction										= "";
	
	/**
	 * Key of the record to load, update and delete. It is null if the launching intent has no
	 * "idx" extra.
	 */
	private String idx												= "";
	
	ImageView btnAM;
	ImageView btnPM;
	
	/**
	 * The record as loaded. Its right_cnt and left_cnt are written back unchanged on save.
	 */
	private item_suyou_breast item									= null;
	
	/**
	 * Assigned in its own try block, so it stays null if getting the tracker fails.
	 */
	Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// Must be called before setContentView, or the window feature request is rejected.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.activity_utility_suyou_record_edit_suyou_breast);

			activity = this;

			// Runs after setContentView because every step looks up views. An exception here skips
			// the remaining setup steps and is only printed.
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Kept separate so the tracker is still obtained when init fails.
		try {
			MomsDiaryApplication application = (MomsDiaryApplication)getApplication();
			mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// Reports the screen each time the activity comes to the front, not only on creation.
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, this.getClass().getSimpleName());
		FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
		super.onResume();
	}
	
	/**
	 * Order is required: idx must be read before the database lookup, the loaded item before
	 * init_date and init_time, and those fields before the pickers and labels show their initial
	 * values.
	 */
	private void init()
	{
		f_get_parm();
		btn_close();
		f_get_db();
		init_date();
		init_time();
		textview_direction();
		init_text();
		btn_right_plus();
		btn_right_minus();
		btn_left_plus();
		btn_left_minus();
		btn_modify();
		btn_del();
		
		NumberPicker n_year_picker = (NumberPicker)findViewById(R.id.np_year);
		// The year wheel spans 1900-2500 and wraps, so scrolling past 2500 returns to 1900.
		n_year_picker.setMinValue(1900);
		n_year_picker.setMaxValue(2500);
		n_year_picker.setValue(n_year);
		n_year_picker.setWrapSelectorWheel(true);
		AndroidUtils.setDividerColor(n_year_picker, R.color._9f85e3_);
		n_year_picker.setOnValueChangedListener
			(
				new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
					{
						n_year = newVal;
					}
				}
			);
		
		NumberPicker n_month_picker = (NumberPicker)findViewById(R.id.np_month);
		n_month_picker.setMinValue(1);
		n_month_picker.setMaxValue(12);
		n_month_picker.setValue(n_month + 1);
		n_month_picker.setWrapSelectorWheel(true);
		AndroidUtils.setDividerColor(n_month_picker, R.color._9f85e3_);
		n_month_picker.setOnValueChangedListener
			(
				new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
					{
						// picker shows 1-12, Calendar months are 0-based
						n_month = newVal - 1;
					}
				}
			);
		
		NumberPicker n_day_picker = (NumberPicker)findViewById(R.id.np_day);
		n_day_picker.setMinValue(1);
		// Allows 31 for every month. The save handler limits the day to the length of the chosen
		// month.
		n_day_picker.setMaxValue(31);
		n_day_picker.setValue(n_day);
		n_day_picker.setWrapSelectorWheel(true);
		AndroidUtils.setDividerColor(n_day_picker, R.color._9f85e3_);
		n_day_picker.setOnValueChangedListener
			(
				new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
					{
						n_day = newVal;
					}
				}
			);
		
		NumberPicker n_hour_picker = (NumberPicker)findViewById(R.id.np_hour);
		n_hour_picker.setMinValue(1);
		n_hour_picker.setMaxValue(12);
		// Calendar.HOUR reports 12 o'clock as 0
		n_hour_picker.setValue(n_hour == 0 ? 12 : n_hour);
		n_hour_picker.setWrapSelectorWheel(true);
		AndroidUtils.setDividerColor(n_hour_picker, R.color._9f85e3_);
		n_hour_picker.setOnValueChangedListener
			(
				new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
					{
						// Stores 1-12. The save handler maps 12 back to 0 with % 12.
						n_hour = newVal;
					}
				}
			);
		
		NumberPicker n_minute_picker = (NumberPicker)findViewById(R.id.np_minute);
		n_minute_picker.setMinValue(0);
		n_minute_picker.setMaxValue(59);
		n_minute_picker.setValue(n_minute);
		n_minute_picker.setWrapSelectorWheel(true);
		AndroidUtils.setDividerColor(n_minute_picker, R.color._9f85e3_);
		n_minute_picker.setOnValueChangedListener
			(
				new NumberPicker.OnValueChangeListener()
				{
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
					{
						n_minute = newVal;
					}
				}
			);
		
		
		/** 오전버튼 */
		btnAM 			= (ImageView)findViewById(R.id.btn_am);
		btnAM.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View argo)
			{
				btnAM.setImageResource(R.drawable.btn_am_on_2x);
				btnPM.setImageResource(R.drawable.btn_pm_2x);
				n_ampm = 0;
			}
		});
		
		// Initial images follow the loaded AM/PM value. btnPM is assigned just below, and the AM
		// click listener only touches it on a later click, after that assignment.
		if(0 == n_ampm)
		{
			btnAM.setImageResource(R.drawable.btn_am_on_2x);
		}
		else
		{
			btnAM.setImageResource(R.drawable.btn_am_2x);
		}
		
		/** 오후 버튼 */
		btnPM 			= (ImageView)findViewById(R.id.btn_pm);
		btnPM.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View argo)
			{
				btnPM.setImageResource(R.drawable.btn_pm_on_2x);
				btnAM.setImageResource(R.drawable.btn_am_2x);
				n_ampm = 1;
			}
		});
		
		if(1 == n_ampm)
		{
			btnPM.setImageResource(R.drawable.btn_pm_on_2x);
		}
		else
		{
			btnPM.setImageResource(R.drawable.btn_pm_2x);
		}
	}
	
	private void f_get_parm()
	{
		// Must run first, because f_get_db selects by this value.
		idx = getIntent().getStringExtra("idx");
	}
	
	private void btn_close()
	{
		ImageButton btn_close = (ImageButton)activity.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Behaves like Back, so the caller gets no "reload" result.
				onBackPressed();
			}
		});
	}
	
	private void f_get_db()
	{
		item = new db_suyou_breast(activity).f_select_item_idx(idx);
	}
	
	private void init_date()
	{
		// Uses the same pattern as the save handler, so a saved start_date reads back in the same
		// format.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(lib_util_date.format_base);
		
		try
		{
			// On a ParseException oDate keeps its old value, and the pickers then show that time
			// instead of the record's.
			oDate = sdf.parse(item.start_date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		calendar.setTime(oDate);
		n_year 			= calendar.get(Calendar.YEAR);
		n_month 		= calendar.get(Calendar.MONTH);
		n_day 			= calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.HOUR runs 0-11, so 12:30 PM gives n_hour 0 and n_ampm 1.
		n_hour 			= calendar.get(Calendar.HOUR);
		n_ampm 			= calendar.get(Calendar.AM_PM);
		n_minute 		= calendar.get(Calendar.MINUTE);
	}
	
	private void init_time()
	{
		right_time = item.right_time;
		left_time = item.left_time;
		direction = item.direction;
	}
	
	private void textview_direction()
	{
		// The local direction variable below shadows the field, which is why the click handler
		// names the field through the outer class.
		final TextView textview_direction = (TextView)activity.findViewById(R.id.textview_direction);
		String direction = f_direction();
		textview_direction.setText(direction);
		textview_direction.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap advances the cycle R → L → RL → LR → R, for example a stored "L"
				// becomes "RL", and then refreshes the label.
				if(Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction.equals("R"))
				{
					Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction = "L";
				}
				else if(Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction.equals("L"))
				{
					Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction = "RL";
				}
				else if(Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction.equals("RL"))
				{
					Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction = "LR";
				}
				else if(Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction.equals("LR"))
				{
					Activity_Utility_Suyou_Record_Edit_Suyou_Breast.this.direction = "R";
				}
				
				try
				{
					textview_direction.setText(f_direction());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Turns the direction code into the right/left label shown on screen. Any unknown code yields
	 * an empty string.
	 */
	private String f_direction()
	{
		StringBuffer result = new StringBuffer();
		
		if(direction.equals("R"))
		{
			result.append("우");
		}
		else if(direction.equals("L"))
		{
			result.append("좌");
		}
		else if(direction.equals("RL"))
		{
			result.append("우 > 좌");
		}
		else if(direction.equals("LR"))
		{
			result.append("좌 > 우");
		}
		
		return result.toString();
	}
	
	private void init_text()
	{
		TextView textview_right_time = (TextView)activity.findViewById(R.id.textview_right_time);
		TextView textview_left_time = (TextView)activity.findViewById(R.id.textview_left_time);
		
		// Formats each duration with lib_calculate_time and strips the "초" suffix from the text.
		// It runs again after every plus or minus tap to refresh both labels.
		textview_right_time.setText(new lib_calculate_time().f_change(right_time).replace("초", ""));
		textview_left_time.setText(new lib_calculate_time().f_change(left_time).replace("초", ""));
	}
	
	private void btn_right_plus()
	{
		ImageView btn_right_plus = (ImageView)activity.findViewById(R.id.btn_right_plus);
		btn_right_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Adds one step with no cap, so repeated taps only grow the value.
				right_time += 60000;
				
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
	
	private void btn_right_minus()
	{
		ImageView btn_right_minus = (ImageView)activity.findViewById(R.id.btn_right_minus);
		btn_right_minus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				right_time -= 60000;
				
				// Clamps at zero, for example 30000 minus 60000 gives -30000, which becomes 0.
				if(right_time < 0)
				{
					right_time = 0;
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
	
	private void btn_left_plus()
	{
		ImageView btn_left_plus = (ImageView)activity.findViewById(R.id.btn_left_plus);
		btn_left_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Adds the same 60000 step to the left duration, with no cap.
				left_time += 60000;
				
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
	
	private void btn_left_minus()
	{
		ImageView btn_left_minus = (ImageView)activity.findViewById(R.id.btn_left_minus);
		btn_left_minus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clamped the same way as the right duration.
				left_time -= 60000;
				
				if(left_time < 0)
				{
					left_time = 0;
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
	
	private void btn_modify()
	{
		TextView btn_modify = (TextView)activity.findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					item_suyou_breast item_result = null;

					// 12 o'clock counts as 0 within AM/PM
					int hour 			= n_hour % 12;
					
					if(1 == n_ampm)
					{
						hour 			= hour + 12;
					}
					
					// Seconds and milliseconds are kept from the loaded start_date, because set()
					// leaves those fields alone. Day 31 picked in a 30-day month is limited to the
					// last day of that month, the 30th.
					calendar.set(n_year, n_month, 1, hour, n_minute);
					calendar.set(Calendar.DAY_OF_MONTH, Math.min(n_day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
					oDate = calendar.getTime();
					
					SimpleDateFormat sdf = new SimpleDateFormat();
					sdf.applyPattern(lib_util_date.format_base);
					// This string replaces the record's start_date and uses the same format that
					// init_date parses.
					String start_time = sdf.format(oDate);
					
					// 가슴
					item_result = new item_suyou_breast(
							idx, 
							start_time, 
							direction, 
							right_time, 
							left_time, 
							item.right_cnt, 
							item.left_cnt
						);
					
					// Writes the edited values under the same idx. Any exception skips the result
					// and finish, so the screen stays open.
					new db_suyou_breast(activity).f_update(item_result);
					
					// Reuses the launching intent and adds act=reload so the caller can tell it
					// should refresh.
					Intent intent = getIntent();
					intent.putExtra("act","reload");
					setResult(Activity.RESULT_OK,intent);
					
					finish();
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
	
	private void btn_del()
	{
		TextView btn_del = (TextView)activity.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Asks for confirmation first. The negative button has no listener, so cancelling
				// only closes the dialog.
				new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
					.setTitle("삭제")
					.setMessage("삭제하시겠습니까?")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Deletes by idx, then returns the same reload result as a save.
							new db_suyou_breast(activity).f_delete(idx);
							
							Intent intent = getIntent();
							intent.putExtra("act","reload");
							setResult(Activity.RESULT_OK,intent);
							
							finish();
						}
					})
					.setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}
	
	/**
	 * Copies a DatePicker's values into the shared fields. DatePicker months are 0-based, which
	 * matches n_month.
	 */
	private DatePicker.OnDateChangedListener datepicker_listener = new DatePicker.OnDateChangedListener()
	{
		@Override
		public void onDateChanged(DatePicker view, int year, int month,
                int dayOfMonth) 
		{
			n_year = year;
			n_month = month;
			n_day = dayOfMonth;
		}
	}; 
}
