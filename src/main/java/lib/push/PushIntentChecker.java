/*
 * Routes an activity's intent, taken from its "act" extra, to the screen or action a push message
 * asks for. It runs entirely in the constructor. "suyou" opens one utility screen directly, and
 * "push" reads the k, s and t extras: k picks or rewrites the target address s, and t picks how s
 * is used (a home broadcast, an in-app web view or the system browser). Any exception, such as a
 * missing extra or a class that cannot be loaded by name, is caught in the constructor and
 * printed.
 */
package lib.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class PushIntentChecker {

	private Activity otherActivity = null;
	private Context otherContext = null;
	private Intent intent = null;

	/**
	 * The same request code is used for every screen this class starts for a result.
	 */
	private final int REQUEST_CODE_ACT = 100;

	PushIntentChecker(Activity otherActivity, Intent intent) {
		try {
			this.otherActivity = otherActivity;
			this.otherContext = otherActivity.getApplicationContext();
			this.intent = intent;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void init() throws Exception {
		checkAct();
	}

	private void checkAct() throws Exception {
		// A missing "act" extra matches no branch, and nothing happens.
		String act = intent.getStringExtra("act");

		if (act != null && act.equals("suyou")) {
			String tragetClassName = "activity.utility.suyou.Activity_Utility_Suyou_Main";
			Class<?> c = Class.forName(tragetClassName);

			Intent intent = new Intent(otherActivity, c);
			otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);
		}

		else if (act != null && act.equals("push")) {
			checkPush();
		}

		else if (act != null && act.equals("url")) {
		}
	}

	/**
	 * k is the kind of push and t is how to open it; s carries an address, a post number or an
	 * app-target string, depending on k.
	 */
	private void checkPush() throws Exception {
		// k=1&t=1
		// k : kind (푸시의 종류)
		// t : type : type=1 -> 브로드캐스트로 다른 기능 실행 / type=2 -> Activity로 띄울때 / type=3 : 브라우져로 열기
		String k = intent.getStringExtra("k");
		String s = intent.getStringExtra("s");
		String t = intent.getStringExtra("t");

		// A null k or t throws here. The constructor catches it.
		if (k.equals("5") && t.equals("1")) {


			// For kind 5 with t 1, an apptarget of util01 to util04 opens that utility screen and
			// returns. Any other s falls through and is treated as a plain kind-5 push.
			if (s.contains("apptarget=util01")) {

				String tragetClassName = "activity.utility.suyou.Activity_Utility_Suyou_Main";
				Class<?> c = Class.forName(tragetClassName);

				Intent intent = new Intent(otherContext, c);
				otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);

				return;
			} else if (s.contains("apptarget=util02")) {

				String tragetClassName = "activity.utility.sound.Activity_Utility_Jajanga";
				Class<?> c = Class.forName(tragetClassName);

				Intent intent = new Intent(otherContext, c);
				otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);

				return;
			} else if (s.contains("apptarget=util03")) {

				String tragetClassName = "activity.utility.sound.Activity_Utility_White_Noise";
				Class<?> c = Class.forName(tragetClassName);

				Intent intent = new Intent(otherContext, c);
				otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);

				return;
			} else if (s.contains("apptarget=util04")) {

				String tragetClassName = "activity.utility.sound.Activity_Utility_Healing";
				Class<?> c = Class.forName(tragetClassName);

				Intent intent = new Intent(otherContext, c);
				otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);

				return;
			}
		}

		// Kinds 1 and 3 replace s with a fixed page, kind 2 appends s as a post number (s "123"
		// ends the address with "no=123"), kind 4 does nothing, kind 5 keeps s as received, and
		// any other kind empties s.
		if (k.equals("1")) {
			s = "http://m.babyjournal.example/w/customer/fri_list.moms?mode=accept";
		} else if (k.equals("2")) {
			s = "http://m.babyjournal.example/w/customer/post.moms?mode=rview&no="
					+ s;
		} else if (k.equals("3")) {
			s = "http://m.babyjournal.example/w/customer/noti.moms";
		} else if (k.equals("4")) {
			return;
		} else if (k.equals("5")) {

		} else {
			s = "";
		}

		// These types hand the address to whatever receives "act_flag_home" broadcasts, the same
		// action PushHandleMessage sends with act "noti". A t value outside 1 to 7 does nothing.
		if (t.equals("1") || t.equals("4") || t.equals("5") || t.equals("6")
				|| t.equals("7")) {

			Intent intent = new Intent();
			intent.setAction("act_flag_home");
			intent.putExtra("act", "push");
			intent.putExtra("url", s);
			otherActivity.sendBroadcast(intent);
		}

		else if (t.equals("2")) {

			String tragetClassName = "activity.webview.Activity_Webview_Public";
			Class<?> c = Class.forName(tragetClassName);

			Intent intent = new Intent(otherActivity, c);
			// The web view receives an empty title; only the address varies.
			intent.putExtra("title", "");
			intent.putExtra("url", s);

			otherActivity.startActivityForResult(intent, REQUEST_CODE_ACT);
		}

		else if (t.equals("3")) {
			useDefaultWebBrowser(otherActivity, s);
		}

	}

	/**
	 * Hands the address to the system's ACTION_VIEW handling so that a browser app opens it
	 * outside this app.
	 */
	private void useDefaultWebBrowser(Context context, String url) {

		Intent i = new Intent();
		Uri data = Uri.parse(url);
		i.setDataAndType(data, "text/html");
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		// Intent.setData clears the type set just above, so the intent goes out with the URI
		// alone.
		i.setData(data);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(i); // OS에 의해 웹브라우저를 이용한 웹페이지 로딩
	}
}
