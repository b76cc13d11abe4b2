/*
 * A static LruCache shared by every caller in the process through get, put and remove. Entries are
 * weighed by bitmap size rather than counted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded thumbnails in memory, keyed by the path they were loaded from. The cache holds at most
 * an eighth of the heap; the least recently used bitmaps are dropped first, never recycled, as a
 * view may still show them.
 */
public class BitmapCache {
    /**
     * maxMemory is in bytes. With a 256 MB heap the limit is 262144 / 8 = 32768 kilobytes, which
     * is 32 MB.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String path, Bitmap bitmap) {
            // Sizes are in kilobytes, like the limit.
            return bitmap.getByteCount() / 1024;
        }
    };

    public static Bitmap get(String path) {
        return cache.get(path);
    }

    public static void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }

    /**
     * Returns the bitmap that was cached for the path, or null, so the caller may recycle it.
     */
    public static Bitmap remove(String path) {
        return cache.remove(path);
    }
}
