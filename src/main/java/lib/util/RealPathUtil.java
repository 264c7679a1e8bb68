/*
 * Resolves a content or file Uri to a local file path, and copies the bytes into the app cache
 * when no path can be found. getRealPath checks the scheme first. It sends document Uris to
 * getDocumentPath, which maps each known provider authority to a path or a MediaStore row, and
 * sends other content Uris to a direct _data lookup. getDataColumn is the single-row query both
 * routes share, and it returns null instead of throwing. Whenever those give nothing or throw,
 * copyToCache writes a copy named after getDisplayName. The only state kept between calls is that
 * copy folder.
 */
package lib.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri from a picker into a file-system path.
 * <ul>
 * <li>file:// and plain paths: the path itself;</li>
 * <li>documents of the external storage provider, including folders from
 * ACTION_OPEN_DOCUMENT_TREE: the path on that volume, e.g. "primary:Documents/a" gives
 * "/storage/emulated/0/Documents/a";</li>
 * <li>media and downloads documents and other content Uris: the MediaStore data column;</li>
 * <li>content that has no path (cloud files, other apps' providers): a copy in the cache folder
 * "real_path", whose path is returned.</li>
 * </ul>
 * Returns null when nothing works, e.g. for a folder that is not on local storage.
 */
public class RealPathUtil {

    private static final String TAG = "RealPathUtil";

    /**
     * Subfolder of the app cache directory that holds the copies; it is created on first use, and
     * nothing in this class deletes from it.
     */
    private static final String COPY_DIR = "real_path";

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A Uri with no scheme is taken as a bare path, e.g. Uri.parse("/sdcard/a.jpg")
            // returns "/sdcard/a.jpg" unchanged.
            return uri.toString();
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Schemes other than file or content, such as http, give null, and so does a null context,
        // because the lookups and the copy all need its resolver.
        if (!"content".equalsIgnoreCase(scheme) || context == null) {
            return null;
        }

        try {
            // DocumentsContract exists only from API 19, so older systems always take the plain
            // content branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String path = getDocumentPath(context, uri);
                // An empty document path is not returned; control leaves the try and goes on to
                // the cache copy.
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            } else {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    // content://com.google.android.apps.photos.content/.../<real path>
                    String last = uri.getLastPathSegment();
                    // The last segment is used only if it names an existing regular file;
                    // otherwise the data column is tried next.
                    if (!TextUtils.isEmpty(last) && new File(last).isFile()) {
                        return last;
                    }
                }
                String path = getDataColumn(context, uri, null, null);
                // A data column that points at a deleted file is rejected, so stale MediaStore
                // rows end in a copy instead.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached by every content Uri without a usable path, including after any exception above;
        // its result, possibly null, is returned as it is.
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();

        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Documents/backup" or "1234-5678:DCIM"
            String[] split = docId.split(":", 2);
            String type = split[0];
            String relative = split.length > 1 ? split[1] : "";
            String base;
            if ("primary".equalsIgnoreCase(type)) {
                base = Environment.getExternalStorageDirectory().getPath();
            } else if ("home".equalsIgnoreCase(type)) {
                // The "home" root is the Documents folder of primary storage, e.g. "home:notes"
                // gives the primary storage path plus "/Documents/notes".
                base = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOCUMENTS;
            } else {
                // Any other type is treated as a volume id under /storage, e.g. "1234-5678:DCIM"
                // gives "/storage/1234-5678/DCIM"; the path is not checked for existence.
                base = "/storage/" + type;
            }
            // A root with no relative part, e.g. "primary:", gives the volume root without a
            // trailing slash.
            return TextUtils.isEmpty(relative) ? base : base + "/" + relative;
        }

        if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                // "raw:" ids carry the absolute path, which is everything after the prefix.
                return docId.substring("raw:".length());
            }
            if (docId.startsWith("msf:")) {
                String id = docId.substring("msf:".length());
                // "msf:" ids are MediaStore _ID values, so the row is looked up by _id in the
                // external Files table.
                return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id});
            }
            try {
                long id = Long.parseLong(docId);
                String[] prefixes = {
                        "content://downloads/public_downloads",
                        "content://downloads/my_downloads",
                        "content://downloads/all_downloads"
                };
                // The download tables are tried in order and the first non-empty path wins;
                // getDataColumn swallows errors, so a table the provider rejects yields null and
                // the next one is tried.
                for (String prefix : prefixes) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(prefix), id);
                    String path = getDataColumn(context, contentUri, null, null);
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            } catch (NumberFormatException e) {
                // Not a numeric id: falls back to a copy.
            }
            return null;
        }

        if ("com.android.providers.media.documents".equals(authority)) {
            // "image:1234"
            String[] split = docId.split(":", 2);
            String type = split[0];
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            // split[1] is the row id, e.g. "image:1234" queries the images table with _id=1234.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }

        // Other document providers are asked for their own _data column; null here leads
        // getRealPath on to the copy.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * The MediaStore "_data" column for the row, or null if there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read, so a selection that matches several rows returns the
            // first one's path.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers that do not know the column throw here.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the copy is named "file_" followed by the current time in
            // milliseconds.
            name = "file_" + System.currentTimeMillis();
        }
        // Keeps only the last path part of the name.
        name = new File(name).getName();

        File dir = new File(context.getCacheDir(), COPY_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is truncated and rewritten by the FileOutputStream
        // below.
        File target = new File(dir, name);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream; each pass writes exactly the bytes read, at
            // most 8192.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The path is returned after all bytes are written; the finally block closes both
            // streams before the caller receives it.
            return target.getAbsolutePath();
        } catch (Exception e) {
            // A folder or an unreadable document.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
            if (out != null) {
                try { out.close(); } catch (IOException e) { }
            }
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // no name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
