/*
 * Checks, under Robolectric, the camera screen with a simulated back camera. A tap saves one JPEG
 * into the given folder under an encoded IMG_ name. Back then returns RESULT_OK with the stored
 * names in the "files" extra. With a single camcorder profile, two taps record one VID_ MP4. A
 * custom Camera.Parameters shadow supplies the flash and focus modes the screen reads, and
 * TemporaryFolder gives each test an empty root.
 */
package com.test.endescrypt.utils.simplecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.widget.Spinner;

import com.hide.photovideo.ksoft.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FileNameCodec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.FlashCameraParameters.class)
public class CameraActivityTest {

    /** The device's back camera has a flash with three modes and a fixed focus. */
    @Implements(Camera.Parameters.class)
    public static class FlashCameraParameters extends ShadowCamera.ShadowParameters {
        @Implementation
        protected List<String> getSupportedFlashModes() {
            // Three modes give the flash spinner three entries. The screen shows "auto" with the
            // label "Auto" and keeps the raw mode as each item's value, so entry 2's value is
            // "off".
            return Arrays.asList("auto", "on", "off");
        }

        @Implementation
        protected List<String> getSupportedFocusModes() {
            // Only "fixed" is reported, so no other focus mode is available to the screen.
            return Arrays.asList("fixed");
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tapTakesPhotoIntoFolderAndBackReturnsItsName() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing, so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        // The folder is not created here; album.list() later finds it, so the screen must make it
        // when saving.
        File album = new File(tmp.getRoot(), "Main Album");

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
                CameraActivity.createIntent(app, album.getPath(), false)).setup().get();

        Spinner flash = activity.findViewById(R.id.flashmodes);
        assertEquals(3, flash.getAdapter().getCount());
        assertEquals("Auto", ((CameraActivity.SpinnerItemAdapter) flash.getAdapter()).getItemAt(0).getLabel());
        assertEquals("off", ((CameraActivity.SpinnerItemAdapter) flash.getAdapter()).getItemAt(2).getValue());

        activity.findViewById(R.id.frameLayout1).performClick();
        String[] saved = album.list();
        assertEquals(1, saved.length);
        // The stored name decodes to IMG_…jpg, and encoding that decoded name again gives back the
        // stored name exactly.
        String name = FileNameCodec.restoreName(saved[0]);
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));
        assertEquals(FileNameCodec.encodeName(name), saved[0]);

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> files = shadowOf(activity).getResultIntent().getStringArrayListExtra("files");
        // The result carries the stored, encoded names, identical to the folder listing.
        assertArrayEquals(saved, files.toArray());
    }

    @Test
    public void aCameraWithOneVideoQualityRecordsAVideoIntoTheFolder() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Makes QUALITY_HIGH, 640x480 at 30 fps, the only profile of camera 0, so it is the one
        // quality the screen can use for video.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                60, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
        Application app = RuntimeEnvironment.getApplication();
        File album = new File(tmp.getRoot(), "Main Album");

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
                CameraActivity.createIntent(app, album.getPath(), true)).setup().get();
        activity.findViewById(R.id.frameLayout1).performClick(); // starts
        activity.findViewById(R.id.frameLayout1).performClick(); // stops
        activity.onBackPressed();

        // The result intent lists one stored name; only its decoded form is checked, for the VID_
        // prefix and the .mp4 suffix.
        ArrayList<String> files = shadowOf(activity).getResultIntent().getStringArrayListExtra("files");
        assertEquals(1, files.size());
        String name = FileNameCodec.restoreName(files.get(0));
        assertTrue(name, name.startsWith("VID_") && name.endsWith(".mp4"));
    }
}
