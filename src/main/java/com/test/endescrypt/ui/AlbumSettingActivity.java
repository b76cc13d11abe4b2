/*
 * Lets the user view and change one album's settings: its name, its cover and its lock. onCreate
 * reads the album from the launching Intent, registers a receiver for the reload broadcast and
 * then fills the views. Tapping a row opens the lock dialog, a rename dialog or the cover chooser;
 * a rename runs in RenameAlbumTask, which moves the album folder, updates the database and
 * broadcasts the reload so refreshAlbumView redraws with the new name. The cover comes from
 * ThumbnailLoader, which reuses a cached .thumbnail file in the album folder or builds one from a
 * file of the album.
 */
package com.test.endescrypt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AlbumLoader;
import unnamed.AppSettings;
import unnamed.AppPreferences;
import unnamed.Constants;
import unnamed.DialogUtils;
import unnamed.FileFilters;
import unnamed.FileNameCodec;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ImageResizer;
import unnamed.MediaDatabase;
import unnamed.MediaTypes;
import unnamed.SettingsData;
import unnamed.UiUtils;

public class AlbumSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView lockText;
    private TextView coverText;
    private ImageView coverImage;

    /**
     * Album record loaded by index in onCreate; albumIndex is 0 when the Intent carries no
     * ALBUM_ID.
     */
    private SettingsData albumInfo;
    private AlbumLoader albumDatabase;
    private int albumIndex = 0;
    ThumbnailLoader thumbnailLoader;
    /**
     * Lock settings keyed by albumName; a rename rebuilds it so the password lookup follows the
     * renamed album.
     */
    AppSettings albumLockState;
    String albumsRoot;
    String albumName;
    AppPreferences albumStore;

    /**
     * Redraws the screen on the reload broadcast, which RenameAlbumTask sends after a successful
     * rename.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_RELOAD_ALBUM)) {
                AlbumSettingActivity.this.refreshAlbumView();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.album_setting_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumSettingActivity.this.onBackPressed();
            }
        });

        this.albumStore = new AppPreferences(this);
        this.albumsRoot = this.albumStore.getPicturesFolder();
        this.albumDatabase = new AlbumLoader(this);
        this.albumIndex = getIntent().getIntExtra(Constants.ALBUM_ID, 0);
        this.albumInfo = this.albumDatabase.loadAlbum(this.albumIndex);
        // Receivers registered this way get onReceive on the main thread, so it cannot run before
        // onCreate has finished and the views exist.
        registerRefreshReceiver();
        this.albumName = getIntent().getStringExtra("album_name");
        // albumLockState needs albumName, and setupViews, which draws the album, needs both, so
        // these steps keep this order.
        this.albumLockState = new AppSettings(this.activity, this.albumName);
        setupViews();
    }

    private String getAlbumDir() {
        // Album folder path: root R and album Trip give R/Trip.
        return this.albumsRoot + '/' + this.albumName;
    }

    private String getThumbnailPath(String album) {
        // Cached cover file inside the album folder: root R and album Trip give R/Trip/.thumbnail;
        // ThumbnailLoader.loadBitmap creates it when missing.
        return this.albumsRoot + '/' + album + "/.thumbnail";
    }

    private void setupViews() {
        findViewById(R.id.view_album_name).setOnClickListener(this);
        findViewById(R.id.view_album_cover).setOnClickListener(this);
        findViewById(R.id.view_album_lock).setOnClickListener(this);
        this.nameText = findViewById(R.id.txt_album_name);
        this.coverText = findViewById(R.id.txt_album_cover);
        this.lockText = findViewById(R.id.txt_album_lock);
        this.coverImage = findViewById(R.id.coverImg);
        this.thumbnailLoader = new ThumbnailLoader(this.activity);
        refreshAlbumView();
    }

    private void refreshAlbumView() {
        // The password is reread on each call, so labels and cover follow the current lock state
        // and albumName. An unlocked album shows its cached thumbnail with the default background
        // as placeholder; a locked one always shows the locked background through Glide and never
        // its content.
        String password = this.albumLockState.getPassword();
        this.nameText.setText(this.albumName);
        this.coverText.setText("Most recent");
        this.lockText.setText(TextUtils.isEmpty(password) ? "Unlocked" : "Locked");
        String thumbnailPath = getThumbnailPath(this.albumName);
        if (TextUtils.isEmpty(password)) {
            this.thumbnailLoader.displayImage(thumbnailPath, this.coverImage, R.drawable.shape_album_background_default);
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.shape_album_background_locked);
        requestOptions.error(R.drawable.shape_album_background_locked);
        Glide.with(this.activity).load(R.drawable.shape_album_background_locked).apply(requestOptions).into(this.coverImage);
    }

    private boolean isAlbumLocked() {
        return !TextUtils.isEmpty(this.albumLockState.getPassword());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.view_album_lock:
                // The password dialog opens whether or not the album is locked.
                DialogUtils.showPasswordDialog(this, this.albumName);
                return;
            case R.id.view_album_name:
                // On a locked album the name row does nothing.
                if (!isAlbumLocked()) {
                    DialogUtils.showRenameDialog(this, "Input a new name", new DialogUtils.InputListener() {
                        @Override
                        public void onInput(String newName) {
                            // Null or empty input is ignored; the task receives the old and new
                            // names in that order.
                            if (newName != null && !newName.equals("")) {
                                new RenameAlbumTask().execute(new String[]{AlbumSettingActivity.this.albumName, newName});
                            }
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    return;
                }
                return;
            case R.id.view_album_cover:
                if (!isAlbumLocked()) {
                    intent = new Intent(this, ChooseCoverActivity.class);
                    // The chooser receives the album folder path under the "directory" key.
                    intent.putExtra("directory", getAlbumDir());
                    this.activity.startActivity(intent);
                    return;
                }
                Toast.makeText(this.activity, "Cannot set album cover on locked albums", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }

    private void registerRefreshReceiver() {
        // Registered once per onCreate and unregistered in onDestroy, so the two stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_RELOAD_ALBUM);
        this.activity.registerReceiver(this.refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        this.activity.unregisterReceiver(this.refreshReceiver);
        super.onDestroy();
    }

    /**
     * doInBackground runs renameAlbum off the main thread, and onPostExecute passes the result to
     * onRenameResult on the main thread.
     */
    public class RenameAlbumTask extends AsyncTask<String, Void, Boolean> {
        protected RenameAlbumTask() {
        }

        protected Boolean renameAlbum(String... strArr) {
            boolean renamed = false;
            String oldName = strArr[0];
            String newName = strArr[1];
            // Both folders sit under albumsRoot; when renameTo returns false, the database,
            // albumName and albumLockState stay as they were.
            if (new File(AlbumSettingActivity.this.albumsRoot, oldName).renameTo(new File(AlbumSettingActivity.this.albumsRoot, newName))) {
                MediaDatabase.getInstance(AlbumSettingActivity.this.activity).updateAlbumName(oldName, newName, 1);
                // These fields are written on the background thread; the reload broadcast sent
                // afterwards makes refreshAlbumView read them.
                AlbumSettingActivity.this.albumName = newName;
                AlbumSettingActivity.this.albumLockState = new AppSettings(AlbumSettingActivity.this.activity, newName);
                renamed = true;
            }
            return renamed;
        }

        protected void onRenameResult(Boolean bool) {
            if (bool) {
                // The broadcast reaches this activity's refreshReceiver, so the views redraw with
                // the new name.
                AlbumSettingActivity.this.activity.sendBroadcast(new Intent(Constants.ACTION_RELOAD_ALBUM));
                return;
            }
            Toast.makeText(AlbumSettingActivity.this.activity, "Cannot rename the album", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Boolean doInBackground(String... strArr) {
            return renameAlbum(strArr);
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            onRenameResult(bool);
        }
    }

    class ThumbnailLoader extends ImageLoader {
        /**
         * Target size is half the screen width in pixels, e.g. 540 on a screen 1080 pixels wide;
         * it is fixed when the loader is created.
         */
        private int thumbnailSize = (AlbumSettingActivity.this.getResources().getDisplayMetrics().widthPixels / 2);

        public ThumbnailLoader(Context context) {
            super(context);
        }

        /**
         * path is the cache file path. An existing cache is decoded directly; otherwise a thumbnail
         * is built and then cached.
         */
        @Override
        public Bitmap loadBitmap(String path) {
            File file = new File(path);
            if (file.exists()) {
                return ImageResizer.decodeScaledBitmap(path, this.thumbnailSize);
            }
            // No cached thumbnail yet: build one from the first file of the album
            String[] list = file.getParentFile().list(FileFilters.createFilenameFilter());
            // The file filter decides which entries count, and File.list returns them unsorted, so
            // which file becomes the cover is not fixed.
            Log.i("Corwin", file.getParentFile().getAbsolutePath());
            Log.i("Corwin", list + " ");
            if (list == null || list.length == 0) {
                return null;
            }
            File sourceFile = new File(file.getParent(), list[0]);
            String absolutePath = sourceFile.getAbsolutePath();
            // The media type is taken from the name restored by FileNameCodec, while the file is
            // still read under its stored name.
            MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(sourceFile.getName()));
            Log.i("Corwin", sourceFile.getAbsolutePath() + "x" + this.thumbnailSize + "x" + mediaType.mimeType);
            Bitmap bitmap;
            if (MediaTypes.isImage(mediaType.type)) {
                bitmap = ImageResizer.decodeScaledBitmap(absolutePath, this.thumbnailSize);
            } else if (MediaTypes.isVideo(mediaType.type)) {
                // This path ignores thumbnailSize and may return null.
                bitmap = ThumbnailUtils.createVideoThumbnail(absolutePath, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                // Files that are neither image nor video give no cover and nothing is cached.
                return null;
            }
            // Only a decoded bitmap of media type 31 is rotated by its EXIF orientation. A read
            // error keeps the unrotated bitmap.
            if (mediaType.type == 31 && bitmap != null) {
                try {
                    int degrees = UiUtils.exifToDegrees(new ExifInterface(absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
                    if (degrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate(degrees);
                        // createBitmap with the rotation matrix makes a new bitmap, so the
                        // original is recycled to free its memory; a 90 degree turn swaps width
                        // and height.
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                // A null bitmap is not cached, so the next call tries to build it again.
                return bitmap;
            }
            try {
                // mkdirs creates the album folder if needed before the cache file is written as
                // JPEG at quality 50; try-with-resources closes the stream.
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                }
                return bitmap;
            } catch (Exception e2) {
                // A failed write still returns the bitmap, which is shown but not cached.
                e2.printStackTrace();
                return bitmap;
            }
        }
    }
}
