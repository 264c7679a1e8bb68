package lib.nostra13;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Sets up image loading for lib_set: the shared display options (memory and disc cache) and the
 * loader instance. The loader needs no further configuration; it keeps its caches itself.
 */
public class lib_imageloader_configuration {

    public lib_imageloader_configuration(Activity act) {
        if (lib_options.options == null) {
            lib_options.f_init_options();
        }
        ImageLoader.getInstance();
    }
}
