/*
 * Names the module's SQLite file and version, and builds its create and upgrade scripts from the
 * inherited tables list.
 */
package activity.utility.common;

import java.util.Iterator;

public class Moms_DB_Info extends ADatabaseInfo {

	private final static String DB_FILE_NAME = "moms_module.db"; 
	private final static int DB_VERSION = 1; 
	
	@Override
	public String getFileName() {
		return DB_FILE_NAME;
	}

	@Override
	public String getInitSql() {
		// Each CREATE statement is followed by "^", so two tables give "create1^create2^", with a
		// trailing separator.
		StringBuffer queries = new StringBuffer();
    	Iterator<ITableInfo> t = tables.iterator() ;
		while( t.hasNext() ){
			queries.append(t.next().getCreateTableSQL()).append("^");
		}
		return queries.toString();
	}

	@Override
	public String getUpgradeSql() {
		StringBuffer queries = new StringBuffer();
    	Iterator<ITableInfo> t = tables.iterator() ;
		while( t.hasNext() ){
			queries.append(t.next().getDropTableSQL()).append("^");
		}
		queries.append( getInitSql() );
		return queries.toString();
	}

	@Override
	public int getVersion() {
		return DB_VERSION;
	}

}
