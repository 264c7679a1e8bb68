package lib.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class lib_change_format {

	public String f_change_format(String valueDate, String before_format, String change_format)
	{
		try
		{
			// Any parse or pattern failure returns valueDate unchanged.
			SimpleDateFormat s_format = new SimpleDateFormat();
			s_format.applyPattern(before_format);					//어떤 포맷으로 데이터를 읽어 올 것인지
			
			//시간 구하기
			Date cur_day = new Date();
			Date parse_day = s_format.parse(valueDate);
			
			//원하는 출력 포맷으로 변경
			s_format.applyPattern(change_format);
			// The same formatter is used for both steps, so both patterns share its locale and
			// time zone.
			valueDate = s_format.format(parse_day);
		}
		catch(Throwable e)
		{
			
		}
		
		return valueDate;
		
	}
	
}
