package lib.date;

import java.text.DecimalFormat;
import java.util.Date;

public class lib_calculate_time {

	/**
	 * 밀리초 변환
	 * @param time(밀리초)
	 */
	public String f_change(long time)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0");
		
		Date date = new Date();
		date.setTime(time);
		
		// Hours come from the raw total, so they do not wrap at 24.
		int hours = (int)(time / (1000*60*60));
		// Minutes come from the raw total; seconds come from the Date in the default time zone.
		// 3,605,000 ms gives "1시간0분5초".
		int minutes = (int)((time / (1000*60)) % 60);
		int seconds = date.getSeconds();
		
		String hoursS = decimalFormat.format(hours);
		String minutesS = decimalFormat.format(minutes);
		String secondsS = decimalFormat.format(seconds);
		
		StringBuffer buffer = new StringBuffer();

		// 시간을 출력하지 않으면 건너 뛴다
		if( hours > 0 )
		{
			buffer.append(hoursS).append("시간");	
		} 
		
		// 시간 또는 분 중 하나라도 출력해야 하는 경우 
		if( hours > 0 || minutes > 0 ) 
		{
			buffer.append( minutesS ).append("분");		
		}
		
		buffer.append( secondsS ).append("초");
		
		return buffer.toString();
	}
	
}
