package lib.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_get_date {

	/**
	 * 현재 날짜를 가져오는 기능
	 * @param yymmdd 날짜 포맷
	 * @return 포맷된 현재 날짜
	 */
	public String f_get_todate_format(String yymmdd)
	{
		String todate_format="";
		
		// A rejected pattern is printed, and an empty string is returned.
		try
		{
			// 현재 날짜/시간 가져오기 
	        SimpleDateFormat sdf     = new SimpleDateFormat();
	        Date             curDate = new Date();
	        sdf.applyPattern(yymmdd);
	        todate_format  = sdf.format(curDate);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
        return todate_format;        
	}
	
}
