/*
 * Stores the three entries of the bottom "more" menu in shared preferences through
 * MomsPreferencesHelper. Each entry has four values: name, icon path, clicked-icon path and link.
 * Entries are saved by writeFirst, writeSecond and writeThird and read back as four-element arrays
 * by getData. isEmpty reports whether any of the twelve values is missing, and drop blanks them
 * all.
 */
package lib.util;

import android.content.Context;

public class MomsBottomMoreMenuData {
    private Context mContext;

    /**
     * Preference keys, four per slot; getData takes one slot's four keys in this same order.
     */
    public static final String FIRST_MENU_NAME = "first_menu_name";
    public static final String FIRST_MENU_ICON_PATH = "first_menu_icon_path";
    public static final String FIRST_MENU_ICON_CLICK_PATH = "first_menu_icon_click_path";
    public static final String FIRST_LINK = "first_link";

    public static final String SECOND_MENU_NAME = "second_menu_name";
    public static final String SECOND_MENU_ICON_PATH = "second_menu_icon_path";
    public static final String SECOND_MENU_ICON_CLICK_PATH = "second_menu_icon_click_path";
    public static final String SECOND_LINK = "second_link";

    public static final String THIRD_MENU_NAME = "third_menu_name";
    public static final String THIRD_MENU_ICON_PATH = "third_menu_icon_path";
    public static final String THIRD_MENU_ICON_CLICK_PATH = "third_menu_icon_click_path";
    public static final String THIRD_LINK = "third_link";


    /**
     * Only the Context is kept; every read and write goes straight to preferences, so nothing is
     * cached in this object.
     */
    public MomsBottomMoreMenuData(Context ctx) {
        mContext = ctx;
    }

    /**
     * Writes the four values of the first slot; writeSecond and writeThird do the same under their
     * own keys.
     */
    public void writeFirst(String menuName, String menuIconPath, String menuIconClickPath, String link) {
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_NAME, menuName);
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_ICON_PATH, menuIconPath);
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_ICON_CLICK_PATH, menuIconClickPath);
        MomsPreferencesHelper.putString(mContext, FIRST_LINK, link);
    }

    public void writeSecond(String menuName, String menuIconPath, String menuIconClickPath, String link) {
        MomsPreferencesHelper.putString(mContext, SECOND_MENU_NAME, menuName);
        MomsPreferencesHelper.putString(mContext, SECOND_MENU_ICON_PATH, menuIconPath);
        MomsPreferencesHelper.putString(mContext, SECOND_MENU_ICON_CLICK_PATH, menuIconClickPath);
        MomsPreferencesHelper.putString(mContext, SECOND_LINK, link);
    }

    public void writeThird(String menuName, String menuIconPath, String menuIconClickPath, String link) {
        MomsPreferencesHelper.putString(mContext, THIRD_MENU_NAME, menuName);
        MomsPreferencesHelper.putString(mContext, THIRD_MENU_ICON_PATH, menuIconPath);
        MomsPreferencesHelper.putString(mContext, THIRD_MENU_ICON_CLICK_PATH, menuIconClickPath);
        MomsPreferencesHelper.putString(mContext, THIRD_LINK, link);
    }

    /**
     * Missing keys read as "", so the result is never null and always holds four strings in the
     * order name, icon path, clicked-icon path, link.
     */
    public String[] getData(String key_menuNmae, String key_menuIconPath, String key_menuIconClickPath, String key_link) {
        String menuName = MomsPreferencesHelper.getString(mContext, key_menuNmae, "");
        String menuIconPath = MomsPreferencesHelper.getString(mContext, key_menuIconPath, "");
        String menuIconClickPath = MomsPreferencesHelper.getString(mContext, key_menuIconClickPath, "");
        String link = MomsPreferencesHelper.getString(mContext, key_link, "");

        return new String[] { menuName, menuIconPath, menuIconClickPath, link };
    }

    /**
     * Returns true as soon as any value in any slot is "", so one blank field marks the whole menu
     * as empty. For example, if only SECOND_LINK is blank, the first slot passes and the second
     * returns true.
     */
    public boolean isEmpty() {
        String[] ret;

        ret = getData(FIRST_MENU_NAME, FIRST_MENU_ICON_PATH, FIRST_MENU_ICON_CLICK_PATH, FIRST_LINK);
        if(ret[0].isEmpty() || ret[1].isEmpty() || ret[2].isEmpty() || ret[3].isEmpty()) {
            return true;
        }

        ret = getData(SECOND_MENU_NAME, SECOND_MENU_ICON_PATH, SECOND_MENU_ICON_CLICK_PATH, SECOND_LINK);
        if(ret[0].isEmpty() || ret[1].isEmpty() || ret[2].isEmpty() || ret[3].isEmpty()) {
            return true;
        }

        ret = getData(THIRD_MENU_NAME, THIRD_MENU_ICON_PATH, THIRD_MENU_ICON_CLICK_PATH, THIRD_LINK);
        if(ret[0].isEmpty() || ret[1].isEmpty() || ret[2].isEmpty() || ret[3].isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Sets all twelve keys to "" rather than removing them, which afterwards makes isEmpty return
     * true.
     */
    public void drop() {
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_NAME, "");
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_ICON_PATH, "");
        MomsPreferencesHelper.putString(mContext, FIRST_MENU_ICON_CLICK_PATH, "");
        MomsPreferencesHelper.putString(mContext, FIRST_LINK, "");

        MomsPreferencesHelper.putString(mContext, SECOND_MENU_NAME, "");
        MomsPreferencesHelper.putString(mContext, SECOND_MENU_ICON_PATH, "");
        MomsPreferencesHelper.putString(mContext, SECOND_MENU_ICON_CLICK_PATH, "");
        MomsPreferencesHelper.putString(mContext, SECOND_LINK, "");

        MomsPreferencesHelper.putString(mContext, THIRD_MENU_NAME, "");
        MomsPreferencesHelper.putString(mContext, THIRD_MENU_ICON_PATH, "");
        MomsPreferencesHelper.putString(mContext, THIRD_MENU_ICON_CLICK_PATH, "");
        MomsPreferencesHelper.putString(mContext, THIRD_LINK, "");
    }
}
