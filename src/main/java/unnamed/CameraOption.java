/*
 * Holds one camera's id and facing, which are fixed, along with two public, initially empty lists
 * of OptionItem entries that callers fill and read directly.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One camera of the device (its id and facing) with the flash modes and video qualities it
 * supports; the lists are filled when the camera is opened.
 */
public class CameraOption {
    public final int cameraId;
    public final int facing;
    public ArrayList<OptionItem> flashModes = new ArrayList<>();
    public ArrayList<OptionItem> qualities = new ArrayList<>();

    public CameraOption(int cameraId, int facing) {
        this.cameraId = cameraId;
        this.facing = facing;
    }
}
