/*
 * Checks the album cover flow across three screens. AlbumSettingActivity first shows the only
 * photo as cover, then opens ChooseCoverActivity with the album's directory. The tapped thumbnail
 * is written to the album's .thumbnail and .thumbnailCover files and shown back on the settings
 * screen. A second test puts a video file in an album and checks that both the album grid and the
 * cover grid draw a white play mark on it, and that destroying the cover screen leaves no
 * HardwareReceiver registered. Colours are judged with isColour from AlbumListFragmentTest, and
 * loading finishes later, hence waitFor().
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AlbumListFragmentTest.isColour;
import static unnamed.AlbumListFragmentTest.photo;
import static unnamed.AlbumListFragmentTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.listener.HardwareReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Arrays;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseCoverActivityTest {

    @Test
    public void theTappedFileBecomesTheAlbumCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File trip = new File(new AppPreferences(app).getPicturesFolder(), "Trip");
        photo(trip, "a.jpg", Color.RED);
        AlbumSettingActivity settings = Robolectric.buildActivity(AlbumSettingActivity.class,
                new Intent(app, AlbumSettingActivity.class).putExtra("album_name", "Trip")).setup().get();
        ImageView cover = settings.findViewById(R.id.coverImg);
        // Red, the only photo, is the cover at first.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && isColour(Color.RED, ((BitmapDrawable) cover.getDrawable()).getBitmap()));
        File blue = photo(trip, "b.jpg", Color.BLUE);

        settings.findViewById(R.id.view_album_cover).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivity();
        assertEquals(trip.getPath(), choose.getStringExtra("directory"));
        ChooseCoverActivity activity = Robolectric.buildActivity(ChooseCoverActivity.class, choose).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Waits until both thumbnails are bound. No order is assumed, so the blue file's position
        // comes from the adapter's paths.
        waitFor(() -> grid.getChildCount() == 2);
        ChooseCoverActivity.ThumbAdapter adapter = (ChooseCoverActivity.ThumbAdapter) grid.getAdapter();
        grid.findViewHolderForAdapterPosition(Arrays.asList(adapter.getPaths()).indexOf(blue.getName()))
                .itemView.performClick();

        // Both cover files are already written when the click returns, while the image view
        // updates later.
        assertTrue(isColour(Color.BLUE, BitmapFactory.decodeFile(new File(trip, ".thumbnail").getPath())));
        assertTrue(isColour(Color.BLUE, BitmapFactory.decodeFile(new File(trip, ".thumbnailCover").getPath())));
        waitFor(() -> isColour(Color.BLUE, ((BitmapDrawable) cover.getDrawable()).getBitmap()));
    }

    @Test
    public void aVideoTheCameraStoredIsMarkedInTheAlbumAndTheCoverChoiceAndLeavingStopsWatchingTheKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dusk = new File(new AppPreferences(app).getPicturesFolder(), "Dusk");
        photo(dusk, "VID_1.mp4", Color.BLACK); // stored under its encoded name, as the camera does
        ActivityController<DetailsAlbumActivity> album = Robolectric.buildActivity(DetailsAlbumActivity.class,
                new Intent(app, DetailsAlbumActivity.class).putExtra("directory", dusk.getPath())).setup();
        RecyclerView albumGrid = album.get().findViewById(R.id.recycler_view);
        waitFor(() -> albumGrid.getChildCount() == 1);
        assertTrue(isColour(Color.WHITE, drawn(albumGrid.getChildAt(0).findViewById(R.id.img_thumb)))); // the play mark
        // The album screen is torn down before the cover screen opens.
        album.pause().stop().destroy();

        ActivityController<ChooseCoverActivity> controller = Robolectric.buildActivity(ChooseCoverActivity.class,
                new Intent(app, ChooseCoverActivity.class).putExtra("directory", dusk.getPath())).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(isColour(Color.WHITE, drawn(grid.getChildAt(0).findViewById(R.id.img_thumb))));

        controller.pause().stop().destroy();
        // Every receiver still registered is checked, and none may be the cover screen's
        // HardwareReceiver after destroy.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof HardwareReceiver);
        }
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size; createBitmap throws on zero, so the view must
        // already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
