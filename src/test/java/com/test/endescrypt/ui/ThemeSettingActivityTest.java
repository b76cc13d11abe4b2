/*
 * Checks, under Robolectric, theme picking from MainActivity's settings. A pick stores its name in
 * SettingsStore under "AppliedTheme" and restarts the task as MainActivity with the theme screen
 * on top. The rebuilt theme screen, MainActivity and the PIN screen must then resolve the dark
 * Ocean colours. The lock library's LockManager is a shared singleton, so its app lock is cleared
 * after each test.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingActivityTest {

    @After
    public void forgetThePin() {
        // Removes the passcode and lock configuration set during the test from the LockManager
        // singleton, so the next test starts without them.
        LockManager.getInstance().getAppLock().disableAndRemoveConfiguration();
    }

    @Test
    public void pickingAThemeStoresItRebuildsTheStackAndMainAndPinScreensUseIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).getNextStartedActivity(); // the first launch's PIN set-up turns the lock on
        LockManager.getInstance().getAppLock().setPasscode("1234"); // as the set-up stores it
        // The settings tab exposes the themes entry. The intent its click starts is then used to
        // build the theme screen, so the screen gets the same extras.
        main.findViewById(R.id.view_bottom_setting).performClick();
        main.findViewById(R.id.themes).performClick();
        Intent themes = shadowOf(main).getNextStartedActivity();
        ThemeSettingActivity screen = Robolectric.buildActivity(ThemeSettingActivity.class, themes).setup().get();

        // Position 6 is the Tomato row of the theme grid; with the dark switch off, the stored
        // value is the plain theme name.
        themeRow(screen, 6).performClick(); // Tomato
        assertEquals("Tomato", SettingsStore.getString("AppliedTheme", ""));
        // The pick restarts the stack, so the test builds a fresh theme screen from the rebuilt
        // intent instead of reusing the old instance.
        screen = Robolectric.buildActivity(ThemeSettingActivity.class, assertStackRebuilt(screen)[0]).setup().get();
        screen.findViewById(R.id.dark_mode_switch).performClick();
        themeRow(screen, 1).performClick(); // Ocean
        // With the dark switch on, the stored value gains a "_Dark" suffix: Ocean becomes
        // "Ocean_Dark".
        assertEquals("Ocean_Dark", SettingsStore.getString("AppliedTheme", ""));
        Intent[] stack = assertStackRebuilt(screen);

        // the rebuilt theme screen shows dark mode on and Ocean picked
        screen = Robolectric.buildActivity(ThemeSettingActivity.class, stack[0]).setup().get();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.dark_mode_switch)).isChecked());
        assertTrue(themeRow(screen, 1).findViewById(R.id.theme_view).isSelected());
        assertFalse(themeRow(screen, 6).findViewById(R.id.theme_view).isSelected());

        MainActivity themedMain = Robolectric.buildActivity(MainActivity.class, stack[1]).setup().get();
        // The rebuilt MainActivity starts no PIN screen although a passcode is set. A MainActivity
        // launched afterwards starts one with type 4, so the skip happens just once.
        assertNull(shadowOf(themedMain).getNextStartedActivity()); // back from the theme screen: no lock
        assertOceanDark(themedMain);
        MainActivity laterMain = Robolectric.setupActivity(MainActivity.class); // only once
        assertEquals(4, shadowOf(laterMain).getNextStartedActivity().getIntExtra("type", -1));
        // The PIN screen is launched with the same type 4 extra, to check that it is themed as
        // well.
        Intent lock = new Intent(app, CustomPinActivity.class).putExtra("type", 4);
        assertOceanDark(Robolectric.buildActivity(CustomPinActivity.class, lock).setup().get());
    }

    /**
     * Returns the bound row at an adapter position. findViewHolderForAdapterPosition gives null
     * for a row that has not been laid out, which would throw here.
     */
    private static View themeRow(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * MainActivity starts again in a fresh task with the theme screen on top; returns the two
     * intents, the theme screen's first.
     */
    private static Intent[] assertStackRebuilt(Activity screen) {
        // Both intents come from the same shadow, so each getNextStartedActivity call consumes one
        // recorded start.
        Intent top = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeSettingActivity.class.getName(), top.getComponent().getClassName());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the MainActivity intent is what makes it start a new task in
        // place of the old one.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return new Intent[] {top, main};
    }

    /**
     * Asserts the theme resolves colorPrimary to the Ocean gradient top colour and isLightTheme to
     * false, which together mark the dark Ocean theme.
     */
    private static void assertOceanDark(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(ContextCompat.getColor(activity, R.color.theme_ocean_grad_top), value.data);
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A boolean attribute resolves to nonzero data when true, so zero here means the theme is
        // not light.
        assertFalse(value.data != 0);
    }
}
