package lib.etc.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

/**
 * Picks one picture from the album or the camera into a working file, shrinks it to a size code
 * of lib_image_get_scale, turns it upright and shows it in the given ImageView.
 * <p>
 * The working file is imageUri_copy_from_original (a file:// Uri under lib_imagePath tmp). It is
 * made in the constructor but the file itself exists only after a pick. The host activity must
 * pass its onActivityResult to f_ActivityResult; requests 700 (camera) and 701 (album) are used.
 * <p>
 * The static helpers (saveBitmapFileToIntermediate, loadFromUri, onCropImage) serve screens that
 * crop a picked picture into a file of their own.
 */
public class lib_get_image {

    public static final int FROM_CAMERA = 700;
    public static final int FROM_ALBUM  = 701;

    /**
     * Size code of the last lib_get_image made; also the side of the square profile crop.
     */
    public static int required_size = lib_image_get_scale.join;

    public Uri imageUri_copy_from_original = null;

    private Activity  activity = null;
    private ImageView imageView = null;
    private int       mRequiredSize;

    // Number of picture jobs in progress; 0 means idle.
    private int mDepth = 0;
    private OnDepthListener mOnDepthListener;

    /**
     * onDepth(n) is called when a picture job starts or ends; n is the number still running, so
     * a non-zero value means busy.
     */
    public interface OnDepthListener {
        void onDepth(int size);
    }

