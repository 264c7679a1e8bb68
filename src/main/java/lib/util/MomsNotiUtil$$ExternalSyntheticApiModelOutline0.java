/*
 * Static helpers, each a one-line call with no logic of its own. One builds a NotificationChannel
 * from an id, a user-visible name and an importance level. The registerReceiver overloads each
 * pass a receiver, a filter and a flags int straight to the registerReceiver method of one home
 * screen, sound service or web view component, giving one named entry point per component type for
 * the flags-taking overload. noop does nothing.
 */
package lib.util;

import activity.home.HomeActivity;
import activity.utility.healing.HealingSoundService;
import activity.utility.lullaby.LullabyService;
import activity.utility.whitenoise.WhiteNoiseService;
import activity.webview.Activity_Webview_Public;
import activity.webview.IntroWebBrowser;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final /* synthetic */ class MomsNotiUtil$$ExternalSyntheticApiModelOutline0 {
    /**
     * NotificationChannel exists only from API 26, so this must be reached only on such devices;
     * the int is the channel importance.
     */
    public static /* synthetic */ NotificationChannel createChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * Returns whatever the platform registerReceiver returns, which is the first matching sticky
     * broadcast Intent or null; the flags int is passed through unchanged, as in every overload
     * below.
     */
    public static /* synthetic */ Intent registerReceiver(HomeActivity homeActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return homeActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(HealingSoundService healingSoundService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return healingSoundService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(LullabyService lullabyService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return lullabyService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(WhiteNoiseService whiteNoiseService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return whiteNoiseService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(Activity_Webview_Public activity_Webview_Public, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity_Webview_Public.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(IntroWebBrowser introWebBrowser, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return introWebBrowser.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ void noop() {
    }
}
