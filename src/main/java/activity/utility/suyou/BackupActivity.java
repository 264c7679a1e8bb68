/*
 * Lets the user export the stored feeding, diaper and sleep records to an Excel file in the public
 * Downloads folder, open the backup and restore screens, and share a picked backup file through a
 * send intent. onCreate sets the layout and wires the buttons through uiInit only once storage
 * access is available, either at once or after onRequestPermissionsResult reports a grant. The
 * export click reads records through the db_ helpers, merges breast and bottle feedings into one
 * list, and writes three sheets with jxl. Results from the popup screens and the file picker
 * return in onActivityResult, which reports success through toastMessage and the weak-referenced
 * MessageHandler.
 */
package activity.utility.suyou;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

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
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;
import lib.util.RealPathUtil;

public class BackupActivity extends CActivity {
    public final static String TAG = BackupActivity.class.getSimpleName();

    /**
     * Request code for the document picker; it differs from the two popup request codes, so the
     * switch in onActivityResult can tell all three results apart.
     */
    private final int FILE_SELECT_CODE = 1000;

    public final static int ACTIVITY_REQUEST_SUYOU_BACKUP = 1;
    public final static int ACTIVITY_REQUEST_RESTORE = 2;
    /**
     * Message.what value that MessageHandler matches to show msg.obj as a long toast.
     */
    public final static int MSG_TOAST = 16;

    // 백업 데이터 암호화 키
    final static public String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";

    private Context mContext;
    /**
     * Created in onCreate before any button is wired, so toastMessage always finds a handler when
     * a result arrives.
     */
    private MessageHandler mMessageHandler = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before uiInit runs, because uiInit looks up every button with
        // findViewById.
        setContentView(R.layout.activity_backup);
        mContext = this;
        mMessageHandler = new MessageHandler(this);

