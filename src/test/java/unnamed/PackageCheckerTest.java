/*
 * Checks PackageChecker against Robolectric's package manager, where only the app's own package is
 * installed until the test adds one.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest {

    @Test
    public void findsInstalledPackagesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PackageChecker.isPackageInstalled(context, context.getPackageName()));
        // Gmail is absent at first, so isGmailInstalled must return false before it is added.
        assertFalse(PackageChecker.isGmailInstalled(context));

        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        // Registering a PackageInfo with Gmail's package name through the shadow package manager
        // is enough for isGmailInstalled to return true.
        shadowOf(context.getPackageManager()).installPackage(gmail);
        assertTrue(PackageChecker.isGmailInstalled(context));
    }
}
