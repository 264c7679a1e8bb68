package kr.co.dratelix.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Install checks for the payment apps (PayPin, ISP, card apps) the KCP pages call. From Android
 * 11 a package is visible only if the manifest's queries element names it.
 */
public class PackageState {

    private final Activity mActivity;

    public PackageState(Activity activity) {
        mActivity = activity;
    }

    /**
     * Whether the package is installed at all, preinstalled (system) apps included.
     */
    public boolean getPackageAllInstallState(String packageName) {
        return getApplicationInfo(packageName) != null;
    }

    /**
     * Whether the package is installed as a downloaded app: installed by the user, or a
     * preinstalled app that has been updated from a store.
     */
    public boolean getPackageDownloadInstallState(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        if (info == null) {
            return false;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private ApplicationInfo getApplicationInfo(String packageName) {
        if (mActivity == null || packageName == null || packageName.length() == 0) {
            return null;
        }
        try {
            return mActivity.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
