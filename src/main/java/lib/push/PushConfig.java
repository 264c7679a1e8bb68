package lib.push;

import android.content.Context;

public class PushConfig {
	
	/********************************************************************* 
	 * 사용자 정의 부분***************************************************
	*********************************************************************/
	
	/**
	 * GCM을 이용하는 PUSH SDK 코드를 적용한 FW는 푸시 발송 및 관리를 위해 누구에게 보낼지에 대한 디바이스 키값이 필요하게 되는데 
	 * GCM이용시 푸시 발송 대상에 대한 디바이스 키값에 해당되는 값은Sender_id 값이다.
	 */
 	public static final String SENDER_ID				="YOUR_GCM_SENDER_ID"; //GCM에서 제공하는 SENDER_ID

	/**
	 * 앱이 떠 있지 않을 때 푸시 터치로 시작할 activity (push extras + start_type=push 를 받는다.)
	 */
	public static final String START_ACTIVITY			="activity.splash.SplashActivity";

	/**
	 * 앱이 떠 있는지 확인할 때 task 의 base activity 로 찾는 activity.
	 */
	public static final String MAIN_ACTIVITY			="activity.home.HomeActivity";

	public static String getStartActivityPackageName(Context context) {
		return START_ACTIVITY;
	}

	public static String getMainActivityPackageName(Context context) {
		return MAIN_ACTIVITY;
	}

}
