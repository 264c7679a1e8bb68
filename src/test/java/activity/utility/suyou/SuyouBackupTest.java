package activity.utility.suyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import com.torlevex.momsdiary.R;
import lib.db.db_suyou_breast;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_sleep;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SuyouBackupTest {

    /** F11: a backup file written by the backup popup is restored by the restore popup into the same records. */
    @Test
    public void restoreOfABackupGivesBackTheSameRecords() {
        db_suyou_breast breast = new db_suyou_breast(AppFlow.context());
        breast.f_insert(new item_suyou_breast("", "2024-03-01 10:00:00", "LR", 300000, 600000, 2, 1));
        new db_suyou_sleep(AppFlow.context()).f_insert(new item_suyou_sleep("", "2024-03-01 13:00:00", 3600000));

        Activity_Utility_Suyou_Main main = SuyouFlow.main();
        BackupActivity backup = AppFlow.launch(SuyouFlow.tap(main, R.id.ib_backup));
        BackupPopupActivity popup = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_backup));
        File file = new File(AppFlow.context().getFilesDir(), "suyou_20240301120000.json.enc");
        // the folder picker's result sets the target path
        ReflectionHelpers.setField(popup, "backupFilePath", file.getPath());
        popup.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertTrue(file.length() > 0);

        breast.deleteAll();
        new db_suyou_sleep(AppFlow.context()).deleteAll();
        breast.f_insert(new item_suyou_breast("", "2024-03-02 10:00:00", "R", 1000, 0, 1, 0));

        RestorePopupActivity restore = AppFlow.launch(SuyouFlow.tap(backup, R.id.btn_restore));
        // the file picker's result shows the chosen file's path
        ((TextView) restore.findViewById(R.id.tv_file_path)).setText(file.getPath());
        restore.findViewById(R.id.btn_confirm).performClick();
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
    }
}
