/*
 * Shows a titleless notice dialog that back presses and outside touches cannot close; closing is
 * left to the listener the caller attaches to the close view through setOnCloseClickListener,
 * since this class never dismisses itself.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.torlevex.momsdiary.R;

public class PermissionNoticeDialog extends Dialog {
    public PermissionNoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);

        setContentView(R.layout.dialog_permission_notice);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.close).setOnClickListener(listener);
    }
}
