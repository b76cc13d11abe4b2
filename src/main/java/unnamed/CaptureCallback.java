/*
 * Listener with one call for the shutter moment and one for the saved file.
 */
package unnamed;

/**
 * Told by CameraController when a picture was taken and under which file name it was saved.
 */
public interface CaptureCallback {
    void onShutter();

    void onPhotoSaved(String fileName);
}
