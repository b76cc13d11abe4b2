/*
 * Checks, under Robolectric, the start screen's hand-over for three settings combinations. It
 * expects a "Loading..." progress dialog, and a countdown dialog as well only when the permission
 * flag is 1. Both dialogs must be dismissed by the end, and the screen must finish after starting
 * MainActivity. The main looper is driven in a polling loop until the screen finishes, because the
 * flow posts its steps back to it.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.test.endescrypt.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Facebook (0) and StartApp (1) stand-ins serve no ad; a permission flag other than 1 skips the ad. */
    @Test
    public void showsLoadingThenEachAdStepOpensMainActivity() throws Exception {
        AppSettings prefs = new AppSettings(RuntimeEnvironment.getApplication());
        // Each pair is {permission, admob flag}. {1, 0} and {1, 1} expect the loading and
        // countdown dialogs; {0, 1} expects the loading dialog alone.
        int[][] cases = {{1, 0}, {1, 1}, {0, 1}};
        for (int[] c : cases) {
            prefs.setPermission(c[0]);
            prefs.setAdmobEnable(c[1]);
            // ShadowDialog keeps dialogs from earlier passes of the loop, so indexes and counts
            // below are taken relative to this mark.
            int before = ShadowDialog.getShownDialogs().size();

            StartActivity activity = Robolectric.setupActivity(StartActivity.class);
            // Polls at most 500 times, 20 ms apart, about ten seconds, and runs queued main-looper
            // tasks between sleeps so delayed steps fire.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The first dialog shown in this pass is the loading one.
            ProgressDialog loading = (ProgressDialog) shown.get(before);
            assertEquals("Loading...", shadowOf(loading).getMessage().toString());
            assertFalse(loading.isShowing());
            // the countdown covers the ad wait only when an ad is asked for
            assertEquals(c[0] == 1 ? 2 : 1, shown.size() - before);
            if (c[0] == 1) {
                AlertDialog countdown = (AlertDialog) shown.get(before + 1);
                assertFalse(countdown.isShowing());
            }
            assertTrue(activity.isFinishing());
            // The started intent must name MainActivity as its component.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
