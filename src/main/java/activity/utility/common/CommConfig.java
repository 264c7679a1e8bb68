/*
 * Holds integer codes and string keys grouped by prefix: TASK_HTTP_API and TASK_NETWORK codes,
 * MESSAGE codes, MOMS_*_SIMPLE_LOGIN codes, preference keys and TRACKER names. The values are
 * written in hexadecimal, so neighbours in the source are not always neighbours in value. Within a
 * group each value differs from every other, and the groups occupy separate numeric ranges.
 */
package activity.utility.common;

public class CommConfig {

	/**
	 * Task codes sit in groups a multiple of 0x100 apart, e.g. 0x0800, 0x0801 and 0x0802 in one
	 * group and 0x0900 and 0x0901 in the next; a new code needs a value not already taken.
	 */
	public static final int TASK_HTTP_API_VACCINE_DB_CHECK = 0x0F00;
	public static final int TASK_HTTP_API_LOGIN = 0x0800;
	public static final int TASK_HTTP_API_TOKEN_LOGIN = 0x0802;
	/**
	 * 0x100 is 256, the smallest task code here.
	 */
	public static final int TASK_HTTP_API_JOIN_BENEFIT = 0x100;
	public static final int TASK_HTTP_API_CPI = 0x200;
	public static final int TASK_HTTP_API_RECOMMAND_APP = 0x300;
	public static final int TASK_HTTP_API_LEFTDRAWER_BANNER = 0x400;
	public static final int TASK_HTTP_API_MAIN_BOTTOM_EVENT = 0x500;
	public static final int TASK_HTTP_API_MAIN_BOTTOM_BANNER = 0x600;
	public static final int TASK_HTTP_API_MAIN_BOTTOM_SLIDE = 0x700;
	public static final int TASK_HTTP_API_LEFT_BANNER = 0x0E00;
	
	public static final int TASK_HTTP_API_MUSIC_DOWNLOAD = 0x0C00;
	public static final int TASK_HTTP_API_MUSIC_DOWNLOAD_NEW = 0x0C01;
	public static final int TASK_HTTP_API_LOGOUT = 0x0900;
	public static final int TASK_HTTP_API_START = 0x0901;	
	/**
	 * 0xa00 is 2560, lying between the 0x0900 and 0xB00 groups.
	 */
	public static final int TASK_HTTP_API_EXIT = 0xa00;
	
	public static final int TASK_HTTP_API_BOTTOL_SLIDE_AUTO = 0x0D00;
	
	public static String KEY_EXPIRE_DIALOG_ID = "KEY_EXPIRE_DIALOG_ID";
	public static String KEY_EXPIRE_DIALOG_TIME = "KEY_EXPIRE_DIALOG_TIME";
	
	// Network Message
	public static final int MESSAGE_SPLASH_GONE = 0x01;
	/**
	 * Codes in the 0xE00x range start at 0xE001 (57345), far above the screen message codes 0x2 to
	 * 0x23, so the two sets never share a value.
	 */
	public static final int MESSAGE_ERROR_LOGIN = 0xE001;
	public static final int MESSAGE_ERROR_NETWORK = 0xE002;
	public static final int MESSAGE_TOKEN_LOGIN = 0xE004;
	/**
	 * 0xE003 is declared after 0xE004; only the values matter, not the order they are written in.
	 */
	public static final int MESSAGE_ERROR_DEFAULT = 0xE003;
	public static final int MESSAGE_LEFT_BANNER = 0xE005;
	public static final int MESSAGE_VACCINE_DB_CHECK = 0xE006;
	
	// 화면 처리
	public static final int MESSAGE_TOAST = 0x2;
	public static final int MESSAGE_TIMER_CHANGE = 0x3;
	public static final int MESSAGE_VOLUMN_CHANGE = 0x4;
	public static final int MESSAGE_AUTO_PLAY = 0x5;
		
	public static final int MESSAGE_UPDATE_JOIN_BENEFIT = 0x6;
	public static final int MESSAGE_UPDATE_RECOMMAND_APP = 0x7;
	public static final int MESSAGE_SET_LEFTDRAWER_BANNER = 0x8;
	public static final int MESSAGE_UPDATE_LEFTDRAWER_BANNER = 0x9;
	
