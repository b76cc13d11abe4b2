/*
 * Slideshow tests for GalleryActivity that reuse GalleryActivityTest's helpers to build albums,
 * open the viewer and find the current page. Settings go into the default shared preferences
 * before imageButton7 starts a show. A running show hides linearLayout1 and the action bar, and a
 * tap on frame1 stops it. Page animations are measured half-way through a fake drag. The timer is
 * driven by real sleeps plus main-looper idling, since its steps come in real time.
 */
package com.test.endescrypt.ui;

import static com.test.endescrypt.ui.GalleryActivityTest.album;
import static com.test.endescrypt.ui.GalleryActivityTest.idle;
import static com.test.endescrypt.ui.GalleryActivityTest.jpeg;
import static com.test.endescrypt.ui.GalleryActivityTest.open;
import static com.test.endescrypt.ui.GalleryActivityTest.current;
import static com.test.endescrypt.ui.GalleryActivityTest.popupItem;
import static com.test.endescrypt.ui.GalleryActivityTest.waitForWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.FileNameCodec;
import unnamed.SharedState;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivitySlideshowTest {

    @After
    public void tearDown() throws Exception {
        FolderGallaryActivityTest.forgetMediaDatabase();
    }

    /** The current page half-way through a swipe to the next: alpha, scale and turn per animation. */
    @Test
    public void eachAnimationFromTheSettingsTurnsThePagesAndATapStopsIt() throws Exception {
        File album = album("Trip");
        GalleryActivity gallery = open(album, 0, jpeg(album, "a.jpg"), jpeg(album, "b.jpg"));
        // A 60-second step means the timer never pages during the loop, so each half swipe
        // measures only the animation.
        settings("slideshowDuration", "60000");
        // Each row holds an animation name and the current page's alpha, scaleX and rotationY at
        // half a page of drag: fade and zoom dim and shrink the page, cube and flip turn it by -45
        // and -90 degrees, and slide leaves it as it is.
        Object[][] expected = {
                {"fade", 0.5f, 0.875f, 0f},
                {"zoom", 0.5f, 0.85f, 0f},
                {"cube", 1f, 1f, -45f},
                {"flip", 1f, 1f, -90f},
                {"slide", 1f, 1f, 0f},
        };
        for (Object[] animation : expected) {
            // The animation is changed before each start, so every round runs with the new value.
            settings("slideshowAnimation", (String) animation[0]);
            gallery.findViewById(R.id.imageButton7).performClick();
            idle();
            assertEquals(View.GONE, gallery.findViewById(R.id.linearLayout1).getVisibility());
            assertFalse(gallery.getSupportActionBar().isShowing());

            float[] seen = halfSwipe(gallery);
            String name = (String) animation[0];
            // The name is the failure message, so a mismatch shows which animation failed; 0.001
            // absorbs float rounding.
            assertEquals(name, (Float) animation[1], seen[0], 0.001f);
            assertEquals(name, (Float) animation[2], seen[1], 0.001f);
            assertEquals(name, (Float) animation[3], seen[2], 0.001f);

            // Stopping hides frame1 and brings the controls back, so the next round starts from
            // the normal viewer.
            gallery.findViewById(R.id.frame1).performClick();
            idle();
            assertEquals(View.GONE, gallery.findViewById(R.id.frame1).getVisibility());
            assertEquals(View.VISIBLE, gallery.findViewById(R.id.linearLayout1).getVisibility());
            assertTrue(gallery.getSupportActionBar().isShowing());
        }
    }

    /** Random order keeps the shown file in place; the timer pages on and wraps; a tap puts the order back. */
    @Test
    public void randomSlideshowPagesOnTheTimerAndATapRestoresTheOrder() throws Exception {
        File album = album("Trip");
        List<String> names = Arrays.asList(jpeg(album, "a.jpg"), jpeg(album, "b.jpg"), jpeg(album, "c.jpg"));
        // Opens on index 1, b.jpg, of three files.
        GalleryActivity gallery = open(album, 1, names.toArray(new String[0]));
        settings("slideshowOrder", "random");
        settings("slideshowAnimation", "slide");
        // long enough that one step's swipe is over before the next step comes on this host
        settings("slideshowDuration", "2500");
        TextView info = gallery.findViewById(R.id.gallery_info);

        gallery.findViewById(R.id.imageButton7).performClick();
        idle();
        // Switching to random order keeps the shown file on screen, so the page tag is still the
        // stored name of b.jpg.
        assertEquals(names.get(1), current(gallery).getTag());
        String second = title(gallery);
        // The counter must go 2/3, 3/3 and then wrap to 1/3. Since the shuffled order is unknown,
        // the three titles are compared as a set, which proves each file was shown once.
        waitForPage(gallery, "3/3");
        String third = title(gallery);
        waitForPage(gallery, "1/3");
        String first = title(gallery);
        assertEquals("b.jpg", second);
        assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")),
                new HashSet<String>(Arrays.asList(first, second, third)));

        gallery.findViewById(R.id.frame1).performClick();
        idle();
        // After the tap, the counter gives the file's place in the restored sequential order: if
        // first is a.jpg, at is 0 and the counter must read 1/3.
        int at = names.indexOf(FileNameCodec.encodeName(first));
        assertEquals((at + 1) + "/3", info.getText().toString());
        assertEquals(FileNameCodec.encodeName(first), current(gallery).getTag());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.linearLayout1).getVisibility());

        // that order is not put back again: a file deleted now stays gone after the next slideshow
        popupItem(gallery, "Delete").performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForWorker(gallery);
        // A sequential show that is started and stopped at once must keep the pager at two pages,
        // so the deleted file is not brought back.
        settings("slideshowOrder", "sequential");
        gallery.findViewById(R.id.imageButton7).performClick();
        idle();
        gallery.findViewById(R.id.frame1).performClick();
        idle();
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewPager1)).getAdapter().getCount());
    }

    @Test
    public void leavingTheViewerStopsItsSlideshow() throws Exception {
        File album = album("Trip");
        // The shared list is set directly and no startFrom is given; the controller is kept so the
        // test can drive the lifecycle.
        SharedState.sharedPaths = new String[]{jpeg(album, "a.jpg"), jpeg(album, "b.jpg")};
        // A 100 ms step would page several times within the waits below if the timer were still
        // running.
        settings("slideshowDuration", "100");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("directory", album.getPath())).setup();
        TextView info = controller.get().findViewById(R.id.gallery_info);
        controller.get().findViewById(R.id.imageButton7).performClick();
        idle();
        controller.pause().stop().destroy();
        // The real sleep gives any timer thread time to fire, and idleFor moves the looper clock 2
        // s ahead to run anything posted or delayed; the counter must still read 1/2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1/2", info.getText().toString());
    }

    /**
     * commit writes synchronously, so the value is stored before the next click reads it.
     */
    static void settings(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    static String title(GalleryActivity gallery) {
        return gallery.getSupportActionBar().getTitle().toString();
    }

    /**
     * Drags the pager half a page towards the next one, notes the current page's alpha, scale and
     * turn there, and drags back.
     */
    static float[] halfSwipe(GalleryActivity gallery) {
        ViewPager pager = gallery.findViewById(R.id.viewPager1);
        View current = current(gallery);
        // A negative drag of half the width moves halfway towards the next page, and the drag back
        // returns the pager to where it began, so the show's state is left unchanged.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        // The values are read at the half-way point, before dragging back resets them.
        float[] seen = {current.getAlpha(), current.getScaleX(), current.getRotationY()};
        pager.fakeDragBy(pager.getWidth() / 2f);
        pager.endFakeDrag();
        idle();
        return seen;
    }

    /** Waits for the slideshow timer's next step; the looper runs its swipe to the end. */
    static void waitForPage(GalleryActivity gallery, String counter) throws Exception {
        TextView info = gallery.findViewById(R.id.gallery_info);
        // Polls for up to 200 × 20 ms, about 4 s of real time, which is longer than the 2500 ms
        // step used with it. The assertion after the loop reports the counter if it never arrived.
        for (int i = 0; i < 200 && !info.getText().toString().equals(counter); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(counter, info.getText().toString());
    }
}
