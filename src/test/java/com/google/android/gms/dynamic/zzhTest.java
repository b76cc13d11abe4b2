/*
 * Adds a Fragment with a string argument under the tag "albums" to an activity's content
 * container. It passes the fragment to zzh.a and checks the result's accessors against those
 * values. b() must carry the "album" argument, c() must be android.R.id.content, g() must be
 * "albums", and l() must be true. zze.a(wrapper.a()) must be the very same activity, and d() must
 * be null.
 */
package com.google.android.gms.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zzhTest {
    @Test
    public void answersFromTheWrappedFragment() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("album", "Main Album");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "albums").commitNow();

        zzc wrapper = zzh.a(fragment);

        assertEquals("Main Album", wrapper.b().getString("album"));
        assertEquals(android.R.id.content, wrapper.c());
        assertEquals("albums", wrapper.g());
        assertTrue(wrapper.l());
        FragmentActivity wrapped = zze.a(wrapper.a());
        assertSame(activity, wrapped);
        assertNull(wrapper.d());
    }
}
