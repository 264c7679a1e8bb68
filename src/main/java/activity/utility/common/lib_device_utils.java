/*
 * Gathers device and app facts for callers: the line number, a stored or fallback device ID, the
 * package name, the signing-certificate hash and the screen aspect ratio. It can also set the
 * ringer mode or register a call-state listener. Each method stands alone and reads from a Context
 * or WindowManager, and getDeviceID reads the preference store kept by lib_sharePreferences.
 */
package activity.utility.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.torlevex.support.library.util.MomsID;
import com.torlevex.support.library.util.MomsRuntimePermission;

public class lib_device_utils {

	public static String getPhoneNumber(Context context){
	    // Without the telephone permission, or when the lookup throws (for example on a null line
	    // number), the method returns an empty string.
	    if(MomsRuntimePermission.isGrantedOfTelephonePermission(context)){
	        try{


	                TelephonyManager T_Manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	                // Replaces the +82 country code with the domestic leading 0
	                return T_Manager.getLine1Number().replace("+82", "0");

	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return "";
	}

	/**
	 * 디바이스 아이디 가져오기
	 *
	 * @param ctx
	 * @return
	 */
	public static String getDeviceID(Context ctx) {

	    // A non-empty ID stored under "_DEVICE_UNIQUE_ID_" wins; otherwise MomsID.getDeviceID is
	    // returned without being saved back.
	    String DEVICE_UNIQUE_ID = lib_sharePreferences.getAppPreferences_str(ctx, "_DEVICE_UNIQUE_ID_", "");
	    if(DEVICE_UNIQUE_ID.isEmpty()) return MomsID.getDeviceID(ctx);

	    return DEVICE_UNIQUE_ID;
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public void initPhoneState(final Activity ctx) {
		try{
			TelephonyManager telManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(new PhoneStateListener()
			{
				@Override
				public void onCallStateChanged(int state, String incomingNumber)
				{
				}
			}, PhoneStateListener.LISTEN_CALL_STATE);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}

	}

	public static void setRingerMode(Context ctx,int mode){
		AudioManager audioManager;
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(mode);
	}

	public static String getSignatureHashCode(Context ctx){
		String hash_code = "";

		try{
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);

			// Each pass overwrites hash_code, so with several signatures only the last one's
			// hashCode is kept; on an exception the empty string is returned.
			for(Signature sig : info.signatures){
				hash_code = String.valueOf(sig.hashCode());
			}
		}catch(Exception e){
			Log.d("myapp",e.getMessage());
		}
		return hash_code;
	}

	public static int[] getDisplayWidthHeight(WindowManager wm) {
		Display display = wm.getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		Integer  x = metrics.widthPixels;
		Integer   y = metrics.heightPixels;

		// Reduce width/height to their aspect ratio using the GCD
		 int gcd, rem;
		 int w, h;
		 // w takes the smaller side and h the larger, so the first loop pass swaps them before
		 // Euclid's remainder steps begin.
		 if(x<y){
		 w = x;
		 h = y;
		 }else{
		 w = y;
		 h = x;
		 }
		 int num = w;
		 int denom = h;

		 // For 1080x1920 the remainders run 1080, 840, 240, 120, giving gcd 120 and a result of
		 // {9, 16}, still in width-then-height order.
		 while (num % denom != 0) {
		 rem = num % denom;
		 num = denom;
		 denom = rem;
		 }
		 gcd = denom;

		return new int[]{x/gcd, y/gcd};
	}

}
