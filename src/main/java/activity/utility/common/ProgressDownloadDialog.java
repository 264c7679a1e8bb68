package activity.utility.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.torlevex.momsdiary.R;

/**
 * Progress dialog of NetHttpTask's download mode (PROGRESS_TYPE_DOWNLOAD), the download
 * counterpart of lib_loading: a bar from 0 to 100. The task only creates and dismisses it; the
 * progress itself goes to the NumberProgressBar the caller hands to the task.
 */
public class ProgressDownloadDialog extends Dialog {

	public ProgressDownloadDialog(Context context) {
		super(context, R.style.NewDialog);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(new NumberProgressBar(context));
	}
}
