package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class that makes handling the SQLite 'bookmark' database easier by providing
 * access to a shared database instance.
 */
public class BookmarkDatabaseProvider {
	private static SQLiteDatabase database;
	private static SQLiteOpenHelper openHelper;

	static class BookmarkOpenHelper extends SQLiteOpenHelper {

		public BookmarkOpenHelper(Context context) {
			// The version stays at 1, so onUpgrade never runs. Any schema change needs a higher
			// version.
			super(context, "bookmarkDB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {

			AlbumDao.createTable(database);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Never called since database version is constant
		}

	}

	/**
	 * Reopens when the shared handle is missing or closed. If opening fails, the error is printed
	 * and the old value, possibly null, is returned.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (database == null || !database.isOpen()) {
			try {
				openHelper = new BookmarkOpenHelper(context);
				database = openHelper.getWritableDatabase();
			} catch (Exception e) {
			  e.printStackTrace();
			}
		}
		return database;
	}
	
}
