/*
 * Hosts one web page in a WebView, loading the URL and title passed in the launching intent, with
 * a bottom bar for back, forward, reload, scroll-to-top, share and home. Page scripts call
 * MomsWebInterface through the "Android" bridge name; those calls gather device data, notification
 * settings, location or push-registration results and post Bundles to MessageHandler, which
 * replies on the main thread by loading "javascript:callback(...)" URLs. File inputs go through
 * the chrome client's onShowFileChooser to a picker started with PICKER, and onActivityResult
 * hands the chosen URIs back to the stored callback. A second capture path, runCamera, uses
 * FILECHOOSER_LOLLIPOP_REQ_CODE and is started from the permission result for request 4615.
 * Location lookups register listeners that write into shared coordinate fields, which handler
 * message 2 later reads and then unregisters.
 */
package activity.webview;

import activity.home.HomeActivity;
import activity.home.IWebPage;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.buzzvil.buzzad.analytics.BATracker;
import com.facebook.appevents.AppEventsLogger;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.MomsID;
import com.torlevex.support.library.webif.AnalyticsWebInterface;

import data.LocationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.gcm.http.HttpApiRegistrationPushNotification;
import lib.util.MomsHttpUtil;
import lib.util.MomsNotiUtil;
import lib.util.MomsPreferencesHelper;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;
import lib.util.lib_util;
import lib.webclient.lib_webclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import receiver.ParentingInfoReceiver;

import webInterface.WebInterface;


/**
 * Passes itself as the IWebPage to CustomWebClient; onPageStart and onPageFinish below are that
 * interface's hooks and refresh the bottom-bar buttons and title around each load.
 */
@SuppressWarnings("deprecation")
public class Activity_Webview_Public extends Activity implements IWebPage {


    public final static String               TAG               = Activity_Webview_Public.class.getSimpleName ( );
    /**
     * Values for Message.what consumed by MessageHandler; the web-interface methods that post a
     * message must use the same code and Bundle keys that the matching handler case reads.
     */
    public static final int                  MSG_WEB_INTERFACE_REFERRER   = 5;
    public static final int                  MSG_WEB_INTERFACE_GET_PARANTING   = 6;
    public static final int                  HANDLER_MSG_SHOW_TOAST      = 7;
    public static final int                  HANDLER_MSG_WEB_INTERFACE_GET_MUID   = 8;
    public static final int HANDLER_MSG_ALART_DIALOG = 9;


    /**
     * Holds the view WebView hands over for HTML5 fullscreen; it is non-null exactly while
     * onShowCustomView's view is attached to the decor view, and onHideCustomView clears it.
     */
    private View fullscreenView;
    /**
     * Callback from onShowCustomView, told once in onHideCustomView that the custom view is gone
     * and then nulled so a second hide does not notify it again.
     */
    private WebChromeClient.CustomViewCallback fullscreenViewCallback;

    /**
     * Both set to this in onCreate before init runs; the inner classes and listeners reach the
     * activity through these, so they are null only before onCreate.
     */
    private Activity                         mActivity         = null;
    private Context                          mContext          = null;

    private ProgressBar                      progress          = null;
    private CustomWebView webview           = null;

    /**
     * Filled from intent extras by f_get_parm and replaced by the page title whenever
     * CustomWebClient finishes a page; onPageFinish falls back to the page title only when it is
     * empty.
     */
    private String                           title             = "";
    private String                           url               = "";

    /**
     * Listeners created by getLocation and removed by handler message 2; a non-null value there
     * means a lookup started for the pending afLocState call.
     */
    private LocationWithGPS mLocationWithGPS = null;
    private LocationWithNetwork mLocationWithNetwork = null;
    /**
     * Last fixes written by the listeners; handler message 2 treats a pair as usable only when
     * both latitude and longitude are non-zero, and nothing here resets them between requests.
     */
    double                                   mGpsLongitude = 0;
    double                                   mGpsLatitude = 0;
    double                                   mNetworkLongitude = 0;
    double                                   mNetworkLatitude = 0;
    /**
     * Assigned only inside getLocation, so handler message 2 can call removeUpdates on it only
     * after a lookup has created a listener.
     */
    protected LocationManager locationManager;

    /**
     * Set when afLocState starts a fresh lookup and cleared by handler message 2; while it is true
     * afLocState returns at once, so overlapping requests never get a reply.
     */
    private boolean                          isCheckingLocation = false;
    /**
     * Set by the reload button after it switches the cache to LOAD_NO_CACHE; onPageFinish sees it,
     * restores LOAD_DEFAULT and clears it, so only the reload bypasses the cache.
     */
    private boolean                          isWebviewReload   = false;

    private MessageHandler mMessageHandler;
    private MomsWebInterface                 mMomsWebInterface;

    /**
     * Keyboard state from the global layout listener, used so each open or close transition posts
     * its delayed message once rather than on every layout pass.
     */
    private boolean isOpened = false;
    /**
     * Read by handler message 1001 to pick the bottom bar's margin; it starts as View.VISIBLE,
     * which selects the navigation-bar height.
     */
    int mVisibility = View.VISIBLE;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Request codes for the runCamera path (FILECHOOSER_LOLLIPOP_REQ_CODE is the one it starts
     * with); they are distinct from PICKER so onActivityResult can tell the two upload paths
     * apart.
     */
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    /**
     * Pending callbacks for the runCamera path; onActivityResult delivers the result or null to
     * them and nulls them so one result is never delivered twice.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * File URI runCamera asks the camera to write; onActivityResult uses it when a capture returns
     * no data URI.
     */
    public Uri cameraImageUri = null;
    /**
     * Options kept for runCamera, which reads them after permission request 4615 is answered.
     */
    public boolean isCapture;
    public boolean isMultiple;

    private String mWebIfcallbackFunc = "";

