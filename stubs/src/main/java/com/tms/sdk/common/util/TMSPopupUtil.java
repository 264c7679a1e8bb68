/*
 * Stand-in for the TMS push SDK (proprietary vendor jar, not served by any registry).
 * TMSPopupUtil: the popup configuration used by the app's com.tms.sdk.TMSPopup. Setters
 * collect values in a map; saveMapData() writes them to SharedPreferences
 * ("tms_sdk_stub_popup") and keeps the click/touch listeners in memory. The stand-in
 * shows no popup itself: getActivity() is the Activity given to setParmSetting (or null),
 * getMsgId() its intent extra "i", getWebLinkUrl() the stored "web_link_url" value.
 */
package com.tms.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tms.sdk.ITMSConsts;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TMSPopupUtil implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String POPUP_PREF_NAME = ITMSConsts.PREF_NAME + "_popup";

    public interface btnEventListener extends Serializable {
        void onClick();
    }

    public interface touchEventListener extends Serializable {
        void onTouch();
    }

    /** Listeners saved by the last saveMapData(); they cannot go to SharedPreferences. */
    private static final Map<String, Object> savedListeners = new LinkedHashMap<>();

    private transient Context mContext;
    private final Map<String, Object> mSettings = new LinkedHashMap<>();
    private final Map<String, Object> mListeners = new LinkedHashMap<>();

    public void setParmSetting(Context context) {
        mContext = context;
    }

    public void setPackageName(String packageName) {
        mSettings.put("package_name", packageName);
    }

    private static String argb(int a, int r, int g, int b) {
        return String.format("#%02X%02X%02X%02X", a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    private static String rgb(int r, int g, int b) {
        return String.format("#%02X%02X%02X", r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public void setPopUpBackColor(int alpha, int red, int green, int blue) { mSettings.put("popup_back_color", argb(alpha, red, green, blue)); }
    public void setPopupBackImgResource(String name) { mSettings.put("popup_back_img", name); }
    public void setTopLayoutFlag(Boolean visible) { mSettings.put("top_layout_flag", visible); }
    public void setTopBackColor(int alpha, int red, int green, int blue) { mSettings.put("top_back_color", argb(alpha, red, green, blue)); }
    public void setTopBackImgResource(String name) { mSettings.put("top_back_img", name); }
    public void setTopTitleType(String type) { mSettings.put("top_title_type", type); }
    public void setTopTitleImgResource(String name) { mSettings.put("top_title_img", name); }
    public void setTopTitleName(String title) { mSettings.put("top_title_name", title); }
    public void setTopTitleTextColor(int red, int green, int blue) { mSettings.put("top_title_text_color", rgb(red, green, blue)); }
    public void setTopTitleTextSize(int size) { mSettings.put("top_title_text_size", size); }
    public void setContentBackColor(int alpha, int red, int green, int blue) { mSettings.put("content_back_color", argb(alpha, red, green, blue)); }
    public void setContentBackImgResource(String name) { mSettings.put("content_back_img", name); }
    public void setContentTextColor(int red, int green, int blue) { mSettings.put("content_text_color", rgb(red, green, blue)); }
    public void setContentTextSize(int size) { mSettings.put("content_text_size", size); }
    public void setBottomBackImgResource(String name) { mSettings.put("bottom_back_img", name); }
    public void setBottomBackColor(int alpha, int red, int green, int blue) { mSettings.put("bottom_back_color", argb(alpha, red, green, blue)); }
    public void setBottomTextBtnCount(int count) { mSettings.put("bottom_text_btn_count", count); }
    public void setBottomRichBtnCount(int count) { mSettings.put("bottom_rich_btn_count", count); }
    public void setBottomBtnImageResource(String... names) { mSettings.put("bottom_btn_img", join(names)); }
    public void setBottomTextViewFlag(Boolean onOff) { mSettings.put("bottom_text_view_flag", onOff); }
    public void setBottomBtnTextName(String... texts) { mSettings.put("bottom_btn_text_name", join(texts)); }
    public void setBottomBtnTextColor(int red, int green, int blue) { mSettings.put("bottom_btn_text_color", rgb(red, green, blue)); }
    public void setBottomBtnTextSize(int size) { mSettings.put("bottom_btn_text_size", size); }
    public void setTextBottomBtnClickListener(Object... listeners) { mListeners.put("text_btn_listeners", listeners); }
    public void setRichBottomBtnClickListener(Object... listeners) { mListeners.put("rich_btn_listeners", listeners); }
    public void setRichLinkTouchListener(touchEventListener listener) { mListeners.put("rich_link_listener", listener); }
    public void setLayoutXMLTextResId(String name) { mSettings.put("xml_text_layout", name); }
    public void setLayoutXMLRichResId(String name) { mSettings.put("xml_rich_layout", name); }
    public void setXMLTextButtonType(String... types) { mSettings.put("xml_text_btn_type", join(types)); }
    public void setXMLTextButtonTagName(String... tags) { mSettings.put("xml_text_btn_tag", join(tags)); }
    public void setXMLRichButtonType(String... types) { mSettings.put("xml_rich_btn_type", join(types)); }
    public void setXMLRichButtonTagName(String... tags) { mSettings.put("xml_rich_btn_tag", join(tags)); }
    public void setXmlAndDefaultFlag(Boolean chkFlag) { mSettings.put("xml_and_default_flag", chkFlag); }

    private static String join(String[] values) {
        return values == null ? "" : String.join("|", Arrays.asList(values));
    }

    public Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    public String getMsgId() {
        Activity activity = getActivity();
        String id = null;
        if (activity != null && activity.getIntent() != null) {
            id = activity.getIntent().getStringExtra(ITMSConsts.EXTRA_MSG_ID);
        }
        return id == null ? "0" : id;
    }

    public String getWebLinkUrl() {
        if (mContext == null) {
            return "";
        }
        return mContext.getSharedPreferences(POPUP_PREF_NAME, Context.MODE_PRIVATE).getString("web_link_url", "");
    }

    /** Writes the collected settings to SharedPreferences and keeps the listeners. */
    public void saveMapData() {
        synchronized (savedListeners) {
            savedListeners.clear();
            savedListeners.putAll(mListeners);
        }
        if (mContext == null) {
            CLog.w("TMSPopupUtil.saveMapData: no context");
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(POPUP_PREF_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : mSettings.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
    }
}
