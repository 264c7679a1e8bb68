/*
 * Opens an SQLite database whose file name, version and schema SQL all come from an IDatabaseInfo.
 * It runs the caret-separated init script when the file is created and the upgrade script on a
 * version change.
 */
package activity.utility.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.StringTokenizer;

public class DatabaseHelper extends SQLiteOpenHelper {

	private IDatabaseInfo databaseInfo;

	public DatabaseHelper(Context context, IDatabaseInfo databaseInfo) {
		super(context, databaseInfo.getFileName(), null, databaseInfo
				.getVersion());
		this.databaseInfo = databaseInfo;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each '^'-separated token runs as its own statement, and StringTokenizer skips empty
		// tokens, so "A^^B" runs only A and B.
		StringTokenizer st = new StringTokenizer(databaseInfo.getInitSql(), "^");
		while (st.hasMoreTokens()) {
			db.execSQL(st.nextToken());
		}
	}

	public IDatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The same script runs whatever the old and new versions are.
		StringTokenizer st = new StringTokenizer(databaseInfo.getUpgradeSql(), "^");
		while (st.hasMoreTokens()) {
			// A failing statement is printed and skipped, and the remaining statements still run.
			try {
				db.execSQL(st.nextToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
