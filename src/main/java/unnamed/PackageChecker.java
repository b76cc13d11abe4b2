/*
 * Reports whether a package is installed by asking the PackageManager for its info. Any thrown
 * Exception or Error counts as not installed, and every negative result logs the package name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class PackageChecker {

    public static boolean isGmailInstalled(Context context) {
        return isPackageInstalled(context, "com.google.android.gm");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageinfo = null;
        try {
            // Flags 0 request only the basic package info, which is enough to prove the package
            // exists.
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Error e) {

        } catch (Exception e) {
            // do nothing
        }

        if (packageinfo == null) {
            Log.e("AppUtils", "No:" + packageName);
            return false;
        } else {
            return true;
        }
    }

    public static int cachedCode = -1;

}
