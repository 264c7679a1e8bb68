/*
 * Describes one table: its name, key, columns, and create and drop SQL.
 */
package activity.utility.common;

public interface ITableInfo {

	public String getTableName();

	public String getPrimaryKeyName();

	public String[] getColumnNames();

	public String getCreateTableSQL();

	public String getDropTableSQL();

}
