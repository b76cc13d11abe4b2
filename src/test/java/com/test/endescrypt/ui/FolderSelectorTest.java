/*
 * Robolectric tests that drive FolderSelector through its real views on folders made under
 * external storage. They cover the list adapter rows, the show-hidden menu item, and the
 * empty-list view, which also opens the new-folder dialog. They also cover back navigation and the
 * OK and Cancel buttons. The names and createFolder helpers read the list and work the dialog the
 * way a user would, and each assertion reads the path label or the activity result.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectorTest {

    @Test
    public void browsesShowsHiddenCreatesAFolderAndReturnsThePath() {
        // Docs gets one plain and one dot-named folder, so the first listing, which shows only
        // Work, proves hidden folders are left out until the menu item is toggled.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "Work").mkdirs();
        new File(docs, ".private").mkdirs();
        File start = new File(docs, "Work");
        FolderSelector selector = Robolectric.buildActivity(FolderSelector.class,
                FolderSelector.createIntent(RuntimeEnvironment.getApplication(), docs.getPath())).setup().get();
        ListView list = selector.findViewById(R.id.ListView01);
        TextView path = selector.findViewById(R.id.selectedPath);
        View empty = selector.findViewById(R.id.textView1);
        assertEquals(docs.getAbsolutePath(), path.getText().toString());
        assertEquals(Arrays.asList("Work"), names(list));

        shadowOf(selector).clickMenuItem(R.id.menu_show_hidden);
        // With hidden folders shown, the list must read ".private" first and then "Work".
        assertEquals(Arrays.asList(".private", "Work"), names(list));

        // Position 1 is Work in the two-row list; clicking it goes into that folder and updates
        // the path label.
        shadowOf(list).performItemClick(1);
        assertEquals(start.getAbsolutePath(), path.getText().toString());
        // Work is empty, so textView1 is visible; createFolder taps this same view to open the
        // dialog.
        assertEquals(View.VISIBLE, empty.getVisibility());

        // no name makes no folder
        createFolder(empty, "");
        assertEquals("Unable to create folder, Please try again.", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: listing Work on disk shows that nothing was made.
        assertEquals(0, start.list().length);
        createFolder(empty, "Letters");
        assertTrue(new File(start, "Letters").isDirectory());
        assertEquals(Arrays.asList("Letters"), names(list));
        // Once Letters exists, the empty view hides again.
        assertEquals(View.GONE, empty.getVisibility());

        // Back goes up one folder instead of finishing the activity.
        selector.onBackPressed();
        assertEquals(docs.getAbsolutePath(), path.getText().toString());
        selector.findViewById(R.id.Button01).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The chosen path comes back as the result intent's action string, not as an extra.
        assertEquals(docs.getAbsolutePath(), shadowOf(selector).getResultIntent().getAction());
    }

    @Test
    public void cancelReturnsNothing() {
        // A null start path makes the selector open on the external storage root.
        FolderSelector selector = Robolectric.buildActivity(FolderSelector.class,
                FolderSelector.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                ((TextView) selector.findViewById(R.id.selectedPath)).getText().toString());
        selector.findViewById(R.id.Button02).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        // Cancel leaves no result intent at all.
        assertNull(shadowOf(selector).getResultIntent());
    }

    /**
     * Taps the empty view to open the dialog, types the name and presses OK, then idles the main
     * looper so whatever the click posted runs before the caller asserts.
     */
    private static void createFolder(View emptyView, String name) {
        emptyView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row is built fresh through the adapter with no convertView, so names reads the list
     * without depending on which rows the ListView has laid out.
     */
    private static List<String> names(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.TextView01)).getText().toString());
        }
        return names;
    }
}
