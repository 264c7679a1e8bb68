/*
 * Shows a popup in which the user picks a folder with the system document-tree picker, then writes
 * all feeding, sleep, diaper and baby food records there as one encrypted JSON file. Tapping the
 * path text launches the picker, and onActivityResult turns the chosen tree into a filesystem path
 * and stores a timestamped file path in backupFilePath. The confirm button needs that path and
 * calls backup(), which builds the JSON through makeBackupData, encrypts it with MomsUtils and
 * writes it. The popup closes with RESULT_OK only if backupWritten was set. Because
 * makeBackupData(Context) is static, the same JSON can be built without the popup.
 */
package activity.utility.suyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib.db.db_suyou_babyfood;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.db.db_suyou_diaper;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_babyfood;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_diaper;
import lib.item.item_suyou_sleep;
import lib.item.item_suyou_sum;
import lib.util.MomsUtils;
import lib.util.RealPathUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupPopupActivity extends CActivity {

    public static final String TAG = "BackupPopupActivity";

    private Context mContext;
    private TextView tv_file_path;
    /**
     * Request codes that onActivityResult uses to tell a single-file pick from the folder pick
     * that the path text launches.
     */
    private final int FILE_SELECT_CODE = 1000;
    private final int FOLDER_SELECT_CODE = 1001;
    /**
     * %s receives a yyyyMMddHHmmss timestamp, so every backup is named suyou_ followed by a
     * 14-digit stamp and .json.enc.
     */
    private final String BACKUP_FILE_NAME = "suyou_%s.json.enc";
    /**
     * Null until a folder pick succeeds; the confirm button refuses to back up while it is null.
     */
    private String backupFilePath;
    /**
     * Set by backup(): true after the whole encrypted text was written, false after an
     * IOException; the confirm button reads it right after calling backup().
     */
    private boolean backupWritten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_backup_popup);
        this.setFinishOnTouchOutside(false); //화면 밖 클릭했을때 팝업 종료되는것 방지

        //해상도에 따라 width 조절
        Display dis = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        // The window width is 90% of the display width, truncated to an int; a display 1080 pixels
        // wide gives 972.
        int width = (int) (size.x * 0.9);
        getWindow().getAttributes().width = width;

        uiInit();

        // The base class's onCreate runs only after the layout, window width and listeners are in
        // place.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves backupFilePath and the path text as they were.
        if (resultCode != RESULT_OK) return;

        Uri uri = data.getData();
        try {
            if (requestCode == FILE_SELECT_CODE) {
                //파일 선택
                String filePath = RealPathUtil.getRealPath(this, uri);
                Log.i(TAG, "선택된 파일[" + filePath + "]" );
                if (tv_file_path != null) tv_file_path.setText(filePath);
                // Keeps read and write access to the picked document after this activity is gone;
                // if the provider refuses, the catch below shows the select-another-directory
                // message.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if ( requestCode == FOLDER_SELECT_CODE ) {
                //폴더 선택
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                // The picker returns a tree URI, which is first turned into the document URI of
                // its root so RealPathUtil can map it to a filesystem path.
                String folderPath = RealPathUtil.getRealPath(this, documentUri);
                Log.i(TAG, "선택된 폴더[" + folderPath + "]" );

                //Documents 경로에서만 백업 가능
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ){
                    // From Android 11 (R) on, the folder path must begin with the primary
                    // storage's Documents path, and a null path is rejected as well; after either
                    // rejection backupFilePath keeps its previous value.
                    if( folderPath == null ||  ! folderPath.startsWith("/storage/emulated/0/Documents") ){
                        Toast.makeText(this, R.string.backup_pop_msg_error_path_only, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                //백업파일명 생성
                String mFormatName = "yyyyMMddHHmmss";
                // The name is stamped to the second, so two backups into the same folder within
                // one second get the same name, and the second write in backup() overwrites the
                // first.
                SimpleDateFormat format = new SimpleDateFormat(mFormatName);
                Date date = new Date();
                String now = format.format(date);

                // For example, the folder /storage/emulated/0/Documents gives
                // /storage/emulated/0/Documents/suyou_<stamp>.json.enc.
                backupFilePath = folderPath + File.separator + String.format(BACKUP_FILE_NAME, now);
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (tv_file_path != null) tv_file_path.setText(backupFilePath);
            }
        } catch (Exception e) {
            // Any failure while resolving the path or taking permission ends up here; if it
            // happens before the path is built, backupFilePath is unchanged.
            Toast.makeText(this, R.string.backup_pop_msg_select_another_directory, Toast.LENGTH_LONG).show();
        }
    }

    private void uiInit() {
        tv_file_path = (TextView) findViewById(R.id.tv_file_path);
        tv_file_path.setText(getResources().getString(R.string.backup_pop_msg_select_directory));
        // Tapping the path text opens the folder picker, and its result comes back to
        // onActivityResult with FOLDER_SELECT_CODE.
        tv_file_path.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // From Android 10 (Q) on, the picker is asked to open at the Documents folder of the
            // primary volume, the same folder that onActivityResult requires on Android 11 and
            // above.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                StorageManager sm = (StorageManager)this.getSystemService(STORAGE_SERVICE);
                StorageVolume volume = sm.getPrimaryStorageVolume();
                Intent intent = volume.createOpenDocumentTreeIntent();
                String targetDirectory = "Documents";
                String scheme = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                Log.d(TAG, "INITIAL_URI scheme: "+scheme);

                // The volume's initial URI names a root. Swapping /root/ for /document/ and
                // appending an encoded colon plus the folder name turns it into a document URI, so
                // a URI ending in /root/primary becomes one ending in
                // /document/primary%3ADocuments.
                scheme = scheme.replace("/root/", "/document/");
                scheme += "%3A" + targetDirectory;
                Uri uri = Uri.parse( scheme );
                i.putExtra( "android.provider.extra.INITIAL_URI", uri);
                Log.d(TAG, "uri: " + uri.toString() );
            }
            // The picker intent is wrapped in a chooser titled with the select-directory message.
            startActivityForResult(Intent.createChooser(i, getString(R.string.backup_pop_msg_select_directory)), FOLDER_SELECT_CODE);
        });

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no folder chosen yet, the user is asked to pick one and the popup stays
                // open.
                if (backupFilePath == null) {
                    Toast.makeText(getBaseContext(), R.string.backup_pop_msg_select_directory, Toast.LENGTH_LONG).show();
                } else {
                    backup();
                    // backup() handles its own errors. RESULT_OK follows only when the file
                    // was written; otherwise the popup stays open.
                    if (!backupWritten) return;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void backup() {
        // Reads every table and the baby food preferences at the moment of the tap.
        JSONObject object = makeBackupData(this);

        //json 데이터 암호화
        String encrypted_data = "";
        try {
            encrypted_data = MomsUtils.encrypt("BACKUP_ENCRYPTION_KEY_PLACEHOLDER", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //파일에 쓰기
        File file = new File(backupFilePath);
        try {
            // An IOException here is only logged; the FileWriter below opens the file itself and
            // reports its own failure.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // With false, an existing file is truncated rather than appended to, and
            // try-with-resources closes the writer before the flag is set.
            try (FileWriter fileWriter = new FileWriter(file, false)) {
                fileWriter.write(encrypted_data);
                fileWriter.flush();
            }
            backupWritten = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the flag keeps an earlier successful write from closing the popup after a
            // later failed one.
            backupWritten = false;
            Toast.makeText(this, R.string.backup_pop_msg_select_another_directory, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The whole backup as JSON, read from the local DB and the baby food preferences. Also used
     * by BackupSuyouRecord for the Google Drive backup.
     */
    static JSONObject makeBackupData(Context context) {
        List<item_suyou_sum>        suyou_data      = getSuyouData(context);
        List<item_suyou_sleep>      sleep_data      = getSleepData(context);
        List<item_suyou_diaper>     diaper_data     = getDiaperData(context);
        List<item_suyou_babyfood>   babyfood_data   = getBabyfoodData(context);

        return makeBackupData(context, suyou_data, sleep_data, diaper_data, babyfood_data);
    }

    /**
     * Merges both feeding tables into one list of item_suyou_sum, ordered by
     * item_suyou_sum.DateComparator.
     */
    private static List<item_suyou_sum> getSuyouData(Context context) {
        db_suyou_breast dbc_breast      = new db_suyou_breast(context);
        db_suyou_bottle dbc_bottle      = new db_suyou_bottle(context);
        List<item_suyou_breast> breast  = dbc_breast.f_select_item_all();
        List<item_suyou_bottle> bottle  = dbc_bottle.f_select_item_all();
        return joinBreastAndBottle(breast, bottle);
    }

    private static List<item_suyou_sleep> getSleepData(Context context) {
        db_suyou_sleep dbc_sleep = new db_suyou_sleep(context);
        return dbc_sleep.f_select_item_all();
    }

    private static List<item_suyou_diaper> getDiaperData(Context context) {
        db_suyou_diaper dbc_diaper = new db_suyou_diaper(context);
        return dbc_diaper.f_select_item_all();
    }

    private static List<item_suyou_babyfood> getBabyfoodData(Context context) {
        db_suyou_babyfood   dbc_babyfood    = new db_suyou_babyfood(context);
        return dbc_babyfood.f_select_item_all();
    }

    /**
     * Each item_suyou_sum carries its record's start_date and one of the two items, with the other
     * slot null, and type "breast" or "bottle" telling which slot is filled.
     */
    private static List<item_suyou_sum> joinBreastAndBottle(List<item_suyou_breast> breastList, List<item_suyou_bottle> bottleList) {
        List<item_suyou_sum> sums = new ArrayList<>();
        for (item_suyou_breast b : breastList) {
            item_suyou_sum sum = new item_suyou_sum("breast", b.start_date, b, null);
            sums.add( sum );
        }
        for (item_suyou_bottle b : bottleList) {
            item_suyou_sum sum = new item_suyou_sum("bottle", b.start_date, null, b);
            sums.add( sum );
        }

        // Collections.sort is stable, so where DateComparator returns 0 the breast records stay
        // ahead of the bottle records, in the order the two loops added them.
        Collections.sort(sums, new item_suyou_sum.DateComparator() );
        return sums;
    }

    /**
     * Builds the JSON. suyou is an object keyed by start_date; sleep, diaper and babyfood are
     * arrays with one object per record; babyfood_userdata holds the four preference lists. A
     * JSONException is printed and leaves out only the record or part it hit, and the rest is
     * still built.
     */
    private static JSONObject makeBackupData(Context context,
                                      List<item_suyou_sum>      suyou_data,
                                      List<item_suyou_sleep>    sleep_data,
                                      List<item_suyou_diaper>   diaper_data,
                                      List<item_suyou_babyfood> babyfood_data) {
        JSONObject backupData = new JSONObject();
        JSONObject suyou = new JSONObject();
        for( int i = 0, length = suyou_data.size(); i < length ; i++ ) {
            item_suyou_sum suyouDatum = suyou_data.get(i);
            // A breast and a bottle feeding that start together share their date's entry.
            JSONObject sumObject = suyou.has(suyouDatum.start_date) ? suyou.optJSONObject(suyouDatum.start_date) : new JSONObject();

            // Each pass replaces sum with a one-element array for the current record, so a shared
            // date keeps only the later record's sum. For example, a breast and a bottle feeding
            // at date D first give {sum:[breast], breast:[...]}, and after the bottle pass they
            // give {sum:[bottle], breast:[...], bottle:[...]}.
            JSONArray objSumArray = new JSONArray();
            JSONObject objSum = new JSONObject();
            try {
                objSum.put("start_date" , suyouDatum.start_date);
                objSum.put("type"       , suyouDatum.type);
                objSumArray.put(objSum);
                sumObject.put("sum",objSumArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 모유 항목은 item_bottle 이 null 이므로 예외로 건너뜀
            JSONArray bottleArray = new JSONArray();
            JSONObject objBottle = new JSONObject();
            try {
                objBottle.put("idx"             , suyouDatum.item_bottle.idx);
                objBottle.put("start_date"      , suyouDatum.item_bottle.start_date);
                objBottle.put("timer_time"      , suyouDatum.item_bottle.timer_time);
                objBottle.put("weight_type"     , suyouDatum.item_bottle.weight_type);
                objBottle.put("weight_bottle"   , suyouDatum.item_bottle.wight_bottle);
                objBottle.put("weight_breast"   , suyouDatum.item_bottle.wight_breast);
                bottleArray.put(objBottle);
                sumObject.put("bottle",bottleArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 분유 항목은 item_breast 가 null 이므로 예외로 건너뜀
            JSONArray breastArray = new JSONArray();
            JSONObject objBreast = new JSONObject();
            try {
                objBreast.put("idx"         , suyouDatum.item_breast.idx);
                objBreast.put("direction"   , suyouDatum.item_breast.direction);
                objBreast.put("left_cnt"    , suyouDatum.item_breast.left_cnt);
                objBreast.put("left_time"   , suyouDatum.item_breast.left_time);
                objBreast.put("right_cnt"   , suyouDatum.item_breast.right_cnt);
                objBreast.put("right_time"  , suyouDatum.item_breast.right_time);
                objBreast.put("start_date"  , suyouDatum.item_breast.start_date);
                breastArray.put( objBreast );
                sumObject.put("breast" , breastArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Entries are keyed by start_date; restore reads one breast and one bottle record
                // from each.
                suyou.put(suyouDatum.start_date, sumObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject babyfood_unused      = new JSONObject();
        JSONArray  babyfood             = new JSONArray();
        for( int i = 0, length = babyfood_data.size(); i < length ; i++ ) {
            item_suyou_babyfood babyfoodDatum = babyfood_data.get(i);
            JSONObject objBabyfood = new JSONObject();

            try {
                objBabyfood.put("idx"       , babyfoodDatum.idx);
                objBabyfood.put("start_date", babyfoodDatum.start_date);
                objBabyfood.put("kind"      , babyfoodDatum.kind);
                objBabyfood.put("memo"      , babyfoodDatum.memo);
                objBabyfood.put("weight"    , babyfoodDatum.weight);
                objBabyfood.put("type"      , babyfoodDatum.type);
                babyfood.put(objBabyfood);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject babyfood_userdata = new JSONObject();
        // The recent lists default to empty, and the kind and memo lists fall back to built-in
        // defaults joined with the same @|@ separator.
        String strRecentKind    = PreferenceWrapper.getString(context, "__MOMS_BABYFOOD_KIND_RECENT_LIST__"   , ""  );
        String strRecentMemo    = PreferenceWrapper.getString(context, "__MOMS_BABYFOOD_MEMO_RECENT_LIST__"   , ""  );
        String strKind          = PreferenceWrapper.getString(context, "__MOMS_BABYFOOD_KIND_LIST__"          , "\uc18c\uace0\uae30@|@\ud45c\uace0\ubc84\uc12f@|@\ub2f9\uadfc@|@\uc0c8\uc1a1\uc774@|@\uc560\ud638\ubc15@|@\uc591\ud30c@|@\ub2ed\uace0\uae30@|@\ub2e8\ud638\ubc15@|@\uac10\uc790@|@\uc591\ud30c@|@\ube0c\ub85c\ucf5c\ub9ac@|@\uc300@|@\ucc39\uc300@|@\uace0\uad6c\ub9c8@|@\uc0ac\uacfc"  );
        String strMemo          = PreferenceWrapper.getString(context, "__MOMS_BABYFOOD_MEMO_LIST__"          , "\uc798\uba39\uc5b4\uc694@|@\uc2eb\uc5b4\ud574\uc694@|@\ud1a0\ud588\uc5b4\uc694@|@\uc124\uc0ac\ud574\uc694@|@\uc54c\ub808\ub974\uae30"  );

        // 목록 구분자 "@|@"
        String[] recentKindStringArray  = strRecentKind.split("\\@\\|\\@");
        // String.split on an empty string returns one empty element, so an empty recent list is
        // stored as an array holding a single empty string.
        String[] recentMemoStringArray  = strRecentMemo.split("\\@\\|\\@");
        String[] kindStringArray        = strKind.split("\\@\\|\\@");
        String[] memoStringArray        = strMemo.split("\\@\\|\\@");

        try {
            JSONObject objRecent = new JSONObject();
            JSONArray objRecentKind = new JSONArray();
            for (String recentKind : recentKindStringArray) {objRecentKind.put(recentKind);}
            JSONArray objRecentMemo = new JSONArray();
            for (String recentMemo : recentMemoStringArray) {objRecentMemo.put(recentMemo);}
            JSONArray objKind = new JSONArray();
            for (String kind : kindStringArray) {objKind.put(kind);}
            JSONArray objMemo = new JSONArray();
            for (String memo : memoStringArray) {objMemo.put(memo);}

            // The resulting shape is babyfood_userdata = {recent: {kind: [...], memo: [...]},
            // kind: [...], memo: [...]}, with the entries in preference order.
            objRecent.put("kind", objRecentKind);
            objRecent.put("memo", objRecentMemo);
            babyfood_userdata.put("recent", objRecent);
            babyfood_userdata.put("kind", objKind);
            babyfood_userdata.put("memo", objMemo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject sleep = new JSONObject();
        JSONArray sleepArray = new JSONArray();
        for( int i = 0, length = sleep_data.size(); i < length ; i++ ) {
            item_suyou_sleep sleepDatum = sleep_data.get(i);
            JSONObject objSleep = new JSONObject();
            try {
                // Sleep rows keep only idx, start_date and timer_time, in the order
                // f_select_item_all returned them.
                objSleep.put("idx"          , sleepDatum.idx);
                objSleep.put("start_date"   , sleepDatum.start_date);
                objSleep.put("timer_time"   , sleepDatum.timer_time);
                sleepArray.put(objSleep);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject diaper = new JSONObject();
        JSONArray diaperArray = new JSONArray();
        for( int i = 0, length = diaper_data.size(); i < length ; i++ ) {
            item_suyou_diaper diaperDatum = diaper_data.get(i);
            JSONObject objDiaper = new JSONObject();
            try {
                // Diaper rows keep only idx, start_date and type.
                objDiaper.put("idx", diaperDatum.idx);
                objDiaper.put("start_date", diaperDatum.start_date);
                objDiaper.put("type", diaperDatum.type);
                diaperArray.put(objDiaper);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // These five keys are the whole top level of the backup; a JSONException partway
            // through leaves out only the keys after it.
            backupData.put("suyou"              , suyou);
            backupData.put("sleep"              , sleepArray);
            backupData.put("diaper"             , diaperArray);
            backupData.put("babyfood"           , babyfood);
            backupData.put("babyfood_userdata"  , babyfood_userdata);

            // The copy indented by one space is made only for the debug log; the returned object
            // is not changed.
            String jsonText = backupData.toString(1);
            Log.d(TAG, jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even when some puts failed, so callers get whatever part was built.
        return backupData;
    }
}
