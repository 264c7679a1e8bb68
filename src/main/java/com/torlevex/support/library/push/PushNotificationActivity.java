/*
 * Handles a tap on a push notification: it clears notifications, decides where the user should go,
 * starts that screen and then finishes itself. On start, init reads "mID" and, if that is
 * non-zero, cancels every notification. The app's package name then selects one of two routes. run
 * hands the intent to PushIntentChecker when the main activity is reported in memory, and
 * otherwise starts the configured start activity with all of the notification's extras.
 * run4FamilyApps builds a URL from the "k" and "s" extras and opens it in an in-app browser
 * activity, the start activity or an external browser, depending on "t" and on whether the app is
 * running. Both routes first store "Y" or "N" under KEY_APP_RUNNING in PushSharedPref.
 */
package com.torlevex.support.library.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.AndroidUtils;

import lib.push.PushConfig;
import lib.push.PushSharedPref;

public class PushNotificationActivity extends Activity {

    public static final String TAG = "PushNotificationActivity";
    private String mMsgId;
    private Activity thisActivity = null;
    private Context thisContext = null;

    private final int REQUEST_CODE_ACT = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        thisActivity = this;
        thisContext = this;

        init();

    }


    private void init() {
        try {

            Intent intent = getIntent();
            // A missing "mID" reads as 0, and notifications are then left in place.
            int mId = intent.getIntExtra("mID", 0);

            if (mId != 0) {
                NotificationManager noti_mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                PushUtil.removeNotiAll(noti_mgr);
            }


            String packageName = AndroidUtil.getPackageName(thisContext);
            boolean isFamilyApps = isMomsFamilyApps(packageName);
            if (isFamilyApps) {
                run4FamilyApps();
            } else {
                run();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after either route, and also after an exception, so this activity never stays on
        // screen.
        finish();
    }

    /**
     * 패키지가 패밀리 앱 목록에 있는지 확인함.
     */
    private boolean isMomsFamilyApps(String packageName) {
        boolean isMomsFamilyApps;
        switch (packageName) {
            case "com.torlevex.vaccination":
            case "com.torlevex.babysound":
            case "com.torlevex.dday":
            case "com.torlevex.lullaby":
                isMomsFamilyApps = true;
                break;
            default:
                isMomsFamilyApps = false;
                break;
        }
        return isMomsFamilyApps;
    }

    private void run () {
        // The main activity's class name comes from PushConfig. Its in-memory state decides both
        // the stored flag and the branch below.
        boolean isInMemory = AndroidUtils.isInMemory(thisContext, PushConfig.getMainActivityPackageName(thisContext));
        if (isInMemory ) {
            PushSharedPref.set(thisContext, "KEY_APP_RUNNING", "Y");
        } else {
            PushSharedPref.set(thisContext, "KEY_APP_RUNNING", "N");
        }

        if (isInMemory ) {

            // When the app is already running, the original notification intent goes to
            // PushIntentChecker unchanged.
            new PushIntentChecker(thisActivity, getIntent());

        } else {

            try {
                Class<?> startClass = Class.forName(PushConfig.getStartActivityPackageName(thisContext));
                Intent intent = new Intent(PushNotificationActivity.this, startClass);
                // Copies every extra of the notification intent. "start_type" = "push" then lets
                // the start activity tell this launch apart from a normal one.
                intent.putExtras(getIntent());

                intent.putExtra("start_type", "push");
                
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 패밀리 App은 push의 k에 따라 인터넷 주소를 정하고, t에 따라 인앱 브라우저, 외부 브라우저로
     * 로 나눠서 Open 한다.
     */
    private void run4FamilyApps () {
        boolean isInMemory = AndroidUtils.isInMemory(thisContext, PushConfig.getMainActivityPackageName(thisContext));
        if (isInMemory ) {
            PushSharedPref.set(thisContext, "KEY_APP_RUNNING", "Y");
        } else {
            PushSharedPref.set(thisContext, "KEY_APP_RUNNING", "N");
        }

        Intent intent = getIntent();
        String act = intent.getStringExtra("act");
        // Anything other than act == "push" falls through without opening a screen. init still
        // finishes the activity.
        if (TextUtils.equals(act, "push")) { //push 라와지 않으면 처리안함.
            String k = intent.getStringExtra("k");
            String s = intent.getStringExtra("s");
            String t = intent.getStringExtra("t"); // 3: 외부 브라우저

            String url = "";
            String title = ""; // 탭바상단에 보여질 Text
            // "k" selects the page: "1" friends, "2" a message whose number is "s", "3"
            // notifications, "5" uses "s" itself as the URL, and "4" returns without opening
            // anything. Any other value leaves url and title empty.
            switch (k) {
                case "1": //친구관련
                    url = "https://m.service.example/w/customer/fri_list.page?mode=accept";
                    break;
                case "2": //쪽지 상세
                    url = "https://m.service.example/w/customer/post.page?mode=rview&no="+s;
                    break;
                case "3": //알림
                    url = "https://m.service.example/w/customer/noti.page";
                    break;
                case "4": //공지 :: 대응안함.
                    return;
                case "5": //바로링크
                    url = s;
                    break;
            }

            if (TextUtils.equals(k, "1")) {
                title = "친구";
            } else if (TextUtils.equals(k, "2")) {
                title = "쪽지";
            } else if (TextUtils.equals(k, "3")) {
                title = "알림";
            } else if (TextUtils.equals(k, "4")) {
                title = "공지";
            } else if (TextUtils.equals(k, "5")) {
                title = "바로링크 ";
            }


            // Four outcomes. If t is "3", the external browser opens whether or not the app is
            // running. If the app is running and t is not "3", the in-app browser activity is
            // loaded by class name and receives title and url. If the app is not running, the
            // start activity receives only url and title, unlike run, which forwards all extras.
            if (isInMemory ) {
                if (TextUtils.equals("3", t)) {
                    useDefaultWebBrowser(thisContext, url);
                } else {
                    try {
                        Class<?> startClass = Class.forName("com.torlevex.lib_modules.ui.activity.WebBrowserActivity");
                        intent = new Intent(thisContext, startClass);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);

                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!TextUtils.equals("3", t)) {
                    try {
                        Class<?> startClass = Class.forName(PushConfig.getStartActivityPackageName(thisContext));
                        intent = new Intent(thisContext, startClass);

                        intent.putExtra("url", url);
                        intent.putExtra("title", title);

                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    useDefaultWebBrowser(thisContext, url);
                }

            }
        }
    }


    /**
     * Sends an ACTION_VIEW for the URL with CATEGORY_BROWSABLE, so only activities that can open
     * links are offered. FLAG_ACTIVITY_NEW_TASK opens the browser in its own task, apart from this
     * activity, which finishes right after.
     */
    private void useDefaultWebBrowser(Context context, String installLink){
        Intent intent = new Intent();
        Uri uri = Uri.parse(installLink);
        intent.setDataAndType(uri, "text/html");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

}
