/*
 * Lets the user pick a gallery image or take a camera photo, then turns the result into a
 * downscaled, upright JPEG in a temporary file. The file's Uri is held in
 * imageUri_copy_from_original. The same path serves as camera output, copy destination and the
 * scaled file overwritten in place. The dialog or the f_doTake methods start an external activity
 * with request code 700 or 701. The host activity must hand that code and the result intent to an
 * f_ActivityResult overload. The callback overloads then send a Message whose bundle maps "act" to
 * "img_reload".
 */
package lib.etc.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

import lib.etc.Callback_Method;
import lib.util.MomsFile;

public class lib_get_image_suda {
    private   Activity activity = null;
    private   int required_size;
    /**
     * Request codes passed to startActivityForResult. The host must forward the same value to
     * f_ActivityResult, whose switch ignores any other code.
     */
    private final int FROM_CAMERA = 700;
    private final int FROM_ALBUM  = 701;
    /**
     * A file Uri built by createSaveCropFile. Its path is both written and read by every
     * processing step.
     */
    public    Uri     imageUri_copy_from_original = null;

    public lib_get_image_suda(Activity act,int requiredSize){
        try {
            activity = act;
            required_size = requiredSize;
            // Any exception is swallowed here, leaving the field null.
            imageUri_copy_from_original =  createSaveCropFile();
        }catch (Exception e){}
    }

    public void f_get_uri(){
        // Replaces the target with a new randomly named file Uri, so a later result does not
        // overwrite the previous file.
        imageUri_copy_from_original =  createSaveCropFile();
    }



    public void f_image_select_dialog(){
        try{
            String[] items = activity.getResources().getStringArray(R.array.get_changeprofil);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(activity.getResources().getString(R.string.str_profilimagechange_title));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into the string array: 0 opens the album, 1 opens the
                    // camera, and any other index only dismisses.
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
        }catch (Exception e){}
    }

