/*
 * Drives the home WebView: configures settings and JavaScript bridges, loads the start page with
 * identifying headers, and resizes or hides the app bar, bottom bar and top-bar buttons as pages
 * start, finish, scroll and are touched. Bridge methods run on WebView's bridge thread; many post
 * a Bundle to MessageHandler, which answers by loading javascript:funcName(...) on its own looper.
 * File inputs and camera requests launch activities for result, leaving the callback and output
 * URIs in static fields. Location replies combine a stored consent flag, provider state and
 * listener fixes gathered before a delayed message. onPageStart and onPageFinish are expected in
 * pairs, since several page flags reset only in onPageFinish.
 */
package activity.home;

import activity.camera.CameraActivity;
import activity.webview.CustomWebView;
import activity.write.DiaryWriter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MomsDiaryApplication;

import com.buzzvil.buzzad.analytics.BATracker;
import com.facebook.appevents.AppEventsLogger;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.elretia.sdk.Elretia;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.MomsID;
import com.torlevex.support.library.webif.AnalyticsWebInterface;

import data.LocationInfo;
import data.WebInterfaceInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.dratelix.util.PackageState;

import lib.AES256.AES256Cipher;
import lib.db.db_user;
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
 * Built once per home screen with the host Activity, whose layout must contain the webview,
 * progress, appbar, bottombar, home_back, home_top, home_refresh and bottom-bar button ids,
 * because every lookup result is used directly.
 */
public class HomeWebView implements IWebPage {
    /**
     * Static, so the constructor's reassignment to the runtime class's simple name applies to
     * every instance and to the log calls of the static MessageHandler.
     */
    public static String TAG = "HomeWebView";

    /**
     * Payment progress marker; it starts at PROGRESS_STAT_NOT_START and KCPPayBridge.launchMISP
     * moves it to PROGRESS_STAT_IN just before starting the external activity.
     */
    public int m_nStat = PROGRESS_STAT_NOT_START;

    // 웹서비스 진행상태
    public static final int PROGRESS_STAT_NOT_START = 1;        //웹서비스 시작 안함
    public static final int PROGRESS_STAT_IN = 2;                //웹서비스 진행 중
    public static final int PROGRESS_DONE = 3;                //웹서비스 진행 끝

    //위치정보 활용관련
    protected LocationManager locationManager;                //위치정보 관련 매니저

    //웹페이지 시작 및 종료상태
    public static final int PAGECREATESTART = 0;
    /**
     * Values handed to a setOnWebViewPageStateListener: PAGECREATESTART from onPageStart and
     * PAGECREATEFINISH from onPageFinish.
     */
    public static final int PAGECREATEFINISH = 1;

    /**
     * Message.what codes for MessageHandler. The handler also switches on the bare literals 1, 2,
     * 3, 4, 6 and 11, so together the codes in use are 1 to 9 and 11, and a new code must avoid
     * all of them to keep the cases apart.
     */
    public static final int MSG_WEB_INTERFACE_REFERRER = 5;
    public static final int MSG_WEB_INTERFACE_GET_PARANTING = 8;
    public static final int HANDLER_MSG_WEB_INTERFACE_GET_MUID = 7;

    /**
     * The handler case for this code shows msg.obj as a long Toast when it is a non-null String.
     */
    public static final int HANDLER_MSG_SHOW_TOAST = 9;

    /**
     * Host Activity, used for view lookups, dialogs, preference access and every activity launch,
     * so it must stay valid for as long as this object is used.
     */
    private Activity mActivity = null;
    private ProgressBar mProgressbar = null;
    private MessageHandler mMessageHandler = null;
    private JsResult mTempResult = null;

    /**
     * Registered by getLocation and removed by MessageHandler case 2. They are non-null only after
     * getLocation has also assigned locationManager, which is what lets case 2 call removeUpdates
     * on that field.
     */
    private LocationWithGPS mLocationWithGPS = null;
    private LocationWithNetwork mLocationWithNetwork = null;

    /**
     * Last fixes written by the two listeners. Zero doubles as no fix, so MessageHandler case 2
     * treats a pair containing an exact 0 as missing and moves on to the next source.
     */
    private double mGpsLongitude = 0;
    private double mGpsLatitude = 0;
    private double mNetworkLongitude = 0;
    private double mNetworkLatitude = 0;
    /**
     * Set when afLocState starts a fresh fetch and cleared in MessageHandler case 2, so a second
     * afLocState during the 100 ms wait returns at once without any reply.
     */
    private boolean isCheckingLocation = false;

    private boolean isBarAnimationStarted = false; //상단바버튼 애니메이션 시작여부

    //생성 시 전달받은 시작 URL
    private String mIntroUrl = "";

    //webview control: reload, goback, goforward 시 페이지 finish 여부에 따라 버튼상태 체크
    private String mCurrentUrl = "";
    /**
     * The CustomWebView found in the activity layout, public so the host activity and
     * MessageHandler can load javascript: URLs into it.
     */
    public CustomWebView webview = null;
    private boolean isWebpageStarted = false;
    /**
     * Cleared in onPageStart and set in onPageFinish; the touch listener restores the collapsed
     * app bar only while it is true.
     */
    private boolean isWebpageFinished = false;
    private int mScrollY = 0;
    /**
     * Latest progress from onProgressChanged, 0 to 100; onPageChanged reshapes the bars only once
     * this reaches 20.
     */
    private int mNewProgress = 0;
    /**
     * Counts onPageStart calls since the last reset. onPageFinish resets it only at 1 or at 3 and
     * above, so a load that starts twice before finishing carries 2 into the next load, which then
     * reaches 3.
     */
    private int mPageStartedCount = 0; //페이지 시작 횟수
    /**
     * Set by both refresh paths together with LOAD_NO_CACHE; onPageFinish restores LOAD_DEFAULT
     * and clears it, so the no-cache mode lasts for exactly one load.
     */
    public boolean isWebviewReload = false;


    private String mWebIfcallbackFunc = "";

    // 위치 정보 관련
    private WebInterfaceInfo mWebInterfaceInfo;

    private setOnWebViewPageStateListener onWebViewPageStateListener;
    private setOnWebViewTouchListener onWebViewTouchListener;

    private SwipeRefreshLayout refreshLayout;

    // 전체화면 동영상 재생용
    private View fullscreenView;
    /**
     * Set together in onShowCustomView and cleared in onHideCustomView; a non-null fullscreenView
     * means a video currently covers the decor view.
     */
    private WebChromeClient.CustomViewCallback fullscreenViewCallback;

