/*
 * Builds one shared DisplayImageOptions with memory and disc caching; lib_set passes it to every
 * load, so f_init_options must run before lib_set displays images.
 */
package lib.nostra13;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class lib_options {

	public static DisplayImageOptions options;

    public static void f_init_options() {

        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

    }
}
