/*
 * Checks that opening MediaDatabase scans the vault folder named by the vaultLocPath preference
 * and fills the media table. The vault is built in a temporary folder: an image album with a
 * stored rotation and a .thumbs folder, a stray file under Pictures, and a video album. The query
 * then confirms one row per media file, with the restored file name, a type code, and a rotation
 * only where one was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void importsTheVaultWithRestoredNamesAndStoredRotations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File vault = temp.getRoot();
        // commit, rather than apply, stores the path before the database is opened below.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("vaultLocPath", vault.getAbsolutePath()).commit();
        File album = new File(vault, "Pictures/Trip");
        new File(album, ".thumbs").mkdirs();
        String stored = FileNameCodec.encodeName("beach.jpg");
        assertTrue(new File(album, stored).createNewFile());
        HashMap<String, Integer> rotations = new HashMap<String, Integer>();
        rotations.put(stored, 90);
        // The rotation is keyed by the stored name, yet the row checked below reports the restored
        // name, so the import has to match the two.
        RotationStore.save(album.getAbsolutePath(), rotations, false);
        assertTrue(new File(vault, "Pictures/notes.txt").createNewFile()); // a plain file holds no album
        File videos = new File(vault, "Videos/Clips");
        videos.mkdirs();
        assertTrue(new File(videos, "clip.mp4").createNewFile());

        // ORDER BY type puts the image (type 1) before the video (type 2).
        Cursor c = MediaDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT album, filename, type, rot FROM media ORDER BY type", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Trip", c.getString(0));
        assertEquals("beach.jpg", c.getString(1));
        assertEquals(1, c.getInt(2));
        assertEquals(90, c.getInt(3));
        c.moveToNext();
        assertEquals("clip.mp4", c.getString(1));
        assertEquals(2, c.getInt(2));
        assertTrue(c.isNull(3));
        c.close();
        // The import also leaves a sys entry in the vault.
        assertTrue(new File(vault, "sys").exists());
    }
}
