/*
 * Reports a CPI action for an app to the server with a blocking multipart POST carrying app_id,
 * mem_id and device_id. It then stores info.response from the JSON reply in the public response
 * field. post returns nothing, so callers read response after it returns.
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

public class Lib_http_json_api_get_cpiList_act extends lib_http_json_api_common
{
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	public String response = "";
	Context mContext = null;

	public Lib_http_json_api_get_cpiList_act(Context context)
	{
		super(context);
		this.mContext = context;
	}

	/**
	 * mem_id must be non-null: calling equals on null throws NullPointerException before execute,
	 * and the catch below only prints it, so no request is sent. An empty mem_id is still sent as
	 * an empty part, so the field is always present.
	 */
	public void post(String app_id, String mem_id, String device_id)
	{
		// The client is created outside the try so the finally block can shut it down on every
		// path, including a failure while building the request.
		HttpClient client = new DefaultHttpClient();
		try
		{

			// 해더 설정 ...
			HttpParams httpParams = client.getParams();
			// Only the protocol version is set here. No connect or read timeouts are configured,
			// so the client's defaults apply.
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost("https://app.example/api/cpi/cpi-act");

			/* UserAgent 등록 */
			new lib_http_user_agent(httpPost, this.getContext());

			// parameter
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Each part is a UTF-8 text body labelled "application/xml".
			multipartEntity.addPart("app_id", new StringBody(app_id, "application/xml", Charset.forName("UTF-8")));

			// mem id settting...
			if (!mem_id.equals(""))
				multipartEntity.addPart("mem_id", new StringBody(mem_id, "application/xml", Charset.forName("UTF-8")));
			else
				multipartEntity.addPart("mem_id", new StringBody("", "application/xml", Charset.forName("UTF-8")));

			// device id setting
			multipartEntity.addPart("device_id", new StringBody(device_id, "application/xml", Charset.forName("UTF-8")));

			httpPost.setEntity(multipartEntity);

			// user device unique,
			httpPost.addHeader("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mContext, "_DEVICE_UNIQUE_ID_", ""));
			// Blocks the calling thread until the reply arrives.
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
				entity.consumeContent();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		} finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	// json parsing
	private void parseJSON(String sStr)
	{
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
					// response stays "" if the reply lacks info or info.response, or if parsing
					// fails.
					response = info.getString("response");
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	// 리스너
	public interface OnAPICompleteListener
	{
		public void onApiComplete(int result);
	}

	/**
	 * Set by callers through setListener and null until then.
	 */
	private OnAPICompleteListener listener;

	public OnAPICompleteListener getListener()
	{
		return listener;
	}

	public void setListener(OnAPICompleteListener listener)
	{
		this.listener = listener;
	}
}
