/*
 * Static file helpers: deleting a path, closing streams quietly, hex formatting of single bytes,
 * resolving a content or file Uri to a filesystem path, and reading a whole file into memory. Two
 * methods move audio files into app-private directories from Context.getDir. They copy through
 * FileChannel.transferFrom and delete the source only after the copy finishes without an
 * IOException. Failures are printed, not thrown, except in getPath's signature and
 * getBytesFromFile.
 */
package lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;

public class MomsFile {

    //파일 삭제 하기
    public static boolean delete(String file_path) {
        // A null path or a missing file both give false, the same result as a failed delete.
        if(file_path==null) return false;

        File file = new File(file_path);

        if (file.exists()) {
            return file.delete();
        }

        return false;
    }
    /** Closes c if it is set; a failing close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds two lowercase hex digits, high nibble first. For b = (byte)0xA7, b widens to
     * 0xFFFFFFA7; >>> 4 with & 0x0f gives 10, so 'a', and b & 0x0f gives 7, so the result is "a7".
     */
    public static String byteToHex(byte b) {
        StringBuffer sb;
        sb = new StringBuffer();

        sb.append(toHexChar(( b >>> 4) & 0x0f));
        sb.append(toHexChar( b & 0x0f ));

        return sb.toString();
    }

    /**
     * Expects 0..15: 0..9 map to '0'..'9' and 10..15 to 'a'..'f'. Other values are not checked and
     * yield characters outside hex.
     */
    public static char toHexChar(int i) {
        if( (0 <= i) && (i <= 9) )
            return (char)('0' + i);
        else
            return (char)('a' + (i-10));
    }

    /**
     * For a content Uri, reads the DATA column of the first row. It returns null when there is no
     * row or when the query throws; a null cursor also lands in the catch as an exception. A file
     * Uri returns its path directly, and any other scheme returns null.
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            {
                String[] projection = {
                        MediaStore.Files.FileColumns.DATA
                };

                try {

                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    try {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                        if (cursor.moveToFirst()) {
                            return cursor.getString(column_index);
                        }
                    } finally {
                        closeQuietly(cursor);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns null for files over Integer.MAX_VALUE bytes, since an array index must be an int.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            is.close();
            return null;
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the loop continues at offset until the array
        // is full or read returns -1 at end of stream.
        while (offset < bytes.length
                && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            is.close();
            throw new IOException("Could not completely read file "+file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /**
     * The source is full_path/prefix, or full_path alone when prefix is "". It is copied to
     * getDir(private_dirname)/new_filename, overwriting any file there, and then the
     * full_path/prefix file is deleted. If the source or the private dir is missing, nothing is
     * copied.
     */
    public static void moveToPrivateStorage(Context context, String private_dirname, String new_filename, String prefix, String full_path) {
        File root;

        if(!prefix.equals("")) {
            root = new File(full_path + File.separator + prefix);
        } else {
            root = new File(full_path);
        }

        if(root.exists()) {
            File privateDir = context.getDir(private_dirname, Context.MODE_PRIVATE);
            if(privateDir.exists()) {
                FileOutputStream dstOutStream = null;
                FileInputStream srcInStream = null;
                try {
                    String down_path = privateDir.getAbsolutePath() + File.separator + new_filename;
                    dstOutStream = new FileOutputStream(down_path);
                    srcInStream = new FileInputStream(root);
                    FileChannel srcChannel = srcInStream.getChannel();
                    FileChannel dstChannel = dstOutStream.getChannel();
                    dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                    srcChannel.close();
                    dstChannel.close();

                    // delete old file...
                    File oldFile = new File(full_path + File.separator + prefix);
                    // Runs only after transferFrom returned without an IOException, so a failed
                    // copy leaves the source in place.
                    oldFile.delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(srcInStream);
                    closeQuietly(dstOutStream);
                }
            }
        }

        File privateDir = context.getDir(private_dirname, Context.MODE_PRIVATE);
        File newMusicFile = new File(privateDir + File.separator + new_filename);
    }

    /**
     * Moves each listed file found in the external Music dir into the private "sound" dir, keeping
     * its relative name, "raw/" subfolder included. Files not present are skipped.
     */
    public static void moveAllToPrivateStorage(Context context) {

        String[] music_files = {
                "sleepsong01.mp3", "sleepsong02.mp3", "sleepsong03.mp3", "sleepsong04.mp3", "sleepsong05.mp3", "sleepsong06.mp3",
                "raw/whitenoise01.mp3", "raw/whitenoise02.mp3", "raw/whitenoise03.mp3", "raw/whitenoise04.mp3", "raw/whitenoise05.mp3",
                "raw/healing01.mp3", "raw/healing02.mp3", "raw/healing03.mp3", "raw/healing04.mp3", "raw/healing05.mp3", "raw/healing06.mp3",
                "raw/healing07.mp3", "raw/healing08.mp3", "raw/healing09.mp3"

        };

        for(int i = 0; i < music_files.length; i++) {
            //sleepsong01.mp3, sleepsong02.mp3 ......
            String music_filename = music_files[i];
            String fullpath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + File.separator + music_filename;

            // Music 폴더에 존재 하면  (기존 파일 존재함.)
            if(new File(fullpath).exists()) {
                FileInputStream srcInStream = null;
                try {
                    srcInStream = new FileInputStream(fullpath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // An unreadable source only skips this file; the loop goes on with the next
                    // one.
                    continue;
                }

                // ok 이동 하자.
                File privateDir = context.getDir("sound", Context.MODE_PRIVATE);
                FileOutputStream dstOutStream = null;
                if(privateDir.exists()) {
                    try {
                        File movedFile = new File(privateDir.getAbsolutePath() + File.separator + music_filename);
                        // Needed for the "raw/..." entries, whose subfolder may not exist yet
                        // under the private dir.
                        movedFile.getParentFile().mkdirs();
                        dstOutStream = new FileOutputStream(movedFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        closeQuietly(srcInStream);
                        continue;
                    }
                }

                try {
                    FileChannel srcChannel = srcInStream.getChannel();
                    FileChannel dstChannel = dstOutStream.getChannel();
                    dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
                    srcChannel.close();
                    dstChannel.close();

                    // The external copy is deleted only after the transfer completes, so a failure
                    // keeps the original.
                    new File(fullpath).delete();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(srcInStream);
                    closeQuietly(dstOutStream);
                }
            }
        }

    }
}
