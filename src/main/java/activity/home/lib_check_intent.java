/*
 * Acts once, at construction, on the extras of an intent handed to the home activity. The "act"
 * extra picks the route: "suyou" opens that utility screen and "push" parses push extras in
 * checkPush. "url" loads an http or https address in the activity's web view, adding a device-id
 * header only for the service host. For a push, kind 5 with click type 1 may open a utility screen
 * named in the s extra. Otherwise a target address is built from the kind and sent to a broadcast,
 * a popup web view or the default browser, according to the click type.
 */
package activity.home;

import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.torlevex.momsdiary.R;

import java.util.HashMap;
import java.util.Map;

import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.util.MomsUtils;

public class lib_check_intent {

    private Activity otherActivity = null;
    private Intent otherIntent = null;

    public lib_check_intent(Activity activity, Intent intent) {
        try {
            otherActivity = activity;
            otherIntent = intent;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        checkAction();
    }

    private void checkAction() throws Exception {
        // A missing or unrecognised act value does nothing.
        String act = otherIntent.getStringExtra("act");
        if (act != null && act.equals("suyou")) {
            Intent intent = new Intent(otherActivity, Activity_Utility_Suyou_Main.class);
            otherActivity.startActivityForResult(intent, 100);
        } else if (act != null && act.equals("push")) {
            checkPush();
        }else if (act != null && act.equals("url")) {
            String url = otherIntent.getStringExtra("url");
            // With no url extra, or any scheme other than http or https, the web view is left
            // untouched.
            Uri uri = url == null ? null : Uri.parse(url);
            String scheme = uri == null ? null : uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                WebView web = (WebView) otherActivity.findViewById(R.id.webview);
                // isServiceHost also requires https, so an http address on the same host loads
                // without the header.
                if (isServiceHost(uri)) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // Falls back to an empty value when no device id has been saved.
                    extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(otherActivity, "_DEVICE_UNIQUE_ID_", ""));
                    web.loadUrl(url, extraHeaders);
                } else {
                    web.loadUrl(url);
                }
            }
        }

    }

    /**
     * The host match ignores case, and the port and path are not checked.
     */
    private static boolean isServiceHost(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && "m.service.example".equalsIgnoreCase(uri.getHost());
    }

    private void checkPush() throws Exception{
        //푸시 값 분리
        String n_kind = otherIntent.getStringExtra("k");
        String n_seq = otherIntent.getStringExtra("s");
        String n_click = otherIntent.getStringExtra("t");

        //유틸리티 분기처리
        if(n_kind.equals("5") && n_click.equals("1")){
            // Matching is by substring: k="5", t="1" and an s containing apptarget=util03 open the
            // white noise screen, and no address is dispatched.
            if(n_seq.contains("apptarget=util01")) {
                Intent intent = new Intent(otherActivity, Activity_Utility_Suyou_Main.class);
                otherActivity.startActivityForResult(intent, 100);
                return;
            }else if(n_seq.contains("apptarget=util02")){
                Intent intent = new Intent(otherActivity, Activity_Utility_Jajanga.class);
                otherActivity.startActivityForResult(intent, 100);
                return;
            }else if(n_seq.contains("apptarget=util03")){
                Intent intent = new Intent(otherActivity, Activity_Utility_White_Noise.class);
                otherActivity.startActivityForResult(intent, 100);
                return;
            }else if(n_seq.contains("apptarget=util04")){
                Intent intent = new Intent(otherActivity, Activity_Utility_Healing.class);
                otherActivity.startActivityForResult(intent, 100);
                return;
            }
        }

        //타겟 값 초기화
        String url = "";
        switch (n_kind) {
            case "1": //친구요청
                url = "https://m.service.example/w/customer/fri_list.moms?mode=accept";
                break;
            case "2":
                // Example: s="77" gives the post view address ending in &no=77.
                url = "https://m.service.example/w/customer/post.moms?mode=rview" + "&no=" + n_seq;
                break;
            case "3":
                url = "https://m.service.example/w/customer/noti.moms";
                break;
            case "4":
                // Kind 4 stops here with no navigation at all.
                return;
            case "5":
                // Kind 5 uses s itself as the address, including when t is not 1 or no utility
                // target matched.
                url = n_seq;
                break;
        }

        //열림구분 분리
        switch (n_click) {
            case "1":
            case "4":
            case "5":
            case "6":
            case "7":
                // These click types hand the address to the home screen through a broadcast
                // carrying act=push instead of loading it here; click types not listed do nothing.
                Intent intent = new Intent();
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra("act","push");
                intent.putExtra("url", url);
                otherActivity.sendBroadcast(intent);
                break;
            case "2":
                popOpenRefresh(url);
                break;
            case "3":
                MomsUtils.useDefaultWebBrowser(otherActivity, url);
                break;
        }
    }

    /**
     * Opens the shared web view screen with an empty title and the given address, waiting for a
     * result.
     */
    private void popOpenRefresh(String url) {
        Intent intent = new Intent(otherActivity, Activity_Webview_Public.class);
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        otherActivity.startActivityForResult(intent, 100);
    }


}