    public lib_get_image(Activity act, ImageView iv, int size) {
        activity = act;
        imageView = iv;
        mRequiredSize = size;
        required_size = size;
        try {
            imageUri_copy_from_original = createSaveCropFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDepthListener(OnDepthListener listener) {
        mOnDepthListener = listener;
    }

    private void f_depth(int delta) {
        mDepth = Math.max(0, mDepth + delta);
        if (mOnDepthListener != null) {
            mOnDepthListener.onDepth(mDepth);
        }
    }

    /**
     * Path of the working file, or "" when there is none (for example after the picture was
     * removed).
     */
    public String getImageUriCopyFromOriginal() {
        if (imageUri_copy_from_original == null) {
            return "";
        }
        String path = imageUri_copy_from_original.getPath();
        return path == null ? "" : path;
    }

    /**
     * Album or camera. An empty title uses the default "change profile picture" title.
     */
    public void f_image_select_dialog(String title) {
        try {
            String[] items = activity.getResources().getStringArray(R.array.get_changeprofil);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(TextUtils.isEmpty(title)
                    ? activity.getResources().getString(R.string.str_profilimagechange_title)
                    : title);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The indexes follow R.array.get_changeprofil: 0 album, 1 camera.
                    switch (which) {
                        case 0:
                            f_doTakeAlbumAction();
                            break;
                        case 1:
                            f_doTakePhotoAction();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void f_doTakeAlbumAction() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // setType alone would clear the data Uri, so both are set together.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, FROM_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera writes straight into the working file. It is handed over as a FileProvider Uri,
     * because a file:// Uri throws FileUriExposedException from API 24 on.
     */
    public void f_doTakePhotoAction() {
        try {
            if (imageUri_copy_from_original == null) {
                f_get_uri();
            }
            File target = new File(imageUri_copy_from_original.getPath());
            Uri output = toShareableUri(activity, target);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.setClipData(ClipData.newRawUri("output", output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results 700 and 701. Returns true when the working file now holds the new picture,
     * which is also shown in the ImageView. Any other request code, a cancelled pick or a failure
     * gives false.
     */
    public boolean f_ActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FROM_CAMERA && requestCode != FROM_ALBUM) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        f_depth(1);
        try {
            if (imageUri_copy_from_original == null) {
                f_get_uri();
            }
            File working = new File(imageUri_copy_from_original.getPath());

            if (requestCode == FROM_ALBUM) {
                if (data == null || data.getData() == null) {
                    return false;
                }
                if (!copyUriToFile(activity, data.getData(), working)) {
                    return false;
                }
            }

            // The camera writes the file itself; an empty file means it saved nothing.
            if (!working.isFile() || working.length() == 0) {
                return false;
            }

            f_file_scale_change_save(imageUri_copy_from_original);
            f_show_image(working);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable t) {
            // OutOfMemoryError on a huge picture.
            t.printStackTrace();
            return false;
        } finally {
            f_depth(-1);
        }
    }

    /**
     * Rewrites the image file of ruri (a file:// Uri) in place: shrunk to this object's size code,
     * turned upright from its EXIF orientation and saved as JPEG 80. A JPEG that is already small
     * enough and upright is left untouched, so calling this again does not lose quality.
     */
    public void f_file_scale_change_save(Uri ruri) {
        if (ruri == null || ruri.getPath() == null) {
            return;
        }
        try {
            String filename = ruri.getPath();
            File hFile = new File(filename);
            if (!hFile.isFile()) {
                return;
            }

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return;
            }

            HashMap<String, Integer> scale_info = lib_image_get_scale.f_get_scale(activity, Uri.fromFile(hFile), mRequiredSize);
            // The rotation is read before the file is overwritten, because the re-encoded JPEG
            // keeps no EXIF orientation.
            int rotate_ = lib_get_rotate.f_get_rotate(Uri.fromFile(hFile));

            int width  = scale_info.get("width");
            int height = scale_info.get("height");
            boolean sameSize = (width == bounds.outWidth && height == bounds.outHeight);
            if (sameSize && rotate_ == 0 && "image/jpeg".equals(bounds.outMimeType)) {
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale_info.get("scale");
            Bitmap scaleImage = BitmapFactory.decodeFile(filename, options);
            if (scaleImage == null) {
                return;
            }

            Bitmap resizedImage = scaleImage;
            if (scaleImage.getWidth() != width || scaleImage.getHeight() != height) {
                resizedImage = Bitmap.createScaledBitmap(scaleImage, width, height, true);
                if (resizedImage != scaleImage) {
                    scaleImage.recycle();
                }
            }
            if (rotate_ > 0) {
                resizedImage = rotateBitmap(resizedImage, rotate_);
            }

            OutputStream out = new FileOutputStream(hFile);
            try {
                resizedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
                resizedImage.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh working file name, so an earlier picture is not overwritten.
     */
    public void f_get_uri() {
        imageUri_copy_from_original = createSaveCropFile();
    }

    private void f_show_image(File file) {
        if (imageView == null) {
            return;
        }
        // Decoded no bigger than about twice the view, which is plenty for a preview.
        int reqSide = Math.max(imageView.getWidth(), imageView.getHeight()) * 2;
        if (reqSide <= 0) {
            reqSide = mRequiredSize > 0 ? mRequiredSize : 400;
        }
        Bitmap preview = decodeSampled(file.getPath(), reqSide);
        if (preview != null) {
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(preview);
        }
    }

    private Uri createSaveCropFile() {
        // A random number from 0 to 99 followed by the current millis, e.g. "71234567890123.jpg".
        String url = String.valueOf(new Random().nextInt(100)) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        lib_imagePath ip = new lib_imagePath();
        File pr_image_path = new File(ip.f_get_imagepath_tmp(activity), url);
        return Uri.fromFile(pr_image_path);
    }

    public static boolean copyFile(File src, File dst) {
        boolean returnValue = false;
        if (src == null || dst == null) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                returnValue = copyToFile(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            returnValue = false;
        }
        return returnValue;
    }

    private static boolean copyToFile(InputStream inputStream, File destFile) {
        boolean returnValue = false;
        try {
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            returnValue = true;
        } catch (IOException e) {
            returnValue = false;
        }
        return returnValue;
    }

    private static boolean copyUriToFile(Context context, Uri src, File dst) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(src);
            if (in == null) {
                return false;
            }
            return copyToFile(in, dst);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    // ------------------------------------------------------------------ static helpers for crop

    /**
     * Decodes the picture at uri (file:// or content://). Big pictures are decoded with a sample
     * size so the longer side stays near 2048 pixels. Returns null when it cannot be read.
     */
    public static Bitmap loadFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, MAX_DECODE_SIDE);
        in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * Copies the picked picture at src into the file dst as an upright JPEG (EXIF orientation
     * applied, longer side at most 2048 pixels) and returns a Uri for dst that other apps can be
     * granted, i.e. the input for onCropImage. Returns null if the picture cannot be read or
     * written.
     */
    public static Uri saveBitmapFileToIntermediate(Context context, Uri src, File dst) {
        if (context == null || src == null || dst == null) {
            return null;
        }
        Bitmap bitmap = loadFromUri(context, src);
        if (bitmap == null) {
            return null;
        }
        try {
            int degrees = readRotation(context, src);
            if (degrees > 0) {
                bitmap = rotateBitmap(bitmap, degrees);
            }
            if (!writeJpeg(bitmap, dst, 90)) {
                return null;
            }
        } finally {
            bitmap.recycle();
        }
        return toShareableUri(context, dst);
    }

    /**
     * Starts the system crop screen on src with an aspect of w:h and an output of w x h pixels,
     * written to the file out. The result arrives in launcher's callback; the returned Uri
     * (Uri.fromFile(out)) is what to load there.
     * <p>
     * When no crop screen can be started, the centre of src is cut to w:h and saved to out right
     * away; launcher's callback is then not called.
     */
    public static Uri onCropImage(Activity activity, ActivityResultLauncher<Intent> launcher, Uri src, File out, int w, int h) {
        Uri result = Uri.fromFile(out);
        if (activity == null || src == null || out == null) {
            return result;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        Uri input = src;
        if ("file".equalsIgnoreCase(src.getScheme()) && src.getPath() != null) {
            input = toShareableUri(activity, new File(src.getPath()));
        }
        Uri output = toShareableUri(activity, out);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        if (w > 0 && h > 0) {
            int g = gcd(w, h);
            intent.putExtra("aspectX", w / g);
            intent.putExtra("aspectY", h / g);
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Grant flags cover the data Uri and every Uri in the clip data, so the output is added
        // there too.
        ClipData clip = ClipData.newRawUri("output", output);
        clip.addItem(new ClipData.Item(input));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            if (launcher == null) {
                throw new ActivityNotFoundException("no launcher");
            }
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            centerCropToFile(activity, src, out, w, h);
        } catch (SecurityException e) {
            e.printStackTrace();
            centerCropToFile(activity, src, out, w, h);
        }
        return result;
    }

    private static boolean centerCropToFile(Context context, Uri src, File out, int w, int h) {
        Bitmap source = loadFromUri(context, src);
        if (source == null) {
            return false;
        }
        try {
            int sw = source.getWidth();
            int sh = source.getHeight();
            int cropW = sw;
            int cropH = sh;
            if (w > 0 && h > 0) {
                // The largest w:h rectangle that fits, centred.
                if ((long) sw * h > (long) sh * w) {
                    cropW = Math.max(1, (int) ((long) sh * w / h));
                } else {
                    cropH = Math.max(1, (int) ((long) sw * h / w));
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (sw - cropW) / 2, (sh - cropH) / 2, cropW, cropH);
            Bitmap scaled = cropped;
            if (w > 0 && h > 0 && (cropW != w || cropH != h)) {
                scaled = Bitmap.createScaledBitmap(cropped, w, h, true);
            }
            boolean ok = writeJpeg(scaled, out, 90);
            if (scaled != source) {
                scaled.recycle();
            }
            if (cropped != source && cropped != scaled) {
                cropped.recycle();
            }
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } finally {
            source.recycle();
        }
    }

    // ------------------------------------------------------------------ private helpers

    private static final int MAX_DECODE_SIDE = 2048;

    private static int sampleSizeFor(int width, int height, int maxSide) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        while (Math.max(width, height) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeSampled(String path, int reqSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, reqSide);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int readRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return lib_get_rotate.f_exif_to_degrees(orientation);
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File dst, int quality) {
        try {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(dst);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A content Uri of the app's FileProvider ("<package>.fileprovider") for file. If the
     * provider does not cover the folder, the file:// Uri is returned instead.
     */
    static Uri toShareableUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Uri.fromFile(file);
        }
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? 1 : a;
    }
}
