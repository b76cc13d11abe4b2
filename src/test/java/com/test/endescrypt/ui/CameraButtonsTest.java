/*
 * Follows the take-photo buttons of MainActivity and DetailsAlbumActivity into CameraActivity and
 * checks where each shot lands. setUp and tearDown clear the media database through
 * FolderGallaryActivityTest's helper so rows from one test do not reach another. setUp also
 * registers one back camera with the shadow. shoot() builds the camera from whatever intent the
 * button started, clicks the preview frame, presses back and returns the file-name list from the
 * result. The album screen is paused and stopped before its shot and restarted after, so the test
 * observes the count refresh on return.
 */
package com.test.endescrypt.ui;

import static com.test.endescrypt.ui.FolderGallaryActivityTest.forgetMediaDatabase;
import static com.test.endescrypt.ui.FolderGallaryActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;
import com.test.endescrypt.utils.simplecamera.CameraActivity;
import com.test.endescrypt.utils.simplecamera.CameraActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.FileNameCodec;

/** The device: one back camera with a fixed focus (CameraActivityTest's), so a tap shoots at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.FlashCameraParameters.class)
public class CameraButtonsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        forgetMediaDatabase();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing for the shadow camera.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() throws Exception {
        forgetMediaDatabase();
    }

    @Test
    public void takePhotoButtonsOfTheAlbumsAndOfAnAlbumShootIntoThatAlbum() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_take_photo).performClick();
        File mainAlbum = new File(new AppPreferences(app).getPicturesFolder(), "Main Album");
        // The main screen's button shoots into Main Album; the returned names are the stored file
        // names there.
        ArrayList<String> names = shoot(shadowOf(main).getNextStartedActivity());
        assertEquals(1, names.size());
        assertTrue(new File(mainAlbum, names.get(0)).exists());

        Intent open = new Intent(app, DetailsAlbumActivity.class).putExtra("directory", mainAlbum.getPath());
        ActivityController<DetailsAlbumActivity> album = Robolectric.buildActivity(DetailsAlbumActivity.class, open).setup();
        album.get().findViewById(R.id.fab_take_photo).performClick();
        // Paused and stopped as if the camera covered it, so restart().resume() below plays the
        // return.
        album.pause().stop();
        names = shoot(shadowOf(album.get()).getNextStartedActivity());
        // Stored names are encoded, and restoreName gives back the IMG_….jpg name.
        String name = FileNameCodec.restoreName(names.get(0));
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));
        album.restart().resume();
        final TextView count = album.get().findViewById(R.id.txt_count);
        // Two photos, because both shots went into Main Album: the main screen's and this one.
        waitUntil(() -> count.getText().toString().equals("2 photos, 0 videos"));
    }

    /** Takes one photo in the camera the intent starts and returns what it hands back on back. */
    private static ArrayList<String> shoot(Intent intent) {
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // A click on frameLayout1 takes the picture.
        camera.findViewById(R.id.frameLayout1).performClick();
        camera.onBackPressed();
        // Back must finish with RESULT_OK and put the stored names in the files extra.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent().getStringArrayListExtra("files");
    }
}
