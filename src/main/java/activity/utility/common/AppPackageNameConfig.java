package activity.utility.common;

public class AppPackageNameConfig {
	
	

	/**
	 * These fields are not final, so they are not compile-time constants.
	 */
	public static String PACKAGE_NAME_MOMS_DIARY = "com.torlevex.momsdiary";
	
	public static String PACKAGE_NAME_VACCINATION = "com.torlevex.vaccination";

	public static String PACKAGE_NAME_DDAY = "com.torlevex.dday";
	
	public static String PACKAGE_NAME_LULLABY = "com.torlevex.lullaby";
	
	public static String PACKAGE_NAME_BYBY_SOUND = "com.torlevex.babysound";

	/** The family apps, in priority order: the user agent's FA flags and the push owner follow it. */
	public static String[] list = { PACKAGE_NAME_MOMS_DIARY, PACKAGE_NAME_VACCINATION, PACKAGE_NAME_DDAY,
			PACKAGE_NAME_LULLABY, PACKAGE_NAME_BYBY_SOUND };

	public static String[] USER_AGENT_LIST = list;

}
