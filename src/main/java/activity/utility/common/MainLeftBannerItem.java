/*
 * Holds one left-drawer banner: its image, link, target, and image width and height. It implements
 * Parcelable only, so MainLeftBannerData and MainLeftBannerBottomData can carry lists of it.
 * getContentValue maps the same fields onto MainLeftBannerTable columns.
 */
package activity.utility.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MainLeftBannerItem implements Parcelable {

    private String img;
    private String url;
    private int target;
    private int imgWidth;
    private int imgHegith;
    private Context mContext = null;

    public MainLeftBannerItem(Parcel src) {

        // Must read in writeToParcel's order: img, url, target, imgWidth, imgHegith. mContext is
        // not parcelled and stays null here.
        img = src.readString();
        url = src.readString();
        target = src.readInt();
        imgWidth = src.readInt();
        imgHegith = src.readInt();

    }

    public MainLeftBannerItem(Context context) {
        // Stores only the context; other fields stay null or zero until set.
        mContext = context;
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

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHegith() {
        return imgHegith;
    }

    public void setImgHegith(int imgHegith) {
        this.imgHegith = imgHegith;
    }

    public ContentValues getContentValue() {

        // Keys are MainLeftBannerTable constants, and imgHegith goes under COL_IMG_HEIGHT. Every
        // column is NOT NULL, so img and url must be set before insertion.
        ContentValues values = new ContentValues();

        values.put(MainLeftBannerTable.COL_IMG, img);
        values.put(MainLeftBannerTable.COL_URL, url);
        values.put(MainLeftBannerTable.COL_TARGET, target);
        values.put(MainLeftBannerTable.COL_IMG_WIDTH, imgWidth);
        values.put(MainLeftBannerTable.COL_IMG_HEIGHT, imgHegith);

        return values;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new MainLeftBannerItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new MainLeftBannerItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same order as the Parcel constructor reads.
        dest.writeString(img);
        dest.writeString(url);
        dest.writeInt(target);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHegith);

    }
}
