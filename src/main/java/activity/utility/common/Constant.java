/*
 * Holds integer codes and string keys grouped by prefix: ACT_ strings and result codes,
 * notification ids, PF_KEY preference keys, PLAY_TYPE and NOISE_TYPE codes, MSG_ message codes,
 * tracker names and LULLABY_POS codes. The integer groups use separate ranges, from 200 to 206,
 * 300 to 307, 0x65 to 0x74, 400 to 401 and 1001 to 1002.
 */
package activity.utility.common;

public class Constant {
	
	public static final String ACT_NOTI_CLOSE = "act.noti.close";
	
	/**
	 * The background results run from 201 to 205 and the profile result is 206, all above
	 * ACT_RESULT_RECODE (200), so the seven result codes stay distinct.
	 */
	public static final int ACT_RESULT_BACKGROUND_1 = 201;
	public static final int ACT_RESULT_BACKGROUND_2 = 202;
	public static final int ACT_RESULT_BACKGROUND_3 = 203;
	public static final int ACT_RESULT_BACKGROUND_4 = 204;
	public static final int ACT_RESULT_BACKGROUND_5 = 205;
	public static final int ACT_RESULT_PROFILE = 206;
	
	public static final int ACT_RESULT_RECODE = 200;
	public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	
	public static final int NOTIFICATION_NOISE_ID = 1001;
	public static final int NOTIFICATION_LULLABY_ID = 1002;
	public static final String PF_KEY_IS_SET_DEFAULT_BACK = "pf_key_is_set_default_back";
	/**
	 * Same string as CommConfig.PF_KEY_APP_RUN_COUNT, so both constants name one preference key.
	 */
	public static final String PF_KEY_APP_RUN_COUNT = "pf_key_app_run_count";
	
	public static final String PLAY_TYPE_NOISE = "play_type_noise";
	public static final String PLAY_TYPE_LULLABY = "play_type_lullaby";
	/**
	 * The noise types run from 300 to 307 without gaps, so the next free value is 308.
	 */
	public static final int NOISE_TYPE_VINYL_BAG = 300;
	public static final int NOISE_TYPE_SHAWER = 301;
	public static final int NOISE_TYPE_VACCUM_CLEANER = 302;
	public static final int NOISE_TYPE_HAIR_DRYER = 303;
	public static final int NOISE_TYPE_TV = 304;
	public static final int NOISE_TYPE_HEART_BEAT = 305;
	public static final int NOISE_TYPE_PEE = 306;	
	public static final int NOISE_TYPE_RECODE = 307;
	public static final String PF_KEY_NOISE_AUTO_PLAY = "pf_key_noise_auto_play";
	/**
	 * 0x65 is 101 and 0x66 is 102; the MSG_ codes fill 0x65 to 0x73 (101 to 115), declared out of
	 * order.
	 */
	public static final int MSG_NOISE_AUTO_PLAY = 0x65;
	public static final int MSG_LULLABY_AUTO_PLAY = 0x66;
	public static final String PF_KEY_LULLABY_AUTO_PLAY = "pf_key_lullaby_auto_play";
	public static final String PF_KEY_SLEEP_MODE_LEVEL = "pf_key_is_sleep_mode_level";
	
	public static final String PF_KEY_AUTO_CALL_ENABLE = "pf_key_auto_call_enable";
	public static final String PF_KEY_AUTO_CALL_PHONE_NUM = "pf_key_auto_call_phone_num";
	
	public static final String PF_KEY_LULLABY_LIST_ORDER = "pf_key_lullaby_list_order";
	public static final String PF_KEY_LULLABY_PLAY_ORDER = "pf_key_lullaby_play_order";
	
	public static final String PF_KEY_SOUND_LEVEL = "pf_key_sound_level";
	
	/**
	 * 0x6A is 106; 0x6b, held by MSG_UPDATE_MUSIC_TIME further down, fills the gap before 0x6c.
	 */
	public static final int MSG_BACK_TIMER_CHANGE = 0x6A;
	public static final int MSG_LULLABY_TIMER_CHANGE = 0x68;
	public static final int MSG_NOISE_TIMER_CHANGE = 0x67;
	public static final int MSG_LULLABY_LIST_UPDATE = 0x69;
	public static final int MSG_NOTI_STOP = 0x6c;
	public static final int MSG_NOISE_CALL_STOP = 0x6d;
	public static final int MSG_LULLABY_CALL_STOP = 0x6e;
	public static final int MSG_NOISE_CALL_START = 0x6f;
	public static final int MSG_LULLABY_CALL_START = 0x70;
	public static final int MSG_LULLABY_AUDIO_FOCUS_LOSS = 0x71;
	public static final int MSG_SOUND_RESET = 0x72;
	public static final int MSG_LULLABY_PLAYING_TITLE = 0x73;
	
	// BIG DATA TRACKER
	public static final String TRACKER_LULLABY_TIME = "tracker_lullaby_time";
	public static final String TRACKER_LULLABY_BACKGROUND = "tracker_lullaby_background";
	public static final String TRACKER_LULLABY_PLAY = "tracker_lullaby_play";
	public static final String TRACKER_LULLABY_SLEEP = "tracker_lullaby_sleep";
	
	// PUSH KEY
	public static final String PF_KEY_PUSH_SOUND = "pf_key_push_sound";
	public static final String PF_KEY_PUSH_VIBE = "pf_key_push_vibe";
	public static final String PF_KEY_PUSH_SLEEP = "pf_key_push_sleep";
	public static final String PF_KEY_PUSH_PHONE_USE = "pf_key_push_phone_use";
	
	/**
	 * Written in decimal: 116 is 0x74, the value after MSG_SOUND_RESET's neighbour 0x73.
	 */
	public static final int MSG_LULLABY_UPDATE_TIMER_TIME_TEXT = 116;
	public static final int MSG_UPDATE_MUSIC_TIME = 0x6b;
	
	// 플레이리스트 자동 다음재생, 전재재생기능
	public static final int LULLABY_POS_NEXT = 0x190;
	/**
	 * 0x191 is 401, one above LULLABY_POS_NEXT (0x190, 400).
	 */
	public static final int LULLABY_POS_BEFORE = 0x191;
	
	/**
	 * A different string from ACT_NOTI_CLOSE, so the two close actions can be told apart by
	 * comparison.
	 */
	public static final String ACT_NOTI_CLOSE_HEALING = "act.noti.close.healing";
}
