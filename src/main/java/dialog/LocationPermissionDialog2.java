/*
 * Shows a titleless dialog with a transparent background and a single next button whose click
 * handler the caller supplies; the class never dismisses the dialog itself.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.torlevex.momsdiary.R;

public class LocationPermissionDialog2 extends Dialog {

    private ImageButton mBtnNext = null;

    public LocationPermissionDialog2(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_use_location2);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    /**
     * Works any time after construction, since the constructor's init call has already found the
     * button; a later call replaces the earlier listener.
     */
    public void setOnNextListener(View.OnClickListener listener)
    {
        mBtnNext.setOnClickListener(listener);
    }

    private void init() {

        mBtnNext = (ImageButton) findViewById(R.id.btn_uselocation_next);
    }

}
