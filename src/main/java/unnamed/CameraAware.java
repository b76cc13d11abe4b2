/*
 * One method; an implementer receives each newly opened camera through setCamera.
 */
package unnamed;

import android.hardware.Camera;

/**
 * A preview that shows the camera it is given; the controller hands it the camera it opens.
 */
public interface CameraAware {
    void setCamera(Camera camera);
}
