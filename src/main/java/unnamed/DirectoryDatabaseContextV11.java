/*
 * Makes an SQLiteOpenHelper keep its database file in a chosen directory instead of the app's
 * default one. getDatabasePath resolves every name inside that directory, creating the directory
 * and its missing parents on first use, and both openOrCreateDatabase overloads open the file at
 * that resolved path.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DirectoryDatabaseContextV11 extends ContextWrapper {
	// Directory that contains the database.
	private String directory;

	public DirectoryDatabaseContextV11(Context base, String dir) {
		super(base);
		this.directory = dir;
	}

	@Override
	public File getDatabasePath(String name) {
		return getFileInDirectory(name);
	}

	private File getFileInDirectory(String name) {

		File dir = new File(directory);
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
		// In this overload the mode and factory arguments are ignored; the file is opened with no
		// cursor factory.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		// This overload, used when an error handler is given, passes the caller's factory and
		// handler through unchanged.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name)
				.getAbsolutePath(), factory, errorHandler);
	}

}
