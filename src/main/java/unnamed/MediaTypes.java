/*
 * Maps file extensions to a type number, a display label and a mime type, all filled once by the
 * static initializer. getMediaType lowercases the extension and looks it up in that map. isImage
 * and isVideo then classify the number by range alone.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media types by file extension. Video types are 21 to 30 and image types 31 to 36; 31 is JPEG.
 */
public class MediaTypes {
    private static final int TYPE_UNKNOWN = 0;

    private static final HashMap<String, MediaType> typesByExtension = new HashMap<String, MediaType>();

    public static class MediaType {
        public final int type;
        public final String label;
        public final String mimeType;

        MediaType(int type, String label, String mimeType) {
            this.type = type;
            this.label = label;
            this.mimeType = mimeType;
        }
    }

    static {
        // Several extensions may share one type, as 3gp and 3gpp share 23. Numbers with no
        // extension here, such as 24 or 35, still fall inside a range.
        add("mp4", 21, "MP4");
        add("m4v", 22, "M4V", "video/mp4");
        add("3gp", 23, "3GPP");
        add("3gpp", 23, "3GPP");
        add("wmv", 25, "WMV");
        add("mkv", 27, "MKV");
        add("mpeg", 28, "MPEG");
        add("mpg", 28, "MPEG", "video/mpeg");
        add("avi", 29, "AVI");
        add("webm", 30, "WEBM", "video/webm");
        add("jpg", 31, "JPEG");
        add("jpeg", 31, "JPEG");
        add("gif", 32, "GIF", "image/gif");
        add("png", 33, "PNG");
        add("bmp", 34, "BMP");
        add("webp", 36, "WEBP", "image/webp");
    }

    /**
     * The mime type of an extension MimeTypes knows comes from MimeTypes.
     */
    private static void add(String extension, int type, String label) {
        // The extension gets a leading dot before MimeTypes is asked. The four-argument form sets
        // the mime type directly instead.
        add(extension, type, label, MimeTypes.getMimeType("." + extension));
    }

    private static void add(String extension, int type, String label, String mimeType) {
        typesByExtension.put(extension, new MediaType(type, label, mimeType));
    }

    /**
     * Looks the type up by the extension after the last dot, ignoring case. A name with an unknown
     * or no extension gets TYPE_UNKNOWN, which is neither image nor video.
     */
    public static MediaType getMediaType(String name) {
        // A name without a dot has lastIndexOf -1, so the whole name becomes the extension. For
        // example, "clip.MP4" becomes "mp4", which is type 21. Locale.US keeps lowercasing the
        // same whatever the device locale.
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.US);
        MediaType mediaType = typesByExtension.get(extension);
        if (mediaType == null)
            return new MediaType(TYPE_UNKNOWN, "", MimeTypes.getMimeType(name));
        return mediaType;
    }

    public static boolean isImage(int type) {
        return type >= 31 && type <= 36;
    }

    public static boolean isVideo(int type) {
        return type >= 21 && type <= 30;
    }
}
