/*
 * Opens the comment write database file at version 1 and defines its table: an autoincrement
 * integer id followed by type and value text columns.
 */
package activity.write.review;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MomsbookReviewCommentWriteDBHelper extends SQLiteOpenHelper {

	private final static int 		DB_VERSION 			= 1 ;
	public  static String    		tableName   		= "t_momsbook_review_comment_write" ;	



	public MomsbookReviewCommentWriteDBHelper(Context context) {
		super(context, "momsbook_review_comment_write.db", null, DB_VERSION);
	}



	@Override	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.createAndgetTable());
	}



	/**
	 * Any version change drops the table with all its rows and rebuilds it empty.
	 */
	@Override	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE IF EXISTS ").append(tableName).append("");
		db.execSQL(buf.toString());
		onCreate(db);
	}	


	public String createAndgetTable(){
		StringBuffer  buf = new StringBuffer();
		// The id column comes first, which is why insert passes null as its first value.
		buf.append("CREATE TABLE ").append(tableName).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, value TEXT);");
		return buf.toString();
	}



}