    /**
     * The handler is created before init so it binds to the looper of the thread running this
     * constructor. Any exception from init is only printed, which can leave webview and the
     * progress bar unset.
     */
    public HomeWebView(Activity activity, Context context, String intro_url) {
        // Overwrites the shared static TAG with the runtime class name.
        TAG = getClass().getSimpleName();
        mMessageHandler = new MessageHandler(HomeWebView.this);
        mWebInterfaceInfo = new WebInterfaceInfo();
        try {
            mIntroUrl = intro_url;
            mActivity = activity;
            this.setContext(context);

            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Passes a result Bundle to the page function named by funcName, with all four values sent as
     * single-quoted strings; nothing is sent when funcName is missing or empty.
     */
    public void onResultLft(Bundle bundle) {
        String funcName = bundle.getString("funcName");
        String code = bundle.getString("code");
        String reason = bundle.getString("reason");
        String type = bundle.getString("type");
        String lft_no = bundle.getString("lft_no");

        if (funcName == null || funcName.isEmpty()) {
            return;
        }

        // For example funcName cb, code 100, reason SUCC, type 1 and lft_no 7 become
        // javascript:cb('100','SUCC','1','7'); a missing key turns into the text null inside its
        // quotes through string concatenation.
        webview.loadUrl("javascript:" + funcName + "('" + code + "','" + reason + "','" + type + "','" + lft_no + "')");
    }

    /**
     * Posts the load to the view's own queue so callers on any thread, bridge threads included,
     * reach the WebView on its thread. Every load carries a MAPP_UID header holding the stored
     * device id, with an empty fallback.
     */
    public void loadUrl(final String url) {
        webview.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", ""));
                webview.loadUrl(url, extraHeaders);
            }
        });
    }

    /**
     * Order matters: the progress bar is looked up first because initWebview passes it on to
     * webview(), and the top-bar listeners are attached after the WebView exists because they call
     * it.
     */
    private void init() throws Exception {

        //progress
        initProgressbar();

        //webview 초기화, 설정
        initWebview();

        //상단바 구성
        ImageButton btn_top = mActivity.findViewById(R.id.home_top);
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.scrollTo(0, 0);
            }
        });
        // Steps back in history; onPageStart and onPageChanged show this button only when
        // canGoBack is true.
        ImageButton btn_back = mActivity.findViewById(R.id.home_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.goBack();
            }
        });
        // Full refresh: clearing the cache and switching to LOAD_NO_CACHE forces a network fetch,
        // and isWebviewReload makes onPageFinish switch back to LOAD_DEFAULT afterwards.
        ImageButton btn_refresh = mActivity.findViewById(R.id.home_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                webview.clearCache(true);
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                isWebviewReload = true;
                webview.reload();
            }
        });

        /*************************************************************************************
         *
         *  마켓탭 콜백 이벤트
         *
         *************************************************************************************/
        Elretia.setClickHandler(event -> {
                    // Get URL
                    String url = event.getUrl();
                    // Click handler registered with the Elretia SDK; the event carries a URL, and
                    // a null URL is ignored.
                    Log.d(TAG, "Elretia onClick URL : " + url);

                    if (url != null) {
                        //푸시 클릭 정보를 SharedPreference에 저장
                        lib_sharePreferences.apply(mActivity, "key_elretia_push_clicked", true);
                        // The click flag and its URL are stored under two preference keys and then
                        // broadcast as ACTION_ELRETIA_PUSH_CLICKED with a url extra for any
                        // registered receiver.
                        lib_sharePreferences.apply(mActivity, "key_elretia_push_url", url);

                        //푸시 클릭 브로드캐스트 전송
                        Intent intent = new Intent("ACTION_ELRETIA_PUSH_CLICKED");
                        intent.putExtra("url", url);
                        mActivity.sendBroadcast(intent);

                        // Posting to the main looper with a 1 ms delay puts the load on the UI
                        // thread whichever thread the SDK calls from; the null check covers a view
                        // that is gone by the time it runs.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if(webview != null) {
                                webview.loadUrl(url);
                            }
                        }, 1);
                    }
                }
        );
    }

    /*
     * 프로그레스바 초기화
     */
    private void initProgressbar() {
        mProgressbar = mActivity.findViewById(R.id.progress);
    }

    /*
     * Webview 초기화
     */
    private void initWebview() throws Exception {

        // Cache mode starts at LOAD_DEFAULT; the refresh paths switch it to LOAD_NO_CACHE for a
        // single load.
        webview = mActivity.findViewById(R.id.webview);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String home_cache_dir = MomsUtils.getExternalWebviewCacheDir(mActivity, "home_webview_cache");

        Log.d(TAG, "cache dir: " + home_cache_dir);

        // ServiceWorkerController exists from API 24 (N). Returning null from the client lets each
        // service-worker request proceed through the normal network and cache path while its URL
        // and main-frame flag are logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ServiceWorkerController serviceWorkerController = ServiceWorkerController.getInstance();
            serviceWorkerController.setServiceWorkerClient(new ServiceWorkerClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                    Log.e(TAG, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                    //ServiceWorker 요청은 가로채지 않고 null을 리턴한다.
                    return null;
                }
            });
            serviceWorkerController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // File access and DOM storage are enabled; mixed-content compatibility mode lets a secure
        // page load some insecure subresources under WebView's compatibility rules.
        webview.getSettings().setAllowFileAccess(true);            	//웹뷰내 파일 액세스 여부
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //웹사용자와의 상호작용 관련
        webview.requestFocus();

        // Scroll callback from CustomWebView, where y is the new vertical offset. Past 1000 px the
        // go-to-top icon switches to its active selector, and on a type-1 page home_top also
        // appears; for example y 1200 on the home page shows home_top, while y 800 hides it and
        // greys the icon.
        webview.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {

            boolean isVisible = true;

            @Override
            public void onScroll(int l, int y, int oldl, int oldt) {
                mScrollY = y;
                ImageButton btn_gotop = (ImageButton) mActivity.findViewById(R.id.btn_home_bottombar_gotop);

                // Reads the live WebView URL here rather than mCurrentUrl, so the page type
                // reflects what is on screen during scrolling.
                if (isMomsMainpageOrSubpage(webview.getUrl()) == 1) {
                    if (y > 1000) {
                        mActivity.findViewById(R.id.home_top).setVisibility(View.VISIBLE);
                        btn_gotop.setBackgroundResource(R.drawable.selector_btn_home_bottombar_gotop);
                    } else {
                        mActivity.findViewById(R.id.home_top).setVisibility(View.GONE);
                        btn_gotop.setBackgroundResource(R.drawable.u_icon_menu5_disable_2x);
                    }
                } else {
                    if (y > 1000) {
                        btn_gotop.setBackgroundResource(R.drawable.selector_btn_home_bottombar_gotop);
                    } else {
                        btn_gotop.setBackgroundResource(R.drawable.u_icon_menu5_disable_2x);
                    }
                }
            }
        });

        // Called by CustomWebView; only a true isChanged reshapes the bars.
        webview.setOnPageChangedListener(new CustomWebView.onPageChangedListener() {
            @Override
            public void onPageChanged(boolean isChanged) {

                if (isChanged) {
                    // 웹페이지 이동이 없는 경우 위에 앱바, 아래 하단바 토글 하지 않는다.
                    Log.d(TAG, "webpage has been changed...");

                    View appbar = mActivity.findViewById(R.id.appbar);

                    // Runs only when the start count is 1 or 3 and progress is at least 20; for
                    // example a count of 2, or a progress of 10, leaves the bars as they are.
                    if ((mPageStartedCount == 1 || mPageStartedCount == 3) && mNewProgress >= 20) {
                        if (isMomsMainpageOrSubpage(mCurrentUrl) == 2) {
                            ViewGroup.LayoutParams viewGroupLayoutParams = appbar.getLayoutParams();
                            // Type-2 pages collapse the app bar to 1 px and hide the back button.
                            viewGroupLayoutParams.height = 1;
                            appbar.setLayoutParams(viewGroupLayoutParams);
                            mActivity.findViewById(R.id.home_back).setVisibility(View.GONE);

                            Log.d(TAG, "appbar has gone");

                        } else {

                            // Other pages restore the dimension-defined bar height and show back
                            // only when history allows it.
                            int topbar_height = (int) mActivity.getResources().getDimension(R.dimen.topbar_height);
                            ViewGroup.LayoutParams viewGroupLayoutParams = appbar.getLayoutParams();
                            viewGroupLayoutParams.height = topbar_height;
                            appbar.setLayoutParams(viewGroupLayoutParams);
                            if (webview.canGoBack()) {
                                mActivity.findViewById(R.id.home_back).setVisibility(View.VISIBLE);
                            } else {
                                mActivity.findViewById(R.id.home_back).setVisibility(View.GONE);
                            }
                            Log.d(TAG, "bottombar has gone");

                        }

                    }

                }
            }
        });

        // Falls back to the fixed home URL when the start URL is null or empty.
        if (mIntroUrl != null && !mIntroUrl.isEmpty()) {
            webview(webview, mProgressbar, mIntroUrl);
        } else {
            webview(webview, mProgressbar, "https://m.parenting.example/w");
        }
    }

    public boolean f_canGoForward() {
        return webview.canGoForward();
    }

    /**
     * Asks whether history can move by step entries, where negative steps go back and positive
     * steps go forward.
     */
    public boolean f_canGoBackOrForward(int step) {
        return webview.canGoBackOrForward(step);
    }

    /**
     * Returns true only after actually taking a back step; false means history was at its start
     * and nothing changed.
     */
    public boolean f_back() {
        boolean b_back = false;
        if (webview.canGoBack()) {
            b_back = true;
            webview.goBack();
            Log.d(TAG, "webview can go back...");
        } else {
            Log.d(TAG, "oops... can't go back ");
        }
        return b_back;
    }

    public void f_forward() {
        webview.goForward();
    }

    /**
     * A stored __NETWORK_PROBLEM__ flag of 1 turns refresh into a load of the home URL, but only
     * if a network reports available, which then clears the flag; while offline the call does
     * nothing. Without the flag the current page reloads, bypassing the cache until onPageFinish.
     */
    public void f_reload() {
        boolean b_restart = (lib_sharePreferences.getAppPreferences_int(context, "__NETWORK_PROBLEM__", 0) == 1);

        if (b_restart) {
            if (checkNetworkStatus()) {
                loadUrl("https://m.parenting.example/w");
                lib_sharePreferences.setAppPreferences_int(mActivity, "__NETWORK_PROBLEM__", 0);
            }
        } else {

            webview.clearCache(true);
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            isWebviewReload = true;
            webview.reload();
        }
    }

    /**
     * True when either the Wi-Fi or the mobile NetworkInfo exists and reports isAvailable; no
     * other transport is consulted, and available is a weaker test than connected.
     */
    private boolean checkNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable());
    }

    /**
     * Goes through loadUrl, so the MAPP_UID header and the post to the view's thread apply.
     */
    public void f_load_url(String url) {
        loadUrl(url);
    }

    /**
     * Returns the URL recorded by the most recent onPageStart, not a live query of the WebView.
     */
    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /*
     * 웹뷰 설정
     */
    public void webview(final WebView webview, final ProgressBar progressBar, String url) {
        // Configures the WebView and starts the first load. lib_webclient receives this object and
        // the progress bar, then settings, five JavaScript interfaces, the user agent and the
        // listeners are set; any exception is printed and the remaining setup is skipped.
        try {

            lib_webclient mWebClient = new lib_webclient(HomeWebView.this, mActivity, this.context);
            mWebClient.mProgressbar = progressBar;

            WebSettings settings = webview.getSettings();

            // JavaScript must be on for the bridges below to be reachable; script may also open
            // windows without a user gesture.
            settings.setJavaScriptEnabled(true);                                                                //웹페이지내 자바스크립트 실행여부 (기본값 false)
            settings.setJavaScriptCanOpenWindowsAutomatically(true);                    //웹페이지내 자바스크립트 윈도우 열기 여부 (기본값 false)
            settings.setDatabaseEnabled(true);                                                                        //웹 데이터 베이스 접근 설정 여부
            settings.setDisplayZoomControls(false);                                                             //줌 컨트롤 표시 여부
            settings.setUseWideViewPort(true);
            settings.setGeolocationEnabled(true);
            // Lets the Facebook app-events SDK receive events from pages shown in this WebView.
            AppEventsLogger.augmentWebView(webview, this.context);

            webview.setHorizontalScrollBarEnabled(false);                                                     //스크롤 여부 설정
            webview.setVerticalScrollbarOverlay(true);

            // Pages reach MomsWebInterface as window.Android; its @JavascriptInterface methods run
            // on WebView's background bridge thread, not on the UI thread.
            mMomsWebInterface = new MomsWebInterface(mActivity, mActivity.getApplicationContext(), webview);
            webview.addJavascriptInterface(mMomsWebInterface, "Android");    //자바스크립트 바인딩 설정

            // The other bridges are exposed as AnalyticsWebInterface, KCPPayApp, KCPPayPinInfo and
            // KCPPayPinRet, and page scripts must use exactly these names.
            webview.addJavascriptInterface(new AnalyticsWebInterface(mActivity.getApplicationContext()), "AnalyticsWebInterface");
            webview.addJavascriptInterface(new KCPPayBridge(), "KCPPayApp");
            webview.addJavascriptInterface(new KCPPayPinInfoBridge(), "KCPPayPinInfo");
            webview.addJavascriptInterface(new KCPPayPinReturn(), "KCPPayPinRet");

            webview.setWebViewClient(mWebClient);                                            //웹 클라이언트 설정
            // The custom agent is derived from WebView's default agent string, so it follows
            // whatever the installed WebView reports.
            String default_user_agent = webview.getSettings().getUserAgentString();
            String userAgent = MomsHttpUtil.getMomsUserAgent(mActivity.getApplicationContext(), default_user_agent, "1");
            Log.d(TAG, "Moms User Agent: " + userAgent);
            webview.getSettings().setUserAgentString(userAgent);

            // Header map for this first load only; later loads through loadUrl send MAPP_UID again
            // but not mdtk.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", ""));

            webview.setInitialScale(1);

            // When db_user has at least one row, its token goes out as the mdtk header; with no
            // row only MAPP_UID is sent.
            if (new db_user(mActivity).f_check_count() == 0) {
                webview.loadUrl(url, extraHeaders);
            } else {
                extraHeaders.put("mdtk", new db_user(mActivity).f_select_item().getToken());
                webview.loadUrl(url, extraHeaders);
            }

            webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean arg1) {
                    Log.d(TAG, "onFoucs");
                }
            });

            // Focus is taken once here and requested again on each down, move and up event in the
            // touch listener.
            webview.requestFocus(View.FOCUS_DOWN);
            // Every event goes to the optional touch listener first, then vertical drags are
            // tracked. The listener returns false, so the WebView still handles scrolling and
            // clicks itself.
            webview.setOnTouchListener(new View.OnTouchListener() {
                // rawY of the last ACTION_DOWN, reset to 0 on ACTION_UP; old_state is never
                // changed, so onTouch always returns false.
                int old_y = 0;
                boolean old_state = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (getOnWebViewTouchListener() != null)
                        getOnWebViewTouchListener().OnWebViewTouch(event);

                    int new_touch_y = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            old_y = new_touch_y;
                            break;

                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            old_y = 0;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // A downward drag of more than 100 px since the press, for example
                            // from rawY 400 to 520, counts as a pull; on a finished type-2 page it
                            // restores the app bar that onPageStart or onPageChanged collapsed to
                            // 1 px.
                            if (new_touch_y - old_y > 100) {

                                int currentPageNum = isMomsMainpageOrSubpage(mCurrentUrl);
                                if (isWebpageFinished &&
                                        currentPageNum == 2) {
                                    View appbar = mActivity.findViewById(R.id.appbar);
                                    ViewGroup.LayoutParams viewGroupLayoutParams = appbar.getLayoutParams();
                                    int topbar_height = (int) mActivity.getResources().getDimension(R.dimen.topbar_height);
                                    viewGroupLayoutParams.height = topbar_height;
                                    appbar.setLayoutParams(viewGroupLayoutParams);

                                }

                            }

                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }

                    return old_state;
                }
            });

            // Chrome client for fullscreen video, file inputs, progress, geolocation prompts and
            // script dialogs; its picker helpers share the static callback and output URI fields
            // declared further down.
            webview.setWebChromeClient(new WebChromeClient() {

                // 전체화면 해제
                @Override
                public void onHideCustomView() {
                    ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(fullscreenView);
                    // Undoes onShowCustomView: removes the fullscreen view, restores the system
                    // bars, locks portrait again and notifies WebView once, since the callback is
                    // cleared right after use.
                    fullscreenView = null;
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (fullscreenViewCallback != null) {
                        fullscreenViewCallback.onCustomViewHidden();
                        fullscreenViewCallback = null;
                    }
                }

                // 전체화면 표시
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // A show request while a view is already up closes the existing one instead,
                    // and the new view is not shown.
                    if (fullscreenView != null) {
                        onHideCustomView();
                        return;
                    }
                    fullscreenView = view;
                    fullscreenViewCallback = callback;
                    ((FrameLayout) mActivity.getWindow().getDecorView()).addView(fullscreenView,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Immersive sticky with the fullscreen and hide-navigation flags hides both
                    // system bars until the user swipes; orientation follows the sensor while the
                    // video plays.
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                @Override
                public boolean onShowFileChooser(WebView mWebView,
                                                 ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Maps WebView's file-input parameters onto startPickerIntent: the accept
                    // types, whether multiple selection is allowed, and whether capture was
                    // requested.
                    return startPickerIntent(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE,
                            fileChooserParams.isCaptureEnabled());
                }

                // Always returns true, which tells WebView the callback will be completed later;
                // the callback is stored in the static mFilePathCallback before any intent is
                // built.
                public boolean startPickerIntent(ValueCallback<Uri[]> filePathCallback,
                                                    String[] acceptTypes, boolean multiple, boolean requestCameraAccess) {
                    mFilePathCallback = filePathCallback;

                    boolean acceptsImages = acceptsImages(acceptTypes);
                    boolean acceptsVideo = acceptsVideo(acceptTypes);

                    Intent chooserIntent = null;

                    if (requestCameraAccess && !needsCameraPermission()) {
                        if (acceptsImages) {
                            chooserIntent = getPhotoIntent();
                        } else if (acceptsVideo) {
                            chooserIntent = getVideoIntent();
                        }
                    }

                    if (chooserIntent == null) {
                        ArrayList<Intent> extraIntents = new ArrayList<>();

                        // Camera options are offered only when needsCameraPermission is false;
                        // each getPhotoIntent or getVideoIntent call creates a new temp file and
                        // overwrites the matching static output URI.
                        if (!needsCameraPermission()) {
                            if (acceptsImages) {
                                extraIntents.add(getPhotoIntent());
                            }

                            if (acceptsVideo) {
                                extraIntents.add(getVideoIntent());
                            }
                        }

                        Intent fileSelectionIntent = getFileChooserIntent(acceptTypes, multiple);

                        chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileSelectionIntent);
                        // EXTRA_INITIAL_INTENTS places the camera options beside the apps that can
                        // handle the file-selection intent.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[0]));
                    }

                    // The chooser starts only when something resolves it, using request code
                    // PICKER (1).
                    if (mActivity != null && chooserIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivityForResult(chooserIntent, PICKER);
                    } else {
                        Log.d(TAG, "there is no Activity to handle this Intent");
                    }

                    return true;
                }

                // True means the camera must not be launched: with no activity, when the package
                // lookup fails, or when CAMERA is declared in the manifest but not granted. An app
                // that does not declare CAMERA gets false, because Android demands that grant for
                // capture intents only from apps that declare it.
                protected boolean needsCameraPermission() {
                    if (mActivity == null) {
                        return true;
                    }

                    PackageManager packageManager = mActivity.getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);

                        if (Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.CAMERA)
                                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            return true;
                        }
                        return false;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }

                    return true;
                }

                // Photo capture intent whose EXTRA_OUTPUT is a fresh FileProvider URI, or null if
                // the file could not be made.
                private Intent getPhotoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageOutputFileUri = getOutputUri(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutputFileUri);
                    return intent;
                }

                private Intent getVideoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    videoOutputFileUri = getOutputUri(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutputFileUri);
                    return intent;
                }

                private Intent getFileChooserIntent(String acceptTypes) {
                    String _acceptTypes = DEFAULT_MIME_TYPES;

                    if (!acceptTypes.isEmpty()) {
                        _acceptTypes = acceptTypes.matches("\\.\\w+") ? getMimeTypeFromExtension(acceptTypes.replace(".", "")) : acceptTypes;
                    }

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(_acceptTypes);

                    return intent;
                }

                private Intent getFileChooserIntent(String[] acceptTypes, boolean multiple) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(DEFAULT_MIME_TYPES);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, getAcceptedMimeType(acceptTypes));
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);

                    return intent;
                }

                private Boolean acceptsAny(String[] types) {
                    if (isArrayEmpty(types)) {
                        return true;
                    }

                    for (String type : types) {
                        if (type.equals(DEFAULT_MIME_TYPES)) {
                            return true;
                        }
                    }

                    return false;
                }

                // An extension is converted through MimeTypeMap, an empty type counts as accepting
                // anything, and otherwise a case-insensitive image substring decides; for example
                // .png becomes image/png and yields true, while .mp4 becomes video/mp4 and yields
                // false.
                private Boolean acceptsImages(String types) {
                    String mimeType = types;

                    if (types.matches("\\.\\w+"))
                        mimeType = getMimeTypeFromExtension(types.replace(".", ""));

                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("image");
                }

                private Boolean acceptsImages(String[] types) {
                    String[] mimeTypes = getAcceptedMimeType(types);

                    return acceptsAny(types) || arrayContainsString(mimeTypes, "image");
                }

                private Boolean acceptsVideo(String acceptTypes) {
                    String mimeType = acceptTypes;

                    if (acceptTypes.matches("\\.\\w+"))
                        mimeType = getMimeTypeFromExtension(acceptTypes.replace(".", ""));

                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("video");
                }

                private Boolean acceptsVideo(String[] acceptTypes) {
                    String[] mimeTypes = getAcceptedMimeType(acceptTypes);

                    return acceptsAny(acceptTypes) || arrayContainsString(mimeTypes, "video");
                }

                // Substring search that skips null entries, which appear when an extension has no
                // known MIME type.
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
                        return new String[]{DEFAULT_MIME_TYPES};
                    }

                    String[] mimeTypes = new String[types.length];
                    for (int i = 0; i < types.length; i++) {
                        String t = types[i];

                        if (t.matches("\\.\\w+")) {
                            t = getMimeTypeFromExtension(t.replace(".", ""));
                        }

                        mimeTypes[i] = t;
                    }

                    return mimeTypes;
                }

                // Returns null for a null extension or one MimeTypeMap does not know.
                private String getMimeTypeFromExtension(String extension) {
                    String type = null;

                    if (extension != null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    return type;
                }

                // Creates the capture file and wraps it in a content URI for the app's
                // FileProvider authority; returns null when file creation throws, the activity is
                // gone, or getUriForFile fails, for example when the directory is not covered by
                // the provider's configured paths.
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

                    Uri uri = null;
                    try {
                        uri = FileProvider.getUriForFile(mActivity.getApplicationContext(), "com.torlevex.momsdiary.fileprovider", imageFile);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    return uri;
                }

                // Chooses an image/.jpg or video/.mp4 name by intent action and creates the file
                // in the root of the app-specific external files directory. Both prefixes meet
                // File.createTempFile's three-character minimum, and createTempFile inserts a
                // unique number between prefix and suffix.
                private File getCapturedFile(String intentType) throws IOException {
                    String prefix = "";
                    String suffix = "";
                    String dir = "";

                    if (intentType.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                        prefix = "image";
                        suffix = ".jpg";
                        dir = Environment.DIRECTORY_PICTURES;
                    } else if (intentType.equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
                        prefix = "video";
                        suffix = ".mp4";
                        dir = Environment.DIRECTORY_MOVIES;
                    }

                    if (mActivity == null) {
                        return null;
                    }

                    return File.createTempFile(prefix, suffix, mActivity.getApplicationContext().getExternalFilesDir(null));
                }

                private Boolean isArrayEmpty(String[] arr) {
                    // when our array returned from getAcceptTypes() has no values set from the
                    // webview
                    // i.e. <input type="file" />, without any "accept" attr
                    // will be an array with one empty string element, afaik
                    return arr.length == 0 || (arr.length == 1 && arr[0].length() == 0);
                }

                // Feeds the progress bar and records the value for onPageChanged's threshold of
                // 20.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    mNewProgress = newProgress;
                }

                // 위치정보 권한 요청 처리
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Geolocation is granted to any origin only when the stored _moms_location_
                    // flag is 1, as set by afLocCheck or sendResponseAboutafLocCheck; any other
                    // value, including the -1 default, denies. Passing false as the last argument
                    // stops WebView remembering the answer, so the flag is read on every prompt.
                    int locaitonCheckState = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);

                    if (locaitonCheckState == 1) {
                        callback.invoke(origin, true, false);
                    } else {
                        callback.invoke(origin, false, false);
                    }
                }

                // 경고 창 설정
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Returning true means the app shows its own dialog; making it non-cancelable
                    // ensures result.confirm is reached, without which page script would stay
                    // blocked in alert().
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();

                    return true;
                };

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    // Same pattern for confirm(): OK confirms, Cancel cancels, and disabling
                    // back-button dismissal guarantees that one of them resolves the JsResult.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    return true;
                }


                //console message
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Returning true marks each console message as handled, so WebView does not
                    // log it.
                    return true;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 카메라 촬영 또는 갤러리에서 사진 선택
     */
    public void runCamera(boolean isCameraCapture, boolean allowMultiple) {
        // Gallery mode opens ACTION_PICK over external images through a system chooser; capture
        // mode writes into a timestamped file in the public Pictures directory. Both modes use
        // FILECHOOSER_LOLLIPOP_REQ_CODE, so one request code covers both results.
        if (!isCameraCapture) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            Intent chooser = Intent.createChooser(pickIntent, "사진 가져올 방법을 선택하세요.");
            mActivity.startActivityForResult(chooser, FILECHOOSER_LOLLIPOP_REQ_CODE);
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the file cannot be created the method returns without launching anything or
            // notifying the page.
            if (imageFile == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(context, "com.torlevex.momsdiary.fileprovider", imageFile);
            } else {
                cameraImageUri = Uri.fromFile(imageFile);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            mActivity.startActivityForResult(captureIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
        }
    }

    /*
     * 카메라 촬영과 이미지 파일 선택을 함께 보여주는 선택창
     */
    public void imageChooser() {
        // Chooser offering the camera beside an image document picker, started with request code
        // 1799; the camera option is included only when a camera app resolves and the image file
        // was created, otherwise the picker is offered alone.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                Log.e(getClass().getName(), "Unable to create Image File", ex);
            }

            if (photoFile != null) {
                // mCameraPhotoPath keeps the new file's path prefixed with file:, and EXTRA_OUTPUT
                // follows the same API 24 FileProvider rule as runCamera.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(mActivity, "com.torlevex.momsdiary.fileprovider", photoFile)
                                : Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "파일 고르기");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        mActivity.startActivityForResult(chooserIntent, 1799);
    }

    /*
     * 촬영 이미지를 저장할 임시 파일 생성
     */
    private File createImageFile() throws IOException {
        // Name is JPEG_ plus a yyyyMMdd_HHmmss stamp in the default locale and time zone and a
        // trailing underscore; createTempFile appends a unique number and .jpg, so two calls
        // within the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the shared public Pictures directory, unlike getCapturedFile, which writes to the
        // app-specific external files directory.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Request code used by startPickerIntent's chooser.
     */
    protected static final int PICKER = 1;
    private String mCameraPhotoPath;
    /**
     * Wildcard MIME type, used as the file picker's base type and as the result for an empty
     * accept list.
     */
    final String DEFAULT_MIME_TYPES = "*/*";
    /**
     * Static, so every instance shares the latest capture URIs and file callback, and the next
     * picker or capture intent overwrites them.
     */
    protected static Uri videoOutputFileUri;
    protected static Uri imageOutputFileUri;
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    /**
     * runCamera starts both gallery picks and camera captures with this code.
     */
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;
    protected static ValueCallback<Uri[]> mFilePathCallback;

    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public boolean isMultiple = false;
    public boolean isCapture = false;
    public Uri cameraImageUri = null;

    /**
     * Exposed as KCPPayPinRet. getConfirm is a one-shot read of the application's b_type flag: the
     * first call after it is set returns true and clears it, and later calls return false until it
     * is set again.
     */
    private class KCPPayPinReturn {
        @JavascriptInterface
        public String getConfirm() {

            MomsDiaryApplication theAPP = (MomsDiaryApplication) mActivity.getApplication();
            if (theAPP.b_type == true) {
                theAPP.b_type = false;
                return "true";
            } else {
                return "false";
            }
        }
    }

    /**
     * Exposed as KCPPayPinInfo; it checks for the payment app package named below before handing a
     * URL to url_scheme_intent.
     */
    private class KCPPayPinInfoBridge {
        // 페이핀정보 확인
        @JavascriptInterface
        public void getPaypinInfo(String url) {
            // The check is deferred through a Handler on the current thread's looper; when
            // PackageState reports the package missing the install dialog appears, otherwise url
            // goes to url_scheme_intent.
            Handler mHandler1 = new Handler();
            mHandler1.post(new Runnable() {
                public void run() {
                    Log.d("PaySample", "[PayDemoActivity] KCPPayPinInfoBridge=[getPaypinInfo]");
                    PackageState packageState = new PackageState(mActivity);

                    boolean b_install = packageState.getPackageAllInstallState("com.skp.android.paypin");

                    if (b_install == false)        //설치 안되어 있을 경우
                        paypinConfim();                //페이핀 설치 유무 확인
                    else
                        url_scheme_intent(null, url); //페이핀 호출
                }
            });
        }

        /**
         * Non-cancelable dialog: Install tries the first store scheme and falls back to the market
         * URL only if url_scheme_intent reports false; Cancel shows a cancellation toast.
         */
        @JavascriptInterface
        public void paypinConfim() {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
            dlg.setTitle("확인");
            dlg.setMessage("PayPin 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.");
            dlg.setCancelable(false);
            dlg.setPositiveButton("설치", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String payPinInstallUrl = "tstore://PRODUCT_VIEW/0000284061/0";
                    if (url_scheme_intent(null, payPinInstallUrl) == false) {
                        payPinInstallUrl = "market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k";
                        url_scheme_intent(null, payPinInstallUrl);
                    }
                    return;
                }
            });
            dlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(mActivity, "결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }
            });
            dlg.create().show();
        }
    }

    private boolean url_scheme_intent(WebView view, String url) {

        Log.d("PaySample", "[PayDemoActivity] called__test - url=[" + url + "]");

        if (url.startsWith("intent")) {
            Intent intent = null;
            try {
                // URI_INTENT_SCHEME parsing reads the intent: URI form, including its package and
                // data.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
                Log.d("PaySample", "[PayDemoActivity] URISyntaxException=[" + ex.getMessage() + "]");
                return false;
            }

            // 장착된 어플리케이션이 없을경우 예외처리.
            ResolveInfo info = mActivity.getPackageManager().resolveActivity(intent, 0);

            // When nothing installed can handle the intent but a package is named, the store
            // search for that package opens instead; without a package name execution continues
            // below.
            if (info == null) {
                String packageName = intent.getPackage();
                if (packageName != null) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pname:" + packageName)));
                    return true;
                }
            }

            // Only the data string survives: a plain VIEW intent is built from it, dropping the
            // parsed action, component and extras.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));

            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.d("PaySample", "[PayDemoActivity] ActivityNotFoundException=[" + ex.getMessage() + "]");
                return false;
            }
        } else {
            // 카드사 앱이 설치되어 있지 않으면 마켓으로 이동
            if (url.startsWith("mpocket.online.ansimclick")
                    && new PackageState(mActivity).getPackageDownloadInstallState("kr.co.samsungcard.mpocket") == false) {
                // A particular card-app scheme whose package PackageState reports as not installed
                // sends the user to that package's store page with a toast instead of opening the
                // URL.
                Toast.makeText(this.context, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket")));
                return true;
            }
            Intent bintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                mActivity.startActivity(bintent);
            } catch (Exception e) {
                Toast.makeText(this.context, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
                if (url.contains("tstore://") == true)
                    return false;
            }
        }
        return true;
    }

    // kcp 대응
    private class KCPPayBridge {
        /**
         * Exposed as KCPPayApp. An argument of Install, or any argument when the package checked
         * below is not reported installed, becomes the fixed market URL; otherwise the argument
         * itself opens as a VIEW URI. m_nStat becomes PROGRESS_STAT_IN before the activity starts.
         */
        @JavascriptInterface
        public void launchMISP(final String arg) {
            Handler mHandler1 = new Handler();
            mHandler1.post(new Runnable() {
                public void run() {
                    // ISP 설치여부 확인
                    PackageState packageState = new PackageState(mActivity);

                    String tempUrl = arg;

                    if ((tempUrl.equals("Install") == false) && (packageState.getPackageDownloadInstallState("kvp.jjy.MispAndroid") == false))
                        tempUrl = "Install";
                    if (tempUrl.equals("Install"))
                        tempUrl = "market://details?id=kvp.jjy.MispAndroid320";
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(tempUrl));

                    m_nStat = PROGRESS_STAT_IN;
                    mActivity.startActivity(in);
                }
            });
        }
    }

    public void initKakaoSessioncallback() {

    }

    //==========================
    // JavaScript Interface
    //==========================
    public MomsWebInterface mMomsWebInterface;

    /**
     * Bridge exposed to pages as Android. Many methods hand a Bundle or String to MessageHandler,
     * while afChkCoupangApp and afChkApp use runOnUiThread; replies reach the page as
     * javascript:funcName(...) loads with every argument single-quoted.
     */
    public class MomsWebInterface extends WebInterface {

        /**
         * Private, so only webview() creates it, passing the activity, its application context and
         * the configured WebView to WebInterface.
         */
        private MomsWebInterface(Activity activity, Context context, WebView webview) {
            super(activity, context, webview);
        }

        @Override
        public String getCallbackFunc() {
            return super.getCallbackFunc();
        }

        @JavascriptInterface
        public void afCommonShare() {

            // TextCrawler previews mCurrentUrl and calls onPos. With a title the share text is the
            // title, an optional source line taken from og:article:author, and the final URL, one
            // per line; without a title getContentsForShare fills the get_shared_msg template.
            // Nothing is shared when the crawl fails or yields an empty URL.
            LinkPreviewCallback callback = new LinkPreviewCallback() {

                @Override
                public void onPre() {
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {
                    if (sourceContent == null) {
                        return;
                    }
                    String url = sourceContent.getFinalUrl();
                    String linkUrl = "";
                    if (!url.equals("") && sourceContent.isSuccess()) {
                        String title = sourceContent.getTitle();
                        String description = sourceContent.getDescription();
                        linkUrl = sourceContent.getFinalUrl();

                        String newsSrc = "";
                        // Jsoup parses the crawled HTML; among meta tags whose property starts
                        // with og:, the last og:article:author wins and is prefixed with the
                        // source label.
                        Document doc = Jsoup.parse(sourceContent.getHtmlCode());
                        if (doc != null) {
                            Elements metas = doc.select("meta[property^=og:]");
                            if (metas.size() > 0) {
                                for (int i = 0; i < metas.size(); i++) {
                                    Element element = metas.get(i);

                                    String property = element.attr("property");
                                    String content = element.attr("content");
                                    if ("og:article:author".equals(property)) {
                                        newsSrc = "출처 : " + content;
                                    }
                                }
                            }
                        }

                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "";
                        // For example title T, author A and final URL U give three lines: T, the
                        // source label followed by A, and U; with no author the middle line is
                        // omitted.
                        if (title != null && !title.isEmpty()) {
                            shareBody = title + System.getProperty("line.separator");
                            if (!newsSrc.isEmpty())
                                shareBody += newsSrc + System.getProperty("line.separator");
                            shareBody += linkUrl;
                        } else {
                            shareBody = getContentsForShare();
                        }

                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        mActivity.startActivity(Intent.createChooser(sharingIntent, mActivity.getResources().getString(R.string.get_shared)));
                    }
                }
            };
            // The preview is requested for mCurrentUrl as recorded by onPageStart, not for the
            // live WebView URL.
            TextCrawler textCrawler = new TextCrawler();
            textCrawler.makePreview(callback, mCurrentUrl);

        }
        /**
         * 육아/임신 정보 푸시에서 사용
         * @param funcname : 콜백함수명
         */
        @JavascriptInterface
        public void afGetBabyPushSetup(String funcname) {
            // Reports the stored baby-push settings. The stored JSON holds noti_baby_data_array,
            // and the loop keeps the last entry's values, so with two entries only the second is
            // sent. No stored data gives val 098 with reason INIT and empty fields; otherwise val
            // is 100 with SUCC. The reply goes through MSG_WEB_INTERFACE_GET_PARANTING.
            String val = "100";
            String reason = "SUCC";
            String app_baby_info = "";
            String push_sw = "";
            String app_push_time = "";

            String noti_baby_data_json_str = lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            if (!noti_baby_data_json_str.isEmpty()) {
                try {
                    JSONArray notiBabyJSONArray = new JSONObject(noti_baby_data_json_str).getJSONArray("noti_baby_data_array");
                    for (int i = 0; i < notiBabyJSONArray.length(); i++) {
                        JSONObject notiBabyJSONObj = (JSONObject) notiBabyJSONArray.get(i);
                        app_baby_info = notiBabyJSONObj.getString("app_baby_info");
                        push_sw = notiBabyJSONObj.getString("push_sw");
                        app_push_time = notiBabyJSONObj.getString("app_push_time");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                val = "098";
                reason = "INIT";
            }

            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcname);
            bundle.putString("app_baby_info", app_baby_info == null ? "" : app_baby_info);
            bundle.putString("push_sw", push_sw == null ? "" : push_sw);
            bundle.putString("app_push_time", app_push_time == null ? "" : app_push_time);
            bundle.putString("val", val); //100 성공
            bundle.putString("reason", reason);

            Message msg = new Message();
            msg.what = MSG_WEB_INTERFACE_GET_PARANTING;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * 육아/임신 정보 푸시에서 사용
         * @param funcname : 콜백함수명
         */
        @JavascriptInterface
        public void afSendBabyPush(String funcname) {
            // With stored data it broadcasts explicitly to ParentingInfoReceiver with the
            // parenting alarm request code, then reports the last entry's values; val is 100 with
            // SUCC when app_baby_info is non-empty and 099 with NODATA otherwise, which includes
            // the case where nothing is stored.
            String app_baby_info = "";
            String push_sw = "";
            String app_push_time = "";

            String noti_baby_data_json_str = lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            if (!noti_baby_data_json_str.isEmpty()) {
                try {
                    JSONArray notiBabyJSONArray = new JSONObject(noti_baby_data_json_str).getJSONArray("noti_baby_data_array");
                    for (int i = 0; i < notiBabyJSONArray.length(); i++) {
                        JSONObject notiBabyJSONObj = (JSONObject) notiBabyJSONArray.get(i);
                        app_baby_info = notiBabyJSONObj.getString("app_baby_info");
                        push_sw = notiBabyJSONObj.getString("push_sw");
                        app_push_time = notiBabyJSONObj.getString("app_push_time");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(mActivity, ParentingInfoReceiver.class);
                intent.putExtra("request_code", MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING);
                mActivity.sendBroadcast(intent);

            } else {
                Log.d(TAG, "육아/임신 알림 내용이 없어 노티피케이션이 동작하지 않습니다.");
            }

            if (app_baby_info == null) {
                app_baby_info = "";
            }

            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcname);
            bundle.putString("app_baby_info", app_baby_info);
            bundle.putString("push_sw", push_sw == null ? "" : push_sw);
            bundle.putString("app_push_time", app_push_time == null ? "" : app_push_time);

            bundle.putString("val", app_baby_info.isEmpty() ? "099" : "100"); //100 성공
            bundle.putString("reason", app_baby_info.isEmpty() ? "NODATA" : "SUCC");

            Message msg = new Message();
            msg.what = MSG_WEB_INTERFACE_GET_PARANTING;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * muid 생성 및 전달
         *
         * @param funcname
         */
        @JavascriptInterface
        public void afGetMuid(String funcname) {

            // Replies with the stored device id, the same value sent as MAPP_UID, with 100 and
            // SUCC, or 99 and a failure reason when none is stored. The bundle key is the
            // lowercase funcname, which is what the HANDLER_MSG_WEB_INTERFACE_GET_MUID case reads.
            String muid = lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", "");
            String val = "";
            String reason = "";
            if (!muid.isEmpty()) {
                val = "100";
                reason = "SUCC";
            } else {
                val = "99";
                reason = "muid 생성 실패";
            }

            Bundle bundle = new Bundle();
            bundle.putString("funcname", funcname);
            bundle.putString("val", val); //100 성공 99 실패
            bundle.putString("reason", reason);
            bundle.putString("muid", muid);

            Message msg = new Message();
            msg.what = HANDLER_MSG_WEB_INTERFACE_GET_MUID;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * 저장된 마켓 referrer를 웹으로 전달
         *
         * @param funcname
         */
        @JavascriptInterface
        public void afGetReferrer(String funcname) {

            // Only the callback name travels; MessageHandler reads the stored MARKET_REFERRER
            // itself when it handles the message.
            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcname);

            Message msg = new Message();
            msg.what = MSG_WEB_INTERFACE_REFERRER;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * Decrypts the payload with AES256Cipher and lib_util.AES256Cipher_KEY and passes the
         * plaintext to message 6, which opens DiaryWriter with request code 100; if decryption
         * throws, the trace is printed and null is passed on as the data extra.
         */
        @JavascriptInterface
        public void afDiaryWrite(String data) {
            String decoded = null;
            try {
                decoded = AES256Cipher.AES_Decode(data, lib_util.AES256Cipher_KEY);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                     IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 6;
            msg.obj = decoded;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * One-argument form: registration runs with an empty callback name, and message 4 drops
         * replies with an empty name, so the page gets no answer.
         */
        @JavascriptInterface
        public void afPushRegi(String id) {
            RegiPushRunnable r = new RegiPushRunnable(id, "");
            Thread t = new Thread(r);
            t.start();
        }

        /**
         * Registration runs on a new Thread, so the bridge call returns without waiting for it;
         * the result comes back through message 4.
         */
        @JavascriptInterface
        public void afPushRegi(String id, String funcname) {

            RegiPushRunnable r = new RegiPushRunnable(id, funcname);
            Thread t = new Thread(r);
            t.start();
        }

        /**
         * Carries the id and the callback name to the worker thread.
         */
        class RegiPushRunnable implements Runnable {
            private String mID = "";
            private String mCallbackFunc = "";

            RegiPushRunnable(String id, String callbackFunc) {
                mCallbackFunc = callbackFunc;
                mID = id;
            }

            /**
             * Registers the device id, the stored registration token and mID. A response of
             * exactly 100 is passed back with SUCC, and anything else becomes 99 with NETWORK
             * FAIL; message 4 carries the result to the handler's looper for the JavaScript call.
             */
            @Override
            public void run() {
                Log.d("___", "RegiPushRunnable");
                try {
                    String mUid = MomsID.getDeviceID(HomeWebView.this.context);
                    String mRegistrationTokenKey = MomsPreferencesHelper.getString(mActivity, "__KEY_PREF_REGISTRATION_ID__", "");

                    HttpApiRegistrationPushNotification registrationPushNotification = new HttpApiRegistrationPushNotification();
                    registrationPushNotification.init(mUid, mRegistrationTokenKey, mID, HomeWebView.this.context);

                    String code;
                    String reason;
                    if (registrationPushNotification.response.equals("100")) {
                        code = registrationPushNotification.response;
                        reason = "SUCC";
                    } else {
                        code = "99";
                        reason = "NETWORK FAIL";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("reason", reason);
                    bundle.putString("funcName", mCallbackFunc);

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = bundle;
                    mMessageHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception, such as a null response, is reported exactly like a failed
                    // registration.
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "99");
                    bundle.putString("reason", "NETWORK FAIL");
                    bundle.putString("funcName", mCallbackFunc);

                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = bundle;
                    mMessageHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Requires the runtime location permission. With it, both GPS and network providers on
         * store flag 1 and answer 1, while a provider off answers 2 and leaves the flag as it is.
         * Without it the permission dialog is shown and nothing is answered now; the saved
         * funcName lets sendResponseAboutafLocCheck answer later.
         */
        @JavascriptInterface
        public void afLocCheck(String funcname) {
            mWebInterfaceInfo.funcName = funcname;

            //위치정보 권한에 대한 체크 권한 승락
            if (MomsRuntimePermission.isGrantedOfLocationPermission(mActivity)) {
                LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

                boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);        // GPS
                boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // Network
                String moms_val = "";
                String moms_reason = "";

                if (isGPSEnable && isNetworkEnable) {

                    lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                    lib_sharePreferences.setAppPreferences_int(mActivity, "_moms_location_", 1);
                    moms_val = "1";
                    moms_reason = "동의함";
                }
                //위치서비스가 꺼진 경우
                else {
                    moms_val = "2";
                    moms_reason = "위치서비스 OFF";
                }

                Bundle bundle = new Bundle();
                bundle.putString("val", moms_val);
                bundle.putString("reason", moms_reason);
                bundle.putString("funcName", funcname);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = bundle;
                mMessageHandler.sendMessage(msg);

            } else { //위치정보 권한에 대한 체크 권한을 거부하였을 때
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION);
            }

        }

        /**
         * Reports without asking for permission. With both providers on the stored flag maps 1 to
         * 1 (agreed), 0 to 3 (not agreed), the -1 default to 4 (first entry) and any other value
         * to empty strings; with either provider off the answer is 2.
         */
        @JavascriptInterface
        public void afLocChkDialog(String funcname) {
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);        // GPS
            boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // Network
            String moms_val = "";
            String moms_reason = "";

            if (isGPSEnable && isNetworkEnable) {
                int lastState = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);

                if (lastState == 1) {
                    moms_val = "1";
                    moms_reason = "동의함";
                } else if (lastState == 0) {
                    moms_val = "3";
                    moms_reason = "동의안함";
                } else if (lastState == -1) { // 앱초기설치후 첫 진입
                    moms_val = "4";
                    moms_reason = "첫 진입";
                } else {
                    moms_val = "";
                    moms_reason = "";
                }

            }
            //위치서비스가 꺼진 경우
            else {
                moms_val = "2";
                moms_reason = "위치서비스 OFF";
            }

            Bundle bundle = new Bundle();
            bundle.putString("val", moms_val);
            bundle.putString("reason", moms_reason);
            bundle.putString("funcName", funcname);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * Opens the system location settings with request code 4626; no reply goes to the page
         * from here.
         */
        @JavascriptInterface
        public void afLocSVCset() {
            mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 4626);
        }

        /**
         * Opens this app's details page in system settings; no result is requested.
         */
        @JavascriptInterface
        public void afAppSet() {
            mActivity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + mActivity.getPackageName())));
        }

        /**
         * Returns coordinates to funcname through message 2. With both providers on and flag 1,
         * state 1 fetches fresh fixes and state 0 uses the saved pair, fetching only when no
         * latitude is saved. Flag 0 gives 3, -1 gives 4, and a provider off gives 2. A fetch
         * delays the message 100 ms so the listeners can report; otherwise it is sent at once.
         */
        @JavascriptInterface
        public void afLocState(final String funcname, final int state) {
            // A call arriving during that wait returns here without replying, so the page gets one
            // reply per completed fetch, not per call.
            if (isCheckingLocation) {
                Log.d(TAG, "갱신 중입니다.");
                return;
            }

            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            int time = 0;
            String val = null;
            String longitude = "";
            String latitude = "";
            boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);        // GPS
            boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // Network

            if (isGPSEnable && isNetworkEnable) {

                int lastState = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);

                if (lastState == 1) {
                    LocationInfo location = null;

                    // getLocation registers the listeners and returns the last known network
                    // position, which travels in the bundle as the fallback for MessageHandler
                    // case 2.
                    if (state == 1) { // 최신 정보
                        isCheckingLocation = true;
                        time = 100;
                        location = getLocation();
                    } else if (state == 0) { // 이전 저장 정보
                        // These strings are the ones MessageHandler case 2 saves after a state-1
                        // reply.
                        latitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LATITUDE_", "");
                        String savedLongitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LONGITUDE_", "");

                        if (latitude.isEmpty()) {
                            isCheckingLocation = true;
                            time = 100;
                            location = getLocation();
                        } else {
                            longitude = savedLongitude;
                        }
                    }
                    // val is 1 whenever consent is stored; a state other than 0 or 1 leaves both
                    // coordinates empty, and MessageHandler case 2 then sends 0.0 for each.
                    val = "1";
                    // String.valueOf gives text such as 37.5, which case 2 parses back with
                    // Double.parseDouble.
                    if (state == 1) {
                        longitude = String.valueOf(location.getNetworkLongitude());
                        latitude = String.valueOf(location.getNetworklatitude());
                    }
                } else if (lastState == 0) {
                    val = "3";
                } else if (lastState == -1) {
                    val = "4";
                }
            } else { //위치서비스가 꺼진 경우
                val = "2";
            }

            Bundle bundle = new Bundle();
            bundle.putString("val", val);
            bundle.putString("longitude", longitude);
            bundle.putString("latitude", latitude);
            bundle.putString("funcName", funcname);
            bundle.putInt("state", state);

            Message msg = new Message();
            msg.what = 2;
            msg.obj = bundle;
            // time stays 0 unless a fresh fetch began.
            mMessageHandler.sendMessageDelayed(msg, time);
        }

        /**
         * Like afDiaryWrite, but message 11 opens CameraActivity with the decrypted data under
         * lib_util.REQUEST_CODE_ACT_LFT; the encrypted input is logged first.
         */
        @JavascriptInterface
        public void afLFTCamera(String data) {
            Log.d("afLFTCamera", data);
            String decoded = null;
            try {
                decoded = AES256Cipher.AES_Decode(data, lib_util.AES256Cipher_KEY);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                     IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 11;
            msg.obj = decoded;
            mMessageHandler.sendMessage(msg);

        }

        /**
         * Reports an action completion to BATracker and ignores any exception; the page gets no
         * reply.
         */
        @JavascriptInterface
        public void afBATracker() {
            try {
                BATracker.actionCompleted(mActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same report, then a 100 and SUCC reply through message 3 when funcname is given; the
         * reply does not depend on whether the report succeeded.
         */
        @JavascriptInterface
        public void afBATracker(final String funcname) {
            try {
                BATracker.actionCompleted(mActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (funcname == null || funcname.isEmpty()) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("code", "100");
            bundle.putString("reason", "SUCC");
            bundle.putString("funcName", funcname);

            Message msg = new Message();
            msg.what = 3;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void afChkCoupangApp(final String funcname) {
            // Checks a fixed package name; WebView calls must happen on the UI thread, hence
            // runOnUiThread, and the page receives '1' when installed and '0' otherwise.
            mActivity.runOnUiThread(()->{
                        boolean isInstalled = AndroidUtil.isAppInstalled(mActivity, "com.coupang.mobile");
                        int result = isInstalled ? 1 : 0;
                        webview.loadUrl("javascript:" + funcname + "('" + result + "')");
                    }
            );
        }

        /**
         * Same check for any package name the page supplies.
         */
        @JavascriptInterface
        public void afChkApp(final String package_name, final String funcname) {

            mActivity.runOnUiThread(()->{
                        boolean isInstalled = AndroidUtil.isAppInstalled(mActivity, package_name);
                        int result = isInstalled ? 1 : 0;
                        webview.loadUrl("javascript:" + funcname + "('" + result + "')");
                    }
            );
        }

        public void destroy() {

        }


    }

    //GPS로 위치서비스 받아오기 위한 클래스
    class LocationWithGPS implements LocationListener {

        /**
         * Stores each GPS fix in the shared fields that MessageHandler case 2 reads; only this
         * callback does any work.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "gps: " + location.getLatitude() + "---" + location.getLongitude());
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

    //Network로 위치서비스 받아오기 위한 클래스
    class LocationWithNetwork implements LocationListener {

        /**
         * Stores each network fix in the shared fields, which case 2 uses when the GPS pair holds
         * a zero.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "network: " + location.getLatitude() + "---" + location.getLongitude());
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
     * Static and holding a WeakReference, so a queued or delayed message does not keep HomeWebView
     * and its activity alive; a collected target drops the message. It runs on the looper of the
     * thread that constructed HomeWebView.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<HomeWebView> mRef;

        public MessageHandler(HomeWebView webview) {
            mRef = new WeakReference<HomeWebView>(webview);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeWebView webview = mRef.get();
            if (webview == null) return;
            switch (msg.what) {
                // msg.obj is the string decrypted by afLFTCamera, possibly null.
                case 11: {
                    String cameraInitInfo = (String) msg.obj;
                    Intent lft_intent = new Intent(webview.mActivity, CameraActivity.class);
                    lft_intent.putExtra("data", cameraInitInfo);

                    webview.mActivity.startActivityForResult(lft_intent, lib_util.REQUEST_CODE_ACT_LFT);
                    break;
                }

                case 6: {
                    String diary_data = (String) msg.obj;

                    Intent intent = new Intent(webview.mActivity, DiaryWriter.class);
                    intent.putExtra("data", diary_data);
                    webview.mActivity.startActivityForResult(intent, 100);
                    break;
                }

                // Push-registration reply; empty names are dropped, which is how the one-argument
                // afPushRegi stays silent.
                case 4: {

                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String code = bundle.getString("code");
                    String reason = bundle.getString("reason");

                    if (funcName == null || funcName.isEmpty()) {
                        return;
                    }

                    webview.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + reason + "')");
                    break;
                }

                // Location-consent reply sent by afLocCheck, afLocChkDialog and
                // sendResponseAboutafLocCheck, with val and reason as the two arguments.
                case 1: {
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String val = bundle.getString("val");
                    String reason = bundle.getString("reason");

                    String url = "javascript:" + funcName + "('" + val + "','" + reason + "')";
                    webview.webview.loadUrl(url);
                    Log.d(TAG, "url: " + url);
                    break;
                }

                // Location reply. Listeners are removed first so updates stop once an answer is
                // given. For state 1 the GPS pair wins when both values are non-zero, then the
                // network pair, then the bundle's last-known values, and the result is saved as
                // the latest coordinates. For state 0 the bundle's strings are parsed. Empty or
                // unparseable strings become 0.
                case 2: {
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String val = bundle.getString("val");
                    int state = bundle.getInt("state");
                    double longitude = 0;
                    double latitude = 0;

                    if (webview.mLocationWithGPS != null) {
                        webview.locationManager.removeUpdates(webview.mLocationWithGPS);
                        webview.mLocationWithGPS = null;
                    }

                    if (webview.mLocationWithNetwork != null) {
                        webview.locationManager.removeUpdates(webview.mLocationWithNetwork);
                        webview.mLocationWithNetwork = null;
                    }

                    if (state == 1) {

                        // For example GPS 1.5/2.5 with network 1.4/2.4 sends the GPS pair, while a
                        // GPS latitude of 0 makes the network pair win.
                        if (webview.mGpsLatitude != 0 && webview.mGpsLongitude != 0) {    // gps 정보
                            longitude = webview.mGpsLongitude;
                            latitude = webview.mGpsLatitude;
                        } else if (webview.mNetworkLatitude != 0 && webview.mNetworkLongitude != 0) {	// network 정보
                            longitude = webview.mNetworkLongitude;
                            latitude = webview.mNetworkLatitude;
                        }

                        // 최신 정보를 못 가져온 경우 전달받은 정보 사용
                        if (longitude == 0 && latitude == 0) {
                            try {
                                longitude = Double.parseDouble(bundle.getString("longitude"));
                                latitude = Double.parseDouble(bundle.getString("latitude"));
                            } catch (NumberFormatException e) {
                                longitude = 0;
                                latitude = 0;
                            }
                        }

                        lib_sharePreferences.setAppPreferences_str(webview.mActivity, "_LOCATION_LATEST_LATITUDE_", String.valueOf(latitude));
                        lib_sharePreferences.setAppPreferences_str(webview.mActivity, "_LOCATION_LATEST_LONGITUDE_", String.valueOf(longitude));

                    } else if (state == 0) { // 이전 정보
                        try {
                            longitude = Double.parseDouble(bundle.getString("longitude"));
                            latitude = Double.parseDouble(bundle.getString("latitude"));
                        } catch (NumberFormatException e) {
                            longitude = 0;
                            latitude = 0;
                        }

                    }

                    // Cleared for every state, ending the guard that afLocState set.
                    webview.isCheckingLocation = false;

                    // Arguments go out as val, longitude and latitude, the numbers as Java double
                    // text such as 2.5.
                    String url = "javascript:" + funcName + "('" + val + "','" + String.valueOf(longitude) + "','" + String.valueOf(latitude) + "')";
                    webview.webview.loadUrl(url);

                    Log.d(TAG, "갱신 완료");
                    break;
                }

                // Reply for afBATracker with a callback name.
                case 3: {
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String code = bundle.getString("code");
                    String reason = bundle.getString("reason");

                    webview.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + reason + "')");
                    break;
                }

                // Reads the lowercase funcname key set by afGetMuid; the reply order is val,
                // reason, muid.
                case HANDLER_MSG_WEB_INTERFACE_GET_MUID:

                    Bundle bundleGetMuid = (Bundle) msg.obj;
                    String funcnameGetMuid = bundleGetMuid.getString("funcname");
                    if (funcnameGetMuid == null || funcnameGetMuid.isEmpty()) {
                        return;
                    }

                    String muid = bundleGetMuid.getString("muid");
                    String val_muid = bundleGetMuid.getString("val");
                    String reason_muid = bundleGetMuid.getString("reason");
                    String info = "javascript:" + funcnameGetMuid + "('" + val_muid + "','" + reason_muid + "','" + muid + "')";
                    webview.webview.loadUrl(info);
                    break;

                // Reply order is val, reason, app_baby_info, push_sw, app_push_time.
                case MSG_WEB_INTERFACE_GET_PARANTING:

                    Bundle bundleGetParanting = (Bundle) msg.obj;
                    String funcnameGetParanting = bundleGetParanting.getString("funcName");
                    if (funcnameGetParanting == null || funcnameGetParanting.isEmpty()) {
                        return;
                    }

                    String app_baby_info = bundleGetParanting.getString("app_baby_info");
                    String push_sw = bundleGetParanting.getString("push_sw");
                    String app_push_time = bundleGetParanting.getString("app_push_time");
                    String val_get_paranting = bundleGetParanting.getString("val");
                    String reason_get_paranting = bundleGetParanting.getString("reason");
                    String info_get_paranting = "javascript:" + funcnameGetParanting + "('" + val_get_paranting + "','" + reason_get_paranting + "','" + app_baby_info + "','" + push_sw + "','" + app_push_time + "')";
                    webview.webview.loadUrl(info_get_paranting);
                    break;

                case MSG_WEB_INTERFACE_REFERRER:

                    Bundle referrerbundle = (Bundle) msg.obj;
                    String funcnameReferrer = referrerbundle.getString("funcName");

                    // The stored referrer goes first, followed by 100 and SUCC, or by 099 and FAIL
                    // when the stored referrer is empty.
                    String referrerUrl = lib_sharePreferences.getAppPreferences_str(webview.mActivity, "MARKET_REFERRER", "");

                    if (funcnameReferrer == null || funcnameReferrer.isEmpty()) {
                        return;
                    }

                    if (!referrerUrl.isEmpty()) {
                        String url_referrer = "javascript:" + funcnameReferrer + "('" + referrerUrl + "','100','SUCC" + "')";
                        webview.webview.loadUrl(url_referrer);
                    } else {
                        String url_referrer = "javascript:" + funcnameReferrer + "('" + referrerUrl + "','099','FAIL" + "')";
                        webview.webview.loadUrl(url_referrer);
                    }
                    break;

                case HANDLER_MSG_SHOW_TOAST:
                    String msgStr = (String) msg.obj;
                    if (msgStr != null) {
                        Toast.makeText(webview.mActivity, msgStr, Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 위치정보를 불러온다.
     *
     * @return
     */
    public LocationInfo getLocation() {
        //위치서비스를 받아오기 위한 콜백

        LocationInfo locationInfo = new LocationInfo();

        // Either coarse or fine permission is enough; with neither, an empty LocationInfo is
        // returned. Otherwise it records which providers are on, re-registers a network listener
        // and copies the last known network position into the result, and re-registers a GPS
        // listener whose fixes only reach the mGps fields. Exceptions are printed and the partly
        // filled result returned.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {

                // Assigns the shared locationManager field that MessageHandler case 2 later uses
                // to remove these listeners.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);        // GPS
                locationInfo.isGpsEnable = isGPSEnable;
                boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // Network
                locationInfo.isNetworkEnable = isNetworkEnable;

                if (isGPSEnable || isNetworkEnable) {
                    if (isNetworkEnable == true) {
                        Location location;

                        // Removing the previous listener first keeps a single network listener
                        // registered across repeated calls.
                        if (mLocationWithNetwork != null) {
                            locationManager.removeUpdates(mLocationWithNetwork);
                            mLocationWithNetwork = null;
                        }

                        mLocationWithNetwork = new LocationWithNetwork();

                        // A minimum interval of 1 ms and distance of 1 m asks for updates as often
                        // as the provider delivers them.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, (float) 1.0, mLocationWithNetwork);

                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                locationInfo.setNetworklatitude(location.getLatitude());
                                locationInfo.setNetworkLongitude(location.getLongitude());
                            }
                        }
                    }

                    //GPS는 위치 업데이트 요청만 하고, 마지막 위치는 Network 정보만 사용함.
                    if (isGPSEnable == true) {

                        // Same replacement for the GPS listener; no last known GPS position is
                        // read.
                        if (mLocationWithGPS != null) {
                            locationManager.removeUpdates(mLocationWithGPS);
                            mLocationWithGPS = null;
                        }

                        mLocationWithGPS = new LocationWithGPS();

                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, (float) 1.0, mLocationWithGPS);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return locationInfo;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Context given to the constructor; several calls use it instead of mActivity, so it must stay
     * valid for as long as this object is used.
     */
    private Context context = null;

    public setOnWebViewPageStateListener getOnWebViewPageStateListener() {
        return onWebViewPageStateListener;
    }

    public void setOnWebViewPageStateListener(setOnWebViewPageStateListener onWebViewPageStateListener) {
        this.onWebViewPageStateListener = onWebViewPageStateListener;
    }

    private setOnWebViewTouchListener getOnWebViewTouchListener() {
        return onWebViewTouchListener;
    }

    public void setOnWebViewTouchListener(setOnWebViewTouchListener setOnWebViewTouchListener) {
        this.onWebViewTouchListener = setOnWebViewTouchListener;
    }

    /**
     * Page-state callback receiving PAGECREATESTART or PAGECREATEFINISH.
     */
    public interface setOnWebViewPageStateListener {
        public void OnWebViewPageState(int state);
    }

    /**
     * Receives each touch event on the WebView before the drag handling in the touch listener.
     */
    public interface setOnWebViewTouchListener {
        public void OnWebViewTouch(MotionEvent ev);
    }

    /*
     * 웹페이지 내용 높이 대비 현재 스크롤 위치의 비율
     */
    private float getCurrPercentOfWebviewContent(WebView webview) {
        // Fraction of content scrolled past the view's top, (scrollY minus top) divided by content
        // height; for example scrollY 500, top 0 and height 2000 give 0.25. A zero content height
        // yields Infinity or NaN from float division instead of an exception.
        float webviewTop = webview.getTop();

        float webcontentheight = webview.getContentHeight();
        float result = webview.getScrollY() - webviewTop;
        return result / webcontentheight;
    }

    /*
     * 첫화면 또는 하위 페이지면 1, 그 외 페이지면 2
     */
    private int isMomsMainpageOrSubpage(String url) {
        // Returns 1 for the home page and its variants and 2 for everything else. Exact matches
        // cover the bare, slash, index.moms and index.moms? forms; substring matches accept
        // query-string variants, the util_list API path and any URL containing apphome=1. For
        // example /w/index.moms?tab=2 gives 1 and /w/board/12 gives 2.
        int retval = 1;

        if (url.equals("https://m.parenting.example/w")
                ||
                url.equals("https://m.parenting.example/w/")
                ||
                url.equals("https://m.parenting.example/w/index.moms")
                ||
                url.equals("https://m.parenting.example/w/index.moms?")
                ||
                url.contains("https://m.parenting.example/api/util/util_list")
                ||
                url.contains("https://m.parenting.example/w/index.moms?")
                ||
                url.contains("https://m.parenting.example/w/?")
                ||
                url.contains("apphome=1")
                ||
                url.contains("https://m.parenting.example/w/index.moms?widget=1")
        ) {
            retval = 1;
        } else {
            retval = 2;
        }

        return retval;
    }

    /**
     * 웹페이지 로딩이 시작되었을 때
     */
    public void onPageStart(String url) {

        //리스너 발동
        if (getOnWebViewPageStateListener() != null)
            getOnWebViewPageStateListener().OnWebViewPageState(PAGECREATESTART);

        //새로고침 버튼 비활성화
        ImageButton btn_refresh = (ImageButton) mActivity.findViewById(R.id.btn_home_bottombar_refresh);
        // Runs at each page start after notifying the listener: greys and disables the bottom-bar
        // refresh until onPageFinish, counts the start, records mCurrentUrl, then sets the bars
        // and top buttons by page type.
        btn_refresh.setBackgroundResource(R.drawable.u_icon_menu4_x_2x);
        btn_refresh.setEnabled(false);


        // Counted before the bar logic so onPageChanged sees the new value.
        mPageStartedCount++;

        mCurrentUrl = url;
        isWebpageFinished = false;


        // Type-2 pages hide all three top-bar buttons; type-1 pages show home_refresh with the
        // cancel image, disabled while loading.
        if (isMomsMainpageOrSubpage(mCurrentUrl) == 2) {
            mActivity.findViewById(R.id.home_back).setVisibility(View.GONE);
            mActivity.findViewById(R.id.home_top).setVisibility(View.GONE);
            mActivity.findViewById(R.id.home_refresh).setVisibility(View.GONE);
        } else {
            ImageButton btn_refresh_cancel = mActivity.findViewById(R.id.home_refresh);
            btn_refresh_cancel.setVisibility(View.VISIBLE);
            btn_refresh_cancel.setImageResource(R.drawable.main_u_cancle_2x);
            btn_refresh_cancel.setEnabled(false);
        }

        // Type 1 gets a full-height app bar, a hidden bottom bar, back according to history, and
        // home_refresh turned into an enabled reload button; type 2 collapses the app bar to 1 px
        // and shows the bottom bar. The visibility checks leave focus alone when a bar is already
        // in the wanted state.
        if (isMomsMainpageOrSubpage(mCurrentUrl) == 1) { //첫화면과 하위 페이지 일 때만 톱바 표시함.
            //앱바 표시
            View appbar = mActivity.findViewById(R.id.appbar);
            ViewGroup.LayoutParams viewGroupLayoutParamsAppbar = appbar.getLayoutParams();
            int topbar_height = (int) mActivity.getResources().getDimension(R.dimen.topbar_height);
            viewGroupLayoutParamsAppbar.height = topbar_height;
            appbar.setLayoutParams(viewGroupLayoutParamsAppbar);

            //바텀바 상태표시 토글
            View bottombar = mActivity.findViewById(R.id.bottombar);
            if (bottombar.getVisibility() != View.GONE) {
                bottombar.setVisibility(View.GONE);
                bottombar.clearFocus();
            }

            //back 버튼 상태 표시 토글
            if (webview.canGoBack()) {
                mActivity.findViewById(R.id.home_back).setVisibility(View.VISIBLE);
            } else {
                mActivity.findViewById(R.id.home_back).setVisibility(View.GONE);
            }

            //refresh 버튼 활성화
            ImageButton btn_refresh_reload = (ImageButton) mActivity.findViewById(R.id.home_refresh);
            btn_refresh_reload.setImageResource(R.drawable.main_u_reload_2x);
            btn_refresh_reload.setEnabled(true);


        } else if (isMomsMainpageOrSubpage(mCurrentUrl) == 2) { //첫화면과 하위 페이지가 아니면
            //앱바 숨기기
            View appbar = mActivity.findViewById(R.id.appbar);
            ViewGroup.LayoutParams viewGroupLayoutParamsAppbar = appbar.getLayoutParams();
            viewGroupLayoutParamsAppbar.height = 1;
            appbar.setLayoutParams(viewGroupLayoutParamsAppbar);

            //바텀바 상태표시 토글
            View bottombar = mActivity.findViewById(R.id.bottombar);
            if (bottombar.getVisibility() != View.VISIBLE) {
                bottombar.setVisibility(View.VISIBLE);
                bottombar.requestFocus();
            }

        }

        //팝업 url의 경우 상단바 버튼을 숨긴다.
        if (mCurrentUrl.contains("apptarget=popwin")) {
            // Applied last, so it overrides the choices above for any URL containing
            // apptarget=popwin.
            mActivity.findViewById(R.id.home_back).setVisibility(View.GONE);
            mActivity.findViewById(R.id.home_refresh).setVisibility(View.GONE);
            mActivity.findViewById(R.id.home_top).setVisibility(View.GONE);
        }
    }

    /**
     * 웹페이지 로딩 완료 되었을 때
     *
     * @param url 현재 로딩하고 있는 URL
     */
    public void onPageFinish(String url) {

        // Ends a forced reload by returning to LOAD_DEFAULT, so later navigation uses the cache
        // again.
        if (isWebviewReload) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            isWebviewReload = false;
        }

        //리스너 발동
        if (getOnWebViewPageStateListener() != null) {
            // The listener receives PAGECREATEFINISH before the bottom-bar refresh is re-enabled.
            getOnWebViewPageStateListener().OnWebViewPageState(PAGECREATEFINISH);
        }

        //새로고침 버튼 활성화
        ImageButton btn_refresh = (ImageButton) mActivity.findViewById(R.id.btn_home_bottombar_refresh);
        btn_refresh.setBackgroundResource(R.drawable.selector_btn_home_bottombar_refresh);
        btn_refresh.setEnabled(true);

        // A count of 2 is kept so the next start reaches 3, while 1 or 3 and above reset to 0; for
        // example start then finish goes 1 to 0, and start, start, finish keeps 2 until the next
        // start makes 3.
        if (mPageStartedCount == 1 || mPageStartedCount >= 3)
            mPageStartedCount = 0;


        // Enables the pull-down restore of the app bar in the touch listener.
        isWebpageFinished = true;
    }

    /**
     * Fallback share text: the get_shared_msg template formatted with the live page title and URL,
     * in that order.
     */
    private String getContentsForShare() {
        String url = webview.getUrl();
        String title = webview.getTitle();
        String text = mActivity.getResources().getString(R.string.get_shared_msg);
        return String.format(text, title, url);
    }

    /**
     * Answers the callback name saved by the last afLocCheck. Permission granted with both
     * providers on stores flag 1 and answers 1; granted with a provider off answers 2 without
     * touching the flag; denied stores flag 0 and answers 3.
     */
    public void sendResponseAboutafLocCheck() {
        // 결과를 웹으로 전달
        String funcName = mWebInterfaceInfo.funcName;

        //위치정보 권한에 대한 체크 권한 승락
        String moms_val = "";
        String moms_reason = "";
        if (MomsRuntimePermission.isGrantedOfLocationPermission(mActivity.getApplicationContext())) {
            LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);        // GPS
            boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // Network

            if (isGPSEnable && isNetworkEnable) {
                lib_sharePreferences.setAppPreferences_int(mActivity, "_moms_location_", 1);
                moms_val = "1";
                moms_reason = "동의함";
            } else {
                moms_val = "2";
                moms_reason = "위치서비스 OFF";
            }
        }
        //위치정보 권한에 대한 체크 권한을 거부하였을 때
        else {
            lib_sharePreferences.setAppPreferences_int(mActivity, "_moms_location_", 0);
            moms_val = "3";
            moms_reason = "동의안함";
        }

        Bundle bundle = new Bundle();
        bundle.putString("val", moms_val);
        bundle.putString("reason", moms_reason);
        bundle.putString("funcName", funcName);

        // Sent through message 1, the same reply format that afLocCheck and afLocChkDialog use.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bundle;
        mMessageHandler.sendMessage(msg);
    }
}
