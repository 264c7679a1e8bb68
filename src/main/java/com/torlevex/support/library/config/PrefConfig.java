/*
 * Holds the key names for the app's stored preferences; the first group is final, while the second
 * group are plain static fields that other code can reassign at runtime.
 */
package com.torlevex.support.library.config;

public class PrefConfig {
    public final static String PREF_KEY_DB_VERSION = "db_version";
    public final static String PREF_KEY_ADID = "pf_key_adid";
    public final static String PF_KEY_PUSH_SOUND = "pf_key_push_sound";
    public final static String PF_KEY_PUSH_VIBE = "pf_key_push_vibe";
    public final static String PF_KEY_PUSH_SLEEP = "pf_key_push_sleep";
    public final static String PF_KEY_PUSH_PHONE_USE = "pf_key_push_phone_use";

    public static String PREF_KEY_EVENT_DATE = "pf_key_event_key";
    public static String PREF_KEY_CHANGE_RINGER_MODE = "ringer_mode_change";
    public static String PREF_KEY_ORIGIN_RINGER_MODE = "ringer_mode";
    /**
     * Read by MomsEndingDialog to fill the MAPP_UID request header, with an empty default when no
     * value is stored.
     */
    public static String PREF_KEY_MOMS_UNIQUE_KEY = "_DEVICE_UNIQUE_ID_";
    public static String PREF_KEY_SHOW_BOTTOM_SLIDE = "show_bottom_slide";
    public static String PREF_KEY_SHOW_BOTTOM_SLIDE_ENABLE = "show_bottom_slide_enable";
    public static String PREF_KEY_SHOW_BOTTOM_SLIDE_TIME = "show_bottom_slide_time";
}
