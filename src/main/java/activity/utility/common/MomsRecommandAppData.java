/*
 * Holds one recommended app's details (package, click link, referrer, comment, name and icon)
 * together with a listing of the app's external "recommand_app" directory. The listing is taken
 * once, by load in the constructor, and getPath, getName and size read that saved result.
 */
package activity.utility.common;

import android.content.Context;

import java.io.File;

public class MomsRecommandAppData {

    public static final String DIRECTORY_MOMS_RECOMMAND_APP = "recommand_app";

    String	mFullPath	= null;
    public String[] fileNames = null;
    private String packageID;
    private String clk;
    private String referrer;
    private String comment;
    private String mAppName;
    private String icon;

    public MomsRecommandAppData(Context context) {
        load(context);
    }

    private void load(Context context) {
        File dir = context.getExternalFilesDir(DIRECTORY_MOMS_RECOMMAND_APP);
        mFullPath = dir.getAbsolutePath() + File.separator;
        // This is a one-time snapshot of names; files added or removed later are seen only by a
        // new instance.
        fileNames = new File(mFullPath).list();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }



    public  String getPath() {
        return mFullPath;
    }

    public  String getName(int index) {
        // index must lie between 0 and size() minus 1.
        return fileNames[index];
    }

    public  int size() {

        return fileNames.length;
    }

	public String getmFullPath() {
		return mFullPath;
	}

	public void setmFullPath(String mFullPath) {
		// Changes only the stored path; fileNames still holds the listing that load made.
		this.mFullPath = mFullPath;
	}

	public String getmAppName() {
		return mAppName;
	}

	public void setmAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	public String getClk() {
		return clk;
	}

	public void setClk(String clk) {
		this.clk = clk;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
}
