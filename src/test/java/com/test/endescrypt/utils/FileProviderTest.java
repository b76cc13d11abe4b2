/*
 * Checks, under Robolectric, the content provider registered under "com.msoft.files". A file
 * inside the vault folder maps to a content URI carrying its decoded name and reports an image
 * MIME type. It opens read-only even when "rw" is asked. Files with plain names are served too,
 * while a URI whose path climbs out of the vault with ".." gets no descriptor.
 */
package com.test.endescrypt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.FileNameCodec;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void servesVaultFilesReadOnlyAndRefusesPathsLeavingTheVault() throws Exception {
        Robolectric.setupContentProvider(FileProvider.class, "com.msoft.files");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the default vault folder under external storage
        File vault = new File(Environment.getExternalStorageDirectory(), "ProgramData/Android/Language/.fr");
        File album = new File(vault, "Pictures/Trip");
        album.mkdirs();
        // Stored under its encoded name, as the vault keeps files.
        File photo = new File(album, FileNameCodec.encodeName("beach.jpg"));
        Files.write(photo.toPath(), "jpeg".getBytes());
        Files.write(new File(album, "notes.txt").toPath(), "plain".getBytes());
        // secret.txt sits two levels above the vault, the place the ../../ URI below points at.
        Files.write(new File(vault.getParentFile().getParentFile(), "secret.txt").toPath(), "secret".getBytes());

        Uri uri = FileProvider.getFileUri(photo);
        // The URI path is relative to the vault and uses the decoded name: beach.jpg, not its
        // stored encoded form.
        assertEquals("content://com.msoft.files/Pictures/Trip/beach.jpg", uri.toString());
        assertEquals("image/*", resolver.getType(uri));
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "rw");
        assertEquals("jpeg", read(pfd));
        try {
            // Writing to the descriptor must throw IOException, showing the "rw" request was
            // served read-only.
            new FileOutputStream(pfd.getFileDescriptor()).write('x');
            fail("opened for writing");
        } catch (IOException expected) {
        }

        assertEquals("plain", read(resolver.openFileDescriptor(
                Uri.parse("content://com.msoft.files/Pictures/Trip/notes.txt"), "r")));
        // The ".." path must yield null, not the contents of secret.txt.
        assertNull(resolver.openFileDescriptor(Uri.parse("content://com.msoft.files/../../secret.txt"), "r"));
    }

    private static String read(ParcelFileDescriptor pfd) throws IOException {
        FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
        byte[] buffer = new byte[64];
        // One read into a 64-byte buffer covers these short files; the byte count read sets the
        // string length.
        return new String(buffer, 0, in.read(buffer));
    }
}
