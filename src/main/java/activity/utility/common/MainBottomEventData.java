/*
 * Manages the app-specific external directory that holds bottom event files. load fixes its path
 * with a trailing separator, and the listing, full-path and delete methods all work from that
 * path. It has the same layout as the banner class but does not extend IBannerData, so it has no
 * sort string.
 */
package activity.utility.common;

import android.content.Context;

import java.io.File;

public class MainBottomEventData {
    public static final String DIRECTORY_MAIN_BOTTOM_EVENT = "main_bottom_event";

    private String mAbsolutePath = null;

    public MainBottomEventData(Context pContext) {
        load(pContext);
    }

    public void load(Context pContext) {
        mAbsolutePath = pContext.getExternalFilesDir(DIRECTORY_MAIN_BOTTOM_EVENT).getAbsolutePath() + File.separator;
    }

    public void deleteAll() {
        try {
            File lDirectory = new File(mAbsolutePath);
            File[] lFile = lDirectory.listFiles();

            // Failures are swallowed, including the null listing returned for a directory that
            // cannot be read.
            for (File lF : lFile) {
                lF.delete();
            }
        } catch (Exception e) {
        }
    }

    public String[] getFileNames() {
        File lDirectory = new File(mAbsolutePath);
        return lDirectory.list();
    }

    public String[] getFilePath() {
        File lDirectory = new File(mAbsolutePath);
        String[] lFileList = lDirectory.list();

        // An empty directory gives an empty array. A null listing throws when its length is read.
        String[] lReturnValues = new String[lFileList.length];

        for (int i = 0; i < lFileList.length; i++) {
            lReturnValues[i] = mAbsolutePath + lFileList[i];
        }

        return lReturnValues;
    }

    public static String getAbsolutePath(Context pContext){
        return pContext.getExternalFilesDir(DIRECTORY_MAIN_BOTTOM_EVENT).getAbsolutePath() + File.separator;
    }
}
