/*
 * Opens the shared bookmark database through BookmarkDatabaseProvider and gives it to a new
 * AlbumDao to fetch one album by id.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Loads album records from the bookmark database.
 */
public class AlbumLoader {

	private Context context;
	public AlbumLoader(Context context) {
		this.context = context;
	}

	public SettingsData loadAlbum(int id)
	{
		SQLiteDatabase database = BookmarkDatabaseProvider.getDatabase(context);
		AlbumDao dao = new AlbumDao(database);
		return dao.getAlbum(id);
	}

}
