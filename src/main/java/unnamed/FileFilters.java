package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class FileFilters {

    /**
     * Each call returns a new filter instance.
     */
    public static FilenameFilter createFilenameFilter() {
        return new NonHiddenFileFilter();
    }

    public static FileFilter createFileFilter() {
        return new FolderFilter();
    }

    /**
     * Accepts names that do not start with ".".
     */
    static class NonHiddenFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return !name.startsWith(".");
        }
    }

    /**
     * Accepts the media of a folder: its files whose names do not start with ".", so the
     * .thumbs folder and the hidden cover and rotation files are left out.
     */
    static class FolderFilter implements FileFilter {
        public boolean accept(File file) {
            return file.isFile() && !file.getName().startsWith(".");
        }
    }
}
