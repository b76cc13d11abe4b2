package unnamed;

public class FileInfo {

    public String name;
    public String mimeType;
    public int type;
    public String thumbnailPath;
    public long size;
    public long dateAdded;
    public long width;
    public String albumName;


    public double latitude;
    public double longitude;

    public long duration;
    public int orientation;


    /**
     * type 1 is an image and 2 a video; any other value is neither.
     */
    public boolean isImage() {
        return type == 1;
    }

    public boolean isVideo() {
        return type == 2;
    }

}
