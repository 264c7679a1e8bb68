/*
 * Base activity for push popups that shows the title, message and optional banner image held by
 * the PushMessageSolver singleton. onCreate calls the subclass hook before any layout exists;
 * onResume then either builds the layout directly or first fetches the banner on a background task
 * and builds it in onPostExecute. POPTYPE decides which views are visible and whether the buttons
 * are shown. Confirm forwards this activity's intent extras to PushNotificationActivity; both
 * confirm and close finish the popup, which clears the static ACT reference.
 */
package lib.push;

import android.app.Activity;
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

public abstract class PushCommonAlarmDialog extends Activity {

	/**
	 * Static handle to the popup on screen: set in onCreate, cleared in finish, and passed as the
	 * Context to the banner download.
	 */
	public static Activity ACT = null;
	private ImageView mIVPushBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ACT = this;
		super.onCreate(savedInstanceState);
		// Called before any setContentView so that subclasses can still request window features.
		onActionbeforSetContentView();
		Intent intent = this.getIntent();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Type "1" is text only, so it never downloads. Every other type downloads the banner when
		// POPIMG is non-empty and otherwise builds the layout at once.
		if(!PushMessageSolver.getInstance().POPTYPE.equals("1")) {
			if(PushMessageSolver.getInstance().POPIMG == null || PushMessageSolver.getInstance().POPIMG.equals("")) {
				layoutInit();
			} else {
				new PopupImageLoadTask().execute(PushMessageSolver.getInstance().POPIMG);
			}
		} else {
			layoutInit();
		}


	}

	/**
	 * Runs on each resume, either directly or after the download, so the content view and
	 * listeners are rebuilt every time the popup comes back to the foreground.
	 */
	private void layoutInit() {
		setContentView(R.layout.alim_popup);

		TextView mTVPushTitle = (TextView) findViewById(com.tms.sdk.R.id.title);
        TextView mTVPushBody = (TextView)findViewById(R.id.contents);
        mIVPushBanner = (ImageView) findViewById(com.tms.sdk.R.id.image);

		String poptype = PushMessageSolver.getInstance().POPTYPE;

        // Types 1 and 4 show text only, 2 and 5 show image only, and 3 and 6 show both. Any other
        // value keeps the visibility the layout file sets.
        if(poptype.equals("1") || poptype.equals("4")) {
        	mIVPushBanner.setVisibility(View.GONE);
    		mTVPushTitle.setVisibility(View.VISIBLE);
    		mTVPushBody.setVisibility(View.VISIBLE);

        }

        else if(poptype.equals("2") || poptype.equals("5")) {
        	mTVPushTitle.setVisibility(View.GONE);
    		mTVPushBody.setVisibility(View.GONE);
    		mIVPushBanner.setVisibility(View.VISIBLE);
        }

        else if(poptype.equals("3") || poptype.equals("6")) {
        	mIVPushBanner.setVisibility(View.VISIBLE);
        	mTVPushTitle.setVisibility(View.VISIBLE);
    		mTVPushBody.setVisibility(View.VISIBLE);
        }

		Button confirmBtn = (Button) findViewById(R.id.submitBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The extras of the intent that opened the popup are copied over, so the next
				// screen receives the same push data.
				Intent i = new Intent(getApplicationContext(), PushNotificationActivity.class);
				i.putExtras(getIntent());
				startActivity(i);
				finish();
			}
		});

		Button cancelBtn = (Button) findViewById(R.id.title_closeBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

       // Types 4 to 6 show the popup with no confirm or close button.
       if(poptype.equals("4") || poptype.equals("5") || poptype.equals("6")) {
       	confirmBtn.setVisibility(View.GONE);
       	cancelBtn.setVisibility(View.GONE);
       }
       mTVPushTitle.setText(PushMessageSolver.getInstance().TITLE);
       mTVPushBody.setText(PushMessageSolver.getInstance().MESSAGE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();

		// Cleared after super.finish so that ACT no longer points at a popup that is closing.
		ACT  = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected abstract void onActionbeforSetContentView();



	/**
	 * Downloads the banner off the main thread. Size hints parsed in doInBackground are stored in
	 * the fields and read in onPostExecute.
	 */
	private class PopupImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    	 ArrayList<String> sizeInfo = new ArrayList<String>();
    	 ArrayList<String> imagePathInfo = new ArrayList<String>();

    	@Override
        protected Bitmap doInBackground(String... params) {

    		// The execute argument is ignored; the address is read from the singleton again.
    		String imageUrl = PushMessageSolver.getInstance().POPIMG;
    		// A size hint follows "?", for example "a.png?640x320" gives imagePathInfo ["a.png",
    		// "640x320"] and sizeInfo ["640", "320"]. Tokens after the second one are ignored.
    		if(imageUrl.indexOf("?") != -1 ) {
    			StringTokenizer st = new StringTokenizer(PushMessageSolver.getInstance().POPIMG, "?");

    			while(st.hasMoreTokens()) {
	    			 imagePathInfo.add(st.nextToken());
	    		}
	    		if(imagePathInfo.size() > 1) {
	    			 imageUrl = imagePathInfo.get(0);
	 				 if(imagePathInfo.get(1).indexOf("x") != -1) {
		 				 StringTokenizer st2 = new StringTokenizer(imagePathInfo.get(1), "x");
		 				 while(st2.hasMoreTokens()) {
		 					sizeInfo.add(st2.nextToken());
		 				 }
	 				}
	    		 } else {
	    			 // A "?" with nothing after it leaves a single token, so the full POPIMG
	    			 // string is fetched unchanged.
	    			 imageUrl = PushMessageSolver.getInstance().POPIMG;
	    		 }
    		}

       	 return PushUtil.getBitmapFromURL(imageUrl, ACT);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
       	 // The layout must exist before mIVPushBanner can be sized or filled.
       	 layoutInit();
       	// 이미지 사이즈 받아서 이미지 뷰 사이즈 결정하기
       	 if(sizeInfo.size() > 1 && sizeInfo.get(0).matches("\\d{1,9}") && sizeInfo.get(1).matches("\\d{1,9}")) {
       		 int desireW = Integer.valueOf(sizeInfo.get(0));
       		 int desireH = Integer.valueOf(sizeInfo.get(1));
       		 if(desireH > 0) {
	       		 if(desireW > 0) {
	 	       		 int gap = getResources().getDimensionPixelSize(R.dimen.noti_popup_gap);
	 	       		 int display = getResources().getDimensionPixelSize(R.dimen.noti_popup_w);
	 	        	 display = display - (gap*2);
	 	        	 // Scales the height to the popup width less a gap on each side. With a gap of
	 	        	 // 10 and a width of 300, display is 280; for 640x320 the height becomes
	 	        	 // 320*280/640 = 140.
	 	        	 desireH = ( desireH * display ) / desireW;
	 	        	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display, desireH);
	 	        	params.setMargins(gap, gap, gap, 0);
	 	         	mIVPushBanner.setLayoutParams(params);
	 	       		 }
       		 }
       	 }
       	 mIVPushBanner.setImageBitmap(result);
        }

   }

}
