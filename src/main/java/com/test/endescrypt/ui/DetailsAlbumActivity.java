package com.test.endescrypt.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.listener.HardwareReceiver;
import com.test.endescrypt.utils.simplecamera.CameraActivity;
import com.test.endescrypt.utils.views.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import unnamed.AlbumLoader;
import unnamed.AppContextHolder;
import unnamed.MediaDatabase;
import unnamed.AppPreferences;
import unnamed.FileNameCodec;
import unnamed.ItemClickListener;
import unnamed.ItemTouchListener;
import unnamed.RecyclerItemClickHandler;
import unnamed.SettingsData;
import unnamed.SharedState;
import unnamed.FileUtils;
import unnamed.FileFilters;
import unnamed.FileOps;
import unnamed.Constants;
import unnamed.DialogUtils;
import unnamed.AppSettings;
import unnamed.UiUtils;
import unnamed.ImageLoader;
import unnamed.MediaTypes;
import unnamed.BitmapCache;
import unnamed.ImageResizer;
import unnamed.AlbumThumbnailLoader;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;

public class DetailsAlbumActivity extends BaseAppCompatActivity implements HardwareReceiver.Listener, ActionMode.Callback {

    Context context;
    Toolbar toolbar;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton importFab;
    private FloatingActionButton cameraFab;
    private AnimatorSet openAnimSet;
    private AnimatorSet closeAnimSet;
    private AlbumLoader albumManager;
    ExecutorService executor;
    TextView countText;
    TextView emptyView;
    ImageView coverImage;
    private AppContextHolder helper;
    HardwareReceiver hardwareReceiver;
    private SettingsData album = null;
    private boolean active;
    private int firstState;
    private int fourthState;
    int imageCount;
    boolean pinPending;
    private String albumName;
    private int secondState;
    private int thirdState;
    private int sortOrder;
    private String picturesRoot;
    private AppPreferences sortPrefs;
    private File[] files;
    private Resources resources;
    private String[] names;
    private ContentResolver contentResolver;
    private String folderPath;
    boolean gridMode;
    private String thumbsPath;
    private RecyclerView recyclerView;
    FileListAdapter listAdapter;
    private FileGridAdapter gridAdapter;
    private String pendingDestination;
    ThumbnailLoader thumbLoader;
    AppSettings prefs;
    MenuItem selectAllItem;
    MenuItem displayTypeItem;
    LinearLayout bottomBar;
    private ArrayList<Object> items;
    int videoCount;
    private ArrayList selected;
    private ActionMode actionMode;

