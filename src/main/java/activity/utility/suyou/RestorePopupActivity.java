/*
 * Lets the user pick an encrypted backup file and, on confirmation, decrypts it and rebuilds the
 * feeding, sleep, diaper and baby-food records and baby-food preferences from the resulting JSON.
 * onActivityResult receives the chosen document, accepts it only if its name contains ".enc", and
 * writes a path into tv_file_path. The confirm button reads that same text back as the restore
 * source, so the text view carries the selection from picking to restoring. restore() runs on a
 * worker thread: it sizes the progress dialog from the section lengths, then calls the four
 * put…ToLocalDB methods, which clear their tables, insert rows and advance the shared mCount.
 * Afterwards the activity finishes whether or not the restore succeeded.
 */
package activity.utility.suyou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.FileUtil;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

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
import lib.util.MomsUtils;
import lib.util.RealPathUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup-style activity that owns the whole restore flow, from file selection through database
 * replacement.
 */
public class RestorePopupActivity  extends CActivity {

    public final static String TAG = "RestorePopupActivity";

    /**
     * Request code passed to startActivityForResult by the file button and matched again in
     * onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_RESTORE_FILE_SELECT = 1;

    private Activity mActivity = null;
    private Context mContext = null;

    private final int FILE_SELECT_CODE =1000;

    private TextView tv_backup_date;

    /** 선택한 파일 경로 */
    private TextView tv_file_path;

    private boolean isLoad = false;

    /**
     * Shown by the confirm button on the UI thread and dismissed in restore's finally block, on
     * success and on failure alike.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Running progress position shared by all four put methods: one step per sleep, diaper and
     * baby-food entry and one per suyou date key, so it counts the same things restore adds up for
     * setMax.
     */
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mActivity = this;

