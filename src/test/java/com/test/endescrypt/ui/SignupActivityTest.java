/*
 * Checks, under Robolectric, that the sign-up screen's layout is shown by reading the text of the
 * first child of its inflated root.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    @Test
    public void showsItsLayout() {
        SignupActivity activity = Robolectric.setupActivity(SignupActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // android.R.id.content holds the inflated layout as its only child, so child 0 is the
        // layout's root view.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals("Sign up", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
