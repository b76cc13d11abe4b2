package unnamed;

public class MimeTypes {
    /**
     * Get the mime type of a file
     *
     * @param path
     * @return mime type, default application/ followed by the extension
     */
    public static String getMimeType(String path) {
        // get extension
        String extension = "";
        // With no dot, lastIndexOf gives -1, so the whole path becomes the extension: "README"
        // maps to "application/README". A trailing dot, as in "a.", leaves it empty and yields
        // "application/".
        if (path.length() > path.lastIndexOf(".") + 1) {
            extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        }
        String type;

        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
                extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")) {
            type = "image/*";
        } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") ||
                extension.equalsIgnoreCase("midi") || extension.equalsIgnoreCase("m4a") ||
                extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("amr")) {
            type = "audio/" + extension;
        } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp") ||
                extension.equalsIgnoreCase("3gpp") || extension.equalsIgnoreCase("mpeg") ||
                extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mkv") ||
                extension.equalsIgnoreCase("wmv")) {
            type = "video/" + extension;
        } else if (extension.equalsIgnoreCase("css")) {
            type = "text/css";
        } else if (extension.equalsIgnoreCase("js")) {
            type = "text/javascript";
        } else {
            type = "application/" + extension;
        }
        return type;
    }
}
