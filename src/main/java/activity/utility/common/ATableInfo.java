/*
 * Base for table descriptions that finds its column names by reflection. The constructor records
 * each field declared on the concrete subclass whose name starts with COL_, and toString prints
 * those names with the subclass's create and drop SQL.
 */
package activity.utility.common;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class ATableInfo implements ITableInfo {
  // column names of this table, collected from its COL_ fields
  private final ArrayList<String> columnList = new ArrayList<String>();

  @Override
  public String[] getColumnNames() {
    // toArray fills a new array on each call, so callers cannot change the column list through it.
    String[] retNames = new String[columnList.size()];
    return columnList.toArray(retNames);
  }

  public ATableInfo() {
    // getDeclaredFields covers only the runtime class itself, so COL_ fields in an intermediate
    // superclass are skipped, and the reflection API does not fix their order.
    Field[] fields = this.getClass().getDeclaredFields();
    for (Field f : fields) {
      if (f.getName().startsWith("COL_")) {
        // The field name, not its value, is stored: a field COL_TITLE yields "COL_TITLE".
        columnList.add(f.getName());
      }
    }
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("[The table spec]\n");
    sb.append("-column list:\n");

    String[] cols = this.getColumnNames();
    for (String col : cols) {
      sb.append("column: ").append(col).append("\n");
    }
    sb.append("-SQL for create table:\n");
    sb.append(this.getCreateTableSQL()).append("\n");

    sb.append("-SQL for drop table:\n");
    sb.append(this.getDropTableSQL()).append("\n");

    return sb.toString();

  }
}
