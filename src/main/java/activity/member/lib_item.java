package activity.member;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * E-mail domains offered by the sign-up domain dialog. f_get_email gives the labels shown in the
 * dialog and f_get_email_2 the domains in the same order; the chosen domain goes to the second
 * e-mail field. The last entry (직접입력) clears it for typing.
 */
public class lib_item {

	/**
	 * 메일 도메인 (표시용)
	 * @return
	 */
	public List<String> f_get_email(Context context){

		ArrayList<String> dataset = new ArrayList<String>();

		dataset.add("네이버 (naver.com)");
		dataset.add("한메일 (hanmail.net)");
		dataset.add("다음 (daum.net)");
		dataset.add("네이트 (nate.com)");
		dataset.add("지메일 (gmail.com)");
		dataset.add("핫메일 (hotmail.com)");
		dataset.add("직접입력");

		return dataset;
	}

	/**
	 * 메일 도메인 (입력값), f_get_email과 같은 순서
	 * @return
	 */
	public List<String> f_get_email_2(Context context){

		ArrayList<String> dataset = new ArrayList<String>();

		dataset.add("naver.com");
		dataset.add("hanmail.net");
		dataset.add("daum.net");
		dataset.add("nate.com");
		dataset.add("gmail.com");
		dataset.add("hotmail.com");
		dataset.add("");

		return dataset;
	}
}
