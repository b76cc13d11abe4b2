/*
 * Helpers for file lists. FileSorter orders a File array by a numeric sort code, FileSizeFormatter
 * turns byte counts into short text, and the rest map files to names and write text to a file.
 * Every sorter uses Arrays.sort in place and returns the array it received. Orders are by name
 * ignoring case, modification time, length, or extension with folders grouped first or last.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    /**
     * Sort files
     */
    public static class FileSorter {
        /**
         * Codes: 0 name A-Z, 1 name Z-A, 2 oldest first, 3 newest first, 4 smallest first, 5
         * largest first, 6 extension with folders first, 7 extension descending with folders last.
         * Any other value, such as -1 or 8, falls back to name order.
         */
        public static File[] sortFiles(File[] files, int sortBy) {
            switch (sortBy) {
                case 0:
                    return sortByName(files);
                case 1:
                    return sortByNameDesc(files);
                case 2:
                    return sortByDateModified(files);
                case 3:
                    return sortByDateNewestFirst(files);
                case 4:
                    return sortBySize(files);
                case 5:
                    return sortBySizeDesc(files);
                case 6:
                    return sortByExtensionFoldersFirst(files);
                case 7:
                    return sortByExtensionFoldersLast(files);
                default:
                    return sortByName(files);
            }
        }

        static File[] sortByName(File[] files) {
            Arrays.sort(files, new NameComparator());
            return files;
        }

        static File[] sortByNameDesc(File[] files) {
            Arrays.sort(files, new NameDescComparator());
            return files;
        }

        /**
         * Oldest first by lastModified in milliseconds; a file whose time cannot be read reports 0
         * and comes first.
         */
        static File[] sortByDateModified(File[] files) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    File f1 = (File) o1;
                    File f2 = (File) o2;
                    return new Long(f1.lastModified()).compareTo(f2.lastModified());
                }
            });
            return files;
        }

        static File[] sortByDateNewestFirst(File[] files) {
            Arrays.sort(files, new DateDescComparator());
            return files;
        }

        static File[] sortBySize(File[] files) {
            Arrays.sort(files, new SizeComparator());
            return files;
        }

        static File[] sortBySizeDesc(File[] files) {
            Arrays.sort(files, new SizeDescComparator());
            return files;
        }

        static File[] sortByExtensionFoldersFirst(File[] files) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                // Folders get -1 against files; two folders or two files fall through to the
                // case-insensitive extension. Example: "a.png" against "b.JPG" compares "png" with
                // "JPG", giving 1, so b.JPG sorts first. Equal extensions keep input order, since
                // Arrays.sort on objects is stable.
                public int compareFiles(File f1, File f2) {
                    String ext1 = FileOps.getExtension(f1.getName());
                    String ext2 = FileOps.getExtension(f2.getName());

                    int val = 0;
                    if (f1.isDirectory()) val--;
                    if (f2.isDirectory()) val++;
                    if (val == 0) {
                        if (ext1.compareToIgnoreCase(ext2) > 0) val++;
                        else if (ext1.compareToIgnoreCase(ext2) < 0) val--;
                    }
                    return val;

                }
            });
            return files;
        }

        static File[] sortByExtensionFoldersLast(File[] files) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                // Mirror of the folders-first order: folders compare as larger and extensions run
                // Z to A, so "png" files come before "jpg" files.
                public int compareFiles(File f1, File f2) {
                    String ext1 = FileOps.getExtension(f1.getName());
                    String ext2 = FileOps.getExtension(f2.getName());

                    int val = 0;
                    if (f1.isDirectory()) val++;
                    if (f2.isDirectory()) val--;
                    if (val == 0) {
                        if (ext1.compareToIgnoreCase(ext2) > 0) val--;
                        else if (ext1.compareToIgnoreCase(ext2) < 0) val++;
                    }
                    return val;

                }
            });
            return files;
        }

        static class NameDescComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;

                // Flips the sign of the case-insensitive comparison: "apple" against "Banana"
                // gives 1, so Banana sorts first.
                return f1.getName().compareToIgnoreCase(f2.getName()) < 0 ? 1 :
                        f1.getName().compareToIgnoreCase(f2.getName()) > 0 ? -1 :
                                0;
            }
        }

        static class NameComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;

                // Only the sign of compareToIgnoreCase is kept, so "File" and "file" compare equal
                // and keep their input order.
                return f1.getName().compareToIgnoreCase(f2.getName()) < 0 ? -1 :
                        f1.getName().compareToIgnoreCase(f2.getName()) > 0 ? 1 :
                                0;
            }
        }

        static class DateDescComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                // Arguments swapped relative to the oldest-first comparator, giving newest first.
                return new Long(f2.lastModified()).compareTo(f1.lastModified());
            }
        }

        static class SizeComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                return new Long(f1.length()).compareTo(f2.length());
            }
        }

        static class SizeDescComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                // Swapped arguments give largest first.
                return new Long(f2.length()).compareTo(f1.length());
            }
        }
    }

    /**
     * Pretty format file size
     */
    public static class FileSizeFormatter {
        /**
         * Names keep the index order of files.
         */
        public static String[] getFileNames(File[] files) {
            String[] names = new String[files.length];
            for (int i = 0, len = names.length; i < len; i++) {
                names[i] = files[i].getName();
            }
            return names;
        }

        public static String formatSize(long sz) {
            String suffix;
            // Below 1024 the exact count is shown, e.g. 512 gives "512 B"; 0 and negative values
            // also take this branch.
            if (sz < 1024) {
                suffix = String.valueOf(sz) + " B";
            } else {
                double k = sz;
                // exp is the floor of the base-1024 logarithm, at least 1 here, and picks the unit
                // letter at exp - 1. Example: 1536 gives exp 1 and "1.5 KB"; 5242880 gives exp 2
                // and "5.0 MB".
                int exp = (int) (Math.log(k) / Math.log(1024));
                // String.format uses the default locale, so the decimal separator can be a comma.
                suffix = String.format("%.1f %sB",
                        k / Math.pow(1024, exp),
                        "KMGTPE".charAt(exp - 1) + "");
            }
            return suffix;
        }
    }

    /**
     * Converts the files to an array of file names
     */
    public static String[] getFileNames(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0, len = names.length; i < len; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    /**
     * Writes data to a file
     */
    public static void writeFile(String content, File outputFile, boolean append) {
        try {
            // Any exception, such as a missing parent folder, is swallowed, so the caller gets no
            // sign that nothing was written.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            // append true adds to the end; false replaces the whole content.
            BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile, append));
            bw.write(content);
            bw.close();
        } catch (Exception ignored) {
        }
    }
}
