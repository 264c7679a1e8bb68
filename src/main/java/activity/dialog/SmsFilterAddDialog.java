/*
 * A translucent full-screen dialog with a dimmed backdrop for entering one SMS filter text, with
 * OK and cancel buttons. The caller passes both click listeners to the constructor. onCreate
 * inflates the layout and binds the first listener to OK and the second to cancel. The caller
 * reads the text from the public mEdittext, which is set only once onCreate has run.
 */
package activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.torlevex.momsdiary.R;

public class SmsFilterAddDialog extends  Dialog{
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    Button mOk, mCancle;
    private Context mContext;
    public EditText mEdittext;

    /**
     * Built without listeners, both buttons get a null listener in onCreate and do nothing when
     * clicked.
     */
    public SmsFilterAddDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

    }

    public SmsFilterAddDialog(Context context, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }

    /**
     * The theme argument is not used; the translucent no-title theme is applied, as in the other
     * public constructors.
     */
    public SmsFilterAddDialog(Context context, int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * This constructor uses the platform's default dialog theme, with the given cancel behaviour.
     */
    protected SmsFilterAddDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private void setOkClickListner(View.OnClickListener listener) {
        mOk.setOnClickListener(listener);
    }
    private void setCancleClickListener(View.OnClickListener listener) {
        mCancle.setOnClickListener(listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes and dims what lies behind at 80%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_sms_filter_add);
        mOk = (Button) findViewById(R.id.btn_ok);
        mCancle = (Button) findViewById(R.id.btn_cancle);
        mEdittext = (EditText) findViewById(R.id.et_filter_text);
        // The listeners are bound here, so they must be given before the dialog is first shown.
        setOkClickListner( mLeftClickListener);
        setCancleClickListener( mRightClickListener);
    }

}
