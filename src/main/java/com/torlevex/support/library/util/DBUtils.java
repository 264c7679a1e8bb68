/*
 * Copies a SQLite database file from the app's private data folder to Download/db_user.db on
 * external storage, then opens a share chooser with that copy attached as a stream. The copy runs
 * through file channels first, and the send intent is built only after both channels are closed,
 * so the attachment is complete when another app reads it.
 */
package com.torlevex.support.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import lib.util.MomsFile;

public class DBUtils {

    public final static String TAG = "AndroidUtil";

    public static void exportDB(Context context){
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source=null;
        FileChannel destination=null;
        // getDataDirectory() is /data, so this resolves to
        // /data/data/<package>/databases/db_user.db.
        String currentDBPath = "/data/" + "com.torlevex.momsdiary"
                + "/databases/" + "db_user.db";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, "Download/db_user.db");
        try {
            source = new FileInputStream(currentDB).getChannel();
            // FileOutputStream truncates, so an earlier Download/db_user.db is overwritten; any
            // IOException here or during the copy skips the chooser and only prints the trace.
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // NEW_TASK lets the chooser start from a non-Activity context.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "맘스다이어리 유저 디비 export");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "내용");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //권한추가

            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, "com.torlevex.momsdiary.fileprovider",backupDB);
            }else{
                fileUri = Uri.fromFile(backupDB);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
            context.startActivity(Intent.createChooser(sendIntent, "send email..."));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MomsFile.closeQuietly(source);
            MomsFile.closeQuietly(destination);
        }
    }
}
