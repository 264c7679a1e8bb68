/*
 * Runs one or more request codes on a background thread and routes each server reply to a response
 * object. For each integer passed to execute, doInBackground builds a query string or form map and
 * calls a GET or POST helper. The reply is checked by getResponseJson; when it parses, the raw
 * text goes to the matching NetHttpResponse method, and when it doesn't, NetHttpResponseDefault is
 * told instead. Download codes stream a file through NetHttpUrlDownload, whose progress callbacks
 * are posted to the handler; the handler moves mNumberProgressBar and reports completion or
 * failure. Codes that read param or hmap need setParam called before execute, and onPostExecute
 * dismisses whichever progress dialog the constructor created.
 */
package activity.utility.common;

import com.daimajia.numberprogressbar.NumberProgressBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlevex.momsdiary.cpi.CPIManager;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer parameters are request codes from CommConfig. The String progress type is never
 * published, and the Integer result only reaches onPostExecute.
 */
public class NetHttpTask extends AsyncTask<Integer, String, Integer>
{
	private static final String TAG = "___NetHttpTask___";
	
	/**
	 * Only CIRCLE and DOWNLOAD create a dialog in the constructor; NONE, or any other value,
	 * leaves both dialog fields null, so onPostExecute has nothing to dismiss.
	 */
	public static int PROGRESS_TYPE_NONE 	= 0;
	public static int PROGRESS_TYPE_CIRCLE 	= 1;
	public static int PROGRESS_TYPE_DOWNLOAD= 2;
	
	private Context      mContext        		= null;
	private lib_loading  mProgressCircle 		= null;
	private ProgressDownloadDialog mProgressDownload	= null;
	private INetPost     mNetPost        		= null;
	private NetHttpResponse mResponse   = null;
	/**
	 * Public and never assigned in this class, so the caller must set it before running a download
	 * code: the handler calls setProgress on it for every progress message.
	 */
	public  NumberProgressBar mNumberProgressBar= null;
	
