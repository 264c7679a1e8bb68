package lib.etc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

/**
 * 알러트 다이얼로그 적용하기 위해 사용되는 클래스
 */
public class lib_dialog {



	/**
	 * A null context shows nothing, and any failure while building or showing the dialog is
	 * swallowed, so callers never see an error.
	 */
	public void f_dialog_msg(Context context, String msg) {
		if (context == null)
			return;

		try {

			new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle).setMessage(msg)
					.setPositiveButton(android.R.string.ok, null).show();

		} catch (Throwable e) {

		}
	}

	public void f_dialog_msg(Context context, int resId) {
		if (context == null)
			return;
		try {
			new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle).setMessage(resId)
					.setPositiveButton(android.R.string.ok, null).show();

		} catch (Throwable e) {

		}

	}

	/**
	 * Message with a single OK button that only dismisses. Used by the white noise
	 * RecordActivity.
	 */
	public static void alert(Activity activity, int resId) {
		alert(activity, resId, null);
	}

	/**
	 * Message with a single OK button; okListener (may be null) runs when OK is pressed. Nothing
	 * is shown once the activity is finishing, and failures are swallowed as in f_dialog_msg.
	 */
	public static void alert(Activity activity, int resId, DialogInterface.OnClickListener okListener) {
		if (activity == null || activity.isFinishing())
			return;
		try {
			new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle).setMessage(resId)
					.setPositiveButton(android.R.string.ok, okListener).show();
		} catch (Throwable e) {

		}
	}

	/**
	 * Has no null check, unlike f_dialog_msg; both buttons only dismiss the dialog.
	 */
	void f_alert(Context context) {
		new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle).setMessage("message")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

}
