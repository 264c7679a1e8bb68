/*
 * Abstract activity that shows a received push message as a popup dialog, using the title,
 * message, image URL and popup type held by the PushMessageSolver singleton. onCreate records the
 * instance in the static ACT and lets the subclass act before any layout is set. onResume then
 * builds the layout and, for non-text types with a non-empty image URL, loads the banner with
 * Glide. The popup type decides which of title, text and image are shown and whether the confirm
 * and close buttons appear; confirming forwards the launching intent's extras to
 * PushNotificationActivity, and finish() clears ACT.
 */
package com.torlevex.support.library.push;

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

import com.bumptech.glide.Glide;
import com.torlevex.support.library.util.AndroidUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import momsdiary.R;

public abstract class PushCommonAlarmDialog extends Activity {

    /**
     * Static handle to the popup that was last created; it is set in onCreate and reset to null in
     * finish().
     */
    public static Activity ACT = null;
    private Context mContext = null;
    private ImageView mIVPushBanner = null;

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        // ACT and mContext are assigned before super.onCreate and before the subclass hook, so the
        // hook can already use them.
        ACT = this;
        mContext = this;

        super.onCreate(savedInstanceSate);
        // Subclass hook that runs after super.onCreate and before any content view exists; the
        // layout is only set later, in onResume.
        onActionbeforSetContentView();

        getIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Type "1" is text only, so no image is loaded. Any other type loads the banner only when
        // POPIMG is non-null and non-empty.
        String popType = PushMessageSolver.getInstance(this).POPTYPE;

