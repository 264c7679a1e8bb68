/*
 * Backs up feeding records as JSON to a Drive file named suyou_backup.txt and reads it back,
 * through the Google Drive Android API on a GoogleApiClient. Each button press stores the chosen
 * action ("save" or "load") in mSuyouBackupAction, builds the client once, and posts
 * MSG_GOOGLE_CLIENT_CONNECT so MessageHandler connects it. On connection, MyConnectionCallbacks
 * finds the file's DriveId, either from preferences or by listing the root folder, and hands it to
 * the read or write path. These asynchronous result callbacks share the client, the cached
 * DriveId, the JSON to write and the current action. The action and, for save, the JSON must be
 * set before the connection completes, because every callback reads them at the moment it fires.
 */
package activity.utility.suyou;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.torlevex.momsdiary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.item.item_suyou_sum;
import lib.util.MomsGoogleDriveHelper;
import lib.util.MomsPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupSuyouRecord extends Activity {

    public static final String TAG = "BackupSuyouRecord";

    /**
     * Message codes for MessageHandler; connecting and toasts are posted through it rather than
     * done inline.
     */
    public static final int MSG_GOOGLE_CLIENT_CONNECT = 1;
    public static final int MSG_TOAST = 2;

    private ArrayList<item_suyou_sum> mSuyouItems = new ArrayList<item_suyou_sum>();
    private GoogleApiClient mGoogleApiClient = null;
    private MessageHandler mMessageHandler = null;
    private MomsGoogleDriveHelper mMomsGoogleDriveHelper = null;
    /**
     * Cached id of the backup file, set from preferences, from the root listing or after creating
     * the file; once set, later presses on a connected client skip the lookup.
     */
    private DriveId mDriveIdForSuyouBackupFile = null;
    /**
     * Built on each save click and written whole by mFileWritingContentResultCallback; the save
     * click sets it before any path that writes can run.
     */
    private JSONObject mJsonObjectSuyouBackup = null;
    /**
     * Holds the latest button pressed; every callback branches on it, so a result from an earlier
     * press follows whichever action was chosen last.
     */
    private String mSuyouBackupAction = null;
    /**
     * Gets new empty contents from MomsGoogleDriveHelper.createFileInRootFolder and creates
     * suyou_backup.txt as text/plain in the root folder with them. The new file's encoded id is
     * then stored under "suyou_backup_file_key", so the next connection finds it in preferences
     * instead of listing the root.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> mFileCreationIntoRootFolderResultCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if(!result.getStatus().isSuccess()) {
                Log.e(TAG, "error while trying to create new file contents in root folder");
            }

            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle("suyou_backup.txt")
                    .setMimeType("text/plain")
                    .build();
            Drive.DriveApi.getRootFolder(mGoogleApiClient)
                    .createFile(mGoogleApiClient, changeSet, result.getDriveContents())
                    .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                        @Override
                        public void onResult(DriveFolder.DriveFileResult result) {
                            if(!result.getStatus().isSuccess()) {
                                Log.e(TAG, "error while trying to create the file in root folder");
                            } else {
                                Log.d(TAG, "create a file in root folder: " + result.getDriveFile().getDriveId());
                                MomsPreferencesHelper.putString(BackupSuyouRecord.this, "suyou_backup_file_key", result.getDriveFile().getDriveId().encodeToString());
                                mDriveIdForSuyouBackupFile = result.getDriveFile().getDriveId();

                                // The created file is still empty, so only save goes on, opening
                                // it a second time in write mode to put the JSON in.
                                if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_SAVE))
                                    saveSuyouBackupToGoogleDrive(mGoogleApiClient, result.getDriveFile().getDriveId());
                            }
                        }
                    });
        }
    };
    /**
     * Handles the write-only open: writes the whole JSON text into the contents, then commits
     * them; only a successful commit posts the completion toast.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> mFileWritingContentResultCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if(!result.getStatus().isSuccess()) {
                Log.e(TAG, "error while trying to write the file in root folder: " + CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode()));
            } else {
                final DriveContents contents = result.getDriveContents();
                try {
                    Writer writer = new OutputStreamWriter(contents.getOutputStream());
                    writer.write(mJsonObjectSuyouBackup.toString());
                    // Closing flushes the writer's buffered characters into the Drive stream;
                    // committing before this could store a truncated file.
                    writer.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }

                // Null metadata changes keep the title and MIME type set at creation; the commit
                // result arrives asynchronously.
                contents.commit(mGoogleApiClient, null)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status result) {
                                if(!result.isSuccess()) {
                                    Log.e(TAG, "writing result error message: " + CommonStatusCodes.getStatusCodeString(result.getStatusCode()));
                                } else {
                                    Message msg = new Message();
                                    msg.what = MSG_TOAST;
                                    msg.obj = "구글 드라이브에 백업을 완료하였습니다.";

                                    mMessageHandler.sendMessage(msg);

                                    try {
                                        // toString(1) indents the JSON by one space for the debug
                                        // log only.
                                        Log.d(TAG, "contents: " + mJsonObjectSuyouBackup.toString(1));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }
    };
    /**
     * Handles the read-only open: reads every line, joins them without line breaks, releases the
     * contents, then parses the text as JSON and posts a toast on success. Dropping the line
     * breaks is harmless for JSON, where they are only whitespace.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> mFileReadingResultCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if(!result.getStatus().isSuccess()) {
                Log.e(TAG, "error while trying to reading the file in root folder: " + CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode()));
            } else {
                DriveContents contents = result.getDriveContents();
                BufferedReader reader = new BufferedReader(new InputStreamReader(contents.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;

                try {
                    while((line = reader.readLine()) != null)
                        builder.append(line);
                } catch(IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    // Read-only contents are released with discard, not commit; being in finally,
                    // this runs even when reading throws.
                    contents.discard(mGoogleApiClient);
                }

                // An empty file gives "", for which JSONObject throws JSONException, so no toast
                // is shown.
                String jsonStr = builder.toString();
                try {
                    // only checks that the backup is valid JSON
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    Message msg = new Message();
                    msg.what = MSG_TOAST;
                    msg.obj = "수유 데이터를 복구하였습니다.";

                    mMessageHandler.sendMessage(msg);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles the root folder listing from MomsGoogleDriveHelper. With no entries, load reports
     * that there is nothing to fetch and save creates the file. Otherwise each entry titled
     * suyou_backup.txt is cached, stored in preferences and opened for the current action. With
     * duplicates each one is opened and the last stays cached. With entries but no match, nothing
     * further happens.
     */
    private final ResultCallback<DriveApi.MetadataBufferResult> mMetadataBufferResultCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            MetadataBuffer mdb = result.getMetadataBuffer();

            // The buffer is released before branching because no entry is read from it in the
            // empty case.
            if(mdb.getCount() == 0) {
                mdb.release();
                if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_LOAD)) {
                    Message msg = new Message();
                    msg.what = MSG_TOAST;
                    msg.obj = "구글 드라이브에서 가져올 파일이 없습니다.";

                    mMessageHandler.sendMessage(msg);
                } else if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_SAVE)) {
                    mMomsGoogleDriveHelper.createFileInRootFolder(mFileCreationIntoRootFolderResultCallback);
                }
            } else {
                for(Metadata md : mdb) {
                    if(md.getTitle().equals("suyou_backup.txt")) {
                        Log.d(TAG, "drive id for " + md.getTitle() + " in root folder: " + md.getDriveId());
                        mDriveIdForSuyouBackupFile = md.getDriveId();

                        MomsPreferencesHelper.putString(BackupSuyouRecord.this, "suyou_backup_file_key", md.getDriveId().encodeToString());

                        if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_SAVE))
                            saveSuyouBackupToGoogleDrive(mGoogleApiClient, md.getDriveId());
                        else if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_LOAD))
                            loadSuyouBackupFromGoogleDrive(mGoogleApiClient, md.getDriveId());
                    }
                }

                // Released only after the loop, since the Metadata objects come from this buffer.
                mdb.release();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_suyou_backup_layout);

        // Created before initLayout so the button handlers can post to it.
        mMessageHandler = new MessageHandler(this);

        initLayout();
    }

    @Override
    protected void onDestroy() {
        // The client is null when no button was pressed, so the try also covers the
        // NullPointerException from disconnect.
        try {
            mGoogleApiClient.disconnect();
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, whether from back navigation or a direct call, reports result code 17 to
        // the caller.
        this.setResult(17);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 18: connection resolution request started in onConnectionFailed
        if(requestCode == 18) {
            // Only a completed resolution reconnects; a cancelled one leaves the client
            // disconnected until the next press.
            if(resultCode == Activity.RESULT_OK)
                mGoogleApiClient.connect();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the client only on the first call and returns the existing one afterwards, whatever
     * type is passed; the type reaches only the MyConnectionCallbacks of that first build. The
     * returned client is not yet connected.
     */
    private GoogleApiClient startGoogleApiClient(String type) {
        if(mGoogleApiClient == null) {
            GoogleApiClient.Builder build = new GoogleApiClient.Builder(this);
            build.addApi(Drive.API);
            // SCOPE_FILE limits access to files this app created or opened, which is enough for
            // its own backup file.
            build.addScope(Drive.SCOPE_FILE);

            build.addConnectionCallbacks(new MyConnectionCallbacks(type));
            build.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    // A resolvable failure such as a missing account choice opens the system UI;
                    // its result returns through onActivityResult, which reconnects.
                    if(connectionResult.hasResolution()) {
                        try {
                            connectionResult.startResolutionForResult(BackupSuyouRecord.this, 18);
                        } catch(IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a resolution, Play services shows its own error dialog for the
                        // error code.
                        GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), BackupSuyouRecord.this, 0).show();
                    }
                }
            });
            return build.build();
        } else
            return mGoogleApiClient;
    }

    /**
     * Opens the file asynchronously; the contents reach mFileReadingResultCallback.
     */
    private void loadSuyouBackupFromGoogleDrive(GoogleApiClient googleApiClient, DriveId driveId) {
        DriveFile file = driveId.asDriveFile();
        file.open(googleApiClient, DriveFile.MODE_READ_ONLY, null).setResultCallback(mFileReadingResultCallback);
    }

    /**
     * Opens the file write-only, so the old contents are replaced; the contents reach
     * mFileWritingContentResultCallback.
     */
    private void saveSuyouBackupToGoogleDrive(GoogleApiClient googleApiClient, DriveId driveId) {
        DriveFile file = driveId.asDriveFile();
        file.open(googleApiClient, DriveFile.MODE_WRITE_ONLY, null).setResultCallback(mFileWritingContentResultCallback);
    }

    private void initLayout() {
        Button btnBackupToGoogleCloud = (Button)this.findViewById(R.id.btn_backup_to_google_cloud);
        btnBackupToGoogleCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action and the JSON are set before any connection or Drive call, because
                // onConnected and the callbacks read them later.
                mSuyouBackupAction = MyConnectionCallbacks.ACTION_TYPE_SAVE;
                // Same JSON layout as the backup file of BackupPopupActivity (not encrypted here).
                mJsonObjectSuyouBackup = BackupPopupActivity.makeBackupData(BackupSuyouRecord.this);

                if(mGoogleApiClient != null) {
                    // Returns the same client, since it already exists.
                    mGoogleApiClient = startGoogleApiClient(MyConnectionCallbacks.ACTION_TYPE_SAVE);
                    // A connected client does not call onConnected again, so the known file is
                    // written directly.
                    if(mGoogleApiClient.isConnected() && mDriveIdForSuyouBackupFile != null)
                        saveSuyouBackupToGoogleDrive(mGoogleApiClient, mDriveIdForSuyouBackupFile);
                    else if(mGoogleApiClient.isConnected())
                        mMomsGoogleDriveHelper.getDriveIdFromRootFolderInDrive(mMetadataBufferResultCallback);
                    else
                        mMessageHandler.sendEmptyMessage(MSG_GOOGLE_CLIENT_CONNECT);
                } else {
                    mGoogleApiClient = startGoogleApiClient(MyConnectionCallbacks.ACTION_TYPE_SAVE);
                    // Connecting goes through the handler, so it starts after this click handler
                    // returns.
                    mMessageHandler.sendEmptyMessage(MSG_GOOGLE_CLIENT_CONNECT);
                }
            }
        });

        Button btnBackupLoadFromGoogleDrive = (Button)this.findViewById(R.id.btn_suyoubackup_load_from_google_drive);
        btnBackupLoadFromGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuyouBackupAction = MyConnectionCallbacks.ACTION_TYPE_LOAD;

                if(mGoogleApiClient != null) {
                    if(!mGoogleApiClient.isConnected()) {
                        // The return value is not needed here: with a client already present,
                        // startGoogleApiClient returns that same client.
                        startGoogleApiClient(MyConnectionCallbacks.ACTION_TYPE_LOAD);
                        mMessageHandler.sendEmptyMessage(MSG_GOOGLE_CLIENT_CONNECT);
                    } else {
                        // Uses mDriveIdForSuyouBackupFile when an earlier connection set it, either
                        // from preferences in onConnected or from the root folder listing;
                        // otherwise the root folder is listed again.
                        if(mDriveIdForSuyouBackupFile == null) {
                            mMomsGoogleDriveHelper.getDriveIdFromRootFolderInDrive(mMetadataBufferResultCallback);
                        } else {
                            DriveFile dFile = mDriveIdForSuyouBackupFile.asDriveFile();
                            dFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).setResultCallback(mFileReadingResultCallback);
                        }
                    }
                } else {
                    mGoogleApiClient = startGoogleApiClient(MyConnectionCallbacks.ACTION_TYPE_LOAD);
                    mMessageHandler.sendEmptyMessage(MSG_GOOGLE_CLIENT_CONNECT);
                }
            }
        });
    }


    /**
     * onConnected acts on mSuyouBackupAction, i.e. the latest button pressed; the type passed to the
     * constructor is no longer used.
     */
    private class MyConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        public static final String ACTION_TYPE_LOAD = "load";
        public static final String ACTION_TYPE_SAVE = "save";
        private String mType;

        public MyConnectionCallbacks(String type) {
            this.mType = type;
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "google api client is connected...");

            // Created once, from the first connected client; every later lookup and file creation
            // goes through this instance.
            if(mMomsGoogleDriveHelper == null)
                mMomsGoogleDriveHelper = new MomsGoogleDriveHelper(BackupSuyouRecord.this, mGoogleApiClient);

            // A stored id avoids listing the root folder; it was saved by an earlier lookup or
            // file creation under the same key.
            DriveId driveId = mMomsGoogleDriveHelper.getDriverIdFromLocal("suyou_backup_file_key");
            if(driveId != null) {
                Log.d(TAG, "drive ID from suyou back-up in Local: " + driveId);
                mDriveIdForSuyouBackupFile = driveId;

                if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_LOAD))
                    loadSuyouBackupFromGoogleDrive(mGoogleApiClient, driveId);
                else if(mSuyouBackupAction.equals(MyConnectionCallbacks.ACTION_TYPE_SAVE))
                    saveSuyouBackupToGoogleDrive(mGoogleApiClient, driveId);
            } else {
                // Without a stored id the root folder is listed, and mMetadataBufferResultCallback
                // continues according to the current action.
                mMomsGoogleDriveHelper.getDriveIdFromRootFolderInDrive(mMetadataBufferResultCallback);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "google api client is suspended...");
        }
    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; messages arriving after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<BackupSuyouRecord> mActivity;

        public MessageHandler(BackupSuyouRecord activity) {
            mActivity = new WeakReference<BackupSuyouRecord>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final BackupSuyouRecord activity = mActivity.get();
            if (activity == null) return;

            switch(msg.what) {
                case MSG_GOOGLE_CLIENT_CONNECT: {
                    // Every shown path assigns the client before posting this message, so the null
                    // branch only logs.
                    if(activity.mGoogleApiClient != null)
                        activity.mGoogleApiClient.connect();
                    else
                        Log.e(TAG, "google api client instance is null");
                } break;

                case MSG_TOAST: {
                    // MSG_TOAST messages always carry the text as a String in obj.
                    String msgStr = (String)msg.obj;
                    Toast.makeText(activity, msgStr, Toast.LENGTH_LONG).show();
                } break;
            }
        }
    }


}
