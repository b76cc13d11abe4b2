/*
 * Checks AlbumSettingActivity's rename and lock rows against the disk, the media database and the
 * album list on MainActivity, using helpers from AlbumListFragmentTest. setUp grants storage, sets
 * the onFirst flag and writes a red photo into Trip under the pictures folder. Dialogs are found
 * with latestDialog(), typed into and confirmed with their positive button. Work that finishes
 * later is awaited with waitFor(). Passwords are kept per album name through AppSettings(app,
 * name), so a rename must carry the lock over to the new name.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AlbumListFragmentTest.albumList;
import static unnamed.AlbumListFragmentTest.chooseMenu;
import static unnamed.AlbumListFragmentTest.dismissMenu;
import static unnamed.AlbumListFragmentTest.idle;
import static unnamed.AlbumListFragmentTest.latestDialog;
import static unnamed.AlbumListFragmentTest.media;
import static unnamed.AlbumListFragmentTest.openMenu;
import static unnamed.AlbumListFragmentTest.photo;
import static unnamed.AlbumListFragmentTest.row;
import static unnamed.AlbumListFragmentTest.rows;
import static unnamed.AlbumListFragmentTest.title;
import static unnamed.AlbumListFragmentTest.type;
import static unnamed.AlbumListFragmentTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumListFragment;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.FileNameCodec;
import unnamed.MediaDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class AlbumSettingActivityTest {
    private Application app;
    private File root;
    private File trip;

    /** A returning user without a PIN who allowed storage, with a photo in the album "Trip". */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new AppSettings(app).setOnFirst(true);
        root = new File(new AppPreferences(app).getPicturesFolder());
        trip = new File(root, "Trip");
        photo(trip, "a.jpg", Color.RED);
    }

    @Test
    public void renameMovesTheFolderAndItsPictureRowsAndTheScreenFollowsTheNewName() throws Exception {
        MediaDatabase db = MediaDatabase.getInstance(app);
        // One picture row for Trip, which the rename must move under the new name.
        db.insertMedia("Trip", media(1, "a.jpg"));
        AlbumSettingActivity activity = Robolectric.buildActivity(AlbumSettingActivity.class,
                new Intent(app, AlbumSettingActivity.class).putExtra("album_name", "Trip")).setup().get();
        TextView name = activity.findViewById(R.id.txt_album_name);
        assertEquals("Trip", name.getText().toString());

        // A second folder named Love makes that name taken, so the first rename must fail with a
        // toast and leave both the folder and the label as Trip.
        photo(new File(root, "Love"), "b.jpg", Color.GREEN);
        activity.findViewById(R.id.view_album_name).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Input a new name", title(dialog));
        type(dialog, "Love");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Cannot rename the album".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(trip.isDirectory());
        assertEquals("Trip", name.getText().toString());

        activity.findViewById(R.id.view_album_name).performClick();
        dialog = latestDialog();
        type(dialog, "Journey");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename finishes later, so the test waits for the label to show the new name.
        waitFor(() -> name.getText().toString().equals("Journey"));

        assertFalse(trip.exists());
        // The photo stays under its encoded name, now inside the renamed folder.
        assertTrue(new File(root, "Journey/" + FileNameCodec.encodeName("a.jpg")).isFile());
        // rows() counts rows for an album name and id: none may remain under Trip, and at least
        // one must exist under Journey.
        assertEquals(0, rows(db, "Trip", 1));
        assertTrue(rows(db, "Journey", 1) >= 1);

        // the lock row now belongs to the renamed album
        activity.findViewById(R.id.view_album_lock).performClick();
        // The 1234 typed here must be stored under Journey, not Trip.
        dialog = latestDialog();
        type(dialog, "1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper is enough here; no background wait is needed for the lock.
        idle();
        assertEquals("1234", new AppSettings(app, "Journey").getPassword());
        assertEquals("Locked", activity.<TextView>findViewById(R.id.txt_album_lock).getText().toString());
    }

    /** The password DialogUtils sets and clears is the one the album list asks for. */
    @Test
    public void lockAndUnlockTakeTheDialogsRulesAndTheAlbumListFollows() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = albumList(main);
        openMenu(list, "Trip");
        // The settings screen is opened the way a user would, from the album's menu, and is built
        // from the intent MainActivity started.
        chooseMenu("Album settings");
        AlbumSettingActivity settings = Robolectric.buildActivity(AlbumSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView lock = settings.findViewById(R.id.txt_album_lock);
        assertEquals("Unlocked", lock.getText().toString());

        settings.findViewById(R.id.view_album_lock).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Lock Album", title(dialog));
        // An empty password is refused with a toast, and the dialog stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.message_didnot_a_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Keeps the adapter's current list so the wait below can tell when the fragment replaces
        // it after the lock.
        ArrayList<?> listed = ((AlbumListFragment.AlbumAdapter) list.getAdapter()).getAlbums();
        // The spaces around 1234 are dropped: later the ask dialog accepts 1234, and the stored
        // password is 1234.
        type(dialog, " 1234 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((AlbumListFragment.AlbumAdapter) list.getAdapter()).getAlbums() != listed);
        assertFalse(dialog.isShowing());
        assertEquals("Locked", lock.getText().toString());

        // a locked album: no cover choice, no delete, and opening it asks for this password
        settings.findViewById(R.id.view_album_cover).performClick();
        assertEquals("Cannot set album cover on locked albums", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // openMenu returns the item titles; a locked album offers only Album settings.
        assertArrayEquals(new String[]{"Album settings"}, openMenu(list, "Trip"));
        dismissMenu();
        row(list, "Trip").performClick();
        AlertDialog ask = latestDialog();
        assertEquals("Album is Locked", title(ask));
        type(ask, "1234");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(trip.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("directory"));

        settings.findViewById(R.id.view_album_lock).performClick();
        AlertDialog unlock = latestDialog();
        assertEquals("Remove Password", title(unlock));
        // An empty password and a wrong one both toast and keep the dialog open, and the stored
        // password stays 1234 until 1234 is typed.
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.message_wrong_password), ShadowToast.getTextOfLatestToast());
        type(unlock, "4321");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.message_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isShowing());
        assertEquals("1234", new AppSettings(app, "Trip").getPassword());
        type(unlock, "1234");
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !unlock.isShowing());
        assertEquals("Unlocked", lock.getText().toString());

        // unlocked again: the album opens at once and may be deleted
        row(list, "Trip").performClick();
        // No new dialog appears, because the latest is still the closed unlock dialog, so the
        // album opens without asking.
        assertSame(unlock, ShadowDialog.getLatestDialog());
        assertEquals(trip.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("directory"));
        assertArrayEquals(new String[]{"Album settings", "Delete"}, openMenu(list, "Trip"));
    }
}
