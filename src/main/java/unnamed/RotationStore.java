/*
 * Stores a map from file name to degrees as one Java-serialized HashMap per folder. load reads the
 * map back, and save writes it, optionally merging it into what load returns first.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps a folder's rotations, file name to degrees, in the hidden file ".rotation" of that folder.
 */
public class RotationStore {

    /**
     * A folder with no stored rotations, or a file that cannot be read, gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Integer> load(String folderPath) {
        File file = new File(folderPath, ".rotation");
        if (file.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    // The cast to HashMap is checked at runtime, so another stored object throws
                    // there and falls into the catch. The finally closes the stream on either
                    // path.
                    return (HashMap<String, Integer>) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<String, Integer>();
    }

    /**
     * With merge, the given entries are added to the stored ones; without it, they replace them.
     */
    public static void save(String folderPath, HashMap<String, Integer> rotations, boolean merge) throws IOException {
        HashMap<String, Integer> stored = rotations;
        if (merge) {
            // A stored file that cannot be read merges into an empty map. Where names clash, the
            // given rotations override the stored ones.
            stored = load(folderPath);
            stored.putAll(rotations);
        }
        // The whole file is rewritten each time. An IOException reaches the caller.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folderPath, ".rotation")));
        try {
            out.writeObject(stored);
        } finally {
            out.close();
        }
    }
}
