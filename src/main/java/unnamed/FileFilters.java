package unnamed;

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
}