        // 외부 저장 공간 읽/쓰기 권한 확인 (API 33 이상은 요청할 저장소 권한이 없음)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ActivityCompat.checkSelfPermission(BackupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(BackupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            // || binds looser than &&, so on API 33 and later the check passes outright; below
            // that both read and write permission must already be granted.
            uiInit();
        }else {
            // The dialog cannot be cancelled, so the only way forward is the confirm button, which
            // issues the request; its answer is handled in onRequestPermissionsResult under the
            // read-storage request code.
            AlertDialog.Builder pop = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            pop.setTitle("권한 요청");
            pop.setMessage("수유 정보를 백업하기 위해서 외부 저장 장치에 접근하고자 합니다. \n\n외부 저장 장치 읽기/쓰기 권한을 허용해 주시기 바랍니다.");
            pop.setCancelable(false);
            pop.setPositiveButton("확인",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MomsRuntimePermission.requiresPermissionReadExternalStorage(BackupActivity.this);
                }
            }).show();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //권한 사용 처리 부분
        if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE){
            // An empty grant array, as when the request is interrupted, counts as denied.
            boolean granted = (grantResults.length > 0);

            //permissions 로 여러개 넘길 경우 처리
            for(int grant_result : grantResults){
                // Every requested permission must be granted; a single denial turns the result
                // false.
                granted &= (grant_result == PackageManager.PERMISSION_GRANTED);
            }

            if(granted){
                uiInit();
            }else {
                // On denial the screen closes without wiring any buttons.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BackupActivity.this,"수유 정보를 백업하기 위한 필수 권한을 허가하지 않았으므로 수유정보 백업을 종료합니다",Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /*
     * 수유 모유/분유 데이터를 가져와서 모유, 분유 시간 순으로 병합 후 리턴.
     */
    private List<item_suyou_sum> getSuyouData(Context context) {
        // Both tables are read in full on each call, so the export always works from fresh data.
        return joinBreastAndBottle(new db_suyou_breast(context).f_select_item_all(),
                new db_suyou_bottle(context).f_select_item_all());
    }

    /**
     * Each record is wrapped with a kind tag and its start_date, with null in the other kind's
     * slot; the export later picks columns by testing which of item_breast or item_bottle is set.
     */
    private List<item_suyou_sum> joinBreastAndBottle(List<item_suyou_breast> mBreastDatas, List<item_suyou_bottle> mBottleDatas) {
        List<item_suyou_sum> list = new ArrayList<item_suyou_sum>();

        for(item_suyou_breast src : mBreastDatas) {
            item_suyou_sum item = new item_suyou_sum("breast", src.start_date, src, null);
            list.add(item);
        }
        for(item_suyou_bottle src : mBottleDatas) {
            item_suyou_sum item = new item_suyou_sum("bottle", src.start_date, null, src);
            list.add(item);
        }

        // 시간 기준으로 소팅
        Collections.sort(list, new item_suyou_sum.DateComparator());

        // A new list is built per call, so the caller may keep or change it.
        return list;
    }

    /*
     * DB로 부터 수면 데이터를 가져와서 리턴.
     */
    private List<item_suyou_sleep> getSleepData(Context context) {
        return new db_suyou_sleep(context).f_select_item_all();
    }

    /*
     * 기저귀 교체 데이터를 가져와서 리턴.
     */
    private List<item_suyou_diaper> getDiaperData(Context context) {
        return new db_suyou_diaper(context).f_select_item_all();
    }

    /*
     * 이유식 데이터를 가져와서 리턴.
     */
    private List<item_suyou_babyfood> getBabyfoodData(Context context) {
        return new db_suyou_babyfood(context).f_select_item_all();
    }

    private String getDirection(String d) {
        // Maps the stored direction codes L, R, LR and RL to Korean labels; any other code gives
        // an empty cell. d must not be null, since equals is called on it.
        return d.equals("L") ? "왼쪽" : d.equals("R") ? "오른쪽" : d.equals("LR") ? "왼쪽에서 오른쪽으로" : d.equals("RL") ? "오른쪽에서 왼쪽으로" : "";
    }

    /**
     * Called only after storage access is confirmed, and it only attaches click listeners, so no
     * data is read until a button is pressed.
     */
    private void uiInit() {

        ((ImageButton) findViewById(R.id.ib_setting_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((Button) findViewById(R.id.btn_export_excel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared outside the try blocks so the later writing steps can reach the
                // workbook and its sheets.
                File file = null;
                WritableWorkbook mWb = null;
                WritableSheet sht_suyou = null;
                WritableSheet sht_diaper = null;
                WritableSheet sht_sleep = null;

                // 1. 다운로드 폴더에 xls 파일 만들기.
                String DownloadFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "맘스_수유데이터.xls";

                // An existing file is deleted and recreated so each export starts from an empty
                // file; creation errors are only logged and the code still goes on to the workbook
                // step.
                file = new File(DownloadFileName);
                if(!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        file.delete();
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 2. Workbook 구성하기
                try {

                    WorkbookSettings ws = new WorkbookSettings();
                    // The workbook strings are Korean sheet names and labels, written with UTF-8
                    // encoding.
                    ws.setEncoding("UTF-8");

                    mWb = Workbook.createWorkbook(file, ws);
                    // Sheet indices 0, 1 and 2 fix the tab order; row 0 of each sheet holds the
                    // headers, so data starts at row 1.
                    sht_suyou = mWb.createSheet("수유", 0);

                    sht_suyou.addCell(new jxl.write.Label(0, 0, "날짜"));
                    sht_suyou.addCell(new jxl.write.Label(1, 0, "시간"));
                    sht_suyou.addCell(new jxl.write.Label(2, 0, "모유수유 방향"));
                    sht_suyou.addCell(new jxl.write.Label(3, 0, "모유수유 시간"));
                    sht_suyou.addCell(new jxl.write.Label(4, 0, "젖병수유 량(분유)"));
                    sht_suyou.addCell(new jxl.write.Label(5, 0, "젖병수유 량(모유)"));
                    sht_suyou.addCell(new jxl.write.Label(6, 0, "젖병수유 시간"));
                    sht_suyou.addCell(new jxl.write.Label(7, 0, "하루수유 횟수"));
                    sht_suyou.addCell(new jxl.write.Label(8, 0, "하루수유 량(분유)"));
                    sht_suyou.addCell(new jxl.write.Label(9, 0, "하루수유 량(모유)"));
                    sht_suyou.addCell(new jxl.write.Label(10, 0, "하루수유 시간"));

                    sht_diaper = mWb.createSheet("기저귀", 1);

                    sht_diaper.addCell(new jxl.write.Label(0, 0, "날짜"));
                    sht_diaper.addCell(new jxl.write.Label(1, 0, "기저귀 교체 시간"));
                    sht_diaper.addCell(new jxl.write.Label(2, 0, "기저귀 교체 이유"));
                    sht_diaper.addCell(new jxl.write.Label(3, 0, "하루 교체 횟수"));
                    sht_diaper.addCell(new jxl.write.Label(4, 0, "하루 교체 이유"));

                    sht_sleep = mWb.createSheet("잠", 2);

                    sht_sleep.addCell(new jxl.write.Label(0, 0, "날짜"));
                    sht_sleep.addCell(new jxl.write.Label(1, 0, "시간"));
                    sht_sleep.addCell(new jxl.write.Label(2, 0, "수면 시작 시간"));
                    sht_sleep.addCell(new jxl.write.Label(3, 0, "수면 시간"));
                    sht_sleep.addCell(new jxl.write.Label(4, 0, "하루 수면 시간"));

                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    // Any failure while building the sheets or headers abandons the whole export.
                    return;
                } catch (WriteException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // 3. 수유정보 쓰기
                int mSum_suyou_cnt = 0 ;
                // Running totals for the current day; they are flushed as a summary row and reset
                // each time the date changes.
                int mSum_suyou_bottle_bunyouk_cnt = 0 ;
                int mSum_suyou_bottle_momyouk_cnt = 0 ;
                int mSum_suyou_time_sec = 0 ;
                String mSum_startDate = "" ;
                // Number of day-summary rows inserted so far; record i lands on row (i + 1) +
                // shtline, where the +1 skips the header row.
                int shtline = 0;
                List<item_suyou_sum> suyou_items = getSuyouData(BackupActivity.this);
                for(int i=0; i< suyou_items.size(); i++) {
                    try {
                        //수유 정보 데이터 만들기
                        //실데이터 표시
                        String[] stime = suyou_items.get(i).start_date.split(" ");
                        // The empty string means no day has started yet, so the first record seeds
                        // the date and no summary row appears above it.
                        if(mSum_startDate.isEmpty()) {
                            mSum_startDate = stime[0];
                        }

                        // When the date changes, the previous day's totals take the row this
                        // record would have used, and shtline then pushes the record one row down.
                        // For example, with two records on one day and a third on the next day,
                        // rows 1 and 2 hold the first two records, row 3 holds the first day's
                        // totals and row 4 holds the third record. Same-day records must be
                        // adjacent in the sorted list, or a day is split into several summaries.
                        if(!stime[0].equals(mSum_startDate)) {
                            //하루 단위 데이터 만들기.
                            try {
                                sht_suyou.addCell(new jxl.write.Number(7,(i + 1)+ shtline,mSum_suyou_cnt));
                                sht_suyou.addCell(new jxl.write.Number(8,(i + 1)+ shtline,mSum_suyou_bottle_bunyouk_cnt));
                                sht_suyou.addCell(new jxl.write.Number(9,(i + 1)+ shtline,mSum_suyou_bottle_momyouk_cnt));
                                sht_suyou.addCell(new jxl.write.Number(10,(i + 1)+ shtline,mSum_suyou_time_sec));
                            } catch (WriteException e) {
                                e.printStackTrace();
                            }
                            // 합계 행만큼 다음 행을 내림
                            shtline++;
                            //누적값 초기화
                            mSum_startDate = stime[0];
                            mSum_suyou_cnt = 0 ;
                            mSum_suyou_bottle_bunyouk_cnt = 0 ;
                            mSum_suyou_bottle_momyouk_cnt = 0 ;
                            mSum_suyou_time_sec = 0 ;
                        }

                        //실 데이터 기록
                        mSum_suyou_cnt ++;
                        // start_date must contain a space-separated date and time; without the
                        // time part, stime[1] throws an exception that the WriteException catch
                        // does not handle.
                        sht_suyou.addCell(new jxl.write.Label(0,(i + 1)+ shtline,stime[0]));
                        sht_suyou.addCell(new jxl.write.Label(1,(i + 1)+ shtline,stime[1]));

                        // A breast record fills the direction and duration columns, and its
                        // seconds are added to the day's time total.
                        if(suyou_items.get(i).item_breast != null) {
                            sht_suyou.addCell(new jxl.write.Label(2,(i + 1)+ shtline,getDirection(suyou_items.get(i).item_breast.direction)));
                            // Breast feeding time is the left time plus the right time (ms), written
                            // in seconds. For example, 300000 and 240000 give "540초", and 540 is
                            // added to the day's total time.
                            sht_suyou.addCell(new jxl.write.Label(3,(i + 1)+ shtline, String.format("%d초", (suyou_items.get(i).item_breast.left_time + suyou_items.get(i).item_breast.right_time) / 1000)));
                            mSum_suyou_time_sec += (suyou_items.get(i).item_breast.left_time + suyou_items.get(i).item_breast.right_time) / 1000;
                        }

                        if(suyou_items.get(i).item_bottle != null) {
                            // The formula amount goes to column 4 and is summed into column 8, and
                            // the breast-milk amount goes to column 5 and is summed into column 9.
                            sht_suyou.addCell(new jxl.write.Number(4,(i + 1)+ shtline, suyou_items.get(i).item_bottle.wight_bottle));
                            mSum_suyou_bottle_bunyouk_cnt += suyou_items.get(i).item_bottle.wight_bottle;
                            sht_suyou.addCell(new jxl.write.Number(5,(i + 1)+ shtline, suyou_items.get(i).item_bottle.wight_breast));
                            mSum_suyou_bottle_momyouk_cnt  += suyou_items.get(i).item_bottle.wight_breast;
                            // Timer milliseconds are divided as integers, so 95500 gives "95초" and
                            // adds 95 to column 10, which therefore mixes breast and bottle
                            // seconds.
                            sht_suyou.addCell(new jxl.write.Label(6,(i + 1)+ shtline, String.format("%d초", suyou_items.get(i).item_bottle.timer_time / 1000)));
                            mSum_suyou_time_sec += (suyou_items.get(i).item_bottle.timer_time / 1000);
                        }
                    } catch (WriteException e) {
                        // A failed cell skips the rest of that record's cells, but the record has
                        // already been counted in the day's feeding total.
                        e.printStackTrace();
                    }
                }
                try {
                    // The last day's totals go one row past the final record. Tracing the earlier
                    // example, three records with one day change leave shtline at 1, so the totals
                    // land on row 3 + 1 + 1 = 5. With no records, row 1 gets all zeros.
                    sht_suyou.addCell(new jxl.write.Number(7,(suyou_items.size() + 1)+ shtline,mSum_suyou_cnt));
                    sht_suyou.addCell(new jxl.write.Number(8,(suyou_items.size() + 1)+ shtline,mSum_suyou_bottle_bunyouk_cnt));
                    sht_suyou.addCell(new jxl.write.Number(9,(suyou_items.size() + 1)+ shtline,mSum_suyou_bottle_momyouk_cnt));
                    sht_suyou.addCell(new jxl.write.Number(10,(suyou_items.size() + 1)+ shtline,mSum_suyou_time_sec));
                } catch (WriteException e) {
                    e.printStackTrace();
                }

                // 이유식 데이터는 조회만 하고 기록하지 않음.
                List<item_suyou_babyfood> babyfood_items = getBabyfoodData(BackupActivity.this);
                for (int i = 0; i< babyfood_items.size(); i++) {
                }

                // 4. 기저귀 정보 데이터 만들기.
                List<item_suyou_diaper> diaper_items = getDiaperData(BackupActivity.this);
                // Diaper rows have no day summaries in between, so record i sits directly on row i
                // + 1.
                for(int i = 0; i< diaper_items.size(); i++) {
                    try {
                        // start_date "yyyy-MM-dd HH:mm:ss" is split into the date and time columns.
                        sht_diaper.addCell(new jxl.write.Label(0,(i + 1),diaper_items.get(i).start_date.split(" ")[0]));
                        sht_diaper.addCell(new jxl.write.Label(1,(i + 1),diaper_items.get(i).start_date.split(" ")[1]));
                        // The change reason is written exactly as stored.
                        sht_diaper.addCell(new jxl.write.Label(2,(i + 1),diaper_items.get(i).type));
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    sht_diaper.addCell(new jxl.write.Number(3,(diaper_items.size()+1),1));
                    sht_diaper.addCell(new jxl.write.Label(4,(diaper_items.size()+1),"1"));

                } catch (WriteException e) {
                    e.printStackTrace();
                }

                // 5. 수면데이터 만들기.
                List<item_suyou_sleep> sleep_items = getSleepData(BackupActivity.this);
                // The sleep sheet splits start_date into date and time, writes the full timestamp
                // again in column 2, and gives the timer in whole seconds.
                for(int i = 0; i < sleep_items.size(); i++) {
                    try {
                        sht_sleep.addCell(new jxl.write.Label(0,(i + 1),sleep_items.get(i).start_date.split(" ")[0]));
                        sht_sleep.addCell(new jxl.write.Label(1,(i + 1),sleep_items.get(i).start_date.split(" ")[1]));
                        sht_sleep.addCell(new jxl.write.Label(2,(i + 1),sleep_items.get(i).start_date));
                        sht_sleep.addCell(new jxl.write.Label(3,(i + 1),String.format("%d초", sleep_items.get(i).timer_time / 1000)));
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    sht_sleep.addCell(new jxl.write.Label(3,sleep_items.size() + 1,"1"));
                } catch (WriteException e) {
                    e.printStackTrace();
                }

                try {
                    try {
                        // write puts the sheets into the file, and close runs in finally so the
                        // file is released even if writing fails; "done" is logged only when both
                        // steps succeed, and failures are logged without telling the user.
                        mWb.write();
                    } finally {
                        mWb.close();
                    }
                    Log.d(TAG, "done");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }
        });

        ((Button) findViewById(R.id.btn_backup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's outcome returns to onActivityResult under
                // ACTIVITY_REQUEST_SUYOU_BACKUP.
                Intent intent = new Intent(BackupActivity.this, BackupPopupActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_SUYOU_BACKUP);
            }
        });

        ((Button) findViewById(R.id.btn_backup_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick an existing openable document of any application type; the
                // chosen uri returns under FILE_SELECT_CODE.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/*");
                startActivityForResult(Intent.createChooser(intent,getString(R.string.backup_pop_msg_select_directory)),FILE_SELECT_CODE);
            }
        });

        ((Button) findViewById(R.id.btn_restore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful restore is reported in onActivityResult under
                // ACTIVITY_REQUEST_RESTORE.
                Intent intent = new Intent(BackupActivity.this, RestorePopupActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_RESTORE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; cancelled or failed results go straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_REQUEST_SUYOU_BACKUP:
                    ((Button)findViewById(R.id.btn_restore)).setEnabled(true);
                    toastMessage(MSG_TOAST, "백업을 완료하였습니다.");
                    break;
                case ACTIVITY_REQUEST_RESTORE:
                    toastMessage(MSG_TOAST, "복원이 완료되었습니다.");
                    break;
                case FILE_SELECT_CODE:          // 파일 선택 후 콜백.

                    // For the picker result, getData holds the uri of the chosen document.
                    Uri uri = data.getData();
                    // The file path is used only to read the file's last-modified time for the
                    // subject and body text; the attachment itself is the uri.
                    String selectedFilePath = RealPathUtil.getRealPath(this, uri);

                    Log.i(TAG,"선택된 파일[" + selectedFilePath + "]");

                    // Persisting the read and write grant keeps this app's access to the uri after
                    // the picker closes and across restarts. This call sits outside the try, so
                    // its failures are not turned into the toast.
                    getContentResolver().takePersistableUriPermission(uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                     final File target_file = new File(selectedFilePath);

                    try{
                        Intent Email = new Intent(Intent.ACTION_SEND);
                        Email.setType("plain/text");

                        MomsUtils.getAndroidAppPackageName(mContext);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy.MM.dd HH:mm");

                        // The subject is a fixed Korean title followed by the file's date in
                        // yyyy.MM.dd form and an ".enc" suffix; it is also passed as EXTRA_TITLE.
                        String data_subject = String.format("%s(%s).enc","맘스다이어리 수유 정보 백업",sdf.format(target_file.lastModified()));
                        String data_message = String.format("%s %s %s","맘스다이어리에서",sdf_full.format(target_file.lastModified()),"백업된 데이터입니다.");

                        Email.putExtra(Intent.EXTRA_SUBJECT, data_subject);
                        Email.putExtra(Intent.EXTRA_TITLE,data_subject);
                        Email.putExtra(Intent.EXTRA_TEXT,data_message);
                        // The recipient list is left empty for the user to fill in the mail app.
                        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        Email.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Email);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Toast.makeText(mContext, "본 기기에서 사용할 수 없는 기능입니다.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //------------------------------------------------------------------------------------------
    //--
    //-- 기타 메소드 모음
    //--
    //------------------------------------------------------------------------------------------
    private void toastMessage(int nCode, String msg) {
        // The toast is posted through the handler instead of shown directly, so it appears on the
        // handler's thread, which is the main thread where onCreate built it.
        Message m = new Message();
        m.what = MSG_TOAST;
        m.obj = msg;
        mMessageHandler.sendMessage(m);
    }

    //------------------------------------------------------------------------------------------
    //--
    //-- 메시지 핸들러 정의
    //--
    //------------------------------------------------------------------------------------------
    private static class MessageHandler extends Handler {
        // WeakReference to the outer class's instance.
        private final WeakReference<BackupActivity> mActivity;
        /**
         * Holds the activity only weakly, so queued messages do not keep a finished activity from
         * being collected.
         */
        public MessageHandler(BackupActivity activity) {
            mActivity = new WeakReference<BackupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackupActivity activity = mActivity.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) return;
            switch (msg.what) {
                case MSG_TOAST:
                    // msg.obj must be a String, since it is cast before the toast is shown.
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
            }
        }
    }//class message_handler
}
