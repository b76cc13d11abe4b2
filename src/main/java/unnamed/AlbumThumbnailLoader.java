/*
 * A single shared ImageLoader for album grid thumbnails. Its loadBitmap makes sure a thumbnail
 * file exists, writing one from the album file through ImageResizer when it is missing, then
 * decodes it scaled to one grid cell.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Thumbnails of album files. The thumbnail of "album/name" is the file "album/.thumbs/name"; a
 * missing one is written from the album file on first use.
 */
public class AlbumThumbnailLoader extends ImageLoader {
    private static AlbumThumbnailLoader instance;
    /**
     * A third of the screen width, one cell of the three-column grid.
     */
    private int thumbSize;

    private AlbumThumbnailLoader(Context context) {
        super(context);
        thumbSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public static synchronized AlbumThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared instance holds no activity in memory.
            instance = new AlbumThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * path is "album/.thumbs/name". Returns null when neither the thumbnail nor the album file can
     * be read.
     */
    @Override
    public Bitmap loadBitmap(String path) {
        File thumbnail = new File(path);
        if (!thumbnail.exists()) {
            // Two getParentFile steps go from album/.thumbs/name up to album, where the full-size
            // file has the same name.
            File source = new File(thumbnail.getParentFile().getParentFile(), thumbnail.getName());
            ImageResizer.saveThumbnail(source.getAbsolutePath(), path, thumbSize);
        }
        return ImageResizer.decodeScaledBitmap(path, thumbSize);
    }
}
