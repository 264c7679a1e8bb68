/*
 * Opens the app's SQLite database through DatabaseHelper after registering three table
 * descriptions in a Moms_DB_Info, and wraps raw queries, inserts, updates and deletes. Each
 * operation fetches the database from the helper again before using it and keeps it in db, which
 * close() then closes.
 */
package activity.utility.common;

import activity.utility.lullaby.LullabyTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBHandler {

	private DatabaseHelper helper = null;
	private SQLiteDatabase db = null;

	public DBHandler(Context c) {
		// All three tables are added to the info before it is given to DatabaseHelper.
		MainBottomSlideTable slideTable = new MainBottomSlideTable();
		MainLeftBannerTable leftTable = new MainLeftBannerTable();
		LullabyTable lulTable = new LullabyTable();
		IDatabaseInfo info = new Moms_DB_Info();
		info.addTable(slideTable);
		info.addTable(leftTable);
		info.addTable(lulTable);

		helper = new DatabaseHelper(c, info);
		// Opening the database in the constructor means open failures surface when DBHandler is
		// created.
		db = helper.getWritableDatabase();
	}

	/**
	 * The SQL runs as given with no bind arguments, so values must already be inside the string;
	 * the caller must close the returned Cursor.
	 */
	public Cursor select(String command) {
		db = helper.getReadableDatabase();
		return db.rawQuery(command, null);
	}

	public long insert(String tableName, ContentValues val) {
		db = helper.getWritableDatabase();
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(tableName, null, val);
	}

	public int update(String tableName, ContentValues val, String whereClause) {
		db = helper.getWritableDatabase();
		// The where clause has no bind arguments; a null clause updates every row. Returns the
		// number of rows changed.
		return db.update(tableName, val, whereClause, null);
	}

	public int delete(String tableName) {
		db = helper.getWritableDatabase();
		// A null where clause deletes every row; returns the number of rows removed.
		return db.delete(tableName, null, null);
	}

	public int delete(String tableName, String whereClause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		return db.delete(tableName, whereClause, whereArgs);
	}

	public void close() {
		// Does nothing when db is null or already closed.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
