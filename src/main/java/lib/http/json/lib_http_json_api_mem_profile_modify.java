/*
 * Uploads a new profile image file with the member's token and id as a multipart POST. It then
 * reads info.response and info.reason into public fields and records the server's new image URL in
 * app preferences under KEY_MODIFY_PROFILE_IMAGE. post reads the file with getBytes, runs the
 * request, logs the raw body and passes it to parseJSON. All errors are caught, so callers check
 * response and the stored preference after post returns.
 */
package lib.http.json;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_mem_profile_modify  extends lib_http_json_api_common
{
	public String response = "";
	public String reason = "";

	public static final String TAG = lib_http_json_api_mem_profile_modify.class.getSimpleName();
	
    Context mContext;
    public lib_http_json_api_mem_profile_modify(Context context)
    {
    	super(context);
    	mContext = context;
    }

    // 프로필 이미지를 수정 요청하고 결과를 파싱하는 함수
    public void post(String token, String id, String profile_image )
    {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost("https://m.service.example/api/member/mem-pfimg-modify");
            new lib_http_user_agent(httpPost, getContext());

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("id", new StringBody(id, "application/xml", Charset.forName(HTTP.UTF_8)));

            // If the file cannot be opened or read, the error is printed and the request goes out
            // with only the token and id parts.
            try {
				InputStream iinput = new FileInputStream(profile_image);
				byte[] byteArray = getBytes(iinput);

				ByteArrayBody entity1;
				entity1 = new ByteArrayBody(byteArray,"profile_image.jpg");
				reqEntity.addPart("profile_image", entity1);

				iinput.close();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {

			}
            
            httpPost.setEntity(reqEntity);
            
            // read the device unique id from preferences
            String unique_id    = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");

            // add header
            httpPost.addHeader("MAPP_UID", unique_id);
            
            try {
                HttpResponse httpresponse = httpClient.execute(httpPost);
                HttpEntity resEntity = httpresponse.getEntity();
                
                if (resEntity != null) {
                	String returnData = EntityUtils.toString(resEntity);
                	// Logs the whole reply body at debug level before parsing it.
                	Log.d("----","url"+returnData);
                	parseJSON(returnData);
                }
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
            } finally {
                // Closes the client after the request whether execute succeeds or throws; the
                // outer catch then prints the error.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
           e.printStackTrace();
        } catch (Throwable e) {
        	e.printStackTrace();
		}
    }

    // JSON DATA 형식의 데이터를 파싱하는 함수
    private void parseJSON(String temp_str) {

        JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(temp_str);
            if(jsonObject.isNull("info")==false){
            	JSONObject infoJsonObject=jsonObject.getJSONObject("info");
            	
            	if(infoJsonObject.isNull("response") == false){
            		response = infoJsonObject.getString("response");
            	}
            	// Whenever info is present the preference is overwritten: with my_img_url when it
            	// holds a non-null value, otherwise with an empty string, so a reply lacking the
            	// URL clears a value stored earlier. Without info, or when the body is not valid
            	// JSON, the preference is left as is.
            	if(infoJsonObject.isNull("my_img_url") == false){
            		String url = infoJsonObject.getString("my_img_url");
            		Log.d(TAG, "new profile url: " + url);
            		lib_sharePreferences.setAppPreferences_str(mContext, "KEY_MODIFY_PROFILE_IMAGE", url);
            	} else {
            		lib_sharePreferences.setAppPreferences_str(mContext, "KEY_MODIFY_PROFILE_IMAGE", "");
            	}
            	if(infoJsonObject.isNull("reason") == false){
            		reason = infoJsonObject.getString("reason");
            	}
            }
            
        } catch (Throwable e) {
        }
    }
    
    /**
     * Reads up to 1024 bytes at a time until read returns -1 and returns all bytes joined; the
     * caller closes the stream.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

	
}