    @Override
    public void onCreate ( Bundle savedInstanceState ) {

        super.onCreate ( savedInstanceState );
        lib_util.ISGUIDEVIEWWHENSTART = true;
        // Created before init because initWebview's keyboard listener and the web interface post
        // to it; constructed on the main thread, so its handleMessage runs there too.
        this.mMessageHandler = new MessageHandler(this);

        // Requests hardware acceleration for the whole window before the content view is set, so
        // the WebView is drawn with GPU rendering.
        getWindow().setFlags (
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );


        try {
            // requestWindowFeature must precede setContentView, otherwise the framework throws;
            // any exception in this block is only printed, leaving the activity without its page.
            requestWindowFeature ( Window.FEATURE_NO_TITLE );
            setContentView ( R.layout.activity_webview_public);

            mActivity                = this;
            mContext                 = this;

            // Runs after setContentView because every step of init looks views up by id in the
            // inflated layout.
            init ( );
            // Only logs system UI visibility changes, such as those caused by entering or leaving
            // fullscreen video.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    Log.d(TAG, "visibility:" + visibility);

                }

            });

        } catch ( Exception e ) {
            e.printStackTrace ( );
        }



    }

    /**
     * Turns a PICKER result into the URI array WebView expects. A single data URI is parsed by
     * FileChooserParams.parseResult when the result is OK; otherwise ClipData yields one URI per
     * selected item; with neither, a capture may have written a file through EXTRA_OUTPUT, so the
     * non-empty capture file is used. Example: a picker result carrying ClipData with three items
     * and no data URI returns a three-element array; a camera result with a null intent falls
     * through to getCapturedMediaFile.
     */
    private Uri[] getSelectedFiles(Intent intent, int resultCode) {
        if (intent != null && intent.getData() != null) {
            if (resultCode == Activity.RESULT_OK) {
                return WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            }
            return null;
        }
        if (intent != null && intent.getClipData() != null) {
            // Multiple selection arrives as ClipData rather than a data URI, so each item's URI is
            // copied in order.
            final int numSelectedFiles = intent.getClipData().getItemCount();
            Uri[] result = new Uri[numSelectedFiles];
            for (int i = 0; i < numSelectedFiles; i++) {
                result[i] = intent.getClipData().getItemAt(i).getUri();
            }
            return result;
        }
        Uri capturedMediaFile = getCapturedMediaFile();
        if (capturedMediaFile != null) {
            return new Uri[]{ capturedMediaFile };
        }
        return null;
    }

    /**
     * Reports whether the content behind a URI has a positive length; an IOException, or a length
     * of AssetFileDescriptor.UNKNOWN_LENGTH (-1), both give false.
     */
    private boolean isFileNotEmpty(final Uri fileUri) {

        boolean isFileNotEmpty = false;

        try {
            AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(fileUri, "r");
            long filesize = fileDescriptor.getLength();
            // Closed right after reading the length so the descriptor is not held open while the
            // file is used.
            fileDescriptor.close();

            isFileNotEmpty = filesize > 0;
        } catch(final IOException e) {
        }

        return isFileNotEmpty;
    }

    /**
     * Static, so shared by every instance of this activity: the WebView callback is parked here
     * between onShowFileChooser and onActivityResult, and the capture URIs are set when capture
     * intents are built.
     */
    protected static ValueCallback<Uri[]> mFilePathCallback;
    protected static final int             PICKER = 1;
    protected static Uri imageOutputFileUri;
    protected static Uri videoOutputFileUri;

    /**
     * Picks which capture file to report, preferring the image. File.createTempFile leaves a
     * zero-length file, so only a file the camera actually wrote passes isFileNotEmpty. Example:
     * the chooser offered both photo and video and the user recorded a video; the image file is
     * still 0 bytes, the video file is not, so the video URI is returned.
     */
    private Uri getCapturedMediaFile()
    {
        if (imageOutputFileUri != null && isFileNotEmpty(imageOutputFileUri))
            return imageOutputFileUri;

        if (videoOutputFileUri != null && isFileNotEmpty(videoOutputFileUri))
            return videoOutputFileUri;

        return null;
    }

    /**
     * Routes results by request code: the profile-image request answers a stored JavaScript
     * callback and returns early, PICKER answers the WebView file chooser, and
     * FILECHOOSER_LOLLIPOP_REQ_CODE answers the runCamera path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW) {
            // The callback name and image string were stored in preferences before the
            // profile-image screen opened; if no callback name is stored, nothing is sent to the
            // page.
            String callbackWF = lib_sharePreferences.getAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");

            if (!TextUtils.isEmpty(callbackWF)) {
                String imageStr = "";
                String returnVal = "99";
                imageStr = lib_sharePreferences.getAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE", "");
                // The page receives "100" with the stored image string, or "99" with an empty
                // string when none was saved.
                if (!TextUtils.isEmpty(imageStr)) {
                    returnVal = "100";
                } else {
                    imageStr = "";
                }

                String callJS = "javascript:" + callbackWF + "('" + returnVal + "','" + imageStr + "')";
                webview.loadUrl(callJS);
                // Both preference values are cleared after the reply so a later result for this
                // request code does not resend an old image.
                lib_sharePreferences.setAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");
                lib_sharePreferences.setAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE", "");
            }
            return;
        }
        else if (requestCode == PICKER) {
            // res stays null unless the result is OK, and the callback is still invoked with it,
            // because WebView expects a value for each file-chooser request and a cancelled pick
            // must report null.
            Uri[] res = null;
            if (resultCode == Activity.RESULT_OK) {
                res = getSelectedFiles(data, resultCode);
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(res);
            }
        }
        // Not chained to the branches above, so a PICKER result also reaches this chain and ends
        // at the resultCode 4352 check or the log line.
        if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // Without a pending callback there is nothing to answer, so the result is dropped.
                if (filePathCallbackLollipop == null) return;
                // A camera capture can return a null intent; an empty Intent lets the data URI be
                // filled from cameraImageUri below.
                if (data == null)
                    data = new Intent();

                if (data.getClipData() != null) {
                    final int numSelectedFiles = data.getClipData().getItemCount();
                    Uri[] multiResults = new Uri[numSelectedFiles];
                    for (int i = 0; i < numSelectedFiles; i++) {
                        multiResults[i] = data.getClipData().getItemAt(i).getUri();
                    }
                    filePathCallbackLollipop.onReceiveValue(multiResults);
                } else
                {
                    // A capture writes to the EXTRA_OUTPUT file and returns no data URI, so
                    // cameraImageUri from runCamera is set as the data before parseResult.
                    if (data.getData() == null)
                        data.setData(cameraImageUri);
                    filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }
                filePathCallbackLollipop = null;
            } else
            {
                // On cancel or failure both pending callbacks receive null and are cleared so the
                // page's file input is released.
                if (filePathCallbackLollipop != null)
                {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                if (filePathCallbackNormal != null)
                {
                    filePathCallbackNormal.onReceiveValue(null);
                    filePathCallbackNormal = null;
                }
            }
        }
        else if(resultCode == 4352) {
          Log.d(TAG, "profile picture from appwidget changed..");
          lib_sharePreferences.setAppPreferences_int(mActivity, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 1);
          HomeActivity.updateAppWidgetFromActivity(mActivity);
        }
        else {
            Log.d(TAG, "request code: " + requestCode + ", resultCode: " + resultCode);
        }



    }

    @Override
    public void onRequestPermissionsResult ( int requestCode , String[] permissions , int[] grantResults ) {
        super.onRequestPermissionsResult ( requestCode, permissions, grantResults );

        // Location permission was requested for both coarse and fine (afLocCheck), so two results
        // are expected; either grant stores 1 under "_moms_location_", a refusal stores 0, and the
        // afLoc* methods read this as the consent state.
        if ( requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION ) {
            // Fewer than two results, for example an interrupted request with an empty array,
            // leaves the stored consent unchanged.
            if ( grantResults.length < 2 ) return;
            if ( grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED ) {

                runOnUiThread ( new Runnable ( ) {
                    public void run ( ) {

                        lib_sharePreferences.setAppPreferences_int ( mActivity , "_moms_location_" , 1 );

                        Toast.makeText(mActivity, "위치 정보를 승인하셨습니다.", Toast.LENGTH_LONG).show();

                    }
                } );

            } else {
                runOnUiThread ( new Runnable ( ) {
                    public void run ( ) {

                        lib_sharePreferences.setAppPreferences_int ( mActivity , "_moms_location_" , 0 );
                    }
                } );
            }
        } else if ( requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF) {
            // Replies through the callback name held by the web interface's base class; the number
            // is read from TelephonyManager only after the grant, and a refusal sends '0' with an
            // empty string.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Posted to the WebView so loadUrl runs on the UI thread.
                webview.post(new Runnable() {
                @Override
                public void run() {

                    TelephonyManager telephonyManager =
                            (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                    String returnedPhoneNumber = telephonyManager != null? telephonyManager.getLine1Number() : null;

                    String callJS = "javascript:" + mMomsWebInterface.getCallbackFunc() + "('" + 1 + "','" + returnedPhoneNumber +"')";
                    webview.loadUrl(callJS);
                }
            });


            } else {
                webview.post(new Runnable() {
                    @Override
                public void run() {

                    String callJS = "javascript:" + mMomsWebInterface.getCallbackFunc() + "('" + 0 + "','')";
                    webview.loadUrl(callJS);
                }
            });
            }
        }
        else if (requestCode == 4615){
            // Request 4615 needs all three permissions granted before runCamera starts with the
            // options saved in isCapture and isMultiple; otherwise only a long toast is shown.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                runCamera(isCapture, isMultiple);
            }
            else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "필수 권한을 허가하지 않았으므로 이미지를 가져올수 없습니다..", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed() {
        try {

                // Back navigates WebView history first; the activity closes only when there is no
                // history, and the two bundled asset pages finish without setting a result while
                // other pages set RESULT_CANCELED.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else if (webview.getUrl().equals("file:///android_asset/util_list_offline.html")) {

                    finish();
                } else if (webview.getUrl().equals("file:///android_asset/network_err.html")) {

                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

        } catch ( Exception e ) {
            e.printStackTrace ( );
        }
    }

    @Override
    protected void onResume() {
        super.onResume ( );


        if ( webview != null ) {
            // resumeTimers and pauseTimers act on JavaScript timers process-wide, not just this
            // WebView, so pages in other WebViews are paused and resumed too.
            webview.resumeTimers();
        }

        // CookieSyncManager's sync is started while the activity is visible and stopped in
        // onPause, matching the timer handling.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause ( );

        if ( webview != null ) {
            webview.pauseTimers();
        }

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ( );


        // Pairs with f_register_recevier in init.
        unregisterReceiver(mReceiver);

        if ( mMomsWebInterface != null ) {
            // Lets the web interface release anything it holds when the activity goes away.
            mMomsWebInterface.destroy();
        }
    }

    /**
     * Wildcard MIME type used when a file input gives no accept types and as the base type of the
     * GET_CONTENT intent.
     */
    final String DEFAULT_MIME_TYPES = "*/*";
    /**
     * Closes this screen when a broadcast on the registered action carries the extra "act" equal
     * to "logout"; other values and a missing extra are ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver( ) {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent != null ) {
                try {

                    String act = intent.getStringExtra ( "act" );
                    if ( act != null ) {

                        if ( act.equals ( "logout" ) ) {
                            finish ( );
                        }
                    }

                } catch ( Exception e ) {
                    e.printStackTrace ( );
                }
            }
        }
    };

    private void f_register_recevier ( ) {

        // The filter starts with an empty action and adds act_flag_public_webview, so broadcasts
        // on that action reach mReceiver.
        IntentFilter intentFilter = new IntentFilter ( "" );

        intentFilter.addAction ( lib_broadcastReceiver.act_flag_public_webview );

        // The overload taking a flags argument exists from API 26 (O), so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(this.mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.mReceiver, intentFilter);
        }
    }

    /**
     * Order matters: the receiver and intent extras come first, the title and progress bar are
     * ready before initWebview hands the progress bar to the client, and btn_prev, btn_forward and
     * btn_top run after the WebView exists because they query its state.
     */
    private void init() {

        f_register_recevier ( );

        f_get_parm ( );

        btn_left ( );

        init_title ( );

        initProgressbar ( );

        initWebview ( );

        btn_prev ( );

        btn_forward ( );

        btn_reload ( );

        btn_top ( );
        initBtnShareAction();

        initBtnGoHomeAction();

    }

    private void initBtnGoHomeAction() {
        ImageButton btnGoHome = (ImageButton)findViewById(R.id.btn_home_bottombar_gohome);
        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with result code 17 so the caller can tell the home button apart from
                // RESULT_CANCELED set by the other exits.
                setResult(17);
                finish();
            }
        });
    }

    private void initBtnShareAction() {

        ImageButton btnShare = findViewById(R.id.btn_bottombar_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds share text once TextCrawler has fetched the current page. Only a
                // successful preview with a non-empty final URL shares anything; the text is the
                // title, an optional line made of the fixed prefix and the content of an
                // og:article:author meta tag (the last such tag wins), then the final URL.
                // Example: title "A", author "B", URL "u" gives three lines; with an empty title
                // getContentsForShare is used instead.
                LinkPreviewCallback callback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() { }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {
                        String postTitle = "";
                        String postSrc = "";
                        String postText = "";

                        if(sourceContent != null && !sourceContent.getFinalUrl().equals("") && sourceContent.isSuccess()) {
                            postTitle = sourceContent.getTitle();
                            postSrc = sourceContent.getFinalUrl();
                            String description = "";
                            Document doc = Jsoup.parse(sourceContent.getHtmlCode());
                            if(doc != null) {
                                // Selects meta tags whose property starts with "og:" and scans
                                // them for the article author.
                                Elements metalinks = doc.select("meta[property^=og:]");
                                if(metalinks.size() > 0 ){
                                    for (int i=0; i<metalinks.size(); i++) {
                                        Element meta = metalinks.get(i);
                                        if ("og:article:author".equals(meta.attr("property"))) {
                                            description = "출처 : " + meta.attr("content");
                                        }
                                    }
                                }
                            }

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            if(null!=postTitle && !postTitle.isEmpty()){
                                String newLine = System.getProperty("line.separator");
                                postText = postTitle + newLine;
                                if(!TextUtils.isEmpty(description)) {
                                    postText = postText + description + newLine;
                                }
                                postText = postText + postSrc;
                            }else{
                                postText = getContentsForShare();
                            }
                            sendIntent.putExtra(Intent.EXTRA_TEXT, postText);
                            mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getResources().getString(R.string.get_shared)));
                        }

                    }
                };
                TextCrawler textCrawler = new TextCrawler();
                // TextCrawler fetches the page and calls onPos with the parsed preview, so the
                // chooser opens only after that completes.
                textCrawler.makePreview(callback, webview.getUrl());


            }
        });
    }

    /**
     * Fills the share message resource with the page title first and the URL second.
     */
    private String getContentsForShare() {
        String postSrc = webview.getUrl();
        String postTitle = webview.getTitle();
        return String.format(mActivity.getResources().getString(R.string.get_shared_msg), postTitle, postSrc);
    }


    /**
     * Reads the "title" and "url" extras; either is null when the launching intent omits it.
     */
    private void f_get_parm ( ) {

        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        url = intent.getStringExtra("url");

    }


    private void btn_left ( ) {

        ImageButton btn_left = ( ImageButton ) mActivity.findViewById ( R.id.btn_left );
        btn_left.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                setResult(RESULT_CANCELED);
                finish();
            }
        } );
    }

    private void init_title ( ) {

        TextView title_tv = ( TextView ) findViewById ( R.id.textview_navi );
        title_tv.setText ( title );
        // A TextView's marquee ellipsizing scrolls only while the view is selected, so this starts
        // the scrolling title.
        title_tv.setSelected ( true );
    }

    private void initProgressbar ( ) {

        progress = ( ProgressBar ) mActivity.findViewById ( R.id.progress );
    }

    private void initWebview ( ) {


        webview                          = ( CustomWebView ) mActivity.findViewById ( R.id.webview );

        // Recomputes the top button on every scroll so it enables once the page is scrolled down.
        webview.setOnScrollChangedCallback ( new CustomWebView.OnScrollChangedCallback ( ) {
            @Override
            public void onScroll( int l , int t , int origoal_l , int origoal_t ) {

                try {

                    btn_top ( );
                } catch ( Exception e ) {
                    e.printStackTrace ( );
                }

            }

        } );


        // Connects the WebView to the app-events logger so events raised in the page can reach the
        // app's analytics SDK.
        AppEventsLogger.augmentWebView(webview, mContext);
        // Enables the long-press context menu built in onCreateContextMenu for images.
        registerForContextMenu(webview);

        // A large height gap between the root view and the content view means the soft keyboard is shown
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a 2000 px root with a 1200 px content view gives 800 > 100, so the
                // keyboard counts as open and message 999 is posted once after 300 ms; when the
                // gap drops back to 100 or less, message 1000 is posted after 100 ms.
                int heightDiff = activityRootView.getRootView()
                        .getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {

                    if(!isOpened) {
                        Log.d(TAG, "keyboard opened...");
                        mMessageHandler.sendEmptyMessageDelayed(999, 300);
                    }
                    isOpened = true;
                } else if (isOpened == true){
                    Log.d(TAG, "keyboard close...");
                    mMessageHandler.sendEmptyMessageDelayed(1000, 100);
                    isOpened = false;
                }
            }
        });

        // Configures the WebView and starts the first load of url.
        webview( webview , progress ,url );

        // Already on the main thread here, so runOnUiThread runs this at once; it accepts cookies
        // and third-party cookies for this WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(webview, true);
                Log.d(TAG, "cookie setting is done...");

            }
        });

    }

    /**
     * The parameters shadow the fields of the same name; the client gets the progress bar so it
     * can update it during loads.
     */
    private void webview( WebView webview , ProgressBar progress , String url ) {

        try {


            CustomWebClient webviewClient = new CustomWebClient( this , mActivity , mContext);
            webviewClient.mProgressbar       = progress;
            webview.setWebViewClient(webviewClient);


            WebSettings websetting = webview.getSettings();
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all of them.
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            websetting.setJavaScriptEnabled(true);


            websetting.setSupportZoom(true);
            websetting.setBuiltInZoomControls(true);

            websetting.setDomStorageEnabled(true);

            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            String cacheDirPath = MomsUtils.getExternalWebviewCacheDir(mActivity, "popup_webview_cache");
            Log.d(TAG, "cache dir: " + cacheDirPath);

            webview.getSettings().setAllowFileAccess(true);

            // ServiceWorkerController exists from API 24 (N); the client only logs each
            // service-worker request and returns null so the request proceeds normally.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final ServiceWorkerController swController = ServiceWorkerController.getInstance();
                swController.setServiceWorkerClient(new ServiceWorkerClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {

                        Log.e(TAG, "in service worker. " + "isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());

                        return null;
                    }
                });
                ServiceWorkerWebSettings serviceWorkerWebSettings = swController.getServiceWorkerWebSettings();
                serviceWorkerWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }



            // Pages reach the @JavascriptInterface methods through the names "Android" and
            // "AnalyticsWebInterface"; those methods run on a WebView background thread, which is
            // why they hand results to mMessageHandler or runOnUiThread.
            mMomsWebInterface = new MomsWebInterface(mActivity, mContext, webview);
            webview.addJavascriptInterface(mMomsWebInterface, "Android");
            webview.addJavascriptInterface(new AnalyticsWebInterface(mActivity.getApplicationContext()), "AnalyticsWebInterface");
            webview.setHorizontalScrollBarEnabled(false);
            webview.requestFocus(View.FOCUS_DOWN);
            // Requests focus on touch down and up so text fields in the page can receive the
            // keyboard; returning false leaves the touch for WebView to handle.
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });

            webview.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onHideCustomView() {
                    ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(fullscreenView);
                    fullscreenView = null;
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (fullscreenViewCallback != null) {
                        fullscreenViewCallback.onCustomViewHidden();
                        fullscreenViewCallback = null;
                    }
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // A show request while a view is already shown is treated as a hide, so two
                    // custom views are never stacked.
                    if (fullscreenView != null) {
                        onHideCustomView();
                        return;
                    }
                    fullscreenView = view;
                    fullscreenViewCallback = callback;
                    ((FrameLayout) mActivity.getWindow().getDecorView()).addView(fullscreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true tells WebView the app handles the request and will answer
                    // filePathCallback later from onActivityResult.
                    return startPickerIntent(
                            filePathCallback,
                            fileChooserParams.getAcceptTypes(),
                            fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE,
                            fileChooserParams.isCaptureEnabled()
                    );
                }

                public boolean startPickerIntent(
                        ValueCallback<Uri[]> filePathCallback,
                        String[] acceptTypes,
                        boolean allowMultiple,
                        boolean captureEnabled
                ) {
                    // Parked in the static field so onActivityResult can answer it after the
                    // picker returns.
                    mFilePathCallback = filePathCallback;
                    Intent intent = null;
                    boolean acceptsImages = acceptsImages(acceptTypes);
                    boolean acceptsVideo = acceptsVideo(acceptTypes);

                    if (captureEnabled && !needsCameraPermission()) {
                        if (acceptsImages) {
                            intent = getPhotoIntent();
                        }
                        else if (acceptsVideo) {
                            intent = getVideoIntent();
                        }
                    }
                    if (intent == null) {
                        ArrayList<Intent> extraIntents = new ArrayList<>();
                        if (!needsCameraPermission()) {

                            if (acceptsImages) {
                                extraIntents.add(getPhotoIntent());
                            }
                            if (acceptsVideo) {
                                extraIntents.add(getVideoIntent());
                            }
                        }

                        intent = getFileChooserIntent(acceptTypes, allowMultiple);
                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                extraIntents.toArray(new Parcelable[]{})
                        );

                        intent = chooserIntent;
                    }

                    // The intent is started only when some activity resolves it; the method still
                    // returns true either way.
                    if (mActivity != null && intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivityForResult(intent, PICKER);
                    } else {
                        Log.d(TAG, "there is no Activity to handle this Intent");
                    }

                    return true;
                }

                // Returns true when the activity is gone, the package lookup fails, or the
                // manifest requests CAMERA and it is not granted. Android rejects camera capture
                // intents from an app that declares CAMERA without holding it, while an app not
                // declaring it may use them freely, which is why the manifest is checked first.
                protected boolean needsCameraPermission() {
                    if (mActivity == null) {
                        return true;
                    }

                    PackageManager pm = mActivity.getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo(
                                mActivity.getApplicationContext().getPackageName(),
                                PackageManager.GET_PERMISSIONS
                        );
                        if (Arrays.asList(pi.requestedPermissions).contains(Manifest.permission.CAMERA) &&
                                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                            return true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        return true;
                    }

                    return false;
                }

                // Creates an output file and passes its content URI as EXTRA_OUTPUT; the URI is
                // also stored in imageOutputFileUri so the result can be found after the camera
                // returns.
                private Intent getPhotoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageOutputFileUri = getOutputUri(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutputFileUri);
                    return intent;
                }

                // Same as getPhotoIntent for video, storing the URI in videoOutputFileUri.
                private Intent getVideoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    videoOutputFileUri = getOutputUri(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutputFileUri);
                    return intent;
                }

                private Intent getFileChooserIntent(String acceptTypes) {
                    String type = acceptTypes.isEmpty() ? DEFAULT_MIME_TYPES : acceptTypes;
                    if (acceptTypes.matches("\\.\\w+")) {
                        type = getMimeTypeFromExtension(acceptTypes.replace(".", ""));
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(type);

                    return intent;
                }

                private Intent getFileChooserIntent(String[] acceptTypes, boolean allowMultiple) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(DEFAULT_MIME_TYPES);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, getAcceptedMimeType(acceptTypes));
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                    return intent;
                }

                private Boolean acceptsAny(String[] types) {
                    if (isArrayEmpty(types)) { return true; }
                    for (String type : types) {
                        if (type.equals(DEFAULT_MIME_TYPES)) { return true; }
                    }
                    return false;
                }

                // An empty type counts as accepting images; an extension is mapped to its MIME
                // type before the "image" substring check.
                private Boolean acceptsImages(String types) {
                    String mimeType = types;
                    if (mimeType.matches("\\.\\w+"))
                        mimeType = getMimeTypeFromExtension(mimeType.replace(".", ""));
                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("image");
                }

                // Example: ["image/png"] is not "any" but its mapped type contains "image", so
                // true; [""] is "any", so true; ["application/pdf"] gives false.
                private Boolean acceptsImages(String[] types) {
                    String[] mimeTypes = getAcceptedMimeType(types);
                    return acceptsAny(types) || arrayContainsString(mimeTypes, "image");
                }

                private Boolean acceptsVideo(String types) {
                    String mimeType = types;
                    if (mimeType.matches("\\.\\w+"))
                        mimeType = getMimeTypeFromExtension(mimeType.replace(".", ""));
                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("video");
                }

                private Boolean acceptsVideo(String[] types) {
                    String[] mimeTypes = getAcceptedMimeType(types);
                    return acceptsAny(types) || arrayContainsString(mimeTypes, "video");
                }

                // Plain substring match, skipping null entries that come from unknown extensions.
                private Boolean arrayContainsString(String[] array, String pattern) {
                    for (String content : array) {
                        if (content != null && content.contains(pattern)) {
                            return true;
                        }
                    }
                    return false;
                }

                private String[] getAcceptedMimeType(String[] types) {
                    if (isArrayEmpty(types)) {
                        return new String[]{ DEFAULT_MIME_TYPES };
                    }
                    String[] mimeTypes = new String[types.length];
                    for (int i = 0; i < types.length; i++) {
                        String t = types[i];
                        if (t.matches("\\.\\w+")) {
                            String mimeType = getMimeTypeFromExtension(t.replace(".", ""));
                            mimeTypes[i] = mimeType;
                        } else {
                            mimeTypes[i] = t;
                        }
                    }
                    return mimeTypes;
                }

                // Null in, null out; MimeTypeMap also returns null for an unknown extension.
                private String getMimeTypeFromExtension(String extension) {
                    String type = null;
                    if (extension != null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    return type;
                }

                // Returns null when the file cannot be created or the activity is gone.
                // FileProvider.getUriForFile needs the authority to match a provider declared in
                // the manifest and the file to lie in a configured path; a failure is logged and
                // null returned.
                private Uri getOutputUri(String intentType) {
                    File imageFile = null;
                    try {
                        imageFile = getCapturedFile(intentType);
                    } catch (IOException e) {
                        Log.e(TAG, "Error occurred while creating the File", e);
                    }

                    if (imageFile == null) {
                        return null;
                    }

                    if (mActivity == null) {
                        return null;
                    }

                    try {
                        return FileProvider.getUriForFile(
                                mActivity.getApplicationContext(),
                                "com.torlevex.momsdiary.fileprovider",
                                imageFile
                        );
                    } catch (Exception e){
                        Log.e(TAG,"",e);
                    }
                    return null;
                }

                // Names the temp file by capture type: "image" and ".jpg" for photos, "video" and
                // ".mp4" for videos. It is placed in the app-specific external files directory,
                // which needs no storage permission, and createTempFile adds random digits to keep
                // names unique.
                private File getCapturedFile(String intentType) throws IOException {
                    String prefix = "";
                    String suffix = "";

                    if (intentType.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                        String pictureDir = Environment.DIRECTORY_PICTURES;
                        prefix = "image";
                        suffix = ".jpg";
                    } else if (intentType.equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
                        String movieDir = Environment.DIRECTORY_MOVIES;
                        prefix = "video";
                        suffix = ".mp4";
                    }

                    if (mActivity == null) {
                        return null;
                    }

                    return File.createTempFile(
                            prefix,
                            suffix,
                            mActivity.getApplicationContext().getExternalFilesDir(null)
                    );
                }

                private Boolean isArrayEmpty(String[] arr) {
                    return arr.length == 0 || (arr.length == 1 && arr[0].length() == 0);
                }


                @Override
                public void onProgressChanged(WebView view , int newProgress ) {
                    Log.d(TAG, "progress:" + newProgress);
                    progress.setProgress(newProgress);



                    if(newProgress == 100){
                        try {
                            init_title ();

                            btn_prev ( );
                        } catch ( Exception e ) {
                            e.printStackTrace ( );
                        }

                    }

                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            // A dialog shown for a finishing activity would fail to attach to its
                            // window, so none is shown then.
                            if(!mActivity.isFinishing())
                            {
                                new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                result.confirm();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    });
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            if(!mActivity.isFinishing())
                            {
                                new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                result.confirm();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                result.cancel();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        }
                    });
                    return true;
                }
            });


            // The app user agent is built from WebView's default string with prefix "2" and set
            // before the first loadUrl so the first request carries it.
            String userAgentString = webview.getSettings().getUserAgentString();
            String userAgentPrefix = "2";
            String newMomsUserAgent = MomsHttpUtil.getMomsUserAgent(mContext, userAgentString, userAgentPrefix);
            Log.d(TAG, "Moms User Agent: " + newMomsUserAgent);
            webview.getSettings().setUserAgentString(newMomsUserAgent);



            // Extra headers apply only to this loadUrl call, not to later navigation. MAPP_UID
            // carries the stored device id, which is an empty string if none is stored, and "mdtk"
            // carries the saved user's token when the user table has any row.
            Map < String, String > extraHeaders = new HashMap < String, String > ();
            String                 muid         = lib_sharePreferences.getAppPreferences_str ( mActivity , "_DEVICE_UNIQUE_ID_" , "" );
            extraHeaders.put ( "MAPP_UID" , muid );
            db_user db = new db_user(mActivity);
            if( db.f_check_count() == 0 ) {
                webview.loadUrl(url, extraHeaders);
            }else{
                extraHeaders.put ( "mdtk" , new db_user(mActivity).f_select_item().getToken() );
                webview.loadUrl ( url , extraHeaders );
            }

        } catch ( Exception e ) {
            e.printStackTrace ( );
        }
    }

    /**
     * Both branches use FILECHOOSER_LOLLIPOP_REQ_CODE, so onActivityResult answers
     * filePathCallbackLollipop for a gallery pick or a camera capture alike.
     */
    private void runCamera(boolean isCapture, boolean isMultiple) {

        if(!isCapture) {
            // Gallery pick from external images, optionally multi-select; the result arrives as a
            // data URI or ClipData.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("vnd.android.cursor.dir/image");
            photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
            Intent chooserIntent = Intent.createChooser(photoPickerIntent, "사진 가져올 방법을 선택하세요.");
            mActivity.startActivityForResult(chooserIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
        }
        else{
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (imageFile != null) {
                    cameraImageUri = FileProvider.getUriForFile(mContext,
                            "com.torlevex.momsdiary" + ".fileprovider", imageFile);
                }
            } else {
                cameraImageUri = Uri.fromFile(imageFile);
            }
            // cameraImageUri is set before launching so onActivityResult can fill the empty result
            // with it.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            mActivity.startActivityForResult(takePictureIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);

        }

    }

    /**
     * Name pattern "JPEG_<yyyyMMdd_HHmmss>_" plus random digits and ".jpg", created in the public
     * Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Shows the disabled icon when WebView has no back history; the click listener is attached
     * only in the enabled branch. Called at start, on page start and when progress reaches 100.
     */
    private void btn_prev ( ) {

        ImageButton btn_back ;

        btn_back = ( ImageButton ) mActivity.findViewById ( R.id.btn_prev );

        if ( webview.canGoBack ( ) == false ) {

            btn_back.setBackgroundResource ( R.drawable.u_icon_menu2_disable_2x );

            btn_back.setEnabled ( false );
        } else {

            btn_back.setEnabled ( true );
            btn_back.setBackgroundResource ( R.drawable.selector_btn_home_bottombar_goback );
            btn_back.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick ( View v ) {
                    webview.goBack ( );
                }
            } );
        }
    }

    /**
     * Same pattern as btn_prev for forward history, refreshed at start and on each page start.
     */
    private void btn_forward ( ) {

        ImageButton btn_forward = ( ImageButton ) mActivity.findViewById ( R.id.btn_bottombar_goforward );

        if ( webview.canGoForward ( ) == false ) {

            btn_forward.setBackgroundResource ( R.drawable.u_icon_menu3_disable_2x );

            btn_forward.setEnabled ( false );

        } else {
            btn_forward.setEnabled ( true );
            btn_forward.setBackgroundResource ( R.drawable.selector_btn_home_bottombar_goforward );
            btn_forward.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick ( View v ) {

                    webview.goForward ( );
                }
            } );
        }
    }

    private void btn_reload ( ) {

        ImageButton btn_reload = ( ImageButton ) findViewById ( R.id.btn_reload );
        btn_reload.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {

                // clearCache(true) also deletes disk files, and WebView's cache is shared across
                // the app; LOAD_NO_CACHE then forces the reload to the network until onPageFinish
                // restores LOAD_DEFAULT.
                webview.clearCache(true);
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                isWebviewReload = true;
                webview.reload ( );

            }
        } );
    }

	/**
	 * Enabled once the page is scrolled more than 10 px; reached from the scroll callback, so the
	 * listener is reattached on scroll events. A click scrolls to the top and disables the button
	 * at once instead of waiting for the next scroll event.
	 */
	private void btn_top ( ) {



        ImageButton btn_top = ( ImageButton ) mActivity.findViewById ( R.id.btn_top );

        if ( webview.getScrollY ( ) > 10 ) {
            btn_top.setEnabled ( true );
            btn_top.setBackgroundResource ( R.drawable.selector_btn_home_bottombar_gotop );
            btn_top.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick ( View view ) {

                    webview.scrollTo ( 0 , 0 );
                    btn_top.setEnabled ( false );
                    btn_top.setBackgroundResource ( R.drawable.u_icon_menu5_disable_2x );
                }
            } );
        } else {
            btn_top.setEnabled ( false );
            btn_top.setBackgroundResource ( R.drawable.u_icon_menu5_disable_2x );
        }
    }

    @Override
    public void onPageFinish(String url) {

        // Ends the no-cache state that the reload button started, so later loads use the cache
        // again.
        if(isWebviewReload){
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            isWebviewReload = false;

        }

        Log.d(TAG, "url loading finised: " + url);

        // Re-enables reload, which onPageStart disabled for the duration of the load.
        ImageButton btn_reload = ( ImageButton ) findViewById ( R.id.btn_reload );
        btn_reload.setEnabled ( true );
        btn_reload.setBackgroundResource ( R.drawable.selector_btn_home_bottombar_refresh );

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv =(TextView) findViewById ( R.id.textview_navi );
                // An empty title falls back to the page's own title before the header text is set.
                if(title.isEmpty()){
                    title = webview.getTitle();
                }
                tv.setText ( title );

            }
        });
    }

    @Override
    public void onPageStart(String url) {

        ImageButton btn_reload = ( ImageButton ) findViewById ( R.id.btn_reload );
        // Reload is disabled while a page loads and the back and forward buttons reflect the new
        // history state.
        btn_reload.setEnabled ( false );
        btn_reload.setBackgroundResource ( R.drawable.u_icon_menu4_x_2x );

        try {
            btn_prev ( );

            btn_forward ( );
        } catch ( Exception e ) {
            e.printStackTrace ( );
        }

    }

    /**
     * Needs coarse or fine permission; without it an empty LocationInfo is returned. With the
     * network provider on, it replaces any earlier network listener, requests updates every 1 ms
     * or 1 m, and copies the last known network fix into the result. With GPS on it only registers
     * a listener, so GPS fixes reach mGpsLatitude and mGpsLongitude instead of the result.
     * Listeners stay registered until handler message 2 removes them, and exceptions are printed
     * with the partly filled result returned.
     */
    public LocationInfo getLocation(){

        LocationInfo info = new LocationInfo();

        if ((ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            try{
                this.locationManager =
                        (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

                info.isGpsEnable =  this.locationManager != null?this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER):false;


                info.isNetworkEnable =  this.locationManager != null?this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER):false;

                if (info.isGpsEnable || info.isNetworkEnable) {
                    if (info.isNetworkEnable) {

                        // An earlier listener is removed first so repeated calls do not leave
                        // several listeners writing the shared fields.
                        if (this.mLocationWithNetwork != null) {
                            this.locationManager.removeUpdates(mLocationWithNetwork);
                            this.mLocationWithNetwork = null;
                        }

                        long minTime = 1;
                        float minDistance = 1;

                        this.mLocationWithNetwork = new LocationWithNetwork();
                        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this.mLocationWithNetwork);
                        if(this.locationManager != null){

                            Location networkLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if(networkLocation != null){

                                info.setNetworklatitude(networkLocation.getLatitude());
                                info.setNetworkLongitude(networkLocation.getLongitude());
                            }

                        }


                    }

                    if( info.isGpsEnable ) {

                        if (this.mLocationWithGPS != null) {
                            this.locationManager.removeUpdates(mLocationWithGPS);
                            this.mLocationWithGPS = null;
                        }

                        long minTime = 1;
                        float minDistance = 1;
                        this.mLocationWithGPS = new LocationWithGPS();
                        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this.mLocationWithGPS);

                    }



                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }


        return info;
    }

    /**
     * Overwrites the shared network coordinates on each fix; the empty status and provider
     * callbacks satisfy the LocationListener interface on older API levels.
     */
    class LocationWithNetwork implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(getClass().getSimpleName(), "network: " + location.getLatitude() + "---" + location.getLongitude() );
            mNetworkLatitude = location.getLatitude();
            mNetworkLongitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * GPS counterpart writing mGpsLatitude and mGpsLongitude, which handler message 2 prefers over
     * the network values.
     */
    class LocationWithGPS implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(getClass().getSimpleName(), "gps: " + location.getLatitude() + "---" + location.getLongitude() );
            mGpsLatitude = location.getLatitude();
            mGpsLongitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Static with a WeakReference so delayed messages do not keep a destroyed activity alive; it
     * dispatches on msg.what, runs on the main thread, and performs the loadUrl calls the bridge
     * methods cannot make from their own thread.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference < Activity_Webview_Public > mRef;

        public MessageHandler ( Activity_Webview_Public context ) {
            this.mRef = new WeakReference < Activity_Webview_Public > ( context );
        }

        @Override
        public void handleMessage (Message msg ) {
            super.handleMessage ( msg );


            Activity_Webview_Public activity = mRef.get ( );
            // A collected activity means the message arrived after it was destroyed, so it is
            // dropped.
            if ( activity == null ) return;


            switch ( msg.what ) {
                // Reply for afLocCheck and afLocChkDialog: calls funcName(val, reason).
                case 1:{
                    Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcName");
                    final String val = bundle.getString("val");
                    final String reason = bundle.getString("reason");

                    String javaScript = "javascript:" + funcName + "('" + val + "','" + reason + "')";
                    activity.webview.loadUrl (javaScript);

                    Log.d(TAG, String.format(Locale.ENGLISH,"funcName:%s, val:%s, reason:%s", funcName, val, reason));
                }
                    break;
                // Reply for afLocState, sent after the lookup delay. Running listeners are removed
                // first so updates stop; then state 1 or a running lookup uses the GPS fix, else
                // the network fix, else the bundle's strings, and stores the result as the latest
                // location. State 0 with no lookup uses only the bundle's strings.
                case 2: {
                    Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcName");
                    final String val = bundle.getString("val");
                    final int state = bundle.getInt("state");
                    double dLongitude = 0;
                    double dLatitude = 0;
                    // A running listener means a fix was fetched for this request, whatever the state.
                    boolean fetched = activity.mLocationWithGPS != null || activity.mLocationWithNetwork != null;
                    if (activity.mLocationWithGPS != null) {
                        activity.locationManager.removeUpdates(activity.mLocationWithGPS);
                        activity.mLocationWithGPS = null;
                    }
                    if (activity.mLocationWithNetwork != null) {
                        activity.locationManager.removeUpdates(activity.mLocationWithNetwork);
                        activity.mLocationWithNetwork = null;
                    }
                    switch ((state == 1 || fetched) ? 1 : 0) {
                        case 1:
                        // A fix counts only when both values are non-zero. Example: GPS 37.1/127.2
                        // wins even if a network fix exists; GPS latitude 0 with a non-zero
                        // longitude falls through to the network pair.
                        if(activity.mGpsLatitude != 0 && activity.mGpsLongitude != 0){
                            dLongitude = activity.mGpsLongitude;
                            dLatitude = activity.mGpsLatitude;
                        }
                        else if(activity.mNetworkLatitude != 0 && activity.mNetworkLongitude != 0){
                            dLongitude = activity.mNetworkLongitude;
                            dLatitude = activity.mNetworkLatitude;
                        }else{
                            dLongitude = 0;
                            dLatitude = 0;
                        }

                        // no fresh fix arrived; fall back to the values passed from the web interface
                        if(dLongitude == 0 && dLatitude == 0) {
                            // afLocState sends empty strings when nothing is cached;
                            // parseDouble("") throws NumberFormatException, so both become 0.
                            try {
                                dLongitude = Double.parseDouble(bundle.getString("longitude"));
                                dLatitude = Double.parseDouble(bundle.getString("latitude"));
                            } catch (NumberFormatException e) {
                                dLongitude = 0;
                                dLatitude = 0;
                            }
                        }
                        // Saved so a later afLocState call with state 0 can answer from these
                        // values without a new lookup.
                        lib_sharePreferences.setAppPreferences_str(activity.mActivity, "_LOCATION_LATEST_LATITUDE_", String.valueOf(dLatitude));
                        lib_sharePreferences.setAppPreferences_str(activity.mActivity, "_LOCATION_LATEST_LONGITUDE_", String.valueOf(dLongitude));

                        break;
                        case 0:
                        try {
                            // Example: cached latitude "37.5" and longitude "127.0" with no
                            // running lookup parse to those numbers and go straight to the
                            // callback.
                            dLongitude = Double.parseDouble(bundle.getString("longitude"));
                            dLatitude = Double.parseDouble(bundle.getString("latitude"));
                        } catch (NumberFormatException e) {
                            dLongitude = 0;
                            dLatitude = 0;
                        }
                        break;
                    }
                    // Releases the afLocState guard so the next request is processed.
                    activity.isCheckingLocation = false;

                    // The callback receives val, then longitude, then latitude, in that order.
                    String javaScript = "javascript:" + funcName + "('" + val + "','" + String.valueOf(dLongitude) +"','" + String.valueOf(dLatitude) + "')";
                    activity.webview.loadUrl (javaScript);

                    Log.d(activity.getClass().getSimpleName(), "위치 갱신 완료");

                    break;

                }
                // Reply for afBATracker with a callback name: calls funcName(code, reason) without
                // checking the name.
                case 3: {

                    final Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcName");
                    String code = bundle.getString("code");
                    String reason = bundle.getString("reason");
                    String javaScript = "javascript:" + funcName + "('" + code + "','" + reason + "')";
                    activity.webview.loadUrl (javaScript);

                }
                break;
                // Reply for push registration; skipped for an empty name, which the one-argument
                // afPushRegi supplies.
                case 4: {

                    final Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcName");
                    String code = bundle.getString("code");
                    String reason = bundle.getString("reason");
                    if(null!=funcName && !funcName.isEmpty()) {
                        String javaScript = "javascript:" + funcName + "('" + code + "','" + reason + "')";
                        activity.webview.loadUrl(javaScript);
                    }

                }
                break;
                // Reads the stored install referrer: non-empty gives (referrer, '100', 'SUCC'),
                // empty gives ('', '099', 'FAIL').
                case Activity_Webview_Public.MSG_WEB_INTERFACE_REFERRER: {
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String referrer = lib_sharePreferences.getAppPreferences_str(activity, "MARKET_REFERRER", "");
                    if(null!=funcName && !funcName.isEmpty()) {
                        if (!referrer.isEmpty()) {
                            String javaScript = "javascript:" + funcName + "('" + referrer + "','100','SUCC')";
                            activity.webview.loadUrl(javaScript);
                        } else {
                            String javaScript = "javascript:" + funcName + "('" + referrer + "','099','FAIL')";
                            activity.webview.loadUrl(javaScript);
                        }
                    }

                    break;
                }
                // Reply for afSendBabyPush and afGetBabyPushSetup, calling funcName with code,
                // reason, baby info, push switch and push time.
                case MSG_WEB_INTERFACE_GET_PARANTING: {

                    final Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcName");
                    String appNotiData = null;
                    String pushSw = null;
                    String pushTime = null;
                    if(null!=funcName && !funcName.isEmpty()) {
                        appNotiData = bundle.getString("app_baby_info");
                        pushSw = bundle.getString("push_sw");
                        pushTime = bundle.getString("app_push_time");
                        String code = bundle.getString("val");
                        String reason = bundle.getString("reason");
                        String javaScript = "javascript:" + funcName + "('" + code + "','" + reason + "','" + appNotiData + "','" + pushSw + "','" + pushTime + "')";
                        activity.webview.loadUrl(javaScript);
                    }
                    break;
                }
                case HANDLER_MSG_SHOW_TOAST: {

                    String message = (String) msg.obj;
                    if (message != null) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }
                    break;

                // Reads the lowercase key "funcname", matching the Bundle built in afGetMuid; the
                // callback receives val, reason, then the id.
                case HANDLER_MSG_WEB_INTERFACE_GET_MUID: {
                    Bundle bundle = (Bundle) msg.obj;
                    final String funcName = bundle.getString("funcname");
                    if(null!=funcName && !funcName.isEmpty()) {
                        final String muid = bundle.getString("muid");
                        final String val = bundle.getString("val");
                        final String reason = bundle.getString("reason");
                        String javaScript = "javascript:" + funcName + "('" + val + "','" + reason + "','" + muid + "')";
                        activity.webview.loadUrl(javaScript);
                    }
                }
                    break;

                case 1001:

                    // lift the bottom bar above an on-screen navigation bar
                    boolean hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
                    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                    int heightOffset = 0;

                    // Defaults to 1, so with no navigation bar found a non-VISIBLE, non-2 state
                    // still gets a 1 px margin.
                    int cHeight = 1;

                    if (!hasPermanentMenuKey && !hasBackKey)
                    {
                        Resources resources = activity.getResources();
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        if (resourceId > 0)
                        {
                            heightOffset = resources.getDimensionPixelSize(resourceId);
                            cHeight = heightOffset;
                            Log.d(TAG,"navigation bar hight:" + heightOffset);
                        }
                    }
                    int btmMargin = 0;
                    // Example: a 126 px navigation bar with mVisibility VISIBLE gives a 126 px
                    // bottom margin; mVisibility 2 gives 0.
                    if(activity.mVisibility == View.VISIBLE){
                        btmMargin = heightOffset;
                    }else if(activity.mVisibility == 2){
                        btmMargin = 0;
                    }else{
                        btmMargin = cHeight;
                    }
                    RelativeLayout rlBottombar = (RelativeLayout)activity.findViewById(R.id.bottombar);
                    RelativeLayout.LayoutParams lPms = (RelativeLayout.LayoutParams)rlBottombar.getLayoutParams();
                    lPms.setMargins(0,0,0, btmMargin);
                    rlBottombar.setLayoutParams(lPms);
                    rlBottombar.requestLayout();
                    break;
                case 17:
                    // Simulates a tap on the login button view from this layout.
                    View view = activity.findViewById(R.id.btn_kakao_login_new);
                    view.performClick();
                    break;
            }

        }

    }

    /**
     * Inner, not static, so its bridge methods reach the activity's fields, handler and WebView;
     * they run on WebView's bridge thread and hand UI work to mMessageHandler or runOnUiThread.
     */
    public class MomsWebInterface extends WebInterface {

        private MomsWebInterface( Activity activity , Context context , WebView webview ) {

            super(activity, context, webview);
        }

        /**
         * Works like the bottom-bar share but previews the URL from the launching intent instead
         * of the WebView's current URL.
         */
        @JavascriptInterface
        public void afCommonShare(){

            LinkPreviewCallback callback = new LinkPreviewCallback() {

                @Override
                public void onPre() { }

                @Override
                public void onPos(SourceContent sourceContent, boolean b) {
                    String postTitle = "";
                    String postSrc = "";
                    String postText = "";

                    if(sourceContent != null && !sourceContent.getFinalUrl().equals("") && sourceContent.isSuccess()) {
                        postTitle = sourceContent.getTitle();
                        postSrc = sourceContent.getFinalUrl();
                        String description = "";
                        Document doc = Jsoup.parse(sourceContent.getHtmlCode());
                        if(doc != null) {
                            Elements metalinks = doc.select("meta[property^=og:]");
                            if(metalinks.size() > 0 ){
                                for (int i=0; i<metalinks.size(); i++) {
                                    Element meta = metalinks.get(i);
                                    if ("og:article:author".equals(meta.attr("property"))) {
                                        description = "출처 : " + meta.attr("content");
                                    }
                                }
                            }
                        }

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        if(null!=postTitle && !postTitle.isEmpty()){
                            String newLine = System.getProperty("line.separator");
                            postText = postTitle + newLine;
                            if(!description.isEmpty()) {
                                postText = postText + description + newLine;
                            }
                            postText = postText + postSrc;
                        }else{
                            postText = getContentsForShare();
                        }
                        sendIntent.putExtra(Intent.EXTRA_TEXT, postText);
                        Activity_Webview_Public.this.startActivity(Intent.createChooser(sendIntent, Activity_Webview_Public.this.getResources().getString(R.string.get_shared)));
                    }

                }
            };
            TextCrawler textCrawler = new TextCrawler();
            textCrawler.makePreview(callback, Activity_Webview_Public.this.url);
        }

        @JavascriptInterface
        public void afGetMuid(final String funcName){

            // The stored device id decides the result: present gives "100"/"SUCC", empty gives
            // "99" with an error reason, and both go to handler message 8.
            String muid = lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", "");
            String val;
            String reason;
            if(!muid.isEmpty()){
                val = "100";
                reason = "SUCC";
            }else{
                val = "99";
                reason = "muid 생성 실패";
            }

            Bundle bundle = new Bundle();
            bundle.putString("funcname", funcName);
            bundle.putString("val", val);
            bundle.putString("reason", reason);
            bundle.putString("muid", muid);
            Message message = new Message();
            message.what = HANDLER_MSG_WEB_INTERFACE_GET_MUID;
            message.obj = bundle;
            mMessageHandler.sendMessage(message);
        }


        @JavascriptInterface
        public void afSendBabyPush(final String funcName){

            // Parses the stored notification JSON; the loop keeps the last array entry's values.
            // Example: two entries report only the second. When data is stored,
            // ParentingInfoReceiver is broadcast even if parsing fails; with nothing stored only a
            // log line is written.
            String strData =  lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            String appNotiData = "";
            String pushSw = "";
            String pushTime = "";
            if(!strData.isEmpty()){
                try {

                    JSONObject jsonObject = new JSONObject(strData);
                    JSONArray ja = jsonObject.getJSONArray("noti_baby_data_array");
                    for(int i=0;i<ja.length();i++){

                        JSONObject jo = (JSONObject)ja.get(i);

                        appNotiData = jo.getString("app_baby_info");
                        pushSw = jo.getString("push_sw");
                        pushTime = jo.getString("app_push_time");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent iSend = new Intent(mContext, ParentingInfoReceiver.class);
                iSend.putExtra("request_code", MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING);

                sendBroadcast(iSend);
            }else{
                Log.d(TAG, "육아/임신 알림 내용이 없어 노티피케이션이 동작하지 않습니다.");
            }

            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcName);
            bundle.putString("app_baby_info", appNotiData== null?"":appNotiData);
            bundle.putString("push_sw", pushSw== null?"":pushSw);
            bundle.putString("app_push_time", pushTime== null?"":pushTime);
            String code = "100";
            String reason = "SUCC";
            // Missing baby info downgrades the reply to "099"/"NODATA" while the broadcast above
            // still happens.
            if(appNotiData == null || appNotiData.isEmpty() ){
                code = "099";
                reason = "NODATA";
            }

            bundle.putString("val", code);
            bundle.putString("reason", reason);

            Message message = new Message();
            message.what = MSG_WEB_INTERFACE_GET_PARANTING;
            message.obj = bundle;
            mMessageHandler.sendMessage( message);




        }

        @JavascriptInterface
        public void afGetBabyPushSetup(final String funcName){
            Bundle bundle = new Bundle();
            String appNotiData = null;
            String pushSw = null;
            String pushTime = null;
            String code = "100";
            String reason = "SUCC";
            String strData =  lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");

            if(!strData.isEmpty()) {

                try {

                    JSONObject jsonObject = new JSONObject(strData);
                    JSONArray ja = jsonObject.getJSONArray("noti_baby_data_array");
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jo = (JSONObject) ja.get(i);

                        appNotiData = jo.getString("app_baby_info");
                        pushSw = jo.getString("push_sw");
                        pushTime = jo.getString("app_push_time");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                code = "098";
                reason = "INIT";
            }

            bundle.putString("funcName", funcName);
            bundle.putString("app_baby_info" , appNotiData== null?"":appNotiData);
            bundle.putString("push_sw", pushSw== null?"":pushSw);
            bundle.putString("app_push_time", pushTime== null?"":pushTime);
            bundle.putString("val", code);
            bundle.putString("reason", reason);
            Message message = new Message();
            message.what = MSG_WEB_INTERFACE_GET_PARANTING;
            message.obj = bundle;
            mMessageHandler.sendMessage( message);

        }

        @JavascriptInterface
        public void afGetReferrer(final String funcName){
            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcName);
            android.os.Message message = new android.os.Message();
            message.what = MSG_WEB_INTERFACE_REFERRER;
            message.obj = bundle;

            mMessageHandler.sendMessage(message);
        }

        /**
         * Registration does network I/O, so it runs on a new thread; this one-argument form passes
         * an empty callback name, so no reply reaches the page.
         */
        @JavascriptInterface
        public void afPushRegi(final String id){
            final RegiPushRunnable runnable = new RegiPushRunnable(id, "");
            Thread thread = new Thread(runnable);
            thread.start();
        }

        @JavascriptInterface
        public void afPushRegi(final String id, final String funcName){

            final RegiPushRunnable runnable = new RegiPushRunnable(id, funcName);
            Thread thread = new Thread(runnable);
            thread.start();
        }

        @JavascriptInterface
        public void afLocCheck(final String funcName){

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                String[] permissionString = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(mActivity, permissionString, MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION);


            }else{

                LocationManager locationManager =
                        (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = locationManager != null?locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER):false;
                boolean isNetworkEnabled = locationManager != null?locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER):false;

                String val = "";
                String reason = "";
                if(isGpsEnabled && isNetworkEnabled){

                    int state = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                    if(state == 1){
                        val = "1";
                        reason = "동의함";
                    }else if(state == 0){
                        val = "3";
                        reason = "동의안함";

                    }else if(state == -1){
                        val = "4";
                        reason = "첫 진입";
                    }
                }
                else{
                    val = "2";
                    reason = "위치서비스 OFF";
                }

                Bundle bundle = new Bundle();
                bundle.putString("val", val);
                bundle.putString("reason", reason);
                bundle.putString("funcName", funcName);
                Message msg = mMessageHandler.obtainMessage(1);
                msg.obj = bundle;
                mMessageHandler.sendMessage(msg);



            }

        }

        @JavascriptInterface
        public void afLocChkDialog(final String funcName){

            String val = "";
            String reason = "";


            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnabled = locationManager!=null?locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER):false;
            boolean isNetworkEnabled = locationManager!=null?locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER):false;

            if(isGpsEnabled && isNetworkEnabled){

                int state = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                if(state == 1){
                    val = "1";
                    reason = "동의함";
                }else if(state == 0){
                    val = "3";
                    reason = "동의안함";

                }else if(state == -1){
                    val = "4";
                    reason = "첫 진입";
                }
            }
            else{
                val = "2";
                reason = "위치서비스 OFF";
            }

            Bundle bundle = new Bundle();
            bundle.putString("val", val);
            bundle.putString("reason", reason);
            bundle.putString("funcName", funcName);
            Message msg = mMessageHandler.obtainMessage(1);
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);


        }

        @JavascriptInterface
        public void afLocSVCset(){

            // Opens the system location settings; request code 4626 has no branch in
            // onActivityResult, so its result ends at the resultCode 4352 check or the log line.
            Intent viewIntent =
                    new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(viewIntent, 4626);
        }

        @JavascriptInterface
        public void afAppSet(){

            // Opens this app's system details page, where the user can change its permissions.
            Intent viewIntent =
                    new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivity(viewIntent);
        }

        /**
         * A pending lookup makes this return with no reply. Both providers on and consent 1: state
         * 1 starts a fresh lookup and waits 100 ms; state 0 answers from the saved location and
         * looks up only when no latitude is saved. Example: state 0 with a saved latitude sends
         * the saved strings with no delay, and handler message 2 returns them unchanged.
         */
        @JavascriptInterface
        public void afLocState(final String funcName, int state){

            if(isCheckingLocation) return;

            long delay = 0;

            String val = null;
            String longitude = "";
            String latitude = "";

            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnabled = locationManager!=null?locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER):false;
            boolean isNetworkEnabled = locationManager!=null?locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER):false;

            if(isGpsEnabled && isNetworkEnabled){

                int flag_location_state = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                if(flag_location_state == 1){
                    LocationInfo info = null;
                    val = "1";
                    if(state == 1){
                        isCheckingLocation = true;
                        info = getLocation();
                        delay = 100;
                    }else if(state == 0){

                        latitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LATITUDE_", "");
                        longitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LONGITUDE_", "");

                        if(latitude.isEmpty()){
                            isCheckingLocation = true;
                            info = getLocation();
                            longitude = "";
                            latitude = "";
                            delay = 100l;
                        }
                    }

                    // When a lookup ran, the network fix from getLocation replaces the strings,
                    // and the handler may still prefer a listener fix that arrives during the
                    // delay.
                    if(info != null) {
                        longitude = String.valueOf(info.getNetworkLongitude());
                        latitude = String.valueOf(info.getNetworklatitude());
                    }

                }else if(flag_location_state == 0){
                    val = "3";

                }else if(flag_location_state == -1){
                    val = "4";
                }
            }
            else{
                val = "2";
            }

            Bundle bundle = new Bundle();
            bundle.putString("val", val);
            bundle.putString("longitude", longitude);
            bundle.putString("latitude", latitude);
            bundle.putString("funcName", funcName);
            bundle.putInt("state", state);
            android.os.Message msg = mMessageHandler.obtainMessage(2);
            msg.obj = bundle;
            // The delay gives the listeners time to report before handler message 2 reads the
            // shared fields.
            mMessageHandler.sendMessageDelayed(msg, delay);
        }


        @JavascriptInterface
        public void afBATracker() {

            // Tracker failures are only printed, so the page gets no error from this call.
            try {
                BATracker.actionCompleted(mContext);

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @JavascriptInterface
        public void afBATracker(final String funcName) {
            try {
                BATracker.actionCompleted(mContext);

            } catch (Exception e) {
                e.printStackTrace();

            }
            if (funcName != null && !funcName.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("code", "100");
                bundle.putString("reason", "SUCC");
                bundle.putString("funcName", funcName);
                Message msg = mMessageHandler.obtainMessage(3);
                msg.obj = bundle;
                mMessageHandler.sendMessage(msg);
            }


        }

        @JavascriptInterface
        public void afChkCoupangApp(final String callback){

            // Checks whether a fixed package is installed and calls back with 1 or 0; loadUrl
            // needs the UI thread, hence runOnUiThread.
            mActivity.runOnUiThread(() -> {
                boolean isInstalled = AndroidUtil.isAppInstalled(mActivity, "com.coupang.mobile");
                int val = isInstalled?1:0;
                webview.loadUrl("javascript:"+callback+"('"+val+"')");
            });

        }

        @JavascriptInterface
        public void afChkApp(final String pkg, final String callback){

            // General form of the check above, taking the package name from the page.
            mActivity.runOnUiThread(() -> {
                boolean isInstalled = AndroidUtil.isAppInstalled(mActivity, pkg);
                int val = isInstalled?1:0;
                webview.loadUrl("javascript:"+callback+"('"+val+"')");
            });

        }

        public void destroy() {

        }

        /**
         * Calls the registration API with the device id, the stored push token and the page's id;
         * code "100" comes through only when the response equals "100", and any exception,
         * including a null response, reports "99"/"NETWORK FAIL" through handler message 4.
         */
        class RegiPushRunnable implements Runnable {

            private String mCallbackFunc;
            private String mID;
            RegiPushRunnable(String id, String callbackFunc){
                mCallbackFunc = callbackFunc;
                mID = id;
            }

            @Override
            public void run() {

                Log.d("___", "RegiPushRunnable");
                try {

                    String muid = MomsID.getMomsUniqueID(mContext);
                    String token = MomsPreferencesHelper.getString(mActivity, "__KEY_PREF_REGISTRATION_ID__", "");
                    HttpApiRegistrationPushNotification api = new HttpApiRegistrationPushNotification();
                    api.init(muid, token,mID, mActivity);
                    String code = "99";
                    String reason = "NETWORK FAIL";
                    if(api.response.equals("100")){
                        code = api.response;
                        reason = "SUCC";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("reason", reason);
                    bundle.putString("funcName", mCallbackFunc);
                    android.os.Message msg = mMessageHandler.obtainMessage(4);
                    msg.obj = bundle;

                    mMessageHandler.sendMessage(msg);


                }catch(Exception e){
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "99");
                    bundle.putString("reason", "NETWORK FAIL");
                    bundle.putString("funcName", mCallbackFunc);
                    android.os.Message msg = mMessageHandler.obtainMessage(4);
                    msg.obj = bundle;

                    mMessageHandler.sendMessage(msg);
                }

            }

        }
    }

    /**
     * After the base client's handling, the header title is replaced with the WebView's page title
     * on each finished page, so the intent title shows only until then.
     */
    private class CustomWebClient extends lib_webclient {

        public CustomWebClient( IWebPage page , Activity activity , Context context ) {
            super(page, activity, context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Activity_Webview_Public.this.title = Activity_Webview_Public.this.webview.getTitle();
            TextView tv = (TextView) Activity_Webview_Public.this.findViewById(R.id.textview_navi);
            tv.setText(Activity_Webview_Public.this.title);
        }
    }

    /**
     * True only when each listed permission is granted; an empty list returns true.
     */
    private boolean hasPermission(final String[] permissionList){
        for (String permission:permissionList)
            if(ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        return true;
    }
    @Override
    public void onCreateContextMenu(final ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Reads what was long-pressed; for image hits getExtra holds the image URL.
        final WebView.HitTestResult webViewHitTestResult = webview.getHitTestResult();
        final String DOWNLOAD_IMAGE_URL = webViewHitTestResult.getExtra();

        // The menu item is added only for an image, or an image inside a link, whose URL
        // URLUtil.isNetworkUrl accepts.
        if((webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) &&
                URLUtil.isNetworkUrl(DOWNLOAD_IMAGE_URL)) {

            final String DOWNLOAD_IMAGE_MENU = "이미지 다운로드";
            menu.add(0, 1, 0, DOWNLOAD_IMAGE_MENU)
                    .setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {

                                    String[] permissionList;
                                    // From API 33 (TIRAMISU) no storage permissions are listed, so
                                    // hasPermission returns true and the download starts at once.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        permissionList = new String[] {};
                                    } else {
                                        permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    }

                                    if (!hasPermission(permissionList)) {
                                        // Uses request code 1, which onRequestPermissionsResult
                                        // does not handle, so after granting the user long-presses
                                        // again to download.
                                        ActivityCompat.requestPermissions(mActivity, permissionList, 1);
                                    } else {
                                        String fileName = URLUtil.guessFileName(
                                                DOWNLOAD_IMAGE_URL,
                                                DOWNLOAD_IMAGE_URL,
                                                MimeTypeMap.getFileExtensionFromUrl(DOWNLOAD_IMAGE_URL)
                                        );

                                        // DownloadManager fetches the image into the public
                                        // Downloads directory under the guessed name, lets the
                                        // media scanner index it, and shows a notification on
                                        // completion.
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DOWNLOAD_IMAGE_URL));
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setDestinationInExternalPublicDir(
                                                Environment.DIRECTORY_DOWNLOADS, fileName);

                                        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        manager.enqueue(request);
                                        Toast.makeText(mContext, "이미지 다운로드 중...", Toast.LENGTH_SHORT ).show();
                                    }
                                    // Returning false lets normal menu-item handling continue
                                    // after the download is queued.
                                    return false;
                                }
                            });


        }

    }
}
