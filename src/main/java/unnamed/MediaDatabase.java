/*
 * SQLiteOpenHelper for the vault's media index, a database named sys kept in the vault folder
 * through a directory-redirecting context. When the database is first created it builds the media
 * and passkey tables and scans the Pictures, Audio and Videos folders to rebuild media rows with
 * types 1, 3 and 2. The other methods insert, delete, rename and rotate rows matched by album,
 * filename and type; all of them except updateFilenames hold the static lock that getInstance also
 * uses.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MediaDatabase extends SQLiteOpenHelper {
    /**
     * Replaced on every getInstance call and read by importDefaultFolders during onCreate, so the
     * folders scanned come from the latest call.
     */
    private static AppPreferences settings;
    private static MediaDatabase instance;
    private static final Object lock = new Object();

    class HiddenFileFilter implements FileFilter {
        HiddenFileFilter() {
        }

        public boolean accept(File file) {
            // Names starting with a dot are skipped, so hidden entries become neither albums nor
            // media rows.
            return !file.getName().startsWith(".");
        }
    }

    private MediaDatabase(Context context, String path) {
        // The database file lives under the vault path read when the singleton is first built;
        // that directory is kept for the instance's life.
        super(selectDatabaseContext(context, path), "sys", null, 1);
    }

    /**
     * Each non-hidden subfolder of root becomes an album, and each non-hidden file in it becomes
     * one row of the given type. A missing root imports nothing, and plain files in it are skipped.
     */
    private void importFolder(SQLiteDatabase db, String root, int type) {
        File folder = new File(root);
        HiddenFileFilter  hiddenFileFilter=new HiddenFileFilter();
        if (folder.exists()) {
            for (File subfolder : folder.listFiles(hiddenFileFilter)) {
                String album = subfolder.getName();
                File[] files = subfolder.listFiles(hiddenFileFilter);
                // A plain file in the root lists nothing and holds no album.
                if (files == null) {
                    continue;
                }
                // Rotations keyed by the stored file name in this album folder; a name missing
                // from the map puts NULL in rot.
                HashMap<String, Integer> rotationMap = RotationStore.load(subfolder.getAbsolutePath());
                for (File file : files) {
                    // The row keeps the name decoded by FileNameCodec, while the rotation lookup
                    // below still uses the raw name on disk.
                    String filename = FileNameCodec.restoreName(file.getName());
                    ContentValues values = new ContentValues();
                    values.put("album", album);
                    // The add date is the file's last-modified time; originalPath, dateTaken,
                    // duration and the location columns stay NULL for scanned rows.
                    values.put("added", Long.valueOf(file.lastModified()));
                    values.put("filename", filename);
                    values.put("size", Long.valueOf(file.length()));
                    values.put("title", filename);
                    values.put("type", Integer.valueOf(type));
                    values.put("rot", rotationMap.get(file.getName()));
                    db.insert("media", null, values);
                }
            }
        }
    }

    private void importDefaultFolders(SQLiteDatabase db) {
        // One transaction covers all three folders: an exception stops the scan,
        // setTransactionSuccessful is skipped, and endTransaction discards every row inserted so
        // far, so the scan keeps all rows or none.
        db.beginTransaction();
        try {
            // Type codes used across this class: 1 for pictures, 3 for audio, 2 for videos.
            importFolder(db, settings.getPicturesFolder(), 1);
            importFolder(db, settings.getAudioFolder(), 3);
            importFolder(db, settings.getVideosFolder(), 2);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    private static Context selectDatabaseContext(Context context, String path) {
        // Honeycomb and later get the wrapper that also overrides the error-handler overload of
        // openOrCreateDatabase, which exists only from that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new DirectoryDatabaseContextV11(context, path);
        }
        return new DirectoryDatabaseContext(context, path);
    }

    public static MediaDatabase getInstance(Context context) {
        synchronized (lock) {
            settings = new AppPreferences(context);
            if (instance == null) {
                instance = new MediaDatabase(context, settings.getVaultPath());
            }
            return instance;
        }
    }

    public void insertMedia(String album, ArrayList<FileInfo> fileInfoArrayList) {
        synchronized (lock) {
            // Storage root plus a separator, stripped from parent folders below to store them
            // relative to storage.
            String prefix = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (FileInfo mediaModel : fileInfoArrayList) {
                    if (mediaModel.path != null) {
                        // Overwrites the caller's path with its parent folder relative to
                        // storage root, e.g. "<root>/DCIM/Camera/a.jpg" becomes "DCIM/Camera".
                        mediaModel.path = new File(mediaModel.path).getParent().replace(prefix, "");
                    }
                    ContentValues values = new ContentValues();
                    values.put("album", album);
                    // added records the time of this insert, while dateTaken keeps the media's own
                    // dateAdded value.
                    values.put("added", Long.valueOf(System.currentTimeMillis()));
                    values.put("filename", mediaModel.fileName);
                    values.put("originalPath", mediaModel.path);
                    values.put("size", Long.valueOf(mediaModel.size));
                    values.put("title", mediaModel.title);
                    values.put("dateTaken", Long.valueOf(mediaModel.dateAdded));
                    values.put("type", Integer.valueOf(mediaModel.type));
                    values.put("duration", Long.valueOf(mediaModel.duration));
                    values.put("rot", Integer.valueOf(mediaModel.orientation));
                    values.put("latitude", Double.valueOf(mediaModel.latitude));
                    values.put("longitude", Double.valueOf(mediaModel.longitude));
                    database.insert("media", null, values);
                }
                // Any exception in the loop, for example a bare name such as "a.jpg" whose
                // getParent is null, skips this mark, so endTransaction discards the whole batch.
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                database.endTransaction();
            } catch (Throwable e) {
                database.endTransaction();
            }
        }
    }

    public void deleteAlbumMedia(String album, int type) {
        synchronized (lock) {
            try {
                // type is passed as text; SQLite applies the NUMERIC column affinity in the
                // comparison, so "1" matches a stored 1.
                getWritableDatabase().delete("media", "album = ? AND type = ?", new String[]{album, String.valueOf(type)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteFileMedia(File file, int type) {
        synchronized (lock) {
            // The album is the file's parent folder name, e.g. <vault>/Pictures/Trip/a.jpg matches
            // album Trip and filename a.jpg. There is no try here, so database errors reach the
            // caller.
            getWritableDatabase().delete("media", "album = ? AND filename = ? AND type = ?", new String[]{file.getParentFile().getName(), file.getName(), String.valueOf(type)});
        }
    }

    public void deleteMediaFiles(String album, ArrayList files, int type) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                Iterator iterator = files.iterator();
                while (iterator.hasNext()) {
                    // Each element must be a String; any other type throws ClassCastException,
                    // which is caught below before the success mark, undoing every delete of the
                    // batch.
                    String file = (String) iterator.next();
                    database.delete("media", "album = ? AND filename = ? AND type = ?", new String[]{album, file, String.valueOf(type)});

                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                database.endTransaction();
            } catch (Throwable e) {
                database.endTransaction();
            }
        }
    }

    public String getOriginalPath(String album, String fileName, int type) {
        synchronized (lock) {
            // The limit "0,1" returns at most the first matching row; null is returned when no row
            // matches.
            Cursor query = getReadableDatabase().query("media", new String[]{"originalPath"}, "album = ? AND filename = ? AND type = ?", new String[]{album, fileName, String.valueOf(type)}, null, null, null, "0,1");
            String originalPathFromDb = null;
            if (query != null) {
                if (query.moveToFirst()) {
                    originalPathFromDb = query.getString(query.getColumnIndex("originalPath"));
                }
                query.close();
            }
            return originalPathFromDb;
        }
    }

    /**
     * Pairs oldNames and newNames by index and also moves each matched row to newAlbum. newNames
     * must be at least as long as oldNames, otherwise the index error is caught and nothing is
     * kept. Unlike the other writers, this method does not take the lock.
     */
    public void updateFilenames(String album, String newAlbum, ArrayList oldNames, ArrayList newNames, int type) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            int count = oldNames.size();
            for (int i = 0; i < count; i++) {
                String oldName = (String) oldNames.get(i);
                String newName = (String) newNames.get(i);
                ContentValues values = new ContentValues();
                values.put("filename", newName);
                values.put("album", newAlbum);
                database.update("media", values, "album= ? AND filename = ? AND type = ?", new String[]{album, oldName, String.valueOf(type)});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            database.endTransaction();
        }
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS media (id INTEGER PRIMARY KEY, album TEXT, title TEXT , filename TEXT, originalPath TEXT , added NUMERIC,dateTaken NUMERIC , size NUMERIC, type NUMERIC, duration NUMERIC, rot NUMERIC, ord NUMERIC, latitude NUMERIC, longitude NUMERIC)");
        db.execSQL("CREATE TABLE IF NOT EXISTS passkey(id INTEGER PRIMARY KEY, pass TEXT, type NUMERIC)");
        // Called from onCreate, so a fresh sys database, for example after its file is deleted, is
        // rebuilt from the files already in the vault folders.
        importDefaultFolders(db);
    }

    /**
     * The version passed to super is fixed at 1, so no upgrade steps are defined.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateAlbumName(String oldName, String newName, int type) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("album", newName);
            // Renames only rows of the given type, so an album name shared by pictures and videos
            // changes for that type alone.
            getWritableDatabase().update("media", values, "album = ? AND type = ?", new String[]{oldName, String.valueOf(type)});
        }
    }

    public void updateRotation(String album, String filename, int rotation, int type) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("rot", Integer.valueOf(rotation));
            // Rows that match nothing are left alone; no row is created for an unknown file.
            getWritableDatabase().update("media", values, "album = ? AND filename = ? AND type = ?", new String[]{album, filename, String.valueOf(type)});
        }
    }
}
