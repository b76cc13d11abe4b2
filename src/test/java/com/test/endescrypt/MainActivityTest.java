/*
 * Drives MainActivity and the other screens under Robolectric, covering several behaviours: tab
 * switching by bottom bar and by swipe, the back key with the floating menu open, which banner is
 * placed for the stored ad settings, and when the PIN lock screen starts after a close-dialogs
 * broadcast and a pause. Storage permissions are granted before each test so the screens start
 * normally. The helpers feed real touch events and then call settle(), which advances the main
 * looper and draws the window, because the pager only moves its pages while drawn.
 * pressThenPause() empties the queue of started activities first, so only what the pause starts is
 * examined.
 */
package com.test.endescrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.hide.photovideo.ksoft.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.test.endescrypt.ui.ChooseCoverActivity;
import com.test.endescrypt.ui.CustomPinActivity;
import com.test.endescrypt.ui.DetailsAlbumActivity;
import com.test.endescrypt.ui.FolderGallaryActivity;
import com.test.endescrypt.ui.GalleryActivity;
import com.test.endescrypt.ui.ThemeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.SharedState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void bottomBarAndSwipeMoveBetweenTabsAndTheTitleFollows() {
        // setupActivity takes the activity through to visible, so the pager has a size before any
        // swipe.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Private", main.getSupportActionBar().getTitle());

        main.findViewById(R.id.view_bottom_setting).performClick();
        settle(pager);
        assertTab(main, pager, 1, "Setting", R.id.txt_bottom_setting);
        main.findViewById(R.id.view_bottom_account).performClick();
        settle(pager);
        assertTab(main, pager, 2, "More", R.id.txt_bottom_account);

        // Dragging from 10% to 90% of the width moves one page back, and 90% to 10% moves one
        // forward, so two back-swipes from tab 2 reach tab 0.
        swipe(pager, 0.1f, 0.9f);
        assertTab(main, pager, 1, "Setting", R.id.txt_bottom_setting);
        swipe(pager, 0.1f, 0.9f);
        assertTab(main, pager, 0, "Private", R.id.txt_bottom_private);
        swipe(pager, 0.9f, 0.1f);
        assertTab(main, pager, 1, "Setting", R.id.txt_bottom_setting);
        main.findViewById(R.id.view_bottom_private).performClick();
        settle(pager);
        assertTab(main, pager, 0, "Private", R.id.txt_bottom_private);
    }

    @Test
    public void backOnPrivateClosesTheFabMenuBeforeTheScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FloatingActionMenu menu = main.findViewById(R.id.fab_menu);
        // Opening the menu animates, so settle() has to run before isOpened() is checked.
        menuButton(menu).performClick();
        settle(menu);
        assertTrue(menu.isOpened());

        // The first back only closes the open menu and keeps the activity; the second back
        // finishes it.
        main.onBackPressed();
        settle(menu);
        assertFalse(menu.isOpened());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerStepPutsTheChosenNetworksBannerUnderThePages() {
        AppSettings prefs = new AppSettings(app);
        // Each case builds a fresh activity because the banner is chosen from AppSettings at
        // set-up: banner 1 with admob 0 gives com.facebook.ads.AdView, admob 1 gives Banner, and
        // banner 0 leaves ly_ad empty.
        prefs.setBannerAdsShow(1);
        prefs.setAdmobEnable(0);
        assertEquals(com.facebook.ads.AdView.class, bannerOf(Robolectric.setupActivity(MainActivity.class)).getClass());
        prefs.setAdmobEnable(1);
        assertEquals(Banner.class, bannerOf(Robolectric.setupActivity(MainActivity.class)).getClass());
        prefs.setBannerAdsShow(0);
        assertNull(bannerOf(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void homeKeyThenPauseOpensTheLockScreenOncePerPressAndRecentAppsDoesNot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).getNextStartedActivity(); // the first launch's PIN set-up turns the lock on

        // With reason recentapps, a broadcast then a pause starts nothing; with reason homekey it
        // starts the lock screen.
        pressThenPause("recentapps", controller);
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.resume();
        pressThenPause("homekey", controller);
        assertLockScreen(shadowOf(main).getNextStartedActivity());
        // A pause with no key press before it starts nothing, so each home press opens the lock
        // screen at most once.
        controller.resume();
        controller.pause();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyOtherScreenThatListensOpensTheLockScreenAfterHomeAndPause() throws Exception {
        // Turns the pass state on, so the screens below start the lock screen after home and
        // pause.
        new AppSettings(app).setPassState(true);
        // One real file in Main Album gives the album, gallery and cover screens something to
        // list; each screen gets the album path in the directory extra.
        File album = new File(new AppPreferences(app).getPicturesFolder(), "Main Album");
        album.mkdirs();
        new File(album, "a.jpg").createNewFile();
        Intent inAlbum = new Intent().putExtra("directory", album.getPath());
        // the album screen hands its names to the gallery this way before opening it
        SharedState.sharedPaths = album.list();
        try {
            Class<?>[] screens = {ThemeSettingActivity.class, DetailsAlbumActivity.class,
                    GalleryActivity.class, ChooseCoverActivity.class, FolderGallaryActivity.class};
            for (Class<?> screen : screens) {
                Intent intent = new Intent(inAlbum).setClass(app, screen);
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
                // The class name in the message shows which screen finished at once instead of
                // staying up.
                assertFalse(screen.getSimpleName(), controller.get().isFinishing());
                pressThenPause("homekey", controller);
                assertLockScreen(shadowOf(controller.get()).getNextStartedActivity());
            }
        } finally {
            // Reset in finally because sharedPaths is static and would otherwise reach later
            // tests.
            SharedState.sharedPaths = null;
        }
    }

    private void pressThenPause(String key, ActivityController<? extends Activity> controller) {
        // Each getNextStartedActivity() call removes one entry, so the loop ends once the
        // application-wide queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen started before: only what the pause starts is looked at
        }
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", key));
        // Delivers the queued broadcast before the pause, so the receiver has seen the key by the
        // time onPause runs.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
    }

    private static View bannerOf(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.ly_ad)).getChildAt(0);
    }

    private static void assertLockScreen(Intent started) {
        // The lock screen is CustomPinActivity with type 4; the default of -1 makes a missing
        // extra fail.
        assertEquals(CustomPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("type", -1));
    }

    private static void assertTab(MainActivity main, ViewPager pager, int tab, String title, int label) {
        assertEquals(tab, pager.getCurrentItem());
        assertEquals(title, main.getSupportActionBar().getTitle());
        assertTrue(main.findViewById(label).isSelected());
    }

    /** Drags a finger across the pager from one fraction of its width to another. */
    private static void swipe(View pager, float from, float to) {
        // Ten MOVE events 10 ms apart, each a tenth of the way. On a 1000-pixel pager from 0.1 to
        // 0.9, x runs 180, 260, … 900, and UP lands at down+110, 10 ms after the last MOVE.
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from * pager.getWidth(), y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = (from + (to - from) * i / 10) * pager.getWidth();
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to * pager.getWidth(), y, 0));
        settle(pager);
    }

    /**
     * Lets the page scroll and the menu's animations run their time, then draws the frames in
     * which the pager moves its pages (it scrolls while it is drawn).
     */
    private static void settle(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = view.getRootView();
        // The bitmap takes the root view's size; createBitmap throws on a zero width or height, so
        // the window must already be laid out.
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(frame);
        decor.draw(frame);
    }

    /** The menu's own round button, the one child the layout gives no id. */
    private static View menuButton(ViewGroup menu) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // Any FloatingActionButton child that has an id, such as fab_take_photo, is passed
            // over.
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) return child;
        }
        throw new AssertionError("no menu button");
    }
}
