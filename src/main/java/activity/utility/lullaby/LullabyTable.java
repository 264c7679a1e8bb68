/*
 * Describes the SQLite table holding one lullaby row per file name: the table and column names and
 * the CREATE and DROP statements, served through the ATableInfo base type.
 */
package activity.utility.lullaby;

import activity.utility.common.ATableInfo;

public class LullabyTable extends ATableInfo {

    /**
     * The CREATE and DROP statements use this field, while the two SELECT strings below spell the
     * table name directly, so changing it alone leaves them pointing elsewhere.
     */
    public static String TABLE_NAME = "lullaby_table"; /// 변경가능

    public static String COL_TITLE = "title";
    public static String COL_ALBUM_TITLE = "album_title";
    public static String COL_FILE_NAME = "file_name";
    public static String COL_IS_CHECKED = "is_checked";
    public static String COL_COUNT = "count";
    public static String COL_IS_FILE = "is_file";
    public static String COL_LIST_ORDER = "list_order";

    public static String SQL_SELECT = "SELECT * FROM LULLABY_TABLE"; /// 변경가능
    /**
     * Callers append the kind value after the equals sign.
     */
    public static String SQL_SELECT_WHERE_COL_KIND = "SELECT * FROM LULLABY_TABLE WHERE kind="; /// 변경가능

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKeyName() {
        // The file name is the primary key, so a second row with the same file name conflicts on
        // insert.
        return LullabyTable.COL_FILE_NAME;
    }

    @Override
    public String getCreateTableSQL() {

        // Every column is NOT NULL, so a row with a null title, album title or file name is
        // refused; the two flags go into VARCHAR columns.
        return "CREATE TABLE " + getTableName() + "(" + LullabyTable.COL_TITLE + " VARCHAR NOT NULL, "
                + LullabyTable.COL_ALBUM_TITLE + " VARCHAR NOT NULL, "
                + LullabyTable.COL_FILE_NAME + " VARCHAR NOT NULL PRIMARY KEY, "
                + LullabyTable.COL_IS_CHECKED + " VARCHAR NOT NULL, "
                + LullabyTable.COL_COUNT + " INT NOT NULL, "
                + LullabyTable.COL_LIST_ORDER + " INT NOT NULL,"
                + LullabyTable.COL_IS_FILE + " VARCHAR NOT NULL);";

    }

    @Override
    public String getDropTableSQL() {
        return "DROP TABLE " + getTableName() + ";";
    }

    @Override
    public String[] getColumnNames() {
        return super.getColumnNames();
    }
}
