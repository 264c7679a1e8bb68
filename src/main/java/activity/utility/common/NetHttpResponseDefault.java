/*
 * Dispatches each request code passed to the constructor, at once, to its handler. Each handler
 * either posts a failure message or rebuilds data stored in the local database and posts it as a
 * result. All handlers share one Message, whose obj is a toast text, and send it through the
 * INetPost given to the constructor. Codes that match no case are ignored. Handlers not reached
 * from the constructor are either empty or post an error.
 */
package activity.utility.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

public class NetHttpResponseDefault extends ANetHttpResponse {

	private static final String TAG = "___NetHttpResponse___";
	private Context mContext;
	
	public NetHttpResponseDefault(Context context, INetPost  netPost, Integer... urls) {
		mContext = context;
		mNetPost = netPost;
		
		// One Message is built here and reused by every handler. Each handler overwrites what, and
		// a bundle set by a database handler stays attached for any later code in the same call.
		resultMsg = new Message();
		resultMsg.what = CommConfig.MESSAGE_TOAST;
		// obj keeps this toast text in every message sent, since no handler replaces it.
		resultMsg.obj = "통신 상태가 좋지 않습니다.";
		
		// 요청 코드별로 실패 응답 또는 로컬 DB 데이터를 전달한다.
		for(Integer url : urls){
			// Codes are handled in the order given, and passing the same code twice runs its
			// handler twice; 2049 is matched as a literal.
			switch(url){
				case CommConfig.TASK_HTTP_API_LOGIN:
					RES_URL_LOGIN(null, null, null);
					break;
					
				case CommConfig.TASK_HTTP_API_MAIN_BOTTOM_SLIDE:
					RES_URL_MAIN_BOTTOM_SLIDE(null);
					break;
	
				case CommConfig.TASK_HTTP_API_LEFTDRAWER_BANNER:
					RES_URL_MENU_LEFT_BANNER(null);
					break;			
	
				case CommConfig.TASK_HTTP_API_EXIT:
					RES_URL_EXIT_BANNER(null);
					break;
	
				case 2049:
					RES_URL_MEMBER_INFO(null);
					break;
			}
		}
	}

	/**
	 * Ignores its arguments and only reports failure under the login message code.
	 */
	@Override
	public void RES_URL_LOGIN(String data, String id, String password) {
		resultMsg.what = CommConfig.MESSAGE_MEMBER_LOGIN;
		onPostError(resultMsg);
	}

	@Override
	public void RES_URL_LOGOUT(String data) {
		
	}

	/**
	 * Reports failure with what set to the literal 21 rather than a CommConfig constant.
	 */
	@Override
	public void RES_URL_MEMBER_INFO(String data) {
		resultMsg.what = 21;
		onPostError(resultMsg);
	}

	@Override
	public void RES_URL_RECOMMEND_APP_LIST(String data) {
		
	}

	@Override
	public void RES_URL_JOIN_BENEFIT(String data) {
	}

	@Override
	public void RES_URL_START_BANNER(String data) {
		resultMsg.what = 24;
		onPostError(resultMsg);		
	}

	@Override
	public void RES_URL_EXIT_BANNER(String data) {
		resultMsg.what = CommConfig.MESSAGE_EXIT_DIALOG;
		onPostError(resultMsg);		
	}

	@Override
	public void RES_VERSION_CHECK() {
		
	}