    public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileGridViewHolder> {

        public class FileGridViewHolder extends RecyclerView.ViewHolder {
            View selectionView;
            SquareImageView thumb;

            public FileGridViewHolder(View view) {
                super(view);
                selectionView = view.findViewById(R.id.view_select);
                thumb = view.findViewById(R.id.img_thumb);
                // The thumb and the selection overlay get the same square size, so the overlay
                // exactly covers the image.
                thumb.setLayoutParams(new RelativeLayout.LayoutParams(thumbSize, thumbSize));
                selectionView.setLayoutParams(new RelativeLayout.LayoutParams(thumbSize, thumbSize));
                view.setOnClickListener(new View.OnClickListener() {
                    // Taps do nothing here. They are handled by the RecyclerItemClickHandler
                    // attached to the RecyclerView in onCreate.
                    public void onClick(View view) {
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        int adapterPosition = getAdapterPosition();
                        if (FileGridAdapter.this.listener != null) {
                            FileGridAdapter.this.listener.onItemClick(view, adapterPosition);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        private Activity activity;
        private String[] files;
        private SparseBooleanArray selected;
        ItemClickListener listener;
        private AlbumThumbnailLoader thumbLoader;
        private int thumbSize;

        public FileGridAdapter(Activity activity2) {
            thumbSize = 0;
            activity = activity2;
            // This splits the screen width into three columns less a small gap. For a 1080 px
            // screen and dpToPx returning 6, that is 1080 / 3 - 6 = 354 px square cells.
            thumbSize = getScreenWidth() / 3 - UiUtils.dpToPx(activity2, 2);
            selected = new SparseBooleanArray();
            thumbLoader = AlbumThumbnailLoader.getInstance(activity2);
        }

        @SuppressLint("NewApi")
        public int getScreenWidth() {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.x;
        }

        /**
         * A false flag deletes the key instead of storing false. That keeps selected.size() equal
         * to the number of checked items, which getSelectedCount relies on.
         */
        public void setItemChecked(int i, boolean z) {
            if (z) {
                selected.put(i, z);
            } else {
                selected.delete(i);
            }
            notifyDataSetChanged();
        }

        public FileGridViewHolder createGridHolder(ViewGroup viewGroup, int i) {
            return new FileGridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_gallery_adapter, viewGroup, false));
        }

        public void bindGridItem(FileGridViewHolder holder, int position) {
            if (files.length > 0) {
                MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(files[position]));
                Log.e("DetailAlbum", files[position]);
                if (mediaType != null) {
                    if (MediaTypes.isVideo(mediaType.type)) {
                        holder.thumb.setVideo(true);
                    } else {
                        holder.thumb.setVideo(false);
                    }
                }
                try {
                    // The key thumbsPath + name must match the key onDestroy uses to evict and
                    // recycle cached bitmaps.
                    this.thumbLoader.displayImage(thumbsPath + files[position], holder.thumb, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The overlay is visible only for positions checked in this adapter's own
                // SparseBooleanArray.
                holder.selectionView.setVisibility(!selected.get(position) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(FileGridViewHolder fileGridViewHolder, int i) {
            bindGridItem(fileGridViewHolder, i);
        }

        @Override
        public FileGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createGridHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            String[] files2 = getFiles();
            if (files2 == null) {
                return 0;
            }
            // A null or empty array both count as zero items.
            return getFiles().length > 0 ? getFiles().length : 0;
        }

        public String[] getFiles() {
            return files;
        }

        public void setFiles(String[] strArr) {
            files = strArr;
        }

        public void toggleItem(int i) {
            setItemChecked(i, !selected.get(i));
        }

        public void selectAll() {
            for (int i = 0; i < getFiles().length; i++) {
                if (!selected.get(i)) {
                    selected.put(i, true);
                }
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selected = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void resetSelection() {
            selected = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selected.size();
        }
    }

    public class SavedState {
        public File[] files;
        public String[] names;
        public ArrayList selection;
    }

    class ExportFilesTask extends AsyncTask<String, Integer, ArrayList<String>> {
        /** The positions checked when the task was started; later taps change only selected. */
        private final ArrayList selection = new ArrayList(selected);

        private ExportFilesTask() {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<String> doInBackground(String... strArr) {
            int size = selection.size();
            String str = strArr[0];
            ArrayList arrayList = new ArrayList(size);
            ArrayList arrayList2 = new ArrayList();
            new File(str).mkdirs();
            for (int i = 0; i < size; i++) {
                publishProgress(i);
                // Each entry of selection is a position into names, which only onPostExecute
                // reloads, through reloadFiles, so positions keep pointing at the same names for
                // the whole loop.
                String str2 = names[((Integer) selection.get(i)).intValue()];
                File file = new File(folderPath, str2);
                File file2 = new File(str, FileNameCodec.restoreName(str2));
                // Items whose move fails are skipped entirely: no media record, no thumbnail
                // delete and no database removal. Only moved names reach arrayList.
                if (FileOps.moveFileResolvingConflicts(file, file2, false)) {
                    // The media type comes from the restored name, and an unknown type is recorded
                    // as an image (mediaType 1).
                    MediaTypes.MediaType fileType = MediaTypes.getMediaType(FileNameCodec.restoreName(names[((Integer) selection.get(i)).intValue()]));
                    if (fileType != null) {
                        if (MediaTypes.isVideo(fileType.type)) {
                            insertMediaRecord(file2, 2);
                        } else if (MediaTypes.isImage(fileType.type)) {
                            insertMediaRecord(file2, 1);
                        }
                    } else {
                        insertMediaRecord(file2, 1);
                    }
                    arrayList.add(str2);
                    arrayList2.add(file2.getAbsolutePath());
                    // The hidden thumbnail is keyed by the stored name str2, not the restored one.
                    new File(thumbsPath, str2).delete();
                }
            }
            try {
                // One batch call removes the rows for every moved name. A failure is only logged,
                // because the files are already moved.
                MediaDatabase.getInstance(DetailsAlbumActivity.this).deleteMediaFiles(albumName, arrayList, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList2;
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            // An empty result means no file was moved, and only then is the error toast shown.
            if (arrayList == null || arrayList.size() <= 0) {
                Toast.makeText(DetailsAlbumActivity.this, R.string.error, Toast.LENGTH_LONG).show();
            } else {
                arrayList.toArray(new String[arrayList.size()]);
            }
            if (actionMode != null) {
                actionMode.finish();
                bottomBar.setVisibility(View.GONE);
            }
            reloadFiles();
        }
    }

    public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileListViewHolder> {

        public class FileListViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            SquareImageView thumb;
            TextView name;
            TextView stats;

            public FileListViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.list_item_container);
                thumb = view.findViewById(R.id.img_thumb);
                name = view.findViewById(R.id.filename);
                stats = view.findViewById(R.id.stats);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        int adapterPosition = getAdapterPosition();
                        if (FileListAdapter.this.listener != null) {
                            FileListAdapter.this.listener.onItemClick(view, adapterPosition);
                        }
                        return true;
                    }
                });
            }
        }

        private Activity activity;
        private String[] files;
        private AlbumThumbnailLoader thumbLoader;
        private int thumbSize = 0;
        private SparseBooleanArray selected;
        ItemClickListener listener;

        public FileListAdapter(Activity activity2) {
            activity = activity2;
            thumbSize = DetailsAlbumActivity.this.getScreenWidth() / 3 - UiUtils.dpToPx(activity2, 2);
            selected = new SparseBooleanArray();
            thumbLoader = AlbumThumbnailLoader.getInstance(activity2);
        }

        /**
         * Same rule as the grid adapter: unchecked positions are removed, never stored as false,
         * so size() is the checked count.
         */
        public void setItemChecked(int i, boolean z) {
            if (z) {
                selected.put(i, z);
            } else {
                selected.delete(i);
            }
            notifyDataSetChanged();
        }

        public FileListViewHolder createListHolder(ViewGroup viewGroup, int i) {
            return new FileListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_file, viewGroup, false));
        }

        public void bindListItem(FileListViewHolder fileListViewHolder, int i) {
            if (files.length > 0) {
                MediaTypes.MediaType mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(files[i]));
                Log.e("DetailAlbum", names[i]);
                if (mediaType != null) {
                    if (MediaTypes.isVideo(mediaType.type)) {
                        fileListViewHolder.thumb.setVideo(true);
                    } else {
                        fileListViewHolder.thumb.setVideo(false);
                    }
                }
                try {
                    thumbLoader.displayImage(thumbsPath + files[i], fileListViewHolder.thumb, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The display name is the restored base name, while size and date come from the
                // hidden file in folderPath.
                String baseName = FileNameCodec.restoreName(FileOps.getBaseName(files[i]));
                fileListViewHolder.name.setText(baseName);
                String str = files[i];
                File file = new File(folderPath, str);
                String formatSize = FileUtils.FileSizeFormatter.formatSize(file.length());
                String format = DateFormat.getDateInstance(2).format(new Date(file.lastModified()));
                fileListViewHolder.stats.setText(formatSize + "," + "created " + format);
                if (selected.get(i)) {
                    fileListViewHolder.container.setBackgroundColor(getResources().getColor(R.color.image_checked_color));
                } else {
                    fileListViewHolder.container.setBackgroundResource(R.drawable.button_flat_background_white);
                }
            }
        }

        @Override
        public void onBindViewHolder(FileListViewHolder fileListViewHolder, int i) {
            bindListItem(fileListViewHolder, i);
        }

        @Override
        public int getItemCount() {
            String[] files2 = getFiles();
            if (files2 == null) {
                return 0;
            }
            return getFiles().length > 0 ? getFiles().length : 0;
        }

        public String[] getFiles() {
            return files;
        }

        public void setFiles(String[] strArr) {
            files = strArr;
        }

        @Override
        public FileListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createListHolder(viewGroup, i);
        }

        public void toggleItem(int i) {
            setItemChecked(i, !selected.get(i));
        }

        public void selectAll() {
            for (int i = 0; i < getFiles().length; i++) {
                if (!selected.get(i)) {
                    selected.put(i, true);
                }
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selected = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selected.size();
        }
    }

    class LoadFilesTask extends AsyncTask<Void, Void, String[]> {
        private LoadFilesTask() {
        }

        @Override
        protected String[] doInBackground(Void... voidArr) {
            String[] strArr = null;
            try {
                // listFiles returns null when the folder cannot be read. The null dereference is
                // caught below, and the null result leads to the empty state in onPostExecute.
                files = new File(folderPath).listFiles(FileFilters.createFileFilter());
                if (files.length > 0) {
                    files = FileUtils.FileSorter.sortFiles(files, sortOrder);
                    strArr = FileUtils.FileSizeFormatter.getFileNames(files);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strArr;
        }

        @Override
        protected void onPostExecute(String[] strArr) {
            MediaTypes.MediaType mediaType;
            imageCount = 0;
            videoCount = 0;
            // Counts come from the restored names. Types that are neither video nor image are
            // counted in neither total.
            if (strArr != null) {
                names = strArr;
                for (int i = 0; i < names.length; i++) {
                    mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(names[i]));
                    if (mediaType != null) {
                        if (MediaTypes.isVideo(mediaType.type)) {
                            videoCount++;
                        } else if (MediaTypes.isImage(mediaType.type)) {
                            imageCount++;
                        }
                    }
                }
                countText.setText(String.format(getString(R.string.detail_video_photo), imageCount, videoCount));
                if (gridMode) {
                    listAdapter.setFiles(names);
                    listAdapter.notifyDataSetChanged();
                } else {
                    gridAdapter.setFiles(names);
                    gridAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                return;
            }
            // The adapter always receives a non-null array, so bindGridItem and bindListItem can
            // read files.length.
            names = new String[0];
            if (gridMode) {
                listAdapter.setFiles(names);
                listAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.setFiles(names);
                gridAdapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class MoveFilesTask extends AsyncTask<String, Integer, Boolean> {
        /** The positions checked when the task was started; later taps change only selected. */
        private final ArrayList selection = new ArrayList(selected);

        private MoveFilesTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strArr) {
            // strArr[0] is the target album's folder name under picturesRoot, not a full path.
            String str = strArr[0];
            int size = selection.size();
            File file = new File(picturesRoot, str + "/.thumbs");
            if (!file.exists()) {
                file.mkdirs();
            }
            ArrayList arrayList = new ArrayList(size);
            ArrayList arrayList2 = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                try {
                    publishProgress(i);
                    String str2 = names[((Integer) selection.get(i)).intValue()];
                    File file2 = new File(folderPath, str2);
                    // uniqueFile avoids overwriting a same-named file in the target album. The
                    // thumbnail is then renamed to the final name so its key matches the moved
                    // file.
                    // A file that does not move keeps its row: both names go in only after the move.
                    File uniqueFile = FileOps.uniqueFile(new File(picturesRoot, str + "/" + str2));
                    if (FileOps.moveFile(file2, uniqueFile)) {
                        FileOps.moveFile(new File(folderPath, ".thumbs/" + str2), new File(picturesRoot, str + "/.thumbs/" + uniqueFile.getName()));
                        arrayList.add(str2);
                        arrayList2.add(uniqueFile.getName());
                    }
                } catch (Exception e) {
                }
            }
            // arrayList (old names) and arrayList2 (new names) are paired by index for the rename
            // in the database.
            MediaDatabase.getInstance(DetailsAlbumActivity.this).updateFilenames(albumName, str, arrayList, arrayList2, 1);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            if (actionMode != null) {
                bottomBar.setVisibility(View.GONE);
                actionMode.finish();
            }
            reloadFiles();
        }
    }

    class ThumbnailLoader extends ImageLoader {
        private int thumbnailWidth;

        public ThumbnailLoader(Context context) {
            super(context);
            // Thumbnails decode at half the screen width, for example 540 px on a 1080 px screen.
            thumbnailWidth = DetailsAlbumActivity.this.getResources().getDisplayMetrics().widthPixels / 2;
        }

        @Override
        public Bitmap loadBitmap(String str) {
            Bitmap bitmap;
            Bitmap bitmap2;
            MediaTypes.MediaType mediaType;
            File file = new File(str);
            // A thumbnail already written at this path is decoded directly. The code below runs
            // only on a cache miss and writes its result back to the path, so the next call takes
            // this branch.
            if (file.exists()) {
                return ImageResizer.decodeScaledBitmap(str, this.thumbnailWidth);
            }
            File parentFile = file.getParentFile();
            // On a miss, the first name the filter accepts in the same directory becomes the
            // source. An empty or unreadable directory yields no bitmap.
            String[] list2 = parentFile.list(FileFilters.createFilenameFilter());
            Log.i("Tester", parentFile.getAbsolutePath());
            Log.i("Tester", list2 + " ");
            if (list2 == null || list2.length == 0) {
                return null;
            }
            File file2 = new File(file.getParent(), list2[0]);
            String absolutePath = file2.getAbsolutePath();
            mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(file2.getName()));
            Log.i("Tester", file2.getAbsolutePath() + "x" + thumbnailWidth + "x" + mediaType.mimeType);
            if (MediaTypes.isImage(mediaType.type)) {
                bitmap2 = ImageResizer.decodeScaledBitmap(absolutePath, thumbnailWidth);
            } else if (MediaTypes.isVideo(mediaType.type)) {
                bitmap2 = ThumbnailUtils.createVideoThumbnail(absolutePath, 1);
            } else {
                return null;
            }
            // EXIF orientation is read only for a decoded bitmap of media type 31. When a rotation
            // is needed, the rotated copy replaces the decoded bitmap and the original is recycled
            // so only one stays in memory.
            if (mediaType.type == 31 && bitmap2 != null) {
                try {
                    int rotation = UiUtils.exifToDegrees(new ExifInterface(absolutePath).getAttributeInt("Orientation", 0));
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate((float) rotation);
                        bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                        bitmap2.recycle();
                        bitmap2 = bitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap = bitmap2;
            if (bitmap == null) {
                return bitmap;
            }
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                // The bitmap is cached as JPEG at quality 50 under the requested path. A failure
                // here still returns the bitmap for display.
                try (FileOutputStream out = new FileOutputStream(str)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                }
                return bitmap;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return bitmap;
        }
    }

    class DeleteFilesTask extends AsyncTask<String, Integer, Boolean> {
        /** The positions checked when the task was started; later taps change only selected. */
        private final ArrayList selection = new ArrayList(selected);

        private DeleteFilesTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strArr) {
            int size = selection.size();
            ArrayList arrayList = new ArrayList(size);
            // z is true while nothing has been deleted and turns false on the first successful
            // delete. It therefore means "every delete failed", and the error toast shows only
            // when no file was removed.
            boolean z = true;
            for (int i = 0; i < size; i++) {
                publishProgress(i);
                String str = names[((Integer) selection.get(i)).intValue()];
                if (new File(folderPath, str).delete()) {
                    new File(thumbsPath, names[((Integer) selection.get(i)).intValue()]).delete();
                    arrayList.add(str);
                    z = false;
                }
            }
            try {
                MediaDatabase.getInstance(DetailsAlbumActivity.this).deleteMediaFiles(albumName, arrayList, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(z);
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            if (bool) {
                Toast.makeText(DetailsAlbumActivity.this, getString(R.string.error_delete_files), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetailsAlbumActivity.this, getString(R.string.success_delete_files), Toast.LENGTH_LONG).show();
            }
            if (actionMode != null) {
                bottomBar.setVisibility(View.GONE);
                actionMode.finish();
            }
            reloadFiles();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.names = new String[0];
        this.selected = new ArrayList();
        this.gridMode = false;
        // The receiver is created before super.onCreate, so it already exists when
        // registerMediaReceiver runs later in onCreate and again in onResume.
        this.mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Constants.ACTION_RELOAD_ALBUM)) {
                }
            }
        };
        this.firstState = 0;
        this.secondState = 0;
        this.thirdState = 1;
        this.fourthState = 2;
        this.active = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_album_activity);
        makeStatusBarTransparent(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initHardwareReceiver();
        prefs = new AppSettings(this);
        // gridMode mirrors prefs.isListView(), so true means the linear list with listAdapter and
        // false means the three-column grid with gridAdapter. Every branch on gridMode below
        // follows that mapping.
        this.gridMode = this.prefs.isListView();
        setupRecyclerView();

        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHandler(this, this.recyclerView, new ItemTouchListener() {
            // With an action mode open, a tap toggles the item in both the activity list and the
            // adapter, via updateSelection. The two stores must be toggled together so the
            // bottom-bar tasks act on what the user sees checked.
            public void onItemClick(View view, int i) {
                if (DetailsAlbumActivity.this.actionMode != null) {
                    showBottomBar();
                    if (selected.size() > 0) {
                        if (selected.contains(i)) {
                            // This removes by value through Integer.valueOf. Passing the raw int
                            // would call remove(int index) and drop whatever entry sits at that
                            // index instead.
                            selected.remove(Integer.valueOf(i));
                        } else {
                            selected.add(Integer.valueOf(i));
                        }
                    } else {
                        selected.add(Integer.valueOf(i));
                    }
                    DetailsAlbumActivity.this.updateSelection(i);
                    return;
                }

                DetailsAlbumActivity.this.selected.clear();
                Intent intent = new Intent(DetailsAlbumActivity.this, GalleryActivity.class);
                intent.putExtra("directory", DetailsAlbumActivity.this.folderPath);
                intent.putExtra("startFrom", i);
                intent.putExtra("sortOrder", DetailsAlbumActivity.this.sortPrefs.getSortOrder());
                // startFrom is a position in names, so names is published through
                // SharedState.sharedPaths in the same order. Reordering or filtering names before
                // this line would shift which file opens.
                SharedState.sharedPaths = DetailsAlbumActivity.this.names;
                DetailsAlbumActivity.this.startActivityForResult(intent, 1, null);
            }


            public void onItemLongClick(View view, int i) {
                DetailsAlbumActivity.this.showBottomBar();
                if (selected.size() > 0) {
                    if (selected.contains(i)) {
                        selected.remove(Integer.valueOf(i));
                    } else {
                        selected.add(Integer.valueOf(i));
                    }
                } else {
                    selected.add(Integer.valueOf(i));
                }
                DetailsAlbumActivity.this.updateSelection(i);
            }
        }));
        context = this;
        albumManager = new AlbumLoader(this);
        this.helper = new AppContextHolder(this);
        items = new ArrayList<>();
        loadAlbumFromIntent();
        registerMediaReceiver();

        sortPrefs = new AppPreferences(this);
        this.contentResolver = getContentResolver();
        this.sortOrder = sortPrefs.getSortOrder();
        this.resources = getResources();
        this.picturesRoot = sortPrefs.getPicturesFolder();
        this.folderPath = getIntent().getStringExtra("directory");
        // Without a "directory" extra the activity finishes. folderPath, albumName and thumbsPath
        // then stay null.
        if (this.folderPath == null) {
            finish();
        } else {
            this.albumName = new File(this.folderPath).getName();
            // thumbsPath ends with a slash because thumbnail keys are built as thumbsPath plus the
            // stored file name.
            this.thumbsPath = this.folderPath + "/.thumbs/";
            // A non-null retained object must be a SavedState. Its selection replaces the fresh
            // list only when it is non-empty.
            Object retained = getLastCustomNonConfigurationInstance();
            if (retained != null) {
                SavedState savedState = (SavedState) retained;
                this.files = savedState.files;
                this.names = savedState.names;
                if (savedState.selection.size() > 0) {
                    this.selected = savedState.selection;
                }
            }
            // The toolbar title is the last path segment. "/root/Trip" gives "Trip", and
            // "/root/Trip/" also gives "Trip" because split drops trailing empty strings.
            if (!TextUtils.isEmpty(folderPath)) {
                String[] ss = folderPath.split("/");
                String name = ss[ss.length - 1];
                this.getSupportActionBar().setTitle(name);
            }
        }
        setupFloatingButtons();
        thumbLoader = new ThumbnailLoader(this);
        initHeaderViews();
        LockManager.getInstance().getAppLock().setLastActiveMillis();
    }

    private void initHardwareReceiver() {
        if (this.hardwareReceiver == null) {
            this.hardwareReceiver = new HardwareReceiver(this);
            this.hardwareReceiver.setListener(this);
            this.hardwareReceiver.register();
        }
    }

    private void makeStatusBarTransparent(Activity ctx) {
        // From API 21 the status bar color can be set directly, here to fully transparent (0).
        // Older versions only get a window flag.
        if (Build.VERSION.SDK_INT >= 21) {
            ctx.getWindow().addFlags(Integer.MIN_VALUE);
            ctx.getWindow().clearFlags(67108864);
            ctx.getWindow().setStatusBarColor(0);
        } else {
            ctx.getWindow().addFlags(67108864);

        }
    }

    private void initHeaderViews() {
        // set height for header view
        int imageWidth = getScreenWidth() * 17 / 30;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((AppBarLayout) this.findViewById(R.id.appbar)).getLayoutParams();
        params.height = imageWidth;

        countText = findViewById(R.id.txt_count);
        coverImage = findViewById(R.id.imageView);
        loadCoverImage();
    }

    private String getCoverPath(String albumName){
        // The cover lives inside the album folder, for example "/root/Trip/.thumbnailCover" for
        // picturesRoot "/root".
        return picturesRoot + "/" + albumName + "/.thumbnailCover";
    }

    private void loadCoverImage() {
        if(!TextUtils.isEmpty(folderPath)){
            try{
                String[] ss = folderPath.split("/");
                String name = ss[ss.length - 1];
                String coverPath = getCoverPath(name);
                thumbLoader.displayImage(coverPath, coverImage, R.drawable.album_bg_empty);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            coverImage.setImageResource(R.drawable.album_bg_empty);
        }
    }

    private void setupFloatingButtons() {
        importFab = findViewById(R.id.fab_import_photos);
        cameraFab = findViewById(R.id.fab_take_photo);
        fabMenu = findViewById(R.id.fab_menu);
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });
        importFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DetailsAlbumActivity.this.openChildFolders();
                DetailsAlbumActivity.this.fabMenu.close(true);
            }
        });
        cameraFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DetailsAlbumActivity.this.startActivity(CameraActivity.createIntent(DetailsAlbumActivity.this, DetailsAlbumActivity.this.folderPath, false));
                DetailsAlbumActivity.this.fabMenu.close(true);
            }
        });
        setupFabAnimations();
    }

    private void openChildFolders() {
        Intent intent = new Intent(this, FolderGallaryActivity.class);
        intent.putExtra("childFolderPath", folderPath);
        startActivity(intent);
    }

    @SuppressLint({"NewApi"})
    public int getScreenWidth() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }


    private void loadAlbumFromIntent() {
        Bundle extras = getIntent().getExtras();
        // The album is loaded only when an album id extra is present.
        if (extras != null && extras.containsKey(Constants.ALBUM_ID)) {
            int albumId = extras.getInt(Constants.ALBUM_ID);
            this.album = new SettingsData();
            this.album = this.albumManager.loadAlbum(albumId);
            setTitle(album.getName());
        }
    }

    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.emptyView = findViewById(R.id.emptyTv);
        if (!this.gridMode) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.gridAdapter = new FileGridAdapter(this);
            this.recyclerView.setAdapter(this.gridAdapter);
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.listAdapter = new FileListAdapter(this);
        this.recyclerView.setAdapter(this.listAdapter);
    }

    private void showDestinationPicker(String defaultName) {

        final String initialPath;
        // With no default, the suggestion is the album name under external storage. Confirming
        // runs ExportFilesTask and the negative button opens the folder chooser.
        if (defaultName != null) {
            initialPath = defaultName.startsWith("/") ? defaultName : Environment.getExternalStorageDirectory() + "/" + defaultName;
        } else {
            initialPath = Environment.getExternalStorageDirectory() + "/" + albumName;
        }


        DialogUtils.showUnhideDialog(this, initialPath, new DialogUtils.InputListener() {

            public void onNegative() {
                Intent intent = FolderSelector.createIntent(DetailsAlbumActivity.this, initialPath);
                startActivityForResult(intent, 0);
            }


            public void onInput(String str) {
                new ExportFilesTask().execute(str);
            }


            public void onCancel() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 is the FolderSelector started from the destination dialog. The chosen
        // path arrives in the intent's action string and reopens the dialog prefilled with it.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            this.pendingDestination = intent.getAction();
            showDestinationPicker(pendingDestination);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The three-thread pool is created on first use and reused for later inserts, and again after
     * onDestroy shut it down while an export still runs. The insert runs off the calling thread,
     * and an exception from execute is ignored.
     */
    private void insertMediaRecord(final File file, final int mediaType) {
        try {
            if (this.executor == null || this.executor.isShutdown()) {
                this.executor = Executors.newFixedThreadPool(3);
            }
            this.executor.execute(new Runnable() {
                public void run() {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", file.getPath());
                    contentValues.put("title", file.getName());
                    // mediaType 2 is tagged as video, in the video table, and 1 as image. Any other
                    // value inserts a row without a mime type.
                    if (mediaType == 2) {
                        contentValues.put("mime_type", "video/*");
                    } else if (mediaType == 1) {
                        contentValues.put("mime_type", "image/*");
                    }
                    contentResolver.insert(mediaType == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The snapshot holds the current arrays and selection list by reference.
        SavedState savedState = new SavedState();
        savedState.files = this.files;
        savedState.selection = this.selected;
        savedState.names = this.names;
        return savedState;
    }

    private void setupFabAnimations() {
        this.openAnimSet = new AnimatorSet();
        this.closeAnimSet = new AnimatorSet();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.fabMenu.getMenuIconView(), "rotation", new float[]{-135.0f, 0.0f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.fabMenu.getMenuIconView(), "rotation", new float[]{0.0f, -135.0f});
        Drawable addIcon = ContextCompat.getDrawable(this, R.drawable.ic_add_white_24dp);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_new_24dp);
        // After the opening rotation the icon becomes the close icon and the close set is
        // installed. The other listener swaps back, so every toggle alternates between the two
        // sets.
        ofFloat2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DetailsAlbumActivity.this.fabMenu.getMenuIconView().setImageDrawable(closeIcon);
                DetailsAlbumActivity.this.fabMenu.setIconToggleAnimatorSet(closeAnimSet);
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DetailsAlbumActivity.this.fabMenu.getMenuIconView().setImageDrawable(addIcon);
                DetailsAlbumActivity.this.fabMenu.setIconToggleAnimatorSet(openAnimSet);
            }
        });
        this.openAnimSet.play(ofFloat2);
        this.closeAnimSet.play(ofFloat);
        this.openAnimSet.setDuration(300);
        this.closeAnimSet.setDuration(300);
        // The menu starts closed, so the open set is installed first.
        this.fabMenu.setIconToggleAnimatorSet(this.openAnimSet);
    }

    private BroadcastReceiver mediaReceiver;

    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_RELOAD_ALBUM);
        registerReceiver(this.mediaReceiver, intentFilter);
    }

    @Override
    public void onHomeKeyPressed() {
        this.pinPending = true;
    }

    @Override
    public void onRecentAppsPressed() {
    }

    @Override
    protected void onPause() {
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        // The pin screen is shown once per home-key press and only when pin lock is enabled. The
        // flag is reset so a later pause without a home press does not show it again.
        if (prefs.isPassState() && this.pinPending) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            this.pinPending = false;
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(this.mediaReceiver);
        unregisterReceiver(hardwareReceiver);
        if (this.executor != null) {
            this.executor.shutdown();
        }
        super.onDestroy();
        if (this.names != null) {
            for (String str : this.names) {
                // The eviction uses the same thumbsPath + name key as displayImage. Already
                // recycled bitmaps are skipped.
                Bitmap remove = BitmapCache.remove(this.thumbsPath + str);
                if (!(remove == null || remove.isRecycled())) {
                    remove.recycle();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerMediaReceiver();
        // The album reloads on every resume, so files added or changed by camera, import or
        // gallery screens appear.
        new LoadFilesTask().execute(new Void[0]);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details_album_activity, menu);
        this.displayTypeItem = menu.findItem(R.id.action_display_type);

        if (this.gridMode) {
            this.displayTypeItem.setIcon((int) R.drawable.ic_grid_white_24dp);
        } else {
            this.displayTypeItem.setIcon((int) R.drawable.ic_view_list_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_select_items:
                selected.clear();
                if (this.actionMode == null) {
                    this.actionMode = startSupportActionMode(this);
                }
                return true;
            case R.id.action_display_type:
                // Selection is cleared because positions belong to the adapter being replaced.
                // setupRecyclerView builds a fresh adapter for the new layout.
                selected.clear();
                if (this.gridMode) {
                    this.prefs.setListView(false);
                    this.gridMode = false;
                    menuItem.setIcon((int) R.drawable.ic_view_list_white_24dp);
                } else {
                    this.prefs.setListView(true);
                    this.gridMode = true;
                    menuItem.setIcon((int) R.drawable.ic_grid_white_24dp);
                }
                setupRecyclerView();
                reloadFiles();
                return true;
            case R.id.action_setting: {
                Intent intent = new Intent(context, AlbumSettingActivity.class);
                intent.putExtra("album_name", albumName);
                context.startActivity(intent);
                return true;
            }

            default:
                return false;
        }
    }

    private void updateSelection(int i) {
        boolean z = false;
        if (this.gridMode) {
            this.listAdapter.toggleItem(i);
            if (this.listAdapter.getSelectedCount() > 0) {
                z = true;
            }
        } else {
            this.gridAdapter.toggleItem(i);
            if (this.gridAdapter.getSelectedCount() > 0) {
                z = true;
            }
        }
        // The action mode is created on the first selection and kept until onDestroyActionMode
        // clears the reference.
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        ActionMode currentMode = this.actionMode;
        if (this.gridMode) {
            this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
        } else {
            this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
        }
        setSelectionActive(z);
    }

    private void setSelectionActive(boolean z) {
    }

    private void selectAll() {
        boolean z = true;
        if (this.gridMode) {
            this.listAdapter.selectAll();
            if (this.listAdapter.getSelectedCount() <= 0) {
                z = false;
            }
        } else {
            this.gridAdapter.selectAll();
            if (this.gridAdapter.getSelectedCount() <= 0) {
                z = false;
            }
        }
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        if (this.actionMode != null) {
            if (this.gridMode) {
                this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
            } else {
                this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
            }
        }
        setSelectionActive(z);
        // The activity list is rebuilt as positions 0 to names.length - 1 so the tasks see every
        // item.
        int length = this.names.length;
        this.selected.clear();
        for (int i = 0; i < length; i++) {
            this.selected.add(Integer.valueOf(i));
        }
    }

    private void deselectAll() {
        boolean z = false;
        if (this.gridMode) {
            this.listAdapter.clearSelection();
            if (this.listAdapter.getSelectedCount() > 0) {
                z = true;
            }
        } else {
            this.gridAdapter.clearSelection();
            if (this.gridAdapter.getSelectedCount() > 0) {
                z = true;
            }
        }
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        if (this.actionMode != null) {
            if (this.gridMode) {
                this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
            } else {
                this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
            }
        }
        setSelectionActive(z);
        // The activity list is emptied in step with the adapter so the bottom-bar buttons report
        // nothing selected.
        this.selected.clear();
    }

    public void clearActionMode() {
        if (this.actionMode != null) {
            this.actionMode = null;
        }
    }

    private void showBottomBar() {
        // A ViewStub can be inflated only once, so bottomBar is kept after the first inflate and
        // later calls only make it visible again.
        if (bottomBar == null) {
            ViewStub viewStub = findViewById(R.id.viewStub1);
            View inflate = viewStub.inflate();
            bottomBar = inflate.findViewById(R.id.LinearLayout01);
            bottomBar.setVisibility(View.VISIBLE);
            Button button = inflate.findViewById(R.id.button1);
            Button button2 = inflate.findViewById(R.id.button2);
            Button button3 = inflate.findViewById(R.id.button3);
            VectorDrawableCompat create = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_move_up, getTheme());
            VectorDrawableCompat create2 = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_undo, getTheme());
            VectorDrawableCompat create3 = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_trash, getTheme());
            button.setCompoundDrawablesWithIntrinsicBounds(null, create2, null, null);
            button2.setCompoundDrawablesWithIntrinsicBounds(null, create, null, null);
            button3.setCompoundDrawablesWithIntrinsicBounds(null, create3, null, null);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selected.size() > 0) {
                        showMoveDialog();
                    } else {
                        Toast.makeText(DetailsAlbumActivity.this, getString(R.string.thumbview_select_at_least_one_file), Toast.LENGTH_LONG).show();
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.size() > 0) {
                        // The default destination is the recorded original path of the first
                        // selected file. It is looked up once and reused while pendingDestination
                        // stays set.
                        if (pendingDestination == null) {
                            try {
                                MediaDatabase instance = MediaDatabase.getInstance(DetailsAlbumActivity.this);
                                String str = albumName;
                                String str2 = names[((Integer) selected.get(0)).intValue()];
                                pendingDestination = instance.getOriginalPath(str, str2, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showDestinationPicker(pendingDestination);
                        return;
                    }
                    Toast.makeText(DetailsAlbumActivity.this, getString(R.string.thumbview_select_at_least_one_file), Toast.LENGTH_LONG).show();
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (selected.size() > 0) {
                        confirmDelete();
                    } else {
                        Toast.makeText(DetailsAlbumActivity.this, getString(R.string.thumbview_select_at_least_one_file), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void confirmDelete() {
        int size = selected.size();
        DialogUtils.showConfirmDialog(this, String.format(getString(R.string.delete_photos), Integer.valueOf(size)), new DialogUtils.ConfirmListener() {
            public void onConfirm() {
                new DeleteFilesTask().execute("");
            }
        });
    }

    private void showMoveDialog() {
        String string = getString(R.string.Move);
        DialogUtils.showFolderPicker(this, this.picturesRoot, new DialogUtils.InputListener() {
            public void onInput(String str) {
                // Moving into the album the files are already in is ignored. Names are compared
                // after trimming.
                if (!str.trim().equals(albumName.trim())) {
                    new MoveFilesTask().execute(str);
                }
            }


            public void onCancel() {
            }

            public void onNegative() {
            }
        }, string, "Cancel", getString(R.string.where_to));
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_actionmode_choose_image, menu);
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        this.selectAllItem.setShowAsAction(2);
        return true;
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_select_all:
                showBottomBar();
                if (this.gridMode) {
                    // When not every item is checked, everything is selected and the bar is shown.
                    // Otherwise all are cleared and the bar is hidden.
                    if (this.listAdapter.getSelectedCount() < this.listAdapter.getItemCount()) {
                        selectAll();
                        bottomBar.setVisibility(View.VISIBLE);
                    } else {
                        deselectAll();
                        bottomBar.setVisibility(View.GONE);
                    }
                } else if (this.gridAdapter.getSelectedCount() < this.gridAdapter.getItemCount()) {
                    selectAll();
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    deselectAll();
                    bottomBar.setVisibility(View.GONE);
                }
                return false;
            default:
                return false;
        }
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Adapter flags are reset and the reference is dropped so the next selection opens a new
        // action mode.
        if (gridMode) {
            this.listAdapter.clearSelection();
        } else {
            this.gridAdapter.resetSelection();
        }
        setSelectionActive(false);
        // The checks go with the mode, so a later long press starts a new selection.
        this.selected.clear();
        this.clearActionMode();
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }


    private void reloadFiles() {
        // Selection is cleared before reloading because the old positions may no longer match the
        // new names.
        this.selected.clear();
        new LoadFilesTask().execute(new Void[0]);
    }
}
