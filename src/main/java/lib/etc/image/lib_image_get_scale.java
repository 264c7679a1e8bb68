package lib.etc.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Works out how far an image is shrunk before upload. Each size code is the longest side in
 * pixels that the result may have; the aspect ratio is kept and an image is never enlarged.
 */
public class lib_image_get_scale {

    /** 프로필 사진 (회원가입, 회원정보 수정, 프로필 변경) */
    public static final int join      = 400;
    /** 수다방/게시판 글쓰기 첨부 사진 */
    public static final int suda      = 1080;
    /** 다이어리 첨부 사진 원본 */
    public static final int diary     = 1280;
    /** 다이어리 업로드용 중간 크기 */
    public static final int diary_md  = 640;
    /** 다이어리 업로드용 썸네일 */
    public static final int diary_tmb = 200;

    /**
     * Reads only the bounds of the image at uri (file:// or content://) and returns:
     * <ul>
     * <li>"width", "height": the target size, fitting inside required_size x required_size;</li>
     * <li>"scale": the largest power-of-two inSampleSize whose decoded bitmap is still at least
     * that big, so decode with it and then scale exactly to width x height.</li>
     * </ul>
     * Example: 4000x3000 with 1280 gives width 1280, height 960 and scale 2. An unreadable image
     * gives scale 1 and width and height 0.
     */
    public static HashMap<String, Integer> f_get_scale(Context context, Uri uri, int required_size) {
        HashMap<String, Integer> result = new HashMap<String, Integer>();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBounds(context, uri, options);

        int width  = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);

        int targetWidth  = width;
        int targetHeight = height;
        int longest = Math.max(width, height);
        if (required_size > 0 && longest > required_size) {
            double ratio = (double) required_size / (double) longest;
            targetWidth  = Math.max(1, (int) Math.round(width * ratio));
            targetHeight = Math.max(1, (int) Math.round(height * ratio));
        }

        int scale = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while ((width / (scale * 2)) >= targetWidth && (height / (scale * 2)) >= targetHeight) {
                scale *= 2;
            }
        }

        result.put("scale", scale);
        result.put("width", targetWidth);
        result.put("height", targetHeight);
        return result;
    }

    /**
     * Pixel width of the image file at path, or 0 when it cannot be read.
     */
    public static int getBitmapOfWidth(String path) {
        BitmapFactory.Options options = decodeFileBounds(path);
        return options == null ? 0 : Math.max(options.outWidth, 0);
    }

    /**
     * Pixel height of the image file at path, or 0 when it cannot be read.
     */
    public static int getBitmapOfHeight(String path) {
        BitmapFactory.Options options = decodeFileBounds(path);
        return options == null ? 0 : Math.max(options.outHeight, 0);
    }

    private static BitmapFactory.Options decodeFileBounds(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static void decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        // A plain path such as Uri.parse("/storage/...") has no scheme.
        if (scheme == null) {
            BitmapFactory.decodeFile(uri.toString(), options);
            return;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }
}
