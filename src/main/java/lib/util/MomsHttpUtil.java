/*
 * Builds the app's HTTP User-Agent: the caller's original string, one space, then
 * NetHttpUserAgent's value for the given html-or-json prefix.
 */
package lib.util;

import android.content.Context;

import com.torlevex.support.library.net.NetHttpUserAgent;

public class MomsHttpUtil {

    public static String getMomsUserAgent(final Context context, String org_user_desc, String prefix_html_or_json) {
            return org_user_desc + " " + NetHttpUserAgent.getMomsHttpUserAgent(context, prefix_html_or_json);
    }


}
