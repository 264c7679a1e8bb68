package lib.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress popup for network work: new lib_loading().f_init(activity) shows it, and the caller
 * dismisses it when the work is done.
 */
public class lib_loading {

	public lib_loading() {
	}

	/**
	 * Shows and returns a cancelable, indeterminate "Loading..." dialog. If it can't be shown (for
	 * example ctx is not an activity that is running) an unshown dialog is returned, so
	 * isShowing() and dismiss() are still safe.
	 */
	public ProgressDialog f_init(final Context ctx) {
		ProgressDialog p_dig = null;
		try {
			p_dig = ProgressDialog.show(ctx, "", "Loading...", true, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (p_dig == null) {
			p_dig = new ProgressDialog(ctx);
		}
		return p_dig;
	}
}
