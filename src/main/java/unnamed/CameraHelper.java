/*
 * Maps the display's current rotation and the configuration's orientation to the matching fixed
 * ActivityInfo orientation, so the camera screen can lock itself as it now stands.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Display helpers for the camera screen.
 */
public class CameraHelper {

    /**
     * The screen orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) the activity is shown in
     * now, so that requesting it keeps the screen as it is.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // ROTATION_180 and ROTATION_270 choose the reverse variant: landscape at ROTATION_270
        // yields REVERSE_LANDSCAPE, and at ROTATION_90 plain LANDSCAPE.
        boolean turned = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
