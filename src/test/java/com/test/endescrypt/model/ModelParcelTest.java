/*
 * Round-trips FolderGalleryObject and MediaBucket through android Parcel. The folder is read from
 * a parcel built by hand (a string, then a string list) and written back, so the field order is
 * pinned on both sides. A freshly constructed folder must write null for both fields. The bucket
 * goes out and back through its CREATOR, first empty and then holding one video FileInfo, whose
 * path, id, duration and video flag must survive.
 */
package com.test.endescrypt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.FileInfo;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    @Test
    public void folderAndBucketComeBackFromAParcel() {
        Parcel in = Parcel.obtain();
        in.writeString("/sdcard/DCIM/Camera");
        in.writeStringList(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg"));
        // Rewinds before reading; without this the reader would start past what was written.
        in.setDataPosition(0);
        FolderGalleryObject folder = FolderGalleryObject.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        folder.writeToParcel(out, 0);
        out.setDataPosition(0);
        assertEquals("/sdcard/DCIM/Camera", out.readString());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg"), out.createStringArrayList());

        Parcel empty = Parcel.obtain();
        new FolderGalleryObject().writeToParcel(empty, 0);
        empty.setDataPosition(0);
        // An empty folder writes a null string and a null list, not empty ones.
        assertNull(empty.readString());
        assertNull(empty.createStringArrayList());

        Parcel bucketParcel = Parcel.obtain();
        new MediaBucket("Camera").writeToParcel(bucketParcel, 0);
        bucketParcel.setDataPosition(0);
        MediaBucket bucket = MediaBucket.CREATOR.createFromParcel(bucketParcel);
        assertEquals("Camera", bucket.bucketName);
        assertTrue(bucket.mediaItems.isEmpty());

        // a folder of the importer, as a parcel carries it to the grid fragment
        FileInfo clip = new FileInfo();
        clip.path = "/sdcard/DCIM/Camera/clip.mp4";
        clip.type = 2;
        clip.id = 17;
        clip.duration = 75000;
        bucket.mediaItems.add(clip);
        Parcel withItem = Parcel.obtain();
        bucket.writeToParcel(withItem, 0);
        withItem.setDataPosition(0);
        // getFirstMedia() returns the one item added, so the read-back list kept that item's
        // fields.
        FileInfo first = MediaBucket.CREATOR.createFromParcel(withItem).getFirstMedia();
        assertEquals("/sdcard/DCIM/Camera/clip.mp4", first.path);
        assertTrue(first.isVideo());
        assertEquals(17, first.id);
        assertEquals(75000, first.duration);
    }
}