	/**
	 * Builds items from every row of the bottom-slide table and ignores data; an empty table still
	 * posts a result with an empty list.
	 */
	@Override
	public void RES_URL_MAIN_BOTTOM_SLIDE(String data) {
		
		DBHandler handler = new DBHandler(mContext);
		Cursor cursor = handler.select("SELECT * FROM "+MainBottomSlideTable.TABLE_NAME );
		
		MainBottomSlideData items = new MainBottomSlideData(mContext);
		ArrayList<MainBottomSlideItem> arr = new ArrayList<MainBottomSlideItem>();
		
		// Rows are added in the order the query returns them, since the SELECT has no ORDER BY.
		while( cursor.moveToNext() ){
			MainBottomSlideItem item = new MainBottomSlideItem(mContext);
			item.setTitle( cursor.getString(cursor.getColumnIndex(MainBottomSlideTable.COL_TITLE)));
			item.setKind( cursor.getInt(cursor.getColumnIndex(MainBottomSlideTable.COL_KIND)));
			item.setImg( cursor.getString(cursor.getColumnIndex(MainBottomSlideTable.COL_IMG)));
			item.setUrl( cursor.getString(cursor.getColumnIndex(MainBottomSlideTable.COL_URL)));
			item.setTarget( cursor.getInt(cursor.getColumnIndex(MainBottomSlideTable.COL_TARGET)));
			item.setPiriority( cursor.getInt(cursor.getColumnIndex(MainBottomSlideTable.COL_PRIORITY)));
			item.setTs_s( cursor.getLong(cursor.getColumnIndex(MainBottomSlideTable.COL_TS_S)));
			item.setTs_e( cursor.getLong(cursor.getColumnIndex(MainBottomSlideTable.COL_TS_E)));
			item.setTitle_roLl_time( cursor.getInt(cursor.getColumnIndex(MainBottomSlideTable.COL_ROLL_TIME)));					
			arr.add(item);
		}
		
		items.setItems(arr);	
		
		// Cursor and handler are closed before the message is posted, so the listener receives
		// only the built objects.
		cursor.close();
		handler.close();
		resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_SLIDE;
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("bottom_slide", items);
		
		resultMsg.setData(bundle);
		onPostResult(resultMsg);
	}

	@Override
	public void RES_URL_MAIN_BOTTOM_BANNER(String data) {
		
	}

	@Override
	public void RES_URL_ONGOING_EVENT_NUMBER(String data) {
		
	}

	@Override
	public void RES_URL_EVENT_LIST(String data) {
		
	}

	@Override
	public void RES_URL_TOKEN_LOGIN(String data) {
		
	}


	@Override
	public void RES_URL_MUSIC_DOWNLOAD() {
		
	}

	@Override
	public void RES_WIDGET_SKIN_LIST(String data) {
		
	}

	/**
	 * Follows the bottom-slide pattern: every left-banner row becomes an item, and the list goes
	 * under the "left_banner" key even when it is empty.
	 */
	@Override
	public void RES_URL_MENU_LEFT_BANNER(String data) {
		
		DBHandler handler = new DBHandler(mContext);
		Cursor cursor = handler.select("SELECT * FROM "+MainLeftBannerTable.TABLE_NAME );
		
		MainLeftBannerData items = new MainLeftBannerData(mContext);
		ArrayList<MainLeftBannerItem> arr = new ArrayList<MainLeftBannerItem>();
		
		while( cursor.moveToNext() ){
			MainLeftBannerItem item = new MainLeftBannerItem(mContext);
			item.setImg( cursor.getString(cursor.getColumnIndex(MainLeftBannerTable.COL_IMG)));
			item.setUrl( cursor.getString(cursor.getColumnIndex(MainLeftBannerTable.COL_URL)));
			item.setTarget(cursor.getInt(cursor.getColumnIndex(MainLeftBannerTable.COL_TARGET)));
			item.setImgWidth(cursor.getInt(cursor.getColumnIndex(MainLeftBannerTable.COL_IMG_WIDTH)));
			item.setImgHegith( cursor.getInt(cursor.getColumnIndex(MainLeftBannerTable.COL_IMG_HEIGHT)));
			arr.add(item);
		}
		
		items.setItems(arr);	
		
		cursor.close();
		handler.close();
		resultMsg.what = CommConfig.MESSAGE_SET_LEFTDRAWER_BANNER;

		Bundle bundle = new Bundle();
		bundle.putParcelable("left_banner", items);
		
		resultMsg.setData(bundle);		
		onPostResult(resultMsg);
	}

	@Override
	public void RES_LEFT_BANNER(String data) {
	}

	@Override
	public void RES_URL_EVENT_PAGE(String data) {
		
	}

	@Override
	public void RES_BOTTOM_SLIDE_AUTO(String data) {
		
	}
	
	@Override
	public void RES_URL_MAIN_BOTTOM_EVENT(String data) {
		
	}

	@Override
	public void RES_DEFAULT(String data) {
		resultMsg.what = CommConfig.MESSAGE_ERROR_DEFAULT;
		onPostError(resultMsg);
	}
	
	/**
	 * This method and onPostError log and drop exceptions from the listener, so one failing
	 * callback does not stop the constructor from dispatching later codes.
	 */
	private void onPostResult(Message resultMsg){
		try{
			mNetPost.onPostResult(resultMsg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void onPostError(Message resultMsg){
		try{
			mNetPost.onPostError(resultMsg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
