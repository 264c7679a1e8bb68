/*
 * Opens the market details page for the package named in the "packagename" extra through the
 * default-browser helper, doing the work inside the constructor.
 */
package activity.gcm.notification;

import android.content.Context;
import android.content.Intent;

import lib.util.MomsUtils;

public class lib_act_app {
    private Context context;
    private Intent intent;
    public lib_act_app(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        init();
    }
    private void init() {
        try {
            String url = "market://details?id=" + intent.getStringExtra("packagename");
            MomsUtils.useDefaultWebBrowser(context, url);
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
