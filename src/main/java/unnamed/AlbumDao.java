/*
 * Creates the album table and reads one album row by id into a SettingsData, passing a non-empty
 * stored password through Decryptor before setting it.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Reads album records from the 'album' table of an SQLite database.
 */
public class AlbumDao {
	private final SQLiteDatabase database;

	public static void createTable(SQLiteDatabase db){
		// getAlbum reads columns by position (0 id, 1 name, 2 coverpath, 3 password), so
		// reordering these columns changes what it returns.
		db.execSQL("Create Table album(id INTEGER,name text,coverpath text,password text,main INTEGER)");
	}

	public SettingsData getAlbum(int id){
		// Returned even when no row matches or the query throws, so callers get an unfilled
		// SettingsData rather than null.
		SettingsData albumInfo=new SettingsData();
		Cursor albumCursor=null;
		try {
			albumCursor=database.rawQuery("SELECT * FROM album where id = "+id,null);
			if (albumCursor.moveToFirst()){
				albumInfo.setId(albumCursor.getInt(0));
				albumInfo.setName(albumCursor.getString(1));
				albumInfo.setCoverPath(albumCursor.getString(2));
				String password=albumCursor.getString(3);
				// Only a non-empty value is decrypted; a null or empty password is set as it was
				// stored.
				if (!TextUtils.isEmpty(password))
					albumInfo.setPassword(Decryptor.decrypt(password));
				else
					albumInfo.setPassword(password);
			}
			if (albumCursor!=null)
				albumCursor.close();
		}catch (Exception e){}
		finally {
			if (albumCursor!=null){
				albumCursor.close();
			}
		}
		return albumInfo;
	}
	public AlbumDao(SQLiteDatabase database) {
		this.database = database;
	}
}
