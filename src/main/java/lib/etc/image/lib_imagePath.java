package lib.etc.image;

import android.content.Context;

import java.io.File;

/**
 * Working folders for pictures, under the app's external files folder (the internal files folder
 * when shared storage is unavailable), outside its Pictures folder, where the sound screens keep
 * their own backgrounds. Each getter creates its folder if needed and returns its absolute path.
 */
public class lib_imagePath {

    public static final String DIR_TMP                 = "tmp";
    public static final String DIR_APPWRITE            = "appwrite";
    public static final String DIR_MOMSBOOKREVIEWWRITE = "momsbookreviewwrite";

    public lib_imagePath() {
    }

    /**
     * Working copies made by the photo pickers (camera output, gallery copy).
     */
    public String f_get_imagepath_tmp(Context context) {
        return f_get_dir(context, DIR_TMP);
    }

    /**
     * Scaled copies attached to board posts (Activity_App_Write, Activity_App_Market_Write).
     */
    public String f_get_imagepath_appwrite(Context context) {
        return f_get_dir(context, DIR_APPWRITE);
    }

    /**
     * Scaled copies attached to book reviews.
     */
    public String f_get_imagepath_momsbookreviewwrite(Context context) {
        return f_get_dir(context, DIR_MOMSBOOKREVIEWWRITE);
    }

    private static String f_get_dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
