/*
 * Drives the PIN screens through MainActivity launches. The first launch starts CustomPinActivity
 * with type 0 to set up a PIN, a later launch with a PIN starts it with type 4 to ask for it, and
 * the setting tab's lock row starts it with type 2 to change it. Digits are typed as real touches
 * on the keypad keys. Results are read from the step text, whether the screen is finishing, the
 * result code and AppLock.checkPasscode.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import unnamed.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomPinActivityTest {

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** lollipin keeps its lock in statics, which outlive one test's application. */
    @Before
    @After
    public void forgetPins() {
        // With no lock yet there is nothing to remove, so the call is skipped.
        if (LockManager.getInstance().getAppLock() != null) {
            LockManager.getInstance().getAppLock().disableAndRemoveConfiguration();
        }
    }

    @Test
    public void firstLaunchSetsUpThePinTypedTwiceOnTheKeypadAndALaterLaunchAsksForIt() {
        Intent setup = launchMainAndTakeStarted();
        assertEquals(0, setup.getIntExtra("type", -1));

        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, setup).setup().get();
        assertEquals("Create a 4-digit Pincode", stepText(pin));
        // Four digits complete a step: the screen moves from create to confirm and stays open.
        type(pin, "1234");
        assertEquals("Confirm your 4-digit Pincode", stepText(pin));
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // The lock now accepts 1234, and the next launch asks for it with type 4.
        assertTrue(appLock().checkPasscode("1234"));

        Intent unlock = launchMainAndTakeStarted();
        assertEquals(CustomPinActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(4, unlock.getIntExtra("type", -1));
    }

    @Test
    public void aSetUpLeftWithoutAPinIsShownAgainAtTheNextLaunch() {
        Intent setup = launchMainAndTakeStarted();
        // Only two of four digits leaves the set-up unfinished, so the next launch starts set-up
        // again with type 0.
        type(Robolectric.buildActivity(CustomPinActivity.class, setup).setup().get(), "12");
        assertEquals(0, launchMainAndTakeStarted().getIntExtra("type", -1));
    }

    @Test
    public void aDeviceInPersianWithItsOwnDigitsGetsTheKeypadToo() {
        Intent setup = launchMainAndTakeStarted();
        Locale before = Locale.getDefault();
        // The default locale is Persian only while the screen is built and typed on, and finally
        // restores it. Typing finds keys by their pin_code_button_ ids, so this checks the keypad
        // still has those keys.
        Locale.setDefault(new Locale("fa"));
        try {
            CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, setup).setup().get();
            type(pin, "1234");
            assertEquals("Confirm your 4-digit Pincode", stepText(pin));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void lockScreenRefusesAWrongPinAndLetsTheRightOneIn() {
        setUpPinOnFirstLaunch("1234");
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, launchMainAndTakeStarted()).setup().get();

        // A wrong PIN keeps the screen open at the enter step.
        type(pin, "4321");
        assertFalse(pin.isFinishing());
        assertEquals("Enter your 4-digit Pincode", stepText(pin));
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    @Test
    public void forgotLinkOpensTheConfirmDialog() {
        setUpPinOnFirstLaunch("1234");
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, launchMainAndTakeStarted()).setup().get();

        TextView forgot = pin.findViewById(R.id.pin_code_forgot_textview);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's parts have no ids here, so the title is read as the card's first child and
        // the button row as its last.
        ViewGroup card = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pin.getString(R.string.activity_dialog_title), ((TextView) card.getChildAt(0)).getText().toString());
        ViewGroup buttons = (ViewGroup) card.getChildAt(card.getChildCount() - 1);
        ((Button) buttons.getChildAt(1)).performClick(); // the positive one, after the negative
        assertFalse(dialog.isShowing());
        // Confirming shows a Yes toast and leaves the lock screen open.
        assertEquals("Yes", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
    }

    @Test
    public void settingTabLockRowOpensChangePin() {
        setUpPinOnFirstLaunch("1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the lock screen this launch started, so the next started activity is the change
        // screen.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.view_bottom_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.lock_screen).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(2, change.getIntExtra("type", -1));

        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, change).setup().get();
        assertEquals("Enter your current 4-digit Pincode", stepText(pin));
        // Changing takes the current PIN, then the new one twice; only 5678 is then checked as
        // accepted.
        type(pin, "1234");
        assertEquals("Create a 4-digit Pincode", stepText(pin));
        type(pin, "5678");
        type(pin, "5678");
        assertTrue(pin.isFinishing());
        assertTrue(appLock().checkPasscode("5678"));
    }

    private static void setUpPinOnFirstLaunch(String digits) {
        // Set-up needs the same digits twice.
        CustomPinActivity setup = Robolectric.buildActivity(CustomPinActivity.class, launchMainAndTakeStarted()).setup().get();
        type(setup, digits);
        type(setup, digits);
    }

    private static Intent launchMainAndTakeStarted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    private static AppLock appLock() {
        return LockManager.getInstance().getAppLock();
    }

    private static String stepText(Activity pin) {
        return ((TextView) pin.findViewById(R.id.pin_code_step_textview)).getText().toString();
    }

    /** Touches each digit's key as a finger on the screen would: down, then up on the same spot. */
    private static void type(Activity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Only the characters 0–9 name a key; getIdentifier returns 0 for any other name, and
            // no key is found.
            View key = pin.findViewById(pin.getResources().getIdentifier("pin_code_button_" + digit, "id", pin.getPackageName()));
            int[] at = new int[2];
            key.getLocationInWindow(at);
            // The centre of the key in window coordinates, the frame Activity.dispatchTouchEvent
            // receives.
            float x = at[0] + key.getWidth() / 2f;
            float y = at[1] + key.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            pin.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            pin.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idles after each key so the screen handles it before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
