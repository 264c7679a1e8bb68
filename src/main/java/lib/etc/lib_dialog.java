package lib.etc;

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