	public NetHttpTask(Context context, INetPost post, int progressType)
	{
		mContext = context;
		mNetPost = post;
		
		if(progressType == PROGRESS_TYPE_CIRCLE) {
			mProgressCircle = new lib_loading(mContext);
		} else if(progressType == PROGRESS_TYPE_DOWNLOAD) {
			mProgressDownload = new ProgressDownloadDialog(mContext);
		}
		
		// The response object shares this task's context and callback, so each RES_ method it runs
		// can report back to the same INetPost.
		mResponse = new NetHttpResponse(mContext, post);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * constructs the task, so progress sent from doInBackground is handled on that thread,
	 * normally the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			// 3072: 음악 파일 다운로드 진행률
			if(msg.what == CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD)
			{
				// msg.obj is the boxed percent from a download listener: 0 to 100, or -1 when the
				// download failed.
				int nProgress = (Integer)msg.obj;
				// The network check runs on every progress tick, and the failure callback doesn't
				// stop the rest of this branch, so setProgress still runs afterwards.
				if(MomsAndroidUtil.checkNetworkStatus(mContext) == false) {
					mResponse.RES_MUSIC_DOWNLOAD_FAIL();
				}
				mNumberProgressBar.setProgress(nProgress);
				// With a known content length the last chunk gives exactly 100, e.g. 4096 of 4096
				// bytes gives 409600 / 4096 = 100. With an unknown length every chunk reports 0,
				// followed by one final 100.
				if(nProgress >= 100) {
					mResponse.RES_URL_MUSIC_DOWNLOAD();
				}
			}
			// 3860: 위젯 스킨 다운로드 진행률
			else if(msg.what == CommConfig.TASK_HTTP_API_DDAY_WIDGET_SKIN_DOWN)
			{
				int nProgress = (Integer)msg.obj;
				if(MomsAndroidUtil.checkNetworkStatus(mContext) == false) {
					mResponse.RES_WIDGET_SKIN_DOWNLOAD_FAIL();
				}
				mNumberProgressBar.setProgress(nProgress);
				if(nProgress >= 100) {
					mResponse.RES_URL_WIDGET_SKIN_DOWNLOAD();
				}
			}
		}
	
	};
	
	
	/**
	 * A new NetHttpGet is built for each call, and the response text is returned as the helper
	 * gives it.
	 */
	private String requestGet( String url, String param )
	{
		NetHttpGet get = new NetHttpGet(mContext);
		return get.get(url, param);
	}

	private String requestPost( String url, HashMap<String, String> param )
	{
		NetHttpPost post = new NetHttpPost(mContext);
		return post.post(url, param);
	}

	/**
	 * Sends the stored member id and token along with the device id, the literal platform
	 * "android" and the app version name.
	 */
	private String requestTokenLoginPost( )
	{
		MomsUserData userData = new MomsUserData(mContext);
		
		NetHttpPost post = new NetHttpPost(mContext);
		return post.postTokenLogin(userData.getPrefId(), userData.getPrefToken(),lib_device_utils.getDeviceID(mContext), "android", AndroidUtil.getAppVersionName(mContext) );
	}
	
	/**
	 * Read by the download codes and the click-send code, which treat an unset or empty value as
	 * nothing to do.
	 */
	private String param = null;
	public void setParam(String param) {
		this.param = param;
	}
		
	/**
	 * Only the login code reads this map. The start and exit banner cases declare their own local
	 * map with the same name, which hides this field.
	 */
	private HashMap<String, String> hmap = null;
	public void setParam(HashMap<String, String> hmap) {
		this.hmap  = hmap;
	}
	
	/**
	 * Returns null when offline. Otherwise it returns 0, or the CPI code if that code was among
	 * the params.
	 */
	@Override
	protected Integer doInBackground(Integer... params)
	{
		String url = "";
		String line = "";
		int nResult = 0;

		// When offline, one NetHttpResponseDefault receives the whole params array and no code is
		// run.
		if(MomsAndroidUtil.checkNetworkStatus(mContext) == false) {
			
			new NetHttpResponseDefault(mContext, mNetPost, params);
			return null;
		}
		
		// Codes run one after another in the order given. Download codes block this loop until
		// their transfer ends.
		for( int code : params )
		{
			switch (code)
			{
				case CommConfig.TASK_HTTP_API_RECOMMAND_APP: // recommend app list
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/member/family-app-list";
					line = requestGet(url, sb.toString());
					
					// The parsed object only serves as a validity check. The callback gets the raw
					// string, and a reply that doesn't parse goes to the default handler instead.
					JSONObject result = getResponseJson(line);
					if (result == null) {
						 new NetHttpResponseDefault(mContext, mNetPost, code); 
						 break; 
					}
					
					mResponse.RES_URL_RECOMMEND_APP_LIST(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_MAIN_BOTTOM_SLIDE: // main bottom slide
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/ad/main-bottom-sl";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_URL_MAIN_BOTTOM_SLIDE(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_MAIN_BOTTOM_EVENT: // main bottom event
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					// Unlike the other banner requests, this one sends a fixed package ID rather
					// than the one read from the context.
					sb.append("com.example.app");
					url = "https://service.example/api/ad/main-bottom-evt";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_URL_MAIN_BOTTOM_EVENT(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_MAIN_BOTTOM_BANNER: // main bottom banner
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/ad/main-bottom-bnr";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_URL_MAIN_BOTTOM_BANNER(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_LEFTDRAWER_BANNER: // menu left banner
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/ad/left-main-bnr";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_URL_MENU_LEFT_BANNER(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_START: // start banner
				{
					HashMap<String, String> hmap = new HashMap<String, String>();
					
					MomsUserData userData = new MomsUserData(mContext);
					// A logged-out user still sends the mem_id key, with an empty value.
					if(userData.isLogin()) {
						hmap.put("mem_id", userData.getPrefId());
					} else {
						hmap.put("mem_id", "");
					}
					
					// The start and exit banners share one endpoint and are told apart only by
					// mode, "start" here and "end" below.
					hmap.put("mode"     , "start");
					hmap.put("packageID", MomsAndroidUtil.getAndroidAppPackageName(mContext));
					
					url = "https://service.example/api/util/ad-pop-ck";
					line = requestPost(url, hmap);

					Log.w("TAG", "response : " + line);
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					// data process
					mResponse.RES_URL_START_BANNER(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_EXIT: // exit banner
				{
					HashMap<String, String> hmap = new HashMap<String, String>();
					
					MomsUserData userData = new MomsUserData(mContext);
					if(userData.isLogin()) {
						hmap.put("mem_id", userData.getPrefId());
					} else {
						hmap.put("mem_id", "");
					}
					
					hmap.put("mode"     , "end");
					hmap.put("packageID", MomsAndroidUtil.getAndroidAppPackageName(mContext));
					
					url = "https://service.example/api/util/ad-pop-ck";
					line = requestPost(url, hmap);
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					// data process
					mResponse.RES_URL_EXIT_BANNER(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_LEFT_BANNER: // left banner
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/ad/left-middle-bnr";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_LEFT_BANNER(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_BOTTOL_SLIDE_AUTO: // bottom slide auto
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/ad/main-bottom-sl-auto";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_BOTTOM_SLIDE_AUTO(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_JOIN_BENEFIT: // join benefit
				{
					// The builder stays empty, so the GET is sent with an empty query string.
					StringBuilder sb = new StringBuilder();
					
					url = "https://service.example/api/member/join-benefit";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					mResponse.RES_URL_JOIN_BENEFIT( line );
					break;
				}
				// This case is matched by a literal value. Both mem_id and my_id carry the stored
				// user id, and only the token is URL-encoded.
				case 2049: // member info
				{
					url = "https://service.example:444/api/member/get-mem-info";
					
					MomsUserData userData = new MomsUserData(mContext);
					// mem_id , my_id , token 
					StringBuilder sb = new StringBuilder();
					sb.append("mem_id=");
					sb.append(userData.getPrefId());
					sb.append("&my_id=");
					sb.append(userData.getPrefId());
					sb.append("&token=");
					String token = "";
					try {
						// If the encoding throws, token stays empty and the request goes out with
						// an empty token value.
						token = URLEncoder.encode(userData.getPrefToken(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					sb.append(token);
					
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null) {
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					mResponse.RES_URL_MEMBER_INFO( line );
					break;
				}
				case CommConfig.TASK_HTTP_API_LOGIN: // login
				{
					url = "https://service.example:444/api/member/mapp-login";
					// The map from setParam(HashMap) is posted as the form. Its "id" and
					// "password" entries are passed on to the login handler, so that map must be
					// set before execute.
					line = requestPost(url, hmap);
					
					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					// data process
					mResponse.RES_URL_LOGIN( line, hmap.get("id"), hmap.get("password") );
					
					break;
				}
				case CommConfig.TASK_HTTP_API_LOGOUT: // logout
				{
					url = "https://service.example/api/member/mapp-logout";
					line = requestGet(url, "");
					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					// data process
					mResponse.RES_URL_LOGOUT(line);
					
					break;
				}
				case CommConfig.TASK_HTTP_API_CPI: // install CPI
				{
					// The CPI request is handled entirely by CPIManager, and no reply is parsed
					// here.
					CPIManager.getInstance(mContext).requestAPI();
					
					nResult = CommConfig.TASK_HTTP_API_CPI;
					try {
						// The callback is invoked directly on the worker thread, not through the
						// handler. Any exception it throws is logged, and the loop goes on.
						mNetPost.onPostResult(CommConfig.TASK_HTTP_API_CPI);
					} catch (Exception e) { e.printStackTrace(); }
					break;
				}
				case CommConfig.TASK_HTTP_API_TOKEN_LOGIN: // token login
				{
					line = requestTokenLoginPost();

					// A "-1" reply or an unparsable reply ends this code quietly: unlike the other
					// codes, the default handler is not told.
					if ("-1".equalsIgnoreCase(line))
					{
						break;
					}

					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						break;
					}

					// data process
					mResponse.RES_URL_TOKEN_LOGIN( line );

					break;
				}
				case CommConfig.TASK_NETWORK_VERSION_CHECK: // version check
				{
					mResponse.RES_VERSION_CHECK();
					
					break;
				}
				case CommConfig.TASK_HTTP_API_VACCINE_DB_CHECK: // vaccine DB update check
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					url = "https://service.example/api/util/update_ck";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					try {
						JSONObject info = result.getJSONObject("info");
						// Any response code other than MOMS_HTTP_OK skips all processing, and no
						// callback is made.
						if (info.getInt("response") == HttpUrlConfig.MOMS_HTTP_OK)
						{
							// The stored banner rows are cleared as soon as the server answers OK,
							// before the fields below are read, so they are gone even if a later
							// field is missing.
							new MainLeftBannerBottomData(mContext).deleteAll();
							
							// app_version 항목이 없으면 JSONException
							info.getString("app_version");
							String dbVersion = info.getString("db_version");
							String dbUrl     = info.getString("db_url");
							String fileName  = NetHttpUrlDownload.getFileName(dbUrl);
							
							// The stored version defaults to 0 when none has been saved yet.
							int savedVersion = PreferenceWrapper.getInt(mContext, "db_version", 0);
							// A non-numeric db_version throws NumberFormatException, which the
							// JSONException handler below does not catch.
							int newVersion   = Integer.parseInt(dbVersion);
							
							Message msg = new Message();
							Bundle bundle = new Bundle();
							// The file name is the text after the last "/" of db_url, so for a
							// db_url ending in "/v/data.db" the file is "data.db" in the DB
							// directory.
							String filePath = lib_dir_utils.getDBDirPath(mContext) + File.separator + fileName;
							
							// Any difference triggers a download, a lower server version as well:
							// saved 3 with server "4" gives DOWN with ver "4", while saved 4 with
							// server "4" gives OK.
							if (savedVersion != newVersion)
							{
								bundle.putString("result", "DOWN");
								bundle.putString("url", dbUrl);
								bundle.putString("filePath", filePath);
								bundle.putString("ver", dbVersion);
							}
							else
							{
								bundle.putString("result", "OK");
							}
							msg.setData(bundle);
							mResponse.RES_VACCINE_DB_CHECK(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				}
				case CommConfig.TASK_HTTP_API_APP_VERSION_CHECK_GOOGLE: // app version (Google Play)
				{
					StringBuilder sb = new StringBuilder();
					sb.append("id=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					line = requestGet("https://play.google.com/store/apps/details", sb.toString());
					
					String start = "softwareVersion\">";
			        
			        // The version is scraped from the store page's HTML. The 100 characters after
			        // the marker are cut at the first "<" and trimmed, so "softwareVersion\">
			        // 1.2.3 </div>" yields "1.2.3".
			        int nStart = line.indexOf(start); // softwareVersion
			        if(nStart == -1)
			        {
			        	line = null;
			        }
			        else
			        {
				        nStart = nStart + start.length();
				        // If fewer than 100 characters follow the marker, or no "<" falls in that
				        // window, substring throws; nothing inside this case catches that.
				        int nEnd   = nStart + 100;
				        line = line.substring(nStart, nEnd);
				        int index = line.indexOf("<");
				        line = line.substring(0, index);
				        line = line.trim();
			        }
			        
			        try {
				        Message msg = new Message();
						// Code 100 marks the Google Play result and 101 the ONE store result. obj
						// is null when the marker wasn't found.
						msg.what = 100;
						msg.obj  = line;
						onPostResult(msg);
					} catch (Exception e) { e.printStackTrace(); }
					
					break;
				}
				case CommConfig.TASK_HTTP_API_APP_VERSION_CHECK_ONESTORE: // app version (ONE store)
				{
					StringBuilder sb = new StringBuilder();
					sb.append("pkgNm=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					sb.append("&deviceModelCd=");
					sb.append(Build.BOARD);
					sb.append("&osVer=");
					sb.append(Build.VERSION.RELEASE);
					
					line = requestGet("http://m.onestore.co.kr/mobilepoc/api/getAppVersion.omp", sb.toString());
					
					Log.w("TAG", "sb : " + sb.toString());
					Log.w("TAG", "response : " + line);
					
					JSONObject result = getResponseJson(line);
					
					// If the reply doesn't parse, no callback is made at all, and the default
					// handler is not told either.
					if(result != null) {
						try	{
							JSONObject resultCode = result.getJSONObject("result");
							int nCode = resultCode.getInt("code");
							// verNm is read from the top level of the reply, not from the result
							// object. The code from the result object is only logged.
							String versionStr = result.getString("verNm");

							Log.w("TAG", "code : " + nCode);
							Log.w("TAG", "verNm : " + versionStr);
							
							Message msg = new Message();
							msg.what = 101;
							msg.obj  = versionStr;
							onPostResult(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					break;
				}
				case CommConfig.TASK_HTTP_API_DDAY_WIDGET_LIST: // widget skin list
				{
					StringBuilder sb = new StringBuilder();
					sb.append("packageID=");
					sb.append(MomsAndroidUtil.getAndroidAppPackageName(mContext));
					
					url = "https://service.example/api/dday/widget_list";
					line = requestGet(url, sb.toString());
					
					JSONObject result = getResponseJson(line);
					if (result == null)
					{
						new NetHttpResponseDefault(mContext, mNetPost, code);
						break;
					}
					
					mResponse.RES_WIDGET_SKIN_LIST(line);
					break;
				}
				case CommConfig.TASK_HTTP_API_DDAY_WIDGET_SKIN_DOWN: // widget skin download
				{
					if(param == null || param.equals("")) break;
					
					// param is a full URL, and its last "/" segment becomes the file name:
					// ".../skins/a.zip" is saved as "a.zip" in widget_skin.
					String splist[] = param.split("/");
					int length = splist.length;
					
					File skinDir = mContext.getExternalFilesDir("widget_skin");
					final String absolutePath = skinDir.getAbsolutePath() + File.separator + splist[length-1];
					Log.w("TAG", "absolutePath : " + absolutePath);
					// The containment check rejects names that resolve outside the skin directory.
					// A name of ".." resolves to the parent directory, so this code stops without
					// downloading.
					if(!isInsideDir(skinDir, absolutePath)) break;
					
					// The download runs synchronously on this worker thread. Each progress tick is
					// posted with the skin code as what and the target path in the bundle.
					NetHttpUrlDownload download = new NetHttpUrlDownload(param, absolutePath);
					download.setDownloadListener(new NetHttpUrlDownload.IDownloadListener() {
						@Override
						public void updateProgress(int progress)
						{
							Message msg = new Message();
							msg.what = CommConfig.TASK_HTTP_API_DDAY_WIDGET_SKIN_DOWN;
							msg.obj  = progress;
							
							// bundle
							Bundle bundle = new Bundle();
							bundle.putString("file", absolutePath);
							msg.setData(bundle);
							
							// sendMessage moves the update to the handler's thread, where
							// mNumberProgressBar is safe to touch.
							handler.sendMessage(msg);
						}
                    });
                    
                    download.download();
					break;
				}
				case CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD_NEW: // music download (app private file)
				{
					// Here param is both the private file name and the suffix of the media URL.
					// Only the descriptor of the opened stream is passed on, and it stays null if
					// opening fails.
					if(param == null || param.equals("")) break;
					
					FileDescriptor fd = null;
					try {
						fd = mContext.openFileOutput(param, Context.MODE_PRIVATE).getFD();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					
					url = "https://service.example/dn/media/" + param;
					final NetHttpUrlDownload download = new NetHttpUrlDownload(url, fd);
					download.setDownloadListener(new NetHttpUrlDownload.IDownloadListener() {
						@Override
						public void updateProgress(int progress)
						{
							Message msg = new Message();
							// Reuses the external music code as what, so the handler treats both
							// music downloads the same. The bundle's file entry is left empty.
							msg.what = CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD;
							msg.obj  = progress;
							
							// bundle
							Bundle bundle = new Bundle();
							bundle.putString("file", "");
							msg.setData(bundle);
							
							handler.sendMessage(msg);
						}
                    });
                    
                    download.download();
					break;
				}
				case CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD: // music download (external Music dir)
				{
					if(param == null || param.equals("")) break;
					
					File musicDir = mContext.getExternalFilesDir("Music");
					// param is appended both to the Music directory and to the media URL, so a
					// name like "../x.mp3" fails the containment check and nothing is downloaded.
					final String absolutePath = musicDir.getAbsolutePath() + File.separator + param;
					if(!isInsideDir(musicDir, absolutePath)) break;
					url = "https://service.example/dn/media/" + param;
					
					NetHttpUrlDownload download = new NetHttpUrlDownload(url, absolutePath);
					download.setDownloadListener(new NetHttpUrlDownload.IDownloadListener() {
						@Override
						public void updateProgress(int progress)
						{
							Message msg = new Message();
							msg.what = CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD;
							msg.obj  = progress;
							
							// bundle
							Bundle bundle = new Bundle();
							bundle.putString("file", absolutePath);
							msg.setData(bundle);
							
							handler.sendMessage(msg);
						}
                    });
                    
                    download.download();
					break;
				}
				case CommConfig.TASK_HTTP_API_SEND_CLK: // walk event
				{
					if(param == null || param.equals("")) break;
					
					// param must hold a URL and query joined by "?". Without a "?", split returns
					// one element and splist[1] throws. The reply is ignored.
					String[] splist = param.split("\\?");
					line = requestGet(splist[0], splist[1]);
					
					break;
				}
				default:
					break;
			}
		}

		return nResult;
	}
	
	private static boolean isInsideDir(File dir, String path)
	{
		// The query is stripped first, as the downloader does before opening the file, so the path
		// checked is the one that gets written.
		int index = path.indexOf("?");
		if(index != -1) path = path.substring(0, index);
		try {
			String base = dir.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Requiring the base plus a separator rejects the directory itself and siblings that
			// share its prefix: "/x/widget_skin2/a" does not start with "/x/widget_skin/". An
			// IOException from canonicalizing gives false.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns null for a null line or for text that org.json can't parse as an object, and a
	 * top-level JSON array also gives null. Callers treat null as failure.
	 */
	protected JSONObject getResponseJson( String line )
	{
		JSONObject mresult=null;
		if( line != null )
		{
        	try
        	{
        		mresult = new JSONObject(line);
        	}
        	catch (JSONException e)
        	{
        		e.printStackTrace();
        	}
        }
		
		return mresult;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// Runs on the UI thread after doInBackground and closes whichever progress dialog exists.
		// Any exception from dismiss is logged, so super still runs.
		try
		{
			// 프로그레스바를 닫아준다.
			if(mProgressCircle != null) {
				mProgressCircle.dismiss();
			}
			
			if(mProgressDownload != null)
			{
				mProgressDownload.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		super.onPostExecute(result);
	}

	// 콜백함수 호출
	private void onPostResult(Message message)
	{
		// Called from the worker thread for both app version checks, so the listener runs off the
		// UI thread. Its exceptions are logged and do not stop the loop.
		try
		{
			mNetPost.onPostResult( message );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
