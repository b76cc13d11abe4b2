/*
 * Records one file's name, extension, path, size and modification time once, in the constructor,
 * so later changes to the file are not seen.
 */
package unnamed;

import java.io.File;

public class FileItem {

    public String name;
    public String extension;
    public String path;
    public String thumbnailPath;
    public String sizeText;
    public Long size;
    public long lastModified;

    public int position = 0;

    public FileItem(File file) {
        this.name = file.getName();
        this.extension = FileOps.getExtension(name);
        this.path = file.getAbsolutePath();
        // The thumbnail sits in a ".thumbs" folder beside the file, under the same name:
        // /a/b/c.jpg maps to /a/b/.thumbs/c.jpg.
        this.thumbnailPath = file.getParent() + "/.thumbs/" + file.getName();
        this.size = file.length();
        this.sizeText = FileUtils.FileSizeFormatter.formatSize(size);
        this.lastModified = file.lastModified();
    }

}
