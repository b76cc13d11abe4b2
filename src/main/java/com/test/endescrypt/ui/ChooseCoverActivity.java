/*
 * Shows the media files of one album directory in a three-column grid and lets a tap pick one of
 * them as the album's cover. Each onResume starts a FileListTask, which lists and sorts the
 * directory on a background thread and gives the names to ThumbAdapter; each tile loads from the
 * directory's ".thumbs" subfolder. A tap replaces the selection with that position, writes two
 * scaled cover images from the chosen file into the directory, and broadcasts an album reload. The
 * file list, names and selection are carried across configuration changes in CoverState. A
 * home-key press sets a flag so that the PIN screen opens on the next pause.
 */
package com.test.endescrypt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.listener.HardwareReceiver;
import com.test.endescrypt.utils.views.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AlbumLoader;
import unnamed.AppContextHolder;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BitmapCache;
import unnamed.Constants;
import unnamed.FileFilters;
import unnamed.FileNameCodec;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.ImageResizer;
import unnamed.ItemClickListener;
import unnamed.ItemTouchListener;
import unnamed.MediaTypes;
import unnamed.RecyclerItemClickHandler;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import unnamed.AlbumThumbnailLoader;
import unnamed.UiUtils;

/**
 * Implements HardwareReceiver.Listener so that home-key presses from the registered receiver reach
 * onHomeKeyPressed.
 */
public class ChooseCoverActivity extends BaseAppCompatActivity implements HardwareReceiver.Listener {
    private AlbumLoader photoHelper;
    private RecyclerView recyclerView;
    ThumbnailLoader thumbnailLoader;
    AppSettings appSettings;
    HardwareReceiver hardwareReceiver;

