/*
 * Runs the app's home screen around a web view, with its bottom bars, navigation, login handler
 * and two side menus. onCreate builds these parts and seeds the utility-app list and its order on
 * first start. It also binds to the suyou timer service without creating it and registers a
 * non-exported receiver for act_flag_home. The receiver and onActivityResult turn broadcasts and
 * results from other screens into page loads, menu rebuilds, widget refreshes, JS callbacks
 * through callJs, or logout. A back press closes the right menu, then the sliding menu, then steps
 * back in web history, and only then asks the server for an exit popup before f_exit.
 */
package activity.home;

import activity.member.MomsLoginActivity;
import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.utility.suyou.SuyouTimerService;
import activity.dialog.Activity_Dialog_Special;
import activity.dialog.DataList_specialDialog;
import activity.dialog.Data_specialDialog;
import activity.webview.Activity_Webview_Public;
import activity.write.Activity_App_Write;
import activity.member.lib_logout;
import application.MomsDiaryApplication;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileOutputStream;

import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_device_info;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_popup_chk;
import lib.util.ActivityNavi;
import lib.util.MomsBottomMoreMenuData;
import lib.util.MomsNotiUtil$$ExternalSyntheticApiModelOutline0;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtilAppsData;
import lib.util.lib_util;

import org.json.JSONObject;

import widget.MomsWidgetsBlack;
import widget.MomsWidgetsWhite;

/**
 * The home screen: the service web page (HomeWebView) with its app bar and bottom bars, the left
 * menu of Activity_Sliding_Menu_Base and the right (utility) menu. Other screens talk to it by
 * the act_flag_home broadcast.
 */
public class HomeActivity extends Activity_Sliding_Menu_Base {
    public static final String TAG = "HomeActivity";

    // The page HomeWebView opens by default and treats as its main page.
    private static final String HOME_URL = "https://m.parenting.example/w";

    /**
     * Created first in onCreate; the bars, the receiver, the result handlers and callJs all use it
     * without a null check, so they rely on onCreate having run.
     */
    private HomeWebView mLibWebview = null;
    private HomeBottombar mBottombar = null;
    private Slide_BottomBar mSlideBottomBar = null;
    /**
     * Replaced on the reload_login result, and removed on logout and in onDestroy.
     */
    private lib_login_handler mLoginHandler = null;
    private Side_Menu_Home_Right right_menu = null;

    // Bound only while the suyou timer runs (no BIND_AUTO_CREATE), so f_exit can stop it.
    private SuyouTimerService mSuyouTimerService = null;
    private final ServiceConnection mSuyouConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because the service hands back its own ServiceBinder; this
            // reference is what showSpecialDialog, onActivityResult and onBackPressed pass to
            // f_exit.
            mSuyouTimerService = ((SuyouTimerService.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reset so that f_exit receives null rather than a service that has gone away.
            mSuyouTimerService = null;
        }
    };

