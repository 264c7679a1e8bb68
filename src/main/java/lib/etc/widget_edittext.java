/*
 * EditText that consumes the back key's ACTION_DOWN before the input method sees it. Every other
 * event, including the back key's ACTION_UP, goes to EditText's normal pre-IME handling.
 */
package lib.etc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class widget_edittext extends EditText {

	public widget_edittext(Context context) {
		super(context);
	}

	public widget_edittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// 백버튼 눌림은 IME로 넘기지 않고 소비한다
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyPreIme(keyCode, event);
	}




}
