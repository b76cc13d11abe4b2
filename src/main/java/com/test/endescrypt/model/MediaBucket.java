/*
 * Groups media files under a bucket name, finds a bucket by name in a list, and travels between
 * Android components as a Parcel holding the name followed by a typed list of FileInfo entries.
 */
package com.test.endescrypt.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.FileInfo;

public class MediaBucket implements Parcelable {
    public static final Parcelable.Creator<MediaBucket> CREATOR = new Parcelable.Creator() {
        @Override
        public Object[] newArray(int i) {
            return new MediaBucket[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MediaBucket(parcel);
        }
    };
    public String bucketName;
    /**
     * Raw list: getFirstMedia casts its elements to FileInfo and the Parcel constructor rebuilds
     * them with FileInfo.CREATOR, so entries must be FileInfo.
     */
    public ArrayList mediaItems = new ArrayList();

    @Override
    public int describeContents() {
        return 0;
    }

    protected MediaBucket(Parcel in) {
        this.bucketName = in.readString();
        this.mediaItems = in.createTypedArrayList(FileInfo.CREATOR);
    }

    public MediaBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public FileInfo getFirstMedia() {
        // Returns null rather than throwing when the bucket is empty.
        return this.mediaItems.size() <= 0 ? null : (FileInfo) this.mediaItems.get(0);
    }

    /**
     * Returns the index of the first bucket whose name equals name exactly, or -1 when the list is
     * null or has no match; each element is cast to MediaBucket.
     */
    public static int indexOfBucket(ArrayList bucketArrayList, String name) {
        if (bucketArrayList != null) {
            int size = bucketArrayList.size();
            for (int i = 0; i < size; i++) {
                if (((MediaBucket) bucketArrayList.get(i)).bucketName.equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A failure while writing is printed and not rethrown.
        try {
            parcel.writeString(this.bucketName);
            parcel.writeTypedList(this.mediaItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
