/*
 * Wraps a Google Play services GoogleApiClient for Drive backup work. It starts asynchronous Drive
 * calls whose results go to the caller's ResultCallback: new contents, opening a file read-write,
 * listing the root folder and creating a folder in the root. It also decodes a DriveId saved in
 * shared preferences under a key. Most calls check for a null client first; they log and return
 * without invoking the callback, so callers waiting on it hear nothing.
 */
package lib.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Query;

import java.util.List;

public class MomsGoogleDriveHelper {
    public static final String TAG = "MomsGoogleDriveHelper";

    /**
     * Identifiers and names for the backup folder and file; NAME_SUYOU_BACKUP_FILE_KEY serves as a
     * preference key for a stored DriveId.
     */
    public static final int TAG_BACKUP_FOLDER_ID = 1;
    public static final int TAG_BACKUP_FILE_ID = 2;
    public static final String NAME_SUYOU_BACKUP_FILE_KEY = "suyou_backup_file_key";
    public static final String NAME_SUYOU_BACKUP_FILE_NAME = "suyou_backup.txt";

    private GoogleApiClient mGoogleApiClient = null;
    private Context mContext = null;

    public MomsGoogleDriveHelper(final Context context, final GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
        mContext = context;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Only asks Drive for a new, empty contents buffer and hands it to the callback; no file is
     * created in any folder here.
     */
    public void createFileInRootFolder(ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback) {
        if(mGoogleApiClient == null) {
            printError();
            return;
        }

        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                .setResultCallback(driveContentsCallback);

    }

    private void printError() {
        Log.e(TAG, "google api client is null(not ready to use)");
    }

    /**
     * Opens driveFile read-write with no progress listener; the callback receives the opened
     * contents.
     */
    public void writeContentInAppFolder(DriveFile driveFile, ResultCallback<DriveApi.DriveContentsResult> callback) {
        if(mGoogleApiClient == null) {
            printError();
            return;
        }

        driveFile.open(mGoogleApiClient, DriveFile.MODE_READ_WRITE, null)
                .setResultCallback(callback);
    }

    public void getDriveIdFromRootFolderInDrive(ResultCallback<DriveApi.MetadataBufferResult> callback) {
        listFileNameInRootFolder(callback);
    }

    /**
     * An empty Query has no filters, so the callback gets metadata for every child of the root
     * folder.
     */
    private void listFileNameInRootFolder(ResultCallback<DriveApi.MetadataBufferResult> callback) {
        Query query = new Query.Builder().build();
        Drive.DriveApi.getRootFolder(mGoogleApiClient)
                .queryChildren(mGoogleApiClient, query)
                .setResultCallback(callback);
    }

    public void removeBackupFileInAppFolder(String suyouBackupFileKey) {

    }

    /**
     * Returns null when nothing is stored under fileNameKey; otherwise the stored string is
     * decoded with DriveId.decodeFromString.
     */
    public DriveId getDriverIdFromLocal(String fileNameKey) {
        String id = MomsPreferencesHelper.getString(mContext, fileNameKey, "");

        if(!id.isEmpty()) {
            return DriveId.decodeFromString(id);
        }

        return null;
    }

    private List<String> getListOfFolderInGoogleDrive() {
        return null;
    }

    private void createBackupFileIntoGoogleDrive() {
        if(mGoogleApiClient == null) {
            printError();
            return;
        }

    }

    private boolean removeFileInGoogleDrive(final String filename) throws Exception {
        if(mGoogleApiClient == null && mGoogleApiClient == null) {
            printError();
            return false;
        }

        return false;
    }

    /**
     * Creates a folder titled subFolderName directly under the Drive root; the callback receives
     * the result.
     */
    private void createBackupFolderIntoGoogleDrive(final String subFolderName, ResultCallback<DriveFolder.DriveFolderResult> driveFolderResultResultCallback) {
        if(mGoogleApiClient == null) {
            printError();
            return;
        }

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(subFolderName)
                .build();

        Drive.DriveApi.getRootFolder(mGoogleApiClient)
                .createFolder(mGoogleApiClient, changeSet)
                .setResultCallback(driveFolderResultResultCallback);
    }

    private boolean checkBackupFolderNameInGoogleDrive(final String backupFolderName) {

        return true;
    }

    private void saveGoogleDriveId(String fileNameKey, String content) {

    }

    private void loadGoogleDriveId(final String fileNameKey, String content) {

    }

    private void createFileInFolder(String filename) {

    }
}
