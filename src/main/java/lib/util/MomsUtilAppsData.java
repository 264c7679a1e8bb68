/*
 * Stores and looks up four app slots, feeding, lullaby, doncry and healing, each holding a name
 * and an icon file path, plus an app list order string, all through MomsPreferencesHelper. Writers
 * save a slot's two values as separate commits. Readers return a two-element array of name then
 * path, with empty strings for anything unset. isEmpty and findAppData scan the slots in that
 * fixed order. drop blanks every slot by writing empty strings instead of removing keys, and the
 * readers treat that the same as never written.
 */
package lib.util;

import android.content.Context;

public class MomsUtilAppsData {
    public static final String FEEDING_APP_NAME = "feeding_app_name";
    public static final String LULLABY_APP_NAME = "lullaby_app_name";
    public static final String DONCRY_APP_NAME = "doncry_app_name";
    public static final String FEEDING_APP_ICON_ABSOLUTE_PATH = "feeding_app_icon_path";
    public static final String LULLABY_APP_ICON_ABSOLUTE_PATH = "lullaby_app_icon_path";
    public static final String DONCRY_APP_ICON_ABSOLUTE_PATH = "doncry_app_icon_path";
    public static final String HEALING_APP_NAME = "healing_app_name";
    public static final String HEALING_APP_ICON_ABSOLUTE_PATH = "healing_app_icon_path";
    public static final String APP_LIST_ORDER = "app_list_order";

    /**
     * Context used for every preference call. Every instance reads and writes the same moms_pref
     * file, so two instances see each other's data.
     */
    private Context mContext;

    public MomsUtilAppsData(Context context) {
        this.mContext = context;
    }
    /*
    SharedPreference를 이용해서 각기 별도의 함수를 통해 앱 데이터를 쓰거나, 읽거나, drop 한다.
     */
    public void writeFeedingAppData(String appName, String iconAbsolutePath) {
        // Two separate synchronous commits; if the second fails, the name is saved without its
        // path.
        MomsPreferencesHelper.putString(mContext, FEEDING_APP_NAME, appName);
        MomsPreferencesHelper.putString(mContext, FEEDING_APP_ICON_ABSOLUTE_PATH, iconAbsolutePath);
    }

    public void writeLullabyAppData(String appName, String iconAbsolutePath) {
        MomsPreferencesHelper.putString(mContext, LULLABY_APP_NAME, appName);
        MomsPreferencesHelper.putString(mContext, LULLABY_APP_ICON_ABSOLUTE_PATH, iconAbsolutePath);
    }

    public void writeDoncryAppData(String appName, String iconAbsolutePath) {
        MomsPreferencesHelper.putString(mContext, DONCRY_APP_NAME, appName);
        MomsPreferencesHelper.putString(mContext, DONCRY_APP_ICON_ABSOLUTE_PATH, iconAbsolutePath);
    }

    public void writeHealingAppData(String appName, String iconAbsolutePath) {
        MomsPreferencesHelper.putString(mContext, HEALING_APP_NAME, appName);
        MomsPreferencesHelper.putString(mContext, HEALING_APP_ICON_ABSOLUTE_PATH, iconAbsolutePath);
    }

    /**
     * Index 0 holds the name and index 1 the icon path; each is an empty string when unset.
     */
    public String[] getFeedingAppData() {
        String[] ret = new String[2];
        ret[0] = MomsPreferencesHelper.getString(mContext, FEEDING_APP_NAME, "");
        ret[1] = MomsPreferencesHelper.getString(mContext, FEEDING_APP_ICON_ABSOLUTE_PATH, "");
        return ret;
    }

    public String[] getLullabyAppData() {
        String[] ret = new String[2];
        ret[0] = MomsPreferencesHelper.getString(mContext, LULLABY_APP_NAME, "");
        ret[1] = MomsPreferencesHelper.getString(mContext, LULLABY_APP_ICON_ABSOLUTE_PATH, "");
        return ret;
    }

    public String[] getDoncryAppData() {
        String[] ret = new String[2];
        ret[0] = MomsPreferencesHelper.getString(mContext, DONCRY_APP_NAME, "");
        ret[1] = MomsPreferencesHelper.getString(mContext, DONCRY_APP_ICON_ABSOLUTE_PATH, "");
        return ret;
    }

    public String[] getHealingAppData() {
        String[] ret = new String[2];
        ret[0] = MomsPreferencesHelper.getString(mContext, HEALING_APP_NAME, "");
        ret[1] = MomsPreferencesHelper.getString(mContext, HEALING_APP_ICON_ABSOLUTE_PATH, "");
        return ret;
    }

    /**
     * The order string is stored and returned as given; it is not parsed here.
     */
    public String getMomsUtilAppOrder() {
        return MomsPreferencesHelper.getString(mContext, APP_LIST_ORDER, "");
    }

    public void writeMomsUtilAppOrder(String order) {
        MomsPreferencesHelper.putString(mContext, APP_LIST_ORDER, order);
    }

    /**
     * Returns true when any one slot has no name, not only when all are empty; icon paths are not
     * checked. Example: after only writeFeedingAppData, the lullaby check returns true.
     */
    public boolean isEmpty() {
        String[] data = null;
        data = getFeedingAppData();
        if (data[0].isEmpty())
            return true;

        data = getLullabyAppData();
        if (data[0].isEmpty())
            return true;

        data = getDoncryAppData();
        if (data[0].isEmpty())
            return true;

        data = getHealingAppData();
        if (data[0].isEmpty())
            return true;

        return false;
    }

    /**
     * Returns the first slot, in feeding, lullaby, doncry, healing order, whose name equals
     * appName exactly, or else null. A null appName never matches. An empty appName matches the
     * first unset slot, so after drop() findAppData("") returns the feeding slot's two empty
     * strings.
     */
    public String[] findAppData(String appName) {
        String[] data = null;

        data = getFeedingAppData();
        if (data[0].equals(appName))
            return data;

        data = getLullabyAppData();
        if (data[0].equals(appName))
            return data;

        data = getDoncryAppData();
        if (data[0].equals(appName))
            return data;

        data = getHealingAppData();
        if (data[0].equals(appName))
            return data;

        return null;    // not exists
    }

    // 저장된 앱 데이터를 모두 비운다.
    public void drop() {
        // Makes eight separate commits. Afterwards isEmpty returns true, and each getter returns
        // two empty strings.
        MomsPreferencesHelper.putString(mContext, FEEDING_APP_NAME, "");
        MomsPreferencesHelper.putString(mContext, FEEDING_APP_ICON_ABSOLUTE_PATH, "");
        MomsPreferencesHelper.putString(mContext, LULLABY_APP_NAME, "");
        MomsPreferencesHelper.putString(mContext, LULLABY_APP_ICON_ABSOLUTE_PATH, "");
        MomsPreferencesHelper.putString(mContext, DONCRY_APP_NAME, "");
        MomsPreferencesHelper.putString(mContext, DONCRY_APP_ICON_ABSOLUTE_PATH, "");
        MomsPreferencesHelper.putString(mContext, HEALING_APP_NAME, "");
        MomsPreferencesHelper.putString(mContext, HEALING_APP_ICON_ABSOLUTE_PATH, "");
    }
}
