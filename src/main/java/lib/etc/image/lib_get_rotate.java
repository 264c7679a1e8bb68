package lib.etc.image;

import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

public class lib_get_rotate {

    /**
     * Clockwise degrees (0, 90, 180 or 270) that the EXIF orientation of the image file asks for.
     * Accepts both Uri.fromFile(file) and Uri.parse(plainPath). Anything that cannot be read,
     * including content:// Uris, gives 0.
     */
    public static int f_get_rotate(Uri uri) {
        if (uri == null) {
            return 0;
        }
        String path;
        if (uri.getScheme() == null) {
            // Uri.parse keeps the given text, so a path with '#' or '?' stays whole.
            path = uri.toString();
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else {
            return 0;
        }
        if (path == null || path.length() == 0) {
            return 0;
        }

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return f_exif_to_degrees(orientation);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    static int f_exif_to_degrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }
}
