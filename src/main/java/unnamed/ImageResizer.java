/*
 * Produces small bitmaps and JPEG thumbnails from media files. decodeScaledBitmap reads an image
 * in two passes: the first reads only its bounds, and the second reads the pixels at a
 * power-of-two sample size. saveThumbnail builds on it, turns the result upright from its EXIF
 * orientation, and falls back to a video frame when the file decodes as no image. It then writes
 * the bitmap to disk and recycles it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes images at a reduced size and writes thumbnail files.
 */
public class ImageResizer {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps its width at least
     * targetWidth. A 4000 px wide photo and a target of 540 decode 1000 px wide. Returns null for a
     * file that is no image.
     */
    public static Bitmap decodeScaledBitmap(String path, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int halfWidth = options.outWidth / 2;
        // The sample size doubles only while the halved width still reaches the target. A 1000 px
        // photo with a target of 540 has halfWidth 500, so the loop never runs and the photo
        // decodes at full size.
        while (halfWidth / sampleSize >= targetWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a JPEG thumbnail of the file at path to thumbPath, at least width pixels wide. An
     * image is turned upright by its EXIF orientation; a video gives a frame of its own. When
     * neither can be read, nothing is written.
     */
    public static void saveThumbnail(String path, String thumbPath, int width) {
        Bitmap bitmap = decodeScaledBitmap(path, width);
        if (bitmap != null) {
            try {
                // A file without an orientation tag gives ORIENTATION_UNDEFINED, which maps to 0
                // and skips the rotation. An IOException leaves the bitmap unrotated but it is
                // still written.
                int degrees = UiUtils.exifToDegrees(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The rotated copy replaces the source, whose pixels are freed at once.
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A null decode is treated as a video file.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                return;
            }
        }
        FileOutputStream out = null;
        try {
            // Any missing folders on the way to thumbPath are made before the stream opens.
            new File(thumbPath).getParentFile().mkdirs();
            out = new FileOutputStream(thumbPath);
            // Quality 50, the same as the album covers the loaders write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the bitmap is freed whether or not writing succeeded.
            bitmap.recycle();
        }
    }
}
