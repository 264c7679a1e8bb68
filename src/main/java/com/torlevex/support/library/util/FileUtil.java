/*
 * Static file helpers: a recursive search by file name, a whole-file text read, and a File-to-Uri
 * conversion that picks the URI scheme by API level.
 */
package com.torlevex.support.library.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    /**
     * Searches depth-first, testing each entry's name before descending into it, so the first
     * match in listing order wins; returns null when nothing matches or the start is not a
     * readable directory.
     */
    public static File findFile( File aFile, String aFileName ) {
        if( null == aFile.listFiles() ) return null;

        for( File file : aFile.listFiles() ) {
            if( file.getName().equals( aFileName ) ) return file;
            else if( file.isDirectory() ) {
                File findFile = findFile( file, aFileName );
                if( null != findFile ) return findFile;
            }
        }
        return null;
    }

    /**
     * Line separators are dropped, so a file holding "a" and "b" on two lines yields "ab"; on
     * IOException the text read so far is returned.
     */
    public static String convert( File file ) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        }
        catch (IOException e) {
            //You'll need to add proper error handling here
            e.printStackTrace();
        }
        return text.toString();
    }

    public static Uri fromFile(Context context, String authority, File file){
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else{
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
