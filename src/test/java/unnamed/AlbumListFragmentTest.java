/*
 * Checks, under Robolectric, the albums list on MainActivity's private tab, driven as a user would
 * drive it. Each test seeds a vault with encoded red and green photos and a password-locked album.
 * The tests cover sorted names with file counts and covers, creating an album with its name
 * checks, deleting through the row menu along with the database rows it removes, and opening an
 * album directly or after its password. Helpers find views, popup menus and dialogs by walking
 * view trees and window roots. waitFor pumps the main looper because counting and cover work
 * finishes on other threads. Native graphics mode makes bitmaps real, so cover pixels can be read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;
import com.test.endescrypt.ui.DetailsAlbumActivity;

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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The Private tab of MainActivity: the albums under AppPreferences.getPicturesFolder(). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class AlbumListFragmentTest {
    /**
     * Set fresh in setUp before each test: the application, the pictures root from AppPreferences,
     * and that root's Trip album.
     */
    private Application app;
    private File root;
    private File trip;

    /** A returning user without a PIN who allowed storage; "Trip" holds two red photos; "Love" is locked and holds one. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new AppSettings(app).setOnFirst(true);
        // The settings scoped to "Love" hold its password, which is what makes that album locked.
        new AppSettings(app, "Love").setPassword("1234");
        root = new File(new AppPreferences(app).getPicturesFolder());
        trip = new File(root, "Trip");
        // Trip gets two red JPEGs, so its count must read 2 and its cover must decode red.
        photo(trip, "a.jpg", Color.RED);
        photo(trip, "b.jpg", Color.RED);
        photo(new File(root, "Love"), "secret.jpg", Color.GREEN);
    }

    @Test
    public void defaultAlbumsAreListedByNameWithFileCountsAndCovers() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = albumList(activity);

        // The adapter lists every album sorted by name, including the empty ones.
        assertArrayEquals(new String[]{"Family", "Friends", "Holiday", "Love", "Main Album", "Nature", "Trip"},
                names(list));
        assertEquals(2, album(list, "Trip").size);
        assertEquals(1, album(list, "Love").size);
        assertEquals(0, album(list, "Main Album").size);
        final ImageView cover = row(list, "Trip").findViewById(R.id.img_thumb);
        // The cover loads in the background, so the test waits until its middle pixel reads red.
        // The album then also holds a cached .thumbnail file.
        waitFor(() -> isColour(Color.RED, ((BitmapDrawable) cover.getDrawable()).getBitmap()));
        assertTrue(new File(trip, ".thumbnail").isFile());
        // an empty album keeps its own drawable; a locked one never makes a cover of its files
        assertTrue(((BitmapDrawable) row(list, "Nature").<ImageView>findViewById(R.id.img_thumb).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_album_nature)).getBitmap()));
        // Love holds a photo yet gets no .thumbnail file, because it is locked.
        assertFalse(new File(root, "Love/.thumbnail").exists());
        assertEquals("Love", row(list, "Love").<TextView>findViewById(R.id.txt_name).getText().toString());
    }

    @Test
    public void createAlbumMakesItsFolderAndRefusesAnEmptyOrTakenName() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = albumList(activity);

        activity.findViewById(R.id.fab_add_album).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("New Album", title(dialog));
        // An empty name is refused with the dialog_empty_name toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.dialog_empty_name), ShadowToast.getTextOfLatestToast());
        // A name already taken is refused the same way, with the dialog left open for another try.
        type(dialog, "Love");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.dialog_album_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Surrounding spaces are trimmed: "  Pets " makes a folder named exactly Pets, which then
        // sorts between Nature and Trip.
        type(dialog, "  Pets ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(root, "Pets").isDirectory());
        assertArrayEquals(new String[]{"Family", "Friends", "Holiday", "Love", "Main Album", "Nature", "Pets", "Trip"},
                names(list));
        assertEquals("Pets", row(list, "Pets").<TextView>findViewById(R.id.txt_name).getText().toString());
    }

    @Test
    public void deleteRemovesTheFolderAndItsPictureRowsButIsNotOfferedForMainAlbumOrALockedAlbum() throws Exception {
        MediaDatabase db = MediaDatabase.getInstance(app);
        // Trip gets two picture rows (type 1) and one video row (type 2), keyed by album name.
        db.insertMedia("Trip", media(1, "a.jpg", "b.jpg"));
        db.insertMedia("Trip", media(2, "clip.mp4"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = albumList(activity);
        // Checked as at least two, so extra picture rows for Trip do not fail the test.
        assertTrue(rows(db, "Trip", 1) >= 2);

        // Main Album and the locked Love offer only Album settings; Delete appears for an ordinary
        // album like Trip.
        assertArrayEquals(new String[]{"Album settings"}, openMenu(list, "Main Album"));
        // Each menu is closed before the next opens, because menuList reads the newest popup
        // window.
        dismissMenu();
        assertArrayEquals(new String[]{"Album settings"}, openMenu(list, "Love"));
        dismissMenu();
        assertArrayEquals(new String[]{"Album settings", "Delete"}, openMenu(list, "Trip"));
        chooseMenu("Delete");
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes in the background; the wait ends when the list drops from seven albums
        // to six.
        waitFor(() -> names(list).length == 6);

        assertFalse(trip.exists());
        assertArrayEquals(new String[]{"Family", "Friends", "Holiday", "Love", "Main Album", "Nature"}, names(list));
        // Trip's picture rows are gone but its video row stays: 0 type-1 rows and 1 type-2 row.
        assertEquals(0, rows(db, "Trip", 1));
        assertEquals(1, rows(db, "Trip", 2));
        // Deleting another album leaves the Main Album folder in place.
        assertTrue(new File(root, "Main Album").isDirectory());
    }

    @Test
    public void openingAnAlbumShowsItsDetailsAndALockedOneFirstAsksItsPassword() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = albumList(activity);

        // An unlocked album opens its details screen at once and passes the folder path in the
        // "directory" extra.
        row(list, "Trip").performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsAlbumActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(trip.getPath(), details.getStringExtra("directory"));

        row(list, "Love").performClick();
        idle();
        AlertDialog dialog = latestDialog();
        assertEquals("Album is Locked", title(dialog));
        // A wrong password shows the message_wrong_password toast, keeps the dialog open and
        // starts nothing.
        type(dialog, "4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.message_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The right password closes the dialog and starts the details screen for Love's folder.
        type(dialog, "1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsAlbumActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(new File(root, "Love").getPath(), details.getStringExtra("directory"));
    }

    // ---- helpers: the screen as a user sees it ----

    /** The Private tab's grid once the albums are listed and counted. */
    public static RecyclerView albumList(MainActivity activity) throws Exception {
        // Keeps the last AlbumListFragment found; with none, getView below is called on null and
        // throws.
        AlbumListFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumListFragment) fragment = (AlbumListFragment) f;
        }
        final RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Ready only when the adapter has albums and each album's size equals the number of files
        // the vault filter accepts in its folder; for example, Trip must read 2.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlbumListFragment.AlbumAdapter adapter = (AlbumListFragment.AlbumAdapter) list.getAdapter();
                if (adapter.getItemCount() == 0) return false;
                for (SortItem item : adapter.getAlbums()) {
                    if (new File(new AppPreferences(RuntimeEnvironment.getApplication()).getPicturesFolder(), item.name)
                            .list(FileFilters.createFilenameFilter()).length != item.size) return false;
                }
                return true;
            }
        });
        return list;
    }

    /**
     * Album names in adapter order, the order the grid shows.
     */
    public static String[] names(RecyclerView list) {
        ArrayList<SortItem> albums = ((AlbumListFragment.AlbumAdapter) list.getAdapter()).getAlbums();
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) names[i] = albums.get(i).name;
        return names;
    }

    /**
     * Looks an album up by exact name and throws an AssertionError when it is absent.
     */
    public static SortItem album(RecyclerView list, String name) {
        for (SortItem item : ((AlbumListFragment.AlbumAdapter) list.getAdapter()).getAlbums()) {
            if (item.name.equals(name)) return item;
        }
        throw new AssertionError("no album " + name);
    }

    /** The bound row of an album, after the grid has laid out. */
    public static View row(RecyclerView list, String name) {
        // Runs pending main-looper work first so the grid has laid out and the row's view holder
        // exists.
        idle();
        ArrayList<SortItem> albums = ((AlbumListFragment.AlbumAdapter) list.getAdapter()).getAlbums();
        // album returns the list's own element, so indexOf gives its adapter position.
        return list.findViewHolderForAdapterPosition(albums.indexOf(album(list, name))).itemView;
    }

    /** Taps a row's option button and returns the titles its popup menu offers. */
    public static String[] openMenu(RecyclerView list, String name) {
        row(list, name).findViewById(R.id.btn_option).performClick();
        idle();
        // The popup's ListView adapter holds MenuItem entries, read here by title.
        ListAdapter adapter = menuList().getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = ((MenuItem) adapter.getItem(i)).getTitle().toString();
        return titles;
    }

    public static void chooseMenu(String title) {
        ListView menu = menuList();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Passing the adapter's own view, position and id to performItemClick fires the
                // menu's item listener as a tap would.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static void dismissMenu() {
        // A back key down and up sent to the popup's root view closes it, as a user's back press
        // would.
        View root = menuList().getRootView();
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The list of the newest popup window on screen. */
    public static ListView menuList() {
        // Window roots are scanned from the last one back, so the newest popup is found before any
        // older window that may also hold a ListView.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = windows.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(windows[i]);
            ListView found = find(root, ListView.class);
            if (found != null) return found;
        }
        throw new AssertionError("no popup menu shown");
    }

    public static AlertDialog latestDialog() {
        // Runs the looper first so a dialog posted by the last action has been shown.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(Dialog dialog) {
        // AppCompat alert dialogs keep their title in the appcompat alertTitle view.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    public static void type(Dialog dialog, String text) {
        // Sets the text of the first EditText found depth-first in the dialog's decor view.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first matching
     * descendant, else null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background work (AsyncTask, counting and cover threads) posts back to the main looper. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1000 polls 20 ms apart, about twenty seconds, with the looper idled before each
        // check so posted results are applied.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    // ---- helpers: files and rows the vault holds ----

    /** A photo as the vault stores it: its name encoded. */
    public static File photo(File album, String name, int color) throws Exception {
        album.mkdirs();
        // A 64x48 bitmap filled with one colour is written as JPEG at quality 90 under the encoded
        // name.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(album, FileNameCodec.encodeName(name));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The middle pixel is the given plain colour, within what JPEG changes. */
    public static boolean isColour(int expected, Bitmap bitmap) {
        // Each channel of the centre pixel may differ by up to 23; red (255,0,0) read back as
        // (250,4,2) passes.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(expected)) < 24
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 24
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 24;
    }

    /** Rows as the import stores them: the stored name in fileName, the type 1 picture or 2 video. */
    public static ArrayList<FileInfo> media(int type, String... names) {
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        for (String name : names) {
            FileInfo info = new FileInfo();
            // fileName holds the encoded stored name, not the plain one.
            info.fileName = FileNameCodec.encodeName(name);
            info.type = type;
            list.add(info);
        }
        return list;
    }

    public static int rows(MediaDatabase db, String album, int type) {
        // Counts the media rows for one album and type, passing both as bound arguments.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM media WHERE album = ? AND type = ?",
                new String[]{album, String.valueOf(type)});
        // COUNT(*) always returns one row, so the result of moveToFirst is not checked.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }
}