    /**
     * Both counts are reset and recounted each time a file list finishes loading; files that are
     * neither video nor image are counted in neither.
     */
    int videoCount;
    int photoCount;
    private String pickedAction;
    private ThumbAdapter thumbAdapter;
    private ArrayList<Object> items;
    private ContentResolver contentResolver;
    /**
     * Names in sorted order, indexed by adapter position; each name is also appended to thumbsDir
     * to form that tile's thumbnail path and cache key.
     */
    private String[] fileNames;
    private AppContextHolder contextHolder;
    private String directory;
    private Resources resources;
    /**
     * Built as directory + "/.thumbs/" with a trailing slash, so a file name can be appended
     * directly.
     */
    private String thumbsDir;
    private String folderName;
    private int sortMode;
    private String storagePath;
    private AppPreferences prefs;
    private File[] files;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cover);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initHardwareReceiver();
        appSettings = new AppSettings(this);
        setupRecyclerView();
        // Kept for the tap handler, which sends its broadcast through this field; clicks only
        // arrive after onCreate has returned, so assigning it after setupRecyclerView is enough.
        context = this;
        photoHelper = new AlbumLoader(this);
        contextHolder = new AppContextHolder(this);
        items = new ArrayList<Object>();

        applyIntentTitle();
        registerThumbReceiver();
        prefs = new AppPreferences(this);
        contentResolver = this.getContentResolver();
        sortMode = prefs.getSortOrder();
        resources = getResources();
        storagePath = prefs.getPicturesFolder();
        // Without a "directory" extra the activity finishes. finish() does not return from
        // onCreate, so the loader below is still created.
        directory = getIntent().getStringExtra("directory");
        if (directory == null) {
            finish();
        } else {
            folderName = new File(directory).getName();
            thumbsDir = directory + "/.thumbs/";
            // Restores what onRetainCustomNonConfigurationInstance returned before recreation. The
            // selection is replaced only when it is non-empty; otherwise the field's fresh empty
            // list stays.
            Object savedState = getLastCustomNonConfigurationInstance();
            if (savedState != null) {
                ChooseCoverActivity.CoverState appState = ( ChooseCoverActivity.CoverState) savedState;
                this.files = appState.files;
                this.fileNames = appState.names;
                if (appState.selection.size() > 0)
                    selectedIndexes = appState.selection;
            }
        }

        thumbnailLoader = new ThumbnailLoader(this);
        // Sets the lock manager's last-active time to now, so lock timing counts from the moment
        // this screen opens.
        LockManager.getInstance().getAppLock().setLastActiveMillis();
    }

    /**
     * The null check keeps a single receiver instance and a single registration.
     */
    private void initHardwareReceiver() {
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    /**
     * When the extras carry Constants.ALBUM_ID the title is set to an empty string; otherwise the
     * toolbar keeps its default title.
     */
    private void applyIntentTitle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Constants.ALBUM_ID)) {
                bundle.getInt(Constants.ALBUM_ID);
                setTitle("");
            }
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Three columns, which matches the adapter's tile size of one third of the screen width.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        thumbAdapter = new ChooseCoverActivity.ThumbAdapter(this);
        recyclerView.setAdapter(thumbAdapter);
        thumbAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clearing before adding keeps at most one index in the list, and
                // generateCoverThumbnails reads it at index 0.
                selectedIndexes.clear();
                selectedIndexes.add(position);
                thumbAdapter.toggleSelection(position);

                generateCoverThumbnails();
                // Sent after the cover files are written, so receivers that reload the album read
                // the new images.
                Intent aIntent = new Intent(Constants.ACTION_RELOAD_ALBUM);
                context.sendBroadcast(aIntent);
            }
        });
        // Taps are handled by the ViewHolder's own click listener; these callbacks do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHandler(this, recyclerView, new ItemTouchListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK stores the returned intent's action; every other
        // result goes straight to the superclass.
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
            pickedAction = data.getAction();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerThumbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_RELOAD_ALBUM);
        registerReceiver(this.thumbReceiver, filter);
    }

    /**
     * Set by onHomeKeyPressed and cleared by onPause once the PIN screen has been started.
     */
    boolean pinPending = false;

    @Override
    protected void onPause() {
        super.onPause();
        // The PIN screen opens only when the passcode setting is on and home was pressed; the flag
        // is reset so that each press opens it once.
        if (appSettings.isPassState() && pinPending) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            LockManager.getInstance().getAppLock().setLastActiveMillis();
            pinPending = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers, then evicts every file's thumbnail from BitmapCache using
        // the same thumbsDir + name key that bindItem uses. Each evicted bitmap is recycled only
        // if it has not been recycled already.
        unregisterReceiver(thumbReceiver);
        unregisterReceiver(hardwareReceiver);
        super.onDestroy();
        if (this.fileNames != null) {
            for (String fileName: this.fileNames) {
                Bitmap bitmap = BitmapCache.remove(this.thumbsDir + fileName);
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
        }
    }

    @SuppressWarnings("deprecation")
    class ThumbnailLoader extends ImageLoader {
        private int thumbWidth;

        public ThumbnailLoader(Context context) {
            super(context);
            // Half the screen width in pixels; for example, a 1080 px wide screen gives 540.
            this.thumbWidth = ChooseCoverActivity.this.getResources().getDisplayMetrics().widthPixels / 2;
        }

        @Override
        public Bitmap loadBitmap(String path) {
            final File thumbnail = new File(path);

            if (thumbnail.exists()) {
                return ImageResizer.decodeScaledBitmap(path, this.thumbWidth);
            } else {
                // File.list returns null when the directory cannot be read, so the null check and
                // the empty check below both lead to no thumbnail.
                String[] fileNames = thumbnail.getParentFile().list(FileFilters.createFilenameFilter());

                Log.i("CoverThumb", thumbnail.getParentFile().getAbsolutePath());
                Log.i("CoverThumb", fileNames + " ");
                if (fileNames == null || fileNames.length == 0) return null;

                File file = new File(thumbnail.getParent(), fileNames[0]);
                String filePath = file.getAbsolutePath();
                // The media type comes from the name after FileNameCodec.restoreName, not from the
                // stored file name.
                MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(file.getName()));
                Log.i("CoverThumb", file.getAbsolutePath() + "x" + this.thumbWidth + "x" + mediaType.mimeType);
                Bitmap bitmap = null;
                // Images are decoded at thumbWidth and videos use a MINI_KIND frame; any other
                // type returns null and nothing is written.
                if (MediaTypes.isImage(mediaType.type))
                    bitmap = ImageResizer.decodeScaledBitmap(filePath, this.thumbWidth);
                else if (MediaTypes.isVideo(mediaType.type))
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                else return null;

                // rotate a decoded bitmap according to the EXIF orientation
                if (mediaType.type == 31 && bitmap != null) {
                    // EXIF read errors are only logged, and the unrotated bitmap is kept.
                    try {
                        ExifInterface exifReader = new ExifInterface(filePath);
                        int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        int angle = UiUtils.exifToDegrees(orientation);

                        if (angle != 0) {
                            Matrix matrix = new Matrix();
                            matrix.reset();
                            matrix.postRotate(angle);

                            // The rotated copy replaces the original, which is then recycled. A
                            // 90-degree angle swaps width and height, so a 400x300 bitmap becomes
                            // 300x400.
                            Bitmap revised = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            bitmap.recycle();
                            bitmap = revised;
                        }
                    } catch (IOException exif) {
                        exif.printStackTrace();
                    }
                }

                // A failed decode returns null before any file is created.
                if (bitmap == null) return bitmap;

                // The bitmap is saved as JPEG at quality 50 to the requested path, so later calls
                // take the exists() branch. Write errors are logged, and the bitmap is still
                // returned; the try-with-resources closes the stream.
                try {
                    thumbnail.getParentFile().mkdirs();
                    thumbnail.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return bitmap;
            }
        }
    }

    /**
     * Raw list of Integer positions; a tap leaves exactly one entry in it, and it is handed over
     * in CoverState on recreation.
     */
    private ArrayList selectedIndexes = new ArrayList();

    /**
     * loadFileNames runs on the background thread and onFileListLoaded on the main thread after it
     * finishes.
     */
    class FileListTask extends AsyncTask<Void, Void, String[]> {

        private FileListTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return loadFileNames(params);
        }

        @Override
        protected void onPostExecute(String[] names) {
            onFileListLoaded(names);
        }

        /**
         * Writes the activity's files field from the background thread. A missing directory makes
         * listFiles return null; the resulting exception is caught and null is returned, and an
         * empty directory also returns null.
         */
        protected String[] loadFileNames(Void... params) {
            String[] names = null;

            try {
                files = new File(directory).listFiles(FileFilters.createFileFilter());

                if (files.length > 0) {
                    files = FileUtils.FileSorter.sortFiles(files, sortMode);
                    names = FileUtils.FileSizeFormatter.getFileNames(files);
                }
            } catch (Exception e) {

            }
            return names;
        }

        /**
         * Null names leave fileNames and the adapter as they were, but the counts are still reset
         * to zero.
         */
        protected void onFileListLoaded(String[] names) {
            photoCount = 0;
            videoCount = 0;
            if (names != null) {
                fileNames = names;

                for (int i = 0; i < fileNames.length; i++) {
                    MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(
                            fileNames[i]));
                    if (mediaType != null) {
                        if (MediaTypes.isVideo(mediaType.type)) {
                            videoCount++;
                        } else if (MediaTypes.isImage(mediaType.type)) {
                            photoCount++;
                        }
                    }
                }
                // The adapter gets the same array as fileNames, and bindItem reads fileNames
                // directly, so the two must stay the same array.
                thumbAdapter.setPaths(fileNames);
                thumbAdapter.notifyDataSetChanged();
            }
        }
    }

    public class ThumbAdapter extends RecyclerView.Adapter {
        private int itemSize = 0;
        private Activity activity;
        /**
         * Maps a position to true when it is highlighted; setSelected keeps at most one entry.
         */
        private SparseBooleanArray selectedItems;
        private AlbumThumbnailLoader thumbLoader;
        ItemClickListener itemClickListener;
        private String[] paths;

        public ThumbAdapter(final Activity activity) {
            this.activity = activity;
            // One third of the screen width, minus UiUtils.dpToPx(activity, 2) so the tiles leave
            // space between them; for example, a 1080 px screen gives 360 less that pixel value.
            this.itemSize = this.getScreenWidth() / 3 - UiUtils.dpToPx(activity, 2);
            this.selectedItems = new SparseBooleanArray();
            this.thumbLoader = AlbumThumbnailLoader.getInstance(activity);
        }

        @SuppressLint("NewApi")
        public int getScreenWidth() {
            // Display.getSize gives the default display's size in pixels, and only the width is
            // used.
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }

        public String[] getPaths() {
            return paths;
        }

        public void setPaths(String[] paths) {
            this.paths = paths;
        }
        public ThumbViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_gallery_adapter, parent, false);
            return new ThumbViewHolder(itemView);
        }

        public void bindItem(ThumbViewHolder holder, int position) {
            // Reads the activity's fileNames rather than paths. When the type is unknown the video
            // flag is not touched, so a recycled holder keeps its previous value.
            MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(fileNames[position]));
            Log.e("DetailAlbum", fileNames[position] );
            if (mediaType != null) {
                if (MediaTypes.isVideo(mediaType.type)) {
                    holder.thumbImage.setVideo(true);
                } else {
                    holder.thumbImage.setVideo(false);
                }
            }

            try {
                // The load key is thumbsDir plus the name, matching the keys that onDestroy
                // evicts; load errors are only logged.
                thumbLoader.displayImage(thumbsDir + fileNames[position], holder.thumbImage, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.selectView.setVisibility(selectedItems.get(position) ? View.VISIBLE : View.GONE);
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createItemView(parent,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ThumbViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (getPaths() == null) {
                return 0;
            } else {
               // Returns 0 for a null or empty array and the array length otherwise.
               return getPaths().length > 0 ? getPaths().length : 0;
            }

        }
        public class ThumbViewHolder extends RecyclerView.ViewHolder {
            SquareImageView thumbImage;
            View selectView;

            public ThumbViewHolder(View itemView) {
                super(itemView);
                selectView = itemView.findViewById(R.id.view_select);
                thumbImage = itemView.findViewById(R.id.img_thumb);
                // The image and the selection overlay both get the square itemSize, so the overlay
                // covers the whole tile.
                thumbImage.setLayoutParams(new RelativeLayout.LayoutParams(itemSize,itemSize));
                selectView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize,itemSize));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the holder's current position, which is the
                        // index used in fileNames and selectedIndexes.
                        int pos = getAdapterPosition();
                        if(itemClickListener != null) { itemClickListener.onItemClick(v, pos); }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

        }
        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void toggleSelection(int position) {
            // Flips the position's highlight. Because setSelected clears first, highlighting one
            // tile removes the highlight from any other tile.
            setSelected(position, !selectedItems.get(position));
        }

        public void setSelected(int position, boolean selected) {
            selectedItems.clear();
            if (selected)
                selectedItems.put(position, selected);
            else
                selectedItems.delete(position);

            // Rebinds every tile, so the tile that was highlighted before is hidden again.
            notifyDataSetChanged();
        }
    }

    /**
     * Registered for ACTION_RELOAD_ALBUM, so it also receives the broadcast this screen sends
     * after a tap.
     */
    private BroadcastReceiver thumbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(Constants.ACTION_RELOAD_ALBUM);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerThumbReceiver();
        // A new task is created on each resume because an AsyncTask instance can run only once;
        // the list is therefore reread every time the screen returns.
        new ChooseCoverActivity.FileListTask().execute();
    }

    private int modeNone = 0;
    private int modeSingle = 0;
    private int modeMulti = 1;
    private int modeRange = 2;


    private boolean selectionActive = false;

    /**
     * Requires a loaded fileNames array and a non-empty selectedIndexes. It writes ".thumbnail" at
     * half the screen width and ".thumbnailCover" at full width into the album directory, for
     * example 540 and 1080 px on a 1080 px screen. Each path is removed from BitmapCache so that
     * the next load reads the new file.
     */
    private void generateCoverThumbnails() {
        File file = new File(directory, fileNames[(int)selectedIndexes.get(0)]);
        String filePath = file.getAbsolutePath();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        File thumbnail = new File(directory, ".thumbnail");
        String thumbPath = thumbnail.getAbsolutePath();
        ImageResizer.saveThumbnail(filePath, thumbPath, screenWidth / 2);
        BitmapCache.remove(thumbPath);

        File fileThumbnailCover = new File(directory, ".thumbnailCover");
        fileThumbnailCover.exists();

        File fileThumbnailsCover = new File(directory, "/.thumbsCover");
        // Creates the ".thumbsCover" subfolder inside the album directory.
        fileThumbnailsCover.mkdirs();

        String thumbPathCover = new File(directory, ".thumbnailCover").getAbsolutePath();
        ImageResizer.saveThumbnail(filePath, thumbPathCover, getResources().getDisplayMetrics().widthPixels);
        BitmapCache.remove(thumbPathCover);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and action_select_items is consumed with no action; any other
        // item returns false to the framework.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_select_items:
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Holder for the state passed from onRetainCustomNonConfigurationInstance to the next
     * instance's onCreate.
     */
    public class CoverState {
        public File[] files;
        public String[] names;
        public ArrayList selection;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands over the current arrays and the selection list as references, without building new
        // ones.
        ChooseCoverActivity.CoverState info = new ChooseCoverActivity.CoverState();
        info.files = this.files;
        info.selection = this.selectedIndexes;
        info.names = this.fileNames;
        return info;
    }

    @Override
    public void onHomeKeyPressed() {
        pinPending = true;
    }

    @Override
    public void onRecentAppsPressed() {
    }
}
