/*
 * Tests the import screen against a fake device media provider. DeviceMedia keeps images and
 * videos in one in-memory SQLite table, told apart by the kind taken from the URI, and is
 * registered under MediaStore's authority so the app's MediaStore queries, inserts, updates and
 * deletes reach it. The static helpers, also used by the album tests, write real JPEGs, add device
 * media, poll while running the paused main looper, drop the MediaDatabase singleton by
 * reflection, and hold or release AsyncTasks. Each test opens FolderGallaryActivity, taps a folder
 * row and then files, taps import and checks the album's files, the device rows and the media
 * database.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import unnamed.AppPreferences;
import unnamed.FileNameCodec;
import unnamed.MediaDatabase;

@RunWith(RobolectricTestRunner.class)
public class FolderGallaryActivityTest {

    /**
     * Stands in for the device's media provider as an app with targetSdk 28 sees it: images and
     * videos as rows with their file path (_data) and folder (bucket_display_name).
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * In-memory, so each provider instance starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One table for both media kinds; the kind column says which MediaStore table a row
            // belongs to.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, title TEXT,"
                    + " mime_type TEXT, bucket_display_name TEXT, date_added INTEGER, orientation INTEGER,"
                    + " latitude REAL, longitude REAL, duration INTEGER)");
            return true;
        }

        /** "images" or "video", from content://media/external/images/media and .../video/media. */
        private static String where(Uri uri, String selection) {
            // The caller's selection is wrapped in parentheses so an OR inside it stays within the
            // kind filter.
            String kind = "kind = '" + uri.getPathSegments().get(1) + "'";
            return selection == null ? kind : kind + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection returns every column.
            return db.query("files", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Callers give only path, title and date; kind and folder are filled in here, so
            // .../DCIM/Camera/beach.jpg lands in bucket "Camera". The returned URI ends in the new
            // row id.
            values.put("kind", uri.getPathSegments().get(1));
            values.put("bucket_display_name", new File(values.getAsString("_data")).getParentFile().getName());
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // A null selection updates every row of that kind.
            return db.update("files", values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static void registerDeviceMedia() {
        // Called in each setUp, so every test's provider starts empty.
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    /** A device photo or video: the file and its MediaStore row. */
    static File addDeviceMedia(Uri table, String folder, String name, long added) throws Exception {
        // The file lies under external storage at folder/name and is always a JPEG, even for .mp4
        // names.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        writeImage(file, Color.RED);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The title is the name without its extension, so the name must contain a dot: "sun.jpg"
        // gives "sun".
        values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return file;
    }

    /** A real 48x36 JPEG of one colour. */
    static void writeImage(File file, int color) throws Exception {
        // Parent folders are made first so nested paths such as DCIM/Camera can be written.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, color);
            }
        }
        ImageIO.write(image, "jpg", file);
    }

    /** Lets background work (threads, AsyncTasks, the image loaders) finish and the UI catch up. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 2000 rounds: a real 10 ms sleep lets worker threads run, then 20 ms of main-looper
        // time delivers their results; if the condition still fails, the assert reports "timed
        // out".
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The app keeps one media database per process, opened in the vault of the first test that
     * asked; each test here starts and leaves with none, so every test's vault gets its own.
     */
    static void forgetMediaDatabase() throws Exception {
        Field instance = MediaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The open database is closed before the field is cleared so no handle stays on the old
        // vault.
        if (instance.get(null) != null) {
            ((MediaDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** Keeps every AsyncTask started from now on from running until release. */
    static List<Runnable> holdBackgroundTasks() {
        List<Runnable> held = new ArrayList<Runnable>();
        // From here on each AsyncTask's runnable is stored instead of executed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks one after another in the background, as AsyncTask does, then the UI's part. */
    static void release(List<Runnable> held) throws Exception {
        // The executor is reset first so work started during release runs normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            Thread thread = new Thread(task);
            thread.start();
            // Each held task runs on its own thread and is joined before the next, keeping them in
            // order.
            thread.join();
        }
        // Delivers the tasks' results to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(Uri table) {
        // All rows of one kind.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        forgetMediaDatabase();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the importer may read the device media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        registerDeviceMedia();
    }

    @After
    public void tearDown() throws Exception {
        forgetMediaDatabase();
    }

    @Test
    public void listsTheDeviceFoldersAndImportsTheSelectedFilesIntoTheAlbum() throws Exception {
        File album = new File(new AppPreferences(app).getPicturesFolder(), "Beach Days");
        album.mkdirs();
        MediaDatabase.getInstance(app).getWritableDatabase();
        // date_added 300, 200 and 100 make beach the newest.
        File beach = addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "beach.jpg", 300);
        File dog = addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Pets", "dog.jpg", 200);
        File clip = addDeviceMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "clip.mp4", 100);

        ActivityController<FolderGallaryActivity> controller = Robolectric.buildActivity(FolderGallaryActivity.class,
                new Intent(app, FolderGallaryActivity.class).putExtra("childFolderPath", album.getPath()));
        final FolderGallaryActivity activity = controller.setup().get();
        final RecyclerView folders = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> folders.getChildCount() == 3);
        // A combined "All files" row comes first with the total, then one row per folder.
        assertEquals("All files", row(folders, 0, R.id.txt_name));
        assertEquals("3", row(folders, 0, R.id.txt_number));
        assertEquals("Camera", row(folders, 1, R.id.txt_name));
        assertEquals("2", row(folders, 1, R.id.txt_number));
        assertEquals("Pets", row(folders, 2, R.id.txt_name));

        // Row 1 is Camera, holding beach and clip.
        folders.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        View importButton = activity.findViewById(R.id.btn_import);
        waitUntil(() -> grid.getChildCount() == 2);
        // Import stays disabled until a file is checked.
        assertFalse(importButton.isEnabled());
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertTrue(importButton.isEnabled());
        importButton.performClick();

        waitUntil(activity::isFinishing);
        String stored = FileNameCodec.encodeName("beach.jpg");
        assertTrue(new File(album, stored).exists());
        // Photos are stored under encoded names; the video keeps its plain name.
        assertTrue(new File(album, "clip.mp4").exists());
        assertFalse(beach.exists());
        assertFalse(clip.exists());
        assertTrue(dog.exists());
        // The import writes the album's .thumbnail and .thumbnailCover.
        assertTrue(new File(album, ".thumbnail").length() > 0);
        assertTrue(new File(album, ".thumbnailCover").length() > 0);
        // Imported files leave the device provider; the untouched dog keeps its row.
        assertEquals(1, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("DCIM/Camera", MediaDatabase.getInstance(app).getOriginalPath("Beach Days", stored, 1));
        // Ordered by type: the photo (type 1) first, then the video (type 2).
        Cursor c = MediaDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT filename, type FROM media WHERE album = ? ORDER BY type", new String[]{"Beach Days"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(stored, c.getString(0));
        c.moveToNext();
        assertEquals("clip.mp4", c.getString(0));
        assertEquals(2, c.getInt(1));
        c.close();
    }

    @Test
    public void importStartedFromTheAlbumsGoesIntoMainAlbumWithItsCover() throws Exception {
        addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "sun.jpg", 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_import_photos).performClick();
        // The import button opens the importer with no target album, so the files go into "Main
        // Album".
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderGallaryActivity.class.getName(), intent.getComponent().getClassName());

        // Row 0 is "All files".
        importTheOnlyFile(intent, 0); // from "All files"
        File mainAlbum = new File(new AppPreferences(app).getPicturesFolder(), "Main Album");
        String stored = FileNameCodec.encodeName("sun.jpg");
        assertTrue(new File(mainAlbum, stored).exists());
        assertTrue(new File(mainAlbum, ".thumbnail").length() > 0);
        assertTrue(new File(mainAlbum, ".thumbnailCover").length() > 0);
        assertEquals("DCIM/Camera", MediaDatabase.getInstance(app).getOriginalPath("Main Album", stored, 1));
    }

    @Test
    public void aPhotoWithAnAccentedNameTakenSidewaysShowsInTheAlbumUnderItsNameTurned() throws Exception {
        File album = new File(new AppPreferences(app).getPicturesFolder(), "AlbumZ");
        album.mkdirs();
        MediaDatabase.getInstance(app).getWritableDatabase();
        addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "Zoé.jpg", 100);
        ContentValues sideways = new ContentValues();
        sideways.put(MediaStore.Images.Media.ORIENTATION, 90);
        // With a null selection the update turns every image row, here the only one.
        app.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sideways, null, null);

        // Row 1 is the Camera folder.
        importTheOnlyFile(new Intent(app, FolderGallaryActivity.class).putExtra("childFolderPath", album.getPath()), 1);

        String[] stored = album.list((dir, name) -> !name.startsWith("."));
        assertEquals(1, stored.length);
        assertTrue(new File(album, stored[0]).isFile());
        GalleryActivity gallery = GalleryActivityTest.open(album, 0, stored);
        // The gallery shows the photo under its plain name.
        GalleryActivityTest.assertPage(gallery, "1/1", "Zoé.jpg");
        View page = GalleryActivityTest.current(gallery).findViewById(R.id.photo_view);
        // The viewer applies the 90-degree orientation from the device row.
        assertEquals(90, ((SubsamplingScaleImageView) page).getOrientation());
    }

    @Test
    public void anImportTakesTheFilesCheckedWhenTappedAndGoesOnThroughATurnOfTheScreen() throws Exception {
        File album = new File(new AppPreferences(app).getPicturesFolder(), "Dunes");
        album.mkdirs();
        MediaDatabase.getInstance(app).getWritableDatabase();
        File beach = addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "beach.jpg", 300);
        File sand = addDeviceMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "sand.jpg", 200);
        ActivityController<FolderGallaryActivity> controller = Robolectric.buildActivity(FolderGallaryActivity.class,
                new Intent(app, FolderGallaryActivity.class).putExtra("childFolderPath", album.getPath())).setup();
        final RecyclerView folders = controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> folders.getChildCount() == 2);
        folders.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick(); // beach, the newest

        List<Runnable> held = holdBackgroundTasks();
        // The import task is held, so the check on sand after the tap and the recreate both happen
        // before it runs.
        controller.get().findViewById(R.id.btn_import).performClick();
        grid.getChildAt(1).performClick();
        // Recreating rebuilds the activity as a screen turn does.
        controller.recreate();
        release(held);

        String stored = FileNameCodec.encodeName("beach.jpg");
        // Only beach, checked when import was tapped, is imported; sand stays on the device.
        assertTrue(new File(album, stored).exists());
        assertFalse(beach.exists());
        assertTrue(sand.exists());
        assertEquals("DCIM/Camera", MediaDatabase.getInstance(app).getOriginalPath("Dunes", stored, 1));
    }

    /** Opens the importer, taps the folder at that row and imports the one file it shows. */
    private static void importTheOnlyFile(Intent intent, int folder) throws Exception {
        final FolderGallaryActivity activity = Robolectric.buildActivity(FolderGallaryActivity.class, intent).setup().get();
        final RecyclerView folders = activity.findViewById(R.id.recycler_view);
        // Expects exactly two folder rows, "All files" and one folder, and one file in the chosen
        // one.
        waitUntil(() -> folders.getChildCount() == 2);
        folders.getChildAt(folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_import).performClick();
        // The activity finishes once the import is done.
        waitUntil(activity::isFinishing);
    }

    private static String row(RecyclerView list, int position, int id) {
        // The row at position must contain a TextView with that id.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
