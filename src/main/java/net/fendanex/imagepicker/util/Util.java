package net.fendanex.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import net.fendanex.imagepicker.model.AlbumEntry;
import net.fendanex.imagepicker.model.ImageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Util {
    private static final String TAG = "imagepicker.Util";

    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Reads the device photos from MediaStore and groups them by folder. Albums come in the order
     * of their newest photo, and each album lists its photos newest first. Photos whose file is
     * gone are left out. Without storage permission (or on any query failure) the list is empty.
     *
     * @param picker the pick session asking, or null; nothing of it changes the result.
     */
    public static List<AlbumEntry> getAlbums(Context context, Picker picker) {
        LinkedHashMap<Long, AlbumEntry> albums = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return new ArrayList<>();
            }
            int idxId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int idxData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int idxBucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int idxBucketName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                String path = cursor.getString(idxData);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                long bucketId = cursor.getLong(idxBucketId);
                AlbumEntry album = albums.get(bucketId);
                if (album == null) {
                    String bucketName = cursor.getString(idxBucketName);
                    album = new AlbumEntry(bucketId, bucketName == null ? "" : bucketName);
                    albums.put(bucketId, album);
                }
                album.addPhoto(new ImageEntry(cursor.getLong(idxId), path));
            }
        } catch (Exception e) {
            // SecurityException without READ_EXTERNAL_STORAGE / READ_MEDIA_IMAGES.
            Log.e(TAG, "getAlbums: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
