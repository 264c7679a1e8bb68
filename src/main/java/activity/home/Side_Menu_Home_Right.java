/*
 * Builds the home screen's right side menu: a header of shortcut buttons and a web view, a footer,
 * and an expandable list of friend-request items. After the fragment's activity exists,
 * onActivityCreated loads the stored user, adds the single list group, and starts a worker thread
 * that fetches the friend-request list. A main-thread Handler then builds the header, builds the
 * footer and attaches both to the list, in that order. Later the adapter's reload callback
 * refetches only the list data. MessageHandler launches the four user-ordered utility slots and
 * switches the utility web view between online and offline pages.
 */
package activity.home;

import activity.member.invite.Activity_Member_Invite;
import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torlevex.momsdiary.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.adapter.adapter_expandablelist_home_right_menu;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_get_fri_want_list;
import lib.http.json.lib_http_json_api_get_mem_info;
import lib.item.item_fri_want_list;
import lib.item.item_user;
import lib.util.MomsHttpUtil;
import lib.util.MomsUtilAppsData;
import lib.webclient.lib_webclient;

/** 
 * 홈 액티비티 우측 사이드 메뉴
 */

public class Side_Menu_Home_Right extends Fragment implements IWebPage{
	
	// ----------------------------------------------- //
	// 멤버 선언부                                                                                           	
	// ----------------------------------------------- //
	
	public static final String TAG = Side_Menu_Home_Right.class.getSimpleName();
	/**
	 * Message code for MessageHandler: compares current connectivity with the last stored state
	 * and reloads the utility web view when the state changed.
	 */
	public static final int MESSAGE_REFRESH_WEBVIEW_UTIL = 4626;
	
	/**
	 * Posted by the four header slot buttons; codes 4627 to 4630 map to positions 0 to 3 of the
	 * stored utility order.
	 */
	public static final int MESSAGE_FIRST_MOMS_UTIL = 4627;
	public static final int MESSAGE_SECOND_MOMS_UTIL = 4628;
	public static final int MESSAGE_THIRD_MOMS_UTIL = 4629;
	public static final int MESSAGE_FOURTH_MOMS_UTIL = 4630;
	
	/**
	 * Created in onActivityCreated on the main thread, so its messages run on the main looper; it
	 * is null until then.
	 */
	private MessageHandler mMessageHandler = null;
	/**
	 * Set by onAttach(Activity) and again from getActivity() in onActivityCreated; used to inflate
	 * views, find the list and start activities, and used by MessageHandler when getActivity()
	 * returns null.
	 */
	private Activity mActivity;
	/**
	 * Set only by onAttach(Context); MessageHandler falls back to it when getContext() returns
	 * null.
	 */
	private Context mActivityContext;
	
	/**
	 * Group keys shown by the list; init_item appends one entry on each onActivityCreated and
	 * never clears the list, and init_listview expands every entry.
	 */
	private ArrayList< String > arItem_group	= new ArrayList< String >();
	/**
	 * Replaced, not filled in place, by the worker threads with the API result; the adapter keeps
	 * the reference it was given, so a reload must hand the new list to the adapter.
	 */
	private ArrayList< item_fri_want_list > arItem_fri_want_list = new ArrayList< item_fri_want_list >();
	
	/**
	 * Public; also read by the footer's scroll-to-top listeners.
	 */
	public ExpandableListView listview = null;
	/**
	 * Null until init_listview runs; the reload handler and the refresh message both dereference
	 * it.
	 */
	private adapter_expandablelist_home_right_menu mMyAdapter = null;
	
