/*
 * Collects registered table descriptions in a Vector, in call order, with duplicates kept.
 */
package activity.utility.common;

import java.util.Vector;

public abstract class ADatabaseInfo implements IDatabaseInfo {
  protected Vector<ITableInfo> tables = new Vector<ITableInfo>();

  @Override
  public void addTable(ITableInfo tInfo) {
    this.tables.add(tInfo);
  }

}
