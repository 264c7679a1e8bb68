package lib.etc;

import android.os.Message;

/**
 * Custom Callback 처리를 위해 얻은 결과(Message)를 전달받는 인터페이스
 */
public interface Callback_Method {
	/**
	 * Receives a result as a Message; the sender decides what its fields carry.
	 */
	void messageReceived(Message msg);
}
