/*
 * Groups left-drawer bottom banner items for passing in a Parcel, and manages the image files in
 * the app's external "leftdrawer_banner_bottom" directory. The Context constructor only records
 * that directory path, and items stay unset until setItems is called. An instance rebuilt from a
 * Parcel has only its item list and no path, so load must be called before deleteAll, getFileNames
 * or getFilePath.
 */
package activity.utility.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class MainLeftBannerBottomData extends IBannerData implements Parcelable {

    private ArrayList<MainLeftBannerItem> items;

    public static final String DIRECTORY_LEFTDRAWER_BOTTOM_BANNER = "leftdrawer_banner_bottom";

    /**
     * Ends in the separator so file names can be appended as is. Only load assigns it.
     */
    private String mAbsolutePath = null;

    public MainLeftBannerBottomData(Context context) {
        load(context);
    }

    @Override
    public void load(Context context) {
        File dir = context.getExternalFilesDir(DIRECTORY_LEFTDRAWER_BOTTOM_BANNER);
        mAbsolutePath = dir.getAbsolutePath() + File.separator;
    }

    public MainLeftBannerBottomData(Parcel src) {
        items = new ArrayList<>();
        // Mirrors writeToParcel, which writes only the list.
        src.readTypedList(items, MainLeftBannerItem.CREATOR);
    }

    public ArrayList<MainLeftBannerItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MainLeftBannerItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new MainLeftBannerBottomData(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new MainLeftBannerBottomData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);

    }

    @Override
    public void deleteAll() {
        try {
            // 배너 삭제
            File fList[] = new File(mAbsolutePath).listFiles();
            for (File f : fList) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String[] getFileNames() {
        return new File(mAbsolutePath).list();
    }

    @Override
    public String[] getFilePath() {
        // Each result joins the stored path and one name. For example, the name b.png becomes the
        // path followed by b.png.
        String[] fileNames = new File(mAbsolutePath).list();
        String[] rtn = new String[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            rtn[i] = mAbsolutePath + fileNames[i];
        }

        return rtn;
    }


    public static String getAbsolutePath(Context context) {
        // Computes the same path as load, without an instance.
        File dir = context.getExternalFilesDir(DIRECTORY_LEFTDRAWER_BOTTOM_BANNER);
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public String getSortData() {
        return null;
    }

}
