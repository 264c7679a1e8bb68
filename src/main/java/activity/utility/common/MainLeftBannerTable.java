/*
 * Defines the SQLite table for left-drawer banners: its name, five column names, and the create
 * and drop statements. MainLeftBannerItem.getContentValue writes rows using these same column
 * constants.
 */
package activity.utility.common;

public class MainLeftBannerTable extends ATableInfo {

    public static String TABLE_NAME = "MAIN_LEFT_BANNER_TABE";

    public static String COL_IMG = "img";
    public static String COL_URL = "url";
    public static String COL_TARGET  = "target";
    public static String COL_IMG_WIDTH = "imgWidth";
    public static String COL_IMG_HEIGHT = "imgHeight";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKeyName() {
        // img is the key, so each image value fits one row.
        return COL_IMG;
    }

    @Override
    public String getCreateTableSQL() {
        StringBuilder sql = new StringBuilder();

        // All five columns are NOT NULL, with img first as the primary key.
        sql.append("CREATE TABLE ").append(getTableName()).append("(");
        sql.append(COL_IMG).append(" VARCHAR NOT NULL PRIMARY KEY").append(", ");
        sql.append(COL_URL).append(" VARCHAR NOT NULL").append(", ");
        sql.append(COL_TARGET).append(" INT NOT NULL").append(", ");
        sql.append(COL_IMG_WIDTH).append(" INT NOT NULL").append(", ");
        sql.append(COL_IMG_HEIGHT).append(" INT NOT NULL").append(" );");

        return sql.toString();
    }

    @Override
    public String getDropTableSQL() {
        return "DROP TABLE " + getTableName()+";";
    }

    @Override
    public String[] getColumnNames() {
        return super.getColumnNames();
    }
}
