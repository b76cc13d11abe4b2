/*
 * Checks, under Robolectric, three plain screens. The PIN screen's first view shows the
 * pin_protected string. The gallery and album-lock screens show their toolbar titles and finish
 * when the toolbar's navigation button is tapped. That button is found by scanning the toolbar's
 * children for an ImageButton.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    @Test
    public void myPinScreenShowsItsLayout() {
        MyPinActivit activity = Robolectric.setupActivity(MyPinActivit.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.pin_protected), ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void toolbarArrowClosesTheGalleryAndTheAlbumLockScreens() {
        Class<?>[] screens = {ImageGalleryActivity.class, AlbumLockSettingActivity.class};
        // Index-matched with screens: titles[i] is the expected toolbar title of screens[i].
        String[] titles = {"Gallery", "Album lock"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass turns the Class<?> element into a Class of an Activity subtype, which
            // setupActivity requires.
            Activity activity = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals(titles[i], toolbar.getTitle());
            // Confirms the screen is still open before the tap, so the later isFinishing check
            // shows the tap itself closed it.
            assertFalse(activity.isFinishing());
            navigationButton(toolbar).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Returns the first ImageButton child, taken as the up arrow, and fails the test with an
     * AssertionError when the toolbar has none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no up arrow");
    }
}
