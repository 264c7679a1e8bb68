/*
 * Extends EditText so that a back key released while the input method is open reports this field
 * and its current text to the registered listener, then hands the event on to normal key dispatch.
 */
package lib.etc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 백버튼 눌렀을때 EditText안에서 이벤트를 잡기 위해 (백버튼 이후에 콜백 제공)
 */
public class EditTextBackEvent extends EditText {

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the ACTION_UP half of a back press matches, so one press reaches the listener once,
        // not twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != mOnImeBack) {
                this.mOnImeBack.onImeBack(this, getText().toString());
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Single listener slot: setting a new one replaces the old one, and null turns the callback
     * off.
     */
    private EditTextImeBackListener mOnImeBack;


    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

}
