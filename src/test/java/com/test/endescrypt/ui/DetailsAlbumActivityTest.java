/*
 * Drives the album detail screen under Robolectric against real files: each test builds an album
 * folder of small JPEGs under their stored names in the vault's Pictures folder, may record where
 * each came from in the media database, starts the activity with the folder path and polls until
 * the background loaders have filled the list. It then taps rows, clicks menu items and answers
 * dialogs, and checks the files on disk, the media database rows, the fake device provider and
 * what the screen shows. The media database singleton is dropped before and after every test, and
 * the fake MediaStore provider is registered before any activity starts. The static gesture and
 * dialog helpers are package-visible and shared with other tests.
 */
package com.test.endescrypt.ui;

import static com.test.endescrypt.ui.FolderGallaryActivityTest.count;
import static com.test.endescrypt.ui.FolderGallaryActivityTest.forgetMediaDatabase;
import static com.test.endescrypt.ui.FolderGallaryActivityTest.waitUntil;
import static com.test.endescrypt.ui.FolderGallaryActivityTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.FileInfo;
import unnamed.FileNameCodec;
import unnamed.MediaDatabase;
import unnamed.SharedState;

@RunWith(RobolectricTestRunner.class)
public class DetailsAlbumActivityTest {
    /**
     * Leaves out dot-files such as .thumbnailCover and .thumbs, so a listing counts only the
     * stored media.
     */
    private static final FilenameFilter VISIBLE = (dir, name) -> !name.startsWith(".");
    private Application app;
    private File pictures;

    @Before
    public void setUp() throws Exception {
        // Order matters: the previous database is dropped first, the provider is in place before
        // anything queries MediaStore, and the database is opened last so it lives in this test's
        // vault.
        forgetMediaDatabase();
        app = RuntimeEnvironment.getApplication();
        FolderGallaryActivityTest.registerDeviceMedia();
        // Parent of every album folder the tests create.
        pictures = new File(new AppPreferences(app).getPicturesFolder());
        MediaDatabase.getInstance(app).getWritableDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Closes and clears the singleton so the next test cannot reach this test's vault.
        forgetMediaDatabase();
    }

    @Test
    public void gridAndListShowTheFilesWithTheirCountsAndATapOpensTheGallery() throws Exception {
        // Two photos under stored names and one video under its plain name give the "2 photos"
        // count; in the list the photos show their plain names and the video shows "clip".
        File album = album("Trip", "a.jpg", "b.jpg");
        writeImage(new File(album, "clip.mp4"), Color.GREEN);

        DetailsAlbumActivity activity = start(album);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Rows are filled in the background, so the test polls instead of asserting at once.
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals("2 photos, 1 videos", text(activity.findViewById(R.id.txt_count)));
        assertEquals("Trip", activity.getSupportActionBar().getTitle());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);

