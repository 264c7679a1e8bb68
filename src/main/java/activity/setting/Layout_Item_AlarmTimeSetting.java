/*
 * A settings row view that lets the user pick a start and an end time through 24-hour
 * TimePickerDialogs and toggle seven day checkboxes, keeping every choice in
 * Setting_SharePreferences. The constructor inflates the row and wires the two time rows;
 * setting() then fills the day boxes and both time labels from stored values. Each time pick
 * writes its hour and minute as strings and redraws only its own label, while each day tap
 * rewrites the whole space-separated flag string. setActivity() must run before setting() and
 * before any tap, because the activity serves as the context for the dialogs and for the day-flag
 * read.
 */
package activity.setting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torlevex.momsdiary.R;

import lib.util.lib_util;

public class Layout_Item_AlarmTimeSetting extends LinearLayout {

	private int position;
	/**
	 * Base names of the seven day rows; yoilSetting appends the suffixes below to build view id
	 * names such as "yoilbox0_layout", "yoilbox0_label" and "yoilbox0_check".
	 */
	private static final String[] yoilItems = {"yoilbox0","yoilbox1","yoilbox2","yoilbox3","yoilbox4","yoilbox5","yoilbox6"};
	private static final String yoil_label = "_label";
	private static final String yoil_layout = "_layout";
	private static final String yoil_check = "_check";
	private LinearLayout layout = null;
	private LinearLayout starttime_layout;
	private LinearLayout endtime_layout;
	private TextView starttime_value;
	private TextView endtime_value;
	/**
	 * Day flags split from the stored string, one "1" or "0" per day; every day click handler
	 * shares this array, updates its own slot and saves the whole array back.
	 */
	private String[] yoilparcer;
	private Activity activity;

	/**
	 * Index drawn in blue by yoilSetting; index 6 below is drawn in red and all other indices in
	 * dark gray.
	 */
	private static final int satureDayIndex = 5;

	private static final int sunDayIndex = 6;
	
	public Layout_Item_AlarmTimeSetting(Context context) {
        this(context, null);
    }

