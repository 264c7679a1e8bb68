/*
 * Base for handlers of HTTP API responses: subclasses implement one callback per request type,
 * most of them receiving the raw response string. Two helpers support them. checkResponse reports
 * a null response to mNetPost.onPostError with an error text and returns false. getResponseJson
 * parses the body and returns null when it is not valid JSON.
 */
package activity.utility.common;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ANetHttpResponse {
	protected INetPost mNetPost;
	/**
	 * Replaced on every checkResponse call; its obj carries the error text handed to onPostError.
	 */
	protected Message resultMsg;
	
	// 로그인
	public abstract void RES_URL_LOGIN(String result, String id, String pwd);
	
	// 토큰로그인
	public abstract void RES_URL_TOKEN_LOGIN(String result);
	
	// 로그아웃
	public abstract void RES_URL_LOGOUT(String result);
	
	// 메뉴 좌측 배너
	public abstract void RES_URL_MENU_LEFT_BANNER(String result);
	
	public abstract void RES_BOTTOM_SLIDE_AUTO(String result);
	
	public abstract void RES_LEFT_BANNER(String result);
	
	//종료 배너
	public abstract void RES_URL_EXIT_BANNER(String result);
	
	// 메인 하단 이벤트 모바일 페이지
	public abstract void RES_URL_MAIN_BOTTOM_EVENT(String result);
	
	// 메인 하단 배너
	public abstract void RES_URL_MAIN_BOTTOM_BANNER(String result);
	
	//메인 슬라이드
	public abstract void RES_URL_MAIN_BOTTOM_SLIDE(String result);
	
	// 이벤트&공지사항 갯수
	public abstract void RES_URL_ONGOING_EVENT_NUMBER(String result);
	
	// 앱시작 배너
	public abstract void RES_URL_START_BANNER(String result);
	
	//이벤트&공지사항 웹페이지
	public abstract void RES_URL_EVENT_PAGE(String result);
	
	// 이벤트&공지사항 리스트
	public abstract void RES_URL_EVENT_LIST(String result);
	
	// 회원정보
	public abstract void RES_URL_MEMBER_INFO(String result);
	
	// 가입혜택 웹페이지
	public abstract void RES_URL_JOIN_BENEFIT(String result);
	
	// 무료앱 추천
	public abstract void RES_URL_RECOMMEND_APP_LIST(String result); 
	
	/**
	 * Unlike the other callbacks, these two take no response string.
	 */
	public abstract void RES_URL_MUSIC_DOWNLOAD();
	public abstract void RES_VERSION_CHECK();
	
	// 디데이위젯리스트
	public abstract void RES_WIDGET_SKIN_LIST(String result);
		
	public abstract void RES_DEFAULT(String result);	
	
	protected boolean checkResponse(String result) {
		resultMsg = new Message();

		if (result == null){
			resultMsg.obj = "데이터 수신 에러";
			try {
				// mNetPost must be set by the subclass before a null result arrives; if the call
				// throws, the exception is only printed and false is still returned.
				mNetPost.onPostError(resultMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * A JSONException is caught and printed, so callers must check the result for null before
	 * reading fields.
	 */
	protected JSONObject getResponseJson(String result){
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(result);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

}