	// ----------------------------------------------- //
	// 오버라이드                                                                                          	
	// ----------------------------------------------- //
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );
	}
	@Override
	public void onResume(){
		
		Log.d( TAG , "onResume()" );
		super.onResume();
	}
	@Override
	public void onPause(){
		
		Log.d( TAG , "OnPause()" );
		super.onPause();
	}
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ){
		
		// The list inside this layout is later found through mActivity.findViewById, which only
		// succeeds after this view is attached to the activity's window.
		return inflater.inflate( R.layout.activity_home_right_menu , null );
	}
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onAttach( Context context ) {
		
		Log.d( TAG , "onAttach(Context context)" );
		// Kept as a fallback context for MessageHandler when the fragment no longer returns one.
		mActivityContext = context;
		super.onAttach( context );
	}
	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		
		Log.d( TAG , "onAttach(Activity activity)" );
		// Replaced again by getActivity() in onActivityCreated.
		mActivity = activity;
		super.onAttach( activity );
	}
	@Override
	public void onDetach(){
		
		Log.d( getClass().getSimpleName() , "onDetach()" );
		super.onDetach();
	}
	@Override
	public void onActivityCreated( Bundle savedInstanceState){
		
		super.onActivityCreated( savedInstanceState );
		// Must exist before the header buttons are clicked; the header listeners are only created
		// later, in init_header.
		mMessageHandler = new MessageHandler(this);
		
		try{
			
			// 어플리케이션으로 부터 Activity 클래스 가져오기 
			mActivity = getActivity();
			
			// 초기화 함수 호출 
			this.init();
		}catch( Exception e ){
			
			// A failure here is only printed, so the menu can stay without its header and list.
			e.printStackTrace();
		}
	}
	
	// ----------------------------------------------- //
	// 사용자 함수부                                                                                       	
	// ----------------------------------------------- //
	/**
	 * 기본 정보 초기화
	 */
	private void init() throws Exception{

		// 계정 정보 초기화
		f_user_info();
		
		// 아이템 초기화 
		init_item();
		
		// 쓰레드를 기반으로 정보를 수집한다.
		init_thread();
	}
	
	/**
	 * Loaded from db_user in f_user_info; its id and token feed the logged-in web view address and
	 * the invite screen.
	 */
	private item_user item_user_info = null;
	
	/**
	 * 계정 정보 초기화
	 */
	private void f_user_info(){
		
		// DB에 있는 아이템을 가져온다. 
		item_user_info = new db_user( mActivity ).f_select_item();
	}
	
	/**
	 * 홈 우측 리스트 메뉴 아이템 초기화 
	 */
	private void init_item(){
		
		// '맘스요청' 그룹 아이템을 추가한다.
		arItem_group.add( "moms" );
	}
	
	/**
	 * 홈 우측 리스트 메뉴 초기화
	 */
	@SuppressLint("InflateParams")
	private void init_listview(){
		
		// Needs mViewHeader and mViewFooter to be built first, which the init_thread handler does
		// by calling init_header and init_foother before this method.
		try{
			
			/**
			 * Adapter
			 */
			mMyAdapter = new adapter_expandablelist_home_right_menu( mActivity , mCallback , arItem_group , arItem_fri_want_list );
			
			/**
			 * Listview
			 */
			this.listview = (ExpandableListView)mActivity.findViewById( R.id.listview_right );
			
			/**
			 * Header
			 */
			if( this.listview.getHeaderViewsCount() == 0 ){
				
				// The count checks keep a second call on the same list from adding the header or
				// footer twice.
				this.listview.addHeaderView( mViewHeader );
			}
			
			/**
			 * Footer
			 */
			if( this.listview.getFooterViewsCount() == 0 ){
				
				this.listview.addFooterView( mViewFooter );
			}
			
			/**
			 * Adapter
			 */
			this.listview.setAdapter( mMyAdapter );
			
			/**
			 * 구분선 제거
			 */
			this.listview.setDividerHeight( 0 );
			
			//---------------------------------//
			// 초기화
			// 멤버 확장한다.
			//---------------------------------//
			for( int i = 0; i < arItem_group.size() ; i++ ){
				
				// Expands each group, so with the single group from init_item the friend-request
				// rows show without a tap.
				this.listview.expandGroup( i );
			}
		}catch( Exception e ){
			
			e.printStackTrace();
		}
	}	
		
	private Class<?> findClass(String appName ){
		
		// Maps a slot label, app_data[0] from MomsUtilAppsData, to one of four utility activities
		// by exact string match; any other label returns null.
		if( appName.equals( "수유" )){
			
			return Activity_Utility_Suyou_Main.class;
			
		}else if( appName.equals( "자장가" )){
			
			return Activity_Utility_Jajanga.class;
			
		}else if( appName.equals( "힐링" )){
			
			return Activity_Utility_Healing.class;
			
		}else if( appName.equals( "백색소음" )){
			
			return Activity_Utility_White_Noise.class;
		}else{
			
			return null;
		}
	}
	
	private void updateNativeAppUtils(){
		
		try{
			
			// Fills the four header slots from the stored order. Slot one's views and data are
			// checked first; the other three slots are only filled when slot one has a two-element
			// entry and its views exist.
			ImageView iv_util_one = (ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_util_one);
			TextView tv_util_one = (TextView)mViewHeader.findViewById(R.id.tv_rightdrawer_util_one);
			
			MomsUtilAppsData util_apps_data = new MomsUtilAppsData(mActivity);		

			// The order is split on ';' and positions 0 to 3 fill slots one to four;
			// MessageHandler uses the same positions when a slot is tapped.
			String order = util_apps_data.getMomsUtilAppOrder();
			String[] order_array = order.split(";");

			String[] app_data = util_apps_data.findAppData(order_array[0] );
			
			if( app_data != null && app_data.length == 2 ){

				if( iv_util_one != null && tv_util_one != null ){
					
					// Element 1 is treated as an image file path decoded into the slot icon, and
					// element 0 as the label text.
					iv_util_one.setImageBitmap(BitmapFactory.decodeFile(app_data[1]));
					tv_util_one.setText(app_data[0]);
					
					// Slots two to four reuse app_data without a length check.
					app_data = util_apps_data.findAppData(order_array[1] );
					
					ImageView iv_util_two = (ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_util_two);
					TextView tv_util_two = (TextView)mViewHeader.findViewById(R.id.tv_rightdrawer_util_two);
					
					iv_util_two.setImageBitmap(BitmapFactory.decodeFile(app_data[1]));
					tv_util_two.setText(app_data[0]);
					
					app_data = util_apps_data.findAppData(order_array[2] );
					
					ImageView iv_util_three = (ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_three);
					TextView tv_util_three = (TextView)mViewHeader.findViewById(R.id.tv_rightdrawer_three);
					
					iv_util_three.setImageBitmap(BitmapFactory.decodeFile(app_data[1]));
					tv_util_three.setText(app_data[0]);

					app_data = util_apps_data.findAppData(order_array[3] );
					
					ImageView iv_util_four = (ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_four);
					TextView tv_util_four = (TextView)mViewHeader.findViewById(R.id.tv_rightdrawer_four);
					
					iv_util_four.setImageBitmap(BitmapFactory.decodeFile(app_data[1]));
					tv_util_four.setText(app_data[0]);
				}
			}	
		}catch( Exception e){
			
			// Any exception, such as an order with fewer than four entries, stops filling the
			// remaining slots and is only printed.
			e.printStackTrace();
		}	
	}

	/**
	 * 홈 우측 리스트 메뉴의 헤더를 초기화 한다.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init_header() throws Exception{
		
		/**
		 * Header
		 */
		mViewHeader = mActivity.getLayoutInflater().inflate( R.layout.listview_widget_right_menu_header , null , false );
		
		//----------------------------------------------------//
		// 모바일 앱유틸
		//----------------------------------------------------//
		updateNativeAppUtils();
		
		//----------------------------------------------------//
		// 맘스데이터 1번째 버튼 값 핸들링
		//----------------------------------------------------//
		((ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_util_one)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting with zero delay moves the launch to MessageHandler, which reads the
				// stored order when the tap is handled, so reordering takes effect without
				// rebuilding these listeners.
				mMessageHandler.sendEmptyMessageDelayed( MESSAGE_FIRST_MOMS_UTIL , 0 );
			}
		});
		
		//----------------------------------------------------//
		// 맘스데이터 2번째 버튼 값 핸들링
		//----------------------------------------------------//
		((ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_util_two)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMessageHandler.sendEmptyMessageDelayed( MESSAGE_SECOND_MOMS_UTIL , 0 );
			}
		});
		
		//----------------------------------------------------//
		// 맘스데이터 3번째 버튼 값 핸들링
		//----------------------------------------------------//
		((ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_three)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMessageHandler.sendEmptyMessageDelayed( MESSAGE_THIRD_MOMS_UTIL , 0 );
			}
		});
		
		//----------------------------------------------------//
		// 맘스데이터 4번째 버튼 값 핸들링
		//----------------------------------------------------//
		((ImageView)mViewHeader.findViewById(R.id.ib_rightdrawer_four)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMessageHandler.sendEmptyMessageDelayed( MESSAGE_FOURTH_MOMS_UTIL , 0 );
			}
		});
		
		
		
		//----------------------------------------------------//
		// 모맘스다이어리 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_right_tm_diary) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The four buttons in this group send the same home action broadcast and differ
				// only in the "act" extra: diary, market, suda or pointmall.
				Intent intent = new Intent();
	    		intent.setAction( lib_broadcastReceiver.act_flag_home );
	    		intent.putExtra( "act" , "diary" );
	    		mActivity.sendBroadcast(intent);
			}
		});
		
		//----------------------------------------------------//
		// 모맘스마켓 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_right_tm_market) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
	    		intent.setAction( lib_broadcastReceiver.act_flag_home );
	    		intent.putExtra( "act" , "market" );
	    		mActivity.sendBroadcast(intent);
			}
		});
		
		//----------------------------------------------------//
		// 모맘스 수다방 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_right_tm_suda) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
	    		intent.setAction( lib_broadcastReceiver.act_flag_home );
	    		intent.putExtra( "act" , "suda" );
	    		mActivity.sendBroadcast(intent);
			}
		});
		
		//----------------------------------------------------//
		// 모맘스 포인트몰 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_right_tm_pointmall) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
	    		intent.setAction( lib_broadcastReceiver.act_flag_home );
	    		intent.putExtra( "act" , "pointmall" );
	    		mActivity.sendBroadcast(intent);
			}
		});
		
		//----------------------------------------------------//
		// 유틸 ~ 수유 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_util_suyou) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These four fixed utility buttons start their activity directly with request code
				// 100, unlike the reorderable slots, which go through MessageHandler.
				Intent intent = new Intent( mActivity , Activity_Utility_Suyou_Main.class );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 유틸 ~ 자장 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_util_jajanga) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent( mActivity , Activity_Utility_Jajanga.class );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 유틸 ~ 백색소음 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_util_white_noise) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent( mActivity , Activity_Utility_White_Noise.class );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 유틸 ~ 힐링 버튼 값 핸들링
		//----------------------------------------------------//
		( (ImageButton)mViewHeader.findViewById(R.id.btn_util_healing) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent( mActivity , Activity_Utility_Healing.class );
				mActivity.startActivityForResult( intent , 100 );
			}
		});
		
		//----------------------------------------------------//
		// 친구요청 ~ 버튼 값 핸들링
		//----------------------------------------------------//
		( (LinearLayout)mViewHeader.findViewById(R.id.layout_friend) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the shared web view activity with a title and url extra; the friend list
				// passes an empty title.
				Intent intent = new Intent( mActivity , Activity_Webview_Public.class );
				intent.putExtra( "title" , "" );
				intent.putExtra( "url" , "https://m.babyapp.example/w/customer/fri_list.moms" );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 친구찾기 ~ 버튼 값 핸들링
		//----------------------------------------------------//
		( (LinearLayout)mViewHeader.findViewById(R.id.layout_search) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent( mActivity , Activity_Webview_Public.class );
				intent.putExtra( "title" , "맘스검색" );
				intent.putExtra( "url" , "https://m.babyapp.example/w/customer/fri_search.moms" );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 친구초대 ~ 버튼 값 핸들링
		//----------------------------------------------------//
		LinearLayout layout_invite = ( (LinearLayout)mViewHeader.findViewById(R.id.layout_invite) );
		layout_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Passes the stored user id and the name held in a static field of
				// lib_http_json_api_get_mem_info; the block further down hides this row when no
				// user row exists.
				Intent intent = new Intent( mActivity , Activity_Member_Invite.class );
				intent.putExtra( "act" , "right_menu" );
				intent.putExtra( "id" , item_user_info.getId() );
				intent.putExtra( "name" , lib_http_json_api_get_mem_info.name );
				mActivity.startActivityForResult( intent, 100 );
			}
		});
		
		//----------------------------------------------------//
		// 맘스MY유틸 ~ 버튼 값 핸들링
		//----------------------------------------------------//
		( (LinearLayout)mViewHeader.findViewById(R.id.layout_util) ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Uses request code 4660, distinct from the 100 used by every other launch here.
				Intent intent = new Intent( mActivity , ActivityReorderNativeAppList.class );
				mActivity.startActivityForResult( intent, 4660 );
			}
		});
		
		//----------------------------------------------------//
		// 로그인 전이면 친구초대는 안보여준다.
		//----------------------------------------------------//
		if( new db_user( mActivity ).f_check_count() == 0 ){
			
			( (ImageView)mViewHeader.findViewById(R.id.imageview_line_invite) ).setVisibility( View.GONE );
			// With zero rows in db_user, the invite row and its separator line are hidden.
			layout_invite.setVisibility( View.GONE );
		}
		
		//----------------------------------------------------//
		// 모바일 앱 유틸 Webview 로딩
		//----------------------------------------------------//
		init_webview();
	}
	
	public void init_webview() throws Exception{
		
		//----------------------------------------------------//
		// 웹뷰 관련
		//----------------------------------------------------//

		StringBuilder url_builder = new StringBuilder();
		// Chooses the utility page: a bundled asset page when db_user has no rows, otherwise a
		// remote list whose query gets my_id and token appended as they are. Public because
		// MessageHandler calls it again on reconnect, so mViewHeader must already exist.
		if( new db_user( mActivity ).f_check_count() == 0 ){
			
			// 비로그인 유틸
			url_builder.append( "file:///android_asset/" + "util_list_nologin.html" );
		}else{
			
			// 로그인 유틸
			url_builder.append( "https://m.babyapp.example/api/util/util_list_v2.moms?my_id=" );
			url_builder.append( item_user_info.getId() );
			url_builder.append( "&token=" );
			url_builder.append( item_user_info.getToken() );
		}
		
		// Loads into the web view inside the header, so init_header must have inflated mViewHeader
		// first.
		webview( (WebView)mViewHeader.findViewById(R.id.webview_util) , url_builder.toString() );
	}
	
	public static boolean checkNetworkStatus(Context context)
    {
    	// Wi-Fi is checked first, then mobile data, which may be absent on the device and is
    	// null-checked; the method returns true if either is connected.
    	ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mobileNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	NetworkInfo wifiNet = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	
    	if(wifiNet.isConnected()){
    		return true;
    	}else if(mobileNet != null && mobileNet.isConnected()){
    		return true;
    	}
    	return false;
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	public void webview( WebView webview , String url ){

            try {
				// The fragment passes itself to the web client as the IWebPage that receives page
				// start and finish callbacks; from is set to "util".
				lib_webclient webClient = new lib_webclient( this, mActivity , getContext() );
				webClient.from = "util";
				webview.setWebViewClient( webClient );

				WebSettings webSettings = webview.getSettings();
				// Scripts and DOM storage are enabled for the utility page.
				webSettings.setJavaScriptEnabled( true );
				webSettings.setDomStorageEnabled( true );

				webview.setHorizontalScrollBarEnabled( false );
				webview.setVerticalScrollBarEnabled( false );
				webview.setVerticalScrollbarOverlay( true );

				// The default user agent is passed through MomsHttpUtil to build the app's own
				// agent string before loading.
				String userAgent = webview.getSettings().getUserAgentString();
				String momsUserAgent = MomsHttpUtil.getMomsUserAgent(mActivity.getApplicationContext(), userAgent, "1");
				Log.d( TAG , "Moms User Agent: " + momsUserAgent );
				webview.getSettings().setUserAgentString(momsUserAgent);
				Map< String, String > additionalHttpHeaders = new HashMap<String, String>();
				// The device id comes from app preferences and is sent as the MAPP_UID header;
				// with no stored value the header is empty.
				additionalHttpHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", ""));
				// The extra headers go only with this initial request.
				webview.loadUrl( url, additionalHttpHeaders );
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void f_webview_check(){
	}
	
	/**
	 * Built in init_header and read by updateNativeAppUtils, init_webview, init_listview and
	 * MessageHandler.
	 */
	private View mViewHeader = null;
	private void init_foother() {
		
		// The footer is built after the header and before init_listview attaches both.
		mViewFooter = mActivity.getLayoutInflater().inflate( R.layout.listview_widget_right_menu_footer , null , false );
		
		// 가장 상단으로 이동 버튼
		LinearLayout layout_root = (LinearLayout)mViewFooter.findViewById(momsdiary.R.id.layout_root);
		layout_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Position 0 is the first header view, so this scrolls the whole menu back to its
				// top.
				listview.setSelection(0);
			}
		});
		
		// 가장 상단으로 이동 버튼
		((ImageButton)mViewFooter.findViewById(R.id.imageview_up)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same scroll to the top as the footer's root layout.
				listview.setSelection(0);
			}
		});
	}
	
	/**
	 * Built in init_foother and attached once in init_listview.
	 */
	private View mViewFooter = null;
	/**
	 * 홈 우측 리스트 메뉴에서 사용하는 스레드
	 */
	private void init_thread() {
		
		// Created on the main thread, since init runs from onActivityCreated, so the view setup in
		// handleMessage runs where views may be touched.
		final Handler mHandler = new Handler() {
			
			public void handleMessage(Message msg) {
								
				try{

					// 스레드 종료 시 정해진 종료 작업을 한다.
					init_header();
					// The order matters: init_listview attaches mViewHeader and mViewFooter, so
					// both must be built first.
					init_foother();
					
					//--------------------------------------------------//
					//  리스트 뷰를 가져와서 어댑터를 연결한다.
					//--------------------------------------------------//
					
					/**
					 * 리스트 뷰 초기화
					 */
					init_listview();
				}catch( Exception e ){
					
					e.printStackTrace();
				}
			}
		};
		
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				// The blocking API call runs off the main thread; the result replaces the shared
				// list before the handler is signalled to build the views.
				lib_http_json_api_get_fri_want_list api = new lib_http_json_api_get_fri_want_list( mActivity.getApplicationContext() );
				api.post();
				
				arItem_fri_want_list = api.arItem;
				
				mHandler.sendEmptyMessage( 0 );
			}
		} ).start();
	}
	
	/**
	 * 홈 우측 리스트 메뉴에서 업데이트를 위해서 사용하는 스레드
	 */
	public void init_thread_reload() {
		
		final Handler mHandler = new Handler() {
			
			public void handleMessage(Message msg) {
								
				// Hands the freshly fetched list to the existing adapter and redraws; if
				// init_listview has not run yet, mMyAdapter is null and the exception is only
				// printed.
				try{
					
					//--------------------------------------------------//
					// 넘어오는 정보 : arItem_fri_want_list
					//--------------------------------------------------//
					mMyAdapter.arItem_fri_want_list = arItem_fri_want_list;
					mMyAdapter.notifyDataSetChanged();
				}catch( Exception e ){
					
					e.printStackTrace();
				}
			}
		};
		
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				// Unlike init_thread, this passes the activity rather than the application context
				// to the API.
				lib_http_json_api_get_fri_want_list api = new lib_http_json_api_get_fri_want_list( mActivity );
				api.post();
				
				arItem_fri_want_list = api.arItem;
				mHandler.sendEmptyMessage( 0 );
			}
		} ).start();
	}
	
	// ----------------------------------------------- //
	// 쓰레드 수신부                                                                                       	
	// ----------------------------------------------- //
	/**
	 * 리로드
	 */
	private Callback_Method mCallback = new Callback_Method() {
		
		// 무언가 후 이루어 지는 이벤트를 수신한다.
		@Override
		public void messageReceived(Message msg) {

			// The adapter receives this callback in init_listview; only a message whose "act"
			// extra equals "reload" triggers a refetch, and TextUtils.equals lets a missing extra
			// fail the test without throwing.
			try{
				
				String msg_value = msg.getData().getString( "act" );
				if( TextUtils.equals( msg_value , "reload" )){
					
					init_thread_reload();
				}
			}catch( Exception e ){
				
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onPageFinish(String url) {
		
		// Both web page callbacks from lib_webclient only log.
		Log.d( getClass().getSimpleName() , "onPageFinish()" );
	}

	@Override
	public void onPageStart(String url) {
		
		Log.d( getClass().getSimpleName() , "onPageStart()" );
	}

	/**
	 * Static and holding the fragment through a WeakReference, so queued messages do not keep a
	 * destroyed fragment alive.
	 */
	private static class MessageHandler extends Handler {

		private final WeakReference<Side_Menu_Home_Right> mRef;

		public MessageHandler(Side_Menu_Home_Right ref) {

			mRef = new WeakReference<Side_Menu_Home_Right>(ref);
		}

		public void handleMessage(Message msg ) {

			super.handleMessage( msg );
			Side_Menu_Home_Right ref = mRef.get();
			// A message that arrives after the fragment has been collected is dropped.
			if (ref == null) return;

			// When the fragment is detached, the context and activity captured in onAttach are
			// used instead.
			final Context context = ref.getContext() != null ? ref.getContext() : ref.mActivityContext;
			final Activity activity = ref.getActivity() != null ? ref.getActivity() : ref.mActivity;

			switch (msg.what) {

				case MESSAGE_REFRESH_WEBVIEW_UTIL: {

					// The last known state is stored as "Y" or "N" and defaults to "N". For
					// example, on the first refresh with a network the stored "N" and connected
					// true reload the online page, and then "Y" is saved.
					String prev_connected_str = lib_sharePreferences.getAppPreferences_str(ref.getContext(), "__NETWORK_CONNECTED__", "N");

					try {
						boolean isConnected = checkNetworkStatus(ref.getContext());

						// Only a change of state reloads the web view: N to Y reloads the online
						// or asset page through init_webview, Y to N loads the bundled offline
						// page. Every case redraws the list.
						if (isConnected && prev_connected_str.equals("N")) {

							ref.init_webview();
							ref.mMyAdapter.notifyDataSetChanged();
							Log.d("TEST", "current connecting... before disconnected...");
						} else if (isConnected && prev_connected_str.equals("Y")) {

							ref.mMyAdapter.notifyDataSetChanged();
							Log.d("TEST", "current connecting... before connected...");
						} else if (!isConnected && prev_connected_str.equals("Y")) {

							ref.webview((WebView) ref.mViewHeader.findViewById(R.id.webview_util), "file:///android_asset/" + "util_list_offline.html");
							ref.mMyAdapter.notifyDataSetChanged();
							Log.d("TEST", "current disconnected... before connected...");
						} else if (!isConnected && prev_connected_str.equals("N")) {

							ref.mMyAdapter.notifyDataSetChanged();
							Log.d("TEST", "current disconnected... before disconnected...");
						}

						// The current state is saved after handling, so the next refresh compares
						// against it.
						if (isConnected) {

							lib_sharePreferences.setAppPreferences_str(ref.getContext(), "__NETWORK_CONNECTED__", "Y");
						} else {

							lib_sharePreferences.setAppPreferences_str(ref.getContext(), "__NETWORK_CONNECTED__", "N");
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
				// Reads the order again when the tap is handled, takes entry 0, maps its label to
				// an activity with findClass and starts it with code 100; any failure along the
				// way is only printed.
				case MESSAGE_FIRST_MOMS_UTIL: {

					try {

						MomsUtilAppsData util_apps_data = new MomsUtilAppsData(context);

						String order2 = util_apps_data.getMomsUtilAppOrder();
						String[] order_array2 = order2.split(";");

						String[] app_data2 = util_apps_data.findAppData(order_array2[0]);

						Class<?> cls = ref.findClass(app_data2[0]);
						Intent intent = new Intent(context, cls);
						activity.startActivityForResult(intent, 100);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
				// Same as the first slot, using order entry 1.
				case MESSAGE_SECOND_MOMS_UTIL: {

					try {

						MomsUtilAppsData util_apps_data2 = new MomsUtilAppsData(context);

						String order2 = util_apps_data2.getMomsUtilAppOrder();
						String[] order_array2 = order2.split(";");

						String[] app_data2 = util_apps_data2.findAppData(order_array2[1]);

						Class<?> cls = ref.findClass(app_data2[0]);

						Intent intent = new Intent(context, cls);
						activity.startActivityForResult(intent, 100);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
				// Same as the first slot, using order entry 2.
				case MESSAGE_THIRD_MOMS_UTIL: {

					try {

						MomsUtilAppsData util_apps_data2 = new MomsUtilAppsData(context);

						String order2 = util_apps_data2.getMomsUtilAppOrder();
						String[] order_array2 = order2.split(";");

						String[] app_data2 = util_apps_data2.findAppData(order_array2[2]);

						Class<?> cls = ref.findClass(app_data2[0]);

						Intent intent = new Intent(context, cls);
						activity.startActivityForResult(intent, 100);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
				// Same as the first slot, using order entry 3.
				case MESSAGE_FOURTH_MOMS_UTIL: {

					try {

						MomsUtilAppsData util_apps_data2 = new MomsUtilAppsData(context);

						String order2 = util_apps_data2.getMomsUtilAppOrder();
						String[] order_array2 = order2.split(";");

						String[] app_data2 = util_apps_data2.findAppData(order_array2[3]);

						Class<?> cls = ref.findClass(app_data2[0]);

						Intent intent = new Intent(context, cls);
						activity.startActivityForResult(intent, 100);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
}
