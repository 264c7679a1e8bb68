/*
 * Opens the review write database file and defines its single thirteen-column TEXT table, which it
 * builds when the file is first created.
 */
package activity.write.review;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MomsBookReviewWriteDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run on the next open, which drops the table and every stored
	 * row.
	 */
	private final static int 		DB_VERSION 			= 5 ;
	public  static String    		tableName   		= "moms_book_review_write_db_table" ;	



	public MomsBookReviewWriteDBHelper(Context context) {
		super(context, "moms_book_review_write.db", null, DB_VERSION);
	}



	@Override	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.createAndgetTable());
	}



	@Override	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE IF EXISTS ").append(tableName).append("");
		db.execSQL(buf.toString());
		onCreate(db);
	}	


	public String createAndgetTable(){
		StringBuffer  buf = new StringBuffer();
		// The column order here fixes the positional order that insert in MomsBookReviewWriteDB
		// relies on.
		buf.append("CREATE TABLE ").append(tableName).append(" (action TEXT, token TEXT, return_type TEXT, return_url TEXT, callbackfunc TEXT, mode TEXT, no TEXT, board_mode TEXT, tb TEXT, my_id TEXT, kind1 TEXT, kind2 TEXT, title TEXT);");
		return buf.toString();
	}



}
