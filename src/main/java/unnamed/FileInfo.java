package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file. A MediaBucket parcels its FileInfo entries field by field, in declaration order.
 */
public class FileInfo implements Parcelable {
    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
        @Override
        public FileInfo[] newArray(int i) {
            return new FileInfo[i];
        }

        @Override
        public FileInfo createFromParcel(Parcel parcel) {
            return new FileInfo(parcel);
        }
    };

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

    public FileInfo() {
    }

    protected FileInfo(Parcel in) {
        name = in.readString();
        mimeType = in.readString();
        type = in.readInt();
        thumbnailPath = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        width = in.readLong();
        albumName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        duration = in.readLong();
        orientation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(mimeType);
        parcel.writeInt(type);
        parcel.writeString(thumbnailPath);
        parcel.writeLong(size);
        parcel.writeLong(dateAdded);
        parcel.writeLong(width);
        parcel.writeString(albumName);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeLong(duration);
        parcel.writeInt(orientation);
    }

}
