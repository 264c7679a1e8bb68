/*
 * Uploads a cropped image and a full image as PNG parts of one multipart POST to a caller-given
 * URL, then copies fields of the JSON reply into the public response, reason, type and lft_no
 * strings. post builds and sends the request, then hands the body text to parseJSON, which is the
 * only method here that writes those fields. The fields start empty. They keep their old values
 * when a key is missing or null, when the body is empty, or when a step throws, so callers read
 * them after post returns.
 */
package lib.http.json;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;
import lib.util.MomsUtils;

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

public class lib_http_json_api_lft extends lib_http_json_api_common
{
    /**
     * Only parseJSON writes this field; the local named response in post is the HTTP reply and
     * never touches it.
     */
    public String response = "";
    public String reason = "";
    /**
     * The type parameter of post shadows this field, so the value sent is the argument, and this
     * field changes only from the reply.
     */
    public String type = "";
    public String lft_no = "";

    Context mContext;

    public lib_http_json_api_lft(Context context)
    {
    	super(context);
    	mContext = context;
    }

    // 잘라낸 이미지와 전체 이미지를 업로드하고 결과를 파싱하는 함수
    public void post(String type, String url, String memId, Bitmap bmpCrop, Bitmap bmpFull)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httpPost = new HttpPost(url);
            new lib_http_user_agent(httpPost, getContext());

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("type", new StringBody(type, "application/xml", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("mem_id", new StringBody(memId, "application/xml", Charset.forName(HTTP.UTF_8)));

            // Image encoding has its own catch: if either bitmap fails to compress, the error is
            // printed and the request still goes out with the parts added so far, e.g. only type,
            // mem_id and upfile_crop when the full image fails.
            try {
            	//crop
            	ByteArrayOutputStream stream = new ByteArrayOutputStream();
            	// Android ignores the quality value for PNG, which is lossless; the encoded bytes
            	// are held wholly in memory.
            	bmpCrop.compress(Bitmap.CompressFormat.PNG, 100, stream);
            	byte[] byteArray = stream.toByteArray();

            	ByteArrayBody entity1;
            	entity1 = new ByteArrayBody(byteArray, "upfile_crop.png");
            	reqEntity.addPart("upfile_crop", entity1);
            	
            	
            	//full
            	ByteArrayOutputStream streamFull = new ByteArrayOutputStream();
            	// Only the full image passes through MomsUtils.getResizedBitmap with 1600 before
            	// encoding; the crop is encoded as given.
            	MomsUtils.getResizedBitmap(bmpFull, 1600).compress(Bitmap.CompressFormat.PNG, 100, streamFull);
            	byte[] byteArrayFull = streamFull.toByteArray();

            	ByteArrayBody entity2;
            	entity2 = new ByteArrayBody(byteArrayFull, "upfile_full.png");
            	reqEntity.addPart("upfile_full", entity2);
            	
            	
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpPost.setEntity(reqEntity);
            
            // read the device unique id from preferences
            String unique_id    = lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", "");
            // add header
            httpPost.addHeader("MAPP_UID", unique_id);
	        
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
            	parseJSON(EntityUtils.toString(resEntity));
            }
            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            // Runs on success and failure alike; each call builds its own client, so no connection
            // is reused between calls.
            httpClient.getConnectionManager().shutdown();
        }
    }

    // JSON DATA 형식의 데이터를 파싱하는 함수
    private void parseJSON(String temp_str) {
        JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(temp_str);
            // isNull is true both for an absent key and for JSON null, so either case leaves the
            // field as it was; getString turns a number such as 3 into "3".
            if(jsonObject.isNull("response")==false){
            	response = jsonObject.getString("response");
            }
            if(jsonObject.isNull("reason")==false){
            	reason = jsonObject.getString("reason");
            }
            if(jsonObject.isNull("type")==false){
            	type = jsonObject.getString("type");
            }
            if(jsonObject.isNull("lft_no")==false){
            	lft_no = jsonObject.getString("lft_no");
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
