/*
 * Fetches an end-of-session ad from a server, caches its image on external storage and shows it in
 * a dialog with yes and no buttons. The status listener has to be set before initDialog, because
 * the request path calls onStart and onFinish on it directly. initDialog stores the birth date in
 * the shared data, builds an encrypted query from that data and queues a Volley GET. A code-100
 * response is handled on a new thread, which fills mEndingData, downloads the image if no cached
 * copy exists and then calls onFinish from that thread. showDialog reads only mEndingData, so it
 * is meant to run after onFinish.
 */
package com.torlevex.support.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.data.MomsSharedData;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.net.NetHttpUrlDownload;
import com.torlevex.support.library.net.NetHttpUserAgent;
import com.torlevex.support.library.net.VolleyRequestWrapper;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.FileUtil;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.torlevex.momsdiary.R;

import lib.util.MomsCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class MomsEndingDialog extends Dialog {
    public static final String TAG = MomsEndingDialog.class.getSimpleName();
    /**
     * Base endpoint; the request appends "/?" and the query, so the final form is this path
     * followed by "/?adinfo=...&packageID=...".
     */
    private final String URL = "https://api.example/api/util/ad-pop-ck";
    private Context mContext;
    private ImageView mImageView;
    private MomsSharedData mSharedData;
    private OnDialogStatusListener onDialogStatusListener;

    /**
     * Replaced with a fresh object on each initDialog call; written by the response worker thread
     * and read by showDialog, isLoadedAdImage and the image click handler.
     */
    private EndingData mEndingData;

    /**
     * onStart is called when the request is sent, onFinish once the image is ready to show.
     */
    public interface OnDialogStatusListener {
        void onStart();

        void onFinish();
    }

    /**
     * Ad data parsed from one server response: the origin sizes come from the response's img_w and
     * img_h, while the scaled sizes are computed in showDialog from the downloaded file.
     */
    private class EndingData {
        private String imageUrl;
        private String imagePath;
        private String clickUrl;
        private String target;

        private int imageOriginWidth;
        private int imageOriginHeight;

        private int imageScaledWidth;
        private int imageScaledHeight;

        public int getImageScaledWidth() {
            return imageScaledWidth;
        }

        public void setImageScaledWidth(int imageScaledWidth) {
            this.imageScaledWidth = imageScaledWidth;
        }

        public int getImageScaledHeight() {
            return imageScaledHeight;
        }

        public void setImageScaledHeight(int imageScaledHeight) {
            this.imageScaledHeight = imageScaledHeight;
        }

        public int getImageOriginWidth() {
            return imageOriginWidth;
        }

        public void setImageOriginWidth(int imageOriginWidth) {
            this.imageOriginWidth = imageOriginWidth;
        }

        public int getImageOriginHeight() {
            return imageOriginHeight;
        }

        public void setImageOriginHeight(int imageOriginHeight) {
            this.imageOriginHeight = imageOriginHeight;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    /**
     * Tapping the ad image opens its click URL through ACTION_VIEW; the yes and no buttons both
     * get the caller's listener, which must tell them apart by the clicked view.
     */
    public MomsEndingDialog(Context context, View.OnClickListener onClickListener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true); // back button
        setContentView(R.layout.layout_ending_dialog);
        mContext = context;

        // The same shared data object is written by initDialog and read when the query is built,
        // so the birth date set there is the one sent.
        mSharedData = new MomsSharedDataManager(context).getMomsSharedData();

        mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mEndingData.getClickUrl()));
                mContext.startActivity(intent);
            }
        });

        findViewById(R.id.yes).setOnClickListener(onClickListener);
        findViewById(R.id.no).setOnClickListener(onClickListener);
    }

    /**
     * Each call resets the ad data and sends a new request; isLoadedAdImage and showDialog read
     * mEndingData, so this must run before them.
     */
    public void initDialog(String babyBirth) {
        mEndingData = new EndingData();

        mSharedData.setBabyBirth(babyBirth);

        getEndingDialogDataFromNet();
    }

    /**
     * True once a response with code 100 has stored a non-empty image URL; until then the fresh
     * EndingData holds null, which TextUtils.isEmpty treats as empty.
     */
    public boolean isLoadedAdImage() {
        return TextUtils.isEmpty(mEndingData.getImageUrl()) == false;
    }

    public void setOnDialogStatusListener(OnDialogStatusListener onDialogStatusListener) {
        this.onDialogStatusListener = onDialogStatusListener;
    }

    /**
     * Sizes the image view from the cached file and shows the dialog only when an image URL was
     * received, so after a failed or non-100 response nothing is shown.
     */
    public void showDialog() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without allocating pixels; when the file is
        // missing or unreadable, outWidth and outHeight stay non-positive and the view keeps its
        // layout size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mEndingData.getImagePath(), options);

        int originImageWidth = options.outWidth;
        int originImageHeight = options.outHeight;

        if (originImageWidth > 0 && originImageHeight > 0) {
            int dialogViewDefaultWidth = mContext.getResources().getDimensionPixelSize(R.dimen.event_popup_w);
            // Keeps the aspect ratio at the fixed width: with a 600 px dimension and a 300 x 450
            // image, the height becomes 600 * 450 / 300 = 900 px, with integer division truncating
            // any remainder.
            int dialogViewDefaultHeight = dialogViewDefaultWidth * originImageHeight / originImageWidth;

            mEndingData.setImageScaledHeight(dialogViewDefaultHeight);
            mEndingData.setImageScaledWidth(dialogViewDefaultWidth);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogViewDefaultWidth, dialogViewDefaultHeight);
            layoutParams.setMargins(1, 1, 1, 1);

            mImageView.setLayoutParams(layoutParams);
        }

        // Glide loads from the local path, and this runs even when the bounds step found no usable
        // size.
        Glide.with(mContext)
                .load(mEndingData.getImagePath())
                .into(mImageView);

        if (TextUtils.isEmpty(mEndingData.getImageUrl()) == false) {
            show();
        }
    }

    // Parses a decimal number, falling back to the default when the text is not a number
    private static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Builds the query from the shared data, starting with "mode=end" and adding the parameters in
     * a fixed order; each "NA" value is sent empty, so a level of "NA" yields "&mdLevel=".
     */
    private void getEndingDialogDataFromNet() {
        // Fires before the query is built, so the listener must already be set when initDialog
        // runs.
        onDialogStatusListener.onStart();

        String mode = "mode=end";
        String installedMomsdiaryApp = "&mdInst=";
        // Sends 1 when the named package is installed on the device, otherwise 0.
        installedMomsdiaryApp += AndroidUtil.isInstalledApp(mContext, "com.torlevex.momsdiary") ? "1" : "0";

        String customer = "&mdLevel=";
        customer += mSharedData.getLevel().equals("NA") ? "" : mSharedData.getLevel();

        String diaryInstDate = "&mdInstDate=";
        diaryInstDate += mSharedData.getDiaryInstalledDate().equals("NA") ? "" : mSharedData.getDiaryInstalledDate();

        String lastDiaryAppLoginDate = "&mdLastLogin=";
        lastDiaryAppLoginDate += mSharedData.getLastDiaryAppLoginDate().equals("NA") ? "" : mSharedData.getLastDiaryAppLoginDate();

        String lastDiaryAppUseDate = "&mdLastUseDate=";
        lastDiaryAppUseDate += mSharedData.getLastInvokedDiaryAppDate().equals("NA") ? "" : mSharedData.getLastInvokedDiaryAppDate();

        String lastDiaryWriteDate = "&mdDiaryWdate=";
        lastDiaryWriteDate += mSharedData.getLastWrittenDiaryDate().equals("NA") ? "" : mSharedData.getLastWrittenDiaryDate();

        String babyBirth = "&mdBabyBirth=";
        babyBirth += mSharedData.getBabyBirth().equals("NA") ? "" : mSharedData.getBabyBirth();

        String value = "";
        value += mode;
        value += installedMomsdiaryApp;
        value += customer;
        value += diaryInstDate;
        value += lastDiaryAppLoginDate;
        value += lastDiaryAppUseDate;
        value += lastDiaryWriteDate;
        value += babyBirth;

        // The whole query string passes through MomsCipher and is then URL-encoded, so the result
        // travels as the single adinfo value; packageID is appended afterwards in plain form.
        value = MomsCipher.encode(value);
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = "";
        }

        value = "adinfo=" + value;
        value +="&packageID=" + AndroidUtil.getPackageName(mContext);

        // A GET with no body; Volley delivers the response and error callbacks on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, URL + "/?" + value, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // toString(1) pretty-prints with a one-space indent and can throw
                            // JSONException, which the outer catch handles.
                            Log.d(TAG, response.toString(1));
                            final JSONObject responseData = response;
                            // Parsing and the blocking image download run on a new thread to keep
                            // them off the main thread; each response starts its own thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A missing info object, or a missing key among the five
                                        // read below, throws JSONException, which is only printed,
                                        // so onFinish is not called.
                                        JSONObject info = responseData.getJSONObject("info");

                                        // Only response code "100" fills the ad data; a null
                                        // response field is skipped silently and other codes are
                                        // logged.
                                        if (info.isNull("response") == false) {
                                            if ("100".equals(info.getString("response")) == true) {
                                                String strImage = info.getString("img");
                                                String strClickUrl = info.getString("url");
                                                String strImgW = info.getString("img_w");
                                                String strImgH = info.getString("img_h");
                                                String strTarget = info.getString("target");

                                                mEndingData.setClickUrl(strClickUrl);
                                                mEndingData.setImageUrl(strImage);
                                                // Non-numeric sizes become 0, so "abc" gives 0 and "
                                                // 320 " gives 320; these values are stored, but
                                                // showDialog measures the file instead.
                                                mEndingData.setImageOriginWidth(parseIntOrDefault(strImgW, 0));
                                                mEndingData.setImageOriginHeight(parseIntOrDefault(strImgH, 0));
                                                mEndingData.setTarget(strTarget);

                                                // App-specific external directory named dialog;
                                                // getExternalFilesDir returns null when external
                                                // storage is unavailable, and then nothing is
                                                // downloaded.
                                                File endingDialogDirectory = mContext.getExternalFilesDir("dialog");
                                                String localPath = "";
                                                String localImageFileName = "";
                                                if (endingDialogDirectory != null) {
                                                    localPath = endingDialogDirectory.getAbsolutePath() + File.separator;
                                                    localImageFileName = NetHttpUrlDownload.getFileName(strImage);
                                                    // The query part is dropped from the file name, so
                                                    // "banner.png?v=2" is cached as "banner.png", and a
                                                    // later URL that differs only in its query reuses
                                                    // the same file.
                                                    int paramArgsIdx = localImageFileName.indexOf("?");
                                                    if (paramArgsIdx != -1) {
                                                        localImageFileName = localImageFileName.substring(0, paramArgsIdx);
                                                    }

                                                    File findedFile = FileUtil.findFile(new File(localPath), localImageFileName);
                                                    // The download runs only when no cached file with
                                                    // that name exists; success (a return of 1) is
                                                    // logged, and a failed download still leads to
                                                    // onFinish below.
                                                    if (findedFile == null) {
                                                        NetHttpUrlDownload netHttpUrlDownload = new NetHttpUrlDownload(strImage, localPath + localImageFileName);

                                                        int ret = netHttpUrlDownload.download();
                                                        if (ret == 1) {
                                                            Log.d(TAG, "download is done -> url: " + strImage + ", local path: " + localPath);
                                                        }
                                                    } else {
                                                        Log.d(TAG, "file exist -> file : " + localPath + File.separator + localImageFileName);
                                                    }
                                                }

                                                // Set whether or not the download succeeded;
                                                // showDialog finds a missing file through its bounds
                                                // decode.
                                                mEndingData.setImagePath(localPath + File.separator + localImageFileName);
                                                // Runs on the worker thread, so a listener that
                                                // touches views must switch to the main thread
                                                // itself.
                                                onDialogStatusListener.onFinish();
                                            } else {
                                                Log.e(TAG, String.format(Locale.getDefault(), "url: %s, response: %s", URL, info.getString("response")));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "ERROR -> reason: network connection, msg: " + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("MAPP_UID", PreferenceWrapper.getString(mContext, PrefConfig.PREF_KEY_MOMS_UNIQUE_KEY, ""));
                headers.put("User-Agent", NetHttpUserAgent.getMomsHttpUserAgent(mContext, "3"));
                return headers;
            }
        };

        new CookieManager();
        // This installs a process-wide default cookie handler that accepts every cookie, when
        // none is set yet.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }

        // Queued on the shared request queue from VolleyRequestWrapper; the request runs
        // asynchronously and this method returns at once.
        VolleyRequestWrapper.getInstance(mContext).addToRequestQueue(request);
    }
}