    public Layout_Item_AlarmTimeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInit();
    }
    
    private void layoutInit() {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the row to this view and returns this view, so
        // layout is the same object and the lookups below search this row's children.
        layout = (LinearLayout) inflater.inflate(R.layout.layout_setting_timeitem, this);
        starttime_layout = (LinearLayout)layout.findViewById(R.id.starttime_layout);
        endtime_layout = (LinearLayout)layout.findViewById(R.id.endtime_layout);
        starttime_value = (TextView)layout.findViewById(R.id.starttime_value);
        endtime_value = (TextView)layout.findViewById(R.id.endtime_value);
        
        starttime_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopens the picker at the stored start time (22:00 when nothing is stored); the
				// final true selects 24-hour mode, and the chosen value is delivered to
				// startTimelistener.
				String strTimeHour = Setting_SharePreferences.getInstance().get_SETTING_STARTTIME_HOUR(getContext());
				String strTimeMin = Setting_SharePreferences.getInstance().get_SETTING_STARTTIME_MIN(getContext());
				new TimePickerDialog(Layout_Item_AlarmTimeSetting.this.getActivity(), startTimelistener, Integer.valueOf(strTimeHour), Integer.valueOf(strTimeMin), true).show();
			}
		});
        
        endtime_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the start row but reads the end time, which defaults to 8:00, and
				// reports to endTimelistener.
				String strTimeHour = Setting_SharePreferences.getInstance().get_SETTING_ENDTIME_HOUR(getContext());
            	String strTimeMin = Setting_SharePreferences.getInstance().get_SETTING_ENDTIME_MIN(getContext());
				new TimePickerDialog(Layout_Item_AlarmTimeSetting.this.getActivity(), endTimelistener, Integer.valueOf(strTimeHour), Integer.valueOf(strTimeMin), true).show();
			}
		});
    }
    
    /**
     * Entry point after construction and setActivity(): stores the position, loads the day flags
     * first and then both time labels.
     */
    public void setting(int position) {
    	setPosition(position);
    	
    	layoutCreate();
    }

	private void layoutCreate() {
		yoilSetting();
		timeSetting();
	}

    private TimePickerDialog.OnTimeSetListener startTimelistener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	// The picked time is saved before the label is redrawn because startTimeSetting reads
        	// it back from preferences, not from these arguments; picking 23:05 stores "23" and
        	// "5".
        	Setting_SharePreferences.getInstance().put_SETTING_STARTTIME_HOUR(getContext(), String.valueOf(hourOfDay));
        	Setting_SharePreferences.getInstance().put_SETTING_STARTTIME_MIN(getContext(), String.valueOf(minute));
        	
        	startTimeSetting();
        }
    };
    
    private TimePickerDialog.OnTimeSetListener endTimelistener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	Setting_SharePreferences.getInstance().put_SETTING_ENDTIME_HOUR(getContext(), String.valueOf(hourOfDay));
        	Setting_SharePreferences.getInstance().put_SETTING_ENDTIME_MIN(getContext(), String.valueOf(minute));
        	
        	endTimeSetting();
        }
    };
    

    public void timeSetting() {
    	
    	startTimeSetting();
    	endTimeSetting();
    }

    public void startTimeSetting() {
    	
    	String strTimeHour = Setting_SharePreferences.getInstance().get_SETTING_STARTTIME_HOUR(getContext());
	    String strTimeMin = Setting_SharePreferences.getInstance().get_SETTING_STARTTIME_MIN(getContext());
    	
	    // Hour and minute each pass through lib_util.getDigit and are then placed into the
	    // str_format_time resource pattern, hour first and minute second.
	    String timeFormat = String.format(getContext().getResources().getString(R.string.str_format_time), lib_util.getDigit(strTimeHour),lib_util.getDigit(strTimeMin));
    	starttime_value.setText(timeFormat);
	}
    
    public void endTimeSetting() {
    	
    	String strTimeHour = Setting_SharePreferences.getInstance().get_SETTING_ENDTIME_HOUR(getContext());
	    String strTimeMin = Setting_SharePreferences.getInstance().get_SETTING_ENDTIME_MIN(getContext());
    	
    	String timeFormat = String.format(getContext().getResources().getString(R.string.str_format_time), lib_util.getDigit(strTimeHour),lib_util.getDigit(strTimeMin));
    	endtime_value.setText(timeFormat);
	}
    
    public void yoilSetting() {
		
		String[] strYoilItems = getResources().getStringArray(R.array.list_yoillist);
		
		// Reads through the activity rather than getContext(), so the activity must already be
		// set; with nothing stored this yields "1 1 1 1 1 1 1", every day on.
		String dayFlags = Setting_SharePreferences.getInstance().get_SETTING_YOILCHEK(Layout_Item_AlarmTimeSetting.this.getActivity());
		yoilparcer = Setting_SharePreferences.getInstance().yoil_make_StringToArray(dayFlags);
		
		// The loop length comes from the list_yoillist resource, so yoilItems, the day views and
		// the stored flag string must each have at least that many entries.
		for(int i = 0; i < strYoilItems.length; i++) {
			final int tempIndex = i;
			final LinearLayout yoil_layouts = (LinearLayout)layout.findViewById(lib_util.getIdentifier(getContext(), yoilItems[i] + yoil_layout, "id"));
			final TextView yoil_text = (TextView)layout.findViewById(lib_util.getIdentifier(getContext(), yoilItems[i] + yoil_label, "id"));
			final CheckBox yoil_check_boxs = (CheckBox)layout.findViewById(lib_util.getIdentifier(getContext(), yoilItems[i]+yoil_check, "id"));
			
			
			// Only the exact token "1" checks a box; any other token leaves it unchecked.
			yoil_check_boxs.setChecked(yoilparcer[i].equals("1") ? true : false);
			
			yoil_layouts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row flips the box, writes its new state into this
					// day's slot and saves the joined array; unchecking index 2 of all-on flags
					// stores "1 1 0 1 1 1 1".
					yoil_check_boxs.setChecked(!yoil_check_boxs.isChecked());
					
					yoilparcer[tempIndex] = yoil_check_boxs.isChecked() ? "1":"0";
					
					Setting_SharePreferences sharePref = Setting_SharePreferences.getInstance();
					sharePref.put_SETTING_YOILCHEK(getActivity(), sharePref.yoil_make_ArrayToString(yoilparcer));
				}
			});
			
			yoil_text.setText(strYoilItems[i]);
			
			// The case labels compile because both indices are static final int constants.
			switch(i) {
				case satureDayIndex:
					yoil_text.setTextColor(Color.BLUE);
					break;
				case sunDayIndex:
					yoil_text.setTextColor(Color.RED);
					break;
				default:
					yoil_text.setTextColor(Color.DKGRAY);
			}
		}
		
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	
}
