/*
 * Robolectric tests for GalleryActivity, the album viewer, including opening it from
 * DetailsAlbumActivity's grid. Albums are made under AppPreferences' pictures folder: each file is
 * stored under an encoded name and has a thumbnail copy in .thumbs, and MediaDatabase gets the row
 * an import writes. The viewer is opened the way the album screen opens it, with
 * SharedState.sharedPaths plus directory and startFrom extras. Page actions are reached through
 * the real "more" button, and its popup rows are found by scanning the newest window. Work on
 * gallery.executor is awaited with waitForWorker. GalleryActivitySlideshowTest reuses the static
 * helpers.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.hide.photovideo.ksoft.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AppPreferences;
import unnamed.FileInfo;
import unnamed.FileNameCodec;
import unnamed.MediaDatabase;
import unnamed.RotationStore;
import unnamed.SharedState;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The app targets SDK 28, where the media store still takes a file's DATA path. Robolectric's
     * stand-in media provider follows scoped storage (API 29+) and refuses it, so this class runs
     * without it and reads the unhide's media-store row from the resolver.
     */
    @BeforeClass
    public static void withoutScopedStorageMediaProvider() {
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restoreMediaProvider() {
        // Clearing the property leaves later test classes with Robolectric's default media
        // provider.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    /**
     * MediaDatabase keeps one instance for the process, opened in the first vault it saw; each test
     * here has its own storage, so the instance is closed and forgotten after each.
     */
    @After
    public void forgetTheMediaDatabase() throws Exception {
        // The private static field is reached by reflection. It is closed before being nulled so
        // the open database is released; the null check covers tests that never opened it.
        Field instance = MediaDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((MediaDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    @Test
    public void opensOnTheTappedAlbumFileAndPagesWithItsCounter() throws Exception {
        File album = album("Trip");
        // the album lists its stored names by name, which puts them in the order b, a, c
        jpeg(album, "a.jpg");
        jpeg(album, "b.jpg");
        jpeg(album, "c.jpg");

        // The grid fills its cells only as real time passes, so the loop sleeps and idles for up
        // to about 10 s until all three cells are present.
        DetailsAlbumActivity details = Robolectric.buildActivity(DetailsAlbumActivity.class,
                new Intent().putExtra("directory", album.getPath())).setup().get();
        RecyclerView grid = details.findViewById(R.id.recycler_view);
        for (int i = 0; i < 500 && grid.getChildCount() != 3; i++) {
            Thread.sleep(20);
            idle();
        }
        // Child 1 is a.jpg in the b, a, c order, so the viewer must open on 2/3.
        tap(grid, grid.getChildAt(1));
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        assertPage(gallery, "2/3", "a.jpg");
        // imageButton8 pages forward and imageButton6 back, and both wrap: next from 3/3 gives
        // 1/3, and previous from 1/3 gives 3/3.
        gallery.findViewById(R.id.imageButton8).performClick();
        assertPage(gallery, "3/3", "c.jpg");
        gallery.findViewById(R.id.imageButton8).performClick();
        assertPage(gallery, "1/3", "b.jpg");
        gallery.findViewById(R.id.imageButton6).performClick();
        assertPage(gallery, "3/3", "c.jpg");
    }

    @Test
    public void opensOnAFolderWithoutASharedListByListingIt() throws Exception {
        File album = album("Trip");
        jpeg(album, "a.jpg");
        jpeg(album, "b.jpg");
        // With no shared list, the viewer lists the folder itself and opens on the first stored
        // name, b.jpg, at 1/2.
        SharedState.sharedPaths = null;

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent()
                .putExtra("directory", album.getPath())).setup().get();

        assertFalse(gallery.isFinishing());
        assertPage(gallery, "1/2", "b.jpg");
    }

    @Test
    public void tappingAVideoPageOpensThePlayerAndAnImagePageTogglesTheControls() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg");
        // startFrom 1 opens on the video, which keeps its plain name in the album.
        GalleryActivity gallery = open(album, 1, a, video(album, "clip.mp4"));

        assertPage(gallery, "2/2", "clip.mp4");
        // A click on a video page starts the player intent; its videopath extra is the file's
        // plain path in the album.
        current(gallery).performClick();
        Intent player = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.msoft.videoplayer", player.getAction());
        assertEquals("video/*", player.getType());
        assertEquals(new File(album, "clip.mp4").getPath(), player.getStringExtra("videopath"));

        gallery.findViewById(R.id.imageButton6).performClick();
        assertPage(gallery, "1/2", "a.jpg");
        View bar = gallery.findViewById(R.id.linearLayout1);
        // The image page is found by its tag, the stored name; clicks on its photo_view toggle
        // both the control bar and the action bar.
        View image = gallery.findViewById(R.id.viewPager1).findViewWithTag(a).findViewById(R.id.photo_view);
        image.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(gallery.getSupportActionBar().isShowing());
        image.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(gallery.getSupportActionBar().isShowing());
    }

    /** The "more" button's popup lists the page's actions and its item reaches the handler. */
    @Test
    public void moreButtonPopupListsThePageActionsAndItsItemReachesTheHandler() throws Exception {
        File album = album("Trip");
        GalleryActivity gallery = open(album, 0, jpeg(album, "a.jpg"), video(album, "clip.mp4"));
        View more = gallery.findViewById(R.id.imageButton5);

        more.performClick();
        idle();
        // The button stays selected while the popup is open and is cleared once an item is picked.
        assertTrue(more.isSelected());
        assertEquals(Arrays.asList("Delete", "Share", "Unhide", "Set as", "Details", "Rotate"), popupTitles());
        popupItem("Rotate").performClick();
        idle();
        assertFalse(more.isSelected());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        gallery.findViewById(R.id.imageButton8).performClick();
        more.performClick();
        idle();
        assertEquals(Arrays.asList("Delete", "Share", "Unhide", "Details"), popupTitles());
    }

    @Test
    public void rotateSavesTheAngleInTheRotationStoreExifAndMediaDatabase() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg");
        // The media row is written first so the rotation can update its rot column.
        imported(album, a, "DCIM/Camera/a.jpg");
        GalleryActivity gallery = open(album, 0, a);

        popupItem(gallery, "Rotate").performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rotation runs on the executor; the page's view must show 90 and the stale thumbnail
        // must be gone.
        shadowOf(dialog).clickOnItem(0); // Rotate right
        waitForWorker(gallery);
        assertEquals(90, ((SubsamplingScaleImageView) current(gallery).findViewById(R.id.photo_view)).getOrientation());
        assertFalse(new File(album, ".thumbs/" + a).exists());

        // The angle is kept in three places: the RotationStore entry, the file's EXIF orientation
        // and the media row.
        assertEquals(Integer.valueOf(90), RotationStore.load(album.getPath()).get(a));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(new File(album, a).getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        Cursor row = mediaRow(album, a);
        assertEquals(90, row.getInt(row.getColumnIndex("rot")));
        row.close();

        popupItem(gallery, "Rotate").performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Rotate left: back to 0
        waitForWorker(gallery);
        // Turning left from 90 gives 0, which is kept as no RotationStore entry rather than a
        // stored 0.
        assertNull(RotationStore.load(album.getPath()).get(a));
        assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(new File(album, a).getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void deleteRemovesTheFileItsThumbnailAndRowAndClosesAfterTheLast() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg"), b = jpeg(album, "b.jpg");
        imported(album, a, "DCIM/Camera/a.jpg");
        // The list b, a with startFrom 1 opens on a.jpg.
        GalleryActivity gallery = open(album, 1, b, a);

        popupItem(gallery, "Delete").performClick();
        idle();
        // The delete confirmation is a support AlertDialog, unlike the framework AlertDialog the
        // Rotate item shows.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForWorker(gallery);

        assertFalse(new File(album, a).exists());
        assertFalse(new File(album, ".thumbs/" + a).exists());
        assertEquals(0, count(album, a));
        assertPage(gallery, "1/1", "b.jpg");

        popupItem(gallery, "Delete").performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForWorker(gallery);
        assertFalse(new File(album, b).exists());
        // Deleting the last file finishes the viewer.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void unhideMovesTheFileBackToItsOriginalFolderUnderItsRealName() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg"), b = jpeg(album, "b.jpg");
        imported(album, a, "DCIM/Camera/a.jpg");
        GalleryActivity gallery = open(album, 1, b, a);

        popupItem(gallery, "Unhide").performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The target folder offered is the parent of the path in the file's media row.
        assertEquals(camera.getPath(), editText(dialog).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(new File(camera, "a.jpg").exists());
        // The resolver's first recorded insert is the new media-store row: DATA holds the new path
        // and TITLE holds the real name.
        ContentValues row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(new File(camera, "a.jpg").getPath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("a.jpg", row.getAsString(MediaStore.Images.Media.TITLE));
        assertFalse(new File(album, a).exists());
        assertFalse(new File(album, ".thumbs/" + a).exists());
        assertEquals(0, count(album, a));
        assertPage(gallery, "1/1", "b.jpg");
    }

    @Test
    public void unhideToAFolderChosenInTheFolderSelector() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        GalleryActivity gallery = open(album, 0, a, jpeg(album, "b.jpg"));

        popupItem(gallery, "Unhide").performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // with no row for the file, the album's own name under storage is offered
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Trip").getPath(),
                editText(dialog).getText().toString());
        // The negative button opens FolderSelector instead of cancelling the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent browse = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FolderSelector.class.getName(), browse.getComponent().getClassName());

        FolderSelector selector = Robolectric.buildActivity(FolderSelector.class, browse).setup().get();
        ListView list = selector.findViewById(R.id.ListView01);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.TextView01)).getText().toString().equals("Download")) {
                // The Download row is found by its label, since its position in the list is not
                // fixed.
                list.performItemClick(row, i, i);
                break;
            }
        }
        selector.findViewById(R.id.Button01).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The selector's result, which carries the path as its action, is handed back to the
        // viewer; the viewer then shows the unhide dialog again with that folder filled in.
        shadowOf(gallery).receiveResult(browse, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        idle();

        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(download.getPath(), editText(dialog).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(download, "a.jpg").exists());
        assertFalse(new File(album, a).exists());
        assertPage(gallery, "1/1", "b.jpg");
    }

    @Test
    public void shareAndSetAsOfferTheFileThroughChoosers() throws Exception {
        File album = album("Trip");
        GalleryActivity gallery = open(album, 0, jpeg(album, "a.jpg"));
        // Share and Set as must both hand out this same content URI for the page's file, not a
        // file path.
        String uri = "content://com.msoft.files/Pictures/Trip/a.jpg";

        popupItem(gallery, "Share").performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("image/*", send.getType());

        popupItem(gallery, "Set as").performClick();
        chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(uri, attach.getDataString());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void detailsDialogShowsTheFileNameDimensionsAndSize() throws Exception {
        File album = album("Trip");
        String a = jpeg(album, "a.jpg");
        GalleryActivity gallery = open(album, 0, a);

        popupItem(gallery, "Details").performClick();
        idle();
        // The details dialog is a DialogFragment with the tag "calc". Its list adapter is set only
        // after loading, so the loop polls for it.
        DialogFragment details = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("calc");
        assertNotNull(details);
        ListView rows = details.getView().findViewById(R.id.listView1);
        for (int i = 0; i < 500 && rows.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(((TextView) row.findViewById(R.id.textView1)).getText() + "="
                    + ((TextView) row.findViewById(R.id.textView2)).getText());
        }
        long size = new File(album, a).length();
        assertEquals("Name=a.jpg", shown.get(0));
        assertTrue(shown.get(1), shown.get(1).startsWith("Last modified="));
        // 40x30 is the size of the image the jpeg helper writes.
        assertEquals("Dimensions=40x30", shown.get(2));
        assertTrue(shown.get(3), shown.get(3).endsWith("(" + size + " bytes)"));
    }

    // ---- helpers ----

    static File album(String name) {
        // mkdirs on .thumbs also creates the album folder itself.
        File album = new File(new AppPreferences(RuntimeEnvironment.getApplication()).getPicturesFolder(), name);
        new File(album, ".thumbs").mkdirs();
        return album;
    }

    /** Writes a small real JPEG and its thumbnail under the stored (encoded) name; returns that name. */
    static String jpeg(File album, String name) throws Exception {
        // The file on disk takes the encoded name, while the viewer's title shows the real one.
        String stored = FileNameCodec.encodeName(name);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xFF8800);
        ImageIO.write(image, "jpg", new File(album, stored));
        // The same image is saved as the thumbnail, so delete, rotate and unhide tests can check
        // that it is removed.
        ImageIO.write(image, "jpg", new File(album, ".thumbs/" + stored));
        return stored;
    }

    /** Videos keep their own names in an album. */
    static String video(File album, String name) throws Exception {
        // An empty file is enough for a video page and its menu.
        new File(album, name).createNewFile();
        return name;
    }

    /** The media row the import writes for a file hidden from originalPath (relative to storage). */
    static void imported(File album, String stored, String originalPath) {
        FileInfo info = new FileInfo();
        info.fileName = stored;
        info.type = 1;
        // path is the full original path, and the row is keyed by the album's folder name.
        info.path = new File(Environment.getExternalStorageDirectory(), originalPath).getPath();
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        list.add(info);
        MediaDatabase.getInstance(RuntimeEnvironment.getApplication()).insertMedia(album.getName(), list);
    }

    /**
     * Rows are matched by album folder name and stored file name; the caller closes the cursor.
     */
    static Cursor mediaRows(File album, String stored) {
        return MediaDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT * FROM media WHERE album = ? AND filename = ?", new String[]{album.getName(), stored});
    }

    static int count(File album, String stored) {
        Cursor c = mediaRows(album, stored);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Fails unless a row exists, and leaves the cursor on that row for the caller to read and
     * close.
     */
    static Cursor mediaRow(File album, String stored) {
        Cursor c = mediaRows(album, stored);
        assertTrue(c.moveToFirst());
        return c;
    }

    /** Opens the viewer on an album the way the album screen does: the names go through SharedState. */
    static GalleryActivity open(File album, int startFrom, String... stored) {
        // sharedPaths is static and the viewer reads it when it is created, so it is set before
        // each build.
        SharedState.sharedPaths = stored;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("directory", album.getPath()).putExtra("startFrom", startFrom);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    static void assertPage(GalleryActivity gallery, String counter, String title) {
        // Idles first so posted page changes land before the counter and title are read.
        idle();
        assertEquals(counter, ((TextView) gallery.findViewById(R.id.gallery_info)).getText().toString());
        assertEquals(title, gallery.getSupportActionBar().getTitle().toString());
    }

    /** The page the pager shows (no smooth scroll runs here: nothing is drawn, so only jumps settle). */
    static View current(GalleryActivity gallery) {
        // The current page is the child whose left edge equals the pager's scrollX. An unsettled
        // scroll would match no child and raise the AssertionError.
        ViewPager pager = gallery.findViewById(R.id.viewPager1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        throw new AssertionError("no current page");
    }

    /** Opens the "more" popup with the real button and returns its item with that title. */
    static View popupItem(GalleryActivity gallery, String title) {
        // Idles so the popup window exists before its rows are searched.
        gallery.findViewById(R.id.imageButton5).performClick();
        idle();
        return popupItem(title);
    }

    static View popupItem(String title) {
        for (View item : popupItems()) {
            if (((TextView) item).getText().toString().equals(title)) return item;
        }
        throw new AssertionError("no item " + title);
    }

    static List<String> popupTitles() {
        List<String> titles = new ArrayList<String>();
        for (View item : popupItems()) titles.add(((TextView) item).getText().toString());
        return titles;
    }

    /** The rows of the newest popup window. */
    static List<View> popupItems() {
        // The last window view is taken as the newest popup, and every TextView inside it counts
        // as an item.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> items = new ArrayList<View>();
        collectTextViews(windows.get(windows.size() - 1), items);
        return items;
    }

    /**
     * Walks depth-first and adds TextViews in child order, which keeps the popup's item order.
     */
    static void collectTextViews(View view, List<View> out) {
        if (view instanceof TextView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTextViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static TextView editText(android.support.v7.app.AlertDialog dialog) {
        List<View> texts = new ArrayList<View>();
        collectTextViews(dialog.getWindow().getDecorView(), texts);
        // EditText is a TextView, so the same walk finds it; the first one found is returned.
        for (View v : texts) if (v instanceof android.widget.EditText) return (TextView) v;
        throw new AssertionError("no input");
    }

    /**
     * Runs the posted dialog click that queues the work, lets the viewer's single worker finish its
     * queue, then runs what it posted back.
     */
    static void waitForWorker(GalleryActivity gallery) throws Exception {
        idle();
        // The executor has one worker, so get() on an empty task returns only once all work queued
        // before it has run. The last idle then runs what that work posted back.
        gallery.executor.submit(new Runnable() {
            public void run() {
            }
        }).get();
        idle();
    }

    static void tap(View parent, View child) {
        int[] at = new int[2];
        child.getLocationInWindow(at);
        int[] p = new int[2];
        parent.getLocationInWindow(p);
        // The center of the child, measured from the parent's window position.
        float x = at[0] - p[0] + child.getWidth() / 2f, y = at[1] - p[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, sent through the parent, reach its touch
        // handling as a tap rather than a direct performClick on the cell.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        // Runs the main-looper tasks due now without moving the clock; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
