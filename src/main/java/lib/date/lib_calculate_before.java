/*
 * Turns the gap between now and a date string parsed with the given pattern into Korean text such
 * as "1월 2일 3시간 4분전", counting 30-day months and dropping seconds; a string that fails to parse is
 * returned unchanged.
 */
package lib.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class lib_calculate_before {

	public String f_get_time(String time, String format)
	{
		String before_time = "";
		
		try
		{
			long diff_min = 0;
			long diff_hor = 0;
			long diff_day = 0;
			long diff_mon = 0;
			
			SimpleDateFormat s_format = new SimpleDateFormat();
			s_format.applyPattern(format);					//어떤 포맷으로 데이터를 읽어 올 것인지
			
			//시간 구하기
			Date cur_day = Calendar.getInstance().getTime();
			
			Date parse_day = s_format.parse(time);
			
			long diff = cur_day.getTime() - parse_day.getTime();
			
			// Future times are measured the same way as past ones.
			if(diff < 0)
				diff = Math.abs(diff);
			
			// The 30-day span is 2,592,000,000 ms, past the int limit, so 1000L keeps this in long
			// arithmetic; the day and hour spans fit in int.
			if( (diff / (1000L * 60 * 60 * 24 * 30)) > 0 )
			{
				diff_mon = diff / (1000L * 60 * 60 * 24 * 30);
				diff = diff - (1000L * 60 * 60 * 24 * 30) * diff_mon;
			}
			
			if( (diff / (1000 * 60 * 60 * 24)) > 0)
			{
				diff_day = diff / (1000 * 60 * 60 * 24);
				diff = diff - (1000 * 60 * 60 * 24) * diff_day;
			}
			
			before_time = "";
			
			if(diff_mon > 0)
				before_time = Long.toString(diff_mon) + "월 ";
			
			if(diff_day > 0)
				before_time = before_time + Long.toString(diff_day) + "일 ";

			if( (diff / (1000 * 60 * 60) ) > 0)
			{
				diff_hor = diff / (1000 * 60 * 60);
				diff = diff - ( (1000 * 60 * 60) * diff_hor);
				
			}		
			
			diff_min = diff / ( ( 1000 * 60) );
			
			// Once hours are shown, minutes always follow, even at zero: 2 h 0 min 30 s gives "2시간
			// 0분전".
			if(diff_hor > 0)
			{
				before_time = before_time + Long.toString(diff_hor) + "시간 " + Long.toString(diff_min) + "분전";
			}
			else
			{
				before_time = before_time + Long.toString(diff_min) + "분전";
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			before_time = time;
		}
		
		return before_time;
	}
}
