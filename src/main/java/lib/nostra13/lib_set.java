/*
 * Loads an image from a path or address into an ImageView through the shared Universal Image
 * Loader and reports the outcome as SUCCESS or FAIL to one optional listener. f_set_img starts the
 * load with the shared lib_options.options and the inner ImageLoadingListener, whose callbacks
 * forward the result. A NullPointerException during the first attempt triggers one retry after a
 * fresh lib_imageloader_configuration is built and the loader instance is fetched again. Any other
 * exception, or a failed retry, is reported as FAIL.
 */
package lib.nostra13;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class lib_set {

    public static final String TAG = lib_set.class.getSimpleName();

    /**
     * Static, so every lib_set instance shares it; the retry path reassigns it, which changes the
     * loader for all instances.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Per-instance receiver of the result codes; while it is null, every result is dropped
     * silently.
     */
    private SetOnImageLoadListener onImageLoadListener;

    /**
     * Only these two codes ever reach OnImageLoad.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    public interface SetOnImageLoadListener {
        void OnImageLoad(int i);
    }

    /**
     * act is used only on the retry path, to rebuild the loader configuration.
     */
    public void f_set_img(Activity act, String sfile_nm, ImageView set) {
        try {
        	
        	// An empty name skips the load and fires no callback. A null name throws here, and
        	// that NullPointerException is handled by the retry branch below.
        	if(!sfile_nm.equals("")) {
        		
                imageLoader.displayImage(sfile_nm, set, lib_options.options, listener);
        	}

        } catch (NullPointerException e1) {

            //.. imageloader를 못찾을 경우
            //.. imageloader 설정을 다시 한다.
            try {
                // The object is discarded; only the work done by its constructor matters before
                // the loader is fetched again.
                new lib_imageloader_configuration(act);

                // Re-read the singleton so that both this call and later ones use the instance
                // that exists after reconfiguration.
                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(sfile_nm, set, lib_options.options, listener);
            } catch (Exception e) {

                if (getOnImageLoadListener() != null) {
                    getOnImageLoadListener().OnImageLoad(FAIL);
                }
            } catch (Throwable e) {

                if (getOnImageLoadListener() != null) {
                    getOnImageLoadListener().OnImageLoad(FAIL);
                }
            }

        } catch (Exception e) {

            // Non-null failures are not retried; they only print the stack trace and report FAIL.
            e.printStackTrace();

            if (getOnImageLoadListener() != null) {
                getOnImageLoadListener().OnImageLoad(FAIL);
            }
        } catch (Throwable e) {

            e.printStackTrace();

            if (getOnImageLoadListener() != null) {
                getOnImageLoadListener().OnImageLoad(FAIL);
            }
        }
    }

    /** 리스너 받기*/
    private ImageLoadingListener listener = new ImageLoadingListener() {

        // Nothing is reported when loading starts; the caller hears only the final outcome.
        @Override
        public void onLoadingStarted() {
        }

        @Override
        public void onLoadingFailed(FailReason reason) {

            if (getOnImageLoadListener() != null) {
                getOnImageLoadListener().OnImageLoad(FAIL);
            }
        }

        @Override
        public void onLoadingComplete(Bitmap bitmap) {

            // Success is logged before the listener runs, so the log line appears even when no
            // listener is set.
            Log.i(TAG, "onLoadingComplete : " + bitmap);

            if (getOnImageLoadListener() != null) {
                getOnImageLoadListener().OnImageLoad(SUCCESS);
            }
        }

        @Override
        public void onLoadingCancelled() {

            // Cancellation is reported as FAIL, so a listener cannot tell it apart from a real
            // failure.
            if (getOnImageLoadListener() != null) {
                getOnImageLoadListener().OnImageLoad(FAIL);
            }
        }
    };

    private SetOnImageLoadListener getOnImageLoadListener() {
        return onImageLoadListener;
    }

    /**
     * Replaces any earlier listener; passing null stops all further reports.
     */
    public void setOnImageLoadListener(
            SetOnImageLoadListener onImageLoadListener) {
        this.onImageLoadListener = onImageLoadListener;
    }
}