    public void f_doTakeAlbumAction() {
        try{
            Intent intent =     new Intent(Intent.ACTION_PICK);
            // A directory MIME type for images, so the picker lists images.
            intent.setType    ("vnd.android.cursor.dir/image");
            activity.startActivityForResult(intent, FROM_ALBUM);
        }catch (Exception e){ e.printStackTrace(); }catch (Throwable ex){}
    }
    public void f_doTakePhotoAction() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // A file:// Uri would throw FileUriExposedException from API 24 on.
            intent.putExtra("output", lib_get_image.toShareableUri(activity, new File(imageUri_copy_from_original.getPath())));
            // The grants let the camera app write into the shareable Uri that wraps the temporary
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, FROM_CAMERA);
        }catch (Exception e){ e.printStackTrace(); }
    }
    /**
     * Resolves the picked content Uri to a file path through MediaStore, then copies that file
     * into the temporary file. Scaling is left to the caller.
     */
    private void f_from_gallery(Intent data){
        File   mf = getImageFile(data.getData());

        copyFile(mf,new File(imageUri_copy_from_original.getPath()));
    }
    private void  f_from_gallery(Uri data){
        // Treats the Uri's path as a plain file path, so only a file-path Uri works here. Unlike
        // the Intent version, this one also scales.
        File   ff = new File(data.getPath());

        copyFile(ff,new File(imageUri_copy_from_original.getPath()));
        f_file_scale_change_save(imageUri_copy_from_original);
    }
    private  void f_file_scale_change_save(Uri ruri){
        AssetFileDescriptor afd = null;
        try{
            // The map supplies "scale" as inSampleSize plus the exact "width" and "height" of the
            // output.
            HashMap<String,Integer> scale_info = lib_image_get_scale.f_get_scale(activity,ruri,required_size);

            int rotate_ = lib_get_rotate.f_get_rotate(ruri);
            afd = activity.getContentResolver().openAssetFileDescriptor(ruri, "r");

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale_info.get("scale");
            // Subsampled decode first keeps memory low. createScaledBitmap then hits the exact
            // size.
            Bitmap scaleImage	 = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);

            Bitmap resizedImage  = Bitmap.createScaledBitmap(scaleImage, scale_info.get("width"), scale_info.get("height"),true);
            if(rotate_ > 0){
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate_);
                // Rotates by the returned degrees. For 90 or 270, a 400x300 bitmap comes out
                // 300x400.
                resizedImage  =  Bitmap.createBitmap(resizedImage, 0, 0, resizedImage.getWidth(), resizedImage.getHeight(), matrix, true);
            }
            String filename = ruri.getPath();
            File  hFile	    = new File(filename);
            // Opening the stream truncates the source file, which is why decoding must finish
            // first. An exception before this line leaves the file untouched.
            OutputStream out =  new FileOutputStream(hFile);
            resizedImage.compress(Bitmap.CompressFormat.JPEG, 80,out);
            // The bitmap has already been written out, so it is freed right after compress.
            resizedImage.recycle();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            // Closes the descriptor on every path, including failures.
            MomsFile.closeQuietly(afd);
        }
    }
    private Uri	    createSaveCropFile() {
        // The name is a random 0–99 prefix followed by the current millis, e.g. 7 and 123456 give
        // "7123456.jpg".
        String file_name     = String.valueOf(new Random().nextInt(100))+String.valueOf(System.currentTimeMillis())+".jpg";
        lib_imagePath ip     = new lib_imagePath();
        File   pr_image_path = new File(ip.f_get_imagepath_tmp(activity), file_name);
        return Uri.fromFile(pr_image_path);
    }
    private File    getImageFile(Uri uri) {
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        // A null Uri falls back to the whole external images table. The descending DATE_MODIFIED
        // sort then makes the first row the newest image.
        if (uri == null) { uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; }
        Cursor mCursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if(mCursor == null || mCursor.getCount() < 1) { // no cursor or no record
            if (mCursor != null) { mCursor.close(); }
            return null;
        }
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read.
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);
        if (mCursor !=null ) {	mCursor.close();	mCursor = null;	}
        return new File(path);
    }
    /**
     * Returns true only if the whole copy completed. Any IOException, including a missing source,
     * yields false.
     */
    public static boolean copyFile(File src, File dst) {
        boolean returnValue = false;
        try {
            InputStream in  = new FileInputStream(src);
            try  { returnValue = copyToFile(in, dst);}
            finally	{  in.close();  }
        } catch (IOException e) { returnValue = false;}
        return returnValue;
    }
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        boolean returnValue = false;
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream. A 0-byte read just loops again.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally { out.close();}
            returnValue = true;
        } catch (IOException e) {
            returnValue = false;}
        return returnValue;
    }

    /**
     * ac is the request code. The activity's result code is not checked here, so a cancelled
     * capture still runs scaling on the target file.
     */
    public void f_ActivityResult(int ac,Intent data){
        switch (ac){
            case FROM_CAMERA:
                try{ f_file_scale_change_save(imageUri_copy_from_original); }catch (Exception e){ e.printStackTrace(); }catch (Throwable t){}
                break;
            case FROM_ALBUM:
                // Copy must precede scaling, since scaling reads the temporary file.
                try{ f_from_gallery(data); f_file_scale_change_save(imageUri_copy_from_original); }catch (Exception e){ e.printStackTrace(); }catch (Throwable t){}
                break;
        }
    }
    /**
     * f_file_scale_change_save handles its own errors. An exception from f_from_gallery, such as
     * an unresolvable gallery Uri, skips the callback.
     */
    public void f_ActivityResult(int ac,Intent data,Callback_Method callback){
        try {
            switch (ac) {
                case FROM_CAMERA:
                    f_file_scale_change_save(imageUri_copy_from_original);
                    break;
                case FROM_ALBUM:
                    f_from_gallery(data);
                    f_file_scale_change_save(imageUri_copy_from_original);
                    break;
            }
            Message msg  = new Message();
            Bundle  b    = new Bundle();
            b.putString("act","img_reload");
            msg.setData(b);
            callback.messageReceived(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {}
    }
    public void f_ActivityResult(Uri g_image ,Callback_Method callback){
        // A new target Uri is created before copying. This overload has no try block, so
        // exceptions reach the caller and no message is sent.
        f_get_uri();
        f_from_gallery(g_image);

        Message msg  = new Message();
        Bundle  b    = new Bundle();
        b.putString("act","img_reload");
        msg.setData(b);
        callback.messageReceived(msg);
    }
}
