package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * {@link ContextWrapper} that enables the opening of SQLite databases stored
 * in a given directory.
 */

public class DirectoryDatabaseContext extends ContextWrapper {
	// Directory that contains the database.
	private String directory = null;

	public DirectoryDatabaseContext(Context base, String dir) {
		super(base);
		this.directory = dir;
	}

	/**
	 * Every database name resolves inside the given directory, not the app's private database
	 * folder.
	 */
	@Override
	public File getDatabasePath(String name) {
		return getFileInDirectory(name);
	}

	private File getFileInDirectory(String name) {

		File dir = new File(directory);
		// The directory is created only when nothing exists at that path.
		if (!dir.exists() && !dir.isDirectory()) {
			// create empty directory
			dir.mkdirs();
		}
		File child = new File(dir, name);
		return child;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// mode and factory are ignored; the file opens with the default cursor factory.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}
}
