/*
 * Static Android helpers that decode an image file at reduced size, check Wi-Fi or mobile
 * connectivity, open an app or its store page, read an installed app's version, and find the
 * Activity behind a Context. The three run-install methods share one pattern: they probe the
 * package with getPackageInfo, and when that throws NameNotFoundException they open a market
 * details intent instead of the app's launch intent. The methods keep no shared state.
 */
package activity.utility.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.torlevex.momsdiary.R;

public class MomsAndroidUtil {

	public static final String getAndroidAppPackageName(Context context) {
		return context.getPackageName();
	}

	/* 
	 * 비트맵을 리사이징한다. 
	 */
	public static int calculateInSampleSize(
			final BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Uses sizes filled in by a bounds-only decode, so the options must come from that first
		// pass.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);


			// Takes the smaller ratio so both decoded sides stay at least as large as requested.
			// Example: a 2000 by 1000 image with a 500 by 500 request gives ratios 4 and 2, so the
			// result is 2 and the image decodes at 1000 by 500. If neither side exceeds the
			// request, the result stays 1.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	public static Bitmap getPathToBitmap(Context context, String filePath, int reqWidth, int reqHeight) {		

		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels. The
			// flag must be cleared before the second decode, or that decode returns no bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);		
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			return BitmapFactory.decodeFile(filePath, options);	
		} catch (OutOfMemoryError e) {
			// Running out of memory falls back to the launcher icon, and so does any exception. A
			// file that decodeFile simply cannot read returns null without throwing, so that case
			// returns null.
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		} catch (Exception e) {
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		}


	}

	/* 
	 *  네트웍 상태를 체크한다. 
	 */
	public static boolean checkNetworkStatus(Context context) {
		try {
			ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// CONNECTING counts as available, both here and for mobile.
			NetworkInfo.State wifi=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return true;
			}

			// 와이파이가 연결되지 않았을 때만 모바일 네트워크를 확인한다.
			NetworkInfo.State mobile=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {	
				return true;
			} 
		} catch (NullPointerException e) {
			// A missing NetworkInfo for a type makes getState throw NullPointerException, which is
			// reported as no connection.
			return false;
		}

		return false;
	}

	public static void runInstallApp(Context context, String appPackageName,String referrer) {		

		try {			
			// The probe only tests whether the package is installed. NameNotFoundException selects
			// the store branch, and a normal return falls through to launching the app.
			context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// 설치가 안된 상태임.

			Intent marketLaunch;
			if (referrer != null && !"".equals(referrer)) {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName+"&referrer="+referrer));
			} else {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName));
			}


			context.startActivity(marketLaunch);
			return;
		}

		// 설치가된 상태임 실행
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appPackageName));

	}


	public static void runInstallAppClk(Context context, String appPackageName,String referrer, String clickUrl) {		

		try {			
			context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// 설치가 안된 상태임.

			if (clickUrl != null && !"".equals(clickUrl)) {

				// 클릭카운트
				NetHttpTask task = new NetHttpTask(context,new INetPost(){

					@Override
					public void onPostError(Object obj) throws Exception {
						
							
					}

					@Override
					public void onPostResult(Object obj) throws Exception {
										
					}}, NetHttpTask.PROGRESS_TYPE_NONE);
				// Runs only when the app is missing and clickUrl is non-empty. Both callbacks are
				// empty, so the market launch below goes ahead whatever the request returns.
				task.setParam(clickUrl);
				task.execute(CommConfig.TASK_HTTP_API_SEND_CLK);
				
			}
			
			Intent marketLaunch;
			if (referrer != null && !"".equals(referrer)) {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName+"&referrer="+referrer));
			} else {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName));
			}


			context.startActivity(marketLaunch);
			return;
		}

		// 설치가된 상태임 실행
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appPackageName));

	}

	public static void runInstallAppNewTask(Context context, String appPackageName,String referrer) {		

		try {			
			context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// 설치가 안된 상태임.

			Intent marketLaunch;
			if (referrer != null && !"".equals(referrer)) {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName+"&referrer="+referrer));
				// NEW_TASK lets the intent start from a context that is not an Activity, such as
				// an application context.
				marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				marketLaunch = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="+appPackageName));
				marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}


			context.startActivity(marketLaunch);
			return;
		}

		// 설치가된 상태임 실행
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
		// setFlags replaces the launch intent's existing flags with NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public static boolean isInstallApp(Context context, String appPackageName ) {
		boolean isInstall = false;
		try {			
			context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
			// Set only when the lookup returns without throwing.
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}

	public static String getAppVersion(Context context, String appPackageName ) {

		String versionName = "";
		try {			
			versionName = context.getPackageManager().getPackageInfo(appPackageName, 0).versionName;					
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string signals that the package is not installed.
			versionName = "";
		}
		return versionName;
	}

	public static int getAppVersionCode(Context context, String appPackageName ) {

		int versionCode = 0;
		try {			
			versionCode = context.getPackageManager().getPackageInfo(appPackageName, 0).versionCode;					
		} catch (PackageManager.NameNotFoundException e) {
			// Zero signals that the package is not installed.
			versionCode = 0;
		}
		return versionCode;
	}

	public static Activity getActivity(Context context)      
	{     
		if (context == null)      
		{     
			return null;     
		}      
		else if (context instanceof ContextWrapper)      
		{     
			// Follows getBaseContext down the wrapper chain until an Activity is found. A null
			// context, or a base context that is not a ContextWrapper, ends the search with null.
			if (context instanceof Activity)      
			{     
				return (Activity) context;     
			}      
			else      
			{     
				return getActivity(((ContextWrapper) context).getBaseContext());     
			}     
		}      

		return null;     
	}     

}
