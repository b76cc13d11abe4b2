/*
 * Checks, under Robolectric, the video player inside an album folder holding three encoded video
 * names, an encoded photo and a .thumbs folder. It opens the middle video and asserts the player
 * started that path. The media controller's next and previous buttons must cycle through the
 * videos only, wrapping round. An error callback must show a "Something went wrong" dialog.
 * ShadowVideoView records the path and play state that the assertions read.
 */
package com.test.endescrypt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.hide.photovideo.ksoft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.FileNameCodec;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void playsTheFileStepsRoundTheFolderAndShowsTheErrorDialog() throws Exception {
        // an album folder as the vault keeps it: encoded names, a photo and the thumbnails folder
        File album = new File(Environment.getExternalStorageDirectory(), "vault/Videos/Clips");
        // The .thumbs folder and the photo are present so that stepping must skip what is not a
        // video.
        new File(album, ".thumbs").mkdirs();
        List<String> videos = new ArrayList<String>();
        for (String name : new String[]{"a.mp4", "b.mkv", "c.3gp"}) {
            File video = new File(album, FileNameCodec.encodeName(name));
            assertTrue(video.createNewFile());
            videos.add(video.getAbsolutePath());
        }
        assertTrue(new File(album, FileNameCodec.encodeName("photo.jpg")).createNewFile());
        // Starts from the second path created. Three steps forward must visit every video and land
        // back here, which only holds if stepping wraps round.
        String start = videos.get(1);

        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class,
                VideoPlayer.createIntent(RuntimeEnvironment.getApplication(), start)).setup().get();
        VideoView videoView = player.findViewById(R.id.VideoView01);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(start, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // the controller's own next / previous buttons; VideoView builds them once a player is
        // prepared, which the shadow never does
        MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
        // setAnchorView makes the controller build its button layout, so next and prev can then be
        // looked up by their framework ids.
        controller.setAnchorView(videoView);
        View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View prev = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        List<String> forward = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            next.performClick();
            forward.add(video.getVideoPath());
        }
        // Compared as sets so the check does not rely on listing order. Three steps must reach
        // each of the three videos and nothing else.
        assertEquals(new HashSet<String>(videos), new HashSet<String>(forward));
        assertEquals(start, forward.get(2));
        List<String> back = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            prev.performClick();
            back.add(video.getVideoPath());
        }
        // Stepping back retraces the forward walk: from start, prev gives the second path visited,
        // then the first, then start again.
        assertEquals(Arrays.asList(forward.get(1), forward.get(0), start), back);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The listener must return true, meaning it handled the error. The looper is then run so
        // that the dialog it raises is shown before it is read.
        assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Something went wrong",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
