/*
 * Supplies DatabaseHelper with the file name, version, and caret-separated init and upgrade SQL.
 */
package activity.utility.common;

public interface IDatabaseInfo {

	public void addTable(ITableInfo info);

	public String getFileName();

	public String getInitSql();

	public String getUpgradeSql();

	public int getVersion();
}
