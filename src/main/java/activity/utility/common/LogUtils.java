/*
 * Logging facade whose methods all discard their input, so no call produces output.
 */
package activity.utility.common;

public class LogUtils {
	public static void i(String mTag, String mDetail) {
		if (mDetail != null) {
			mDetail.length();
		}
	}

	public static void e(String mTag, String mDetail) {

	}

	public static void w(String mTag, String mDetail) {

	}

	public static void d(String mTag, String mDetail) {

	}

	public static void e(String mTag, String mDetail, Throwable e) {

	}

	public static void w(String mTag, String mDetail, Throwable e) {

	}

	/**
	 * Frames the message with separator lines and adds one line per value, then drops the text on
	 * return. A null values array makes the loop throw.
	 */
	public static void d(String tag, String msg, String... values) {
		StringBuffer log = new StringBuffer();
		log.append("==============================================\n");
		log.append("<<<<<     ").append(msg).append("     >>>>>").append("\n");
		for (String s : values) {
			log.append(s).append("\n");
		}
		log.append("==============================================\n");
	}

	public static void dev(String log) {

	}

}
