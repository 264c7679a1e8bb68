package com.tms.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.ProPertiesFileUtil;
import com.tms.sdk.common.util.TMSPopupUtil;
import com.tms.sdk.common.util.TMSUtil;

import java.io.Serializable;

/**
 * One shared popup configuration. Its settings go to mTmsPopUtil and are written out by commit().
 */
public class TMSPopup implements ITMSConsts, Serializable {

	private static final long serialVersionUID = 1L;
	
	private static TMSPopup instance;
	
	/**
	 * These are static so that getInstance can set them before the constructor reads them in
	 * InitSetting.
	 */
	private static Boolean mPopupState = false;
	private static String mstrPackName = "";
	private static String mstrTitleName = "";
	public TMSPopupUtil mTmsPopUtil = null;

	/**
	 * 텍스트 버튼 클릭 이벤트 구현
	 */
	private final TMSPopupUtil.btnEventListener btnEvent = new TMSPopupUtil.btnEventListener() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void onClick() {
			// Close button. It finishes the popup activity.
			getActivity().finish();
		}
	};
	
	private final TMSPopupUtil.btnEventListener detailBtnEvent = new TMSPopupUtil.btnEventListener() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void onClick() {
			// Must run before finish(), because it reads the activity's intent extras and package
			// name.
			startNotiReceiver();
			getActivity().finish();	
		}
	};
		
	/**
	 * 터치 이벤트 구현
	 */
	private final TMSPopupUtil.touchEventListener touchEvent = new TMSPopupUtil.touchEventListener() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void onTouch() {
			// The message is marked read before the link opens. A malformed link throws from
			// Uri.parse or startActivity.
			startClickEvent();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getWebLinkUrl()));
			getActivity().startActivity(intent);
		}
	};

	public TMSPopup(Context context) {
		InitSetting(context);
	}
	/**
	 * The fields are overwritten on every call but are read only when the instance is first
	 * created. Later calls return the existing instance with its original setup.
	 */
	public static TMSPopup getInstance(Context context, String pack, Boolean state, String title){
		mPopupState = state;
		mstrPackName = pack;
		mstrTitleName = title;
		if(instance == null){
			instance = new TMSPopup(context);
		}
		return instance;
	}

	/**
	 * If this runs first, the package is "", the title is "" and state is false, so no default
	 * popup is built.
	 */
	public static TMSPopup getInstance(Context context){
		if(instance == null){
			instance = new TMSPopup(context);
		}
		return instance;
	} 
	
	/**
	 * 팝업 설정 초기화
	 * @param context Context
	 */
	private void InitSetting(Context context) {
		mTmsPopUtil = new TMSPopupUtil();
		// Both the context and the package name must be set before setDefaultPopup uses
		// mTmsPopUtil.
		mTmsPopUtil.setParmSetting(context);
		mTmsPopUtil.setPackageName(mstrPackName);
		// The default layout is applied and committed only when the state passed to getInstance is
		// true.
		if(mPopupState) {
			setXmlAndDefaultFlag(mPopupState);
			setDefaultPopup();
		}
	}
	
	/**
	 * 팝업 백그라운드 색 변경
	 * @param alpha int or String / 0~255 or 00~FF
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF
	 */
	public void setPopUpBackColor(int alpha, int red, int green, int blue) {
		mTmsPopUtil.setPopUpBackColor(alpha, red, green, blue);
	}
		
	/**
	 * 팝업 백그라운드 이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setPopupBackImgResource(String drawableName) {
		mTmsPopUtil.setPopupBackImgResource(drawableName);
	}
	
	/**
	 * 팝업 상단 레이아웃 Visibility 설정
	 * @param visible Boolean
	 */
	public void setTopLayoutFlag(Boolean visible) {
		mTmsPopUtil.setTopLayoutFlag(visible);
	}
		
	/**
	 * 팝업 상단 레이아웃 배경색 변경
	 * @param alpha int or String / 0~255 or 00~FF
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF
	 */
	public void setTopBackColor(int alpha, int red, int green, int blue) {
		mTmsPopUtil.setTopBackColor(alpha, red, green, blue);
	}
	
	/**
	 * 팝업 상단 레이아웃 배경이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setTopBackImgResource(String drawableName) {
		mTmsPopUtil.setTopBackImgResource(drawableName);
	}
	
	/**
	 * 팝업 상단 타이틀 유형 설정
	 * @param type String /  text / image
	 */	
	public void setTopTitleType(String type) {
		mTmsPopUtil.setTopTitleType(type);
	}
	
	/**
	 * 팝업 상단 타이틀 이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setTopTitleImgResource(String drawableName) {
		mTmsPopUtil.setTopTitleImgResource(drawableName);
	}
	
	/**
	 * 팝업 상단 타이틀 변경
	 * @param title String / name
	 */
	public void setTopTitleName(String title) {
		mTmsPopUtil.setTopTitleName(title);
	}
	
	/**
	 * 팝업 상단 타이틀 텍스트 컬러 변경
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF	 
	 */
	public void setTopTitleTextColor(int red, int green, int blue) {
		mTmsPopUtil.setTopTitleTextColor(red, green, blue);
	}
	
	/**
	 * 팝업 상단 타이틀 텍스트 싸이즈 변경
	 * @param size int
	 */
	public void setTopTitleTextSize(int size) {
		mTmsPopUtil.setTopTitleTextSize(size);
	}
		
	/**
	 * 팝업 콘텐츠 레이아웃 배경색 변경
	 * @param alpha int or String / 0~255 or 00~FF
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF
	 */
	public void setContentBackColor(int alpha, int red, int green, int blue) {
		mTmsPopUtil.setContentBackColor(alpha, red, green, blue);
	}
	
	/**
	 * 팝업 콘텐츠 레이아웃 배경이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setContentBackImgResource(String drawableName) {
		mTmsPopUtil.setContentBackImgResource(drawableName);
	}
	
	/**
	 * 팝업 콘텐츠 레이아웃 텍스트 색상변경
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF
	 */
	public void setContentTextColor(int red, int green, int blue) {
		mTmsPopUtil.setContentTextColor(red, green, blue);
	}
	
	/**
	 * 팝업 콘텐츠 레이아웃 텍스트 싸이즈 변경
	 * @param size
	 */
	public void setContentTextSize(int size) {
		mTmsPopUtil.setContentTextSize(size);
	}
	
	/**
	 * 팝업 하단 이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setBottomBackImgResource(String drawableName) {
		mTmsPopUtil.setBottomBackImgResource(drawableName);
	}
	
	/**
	 * 팝업 하단 기본 레이아웃 배경색 변경
	 * @param alpha int or String / 0~255 or 00~FF
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF
	 */	
	public void setBottomBackColor(int alpha, int red, int green, int blue) {
		mTmsPopUtil.setBottomBackColor(alpha, red, green, blue);
	}
		
	/**
	 * 팝업 하단 텍스트 버튼 카운트 설정
	 * @param count int
	 */	
	public void setBottomTextBtnCount(int count) {
		mTmsPopUtil.setBottomTextBtnCount(count);
	}
	
	/**
	 * 팝업 하단 리치 버튼 카운트 설정
	 * @param count int
	 */
	public void setBottomRichBtnCount(int count) {
		mTmsPopUtil.setBottomRichBtnCount(count);
	}
	
	/**
	 * 팝업 하단 버튼 이미지 변경
	 * @param drawableName String / name(resource)
	 */
	public void setBottomBtnImageResource(String... drawableName) {
		mTmsPopUtil.setBottomBtnImageResource(drawableName);
	}

	/**
	 * 팝업 하단 버튼 사용 유형 설정
	 * @param onOff Boolean
	 */	
	public void setBottomTextViewFlag(Boolean onOff) {
		mTmsPopUtil.setBottomTextViewFlag(onOff);
	}

	/**
	 * 팝업 하단 버튼 텍스트 변경
	 * @param btn_text String
	 */	
	public void setBottomBtnTextName(String... btn_text) {
		mTmsPopUtil.setBottomBtnTextName(btn_text);
	}
	
	/**
	 * 팝업 하단 버튼 텍스트 컬러 변경
	 * @param red int or String / 0~255 or 00~FF
	 * @param green int or String / 0~255 or 00~FF
	 * @param blue int or String / 0~255 or 00~FF	 
	 */
	public void setBottomBtnTextColor(int red, int green, int blue) {
		mTmsPopUtil.setBottomBtnTextColor(red, green, blue);
	}
	
	/**
	 * 팝업 하단 버튼 텍스트 싸이즈 변경
	 * @param size int
	 */
	public void setBottomBtnTextSize(int size) {
		mTmsPopUtil.setBottomBtnTextSize(size);
	}
	
	/**
	 * 일반 버튼 클릭 리스너
	 * @param listener btnEventListener
	 */
	public void setTextBottomBtnClickListener(TMSPopupUtil.btnEventListener... listener) {
		mTmsPopUtil.setTextBottomBtnClickListener((Object[])listener);
	}
	
	/**
	 * 리치 버튼 클릭 리스너
	 * @param listener btnEventListener
	 */
	public void setRichBottomBtnClickListener(TMSPopupUtil.btnEventListener... listener) {
		mTmsPopUtil.setRichBottomBtnClickListener((Object[])listener);
	}

	/** 
	 * 리치링크 텍스트 터치 리스너
	 * @param touchEvent touchEventListener
	 */
	public void setRichLinkTouchListener(TMSPopupUtil.touchEventListener touchEvent) {
		mTmsPopUtil.setRichLinkTouchListener(touchEvent);
	}
	
	/**
	 * XML 일반팝업 layout idname 설정
	 * @param resIdName String / name(resource)
	 */
	public void setLayoutXMLTextResId(String resIdName) {
		mTmsPopUtil.setLayoutXMLTextResId(resIdName);
	}
	
	/**
	 * XML 리치팝업 layout idname 설정
	 * @param resIdName String / name(resource)
	 */
	public void setLayoutXMLRichResId(String resIdName) {
		mTmsPopUtil.setLayoutXMLRichResId(resIdName);
	}
	
	/**
	 * 일반팝업 버튼 uri 타입
	 * @param type String
	 */
	public void setXMLTextButtonType(String... type) {
		mTmsPopUtil.setXMLTextButtonType(type);
	}
	
	/**
	 * 일반팝업 버튼 태그명
	 * @param tag String
	 */
	public void setXMLTextButtonTagName(String... tag) {
		mTmsPopUtil.setXMLTextButtonTagName(tag);
	}
	
	/**
	 * 리치팝업 버튼 uri 타입
	 * @param type String
	 */
	public void setXMLRichButtonType(String... type) {
		mTmsPopUtil.setXMLRichButtonType(type);
	}
	
	/**
	 * 리치팝업 버튼 태그명
	 * @param tag String
	 */
	public void setXMLRichButtonTagName(String... tag) {
		mTmsPopUtil.setXMLRichButtonTagName(tag);
	}
	
	/**
	 * Xml 팝업 또는 Default 팝업 체크
	 * @param chkFlag Boolean(true:default, false:xml)
	 */
	public void setXmlAndDefaultFlag(Boolean chkFlag) {
		mTmsPopUtil.setXmlAndDefaultFlag(chkFlag);
	}
	
	/**
	 * 현재 액티비티 받아오기
	 * @return Activity
	 */
	public Activity getActivity() {
		return mTmsPopUtil.getActivity();
	}
	
	/**
	 * 리치링크 문구 받아오기.
	 * @return String
	 */
	public String getWebLinkUrl() {
		return mTmsPopUtil.getWebLinkUrl();
	}
	
	/**
	 * Call this after the setters. setDefaultPopup ends with it.
	 */
	public void commit() {
		mTmsPopUtil.saveMapData();
	}
	
	/**
	 * 기본 팝업
	 */
	public void setDefaultPopup() {
		// Arguments are alpha, red, green, blue. Alpha 128 is about half transparent, so this
		// gives ARGB 0x808080C8.
		setPopUpBackColor(128, 128, 128, 200);
		setTopLayoutFlag(true);
		setTopTitleType("text");
		setTopTitleTextColor(255, 255, 255);
		
		setTopTitleName(mstrTitleName);
		setContentTextColor(255, 255, 255);
		// Two text buttons and one rich button. The text labels and listeners below are matched by
		// position.
		setBottomTextBtnCount(2);
		setBottomRichBtnCount(1);
		setBottomTextViewFlag(false);
		// First button closes ("닫기"). The second ("자세히 보기") sends the broadcast, then closes.
		setBottomBtnTextName("닫기", "자세히 보기");
		
		// Order must match the labels: btnEvent for the first button, detailBtnEvent for the second.
		setTextBottomBtnClickListener(btnEvent, detailBtnEvent);
		setRichBottomBtnClickListener(btnEvent);
		setRichLinkTouchListener(touchEvent);
		
		commit();
	}
		
	/**
	 * 읽음 목록에 메시지 저장 후 알림 리시버로 브로드캐스트 전송
	 */
	public void startNotiReceiver() {
		CLog.d(String.format("msgId:%s", mTmsPopUtil.getMsgId()));
		// Adds this msgId to the "read_list" preference before anything else runs.
		TMSUtil.arrayToPrefs(getActivity(), "read_list", TMSUtil.getReadParam(mTmsPopUtil.getMsgId()));
		// The action comes from the "noti_receiver" property. "com.tms.sdk.notification" is used
		// when that is absent.
		String noti_push = ProPertiesFileUtil.getString(getActivity(), "noti_receiver");
		if(noti_push==null){
			noti_push = "com.tms.sdk.notification";
		}
		Intent intent = new Intent(noti_push);
		// The broadcast is limited to this app's own package.
		intent.setPackage(getActivity().getPackageName());
		// Forwards the popup activity's extras to the receiver.
		intent.putExtras(getActivity().getIntent().getExtras());
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * 읽음 목록에 메시지 저장
	 */
	public void startClickEvent() {
		CLog.d(String.format("msgId:%s", mTmsPopUtil.getMsgId()));
		TMSUtil.arrayToPrefs(getActivity(), "read_list", TMSUtil.getReadParam(mTmsPopUtil.getMsgId()));
	}
}
