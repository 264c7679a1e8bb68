/*
 * Routes an activity to the screen a push notification asks for, reading the intent extras act, k,
 * s and t. The constructor runs the routing at once and prints any failure instead of throwing.
 * act "suyou" opens a fixed utility screen. act "push" uses k to pick a target URL or utility
 * screen, and t to decide whether the URL goes to the home screen by broadcast, to an in-app web
 * view or to the device browser. Activities are loaded by class name through reflection and
 * started for result with one shared request code.
 */
package com.torlevex.support.library.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlevex.support.library.util.AndroidUtil;

class PushIntentChecker {

    private Activity otherActivity = null;
    private Context otherContext = null;
    private Intent intent = null;
    /**
     * One request code is used for every activity started here, so a caller's onActivityResult
     * cannot tell them apart by code.
     */
    private final int REQUEST_CODE_ACT = 100;

    PushIntentChecker(Activity _act, Intent _intent) {

        // Failed class lookups and missing extras raise exceptions that end the routing here;
        // nothing is rethrown to the caller.
        try {
            otherActivity = _act;
            otherContext = otherActivity.getApplicationContext();

            intent = _intent;

            init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() throws Exception {

        checkAct();
    }


    private void checkAct() throws Exception {

        String actName = intent.getStringExtra("act");

        if (actName != null && actName.equals("suyou")) { // 노티로 구현된 act에 들어왔다면..

            Class cls = Class.forName("activity.utility.suyou.Activity_Utility_Suyou_Main");
            Intent temp = new Intent(otherActivity, cls);
            otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
        } else if (actName != null && actName.equals("push")) {
            checkPush();
        } else if (actName != null && actName.equals("url")) {}
    }

    private void checkPush() throws Exception {

        // k picks what to open, s carries the post number, URL or utility target, and t picks
        // where to open it. k and t must be present or the equals calls throw; for k "5" with t
        // "1", s must be present too.
        String k = intent.getStringExtra("k");
        String s = intent.getStringExtra("s");
        String t = intent.getStringExtra("t");

        // A utility link with t "1" whose s names util01 to util04 starts that screen directly and
        // skips the URL handling; any other s falls through and is treated as a URL.
        if (k.equals("5")==true && t.equals("1")==true) {
            if (s.contains("apptarget=util01")) {
                Class cls = Class.forName("activity.utility.suyou.Activity_Utility_Suyou_Main");
                Intent temp = new Intent(otherContext, cls);
                otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
                return;
            } else if (s.contains("apptarget=util02")) {
                Class cls = Class.forName("activity.utility.sound.Activity_Utility_Jajanga");
                Intent temp = new Intent(otherContext, cls);
                otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
                return;
            } else if (s.contains("apptarget=util03")) {
                Class cls = Class.forName("activity.utility.sound.Activity_Utility_White_Noise");
                Intent temp = new Intent(otherContext, cls);
                otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
                return;
            } else if (s.contains("apptarget=util04")) {
                Class cls = Class.forName("activity.utility.sound.Activity_Utility_Healing");
                Intent temp = new Intent(otherContext, cls);
                otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
                return;
            }
        }

        String target = "";

        if (k.equals("1")) { // 친구 목록
            target = "https://m.service-site.example/w/customer/fri_list.moms?mode=accept";
        } else if (k.equals("2")) { // 게시글 보기 일경우
            // Example: k "2" with s "1234" gives the post view URL ending in no=1234.
            target = "https://m.service-site.example/w/customer/post.moms?mode=rview&no=" + s;
        } else if (k.equals("3")) { // 단순 메세지 일경우
            target = "https://m.service-site.example/w/customer/noti.moms";
        } else if (k.equals("4")==true) { // 버전 업
            return;
        } else if (k.equals("5")==true) { // 유틸리티
            target = s;
        } else {
            target = "";
        }

        // t는 어디에 링크를 오픈할지
        if (t.equals("1") == true || t.equals("4") == true || t.equals("5") == true || t.equals("6") == true || t.equals("7") == true) {

            Intent i = new Intent();
            i.setAction("act_flag_home");
            i.putExtra("act", "push");
            i.putExtra("url", target);
            otherActivity.sendBroadcast(i);

        } else if (t.equals("2") == true) {

            Class cls = null;

            String PackageName = AndroidUtil.getPackageName(otherContext);
            // Packages whose name contains one of these four parts use the library web view
            // activity; all others use the app's own web view activity.
            if (PackageName.contains("moms.dday") || PackageName.contains("moms.lullaby") || PackageName.contains("moms.vaccination") || PackageName.contains("moms.babysound")) {
                cls = Class.forName("com.torlevex.lib_modules.ui.activity.WebBrowserActivity");
            } else {
                cls = Class.forName("activity.webview.Activity_Webview_Public");
            }

            Intent temp = new Intent(otherActivity, cls);
            // An empty title is passed; the web view gets the target URL under "url".
            temp.putExtra("title", "");
            temp.putExtra("url", target);
            otherActivity.startActivityForResult(temp, REQUEST_CODE_ACT);
        } else if (t.equals("3") == true) {
            useDefaultWebBrowser(otherActivity, target);
        }
    }

    /**
     * Opens the URL as a browsable HTML view in a new task and lets the system choose a browser.
     */
    private void useDefaultWebBrowser(Context context, String url) {

        Intent browser = new Intent();
        Uri u = Uri.parse(url);
        browser.setDataAndType(u, "text/html");
        browser.setAction("android.intent.action.VIEW");
        browser.addCategory("android.intent.category.BROWSABLE");
        // setData keeps the URI but clears the text/html type set just above, because
        // Intent.setData resets any type.
        browser.setData(u);
        browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browser);
    }
}
