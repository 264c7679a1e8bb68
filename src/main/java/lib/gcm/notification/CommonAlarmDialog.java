/*
 * Base activity for push popups, driven by the popup type, title, message and image URL held in
 * the ExtensionNotification singleton. onCreate records the instance in the static ACT and runs
 * the subclass hook before any layout exists. onResume either builds the layout directly or first
 * downloads the image in PopupImageLoadTask. That task's onPostExecute builds the layout and sizes
 * the image from a width and height appended to the URL. Tapping the body or the submit button
 * forwards this intent's extras to Activity_Gcm_Notification and closes the popup.
 */
package lib.gcm.notification;

import activity.gcm.notification.Activity_Gcm_Notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

import lib.util.lib_util;

public abstract class CommonAlarmDialog extends Activity {

	/**
	 * Set in onCreate and cleared in finish.
	 */
	public static Activity ACT;
	
	private Context mContext;
	private Button submitBtn;
	private Button title_closeBtn;
	private TextView mTVTitle;
	private TextView mTVContents;
	private ImageView mIVImage;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ACT = this;
		mContext = this;
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate but before setContentView, which window features require.
		onActionbeforSetContentView();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Type "1" never loads an image; other types download one only when POPIMG is non-empty.
		// This runs on every resume, so the layout is rebuilt each time.
		if (!ExtensionNotification.getInstance(this).POPTYPE.equals("1")) {
			if (ExtensionNotification.getInstance(mContext).POPIMG == null
					|| ExtensionNotification.getInstance(mContext).POPIMG.equals("")) {
				layoutInit();
				
			} else {
				new PopupImageLoadTask()
						.execute(ExtensionNotification.getInstance(mContext).POPIMG);
			}
		} else {
			layoutInit();
		}
	}
	
	private void layoutInit() {
		// Replacing the content view recreates the views, so the listeners and visibility below
		// are set again.
		setContentView(R.layout.alim_popup);

		mTVTitle = (TextView) findViewById(com.tms.sdk.R.id.title);
		mTVContents = (TextView) findViewById(R.id.contents);
		mIVImage = (ImageView) findViewById(com.tms.sdk.R.id.image);

		((LinearLayout) findViewById(momsdiary.R.id.layout_body)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),Activity_Gcm_Notification.class);
				i.putExtras(getIntent());
				startActivity(i);
				finish();
			}
		});
		
		// 팝업 타입에 따라 이미지/텍스트 표시
		String POPTYPE = ExtensionNotification.getInstance(mContext).POPTYPE;
		// Types 3 and 6 show image and text, 1 and 4 text only, 2 and 5 image only; any other
		// value keeps the layout's own visibility.
		if(POPTYPE.equals("3") || POPTYPE.equals("6")){
			mIVImage.setVisibility(View.VISIBLE);
			mTVTitle.setVisibility(View.VISIBLE);
			mTVContents.setVisibility(View.VISIBLE);
		}else if( POPTYPE.equals("1") || POPTYPE.equals("4")){
			mIVImage.setVisibility(View.GONE);
			mTVTitle.setVisibility(View.VISIBLE);
			mTVContents.setVisibility(View.VISIBLE);
		}else if( POPTYPE.equals("2") || POPTYPE.equals("5")){
			mIVImage.setVisibility(View.VISIBLE);
			mTVTitle.setVisibility(View.GONE);
			mTVContents.setVisibility(View.GONE);
		}		
		

		
		
		submitBtn = (Button)  findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),Activity_Gcm_Notification.class);
				i.putExtras(getIntent());
				startActivity(i);
				finish();
			}
		});	
		
		title_closeBtn = (Button)  findViewById(R.id.title_closeBtn);
		title_closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		
		// Types 4 to 6 hide both buttons, leaving the body tap and the back key.
		if(POPTYPE.equals("4") || POPTYPE.equals("5") || POPTYPE.equals("6")){
			submitBtn.setVisibility(View.GONE);
			title_closeBtn.setVisibility(View.GONE);
		}		
		
		mTVTitle.setText(ExtensionNotification.getInstance(mContext).TITLE);
		mTVContents.setText(ExtensionNotification.getInstance(mContext).MESSAGE);
		
	}


	
	protected abstract void onActionbeforSetContentView();

	private class PopupImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Both lists are filled in doInBackground and read in onPostExecute, which AsyncTask runs
		 * afterwards on the UI thread.
		 */
		ArrayList<String> sizeInfo = new ArrayList<String>();
		ArrayList<String> imagePathInfo = new ArrayList<String>();
		@Override
		protected Bitmap doInBackground(String... imageUrls) {
			String imagePath = ExtensionNotification.getInstance(mContext).POPIMG;
			// 이미지 넓이,높이값 추출			
			if(imagePath.indexOf("?")!=-1){
				// For "img.jpg?600x400" this yields "img.jpg" and "600x400"; the path becomes
				// "img.jpg" and sizeInfo becomes 600 and 400.
				StringTokenizer st = new StringTokenizer(ExtensionNotification.getInstance(mContext).POPIMG,"?");
				while(st.hasMoreTokens()){//해당 문자열에 토큰이 있으면
					String token = st.nextToken();//다음 토큰을 가져와서 token이라는 String변수에 대응
					imagePathInfo.add(token);	
		        }				
				// StringTokenizer drops empty tokens, so "img.jpg?" gives one token and the full
				// POPIMG, mark included, is fetched.
				if(imagePathInfo.size() > 1){
					imagePath = imagePathInfo.get(0);
					if(imagePathInfo.get(1).indexOf("x")!=-1){
						// Splits on every x character, so "600x400" gives 600 and 400.
						st = new StringTokenizer(imagePathInfo.get(1),"x");
						while(st.hasMoreTokens()){//해당 문자열에 토큰이 있으면
							String token = st.nextToken();//다음 토큰을 가져와서 token이라는 String변수에 대응
							sizeInfo.add(token);	
				        }
					}					
				}else {
					imagePath = ExtensionNotification.getInstance(mContext).POPIMG;
				}
			}
			return lib_util.getBitmapFromURL(imagePath,mContext);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Builds the layout on the UI thread before the image and its size are applied to it.
			layoutInit();
			// 이미지 넓이,높이값 추출/
			if(sizeInfo.size() > 1 && sizeInfo.get(0).matches("\\d{1,9}") && sizeInfo.get(1).matches("\\d{1,9}")){
				int imgWidth = Integer.valueOf(sizeInfo.get(0));
				int imgHeight = Integer.valueOf(sizeInfo.get(1));
				
				if(imgHeight > 0 && imgWidth > 0){
					int gapSize = getResources().getDimensionPixelSize(R.dimen.noti_popup_gap);
					int popupWidth = getResources().getDimensionPixelSize(R.dimen.noti_popup_w);
					int viewWidth = popupWidth - gapSize*2 ;
					// Keeps the image's aspect ratio at the popup's inner width: with a 300px
					// popup and a 10px gap, viewWidth is 280, and a 600x400 image gets 400*280/600
					// = 186 after integer division.
					int viewHeight = (imgHeight * viewWidth)/imgWidth;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewHeight);
					params.setMargins(gapSize, gapSize, gapSize, 0);
					mIVImage.setLayoutParams(params);
				}
			}
			mIVImage.setImageBitmap(bitmap);
		}
	}

	

	
	
	// ====================================================================
	// 화면 OnPause -> 한단위(onCreate, onStart, onResume, onPause, onStop, onDestroy)
	// ====================================================================
	@Override
	protected void onPause() {
		super.onPause();
	}

	// ====================================================================
	// 화면 종료
	// ====================================================================
	@Override
	public void finish() {
		super.finish();
		// Cleared so ACT no longer points to a closed popup.
		ACT = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

}
