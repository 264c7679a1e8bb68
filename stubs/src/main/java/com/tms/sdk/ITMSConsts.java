/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * ITMSConsts: plain constants shared by the stand-in classes (preference file and key names).
 * The app's own com.tms.sdk.TMSPopup implements this interface; it reads no constant itself.
 */
package com.tms.sdk;

public interface ITMSConsts {
    /** SharedPreferences file that holds everything the stand-in keeps. */
    String PREF_NAME = "tms_sdk_stub";

    String CODE_SUCCESS = "000";

    String KEY_REGISTRATION_ID = "registration_id";
    String KEY_ADID = "tms_adid";
    String KEY_GCM_PROJECT_ID = "gcm_project_id";
    String KEY_APP_USER_ID = "app_user_id";
    String KEY_CERT_DATE = "cert_date";
    String KEY_LOGIN_ID = "login_id";
    String KEY_LOGIN_DATA = "login_data";
    String KEY_NOTI_FLAG = "noti_flag";
    String KEY_MKT_FLAG = "mkt_flag";
    String KEY_READ_MSG_IDS = "read_msg_ids";
    String KEY_READ_LIST = "read_list";
    String KEY_MSG_ID = "msgId";

    String KEY_POPUP_FLAG = "popup_flag";
    String KEY_POPUP_TITLE = "popup_title";
    String KEY_POPUP_NOTI = "popup_noti";
    String KEY_RING_MODE = "ring_mode";
    String KEY_VIBE_MODE = "vibe_mode";
    String KEY_IS_POPUP_ACTIVITY = "is_popup_activity";
    String KEY_NOTI_OR_POPUP = "noti_or_popup";

    /** Intent extra carrying the message id (the app's push activities use the same "i"). */
    String EXTRA_MSG_ID = "i";
}
