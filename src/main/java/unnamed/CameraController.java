/*
 * The constructor lists every camera and its facing once. startCamera then opens one, works out
 * the picture rotation from the sensor and display orientation, fills the given CameraOption with
 * the flash modes and video qualities that camera supports, and attaches a single preview to the
 * frame. That preview is reused when the camera changes. Photo capture focuses first and writes
 * the JPEG in the picture callback, while video recording unlocks the camera to a MediaRecorder
 * and locks it again when the recorder is released. The flash mode and silent shutter are kept in
 * fields and applied again to each camera that opens.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.widget.FrameLayout;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.utils.simplecamera.surfaces.CameraPreviewICS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Drives android.hardware.Camera for the camera screen: shows the open camera in a preview inside
 * the given frame, takes pictures and records videos into the save folder.
 */
public class CameraController {

    /**
     * The three flash arrays run in parallel: mode i uses label FLASH_LABELS[i] and icon
     * FLASH_ICONS[i], so an entry must go into all three at the same index.
     */
    private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_RED_EYE };
    private static final int[] FLASH_LABELS = { R.string.camera_flash_auto, R.string.camera_flash_on,
            R.string.camera_flash_off, R.string.camera_flash_torch, R.string.camera_flash_red_eye };
    private static final int[] FLASH_ICONS = { R.drawable.camera_flash_auto, R.drawable.camera_flash_on,
            R.drawable.camera_flash_off, R.drawable.camera_flash_torch, R.drawable.camera_flash_red_eye };
    /**
     * QUALITIES and QUALITY_LABELS run in parallel as well, and their order, highest first, is the
     * order in which qualities are offered.
     */
    private static final int[] QUALITIES = { CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_LOW };
    private static final int[] QUALITY_LABELS = { R.string.camera_quality_high, R.string.camera_quality_1080p,
            R.string.camera_quality_720p, R.string.camera_quality_480p, R.string.camera_quality_low };

    private final FrameLayout previewFrame;
    private final File saveDir;
    /**
     * Filled once in the constructor, in camera id order.
     */
    private final ArrayList<CameraOption> cameras = new ArrayList<>();
    private Camera camera;
    private CameraPreviewICS preview;
    /**
     * The degrees the picture must turn to be upright. startCamera sets it, and it is reused as
     * the video orientation hint.
     */
    private int rotation;
    /**
     * The chosen mode, null until setFlashMode is called. It is applied to each opened camera that
     * supports it.
     */
    private String flashMode;
    private boolean silentShutter;
    private boolean encryptFileNames;
    private MediaRecorder recorder;
    private File recordingFile;
    private CaptureCallback recordingCallback;

    public CameraController(FrameLayout previewFrame, File saveDir) {
        this.previewFrame = previewFrame;
        this.saveDir = saveDir;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            cameras.add(new CameraOption(id, info.facing));
        }
    }

    public CameraOption getBackCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public CameraOption getFrontCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Returns the first camera with that facing, or null when the device has none, so callers must
     * check the result before opening it.
     */
    private CameraOption findCamera(int facing) {
        for (CameraOption option : cameras) {
            if (option.facing == facing) {
                return option;
            }
        }
        return null;
    }

    public int getCameraCount() {
        return cameras.size();
    }

    public boolean isBackCamera(CameraOption option) {
        return option.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void setEncryptFileNames(boolean encryptFileNames) {
        this.encryptFileNames = encryptFileNames;
    }

    /**
     * Closes the camera in use, if any, and opens the given one into the preview.
     */
    public void openCamera(Activity activity, CameraOption option) {
        releaseCamera();
        startCamera(activity, option);
    }

    /**
     * Opens the given camera unless one is open already and shows it in the preview. The option's
     * flash modes and qualities are filled from what the opened camera supports.
     */
    public void startCamera(Activity activity, CameraOption option) {
        // A second start while a camera is open does nothing. openCamera releases the camera
        // first, so switching cameras goes through it.
        if (camera != null) {
            return;
        }
        camera = Camera.open(option.cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(option.cameraId, info);
        // getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees, so multiplying by 90 gives
        // degrees.
        int degrees = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        Camera.Parameters parameters = camera.getParameters();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front preview is mirrored, so it turns the other way than the picture
            rotation = (info.orientation + degrees) % 360;
            camera.setDisplayOrientation((360 - rotation) % 360);
        } else {
            // For example, a back sensor at 90 with the display turned 90 gives (90 - 90 + 360) %
            // 360 = 0. Adding 360 keeps the difference from going negative.
            rotation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(rotation);
        }
        parameters.setRotation(rotation);

        // The lists are refilled on each start, so they describe the camera just opened and not
        // the one before it.
        option.flashModes.clear();
        // getSupportedFlashModes returns null on a camera with no flash, which leaves the flash
        // list empty.
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            for (String mode : modes) {
                option.flashModes.add(flashItem(activity, mode));
            }
            // A stored mode is applied only when this camera lists it; with no stored mode,
            // nothing is set.
            if (modes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
        }
        option.qualities.clear();
        for (int i = 0; i < QUALITIES.length; i++) {
            if (CamcorderProfile.hasProfile(option.cameraId, QUALITIES[i])) {
                option.qualities.add(new OptionItem(activity.getString(QUALITY_LABELS[i]), 0, QUALITIES[i]));
            }
        }
        // Parameters are a copy, so rotation and flash take effect only when they are written back
        // here in one call.
        camera.setParameters(parameters);
        applyShutterSound();

        // The preview is built on the first start only. Later starts hand the new camera to the
        // same view.
        if (preview == null) {
            preview = new CameraPreviewICS(activity, camera);
            // below whatever else the frame holds
            previewFrame.addView(preview, 0);
        } else {
            preview.setCamera(camera);
        }
    }

    private OptionItem flashItem(Context context, String mode) {
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(mode)) {
                return new OptionItem(context.getString(FLASH_LABELS[i]), FLASH_ICONS[i], mode);
            }
        }
        // A mode with no known label shows its raw name and no icon.
        return new OptionItem(mode, 0, mode);
    }

    /**
     * Stops the preview and frees the camera for other apps; startCamera opens it again.
     */
    public void stopPreview() {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The field is cleared so that startCamera opens a camera again and later calls see
            // that none is open.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
        // With no camera open, the mode is only stored, and the next startCamera applies it.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void setSilentShutter(boolean silent) {
        silentShutter = silent;
        applyShutterSound();
    }

    private void applyShutterSound() {
        // cameras that cannot turn the sound off keep it (the call then returns false)
        if (camera != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            camera.enableShutterSound(!silentShutter);
        }
    }

    /**
     * Focuses (when the camera can) and takes a picture. The JPEG is written into the save folder,
     * then the callback hears onShutter and onPhotoSaved with the file's name.
     */
    public void focusAndCapture(final CaptureCallback callback) {
        // Needs an open camera. The picture is taken once autofocus finishes, whether or not focus
        // succeeded.
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                    takePicture(callback);
                }
            });
        } else {
            takePicture(callback);
        }
    }

    private void takePicture(final CaptureCallback callback) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // the preview stops for the picture
                taken.startPreview();
                // The name is made after the picture arrives, so its time stamp is the moment the
                // callback ran.
                String name = newFileName("IMG_", ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(new File(saveDir, name));
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a write error the callback hears nothing: neither onShutter nor
                    // onPhotoSaved runs.
                    return;
                }
                callback.onShutter();
                callback.onPhotoSaved(name);
            }
        });
    }

    private String newFileName(String prefix, String extension) {
        // Locale.US keeps the digits ASCII on any device locale, and the milliseconds keep apart
        // shots taken within one second.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
        if (encryptFileNames) {
            // With encryption on, the file on disk takes FileNameCodec's encoding of the plain
            // name, and the callbacks receive that encoded name.
            return FileNameCodec.encodeName(name);
        }
        return name;
    }

    /**
     * Records the open camera with sound at the given CamcorderProfile quality into the save
     * folder; stopRecording ends it and reports the file's name to the callback.
     */
    public void startVideoRecording(CameraOption option, int quality, CaptureCallback callback) {
        recordingFile = new File(saveDir, newFileName("VID_", ".mp4"));
        recordingCallback = callback;
        recorder = new MediaRecorder();
        // The steps follow MediaRecorder's required order: unlock the camera and hand it over, set
        // the sources before the profile, and set the output and orientation before prepare.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // setProfile sets the output format, encoders and frame size in one call from the chosen
        // quality.
        recorder.setProfile(CamcorderProfile.get(option.cameraId, quality));
        recorder.setOutputFile(recordingFile.getAbsolutePath());
        recorder.setOrientationHint(rotation);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed prepare releases the recorder and locks the camera again, and the callback
            // is not told.
            releaseRecorder();
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded: the file holds no video
            releaseRecorder();
            recordingFile.delete();
            return;
        }
        releaseRecorder();
        // The recorder is released and the camera locked again before the callback hears the file
        // name.
        recordingCallback.onPhotoSaved(recordingFile.getName());
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        // Locking takes the camera back from MediaRecorder, so preview and pictures work again.
        camera.lock();
    }
}