	/**
	 * 0x10 is 16, not 10, so after MESSAGE_UPDATE_LEFTDRAWER_BANNER (0x9) the values 10 to 15 are
	 * unused.
	 */
	public static final int MESSAGE_SET_MAINBOTTOM_EVENT = 0x10;
	public static final int MESSAGE_UPDATE_MAINBOTTOM_EVENT = 0x11;
	public static final int MESSAGE_UPDATE_MAINBOTTOM_BANNER = 0x12;
	public static final int MESSAGE_SET_MAINBOTTOM_BANNER = 0x13;
	public static final int MESSAGE_SET_MAINBOTTOM_SLIDE = 0x14;
	
	/**
	 * 0x15 to 0x19 (21 to 25) are declared out of order, and 0x20 (32) leaves 26 to 31 free.
	 */
	public static final int MESSAGE_EXIT_DIALOG = 0x18;
	public static final int MESSAGE_MEMBER_INFO = 0x16;
	public static final int MESSAGE_MEMBER_LOGIN = 0x15;
	
	public static final int MESSAGE_START_DIALOG = 0x17;
	public static final int MESSAGE_NEWVERSION_DIALOG = 0x19;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 0x20;

	
	/**
	 * 0x21 to 0x23 are 33 to 35, continuing from MESSAGE_DOWNLOAD_COMPLETE (0x20).
	 */
	public static final int MESSAGE_DDAY_ORDER_LIST = 0x21;
	public static final int MESSAGE_DDAY_LOGIN_UI_CHANGE = 0x22;
	public static final int MESSAGE_LOGOUT = 0x23;
	
	/**
	 * 0xF12 (3858) and 0xF13 sit beside 0x0F11 and 0x0F14; the leading zero does not change a
	 * value.
	 */
	public static final int TASK_HTTP_API_APP_VERSION_CHECK_GOOGLE = 0xF12;
	public static final int TASK_HTTP_API_APP_VERSION_CHECK_ONESTORE = 0xF13;
	public static final int TASK_HTTP_API_DDAY_WIDGET_LIST = 0x0F11;
	public static final int TASK_HTTP_API_SEND_CLK = 0x0F15;
	
	public static final int TASK_NETWORK_VERSION_CHECK = 0xB00;
	public static final int TASK_HTTP_API_AUTO_LOGIN = 0x0801;
	public static final int TASK_HTTP_API_DDAY_WIDGET_SKIN_DOWN = 0x0F14;
	
	/**
	 * Multiples of 0x1000, from 4096 to 16384, so they lie above every task code (the largest is
	 * 0x0F15, 3861) and below the 0xE00x codes.
	 */
	public static final int MOMS_LULLABY_SIMPLE_LOGIN = 0x2000;
	public static final int MOMS_DDAY_SIMPLE_LOGIN = 0x4000;
	public static final int MOMS_VICCINE_SIMPLE_LOGIN = 0x3000;
	public static final int MOMS_WHITE_NOISE_SIMPLE_LOGIN = 0x1000;
	
	// SHAREPREFERENCE
	public static final String PF_KEY_APP_RUN_COUNT = "pf_key_app_run_count";
	public static final String PF_KEY_IS_REVIEW_CLICK = "pf_key_id_review_click";
	
	/**
	 * Each tracker string is the lower-case form of its constant's name, e.g. TRACKER_COMMON_HELP
	 * is "tracker_common_help".
	 */
	public static final String TRACKER_COMMON_APP_INFO = "tracker_common_app_info";
	public static final String TRACKER_COMMON_BACKUP = "tracker_common_backup";
	public static final String TRACKER_COMMON_BOTTOM = "tracker_common_bottom";
	public static final String TRACKER_COMMON_HELP = "tracker_common_help";
	public static final String TRACKER_COMMON_LEFT = "tracker_common_left";
	public static final String TRACKER_COMMON_PUSH = "tracker_common_push";
	public static final String TRACKER_COMMON_SETTING = "tracker_common_setting";
	public static final String TRACKER_COMMON_STAR = "tracker_common_star";
}
