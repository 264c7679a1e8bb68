/*
 * Holds one bottom banner's target, link URL, image path and bitmap, and manages the app-specific
 * external directory where banner images are stored. load resolves that directory path with a
 * trailing separator. The listing, deletion and setmImg methods all prefix it onto file names, so
 * load must run first, and the constructor does this.
 */
package activity.utility.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class MainBottomBannerData extends IBannerData {
	/* 배너 저장 디렉터리 */
    public static final String DIRECTORY_MAIN_BOTTOM_BANNER = "main_bottom_banner";

    /* 배너 경로 */
    private String mAbsolutePath = null;

    /* 배너 타겟 정보 */
    private String mTarget;

    /* 배너 이미지 경로 */
    private String mImg;

    /* 배너 링크 URL */
    private String mUrl;

    /* 배너 이미지 */
    private Bitmap mBitmap;

    public MainBottomBannerData(Context pContext) {
        load(pContext);
    }

    @Override
    public void load(Context pContext) {
        // getExternalFilesDir can return null when shared storage is unavailable, and then this
        // line throws.
        mAbsolutePath = pContext.getExternalFilesDir(DIRECTORY_MAIN_BOTTOM_BANNER).getAbsolutePath() + File.separator;
    }

    @Override
    public void deleteAll() {
        try {
            File lDirectory = new File(mAbsolutePath);
            // Only direct entries are deleted. If the directory cannot be listed, listFiles
            // returns null, and the resulting exception is caught and ignored.
            File[] lFile = lDirectory.listFiles();

            for (File lF : lFile) {
                lF.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String[] getFileNames() {
        File lDirectory = new File(mAbsolutePath);
        return lDirectory.list();
    }

    @Override
    public String[] getFilePath() {
        File lDirectory = new File(mAbsolutePath);
        String[] lFileList = lDirectory.list();

        // An empty directory yields an empty array. A directory that cannot be listed gives null
        // here, and reading its length throws.
        String[] lReturnValues = new String[lFileList.length];

        for (int i = 0; i < lFileList.length; i++) {
            // The path already ends in a separator, so "a.png" becomes the directory path followed
            // directly by "a.png".
            lReturnValues[i] = mAbsolutePath + lFileList[i];
        }

        return lReturnValues;
    }

    /**
     * Gives the same directory path that load computes, without needing an instance.
     */
    public static String getAbsolutePath(Context pContext){
        return pContext.getExternalFilesDir(DIRECTORY_MAIN_BOTTOM_BANNER).getAbsolutePath() + File.separator;
    }

    public String getmTarget() {
        return mTarget;
    }

    public void setmTarget(String mTarget) {
        this.mTarget = mTarget;
    }

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String pFileName) {
        // Stores the full path rather than the bare name, so getmImg returns mAbsolutePath plus
        // pFileName.
        mImg = mAbsolutePath + pFileName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    @Override
    public String getSortData() {
        return null;
    }
}
