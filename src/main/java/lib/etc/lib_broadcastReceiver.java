/*
 * Holds action names for app broadcasts. f_sendBroadcast builds an Intent with the given action,
 * stores act under the "act" extra and broadcasts it through the given Context.
 */
package lib.etc;

import android.content.Context;
import android.content.Intent;

/**
 * BroadCastReceiver 보낼때 사용되는 액션들 모아 놓은 클래스
 */
public class lib_broadcastReceiver {
    public static String act_flag_home = "act_flag_home";
    public static String act_flag_public_webview = "act_flag_public_webview";
    public static final String act_flag_leftMenuImageChange = "leftMenuImageChange";

    public static final String LEFTMENUPROFILSETTING = "leftMenuProfilSetting";


    /**
     * Receivers must match on action and read the "act" extra key.
     */
    public static void f_sendBroadcast(Context context, String action, String act) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("act", act);
        context.sendBroadcast(intent);
    }
}
