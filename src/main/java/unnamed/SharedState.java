/*
 * Static fields visible to all code in the process: a select-mode flag, a lock flag, selected
 * items and paths.
 */
package unnamed;

import java.util.ArrayList;

public class SharedState {
    public static boolean isSelectMode = false;
    public static boolean isLocked;
    public static ArrayList selectedItems;
    public static String[] sharedPaths;
}
