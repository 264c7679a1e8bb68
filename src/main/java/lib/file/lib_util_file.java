/*
 * Builds fixed file paths for recorded audio under the app's external music directory, and deletes
 * a file by its path.
 */
package lib.file;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class lib_util_file {
    public String f_get_path_record_tmp(Activity activity){
        return activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/recorded_tmp2.mp4";
    }
    public String f_get_path_record_save(Activity activity){
        return activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/recorded_save.mp4";
    }
    public void f_del_file(Activity activity,String sPath){
        try {
            File file = new File(sPath);
            // Directories and missing paths are left alone, and any exception from the deletion is
            // swallowed.
            if ((file.isFile() == true) && (file.exists() == true)) {
               file.delete();
            }
        }catch (Throwable e){

        }
    }



}
