package activity.utility.suyou;

import android.app.Activity;

/**
 * Common base of the suyou backup screens (BackupActivity, BackupPopupActivity,
 * RestorePopupActivity). They call setContentView / requestWindowFeature before
 * super.onCreate, so this stays a plain framework Activity (no AppCompat delegate).
 */
public class CActivity extends Activity {
}
