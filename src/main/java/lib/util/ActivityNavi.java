/*
 * Opens member web pages (sign-up, login and member-info editing) in Activity_Webview_Public,
 * passing a title and URL as extras. Each page is started for a result, so the calling Activity
 * receives the outcome in onActivityResult. Callers get one lazily created shared instance from
 * getInstance.
 */
package lib.util;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;

import com.torlevex.momsdiary.R;

import lib.etc.lib_device_info;

public class ActivityNavi {
    private static ActivityNavi instance;

    public static ActivityNavi getInstance() {
        if(instance == null) {
            instance = new ActivityNavi();
        }
        return instance;
    }

    /**
     * Request code used for every login launch; callers should match results against it.
     */
    static public final int REQUEST_LOGIN = 4386;

    public void join(Activity ctx, int request_code) {
        Intent intent = new Intent(ctx, Activity_Webview_Public.class);
        intent.putExtra("title", ctx.getResources().getString(R.string.join));

        lib_device_info device_info = new lib_device_info();

        // The device phone number from lib_device_info is concatenated into the sign-up query as
        // returned, with no URL encoding.
        intent.putExtra("url", "https://m.diary-app.example/w/regist?phoneNumber="+device_info.f_phone_number(ctx)+"&autoclose=1");

        ctx.startActivityForResult(intent, request_code);
    }

    public void login(Activity ctx, int request_code) {
        Intent intent = new Intent(ctx, Activity_Webview_Public.class);
        intent.putExtra("title", "맘스 로그인");
        intent.putExtra("url", "https://m.diary-app.example/w/member/login.page?autoclose=1");
        // The result always comes back under REQUEST_LOGIN, whatever request code the caller
        // passed.
        ctx.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void joiModify(Activity ctx, int request_code) {
        Intent intent = new Intent(ctx, Activity_Webview_Public.class);
        intent.putExtra("title", ctx.getResources().getString(R.string.member_modify));
        intent.putExtra("url", "https://m.diary-app.example/w/member/mem-modi.page");

        ctx.startActivityForResult(intent, request_code);
    }
}
