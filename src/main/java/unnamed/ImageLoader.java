/*
 * Loads bitmaps on a shared pool of three daemon threads and applies them on the main thread
 * through a Handler. displayImage records the requested path for each view via showCached, then
 * shows a cache hit at once, or else a placeholder and queues load. When the bitmap arrives it is
 * cached and set only if the view's latest request still matches, so recycled views do not show
 * stale images. The requests map is read on the main thread, so displayImage and showCached must
 * be called there too.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows bitmaps in image views, loading them off the main thread. Subclasses say how a path turns
 * into a bitmap; loaded bitmaps are kept in BitmapCache under their path.
 */
public abstract class ImageLoader {
    /**
     * The pool is static and shared by every loader instance, so at most three bitmaps load at
     * once across all of them.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Decoding threads never keep the process alive.
            Thread thread = new Thread(runnable, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler;
    /**
     * The path each view was last asked to show. Read and written on the main thread only.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    public ImageLoader(Context context) {
        // Results are set on the views from the main thread.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Runs on a background thread. Returns null when there is nothing to show.
     */
    public abstract Bitmap loadBitmap(String path);

    /**
     * Shows the cached bitmap for path at once. Otherwise the view shows placeholderRes (or nothing
     * for -1) until loadBitmap returns, and then the bitmap if the view still wants this path; a
     * null result leaves the placeholder.
     */
    public void displayImage(final String path, ImageView imageView, int placeholderRes) {
        if (showCached(path, imageView)) {
            return;
        }
        // With -1 the old drawable is cleared, so a recycled view does not keep showing its
        // previous image.
        if (placeholderRes != -1) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageDrawable(null);
        }
        load(path, imageView, new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return loadBitmap(path);
            }
        });
    }

    /**
     * Records that imageView now wants key, and shows the cached bitmap for it if there is one.
     */
    protected boolean showCached(String key, ImageView imageView) {
        // Recording the request before the cache lookup means a hit also overrides any load still
        // pending for this view.
        requests.put(imageView, key);
        Bitmap bitmap = BitmapCache.get(key);
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Runs task on a background thread, caches its bitmap under key and, back on the main thread,
     * sets it on imageView unless the view was given another key meanwhile.
     */
    protected void load(final String key, final ImageView imageView, final Callable<Bitmap> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // An exception is printed and treated like a null result: nothing is cached
                    // and the view keeps its placeholder.
                    bitmap = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached even when the view no longer wants it, so a later request
                // for the key finds it at once.
                BitmapCache.put(key, bitmap);
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been asked for another key meanwhile; for example, a
                        // list cell asked for a and then b shows only b.
                        if (key.equals(requests.get(imageView))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
