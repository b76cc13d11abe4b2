/*
 * Holds one media file's fields and moves them through an Android Parcel: writeToParcel writes all
 * twelve fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file. A MediaBucket parcels its FileInfo entries field by field, in declaration order.
 */
public class FileInfo implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild FileInfo objects and arrays from a
     * Parcel.
     */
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

    public String bucketName;
    public String fileName;
    public int type;
    public String path;
    public long dateAdded;
    public long duration;
    public long size;
    public String title;


    public double latitude;
    public double longitude;

    public long id;
    public int orientation;


    /**
     * Only type 1 counts as an image and only type 2 as a video, so any other value is neither.
     */
    public boolean isImage() {
        return type == 1;
    }

    public boolean isVideo() {
        return type == 2;
    }

    /**
     * Left empty so callers can fill the public fields directly.
     */
    public FileInfo() {
    }

    /**
     * Every read must match writeToParcel in type and position. A new field has to be added at the
     * same place in both, or every later field reads the wrong bytes.
     */
    protected FileInfo(Parcel in) {
        bucketName = in.readString();
        fileName = in.readString();
        type = in.readInt();
        path = in.readString();
        dateAdded = in.readLong();
        duration = in.readLong();
        size = in.readLong();
        title = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        id = in.readLong();
        orientation = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bucketName);
        parcel.writeString(fileName);
        parcel.writeInt(type);
        parcel.writeString(path);
        parcel.writeLong(dateAdded);
        parcel.writeLong(duration);
        parcel.writeLong(size);
        parcel.writeString(title);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeLong(id);
        parcel.writeInt(orientation);
    }

}
