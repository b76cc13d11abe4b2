/*
 * Exercises FileOps and FileUtils on real files in a JUnit temporary folder: picking a free name,
 * moving with a rename on conflict, deleting recursively, sorting by several keys and formatting
 * sizes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Locale;

public class FileOpsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Creates a file with the given text through FileUtils.writeFile and returns it, so that its
     * timestamp and size can be used later.
     */
    private File write(File dir, String name, String content) {
        File file = new File(dir, name);
        FileUtils.writeFile(content, file, false);
        return file;
    }

    @Test
    public void movesToAUniqueNameAndDeletesFolders() throws Exception {
        File from = temp.newFolder("from");
        File to = temp.newFolder("to");
        write(to, "a.txt", "old");
        // uniqueFile inserts _0 before the extension when the name is taken, and counts up past
        // each suffix already in use, as the a_1 case below shows.
        assertEquals("a_0.txt", FileOps.uniqueFile(new File(to, "a.txt")).getName());
        write(to, "a_0.txt", "old");
        assertEquals("a_1.txt", FileOps.uniqueFile(new File(to, "a.txt")).getName());

        File source = write(from, "a.txt", "new");
        // Both a.txt and a_0.txt exist, so the move lands on a_1.txt. Its length of 3 comes from
        // the "new" content, not the "old" content.
        assertTrue(FileOps.moveFileResolvingConflicts(source, new File(to, "a.txt"), false));
        assertFalse(source.exists());
        assertEquals(3, new File(to, "a_1.txt").length());

        new File(from, "sub/deeper").mkdirs();
        write(new File(from, "sub"), "x.jpg", "x");
        // The folder holds a nested empty folder and a file inside sub, so deletion has to clear
        // the contents before from itself can go.
        assertTrue(FileOps.deleteRecursively(from));
        assertFalse(from.exists());
    }

    @Test
    public void sortsFilesAndFormatsSizes() throws Exception {
        File dir = temp.newFolder("dir");
        File b = write(dir, "b.jpg", "1234567890");
        File a = write(dir, "A.png", "12345");
        File c = write(dir, "c.mp4", "1");
        // The times are set so that modified order (A, c, b) differs from name order (A, b, c) and
        // size order (b 10, A 5, c 1).
        a.setLastModified(1000000000000L);
        c.setLastModified(1100000000000L);
        b.setLastModified(1200000000000L);

        // The expected arrays show the modes: 0 sorts by name ignoring case, 1 by name descending,
        // 3 newest first and 5 largest first.
        assertArrayEquals(new String[]{"A.png", "b.jpg", "c.mp4"},
                FileUtils.getFileNames(FileUtils.FileSorter.sortFiles(dir.listFiles(), 0)));
        assertArrayEquals(new String[]{"c.mp4", "b.jpg", "A.png"},
                FileUtils.getFileNames(FileUtils.FileSorter.sortFiles(dir.listFiles(), 1)));
        assertArrayEquals(new String[]{"b.jpg", "c.mp4", "A.png"},
                FileUtils.getFileNames(FileUtils.FileSorter.sortFiles(dir.listFiles(), 3)));
        assertArrayEquals(new String[]{"b.jpg", "A.png", "c.mp4"},
                FileUtils.getFileNames(FileUtils.FileSorter.sortFiles(dir.listFiles(), 5)));

        Locale locale = Locale.getDefault();
        // The default locale is fixed to US so the decimal separator is a point, and it is
        // restored in finally so other tests keep their own.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1023 B", FileUtils.FileSizeFormatter.formatSize(1023));
            assertEquals("1.5 KB", FileUtils.FileSizeFormatter.formatSize(1536));
            // 3000000 / 1024 / 1024 is about 2.86, shown as 2.9 MB, so MB uses 1024-based units
            // just as KB does.
            assertEquals("2.9 MB", FileUtils.FileSizeFormatter.formatSize(3000000));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