        if (popType.equals("1") == true) {
            layoutInit();
        } else {
            if (PushMessageSolver.getInstance(this).POPIMG != null && PushMessageSolver.getInstance(this).POPIMG.equals("") == false)
            {
                layoutInit();
                // layoutInit must run first because it looks up mIVPushBanner, which Glide uses as
                // its target.
                Glide.with(mContext).load (PushMessageSolver.getInstance(this).POPIMG).into(mIVPushBanner);
            } else {
                layoutInit();
            }
        }

    }

    /**
     * Sets the popup layout and fills it. Because it runs on every onResume, returning to the
     * popup rebuilds the views from the solver's current values.
     */
    private void layoutInit() {
        this.setContentView(R.layout.layout_push_popup);

        ImageView appIcon = (ImageView) findViewById(R.id.iv_app_icon);
        // Looks up the launcher icon by name in the running app's package, so each app using this
        // class shows its own icon.
        int id = getResources().getIdentifier("ic_launcher", "drawable", AndroidUtil.getPackageName(this));
        appIcon.setImageResource(id);

        final TextView appName = (TextView) findViewById(R.id.tv_app_name);
        appName.setText(AndroidUtil.getAppName(this));

        final TextView title = (TextView) findViewById(R.id.title);
        final TextView contents = (TextView) findViewById(R.id.contents);
        mIVPushBanner = (ImageView) findViewById(R.id.image);

        String popType = PushMessageSolver.getInstance(mContext).POPTYPE;

        // Types 1–3 and 4–6 map to the same content layouts; types 4–6 also hide both buttons
        // further down. Any other type keeps the visibilities from the layout file.
        if (popType.equals("1")==true || popType.equals("4")==true) { // 텍스트
            mIVPushBanner.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            contents.setVisibility(View.VISIBLE);
        } else if (popType.equals("2")==true || popType.equals("5")==true) { // 이미지
            title.setVisibility(View.GONE);
            contents.setVisibility(View.GONE);
            mIVPushBanner.setVisibility(View.VISIBLE);
        } else if (popType.equals("3")==true || popType.equals("6")==true) { // 텍스트 + 이미지
            mIVPushBanner.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            contents.setVisibility(View.VISIBLE);
        }

        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainReceiver = new Intent(getApplicationContext(), PushNotificationActivity.class);

                // Copies every extra of the intent that opened this popup, so
                // PushNotificationActivity receives the same push data.
                mainReceiver.putExtras(getIntent());
                startActivity(mainReceiver);
                finish();
            }
        });

        Button title_closeBtn = (Button) findViewById(R.id.title_closeBtn);
        title_closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For types 4 to 6 neither button is visible, so Back is the only one of the popup's own
        // controls left.
        if (popType.equals("4")==true || popType.equals("5")==true || popType.equals("6")==true) {
            submitBtn.setVisibility(View.GONE);
            title_closeBtn.setVisibility(View.GONE);
        }

        title.setText(PushMessageSolver.getInstance(mContext).TITLE);
        contents.setText(PushMessageSolver.getInstance(mContext).MESSAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();

        // Reset after super.finish() so that the static handle no longer points at this closing
        // activity.
        ACT = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // ----------------------------------------------------------------------------------------------------
    // Custom Class AsyncTask
    // ----------------------------------------------------------------------------------------------------

    private class PopupImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Filled with the width and height tokens parsed in doInBackground, then read in
         * onPostExecute on the UI thread.
         */
        ArrayList<String> sizeInfo = new ArrayList<String>();
        ArrayList<String> imagePathInfo = new ArrayList<String>();

        @Override
        protected Bitmap doInBackground(String... arg0) {

            // image URL may carry its size as "?<width>x<height>"
            String imageURL = PushMessageSolver.getInstance(mContext).POPIMG;
            // Example: "img.png?600x300" splits into the path "img.png" and "600x300", whose
            // tokens "600" and "300" go into sizeInfo; a URL without '?' is fetched unchanged.
            if (imageURL.indexOf("?") != -1) {

                StringTokenizer st = new StringTokenizer(PushMessageSolver.getInstance(mContext).POPIMG, "?");
                while (st.hasMoreTokens()) {
                    imagePathInfo.add(st.nextToken());
                }

                if (imagePathInfo.size() > 1) {
                    imageURL = imagePathInfo.get(0);

                    String sizeParam = imagePathInfo.get(1);
                    if (sizeParam.indexOf("x") != -1) {

                        StringTokenizer stSizeInfo = new StringTokenizer(imagePathInfo.get(1), "x");

                        while (stSizeInfo.hasMoreTokens()) {
                            sizeInfo.add(stSizeInfo.nextToken());
                        }
                    }

                } else {
                    imageURL = PushMessageSolver.getInstance(mContext).POPIMG;
                }
            }

            // The bitmap is fetched on the worker thread, and all view work waits for
            // onPostExecute.
            return PushUtil.getBitmapFromURL(imageURL, mContext);
        }

        @Override
        protected void onPostExecute(Bitmap img) {

            layoutInit();

            // Both tokens must be 1 to 9 digits, which always fit in an int, so the
            // Integer.valueOf calls below cannot fail.
            if (sizeInfo.size() > 1 && sizeInfo.get(0).matches("\\d{1,9}") && sizeInfo.get(1).matches("\\d{1,9}")) {

                int w = Integer.valueOf(sizeInfo.get(0)).intValue();
                int h = Integer.valueOf(sizeInfo.get(1)).intValue();

                if (h > 0 && w > 0) {

                    int gap = getResources().getDimensionPixelSize(R.dimen.noti_popup_gap);

                    int popupWidth = getResources().getDimensionPixelSize(R.dimen.noti_popup_w);
                    int realWidth = popupWidth-(gap*2);
                    // Keeps the image's aspect ratio at the popup's inner width: a 600x300 image
                    // with a 300 px inner width gets a height of 300*300/600 = 150 px.
                    int realHeight = (h*realWidth) / w;

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realWidth, realHeight);

                    // The side margins equal the gap subtracted twice from the width; there is no
                    // bottom margin.
                    lp.setMargins(gap, gap, gap, 0);
                    mIVPushBanner.setLayoutParams(lp);
                }
            }

            mIVPushBanner.setImageBitmap(img);
        }
    }

    protected abstract void onActionbeforSetContentView();
}
