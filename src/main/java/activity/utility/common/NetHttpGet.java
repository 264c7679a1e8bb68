/*
 * Sends a blocking HTTP GET with the app's unique-id header and returns the response body as one
 * string, or null if any step throws.
 */
package activity.utility.common;

import com.torlevex.support.library.util.PreferenceWrapper;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class NetHttpGet {

	private Context mContext = null;
	
	public NetHttpGet(Context context){
		mContext = context;
	}
	
    public String get(String url, String param) {
        String params = param;
        // Create Request to server and get response
        HttpClient hc = new DefaultHttpClient();
        try {
            hc.getParams().setParameter(HttpProtocolParams.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            // The query is appended only for a non-empty param. With url "a" and "x=1" the result
            // is "a?x=1"; with "" it stays "a".
            if( !"".equals(params) ){
            	url += "?"+params;
            }

            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("MAPP_UID",  PreferenceWrapper.getMomsUniqueId(mContext) );
            lib_http_user_agent hua = new lib_http_user_agent(httpget,  mContext, "");
            
            // Each call builds its own client, and the finally block shuts it down whether the
            // request succeeds or throws.
            HttpResponse response = hc.execute(httpget);

            InputStream Content = response.getEntity().getContent();
            if (Content != null) {
                // A response whose content stream is null yields the literal "Did not work!"
                // rather than null.
                return Stream2String(Content);
            } else
                return "Did not work!";
        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        } finally {
            hc.getConnectionManager().shutdown();
        }
    }

    /**
     * Joins lines without their separators, so the body "a\nb" becomes "ab"; text is decoded with
     * the platform default charset.
     */
    private String Stream2String(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
                builder.append(line);
        }
        reader.close();
        return builder.toString();
    }
}
