package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileOps {

    /**
     * Copy a file
     *
     * @param source, the path which need to copied,
     * @param destination, the path to be copied to,
     * @param overwriteExisting
     * @return true if file was copied
     */
    public static boolean copyFile(File source, File destination, boolean overwriteExisting) {
        try {
            if (destination.exists()) {
                if (overwriteExisting) {
                    destination.delete();
                } else {
                    destination = uniqueFile(destination);
                }
            }

            destination.createNewFile();
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(destination);

            byte[] buf = new byte[16384];
            int i;
            // Copies in 16 KB chunks until read returns -1 at end of file.
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }

            fis.close();
            fos.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recursively delete a folder; a plain file is left untouched
     *
     * @param fileOrFolder, the file or folder to be deleted
     * @return true if it is not a folder, otherwise whether the folder was deleted
     */
    public static boolean deleteRecursively(File fileOrFolder) {
        try {
            if (!fileOrFolder.isDirectory()) return true;

            File[] files = fileOrFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) deleteRecursively(file);
                    else file.delete();
                }
            }
            // Fails if anything inside the folder could not be deleted.
            return fileOrFolder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get the extension of a file, without the '.'
     *
     * @param name, the path
     * @return or empty string if no extension or is a folder
     */
    public static String getExtension(String name) {
        if (new File(name).isDirectory())
            return "";
        String extension = "";
        int i = name.lastIndexOf(".");

        if (i == -1) {
            extension = "";
        } else if (name.length() > i + 1) {
            extension = name.substring(
                    name.lastIndexOf(".") + 1, name.length());
        }
        return extension;
    }

    public static String getBaseName(String name) {
        String fileName = new File(name).getName();
        int i = fileName.lastIndexOf(".");

        // i > 0 keeps a leading dot, so ".hidden" stays ".hidden" while "a.b.c" becomes "a.b".
        if (i > 0) {
            return fileName.substring(0, i);
        }
        return fileName;
    }

    /**
     * Returns a unique file or folder
     *
     * @param fileOrFolder
     * @return
     */
    public static File uniqueFile(File fileOrFolder) {
        if (fileOrFolder != null && fileOrFolder.exists()) {
            final String name = fileOrFolder.getName();

            final String basename = getBaseName(name);
            // A dot-file such as ".hidden" is all base name, with no extension to repeat.
            final String extension = basename.equals(name) ? "" : getExtension(name);

            int count = 0;
            File newFile;
            // loop until unique name found
            final StringBuilder sb = new StringBuilder();
            while (true) {
                sb.setLength(0);
                sb.append(basename).append("_").append(count);
                if (extension.length() > 0) {
                    sb.append(".").append(extension);
                }
                newFile = new File(fileOrFolder.getParent(), sb.toString());
                if (!newFile.exists()) {
                    break;
                }
                count++;
            }
            return newFile;
        }
        return fileOrFolder;
    }

    /**
     * Move a file
     *
     * @param source path which need to move
     * @param destination path need to place
     * @return true if file has been moved
     */
    public static boolean moveFile(File source, File destination) {
        if (source.exists() && source.canRead()) {
            if (!destination.getParentFile().exists()) {
                destination.getParentFile().mkdirs();
            }
            // renameTo can fail, for example across mount points; the fallback then copies and
            // deletes.
            if (source.renameTo(destination)) {
                return true;
            } else { // if a move fails, copy and delete
                boolean moved = false;
                try {
                    // The fallback copies over an existing destination, as the rename would, and
                    // counts as moved only if the copy worked, the destination is non-empty and the
                    // source was deleted, so an empty source never succeeds this way.
                    moved = copyFile(source, destination, true) && destination.exists()
                            && destination.length() > 0 && source.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return moved;
            }
        }
        return false;
    }

    /**
     * Without overwrite a free name is chosen up front; with overwrite the target name is passed
     * on unchanged.
     */
    public static boolean moveFileResolvingConflicts(File source, File destination, boolean overwriteExisting) {
        if (!overwriteExisting) {
            destination = uniqueFile(destination);
        }

        return moveFile(source, destination);
    }
}
