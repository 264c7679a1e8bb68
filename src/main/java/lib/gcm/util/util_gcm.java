/*
 * Shared string constants for push handling: the preference key with its Y/N states, the sender
 * id, the "act" extra key and its url/app/etc values, account fields and the registration
 * endpoint.
 */
package lib.gcm.util;

public class util_gcm {
    public static final String SharedPreferences_KEY = "gcm_init_1";
    public static final String SharedPreferences_STATE_Y = "Y";
    public static final String SharedPreferences_STATE_N = "N";
	
	public static final String senderID = "YOUR_SENDER_ID";
	
	/**
	 * FLAG_ACT is the extra key whose value is compared against ACT_URL, ACT_APP or ACT_ETC.
	 */
	public static final String FLAG_ACT = "act";
	public static final String ACT_URL = "url";
	public static final String ACT_APP = "app";
	public static final String ACT_ETC = "etc";
	
	public static final String GOOGLE_EMAIL_ADDRESS = "push.app@mail.example";
	public static final String GOOGLE_EMAIL_PASSWORD = "YOUR_PASSWORD";
    public static final String HTTP_URL = "https://app.example/api/noti/regi-push";
}
