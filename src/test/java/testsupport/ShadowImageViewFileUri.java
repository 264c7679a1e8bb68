package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part Robolectric leaves out: ImageView.setImageURI(file://...) decodes through
 * ImageDecoder from a file descriptor, which Robolectric's (legacy) decoder does not support, so
 * the call throws. Here a file Uri is decoded from its path, as the device would show it; other
 * Uris go to the real method.
 */
@Implements(ImageView.class)
public class ShadowImageViewFileUri extends ShadowView {

    @RealObject
    private ImageView real;

    @Implementation
    protected void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            real.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            return;
        }
        reflector(ImageViewReflector.class, real).setImageURI(uri);
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageURI(Uri uri);
    }
}
