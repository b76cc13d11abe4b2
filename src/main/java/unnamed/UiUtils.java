/*
 * Static helpers for storage permissions, dp-to-pixel conversion, EXIF orientation and degree
 * conversion, and reading an image's size without decoding its pixels.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class UiUtils {

    /**
     * Returns whether storage may be read and written. When not, the permissions are requested with
     * request code 100 and false is returned; the answer arrives in onRequestPermissionsResult.
     */
    public static boolean checkStoragePermission(Activity activity) {
        // Both permissions must be granted; one alone still triggers the request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Maps an EXIF orientation to clockwise degrees; orientations without a rotation give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        // Flipped and transposed orientations also land here.
        return 0;
    }

    /**
     * The reverse of exifToDegrees; any other angle, 0 and 360 included, gives ORIENTATION_NORMAL.
     */
    public static int degreesToExif(int degrees) {
        if (degrees == 90) {
            return ExifInterface.ORIENTATION_ROTATE_90;
        } else if (degrees == 180) {
            return ExifInterface.ORIENTATION_ROTATE_180;
        } else if (degrees == 270) {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Reads only the bounds. Returns {width, height}; both are -1 when the file cannot be decoded.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so even a large image allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