        mProgressDialog = new ProgressDialog(this, R.style.RestoreProgressDialogTheme);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("수유 백업 데이터 복원하기");

        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE  );
        setContentView( R.layout.activity_restore_popup );
        setFinishOnTouchOutside(false);

        WindowManager vm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display d = vm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);

        // Dialog width is 90% of the display width, e.g. a 1080 px wide display gives (int) 972.0
        // = 972 px.
        int dialogWidth = (int) (size.x * 0.9);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;

        uiInit();
        super.onCreate(savedInstanceState);
    }

    private void uiInit(){
        tv_file_path = findViewById(R.id.tv_file_path);
        // This placeholder text doubles as the "nothing selected" marker that the confirm handler
        // compares against.
        tv_file_path.setText(R.string.backup_pop_msg_select_file);

        Button btn_file_call = findViewById(R.id.btn_file_call);
        btn_file_call.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File backupFile = new File(getExternalFilesDir("suyou_backup"), "");
                    Uri containUri = FileProvider.getUriForFile(mContext, "com.torlevex.momsdiary.fileprovider", backupFile);
                } else {
                    File backupFile = new File(Environment.getExternalStorageDirectory(), "");
                    Uri containUri = Uri.fromFile(backupFile);
                }

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/*");
                startActivityForResult(Intent.createChooser(intent, "수유 백업 파일을 선택하세요"), ACTIVITY_REQUEST_RESTORE_FILE_SELECT);
            }
        });

        Button btn_cancel = (Button)findViewById( R.id.btn_cancel );
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_confirm = (Button)findViewById( R.id.btn_confirm );
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check covers the case where onActivityResult cleared the field after
                // rejecting a file without ".enc".
                if(TextUtils.isEmpty(tv_file_path.getText())
                        || tv_file_path.getText().toString().equals(getString(R.string.backup_pop_msg_select_file))){
                    Toast.makeText(RestorePopupActivity.this, "선택하신 파일이 없습니다.", Toast.LENGTH_LONG).show();
                    return;
                }

                mProgressDialog.show();
                // 복원은 별도 스레드에서 수행
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // setResult has to come before finish so the caller sees RESULT_OK; on
                        // failure no result is set, so the caller gets the default cancelled
                        // result.
                        if(restore()){
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }
                }).start();
            }
        });
    }

    /**
     * Returns false only when the decrypted text does not parse as a JSON object; missing sections
     * or bad entries are logged and skipped, and the method still returns true.
     */
    private boolean restore() {
        String decryptedString = "";
        StringBuilder fixedString = new StringBuilder();

        String filename = tv_file_path.getText().toString();
        // The text is either a content URI string or a file path, depending on what RealPathUtil
        // returned when the file was picked.
        Uri uri = Uri.parse(filename);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // Content URIs are streamed through the ContentResolver; any other text is treated as
            // a file path and read through FileUtil.convert.
            if(tv_file_path.getText().toString().contains("content://")){
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        byte[] readBuffer = new byte[4096];
                        try {
                            // Each 4096-byte chunk is decoded into a String and appended until
                            // read returns -1 at end of stream.
                            while (true) {
                                int strBytes = inputStream.read(readBuffer);
                                if (strBytes == -1) break;
                                fixedString.append(new String(readBuffer, 0, strBytes));
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                } catch (IOException e) {
                    // A read failure is only logged, so decryption still runs on whatever was read
                    // before the error.
                    e.printStackTrace();
                }
            }else {
                File f = new File(uri.getPath());
                fixedString.append(FileUtil.convert(f));
            }
        } else { // 누가(N) 미만버전
            File f = new File(uri.getPath());
            fixedString.append(FileUtil.convert(f));
        }

        // If decrypt throws, the error is only logged and parsing continues with decryptedString's
        // initial value.
        try {
            String decryptionKey = "BACKUP_ENCRYPTION_KEY_PLACEHOLDER";
            decryptedString = MomsUtils.decrypt(decryptionKey, fixedString.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(decryptedString);

            try {
                int sleepTotalCnt = jsonObject.getJSONArray("sleep").length();
                int diaperTotalCnt = jsonObject.getJSONArray("diaper").length();
                // "suyou" is an object keyed by date, so length() counts date keys, matching the
                // one progress step per date in putSuyouDataToLocalDB; e.g. 3 sleep, 2 diaper, 4
                // dates and 1 baby food gives a max of 10.
                int suyouTotalCnt = jsonObject.getJSONObject("suyou").length();
                int babyfoodTotalCnt = jsonObject.getJSONArray("babyfood").length();

                mProgressDialog.setMax(sleepTotalCnt + diaperTotalCnt + suyouTotalCnt + babyfoodTotalCnt);

            } catch (JSONException err) {
                err.printStackTrace();
            }

            // Each put method deletes its tables before inserting, so the restore replaces data
            // rather than merging it; a section missing from the JSON returns before its deleteAll
            // and leaves that table untouched.
            putDiaperDataToLocalDB(this, jsonObject);
            putSleepDataToLocalDB(this, jsonObject);
            putSuyouDataToLocalDB(this, jsonObject);
            putBabyfoodDataToLocalDB(this, jsonObject);

            try {
                // All four arrays are fetched before any preference is written, so if any one key
                // is missing, none of the four preferences change.
                JSONObject babyfoodUserJsonData = jsonObject.getJSONObject("babyfood_userdata");
                JSONArray recentJsonArrayKind = babyfoodUserJsonData.getJSONObject("recent").getJSONArray("kind");
                JSONArray recentJsonArrayMemo = babyfoodUserJsonData.getJSONObject("recent").getJSONArray("memo");
                JSONArray jsonArrayKindList = babyfoodUserJsonData.getJSONArray("kind");
                JSONArray jsonArrayMemo = babyfoodUserJsonData.getJSONArray("memo");

                StringBuilder tmpKind = new StringBuilder();
                for (int i = 0; i < recentJsonArrayKind.length(); i++) {
                    // The separator goes only before the second and later items, so
                    // ["rice","carrot"] becomes "rice@|@carrot" and an empty array stores an empty
                    // string.
                    if (tmpKind.length() > 0) {
                        tmpKind.append("@|@");
                    }
                    tmpKind.append(recentJsonArrayKind.getString(i));
                }
                PreferenceWrapper.putString(this, "__MOMS_BABYFOOD_KIND_RECENT_LIST__", tmpKind.toString());

                StringBuilder tmpMemo = new StringBuilder();
                for (int i = 0; i < recentJsonArrayMemo.length(); i++) {
                    if (tmpMemo.length() > 0) {
                        tmpMemo.append("@|@");
                    }
                    tmpMemo.append(recentJsonArrayMemo.getString(i));
                }
                PreferenceWrapper.putString(this, "__MOMS_BABYFOOD_MEMO_RECENT_LIST__", tmpMemo.toString());

                StringBuilder userKind = new StringBuilder();
                for (int i = 0; i < jsonArrayKindList.length(); i++) {
                    if (userKind.length() > 0) {
                        userKind.append("@|@");
                    }
                    userKind.append(jsonArrayKindList.getString(i));
                }
                PreferenceWrapper.putString(this, "__MOMS_BABYFOOD_KIND_LIST__", userKind.toString());

                StringBuilder userMemo = new StringBuilder();
                for (int i = 0; i < jsonArrayMemo.length(); i++) {
                    if (userMemo.length() > 0) {
                        userMemo.append("@|@");
                    }
                    userMemo.append(jsonArrayMemo.getString(i));
                }
                PreferenceWrapper.putString(this, "__MOMS_BABYFOOD_MEMO_LIST__", userMemo.toString());

            } catch (JSONException err) {
                err.printStackTrace();
            }
        } catch (JSONException err) {
            err.printStackTrace();
            return false;
        }finally {
            // Runs on every exit from the outer try, including the return false when parsing
            // fails.
            mProgressDialog.dismiss();
        }
        return true;
    }

    /**
     * Clears the sleep table and inserts one row per array entry; each entry needs idx, start_date
     * and an int timer_time, otherwise that entry alone is skipped.
     */
    private void putSleepDataToLocalDB(Context context, JSONObject json) {
        JSONArray sleepArray;
        try {
            sleepArray = json.getJSONArray("sleep");
        } catch (JSONException err) {
            err.printStackTrace();
            return;
        }

        final db_suyou_sleep db_sleep = new db_suyou_sleep(context);
        db_sleep.deleteAll();

        for (int i = 0; i < sleepArray.length(); i++) {
            // The progress step is taken before the entry is parsed, so skipped entries still
            // advance the bar; the post-increment reports 0 for the very first entry.
            mProgressDialog.setProgress(mCount++);

            item_suyou_sleep sleepItem = new item_suyou_sleep();
            try {
                JSONObject currentJsonObject = sleepArray.getJSONObject(i);
                sleepItem.idx = currentJsonObject.getString("idx");
                sleepItem.start_date = currentJsonObject.getString("start_date");
                sleepItem.timer_time = currentJsonObject.getInt("timer_time");

                db_sleep.f_insert(sleepItem);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the sleep import: clear the diaper table, then insert one row per entry with
     * idx, start_date and type.
     */
    private void putDiaperDataToLocalDB(Context context, JSONObject json) {
        JSONArray diaperArray;
        try {
            diaperArray = json.getJSONArray("diaper");
        } catch (JSONException err) {
            err.printStackTrace();
            return;
        }

        final db_suyou_diaper db_diaper = new db_suyou_diaper(context);
        db_diaper.deleteAll();

        for (int i = 0; i < diaperArray.length(); i++) {
            mProgressDialog.setProgress(mCount++);

            item_suyou_diaper diaperItem = new item_suyou_diaper();
            try {
                JSONObject currentJsonObject = diaperArray.getJSONObject(i);
                diaperItem.idx = currentJsonObject.getString("idx");
                diaperItem.start_date = currentJsonObject.getString("start_date");
                diaperItem.type = currentJsonObject.getString("type");

                db_diaper.f_insert(diaperItem);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Clears the baby-food table and inserts one row per entry; all six string fields must be
     * present or that entry is skipped.
     */
    private void putBabyfoodDataToLocalDB(Context context, JSONObject json) {
        JSONArray babyfoodArray;
        try {
            babyfoodArray = json.getJSONArray("babyfood");
        } catch (JSONException err) {
            err.printStackTrace();
            return;
        }

        final db_suyou_babyfood dbBabyfood = new db_suyou_babyfood(context);
        dbBabyfood.deleteAll();

        for (int i = 0; i < babyfoodArray.length(); i++) {
            mProgressDialog.setProgress(mCount++);

            item_suyou_babyfood babyfoodItem = new item_suyou_babyfood();
            try {
                JSONObject currentJsonObject = babyfoodArray.getJSONObject(i);
                babyfoodItem.idx = currentJsonObject.getString("idx");
                babyfoodItem.start_date = currentJsonObject.getString("start_date");
                babyfoodItem.kind = currentJsonObject.getString("kind");
                babyfoodItem.memo = currentJsonObject.getString("memo");
                babyfoodItem.weight = currentJsonObject.getString("weight");
                babyfoodItem.type = currentJsonObject.getString("type");

                dbBabyfood.f_insert(babyfoodItem);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Each date key holds a "breast" array and a "bottle" array of small objects whose fields are
     * gathered with findElementInJsonarray, so each date yields at most one breast row and one
     * bottle row.
     */
    private void putSuyouDataToLocalDB(Context context, JSONObject json) {
        if (json == null)
            return;

        JSONObject suyouObject;
        try {
            suyouObject = json.getJSONObject("suyou");
        } catch (JSONException err) {
            err.printStackTrace();
            return;
        }

        final db_suyou_bottle db_bottle = new db_suyou_bottle(context);
        // Both tables are cleared as soon as the "suyou" object exists, even if no date ends up
        // inserting into one of them.
        db_bottle.deleteAll();
        final db_suyou_breast db_breast = new db_suyou_breast(context);
        db_breast.deleteAll();

        Iterator<String> itr = suyouObject.keys();
        while (itr.hasNext()) {
            String date = itr.next();

            mProgressDialog.setProgress(mCount++);

            JSONObject dateJsonObject;
            try {
                dateJsonObject = suyouObject.getJSONObject(date);
            } catch (JSONException err) {
                err.printStackTrace();
                continue;
            }

            // A missing "breast" array skips only this date's breast row; the bottle block below
            // still runs. Absent fields arrive as "" before MomsUtils.valueOf converts the numeric
            // ones.
            try {
                JSONArray breastArray = dateJsonObject.getJSONArray("breast");
                item_suyou_breast breastItem = new item_suyou_breast();
                breastItem.idx = findElementInJsonarray(breastArray, "idx");
                breastItem.direction = findElementInJsonarray(breastArray, "direction");
                breastItem.left_cnt = MomsUtils.valueOf(findElementInJsonarray(breastArray, "left_cnt"));
                breastItem.left_time = MomsUtils.valueOf(findElementInJsonarray(breastArray, "left_time"));
                breastItem.right_cnt = MomsUtils.valueOf(findElementInJsonarray(breastArray, "right_cnt"));
                breastItem.right_time = MomsUtils.valueOf(findElementInJsonarray(breastArray, "right_time"));
                breastItem.start_date = findElementInJsonarray(breastArray, "start_date");

                db_breast.f_insert(breastItem);
            } catch (JSONException err) { }

            try {
                JSONArray bottleArray = dateJsonObject.getJSONArray("bottle");
                item_suyou_bottle bottleItem = new item_suyou_bottle();
                bottleItem.idx = findElementInJsonarray(bottleArray, "idx");
                bottleItem.start_date = findElementInJsonarray(bottleArray, "start_date");
                bottleItem.timer_time = MomsUtils.valueOf(findElementInJsonarray(bottleArray, "timer_time"));
                bottleItem.weight_type = findElementInJsonarray(bottleArray, "weight_type");
                // The JSON keys weight_bottle and weight_breast fill the fields wight_bottle and
                // wight_breast.
                bottleItem.wight_bottle = MomsUtils.valueOf(findElementInJsonarray(bottleArray, "weight_bottle"));
                bottleItem.wight_breast = MomsUtils.valueOf(findElementInJsonarray(bottleArray, "weight_breast"));

                db_bottle.f_insert(bottleItem);
            } catch (JSONException err) { }
        }
    }

    /**
     * Scans the array in order and returns the first non-empty string found under the key, or ""
     * if none has it. Example: [{"idx":"5"},{"direction":"L"}] searched for "direction" throws on
     * element 0, leaving "", then returns "L" from element 1.
     */
    private String findElementInJsonarray(JSONArray jsonArray, String search) {
        String returnValue = "";
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject element = (JSONObject) jsonArray.get(i);
                returnValue = element.getString(search);
            } catch (JSONException e) { }

            if (!returnValue.isEmpty()) {
                return returnValue;
            }
        }
        return returnValue;
    }

    /**
     * Only RESULT_OK for the restore request code is handled here; every call is still passed on
     * to super.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch ( requestCode ){
                case ACTIVITY_REQUEST_RESTORE_FILE_SELECT:
                    if(intent == null){
                        Toast.makeText(mContext, "선택하신 파일이 없습니다.", Toast.LENGTH_SHORT).show();
                    }else {
                        String strFileName = "";
                        String strPath = "";
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            Uri returnUri = intent.getData();
                            String realPath = RealPathUtil.getRealPath(this, returnUri);
                            Log.i(TAG, "선택된 파일[" + realPath+"]");

                            // Takes a persistable grant on the returned URI so it can still be
                            // opened later, when restore reads it from the worker thread.
                            getContentResolver().takePersistableUriPermission(returnUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Content URIs carry no usable file name, so the display name from
                            // OpenableColumns.DISPLAY_NAME is queried for the extension check
                            // below.
                            if (returnUri.getScheme().equals("content")) {
                                Cursor cursor = getContentResolver().query(returnUri, null, null, null, null);
                                try {
                                    if (cursor != null && cursor.moveToFirst()) {
                                        strFileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                        } else {
                            // Below N the raw data string serves as both the path and the name
                            // that is checked.
                            strPath = intent.getDataString();
                            strFileName = strPath;
                        }

                        // 수유 파일인지 검사
                        if (strFileName.contains(".enc")) {
                            tv_file_path.setText(RealPathUtil.getRealPath(this, intent.getData()));
                        } else {
                            // Clearing the field makes the confirm button refuse to start a
                            // restore until a valid file is picked.
                            tv_file_path.setText("");
                            Toast.makeText(mContext, "수유 백업 데이터가 아닙니다. 다시 선택해 주세요", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }

        super.onActivityResult( requestCode, resultCode, intent );
    }
}
