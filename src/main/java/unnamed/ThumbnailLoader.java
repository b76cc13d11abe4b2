/*
 * Loads media thumbnails through one shared instance, built on ImageLoader's cache and loading.
 * loadThumbnail first tries the cached bitmap under the file path. Otherwise it shows the
 * placeholder and hands a Callable to load. That Callable asks MediaStore by row id, falls back to
 * the file itself, and rotates the result by the given degrees.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.Callable;

/**
 * Thumbnails of the device's media for the import screens, taken from MediaStore by row id.
 */
public class ThumbnailLoader extends ImageLoader {
    private static ThumbnailLoader instance;
    private ContentResolver resolver;
    /**
     * A third of the screen width, one cell of the three-column grid.
     */
    private int thumbSize;

    private ThumbnailLoader(Context context) {
        super(context);
        resolver = context.getContentResolver();
        // On a 1080 px wide screen this is 360.
        thumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the instance holds no activity.
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the MediaStore thumbnail of row id (a video's when isVideo) in imageView, turned by
     * orientation degrees; placeholder shows until it is loaded. Bitmaps are cached under path,
     * the media file itself.
     */
    public void loadThumbnail(final long id, final boolean isVideo, final int orientation, final String path, ImageView imageView, Drawable placeholder) {
        // A cache hit shows the bitmap at once and skips the placeholder and loading.
        if (showCached(path, imageView)) {
            return;
        }
        imageView.setImageDrawable(placeholder);
        load(path, imageView, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = isVideo
                        ? MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null)
                        : MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (bitmap == null) {
                    // MediaStore has no thumbnail for the row: one is made from the file.
                    bitmap = isVideo ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND) : loadBitmap(path);
                }
                // A 512 × 384 bitmap with orientation 90 comes back 384 × 512. A null bitmap is
                // returned as null.
                if (bitmap != null && orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The source is freed once the rotated copy exists.
                    bitmap.recycle();
                    bitmap = rotated;
                }
                return bitmap;
            }
        });
    }

    /**
     * Decodes the image file itself at grid cell size.
     */
    @Override
    public Bitmap loadBitmap(String path) {
        // Uses the power-of-two decode, so the bitmap is at least thumbSize wide when the image is
        // that wide.
        return ImageResizer.decodeScaledBitmap(path, thumbSize);
    }
}
