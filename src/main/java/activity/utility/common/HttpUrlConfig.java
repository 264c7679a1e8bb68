package activity.utility.common;

import android.content.Context;

/**
 * HTTP 통신에 필요한 url 정보를 담고 있는 클래스
 */
public class HttpUrlConfig {

	/**
	 * Login and member-info calls go to port 444; the other API calls use the default HTTPS port.
	 */
	public static final String MOMS_FAMILY_APP_API_URL_TOCKEN_LOGIN = "https://service.example:444/api/member/mapp-login-tk";
	public static final String MOMS_FAMILY_APP_API_URL_LOGIN = "https://service.example:444/api/member/mapp-login";
	public static final String MOMS_FAMILY_APP_API_URL_LOGOUT = "https://service.example/api/member/mapp-logout";
	public static final String MOMS_FAMILY_APP_API_URL_JOIN_BENEFIT = "https://service.example/api/member/join-benefit";

	public static final String MOMS_FAMILY_APP_API_URL_MEMBER_INFO = "https://service.example:444/api/member/get-mem-info";

	// 앱 버전정보
	public static final String MOMS_FAMILY_APP_VERSION_CHECK_ONESTORE = "http://m.onestore.co.kr/mobilepoc/api/getAppVersion.omp";
	public static final String MOMS_FAMILY_APP_VERSION_CHECK_GOOGLE = "https://play.google.com/store/apps/details";

	/* 추천 앱 어플 리스트 조회 */
	public static final String MOMS_FAMILY_APP_API_URL_RECOMMEND_APP_LIST = "https://service.example/api/member/family-app-list";

	/* 이벤트 리스트 */
	public static final String MOMS_FAMILY_APP_API_URL_EVENT_LIST = "https://service.example/api/event/get-event-list";
	public static final String MOMS_FAMILY_APP_URL_EVENT_PAGE = "https://service.example/w/event";

	/* 이벤트 리스트중 진행중 이벤트 번호 */
	public static final String MOMS_FAMILY_APP_API_URL_ONGOING_EVENT_NUMBER = "https://service.example/api/event/get-live-evtno";

	/* 메인페이지 왼쪽 배너 정보 */
	public static final String MOMS_FAMILY_APP_API_URL_MENU_LEFT_BANNER = "https://service.example/api/ad/left-main-bnr";

	/* 메인페이지 하단 배너 정보 */
	public static final String MOMS_FAMILY_APP_API_URL_MAIN_BOTTOM_BANNER = "https://service.example/api/ad/main-bottom-bnr";
	/* 메인페이지 하단 슬라이드형 배너 설정 조회 */
	public static final String MOMS_FAMILY_APP_API_URL_MAIN_BOTTOM_SLIDE = "https://service.example/api/ad/main-bottom-sl";
	/* 오토슬라이드 설정 */
	public static final String MOMS_FAMILY_APP_API_BOTTOM_SLIDE_AUTO = "https://service.example/api/ad/main-bottom-sl-auto";
	
	/* 메인페이지 하단 배너 이벤트 */
	public static final String MOMS_FAMILY_APP_API_URL_MAIN_BOTTOM_EVENT = "https://service.example/api/ad/main-bottom-evt";

	/* 종료시 팝업관련 배너체크 */
	public static final String MOMS_FAMILY_APP_API_URL_EXIT_BANNER = "https://service.example/api/util/ad-pop-ck";

	/* 서버 응답 정상 코드 */
	public static final int MOMS_HTTP_OK = 100;

	/* 개인정보 약관 URL */
	public static final String MOMS_PRIVACY = "https://service.example/w/customer/privacy.moms";

	/* 쿠폰 */
	public static final String MOMS_FAMILY_APP_API_COUPON = "https://service.example/w/customer/coupon.moms";

	/* 포인트 */
	public static final String MOMS_FAMILY_APP_API_POINT = "https://service.example/w/customer/point.moms";

	/* GCM ID 등록 */
	public static final String MOMS_FAMILY_APP_API_GCM_REG = "https://service.example/api/noti/regi-push";
	
	/* DDay 위젯 리스트 */
	public static final String MOMS_FAMILY_APP_API_DDAY_WIDGET_LIST = "https://service.example/api/dday/widget_list";

	/* 디데이 스킨 파일 다운로드 */
	public static final String MOMS_FAMILY_APP_API_DDAY_SKIN_DOWNLOAD = "https://service.example/dn/media/";

	/* 백신 DB 업데이트 체크. */
	public static final String MOMS_FAMILY_APP_API_VACCINE_DB_VER_CHECK = "https://service.example/api/util/update_ck";

	/* 자장가 데이터 다운로드. */
	public static final String MOMS_FAMILY_APP_API_LULLABY_DOWNLOAD = "https://service.example/dn/media/";

	/* 회원가입 */
	public static final String getMomsJoinUrl(Context context) {
		// Appends the device phone number as the phoneNumber query value, unencoded.
		return "https://service.example/w/regist/?phoneNumber="
				+ lib_device_utils.getPhoneNumber(context);
	}

	/* SSL 적용한 회원가입 url */
	public static final String getMomsJoinUrlwithSSL(Context context) {
		// Builds exactly the same string as getMomsJoinUrl.
		return "https://service.example/w/regist/?phoneNumber="
				+ lib_device_utils.getPhoneNumber(context);
	}

	/* 아이디/비밀번호 찾기 */
	public static final String getMomsFindIdAndPwdUrl(Context context) {

		// Fixed page; the context is not read.
		return "https://service.example/w/customer/idpw_find.moms";
	}

	/* 왼쪽 배너 관련 */
	public static final String MOMS_FAMILY_APP_LEFT_BANNER = "https://service.example/api/ad/left-middle-bnr";
}