        // A tap outside selection mode opens the gallery at that row and hands it every path in
        // the album, three here.
        tap(grid, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(album.getPath(), gallery.getStringExtra("directory"));
        assertEquals(1, gallery.getIntExtra("startFrom", -1));
        assertEquals(3, SharedState.sharedPaths.length);

        // The button switches the grid to a plain list; the test waits for both the new layout
        // manager and the three rows.
        shadowOf(activity).clickMenuItem(R.id.action_display_type);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> !(list.getLayoutManager() instanceof GridLayoutManager) && list.getChildCount() == 3);
        // The names are collected as a set because the row order is not part of what is checked.
        HashSet<String> names = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.filename)));
        }
        assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.jpg", "clip")), names);
        assertTrue(text(list.getChildAt(0).findViewById(R.id.stats)).contains("created"));
    }

    @Test
    public void selectAllThenUnhideMovesTheFilesToTheTypedFolderAndRecordsThemInMediaStore() throws Exception {
        // the camera stores its videos under encoded names too
        File album = album("Summer", "a.jpg", "b.jpg", "clip.mp4");
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Each original is a full path under DCIM/Camera; the unhide dialog offers the folder of
        // the first selected file.
        record("Summer", "a.jpg", external + "/DCIM/Camera/a.jpg");
        record("Summer", "b.jpg", external + "/DCIM/Camera/b.jpg");
        record("Summer", "clip.mp4", external + "/DCIM/Camera/clip.mp4");
        DetailsAlbumActivity activity = start(album);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 3);

        shadowOf(activity).clickMenuItem(R.id.action_select_items);
        // Idle lets the selection bar appear before its select-all button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_select_all).performClick();
        // A short run of the main looper redraws the rows with their check overlays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.view_select).getVisibility());
        // button1 opens the dialog that asks where the files go; the default is replaced with a
        // new folder.
        activity.findViewById(R.id.button1).performClick();
        AlertDialog dialog = latestDialog();
        EditText path = find(dialog.getWindow().getDecorView(), EditText.class);
        // the original folder the media database holds for the first selected file
        assertEquals(external + "/DCIM/Camera", path.getText().toString());
        path.setText(external + "/Restored");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final View empty = activity.findViewById(R.id.emptyTv);
        // The empty view shows only once all three files have left the album.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(new File(external, "Restored/a.jpg").exists());
        assertTrue(new File(external, "Restored/b.jpg").exists());
        assertTrue(new File(external, "Restored/clip.mp4").exists());
        assertFalse(new File(album, FileNameCodec.encodeName("a.jpg")).exists());
        // The media database row goes with the file, so the lookup by album, stored name and type
        // finds nothing.
        assertNull(MediaDatabase.getInstance(app).getOriginalPath("Summer", FileNameCodec.encodeName("a.jpg"), 1));
        // The restored files are added back to the device provider, split by kind: two images and
        // one video.
        waitUntil(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 2
                && count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
    }

    @Test
    public void moveAndDeleteTakeTheTappedFile() throws Exception {
        File album = new File(pictures, "Autumn");
        DetailsAlbumActivity activity = openTwoPhotosBesideFamily("Autumn");
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);

        shadowOf(activity).clickMenuItem(R.id.action_select_items);
        // In selection mode a tap checks the row instead of opening the gallery.
        tap(grid, 0);
        activity.findViewById(R.id.button2).performClick();
        AlertDialog picker = latestDialog();
        // The picker lists the albums in name order, Autumn then Family, so item 1 is Family.
        assertEquals(2, picker.getListView().getCount());
        assertEquals("Autumn", picker.getListView().getItemAtPosition(0));
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File family = new File(pictures, "Family");
        waitUntil(() -> grid.getChildCount() == 1 && family.list(VISIBLE).length == 1);
        // Which file sat in row 0 is not fixed, so the test only checks that one stored name moved
        // and the other stayed.
        String moved = family.list(VISIBLE)[0];
        String left = album.list(VISIBLE)[0];
        assertEquals(new HashSet<String>(Arrays.asList(FileNameCodec.encodeName("a.jpg"), FileNameCodec.encodeName("b.jpg"))),
                new HashSet<String>(Arrays.asList(moved, left)));
        // getOriginalPath gives the original folder relative to external storage, "DCIM" for
        // .../DCIM/a.jpg, and the row now sits under Family rather than Autumn.
        assertEquals("DCIM", MediaDatabase.getInstance(app).getOriginalPath("Family", moved, 1));
        assertNull(MediaDatabase.getInstance(app).getOriginalPath("Autumn", moved, 1));

        // The move ends selection mode, so it is entered again before the next tap.
        shadowOf(activity).clickMenuItem(R.id.action_select_items);
        tap(grid, 0);
        activity.findViewById(R.id.button3).performClick();
        AlertDialog confirm = latestDialog();
        // The confirm message counts the checked rows.
        assertEquals("Delete 1 selected files?", text(confirm.findViewById(android.R.id.message)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View empty = activity.findViewById(R.id.emptyTv);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(new File(album, left).exists());
        assertEquals("Files deleted", ShadowToast.getTextOfLatestToast());
        // Deleting drops the file's row from the media database as well.
        assertNull(MediaDatabase.getInstance(app).getOriginalPath("Autumn", left, 1));
    }

    @Test
    public void checksCloseWithTheirModeAndATaskTakesOnlyWhatWasCheckedWhenItStarted() throws Exception {
        File album = album("Dusk", "a.jpg", "b.jpg", "c.jpg");
        DetailsAlbumActivity activity = start(album);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 3);
        tap(grid, 0); // opens the viewer, which gets the names in the grid's order
        // shown[i] is the stored name under grid row i.
        String[] shown = SharedState.sharedPaths;

        // checked in a mode that back then closes: a long press later starts afresh
        shadowOf(activity).clickMenuItem(R.id.action_select_items);
        tap(grid, 0);
        View screen = activity.getWindow().getDecorView();
        // Back with selection mode open only closes the mode; the activity stays, and the check on
        // row 0 is dropped with it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The long press starts selection afresh with only row 2 checked, hence "1 selected".
        longPress(grid, 2);
        activity.findViewById(R.id.button3).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("Delete 1 selected files?", text(confirm.findViewById(android.R.id.message)));

        // a tap while the delete waits to run checks one more, which the delete leaves alone
        List<Runnable> held = FolderGallaryActivityTest.holdBackgroundTasks();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, 1);
        // Running the held delete removes only shown[2]; row 0 lost its check on back and row 1
        // was checked after the delete began.
        FolderGallaryActivityTest.release(held);
        assertFalse(new File(album, shown[2]).exists());
        assertTrue(new File(album, shown[0]).exists());
        assertTrue(new File(album, shown[1]).exists());
        assertFalse(new File(album, shown[2]).exists());
    }

    @Test
    public void aFileGoneFromTheAlbumKeepsItsRowWhenTheOthersMove() throws Exception {
        File album = new File(pictures, "Noon");
        DetailsAlbumActivity activity = openTwoPhotosBesideFamily("Noon");
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);

        shadowOf(activity).clickMenuItem(R.id.action_select_items);
        tap(grid, 0);
        tap(grid, 1);
        String a = FileNameCodec.encodeName("a.jpg"), b = FileNameCodec.encodeName("b.jpg");
        // a is removed from disk after both rows are checked, so the move finds only b.
        assertTrue(new File(album, a).delete());
        activity.findViewById(R.id.button2).performClick();
        AlertDialog picker = latestDialog();
        picker.getListView().performItemClick(null, 0, 0); // Family, before Noon
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File family = new File(pictures, "Family");
        // Both rows leave the grid even though only b reached Family.
        waitUntil(() -> family.list(VISIBLE).length == 1 && grid.getChildCount() == 0);
        assertEquals("DCIM", MediaDatabase.getInstance(app).getOriginalPath("Family", b, 1));
        // a's database row stays under Noon and no row for it is made in Family.
        assertEquals("DCIM", MediaDatabase.getInstance(app).getOriginalPath("Noon", a, 1));
        assertNull(MediaDatabase.getInstance(app).getOriginalPath("Family", a, 1));
    }

    @Test
    public void coverAndGridShowTheThumbnailsTheLoadersWriteAndThePlaceholderWhenThereIsNone() throws Exception {
        File album = album("Winter", "a.jpg");
        DetailsAlbumActivity activity = start(album);
        final ImageView cover = activity.findViewById(R.id.imageView);
        // Drawables from one resource share a ConstantState, so comparing it tells the placeholder
        // apart from a loaded bitmap.
        final Drawable.ConstantState placeholder = ContextCompat.getDrawable(app, R.drawable.album_bg_empty).getConstantState();
        waitUntil(() -> cover.getDrawable() != null && cover.getDrawable().getConstantState() != placeholder);
        // The cover loader caches its bitmap in the album as .thumbnailCover.
        assertTrue(new File(album, ".thumbnailCover").length() > 0);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_thumb)).getDrawable() != null);
        // Grid thumbnails are cached under .thumbs by stored name.
        assertTrue(new File(album, ".thumbs/" + FileNameCodec.encodeName("a.jpg")).length() > 0);

        DetailsAlbumActivity empty = start(album("Spring"));
        final View emptyText = empty.findViewById(R.id.emptyTv);
        waitUntil(() -> emptyText.getVisibility() == View.VISIBLE);
        // The sleep and idle give any late cover load time to finish, so the placeholder is still
        // there after loading has had its chance.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView emptyCover = empty.findViewById(R.id.imageView);
        assertTrue(emptyCover.getDrawable().getConstantState() == placeholder);
        // An album with no media gets no cover file.
        assertFalse(new File(pictures, "Spring/.thumbnailCover").exists());
    }

    /** An album folder under the vault's Pictures holding the named photos under their stored names. */
    private File album(String name, String... photos) throws Exception {
        // With no photos this makes an empty album; every photo is a red JPEG written under
        // FileNameCodec.encodeName of its name.
        File album = new File(pictures, name);
        album.mkdirs();
        for (String photo : photos) {
            writeImage(new File(album, FileNameCodec.encodeName(photo)), Color.RED);
        }
        return album;
    }

    /** The media database row the import writes for a photo taken from original. */
    private void record(String album, String photo, String original) {
        // Type 1 with the full original path; one row per call, passed to insertMedia as a
        // one-item list.
        FileInfo info = new FileInfo();
        info.path = original;
        info.fileName = FileNameCodec.encodeName(photo);
        info.title = photo;
        info.type = 1;
        ArrayList<FileInfo> rows = new ArrayList<FileInfo>();
        rows.add(info);
        MediaDatabase.getInstance(app).insertMedia(album, rows);
    }

    /** An album of a.jpg and b.jpg, both imported from DCIM, opened once listed; an empty Family beside it. */
    private DetailsAlbumActivity openTwoPhotosBesideFamily(String name) throws Exception {
        File album = album(name, "a.jpg", "b.jpg");
        new File(pictures, "Family").mkdirs();
        record(name, "a.jpg", Environment.getExternalStorageDirectory() + "/DCIM/a.jpg");
        record(name, "b.jpg", Environment.getExternalStorageDirectory() + "/DCIM/b.jpg");
        DetailsAlbumActivity activity = start(album);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Returns only once both rows are on screen, so callers can tap at once.
        waitUntil(() -> grid.getChildCount() == 2);
        return activity;
    }

    /** Opens the album as AlbumListFragment does. */
    private DetailsAlbumActivity start(File album) {
        Intent intent = new Intent(app, DetailsAlbumActivity.class);
        intent.putExtra("directory", album.getPath());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(DetailsAlbumActivity.class, intent).setup().get();
    }

    /** A finger's tap on the item at position. */
    static void tap(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        // The row's centre, in the RecyclerView's coordinates.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down by 50 ms, well under the long-press timeout, so this counts as a tap;
        // the idle runs the click it posts.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the item at position until the long press comes. */
    static void longPress(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper by a second runs the long-press callback while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long up = SystemClock.uptimeMillis();
        // The up is stamped with the advanced clock so it falls after the long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, up, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // The dialog is shown by posted work, so the looper is idled before the latest one is
        // fetched; it must be a support AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order; returns the first view of the type, or null when there is
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View view) {
        // The view must be a TextView.
        return ((TextView) view).getText().toString();
    }
}
