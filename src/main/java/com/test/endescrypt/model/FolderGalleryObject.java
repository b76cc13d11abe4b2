/*
 * Holds a folder path with the image paths inside it and lets Android pass that pair between
 * components through a Parcel. writeToParcel and the Parcel constructor must keep the same order,
 * the path string first and the string list second, because a Parcel stores values by position
 * only.
 */
package com.test.endescrypt.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FolderGalleryObject implements Parcelable {
    public static final Parcelable.Creator<FolderGalleryObject> CREATOR = new Parcelable.Creator() {
        @Override
        public Object[] newArray(int i) {
            return new FolderGalleryObject[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new FolderGalleryObject(parcel);
        }
    };
    private String folderPath;
    private ArrayList<String> imagePaths;

    public FolderGalleryObject() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.folderPath);
        parcel.writeStringList(this.imagePaths);
    }

    protected FolderGalleryObject(Parcel in) {
        this.folderPath = in.readString();
        // A list written as null comes back as null here, not as an empty list.
        this.imagePaths = in.createStringArrayList();
    }
}
