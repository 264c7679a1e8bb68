/*
 * Shows an untitled dialog with one text field for entering a name, and raises the soft keyboard
 * on it. Callers set the hint and the callbacks through chained setters and then call show(). The
 * cancel and save buttons both pass the trimmed field text to their callback, if set, and then
 * dismiss. Pressing Enter in the field runs the save button's handler.
 */
package activity.utility.suyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class BabyfoodInputDialog {
    private Context mContext;
    private OnClickListener mCancelListener;
    private OnClickListener mOkListener;
    /**
     * Hint text shown while the field is empty.
     */
    private String mPlaceHolder;

    public BabyfoodInputDialog(Context context) {
        mContext = context;
    }

    public BabyfoodInputDialog setOnClickCancel(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public BabyfoodInputDialog setOnClickOk(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public BabyfoodInputDialog setPlaceHolder(String placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    public BabyfoodInputDialog show() {
        final Dialog dlg = new Dialog(mContext);

        // 다이얼로그 제목 제거
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.activity_utility_suyou_babyfood_input_dialog);
        dlg.show();

        final EditText etInput = (EditText) dlg.findViewById(R.id.et_input_text);
        final TextView btnCancel = (TextView) dlg.findViewById(R.id.btn_cancel);
        final TextView tvOk = (TextView) dlg.findViewById(R.id.btn_save);

        etInput.setHint(mPlaceHolder);
        // Focus is requested first, and the keyboard request is posted to the field's message
        // queue so that showSoftInput runs on a later pass, after the newly shown dialog's window
        // has been set up.
        etInput.requestFocus();
        etInput.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInput, 0);
            }
        });
        // Returning true would consume the key event. Key events are passed on so typing, deletion
        // and back keep working.
        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        // Enter on key-down runs the save button's click handler, which delivers
                        // the trimmed text and dismisses the dialog.
                        case KeyEvent.KEYCODE_ENTER:
                            tvOk.callOnClick();
                            return false;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (etInput.getText().toString().length() > 15) {
                        return false;
                    }
                }
                return false;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel also passes the trimmed text, so an empty or whitespace-only field
                // arrives as an empty string.
                if (mCancelListener != null) mCancelListener.onClick((DialogInterface) dlg, etInput.getText().toString().trim());
                dlg.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimming strips surrounding spaces, e.g. "  rice " is delivered as "rice".
                if (mOkListener != null) mOkListener.onClick((DialogInterface) dlg, etInput.getText().toString().trim());
                dlg.dismiss();
            }
        });

        return this;
    }

    public static interface OnClickListener {
        void onClick(DialogInterface dlg, String text);
    }
}
