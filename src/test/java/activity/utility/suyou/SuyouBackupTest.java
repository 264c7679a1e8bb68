/*
 * Exercises the feeding-record backup features end to end: an encrypted backup written and
 * restored, the restore popup's file button, the Excel export's sheets, sharing a picked backup,
 * and Drive save and load. Records are inserted directly through the db_ classes. Screens open
 * from the intents SuyouFlow returns for taps. Pickers are answered by setting a field or a text
 * view, or by feeding a result to the shadow activity. Waits use AppFlow.idleUntil or a toast
 * check because restore and Drive work finish after the tap.
 */
package activity.utility.suyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.torlevex.momsdiary.R;
import activity.utility.suyou.record.Activity_Utility_Suyou_Record_Day;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.db.db_suyou_diaper;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_diaper;
import lib.item.item_suyou_sleep;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SuyouBackupTest {

    /** F11: a backup file written by the backup popup is restored by the restore popup into the same records. */
    @Test
    public void restoreOfABackupGivesBackTheSameRecords() {
        db_suyou_breast breast = new db_suyou_breast(AppFlow.context());
        // Breast row fields in the order the assertions below read them back: start_date,
        // direction, right_time, left_time (milliseconds), then right_cnt and left_cnt.
        breast.f_insert(new item_suyou_breast("", "2024-03-01 10:00:00", "LR", 300000, 600000, 2, 1));
        // a bottle feeding that starts with the breast one
        db_suyou_bottle bottle = new db_suyou_bottle(AppFlow.context());
        // Its 120 is read back as wight_bottle after the restore.
        bottle.f_insert(new item_suyou_bottle("", "2024-03-01 10:00:00", 600000, 120, 30, "ml"));
        new db_suyou_sleep(AppFlow.context()).f_insert(new item_suyou_sleep("", "2024-03-01 13:00:00", 3600000));

        Activity_Utility_Suyou_Main main = SuyouFlow.main();
        BackupActivity backup = AppFlow.launch(SuyouFlow.tap(main, R.id.ib_backup));
        BackupPopupActivity popup = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_backup));
        // Any writable path works, since the popup's target is set directly below instead of
        // through its picker.
        File file = new File(AppFlow.context().getFilesDir(), "suyou_20240301120000.json.enc");
        // the folder picker's result sets the target path
        ReflectionHelpers.setField(popup, "backupFilePath", file.getPath());
        // Confirm writes the backup; RESULT_OK and a non-empty file show it was written.
        AppFlow.tap(popup, R.id.btn_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertTrue(file.length() > 0);

        // The data changes after the backup: breast and sleep are cleared and a different breast
        // row is added, while bottle is left as is. Afterwards exactly one breast row equal to the
        // backed-up one, and a bottle count still at one, show that the restore replaces rows and
        // does not duplicate those already present.
        breast.deleteAll();
        new db_suyou_sleep(AppFlow.context()).deleteAll();
        breast.f_insert(new item_suyou_breast("", "2024-03-02 10:00:00", "R", 1000, 0, 1, 0));

        RestorePopupActivity restore = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_restore));
        // the file picker's result shows the chosen file's path
        ((TextView) restore.findViewById(R.id.tv_file_path)).setText(file.getPath());
        AppFlow.tap(restore, R.id.btn_confirm);
        // Restore completes after the tap; the popup finishing marks the end, with a ten-second
        // limit.
        AppFlow.idleUntil(restore::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        assertEquals(1, breast.f_check_count());
        item_suyou_breast row = breast.f_select_item_latest();
        assertEquals("2024-03-01 10:00:00", row.start_date);
        assertEquals("LR", row.direction);
        assertEquals(300000, row.right_time);
        assertEquals(600000, row.left_time);
        assertEquals(2, row.right_cnt);
        assertEquals(1, row.left_cnt);
        assertEquals(3600000, new db_suyou_sleep(AppFlow.context()).f_select_item_latest().timer_time);
        assertEquals(1, bottle.f_check_count());
        assertEquals(120, bottle.f_select_item_latest().wight_bottle, 0);
    }

    /** A backup in the app's backup folder, picked through the restore popup's file button, gives back the records. */
    @Test
    public void restoreThroughFileButtonGivesBackTheRecords() {
        db_suyou_diaper diaper = new db_suyou_diaper(AppFlow.context());
        diaper.f_insert(new item_suyou_diaper("", "2024-03-01 11:00:00", "2"));
        BackupActivity backup = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_backup));
        BackupPopupActivity popup = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_backup));
        // This time the file goes under the app's external suyou_backup folder, which the app's
        // FileProvider can turn into a content URI.
        File file = new File(AppFlow.context().getExternalFilesDir("suyou_backup"), "suyou_20240301120000.json.enc");
        // the folder picker's result sets the target path
        ReflectionHelpers.setField(popup, "backupFilePath", file.getPath());
        AppFlow.tap(popup, R.id.btn_confirm);
        diaper.deleteAll();

        RestorePopupActivity restore = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_restore));
        // The file button's tap yields the chooser intent; answering it with the backup's content
        // URI acts as a document picker would.
        Intent chooser = SuyouFlow.tap(restore, R.id.btn_file_call);
        Uri uri = FileProvider.getUriForFile(restore, "com.torlevex.momsdiary.fileprovider", file);
        shadowOf(restore).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        AppFlow.tap(restore, R.id.btn_confirm);
        AppFlow.idleUntil(restore::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        // Exactly one diaper row exists after restoring into the cleared table.
        assertEquals(1, diaper.f_check_count());
        assertEquals("2024-03-01 11:00:00", diaper.f_select_item_latest().start_date);
    }

    /** F11: the Excel export writes the feeding, diaper and sleep sheets, feeding rows with per-day totals (times in seconds). */
    @Test
    public void excelExportWritesSheetsWithDailyTotals() throws Exception {
        db_suyou_breast breast = new db_suyou_breast(AppFlow.context());
        // Two days. On 03-02, 300000 + 240000 ms gives 540 s of breast feeding. On 03-01 there are
        // 60 s of breast feeding and a 600 s bottle feeding with 120 and 30.
        breast.f_insert(new item_suyou_breast("", "2024-03-02 09:00:00", "LR", 300000, 240000, 1, 1));
        breast.f_insert(new item_suyou_breast("", "2024-03-01 08:00:00", "L", 0, 60000, 0, 1));
        new db_suyou_bottle(AppFlow.context()).f_insert(new item_suyou_bottle("", "2024-03-01 10:00:00", 600000, 120, 30, "ml"));
        new db_suyou_diaper(AppFlow.context()).f_insert(new item_suyou_diaper("", "2024-03-01 11:00:00", "2"));
        new db_suyou_sleep(AppFlow.context()).f_insert(new item_suyou_sleep("", "2024-03-01 13:00:00", 3600000));

        BackupActivity backup = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_backup));
        AppFlow.tap(backup, R.id.btn_export_excel);

        // The export is written to the public Downloads folder under a fixed name and read back
        // with jxl.
        File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "맘스_수유데이터.xls");
        Workbook wb = Workbook.getWorkbook(xls);
        assertEquals("[수유, 기저귀, 잠]", java.util.Arrays.toString(wb.getSheetNames()));
        Sheet suyou = wb.getSheet(0);
        // newest first: 03-02 breast, its day total, 03-01 bottle, 03-01 breast, the last day's total
        assertEquals("2024-03-02|09:00:00|왼쪽에서 오른쪽으로|540초", row(suyou, 1, 4));
        // Day-total columns 7 to 10 for 03-02: one feeding, 0, 0 and 540 seconds.
        assertEquals("1|0|0|540", row(suyou, 2, 7, 11));
        assertEquals("2024-03-01|10:00:00|||120|30|600초", row(suyou, 3, 7));
        assertEquals("2024-03-01|08:00:00|왼쪽|60초", row(suyou, 4, 4));
        // For 03-01: two feedings, 120 and 30 from the bottle, and 60 + 600 = 660 seconds.
        assertEquals("2|120|30|660", row(suyou, 5, 7, 11));
        assertEquals("2024-03-01|11:00:00|2", row(wb.getSheet(1), 1, 3));
        assertEquals("2024-03-01|13:00:00|2024-03-01 13:00:00|3600초", row(wb.getSheet(2), 1, 4));
        wb.close();
    }

    private static String row(Sheet sheet, int r, int to) {
        return row(sheet, r, 0, to);
    }

    /**
     * Joins the contents of row r from column from up to, but not including, column to with '|';
     * jxl's getCell takes the column first.
     */
    private static String row(Sheet sheet, int r, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int c = from; c < to; c++) sb.append(c > from ? "|" : "").append(sheet.getCell(c, r).getContents());
        return sb.toString();
    }

    /** F11: sharing a picked backup file sends it (the app's FileProvider uri) with a dated subject. */
    @Test
    public void shareSendsThePickedBackupFile() throws Exception {
        File dir = AppFlow.context().getExternalFilesDir("suyou_backup");
        File file = new File(dir, "suyou_20240301120000.json.enc");
        // Any bytes do here, since the test only checks that the same bytes come back through the
        // shared URI.
        Files.write(file.toPath(), "encrypted-backup".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(AppFlow.context(), "com.torlevex.momsdiary.fileprovider", file);

        BackupActivity backup = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_backup));
        Intent chooser = SuyouFlow.tap(backup, R.id.btn_backup_send);
        // The send button opens a chooser wrapping an ACTION_OPEN_DOCUMENT request; answering it
        // with the file's URI makes the screen start the send.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(backup).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        Intent send = AppFlow.nextStarted(backup);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject must match the dated pattern with a four-digit year and two-digit month and
        // day; on failure the message shows the actual subject.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT).matches("맘스다이어리 수유 정보 백업\\(\\d{4}\\.\\d\\d\\.\\d\\d\\)\\.enc"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(uri, stream);
        // Reading the stream through the content resolver shows the URI resolves to the written
        // file's bytes.
        try (InputStream in = backup.getContentResolver().openInputStream(stream)) {
            assertEquals("encrypted-backup", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** F12: from the day records, the Drive backup stores the records' JSON in Drive; load reads it back (an empty Drive: nothing to load). */
    @Test
    public void driveBackupSavesRecordsAndLoadReadsThem() throws Exception {
        new db_suyou_breast(AppFlow.context()).f_insert(new item_suyou_breast("", "2024-03-01 10:00:00", "L", 0, 60000, 0, 1));
        Activity_Utility_Suyou_Record_Day day = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_record));
        // The same intent opens a fresh Drive screen for each step, so the last load runs on a
        // screen that did not make the save.
        Intent it = SuyouFlow.tap(day, R.id.btn_suyourecordday_backup);

        AppFlow.tap(AppFlow.launch(it), R.id.btn_suyoubackup_load_from_google_drive);
        // The first load meets an empty Drive and ends with the no-file toast.
        awaitToast("구글 드라이브에서 가져올 파일이 없습니다.");
        AppFlow.tap(AppFlow.launch(it), R.id.btn_backup_to_google_cloud);
        awaitToast("구글 드라이브에 백업을 완료하였습니다.");

        // Drive contents are kept as .data files under files/drive; one save gives exactly one.
        File[] data = new File(AppFlow.context().getFilesDir(), "drive").listFiles((d, n) -> n.endsWith(".data"));
        assertEquals(1, data.length);
        org.json.JSONObject json = new org.json.JSONObject(new String(Files.readAllBytes(data[0].toPath()), StandardCharsets.UTF_8));
        // The JSON nests suyou, then the record's start time, then a breast array whose first
        // entry keeps left_time 60000.
        assertEquals(60000, json.getJSONObject("suyou").getJSONObject("2024-03-01 10:00:00")
                .getJSONArray("breast").getJSONObject(0).getInt("left_time"));

        // later: a new screen finds the file through the stored drive id and reads it back
        AppFlow.tap(AppFlow.launch(it), R.id.btn_suyoubackup_load_from_google_drive);
        awaitToast("수유 데이터를 복구하였습니다.");
    }

    /** F12: on one Drive screen, load asked twice of an empty Drive answers twice, and a save after it (the client already connected) is made. */
    @Test
    public void driveScreenLoadsTwiceThenSaves() {
        Activity_Utility_Suyou_Record_Day day = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_record));
        BackupSuyouRecord drive = AppFlow.launch(SuyouFlow.tap(day, R.id.btn_suyourecordday_backup));
        AppFlow.tap(drive, R.id.btn_suyoubackup_load_from_google_drive);
        awaitToast("구글 드라이브에서 가져올 파일이 없습니다.");
        // Clearing toasts makes the second wait need a new toast, not the first one still being
        // the latest.
        ShadowToast.reset();
        AppFlow.tap(drive, R.id.btn_suyoubackup_load_from_google_drive);
        awaitToast("구글 드라이브에서 가져올 파일이 없습니다.");
        AppFlow.tap(drive, R.id.btn_backup_to_google_cloud);
        awaitToast("구글 드라이브에 백업을 완료하였습니다.");
    }

    private static void awaitToast(String text) {
        // Waits up to five seconds for the latest toast to equal the text; only the latest toast
        // is checked, so an older match does not count.
        AppFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
