package lib.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_calculate_before_2 {

	/**
	 * Gives coarse "time ago" text: whole hours once an hour has passed, otherwise minute buckets.
	 * Unparsable input is returned unchanged.
	 */
	public String f_get_time(String time, String format)
	{
		String before_time = "";
		
		try
		{
			
			//시간 구하기
			SimpleDateFormat s_format = new SimpleDateFormat();
			s_format.applyPattern(format);					//어떤 포맷으로 데이터를 읽어 올 것인지
			Date cur_day = new Date();
			Date parse_day = new Date();
			
			parse_day = s_format.parse(time);
			
			// A future time gives a negative diff. diff_min then falls in -59..0, so the result is
			// "방금".
			long diff = cur_day.getTime() - parse_day.getTime();
			
			long diff_hor = diff / (1000 * 60 * 60);
			// These are the minutes past the whole hour; e.g. 135 min gives diff_hor 2 and
			// diff_min 15.
			long diff_min = (diff / (1000 * 60)) - (diff_hor * 60);
			
			//현재로부터, 1시간이 지났을 경우 n시간전을 반환하고
			//1시간 내에 있는 경우, 정해진 분 단위로 반환
			//~4 -> 방금, 5~9 -> 5분전, 10~19 -> 10분전, ~29 -> 20분전, ~39 -> 30분전, ~49 -> 40분전, ~59 -> 50분전
			
			if( diff_hor >= 1 )
			{
				if( diff_hor < 24 )
				{
					before_time = Long.toString(diff_hor) + "시간전";					
				}
				else
				{
					before_time = Long.toString(diff_hor) + "시간전";
				}
			}
			else
			{
				if(diff_min < 5)						//5분 내
				{
					before_time = "방금";
				}
				else if( diff_min >= 5 && diff_min < 10)	//5~9분
				{
					before_time = "5분전";
				}
				else if( diff_min >= 10 && diff_min < 20)	//10~19
				{
					before_time = "10분전";
				}
				else if( diff_min >= 20 && diff_min < 30)	//20~29
				{
					before_time = "20분전";
				}
				else if( diff_min >= 30 && diff_min < 40)	//30~39
				{
					before_time = "30분전";
				}
				else if( diff_min >= 40 && diff_min < 50)	//40~49
				{
					before_time = "40분전";
				}
				else if( diff_min >= 50 && diff_min < 60)	//50~59
				{
					before_time = "50분전";
				}
				else
				{
					before_time = "1시간전";
				}
			}
			
		}
		catch(Exception e)
		{	
			before_time = time;
		}
		
		return before_time;
	}
	
}
