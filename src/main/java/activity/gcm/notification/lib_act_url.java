/*
 * Opens the "url" extra through the default-browser helper as soon as it is constructed, printing
 * any exception instead of throwing.
 */
package activity.gcm.notification;

import android.content.Context;
import android.content.Intent;

import lib.util.MomsUtils;

public class lib_act_url {
    private Context mContext;
    private Intent mIntent;
    public lib_act_url(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;
        init();
    }
    private void init() {
        try {
            final String url = mIntent.getStringExtra("url");
            MomsUtils.useDefaultWebBrowser(mContext, url);
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
