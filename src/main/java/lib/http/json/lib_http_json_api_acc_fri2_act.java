/*
 * Sends a friend-relation action to the server with a blocking multipart POST of token, my_id and
 * mem_id, then stores info.response from the JSON reply in the public response field. post builds
 * the request, adds the user-agent and device-id headers, runs it and passes the body to
 * parseJSON. An inner finally shuts the client down once execute has been reached, whether it
 * succeeds or throws.
 */
package lib.http.json;

import android.content.Context;

import java.nio.charset.Charset;

import lib.etc.lib_sharePreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class lib_http_json_api_acc_fri2_act extends lib_http_json_api_common
{

	/**
	 * Reads "" until a reply containing info.response has been parsed.
	 */
	public String response = "";
	Context mContext = null;

	public lib_http_json_api_acc_fri2_act(Context context)
	{
		super(context);
		this.mContext = context;
	}

	/**
	 * The three values go into UTF-8 text parts without any checks.
	 */
	public void post(String token, String myID, String memID)
	{
		try
		{
			HttpClient client = new DefaultHttpClient();

			// 해더 설정 ...
			HttpParams params = client.getParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://app.example/api/relation/acc-fri2-act");

			/* UserAgent 등록 */
			new lib_http_user_agent(httpPost, this.getContext());

			// parameter
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("token", new StringBody(token, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("my_id", new StringBody(myID, "application/xml", Charset.forName("UTF-8")));
			multipartEntity.addPart("mem_id", new StringBody(memID, "application/xml", Charset.forName("UTF-8")));

			httpPost.setEntity(multipartEntity);

			// user device unique,
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));
			// The inner try covers execute and body reading, so the client's connections are
			// released after the request is attempted.
			try
			{
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();

			// 리턴된 json 파싱.
			if (entity != null)
			{
				String retSrc = EntityUtils.toString(entity);
				parseJSON(retSrc);
			}

			if (entity != null)
			{
				// consumeContent releases the entity's stream after the body has been read into
				// retSrc.
				entity.consumeContent();
			}
			} finally
			{
				client.getConnectionManager().shutdown();
			}

		} catch (Exception e)
		{
			// Failures are printed and swallowed, so post never throws; callers see only an
			// unchanged response.
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	// json parsing
	private void parseJSON(String sStr)
	{
		// Every Throwable is swallowed with no log line, so malformed JSON silently leaves
		// response unchanged.
		try
		{
			// DATA
			JSONObject obj0 = new JSONObject(sStr);
			// INFO
			if (!obj0.isNull("info"))
			{
				JSONObject info = obj0.getJSONObject("info");
				// RESPONSE
				if (!info.isNull("response"))
				{
					response = info.getString("response");
				}
			}
		} catch (Throwable e)
		{
		}
	}
}
