/*
 * Performs a blocking HTTP GET with the Apache client and returns the response body as one string.
 * get appends the parameter string after "?", adds the user-agent and a device-id header read from
 * preferences, runs the request and reads the body line by line. The client is shut down after
 * every call.
 */
package lib.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_user_agent;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class MomsHttpGet {
    private Context mContext;

    public MomsHttpGet(Context context) {
        mContext = context;
    }

    /**
     * Returns null if any exception occurs, because result is assigned only after execute
     * succeeds, so callers must handle null. parameter is appended as is and must already be
     * URL-encoded; an empty parameter still leaves a trailing "?".
     */
    public String get(String url, String parameter) {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpUriRequest httpRequest = new HttpGet(url + "?" + parameter);

            new lib_http_user_agent(httpRequest, mContext);
            // The header value comes from the "_DEVICE_UNIQUE_ID_" preference, or is an empty
            // string if that preference is unset.
            httpRequest.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));

            HttpResponse response = httpClient.execute(httpRequest);
            InputStream inputStream = response.getEntity().getContent();

            if (inputStream != null)
                result = Stream2String(inputStream);
            else {
                result = "Did not work!";

            }

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

        } finally {
            // Shutting down in finally releases the connection whether the request succeeded or
            // threw.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * readLine drops line terminators, so a multi-line body is joined with no separators: "a\nb"
     * becomes "ab". Bytes are decoded with the platform default charset.
     */
    private String Stream2String(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder str = new StringBuilder();

        while ((line = bufferedReader.readLine()) != null) {
            str.append(line);
        }

        bufferedReader.close();
        return str.toString();
    }

}
