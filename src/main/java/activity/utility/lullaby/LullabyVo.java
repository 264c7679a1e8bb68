/*
 * Holds one lullaby row in memory and turns it into ContentValues keyed by LullabyTable's column
 * names for writing to the table.
 */
package activity.utility.lullaby;

import android.content.ContentValues;

public class LullabyVo {

    private String mTitle;
    private String mAlbumTitle;
    private String mFileName;
    private boolean isChecked = false;
    /**
     * Play count with no bounds: addCount and minusCount change it by one, and minusCount can take
     * it below 0.
     */
    private int mCount = 0;
    private int mListOrder;
    private boolean isFile = false;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public void setAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void addCount() {
        mCount++;
    }

    public void minusCount() {
        mCount--;
    }

    public int getListOrder() {
        return mListOrder;
    }

    public void setListOrder(int listOrder) {
        mListOrder = listOrder;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean getIsFile() {
        return isFile;
    }

    /**
     * Each field is put under its matching column, the two flags as Boolean values; a null title,
     * album title or file name is put as null, which the table's NOT NULL columns refuse.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(LullabyTable.COL_TITLE, mTitle);
        values.put(LullabyTable.COL_ALBUM_TITLE, mAlbumTitle);
        values.put(LullabyTable.COL_FILE_NAME, mFileName);
        values.put(LullabyTable.COL_IS_CHECKED, isChecked);
        values.put(LullabyTable.COL_COUNT, mCount);
        values.put(LullabyTable.COL_LIST_ORDER, mListOrder);
        values.put(LullabyTable.COL_IS_FILE, isFile);

        return values;
    }

}
