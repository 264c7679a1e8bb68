/*
 * Holds the integer and string constants that the white-noise and lullaby code share: noise types,
 * lullaby step directions, play types, notification actions, preference keys, handler message
 * codes, activity result codes, notification ids and tracking event names. Each integer group uses
 * its own range (300s, 400s, 100s, 200s, 1000s), so no shown code from one group equals a code
 * from another.
 */
package activity.utility.whitenoise;

public class Constant {
	/**
	 * Noise type codes, 300 to 307, one per sound.
	 */
	public static final int	   NOISE_TYPE_VINYL_BAG 	= 300;
	public static final int	   NOISE_TYPE_SHAWER 		= 301;
	public static final int	   NOISE_TYPE_VACCUM_CLEANER = 302;
	public static final int	   NOISE_TYPE_HAIR_DRYER 	= 303;
	public static final int	   NOISE_TYPE_TV 			= 304;
	public static final int	   NOISE_TYPE_HEART_BEAT 	= 305;
	public static final int	   NOISE_TYPE_PEE 			= 306;
	public static final int	   NOISE_TYPE_RECODE 		= 307;
	
	/**
	 * Step directions read by LullabyInfo.setNextSongPos; any other value passed there leaves the
	 * song index unchanged.
	 */
	public static final int 	LULLABY_POS_NEXT  		= 400;
	public static final int 	LULLABY_POS_BEFORE  	= 401;
	
	/**
	 * Each play type and notification action pair separates the lullaby side from the noise side,
	 * so the two values in a pair must stay different.
	 */
	public static final String PLAY_TYPE_LULLABY = "play_type_lullaby";
	public static final String PLAY_TYPE_NOISE   = "play_type_noise";
	
	public static final String ACT_NOTI_CLOSE_LULLABY = "act.noti.close.lullaby";
	public static final String ACT_NOTI_CLOSE_NOISE   = "act.noti.close.noise";
	
	/**
	 * Preference key names; changing a value makes settings stored under the old key unreachable.
	 */
	public static final String PF_KEY_SLEEP_MODE_LEVEL   	= "pf_key_is_sleep_mode_level";
	public static final String PF_KEY_IS_SET_DEFAULT_BACK  	= "pf_key_is_set_default_back";
	public static final String PF_KEY_AUTO_CALL_ENABLE  	= "pf_key_auto_call_enable";
	public static final String PF_KEY_AUTO_CALL_PHONE_NUM  	= "pf_key_auto_call_phone_num";
	public static final String PF_KEY_NOISE_AUTO_PLAY 		= "pf_key_noise_auto_play";
	public static final String PF_KEY_LULLABY_AUTO_PLAY 	= "pf_key_lullaby_auto_play";
	
	public static final String PF_KEY_LULLABY_PLAY_ORDER 	= "pf_key_lullaby_play_order";
	public static final String PF_KEY_LULLABY_LIST_ORDER 	= "pf_key_lullaby_list_order";
	
	public static final String PF_KEY_PUSH_SLEEP   	 	 	= "pf_key_push_sleep";
	public static final String PF_KEY_PUSH_SOUND   			= "pf_key_push_sound";
	public static final String PF_KEY_PUSH_PHONE_USE    	= "pf_key_push_phone_use";
	public static final String PF_KEY_PUSH_VIBE    			= "pf_key_push_vibe";
	
	/**
	 * Message codes, 101 to 120, passed as the first argument of the service listener's
	 * onNoisePlaying. LullabyInfo sends MSG_LULLABY_PLAYING_TITLE on each start and
	 * MSG_LULLABY_SOUND_RESET on pause.
	 */
	public static final int MSG_NOISE_AUTO_PLAY   	 = 101;
	public static final int MSG_LULLABY_AUTO_PLAY   = 102;
	public static final int MSG_NOISE_TIMER_CHANGE   = 103;
	public static final int MSG_LULLABY_TIMER_CHANGE = 104;
	public static final int MSG_LULLABY_LIST_UPDATE  = 105;
	public static final int MSG_BACK_TIMER_CHANGE    = 106;
	public static final int MSG_UPDATE_MUSIC_TIME    = 107;
	public static final int MSG_NOTI_STOP_NOISE    	 = 108;
	public static final int MSG_NOTI_STOP_LULLABY    = 109;
	public static final int MSG_NOISE_CALL_STOP    	 = 110;
	public static final int MSG_LULLABY_CALL_STOP    = 111;
	public static final int MSG_NOISE_CALL_START     = 112;
	public static final int MSG_LULLABY_CALL_START   = 113;
	public static final int MSG_NOISE_AUDIO_FOCUS_LOSS   = 114;
	public static final int MSG_LULLABY_AUDIO_FOCUS_LOSS = 115;
	public static final int MSG_NOISE_SOUND_RESET 	 = 116;
	public static final int MSG_LULLABY_SOUND_RESET  = 117;
	public static final int MSG_LULLABY_PLAYING_TITLE = 118;
	public static final int MSG_SHOW_BOTTOM_SLIDE 	  = 119;
	public static final int MSG_NOISE_UPDATE_TIMER_TEXT  = 120;
	
	/**
	 * Activity result codes in the 200s.
	 */
	public static final int ACT_RESULT_RECODE = 200;
	public static final int ACT_RESULT_BACKGROUND_1 = 201;
	public static final int ACT_RESULT_BACKGROUND_2 = 202;
	public static final int ACT_RESULT_BACKGROUND_3 = 203;
	public static final int ACT_RESULT_BACKGROUND_4 = 204;
	public static final int ACT_RESULT_BACKGROUND_5 = 205;
	
	/**
	 * Notification ids; LullabyInfo posts its playing notification under NOTIFICATION_LULLABY_ID,
	 * so each later notify with that id replaces the previous one.
	 */
	public static final int NOTIFICATION_NOISE_ID   = 1001;
	public static final int NOTIFICATION_LULLABY_ID = 1002;
	
	/**
	 * Tracking event names, split between the noise and lullaby pages, plus one for the background
	 * choice.
	 */
	public static final String TRACKER_BABYSOUND_PAGE_NOISE 		= "tracker_babysound_page_noise";
	public static final String TRACKER_BABYSOUND_PAGE_LULLABY 		= "tracker_babysound_page_lullaby";
	
	public static final String TRACKER_BABYSOUND_PLAY_NOISE 			= "tracker_babysound_play_noise";
	public static final String TRACKER_BABYSOUND_TIME_NOISE 			= "tracker_babysound_time_noise";
	public static final String TRACKER_BABYSOUND_SLEEP_NOISE 		= "tracker_babysound_sleep_noise";
	
	public static final String TRACKER_BABYSOUND_PLAY_LULLABY 		= "tracker_babysound_play_lullaby";
	public static final String TRACKER_BABYSOUND_TIME_LULLABY 		= "tracker_babysound_time_lullaby";
	public static final String TRACKER_BABYSOUND_SLEEP_LULLABY 		= "tracker_babysound_sleep_lullaby";
	
	public static final String TRACKER_BABYSOUND_BACKGROUND 			= "tracker_babysound_background";
	
	public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
}
