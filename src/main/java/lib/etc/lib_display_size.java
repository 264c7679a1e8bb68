package lib.etc;

import android.app.Activity;

public class lib_display_size {
	/**
	 * 디바이스 화면 크기에 따른 체크 메소드 
	 * 화면 너비가 480 이하인지 체크한다.
	 * @param act
	 * @return
	 */
	public boolean f_check_480(Activity act) {
		// Compares raw pixels, not dp; a screen exactly 480 pixels wide returns true.
		return act.getWindowManager().getDefaultDisplay().getWidth() <= 480;
	}

}
