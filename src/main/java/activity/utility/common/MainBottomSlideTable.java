/*
 * Describes the SQLite table for bottom-slide items: its name, column names, create and drop
 * statements and ready-made select strings. MainBottomSlideItem.getContentValue uses these column
 * constants as keys, so the schema and that mapping must change together.
 */
package activity.utility.common;

public class MainBottomSlideTable extends ATableInfo {

    public static String TABLE_NAME = "MAIN_BOTTOM_SLIDE_TABE";

    public static String COL_TITLE = "title";
    public static String COL_IMG = "img";
    public static String COL_URL = "url";
    public static String COL_TARGET  = "target";
    public static String COL_PRIORITY = "priority";
    // 노출 시작 날짜
    public static String COL_TS_S = "ts_s";
    // 노출 종료 날짜
    public static String COL_TS_E = "ts_e";

    // MainBottomSlideItem.SLIDE_KIND_TOP   0
    // MainBottomSlideItem.SLIDE_KIND_EVENT 1
    public static String COL_KIND = "kind";

    // 타이블 슬라이드시간
    public static String COL_ROLL_TIME = "rool_time";

    public static String SQL_SELECT = "SELECT * FROM " + TABLE_NAME;
    /**
     * Stops at the equals sign so the caller appends a kind. For example, appending
     * SLIDE_KIND_EVENT gives "SELECT * FROM MAIN_BOTTOM_SLIDE_TABE WHERE kind=1".
     */
    public static String SQL_SELECT_WHERE_COL_KIND = SQL_SELECT + " WHERE kind=";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getPrimaryKeyName() {
        // The image value is the key, so two rows can never share an img.
        return COL_IMG;
    }

    @Override
    public String getCreateTableSQL() {
        StringBuilder sql = new StringBuilder();

        // Builds one statement in which every column is NOT NULL and img is the primary key.
        // Adding a column here also needs a matching put in MainBottomSlideItem.getContentValue.
        sql.append("CREATE TABLE ").append(getTableName()).append("(");
        sql.append(COL_TITLE).append(" VARCHAR NOT NULL").append(", ");
        sql.append(COL_IMG).append(" VARCHAR NOT NULL PRIMARY KEY").append(", ");
        sql.append(COL_URL).append(" VARCHAR NOT NULL").append(", ");
        sql.append(COL_TARGET).append(" INT NOT NULL").append(", ");
        sql.append(COL_PRIORITY).append(" INT NOT NULL").append(", ");
        sql.append(COL_TS_S).append(" LONG NOT NULL").append(", ");
        sql.append(COL_TS_E).append(" LONG NOT NULL").append(", ");
        sql.append(COL_KIND).append(" INT NOT NULL").append(", ");
        sql.append(COL_ROLL_TIME).append(" INT NOT NULL").append(");");

        return sql.toString();
    }

    @Override
    public String getDropTableSQL() {
        return "DROP TABLE " + getTableName()+";";
    }

    @Override
    public String[] getColumnNames() {
        // Passes the parent's result through unchanged.
        return super.getColumnNames();
    }
}