    /**
     * Asks both home widgets to redraw, with an explicit APPWIDGET_UPDATE for their ids.
     */
    public static void updateAppWidgetFromActivity(Activity activity) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Both widget providers get the same treatment, one broadcast each.
        for (Class<?> cls : new Class<?>[]{MomsWidgetsBlack.class, MomsWidgetsWhite.class}) {
            Intent intent = new Intent(activity, cls);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The ids come from AppWidgetManager; with no widget placed the array is empty and the
            // broadcast is still sent.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(new ComponentName(activity, cls)));
            activity.sendBroadcast(intent);
        }
    }

    public HomeWebView getLibWebview() {
        return mLibWebview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initMenus and onWidgetIntent, which look up views of this layout.
        setContentView(R.layout.activity_home);

        // An intro_url from the launch intent is handed to the web view; when it is absent the
        // value is null.
        mLibWebview = new HomeWebView(this, this, getIntent().getStringExtra("intro_url"));
        mBottombar = new HomeBottombar(this, mLibWebview);
        mSlideBottomBar = new Slide_BottomBar(this, mLibWebview);
        // When HomeWebView reports PAGECREATEFINISH, the bottom bar rechecks whether its forward
        // button should show.
        mLibWebview.setOnWebViewPageStateListener(new HomeWebView.setOnWebViewPageStateListener() {
            @Override
            public void OnWebViewPageState(int state) {
                if (state == HomeWebView.PAGECREATEFINISH) {
                    mBottombar.changeVisibilityForwardButton();
                }
            }
        });
        // These two objects are built only for their constructors' work and are not kept.
        new lib_navi(this);
        new lib_bottom_tab_main(this, mLibWebview);
        // The handler is built from the user row currently stored in db_user.
        mLoginHandler = new lib_login_handler(this, new db_user(this).f_select_item());

        initMenus(savedInstanceState);
        seedMomsUtilApps();

        // With flags 0 the binding connects only once the service exists, and it does not start
        // the service.
        bindService(new Intent(this, SuyouTimerService.class), mSuyouConnection, 0);

        IntentFilter filter = new IntentFilter(lib_broadcastReceiver.act_flag_home);
        // From Android 13 the not-exported flag is passed through the helper; the else branch
        // below handles older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MomsNotiUtil$$ExternalSyntheticApiModelOutline0.registerReceiver(this, mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the flag is not read; a signature permission keeps other apps' broadcasts out.
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // The same launch intent goes through lib_check_intent and then through the widget
        // handling.
        new lib_check_intent(this, getIntent());
        onWidgetIntent(getIntent());
        // A text shared into the app (ShareActivity → Splash) goes to the board writer in its share mode.
        String text = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(text)) {
            // Request code 100 has no branch of its own, so the writer's result reaches the
            // generic act checks at the end of onActivityResult.
            startActivityForResult(new Intent(this, Activity_App_Write.class).putExtra("share", true).putExtra("share_text", text)
                    .putExtra("data", "{\"action\":\"" + lib_util.HTTP_API + "board/app-write\",\"token\":\"\"}"), 100);
        }
        // The event popup is checked on every creation of this activity.
        showSpecialDialog(Data_specialDialog.TYPE.EVENTDIALOG);
    }

    /**
     * Asks the server (ad-pop-ck) whether the event popup (at start) or the exit popup (on back)
     * is due, and opens Activity_Dialog_Special for it. With no exit popup the app exits as before.
     */
    private void showSpecialDialog(final String type) {
        final boolean exit = Data_specialDialog.TYPE.EXITDIALOG.equals(type);
        // A stored __exit__ time later than now skips the server query and exits at once.
        if (exit && lib_sharePreferences.getAppPreferences_long(this, "__exit__", 0) > System.currentTimeMillis()) {
            f_exit(mSuyouTimerService, mSuyouConnection);
            return;
        }
        // The popup query runs off the main thread, and its result is handled on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new lib_http_json_api_popup_chk(HomeActivity.this).post(HomeActivity.this, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry of the shared DataList_specialDialog is used; an
                        // empty list gives null.
                        Data_specialDialog data = DataList_specialDialog.getInstance().size() > 0 ? DataList_specialDialog.getInstance().get(0) : null;
                        // The event popup is hidden while the saved expire id matches this event
                        // and the saved expire time is still ahead. For example, with id 12 saved
                        // and a time later than now, event 12 is hidden but event 13 is shown. The
                        // exit popup never checks these values.
                        boolean hidden = !exit && data != null
                                && lib_sharePreferences.getAppPreferences_int(HomeActivity.this, lib_sharePreferences.KEY_EXPIRE_DIALOG_ID, 0) == data.getEvt_no()
                                && lib_sharePreferences.getAppPreferences_long(HomeActivity.this, lib_sharePreferences.KEY_EXPIRE_DIALOG_TIME, 0) > System.currentTimeMillis();
                        if (data != null && data.getAd_ch() == Data_specialDialog.ISSHOW.SHOW && !hidden) {
                            Intent intent = new Intent(HomeActivity.this, Activity_Dialog_Special.class);
                            intent.putExtra(Data_specialDialog.SCHEMA.DATA, data);
                            // The two request codes let onActivityResult tell an event choice from
                            // an exit confirmation.
                            startActivityForResult(intent, exit ? lib_util.REQUEST_CODE_ACT_EXITDIALOG : lib_util.REQUEST_CODE_ACT_EVENTDIALOG);
                        } else if (exit) {
                            f_exit(mSuyouTimerService, mSuyouConnection);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The left menu comes from the base class. The SlidingMenu stand-in has no secondary menu, so
     * the right menu lives in menu_frame_right, shown and hidden by btn_right.
     */
    private void initMenus(Bundle savedInstanceState) {
        // On a fresh start the fragment is added; after recreation the fragment manager has
        // already restored it, so it is looked up instead of being added a second time.
        if (savedInstanceState == null) {
            right_menu = new Side_Menu_Home_Right();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_right, right_menu).commit();
        } else {
            right_menu = (Side_Menu_Home_Right) getSupportFragmentManager().findFragmentById(R.id.menu_frame_right);
        }
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right menu is closed first so that both menus are never open at once.
                showRightMenu(false);
                showMenu();
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu: it opens when hidden and hides when open.
                showRightMenu(findViewById(R.id.menu_frame_right).getVisibility() != View.VISIBLE);
            }
        });
    }

    private void showRightMenu(boolean show) {
        findViewById(R.id.menu_frame_right).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A new right menu fragment rebuilds its header (utility order, login state). */
    private void reloadRightMenu() {
        right_menu = new Side_Menu_Home_Right();
        // This can run from the receiver or onActivityResult; commitAllowingStateLoss does not
        // throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_right, right_menu).commitAllowingStateLoss();
    }

    private void reloadMenus() {
        // A failure in the left menu is printed so that the right menu is still rebuilt.
        try {
            if (left_menu != null) {
                left_menu.init_login();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reloadRightMenu();
    }

    /**
     * The right menu and ActivityReorderNativeAppList read four utility apps and their order; on
     * the first start nothing has stored them yet.
     */
    private void seedMomsUtilApps() {
        MomsUtilAppsData appsData = new MomsUtilAppsData(this);
        // The four entries are written only when nothing is stored yet; each icon path comes from
        // saveIcon.
        if (appsData.isEmpty()) {
            appsData.writeFeedingAppData("수유", saveIcon(R.drawable.icon_feeding_2x, "util_feeding.png"));
            appsData.writeLullabyAppData("자장가", saveIcon(R.drawable.icon_lullaby_2x, "util_lullaby.png"));
            appsData.writeDoncryAppData("백색소음", saveIcon(R.drawable.icon_whitenoise_2x, "util_whitenoise.png"));
            appsData.writeHealingAppData("힐링", saveIcon(R.drawable.icon_prenatal_music_2x, "util_healing.png"));
        }
        // Any order with fewer than four ;-separated names is replaced. For example, "수유;자장가"
        // splits into 2 parts and is reset, and an empty string splits into 1 part and is reset
        // too.
        if (appsData.getMomsUtilAppOrder().split(";").length < 4) {
            appsData.writeMomsUtilAppOrder("수유;자장가;백색소음;힐링");
        }
    }

    /** Copies a drawable to a file, because the utility data holds icon file paths. */
    private String saveIcon(int resId, String fileName) {
        // The icon goes to the app's internal files directory under a fixed name, so each start
        // overwrites the same file.
        File file = new File(getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            BitmapFactory.decodeResource(getResources(), resId).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so the stored entry can point to a
        // missing or partial file.
        return file.getAbsolutePath();
    }

    /**
     * Widget clicks: "appwidget" and "appwidget_popup" open their page in the popup browser,
     * "appwidget_write" here; "appwidget_util" and "appwidget_login" (handed on by Splash when the
     * app was not running) open the utility screen or the login.
     */
    private void onWidgetIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        String url = intent.getStringExtra("url");
        // String.valueOf turns a missing extra into "null", so the equals checks below never see a
        // null receiver.
        String util = String.valueOf(intent.getStringExtra("util"));
        // appwidget_login always opens the login screen. appwidget_util picks a screen by the util
        // name, so "feeding" opens Activity_Utility_Suyou_Main. An unknown name, or any other
        // type, gives null and falls through to the url handling.
        Class<?> screen = TextUtils.equals(type, "appwidget_login") ? MomsLoginActivity.class
                : !TextUtils.equals(type, "appwidget_util") ? null
                : util.equals("whitenoise") ? Activity_Utility_White_Noise.class
                : util.equals("feeding") ? Activity_Utility_Suyou_Main.class
                : util.equals("lullaby") ? Activity_Utility_Jajanga.class
                : util.equals("healing") ? Activity_Utility_Healing.class : null;
        if (screen != null) {
            startActivity(new Intent(this, screen));
            // A screen launch ends the handling here, so any url in the same intent is ignored.
            return;
        }
        // The url-based widget types below need a url; without one the intent does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.equals(type, "appwidget") || TextUtils.equals(type, "appwidget_popup")) {
            Intent web = new Intent(this, Activity_Webview_Public.class);
            web.putExtra("title", intent.getStringExtra("title"));
            web.putExtra("url", url);
            startActivityForResult(web, lib_util.REQUEST_CODE_ACT);
        } else if (TextUtils.equals(type, "appwidget_write")) {
            mLibWebview.loadUrl(url);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String act = intent.getStringExtra("act");
                // Widget broadcasts carry type rather than act, so they take the same path as a
                // widget launch intent.
                if (act == null) {
                    onWidgetIntent(intent);
                    return;
                }
                // Both menus are closed before any action, so the page or screen that follows is
                // visible.
                showRightMenu(false);
                showContent();
                String url = intent.getStringExtra("url");
                MomsBottomMoreMenuData moreMenu = new MomsBottomMoreMenuData(HomeActivity.this);
                switch (act) {
                    case "url":
                    case "push":
                    case "fri":
                    case "zzim_board":
                        // url, push, fri and zzim_board differ only in their sender; an empty url
                        // is ignored.
                        if (!TextUtils.isEmpty(url)) mLibWebview.loadUrl(url);
                        break;
                    case "noti":
                        // The navigation object is rebuilt; the page goes home only when msg is
                        // go_home.
                        new lib_navi(HomeActivity.this);
                        if (TextUtils.equals(intent.getStringExtra("msg"), "go_home")) mLibWebview.loadUrl(HOME_URL);
                        break;
                    case "diary":
                        mLibWebview.loadUrl(lib_util.URL_MLOG);
                        break;
                    case "market":
                        mLibWebview.loadUrl(lib_util.URL_MARKET);
                        break;
                    case "suda":
                        mLibWebview.loadUrl(lib_util.URL_SUDA);
                        break;
                    case "pointmall":
                        mLibWebview.loadUrl(lib_util.URL_POINT_MALL);
                        break;
                    case "pointzone":
                        mLibWebview.loadUrl(lib_util.URL_POINT_ZONE);
                        break;
                    case "my":
                        // The profile page URL ends with the stored user's id.
                        mLibWebview.loadUrl(lib_util.URL_MY + new db_user(HomeActivity.this).f_select_item().getId());
                        break;
                    case "first_more_menu":
                        // Element 3 of the more-menu entry is loaded as the link.
                        mLibWebview.loadUrl(moreMenu.getData("", "", "", MomsBottomMoreMenuData.FIRST_LINK)[3]);
                        break;
                    case "second_more_menu":
                        mLibWebview.loadUrl(moreMenu.getData("", "", "", MomsBottomMoreMenuData.SECOND_LINK)[3]);
                        break;
                    case "third_more_menu":
                        mLibWebview.loadUrl(moreMenu.getData("", "", "", MomsBottomMoreMenuData.THIRD_LINK)[3]);
                        break;
                    case lib_broadcastReceiver.LEFTMENUPROFILSETTING:
                        ActivityNavi.getInstance().joiModify(HomeActivity.this, lib_util.REQUEST_CODE_ACT);
                        break;
                    case "logout":
                        logout();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void logout() {
        new lib_logout(this);   // reads the stored token before the table is cleared
        // Dropping and recreating the table leaves db_user empty, so later reads find no logged-in
        // user.
        new db_user(this).f_drop_table();
        new db_user(this).f_create_table();
        lib_sharePreferences.clearLoginData(this);
        mLoginHandler.f_remove();
        // The page, menus and widgets are then redrawn in their logged-out state.
        mLibWebview.loadUrl(HOME_URL);
        reloadMenus();
        updateAppWidgetFromActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null-safe, because cancelled screens can return no intent.
        String act = data == null ? null : data.getStringExtra("act");

        // Both request codes take the same path, in this order: items picked in the chooser,
        // otherwise a non-empty camera image file, otherwise a non-empty video file. On cancel the
        // result stays null.
        if (requestCode == HomeWebView.PICKER || requestCode == 1799) {
            Uri[] res = null;
            if (resultCode == RESULT_OK) {
                if (data != null && (data.getData() != null || data.getClipData() != null)) {
                    res = selectedUris(data);
                } else if (isFileNotEmpty(HomeWebView.imageOutputFileUri)) {
                    res = new Uri[]{HomeWebView.imageOutputFileUri};
                } else if (isFileNotEmpty(HomeWebView.videoOutputFileUri)) {
                    res = new Uri[]{HomeWebView.videoOutputFileUri};
                }
            }
            // The callback is answered, null included, and cleared, so a later file request starts
            // from a fresh callback.
            if (HomeWebView.mFilePathCallback != null) {
                HomeWebView.mFilePathCallback.onReceiveValue(res);
                HomeWebView.mFilePathCallback = null;
            }
            return;
        }
        if (requestCode == HomeWebView.FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (mLibWebview.filePathCallbackLollipop != null) {
                Uri[] res = null;
                if (resultCode == RESULT_OK) {
                    if (data == null) data = new Intent();
                    // When the chooser returns neither clip data nor data, the camera image URI
                    // stands in as the single result.
                    if (data.getClipData() == null && data.getData() == null) data.setData(mLibWebview.cameraImageUri);
                    res = selectedUris(data);
                }
                mLibWebview.filePathCallbackLollipop.onReceiveValue(res);
                mLibWebview.filePathCallbackLollipop = null;
            }
            return;
        }
        if (requestCode == lib_util.REQUEST_CODE_ACT_LFT) {
            // Results without extras are dropped.
            if (data != null && data.getExtras() != null) mLibWebview.onResultLft(data.getExtras());
            return;
        }
        if (requestCode == 4626) {
            mLibWebview.sendResponseAboutafLocCheck();
            return;
        }
        if (requestCode == lib_util.REQUEST_CODE_ACT_EVENTDIALOG) {
            if (resultCode == RESULT_OK && data != null) {
                String url = data.getStringExtra(Data_specialDialog.INTENTDATA.URL);
                // The target defaults to MAINWEB, so a result without a target loads the URL in
                // the home page.
                int target = data.getIntExtra(Data_specialDialog.INTENTDATA.TARGET, Data_specialDialog.TAGET.MAINWEB);
                if (target == Data_specialDialog.TAGET.PUBLICWEB) {
                    startActivity(new Intent(this, Activity_Webview_Public.class).putExtra("title", "").putExtra("url", url));
                } else if (target == Data_specialDialog.TAGET.OUTWEB) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    mLibWebview.loadUrl(url);
                }
            }
            return;
        }
        if (requestCode == lib_util.REQUEST_CODE_ACT_EXITDIALOG) {
            // Only a confirmed exit popup exits; a cancel leaves the app open.
            if (resultCode == RESULT_OK) {
                mExitFlag = true;
                f_exit(mSuyouTimerService, mSuyouConnection);
            }
            return;
        }
        if (requestCode == 4660) {
            // A new utility order is saved and the right menu is rebuilt so that it shows the
            // order.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra(MomsUtilAppsData.APP_LIST_ORDER) != null) {
                new MomsUtilAppsData(this).writeMomsUtilAppOrder(data.getStringExtra(MomsUtilAppsData.APP_LIST_ORDER));
                reloadRightMenu();
            }
            return;
        }
        if (requestCode == lib_util.FROM_CAMERA || requestCode == lib_util.FROM_ALBUM) {
            // Camera and album results go to the left menu's profile image handling.
            if (left_menu != null) left_menu.onImageChange(requestCode, resultCode, data);
            return;
        }
        if (requestCode == lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW) {
            String callbackWF = lib_sharePreferences.getAppPreferences_str(this, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");
            // The callback name and image were left in preferences. The page gets "100" with the
            // image, or "99" when the image is empty. Both values are then cleared so a later
            // result cannot reuse them.
            if (!TextUtils.isEmpty(callbackWF)) {
                String imageStr = lib_sharePreferences.getAppPreferences_str(this, "KEY_MODIFY_PROFILE_IMAGE", "");
                callJs(callbackWF, TextUtils.isEmpty(imageStr) ? "99" : "100", imageStr);
                lib_sharePreferences.setAppPreferences_str(this, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");
                lib_sharePreferences.setAppPreferences_str(this, "KEY_MODIFY_PROFILE_IMAGE", "");
            }
            return;
        }
        // This matches either the request code or result code 4352 from any request. It flags the
        // widget profile image as changed, reloads the left menu and redraws the widgets.
        if (requestCode == lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMLEFTMENU || resultCode == 4352) {
            lib_sharePreferences.setAppPreferences_int(this, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 1);
            try {
                if (left_menu != null) left_menu.init_thread();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateAppWidgetFromActivity(this);
            return;
        }

        // act is non-null here, so data is non-null too.
        if (resultCode == 2 && TextUtils.equals(act, "applinkAct")) {
            String applink = data.getStringExtra("applink");
            if (!TextUtils.isEmpty(applink)) mLibWebview.loadUrl(applink);
        } else if (resultCode == 17) {
            mLibWebview.loadUrl(HOME_URL);
        } else if (resultCode == RESULT_OK && TextUtils.equals(act, "reload_login")) {
            mLoginHandler.f_remove();
            mLoginHandler = new lib_login_handler(this, new db_user(this).f_select_item());
            mLibWebview.f_reload();
            reloadMenus();
        } else if (resultCode == RESULT_OK && (TextUtils.equals(act, "appdiarywrite_complete")
                || TextUtils.equals(act, "appwrite_complete") || TextUtils.equals(act, "app_marketwrite_complete"))) {
            // The page that asked for the writer gets its callback, or else its return page.
            String callbackfunc = data.getStringExtra("callbackfunc");
            String returnUrl = data.getStringExtra("return_url");
            if (!TextUtils.isEmpty(callbackfunc)) {
                // The callback gets the written item's no.
                callJs(callbackfunc, data.getStringExtra("no"));
            } else if (!TextUtils.isEmpty(returnUrl)) {
                mLibWebview.loadUrl(returnUrl);
            }
        }
    }

    private static Uri[] selectedUris(Intent data) {
        // Clip data holds one or more picked items and is read in full. A single data URI is left
        // to parseResult.
        if (data.getClipData() != null) {
            Uri[] uris = new Uri[data.getClipData().getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = data.getClipData().getItemAt(i).getUri();
            }
            return uris;
        }
        return WebChromeClient.FileChooserParams.parseResult(RESULT_OK, data);
    }

    private boolean isFileNotEmpty(Uri uri) {
        if (uri == null) return false;
        try (AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r")) {
            // Only a file that opens and has a positive length counts, so an empty or missing
            // camera or video output is not returned as a pick. Any open error gives false.
            return fd != null && fd.getLength() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked; an empty result counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // func can be null, and callJs then calls nothing.
        String func = mLibWebview.mMomsWebInterface == null ? null : mLibWebview.mMomsWebInterface.getCallbackFunc();
        if (requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION) {
            mLibWebview.sendResponseAboutafLocCheck();
        } else if (requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_AF_GET_TEL_NO) {
            // afGetTelNo
            if (granted) {
                callJs(func, "100", "SUCC", new lib_device_info().f_phone_number(this));
            } else {
                callJs(func, "099", "FAIL", "");
            }
        } else if (requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF) {
            // afGetPhoneNumber
            String phoneNumber = null;
            if (granted) {
                try {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // getLine1Number can return null, which is answered as a failure below.
                    phoneNumber = tm == null ? null : tm.getLine1Number();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            if (phoneNumber != null) {
                // Hyphens are removed first, then +82 becomes 0. For example "+82-10-0000-0000"
                // becomes "+821000000000" and then "01000000000".
                callJs(func, "1", phoneNumber.replace("-", "").replace("+82", "0"));
            } else {
                callJs(func, "0", "");
            }
        }
    }

    /** Calls a page function named by the page, with the arguments as JS string literals. */
    private void callJs(String funcName, String... args) {
        // Only a plain identifier or a dotted path passes. For example "app.done" is called, while
        // "alert(1)" or an empty name is dropped without any call.
        if (funcName == null || !funcName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        StringBuilder sb = new StringBuilder("javascript:").append(funcName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(',');
            // JSONObject.quote wraps each value in double quotes and escapes quotes, backslashes
            // and control characters; null becomes "". For example, args "100" and null give
            // ("100","").
            sb.append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        final String js = sb.append(')').toString();
        // The load is posted to the web view's thread, so callers on any thread can use callJs.
        mLibWebview.webview.post(new Runnable() {
            @Override
            public void run() {
                mLibWebview.webview.loadUrl(js);
            }
        });
    }

    /** Back from the payment app the KCP bridge started: the page's getConfirm answers "true" once. */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLibWebview.m_nStat == HomeWebView.PROGRESS_STAT_IN) {
            ((MomsDiaryApplication) getApplication()).b_type = true;
            // Resetting the state keeps later resumes from setting b_type again.
            mLibWebview.m_nStat = HomeWebView.PROGRESS_STAT_NOT_START;
        }
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.menu_frame_right).getVisibility() == View.VISIBLE) {
            showRightMenu(false);
        } else if (getSlidingMenu().isMenuShowing()) {
            showContent();
        } else if (!mLibWebview.f_back()) {
            showSpecialDialog(Data_specialDialog.TYPE.EXITDIALOG);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mLoginHandler != null) {
            mLoginHandler.f_remove();
        }
        // Each cleanup step has its own try, so a failed unregister or unbind does not skip the
        // steps after it.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unbindService(mSuyouConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLibWebview != null && mLibWebview.mMomsWebInterface != null) {
            mLibWebview.mMomsWebInterface.destroy();
        }
        // super.onDestroy runs last, after the receiver, the binding and the web interface are
        // released.
        super.onDestroy();
    }
}
