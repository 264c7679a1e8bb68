/*
 * Holds one bottom-slide entry: title, image, link, target, priority, start and end timestamps,
 * kind and title roll time. These fields are carried three ways: through a Parcel, as
 * ContentValues for a MainBottomSlideTable row, and as the zero-padded priority string from
 * getSortData. The file overrides and load have no work to do here, because the directory files
 * are handled by MainBottomSlideData.
 */
package activity.utility.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class MainBottomSlideItem extends IBannerData implements Parcelable {

    private String title;
    private String img;
    private String url;
    private int target;
    private int piriority;
    private long ts_s;
    private long ts_e;
    /**
     * Stored in COL_KIND; the table's comment lists 0 for SLIDE_KIND_TOP and 1 for
     * SLIDE_KIND_EVENT, and SQL_SELECT_WHERE_COL_KIND filters on this value.
     */
    private int kind;
    private Context mContext = null;
    private int title_roll_time;

    public static int SLIDE_KIND_TOP = 0;
    public static int SLIDE_KIND_EVENT = 1;

    public MainBottomSlideItem(Parcel src) {

        // Read order must match writeToParcel field for field: kind, title, img, url, target,
        // piriority, ts_s, ts_e, title_roll_time. Moving one read shifts every later field.
        // mContext is not parcelled, so it is null on a restored item.
        kind = src.readInt();
        title = src.readString();
        img = src.readString();
        url = src.readString();
        target = src.readInt();
        piriority = src.readInt();
        ts_s = src.readLong();
        ts_e = src.readLong();
        title_roll_time = src.readInt();

    }

    public MainBottomSlideItem(Context context) {
        // Stores only the context; strings stay null and numbers stay zero until the setters run.
        mContext = context;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getTarget() {
        return target;
    }
    public void setTarget(int target) {
        this.target = target;
    }

    public int getPiriority() {
        return piriority;
    }
    public void setPiriority(int piriority) {
        this.piriority = piriority;
    }
    public long getTs_s() {
        return ts_s;
    }
    public void setTs_s(long ts_s) {
        this.ts_s = ts_s;
    }
    public long getTs_e() {
        return ts_e;
    }
    public void setTs_e(long ts_e) {
        this.ts_e = ts_e;
    }

    public int getTitle_roLl_time() {
        return title_roll_time;
    }

    public void setTitle_roLl_time(int title_roll_time) {
        this.title_roll_time = title_roll_time;
    }

    public ContentValues getContentValue() {

        // Keys are MainBottomSlideTable's column constants, so renaming a constant there also
        // changes the key written here. All nine columns are declared NOT NULL and img is the
        // primary key, so title, img and url must be set before the row is inserted.
        ContentValues values = new ContentValues();

        values.put(MainBottomSlideTable.COL_TITLE, title);
        values.put(MainBottomSlideTable.COL_IMG, img);
        values.put(MainBottomSlideTable.COL_URL, url);
        values.put(MainBottomSlideTable.COL_TARGET, target);
        values.put(MainBottomSlideTable.COL_PRIORITY, piriority);
        values.put(MainBottomSlideTable.COL_TS_S, ts_s);
        values.put(MainBottomSlideTable.COL_TS_E, ts_e);
        values.put(MainBottomSlideTable.COL_KIND, kind);
        values.put(MainBottomSlideTable.COL_ROLL_TIME, title_roll_time);

        return values;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new MainBottomSlideItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new MainBottomSlideItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same order as the Parcel constructor reads.
        dest.writeInt(kind);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeInt(target);
        dest.writeInt(piriority);
        dest.writeLong(ts_s);
        dest.writeLong(ts_e);
        dest.writeInt(title_roll_time);
    }

    /**
     * The item owns no files, so both file-name methods return null, and deleteAll and load do
     * nothing.
     */
    @Override
    public void deleteAll() {

    }

    @Override
    public String[] getFileNames() {
        return null;
    }

    @Override
    public String[] getFilePath() {
        return null;
    }

    /**
     * Priority is returned as zero-padded text, so comparing it as a string keeps numeric order.
     */
    @Override
    public String getSortData() {
        // Example: piriority 42 becomes "0000000042" and 7 becomes "0000000007", so "0000000007"
        // sorts first. Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%010d", piriority);
    }

    @Override
    public void load(Context context) {


    }
}
