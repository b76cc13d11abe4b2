/*
 * Checks that AlbumLoader turns a row of the album table into a SettingsData, using Robolectric's
 * application context so that BookmarkDatabaseProvider opens a working SQLite database. Two rows
 * are inserted first, and then three ids are loaded: a full row, a row with an empty password, and
 * an id that has no row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    @Test
    public void readsAnAlbumRowWithItsPasswordDecrypted() {
        Context context = RuntimeEnvironment.getApplication();
        // The five values follow the album table's column order. The password column holds the
        // Base64 form of the digits, so getting the plain digits back shows that loadAlbum
        // reverses that encoding.
        BookmarkDatabaseProvider.getDatabase(context).execSQL("INSERT INTO album VALUES (?,?,?,?,?)",
                new Object[]{7, "Trip", "/vault/Pictures/Trip/.thumbnail",
                        Base64.encodeToString("2580".getBytes(), false), 0});
        BookmarkDatabaseProvider.getDatabase(context).execSQL("INSERT INTO album VALUES (?,?,?,?,?)",
                new Object[]{8, "Open", null, "", 0});

        SettingsData album = new AlbumLoader(context).loadAlbum(7);
        assertEquals("Trip", album.getName());
        // the code reads the password and the cover path nowhere yet
        assertEquals("2580", ReflectionHelpers.getField(album, "password"));
        assertEquals("/vault/Pictures/Trip/.thumbnail", ReflectionHelpers.getField(album, "coverPath"));
        assertEquals("", ReflectionHelpers.getField(new AlbumLoader(context).loadAlbum(8), "password"));
        // Id 9 has no row, yet loadAlbum still returns an object, and its name is null.
        assertNull(new AlbumLoader(context).loadAlbum(9).getName());
    }
}
