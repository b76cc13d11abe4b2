/*
 * Shows the files of one album folder, named by the "directory" intent extra, as a three-column
 * grid or a list of thumbnails, and lets the user select files to export to a device folder, move
 * to another album under the pictures root, or delete. LoadFilesTask lists and sorts the folder in
 * the background and gives the names array to the active adapter. The selection is kept twice: as
 * Integer positions in selected, which the export, move and delete tasks read, and as checked
 * positions in the adapter, which drive display and counts. Each task ends by reloading the
 * folder, which clears selected. A home-key press arms a PIN screen that onPause opens when the
 * pass setting is on.
 */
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
import android.graphics.Color;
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
import android.view.WindowManager;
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

/**
 * Implements HardwareReceiver.Listener for the home and recent-apps callbacks, and
 * ActionMode.Callback for the selection mode that startSupportActionMode(this) starts.
 */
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
    private AppContextHolder contextHolder;
    HardwareReceiver hardwareReceiver;
    /**
     * Set only when the intent carries Constants.ALBUM_ID; otherwise it stays null.
     */
    private SettingsData album = null;
    private boolean active;
    private int firstState;
    private int fourthState;
    /**
     * imageCount and videoCount are recounted from names on each load and shown in countText.
     */
    int imageCount;
    /**
     * Set by onHomeKeyPressed and cleared once onPause has started the PIN screen.
     */
    boolean pinPending;
    private String albumName;
    private int secondState;
    private int thirdState;
    /**
     * Read once from sortPrefs in onCreate and passed to the file sorter on each load.
     */
    private int sortOrder;
    /**
     * Parent of the album folders; cover paths and move targets are built under it.
     */
    private String picturesRoot;
    private AppPreferences sortPrefs;
    /**
     * files and names are parallel: names holds the names of files in the same sorted order, and
     * every position in selected or in an adapter indexes names.
     */
    private File[] files;
    private Resources resources;
    private String[] names;
    private ContentResolver contentResolver;
    /**
     * The album folder from the "directory" extra; albumName is its last path element.
     */
    private String folderPath;
    boolean listMode;
    /**
     * Ends with a slash, so thumbsPath + name is the thumbnail path for a stored name.
     */
    private String thumbsPath;
    private RecyclerView recyclerView;
    FileListAdapter listAdapter;
    private FileGridAdapter gridAdapter;
    /**
     * Last folder returned by FolderSelector or looked up for the first selected file; once set,
     * it is offered again for later exports.
     */
    private String pendingDestination;
    ThumbnailLoader thumbLoader;
    AppSettings prefs;
    MenuItem selectAllItem;
    MenuItem displayTypeItem;
    LinearLayout bottomBar;
    private ArrayList<Object> items;
    int videoCount;
    /**
     * Raw list of Integer positions into names, kept next to the adapter's own checked set; each
     * task copies it when the task object is created.
     */
    private ArrayList selected;
    private ActionMode actionMode;

    /**
     * Grid adapter over an array of stored names. Checked positions live in a SparseBooleanArray
     * that holds only true entries, so its size is the selected count.
     */
    public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileGridViewHolder> {

        public class FileGridViewHolder extends RecyclerView.ViewHolder {
            View selectionView;
            SquareImageView thumb;

            public FileGridViewHolder(View view) {
                super(view);
                selectionView = view.findViewById(R.id.view_select);
                thumb = view.findViewById(R.id.img_thumb);
                // Both the thumbnail and the overlay are forced to thumbSize, so each cell is
                // square and the overlay covers it exactly.
                thumb.setLayoutParams(new RelativeLayout.LayoutParams(thumbSize, thumbSize));
                selectionView.setLayoutParams(new RelativeLayout.LayoutParams(thumbSize, thumbSize));
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                // The long press is passed on only when listener is set, and it returns true so
                // the press is consumed either way.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        int adapterPosition = getAdapterPosition();
                        if (FileGridAdapter.this.listener != null) {
                            FileGridAdapter.this.listener.onItemClick(view, adapterPosition);
                        }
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

        public FileGridAdapter(Activity activity) {
            thumbSize = 0;
            this.activity = activity;
            // Three cells per row, each shrunk by 2dp. On a 1080-pixel-wide screen where 2dp is 6
            // pixels, each cell is 1080 / 3 - 6 = 354 pixels square.
            thumbSize = getScreenWidth() / 3 - UiUtils.dpToPx(activity, 2);
            selected = new SparseBooleanArray();
            thumbLoader = AlbumThumbnailLoader.getInstance(activity);
        }

        /**
         * Reads the display size into a Point; x is the width in pixels for the current rotation.
         */
        @SuppressLint("NewApi")
        public int getScreenWidth() {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.x;
        }

        /**
         * Unchecking deletes the key rather than storing false, so size() counts only checked
         * positions. Every change redraws all rows.
         */
        public void setItemChecked(int position, boolean checked) {
            if (checked) {
                selected.put(position, checked);
            } else {
                selected.delete(position);
            }
            notifyDataSetChanged();
        }

        public FileGridViewHolder createGridHolder(ViewGroup viewGroup, int i) {
            return new FileGridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_gallery_adapter, viewGroup, false));
        }

        /**
         * Videos get the video flag on the thumbnail view and other known types clear it; when
         * getMediaType returns null, the flag is left as it was.
         */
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
                // Thumbnails are read by stored name from thumbsPath; a load error is only logged,
                // so the row still binds its selection state.
                try {
                    this.thumbLoader.displayImage(thumbsPath + files[position], holder.thumb, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The selection overlay is visible only for checked positions.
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

        /**
         * A null array, as before the first load, counts as zero rows.
         */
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

        public void setFiles(String[] files) {
            this.files = files;
        }

        /**
         * Flips one position; get returns false for an absent key, so an unchecked position
         * becomes checked.
         */
        public void toggleItem(int i) {
            setItemChecked(i, !selected.get(i));
        }

        /**
         * Checks every position from 0 to length - 1; positions already checked are left as they
         * are.
         */
        public void selectAll() {
            for (int i = 0; i < getFiles().length; i++) {
                if (!selected.get(i)) {
                    selected.put(i, true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Replacing the array drops every check at once.
         */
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

    /**
     * Carries the loaded files, names and selection across a configuration change through
     * onRetainCustomNonConfigurationInstance.
     */
    public class SavedState {
        public File[] files;
        public String[] names;
        public ArrayList selection;
    }

    /**
     * Moves each selected file out of the album into a device folder under its restored name,
     * registers it with MediaStore, removes its thumbnail and database entry, then reloads the
     * album.
     */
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
            String destDir = strArr[0];
            ArrayList movedNames = new ArrayList(size);
            ArrayList movedPaths = new ArrayList();
            // The destination is created up front, so the moves land in an existing folder.
            new File(destDir).mkdirs();
            for (int i = 0; i < size; i++) {
                publishProgress(i);
                // Each entry of selection is a position into names, which only onPostExecute
                // reloads, through reloadFiles, so positions keep pointing at the same names for
                // the whole loop.
                String fileName = names[((Integer) selection.get(i)).intValue()];
                File source = new File(folderPath, fileName);
                File target = new File(destDir, FileNameCodec.restoreName(fileName));
                // Items whose move fails are skipped entirely: no media record, no thumbnail
                // delete and no database removal. Only moved names reach movedNames.
                if (FileOps.moveFileResolvingConflicts(source, target, false)) {
                    // Videos are registered as type 2 and images as type 1. A name getMediaType
                    // cannot classify is still registered as an image, while a known type that is
                    // neither video nor image gets no record.
                    MediaTypes.MediaType fileType = MediaTypes.getMediaType(FileNameCodec.restoreName(names[((Integer) selection.get(i)).intValue()]));
                    if (fileType != null) {
                        if (MediaTypes.isVideo(fileType.type)) {
                            insertMediaRecord(target, 2);
                        } else if (MediaTypes.isImage(fileType.type)) {
                            insertMediaRecord(target, 1);
                        }
                    } else {
                        insertMediaRecord(target, 1);
                    }
                    movedNames.add(fileName);
                    movedPaths.add(target.getAbsolutePath());
                    // The hidden thumbnail is keyed by the stored name fileName, not the restored one.
                    new File(thumbsPath, fileName).delete();
                }
            }
            // Only the moved names are removed from the database; an error here is logged and the
            // moved paths are still returned.
            try {
                MediaDatabase.getInstance(DetailsAlbumActivity.this).deleteMediaFiles(albumName, movedNames, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return movedPaths;
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onPostExecute(ArrayList<String> movedPaths) {
            // An empty list means no file moved, and the error toast is shown.
            if (movedPaths == null || movedPaths.size() <= 0) {
                Toast.makeText(DetailsAlbumActivity.this, R.string.error, Toast.LENGTH_LONG).show();
            } else {
                movedPaths.toArray(new String[movedPaths.size()]);
            }
            // Finishing the mode runs onDestroyActionMode, which clears the adapter's checks
            // before the reload.
            if (actionMode != null) {
                actionMode.finish();
                bottomBar.setVisibility(View.GONE);
            }
            // reloadFiles clears selected and lists the folder again, so moved files leave the
            // view.
            reloadFiles();
        }
    }

    /**
     * List adapter with the same selection rules as the grid adapter; each row shows the restored
     * base name, size and modification date beside the thumbnail.
     */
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

        public FileListAdapter(Activity activity) {
            this.activity = activity;
            // Uses the activity's getScreenWidth, since this adapter has no width method of its
            // own.
            thumbSize = DetailsAlbumActivity.this.getScreenWidth() / 3 - UiUtils.dpToPx(activity, 2);
            selected = new SparseBooleanArray();
            thumbLoader = AlbumThumbnailLoader.getInstance(activity);
        }

        public void setItemChecked(int position, boolean checked) {
            if (checked) {
                selected.put(position, checked);
            } else {
                selected.delete(position);
            }
            notifyDataSetChanged();
        }

        public FileListViewHolder createListHolder(ViewGroup viewGroup, int i) {
            return new FileListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_file, viewGroup, false));
        }

        /**
         * Binding does nothing while the array is empty; rows exist only when getItemCount is
         * above zero.
         */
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

                // The label is getBaseName of the stored name, passed through restoreName.
                String baseName = FileNameCodec.restoreName(FileOps.getBaseName(files[i]));
                fileListViewHolder.name.setText(baseName);
                File file = new File(folderPath, files[i]);
                // Size and date come from the stored file in folderPath. File.length and
                // lastModified return 0 for a missing file, which gives a zero size and the epoch
                // date. The text is the formatted size, a comma, then "created" and the
                // medium-style date.
                String formatSize = FileUtils.FileSizeFormatter.formatSize(file.length());
                String format = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(file.lastModified()));
                fileListViewHolder.stats.setText(formatSize + "," + "created " + format);
                // Checked rows get the checked colour; others get the flat white background back,
                // because row views are reused.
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

        public void setFiles(String[] files) {
            this.files = files;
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

    /**
     * Lists the album in the background and gives the names to the active adapter on the main
     * thread.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, String[]> {
        private LoadFilesTask() {
        }

        @Override
        protected String[] doInBackground(Void... voidArr) {
            String[] loadedNames = null;
            try {
                // listFiles returns null when folderPath cannot be listed; the exception on
                // files.length is caught, so loadedNames stays null and the empty view is shown.
                // An empty folder also leaves loadedNames null.
                files = new File(folderPath).listFiles(FileFilters.createFileFilter());
                if (files.length > 0) {
                    // files is replaced by the sorter's result before the names are taken, so
                    // names follows sortOrder.
                    files = FileUtils.FileSorter.sortFiles(files, sortOrder);
                    loadedNames = FileUtils.FileSizeFormatter.getFileNames(files);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loadedNames;
        }

        @Override
        protected void onPostExecute(String[] loadedNames) {
            MediaTypes.MediaType mediaType;
            // Counts restart at zero on each load. A name of unknown type, or of a type that is
            // neither video nor image, is counted in neither; two images and one video give
            // imageCount 2 and videoCount 1.
            imageCount = 0;
            videoCount = 0;
            if (loadedNames != null) {
                names = loadedNames;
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
                // Only the adapter that matches listMode is attached, so only that one gets the
                // new names.
                if (listMode) {
                    listAdapter.setFiles(names);
                    listAdapter.notifyDataSetChanged();
                } else {
                    gridAdapter.setFiles(names);
                    gridAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                return;
            }
            // With nothing loaded, names becomes an empty array rather than null, so later loops
            // over names and lookups through selected see zero items.
            names = new String[0];
            if (listMode) {
                listAdapter.setFiles(names);
                listAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.setFiles(names);
                gridAdapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the selected files and their thumbnails into another album folder under picturesRoot,
     * then renames their database rows from this album to the target album.
     */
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
            String targetAlbum = strArr[0];
            int size = selection.size();
            // The target's .thumbs folder must exist before thumbnails are moved into it.
            File targetThumbs = new File(picturesRoot, targetAlbum + "/.thumbs");
            if (!targetThumbs.exists()) {
                targetThumbs.mkdirs();
            }
            ArrayList oldNames = new ArrayList(size);
            ArrayList newNames = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                // An exception on one file skips that file, and the loop goes on with the next.
                try {
                    publishProgress(i);
                    String fileName = names[((Integer) selection.get(i)).intValue()];
                    File source = new File(folderPath, fileName);
                    // uniqueFile avoids overwriting a same-named file in the target album. The
                    // thumbnail is then renamed to the final name so its key matches the moved
                    // file.
                    // A file that does not move keeps its row: both names go in only after the move.
                    File uniqueFile = FileOps.uniqueFile(new File(picturesRoot, targetAlbum + "/" + fileName));
                    if (FileOps.moveFile(source, uniqueFile)) {
                        FileOps.moveFile(new File(folderPath, ".thumbs/" + fileName), new File(picturesRoot, targetAlbum + "/.thumbs/" + uniqueFile.getName()));
                        oldNames.add(fileName);
                        newNames.add(uniqueFile.getName());
                    }
                } catch (Exception e) {
                }
            }
            // oldNames and newNames are paired by index for the rename in the database.
            MediaDatabase.getInstance(DetailsAlbumActivity.this).updateFilenames(albumName, targetAlbum, oldNames, newNames, 1);
            // The result is not read; onPostExecute only ends the mode and reloads.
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

    /**
     * ImageLoader subclass whose loadBitmap turns a path into a bitmap scaled to half the screen
     * width. In this activity it loads the album cover.
     */
    class ThumbnailLoader extends ImageLoader {
        private int thumbnailWidth;

        public ThumbnailLoader(Context context) {
            super(context);
            thumbnailWidth = DetailsAlbumActivity.this.getResources().getDisplayMetrics().widthPixels / 2;
        }

        @Override
        public Bitmap loadBitmap(String path) {
            Bitmap bitmap;
            MediaTypes.MediaType mediaType;
            File file = new File(path);
            // A file already at path is decoded directly; otherwise one is built from a sibling
            // file and saved at path.
            if (file.exists()) {
                return ImageResizer.decodeScaledBitmap(path, this.thumbnailWidth);
            }
            // For a cover path such as picturesRoot/Trip/.thumbnailCover, the parent is the album
            // folder, so the first name the filter accepts there becomes the cover source.
            File parentFile = file.getParentFile();
            String[] siblingNames = parentFile.list(FileFilters.createFilenameFilter());
            Log.i("Tester", parentFile.getAbsolutePath());
            Log.i("Tester", siblingNames + " ");
            // With no accepted sibling there is no bitmap to build.
            if (siblingNames == null || siblingNames.length == 0) {
                return null;
            }
            File source = new File(file.getParent(), siblingNames[0]);
            String absolutePath = source.getAbsolutePath();
            mediaType = MediaTypes.getMediaType(FileNameCodec.restoreName(source.getName()));
            Log.i("Tester", source.getAbsolutePath() + "x" + thumbnailWidth + "x" + mediaType.mimeType);
            if (MediaTypes.isImage(mediaType.type)) {
                bitmap = ImageResizer.decodeScaledBitmap(absolutePath, thumbnailWidth);
            } else if (MediaTypes.isVideo(mediaType.type)) {
                // Videos take a MINI_KIND frame from ThumbnailUtils instead of a scaled decode;
                // any other type yields null.
                bitmap = ThumbnailUtils.createVideoThumbnail(absolutePath, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                return null;
            }
            // EXIF orientation is read only for a decoded bitmap of media type 31. When a rotation
            // is needed, the rotated copy replaces the decoded bitmap and the original is recycled
            // so only one stays in memory.
            if (mediaType.type == 31 && bitmap != null) {
                try {
                    int rotation = UiUtils.exifToDegrees(new ExifInterface(absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        matrix.postRotate((float) rotation);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null result is returned at once and nothing is written.
            if (bitmap == null) {
                return bitmap;
            }
            // The bitmap is written to path as JPEG at quality 50, after creating the parent
            // folder, so the next call takes the exists branch. try-with-resources closes the
            // stream; a write error is logged and the bitmap is still returned.
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                }
                return bitmap;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * Deletes the selected files and their thumbnails from the album, removes their database rows,
     * and reports with a toast whether any file was removed.
     */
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
            ArrayList deletedNames = new ArrayList(size);
            // allFailed stays true until the first successful delete, so the error toast shows only
            // when no file was removed.
            boolean allFailed = true;
            for (int i = 0; i < size; i++) {
                publishProgress(i);
                String fileName = names[((Integer) selection.get(i)).intValue()];
                if (new File(folderPath, fileName).delete()) {
                    // The thumbnail goes only after its file was deleted, keyed by the same stored
                    // name.
                    new File(thumbsPath, names[((Integer) selection.get(i)).intValue()]).delete();
                    deletedNames.add(fileName);
                    allFailed = false;
                }
            }
            try {
                // Only names actually deleted are passed, so rows for files that stayed are kept.
                MediaDatabase.getInstance(DetailsAlbumActivity.this).deleteMediaFiles(albumName, deletedNames, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(allFailed);
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onPostExecute(Boolean allFailed) {
            if (allFailed) {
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


    /**
     * Sets up views, selection handling, receivers and album paths. Order matters: prefs comes
     * before setupRecyclerView, which reads listMode; picturesRoot and folderPath come before the
     * cover; thumbLoader is created before initHeaderViews loads the cover with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.names = new String[0];
        this.selected = new ArrayList();
        this.listMode = false;
        // Created here so that registerMediaReceiver further down registers a non-null receiver;
        // it matches only Constants.ACTION_RELOAD_ALBUM.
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
        // listMode mirrors prefs.isListView(): true is the linear list with listAdapter, false the
        // three-column grid with gridAdapter.
        this.listMode = this.prefs.isListView();
        setupRecyclerView();

        // Taps and long presses arrive through RecyclerItemClickHandler with the row position.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHandler(this, this.recyclerView, new ItemTouchListener() {
            public void onItemClick(View view, int i) {
                // While the mode is active, a tap toggles position i in selected and then in the
                // adapter through updateSelection. Both branches amount to a toggle, and an empty
                // list just gains i. Integer.valueOf makes remove take the object rather than an
                // index.
                if (DetailsAlbumActivity.this.actionMode != null) {
                    showBottomBar();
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
                    return;
                }

                // Outside the mode, a tap opens GalleryActivity at position i with the folder and
                // sort order. The names array goes over through SharedState.sharedPaths. Request
                // code 1 is not handled in onActivityResult, so its result reaches only super.
                DetailsAlbumActivity.this.selected.clear();
                Intent intent = new Intent(DetailsAlbumActivity.this, GalleryActivity.class);
                intent.putExtra("directory", DetailsAlbumActivity.this.folderPath);
                intent.putExtra("startFrom", i);
                intent.putExtra("sortOrder", DetailsAlbumActivity.this.sortPrefs.getSortOrder());
                SharedState.sharedPaths = DetailsAlbumActivity.this.names;
                DetailsAlbumActivity.this.startActivityForResult(intent, 1, null);
            }


            // A long press shows the bottom bar and toggles i the same way; updateSelection starts
            // the mode if it is not running.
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
        this.contextHolder = new AppContextHolder(this);
        items = new ArrayList<>();
        loadAlbumFromIntent();
        registerMediaReceiver();

        sortPrefs = new AppPreferences(this);
        this.contentResolver = getContentResolver();
        this.sortOrder = sortPrefs.getSortOrder();
        this.resources = getResources();
        // Needed before initHeaderViews, since getCoverPath builds the cover path from it.
        this.picturesRoot = sortPrefs.getPicturesFolder();
        this.folderPath = getIntent().getStringExtra("directory");
        // Without a directory the activity finishes. finish does not return from onCreate, so the
        // later setup still runs, and loadCoverImage's isEmpty check covers the null path.
        if (this.folderPath == null) {
            finish();
        } else {
            this.albumName = new File(this.folderPath).getName();
            this.thumbsPath = this.folderPath + "/.thumbs/";
            // A non-null value is the SavedState returned by
            // onRetainCustomNonConfigurationInstance before a configuration change. The list
            // object is reused, not copied, and only a non-empty selection replaces the fresh
            // empty one.
            Object retained = getLastCustomNonConfigurationInstance();
            if (retained != null) {
                SavedState savedState = (SavedState) retained;
                this.files = savedState.files;
                this.names = savedState.names;
                if (savedState.selection.size() > 0) {
                    this.selected = savedState.selection;
                }
            }
            if (!TextUtils.isEmpty(folderPath)) {
                // The title is the last path element: "/storage/x/Trip" gives "Trip", and so does
                // "/storage/x/Trip/", since split drops trailing empty strings.
                String[] ss = folderPath.split("/");
                String name = ss[ss.length - 1];
                this.getSupportActionBar().setTitle(name);
            }
        }
        setupFloatingButtons();
        thumbLoader = new ThumbnailLoader(this);
        initHeaderViews();
        // Records the current time as the last activity in the lock manager; onPause does the
        // same.
        LockManager.getInstance().getAppLock().setLastActiveMillis();
    }

    /**
     * Registers the hardware-key receiver at most once per activity, with this activity as its
     * listener.
     */
    private void initHardwareReceiver() {
        if (this.hardwareReceiver == null) {
            this.hardwareReceiver = new HardwareReceiver(this);
            this.hardwareReceiver.setListener(this);
            this.hardwareReceiver.register();
        }
    }

    /**
     * From Lollipop on, the window draws its own system bar background, which is set transparent;
     * older versions use the translucent status flag instead.
     */
    private void makeStatusBarTransparent(Activity ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ctx.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    private void initHeaderViews() {
        // set height for header view
        int headerHeight = getScreenWidth() * 17 / 30;
        // The header height above is a fraction of the screen width: 1080 * 17 / 30 = 612 pixels.
        // Multiplying first keeps the integer division from losing the fraction.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((AppBarLayout) this.findViewById(R.id.appbar)).getLayoutParams();
        params.height = headerHeight;

        countText = findViewById(R.id.txt_count);
        coverImage = findViewById(R.id.imageView);
        loadCoverImage();
    }

    /**
     * With picturesRoot "/p" and album "Trip", the path is "/p/Trip/.thumbnailCover".
     */
    private String getCoverPath(String albumName){
        return picturesRoot + "/" + albumName + "/.thumbnailCover";
    }

    /**
     * Shows the cover through thumbLoader, passing album_bg_empty as the drawable argument; the
     * album name is the last element of folderPath. An empty folderPath shows album_bg_empty
     * directly.
     */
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

    /**
     * The import button opens FolderGallaryActivity for this folder, and the camera button opens
     * CameraActivity aimed at folderPath; both then close the menu with animation.
     */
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


    /**
     * Loads the album record only when Constants.ALBUM_ID is present, and titles the screen with
     * its name.
     */
    private void loadAlbumFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(Constants.ALBUM_ID)) {
            int albumId = extras.getInt(Constants.ALBUM_ID);
            this.album = this.albumManager.loadAlbum(albumId);
            setTitle(album.getName());
        }
    }

    /**
     * Each call builds a new layout manager and adapter for the current listMode, so a switched
     * view starts with no names and no checks until reloadFiles fills it.
     */
    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.emptyView = findViewById(R.id.emptyTv);
        if (!this.listMode) {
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

    /**
     * Resolves the suggested export folder: an absolute name is used as is, a relative one goes
     * under external storage, and null falls back to the album name there. "DCIM/Trip" becomes the
     * external storage path plus "/DCIM/Trip".
     */
    private void showDestinationPicker(String defaultName) {

        final String initialPath;
        if (defaultName != null) {
            initialPath = defaultName.startsWith("/") ? defaultName : Environment.getExternalStorageDirectory() + "/" + defaultName;
        } else {
            initialPath = Environment.getExternalStorageDirectory() + "/" + albumName;
        }


        DialogUtils.showUnhideDialog(this, initialPath, new DialogUtils.InputListener() {

            // Browsing starts FolderSelector with request code 0; its result comes back through
            // onActivityResult, which reopens this dialog with the chosen folder.
            public void onNegative() {
                Intent intent = FolderSelector.createIntent(DetailsAlbumActivity.this, initialPath);
                startActivityForResult(intent, 0);
            }


            // The typed or accepted folder starts the export, which copies the selection as it
            // stands at that moment.
            public void onInput(String folder) {
                new ExportFilesTask().execute(folder);
            }


            public void onCancel() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // The chosen folder arrives as the result intent's action string and is kept in
            // pendingDestination for later exports as well.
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


    /**
     * Hands the loaded arrays and the selection list to the next instance after a configuration
     * change; onCreate reads them back.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        SavedState savedState = new SavedState();
        savedState.files = this.files;
        savedState.selection = this.selected;
        savedState.names = this.names;
        return savedState;
    }

    /**
     * Two rotation sets alternate. Opening turns the icon from 0 to -135 degrees in 300 ms, then
     * shows the close icon and installs the closing set for the next toggle; closing runs in
     * reverse and installs the opening set again. The opening set goes first, matching a closed
     * menu.
     */
    private void setupFabAnimations() {
        this.openAnimSet = new AnimatorSet();
        this.closeAnimSet = new AnimatorSet();
        ObjectAnimator closeRotation = ObjectAnimator.ofFloat(this.fabMenu.getMenuIconView(), "rotation", new float[]{-135.0f, 0.0f});
        ObjectAnimator openRotation = ObjectAnimator.ofFloat(this.fabMenu.getMenuIconView(), "rotation", new float[]{0.0f, -135.0f});
        Drawable addIcon = ContextCompat.getDrawable(this, R.drawable.ic_add_white_24dp);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_new_24dp);
        openRotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DetailsAlbumActivity.this.fabMenu.getMenuIconView().setImageDrawable(closeIcon);
                DetailsAlbumActivity.this.fabMenu.setIconToggleAnimatorSet(closeAnimSet);
            }
        });
        closeRotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                DetailsAlbumActivity.this.fabMenu.getMenuIconView().setImageDrawable(addIcon);
                DetailsAlbumActivity.this.fabMenu.setIconToggleAnimatorSet(openAnimSet);
            }
        });
        this.openAnimSet.play(openRotation);
        this.closeAnimSet.play(closeRotation);
        this.openAnimSet.setDuration(300);
        this.closeAnimSet.setDuration(300);
        this.fabMenu.setIconToggleAnimatorSet(this.openAnimSet);
    }

    private BroadcastReceiver mediaReceiver;

    /**
     * The filter admits only Constants.ACTION_RELOAD_ALBUM.
     */
    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_RELOAD_ALBUM);
        registerReceiver(this.mediaReceiver, intentFilter);
    }

    /**
     * Arms the PIN screen for the next onPause.
     */
    @Override
    public void onHomeKeyPressed() {
        this.pinPending = true;
    }

    @Override
    public void onRecentAppsPressed() {
    }

    /**
     * The PIN activity opens only when the pass setting is on and the home key was pressed since
     * the last check; pinPending is then reset, so one press opens it once.
     */
    @Override
    protected void onPause() {
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        if (prefs.isPassState() && this.pinPending) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            this.pinPending = false;
        }
        super.onPause();
    }


    /**
     * Receivers are unregistered first, then the executor is shut down, which lets queued
     * MediaStore inserts finish but takes no new ones.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(this.mediaReceiver);
        unregisterReceiver(hardwareReceiver);
        if (this.executor != null) {
            this.executor.shutdown();
        }
        super.onDestroy();
        // Bitmaps cached under thumbsPath + name, the same string the adapters pass to
        // displayImage, are removed and recycled unless already recycled.
        if (this.names != null) {
            for (String name : this.names) {
                Bitmap cached = BitmapCache.remove(this.thumbsPath + name);
                if (!(cached == null || cached.isRecycled())) {
                    cached.recycle();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Registers the receiver and reloads the folder on each resume, so files changed while another
     * screen was in front show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerMediaReceiver();
        new LoadFilesTask().execute(new Void[0]);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details_album_activity, menu);
        this.displayTypeItem = menu.findItem(R.id.action_display_type);

        // The icon shows the mode a tap switches to: the grid icon while in list mode, the list
        // icon in grid mode.
        if (this.listMode) {
            this.displayTypeItem.setIcon(R.drawable.ic_grid_white_24dp);
        } else {
            this.displayTypeItem.setIcon(R.drawable.ic_view_list_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Starts a selection mode with an empty selection, keeping a mode that is already
            // running.
            case R.id.action_select_items:
                selected.clear();
                if (this.actionMode == null) {
                    this.actionMode = startSupportActionMode(this);
                }
                return true;
            // Saves the new mode, clears selected, rebuilds the recycler view for it and reloads
            // the names into the new adapter.
            case R.id.action_display_type:
                selected.clear();
                if (this.listMode) {
                    this.prefs.setListView(false);
                    this.listMode = false;
                    menuItem.setIcon(R.drawable.ic_view_list_white_24dp);
                } else {
                    this.prefs.setListView(true);
                    this.listMode = true;
                    menuItem.setIcon(R.drawable.ic_grid_white_24dp);
                }
                setupRecyclerView();
                reloadFiles();
                return true;
            // Opens AlbumSettingActivity with this album's name.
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

    /**
     * Toggles the position in the active adapter, starts the mode if needed and titles it with the
     * adapter's count; two checked positions give "2 selected".
     */
    private void updateSelection(int position) {
        boolean hasSelection = false;
        if (this.listMode) {
            this.listAdapter.toggleItem(position);
            if (this.listAdapter.getSelectedCount() > 0) {
                hasSelection = true;
            }
        } else {
            this.gridAdapter.toggleItem(position);
            if (this.gridAdapter.getSelectedCount() > 0) {
                hasSelection = true;
            }
        }
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        if (this.listMode) {
            this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
        } else {
            this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
        }
        setSelectionActive(hasSelection);
    }

    private void setSelectionActive(boolean active) {
    }

    /**
     * Checks every row in the adapter and mirrors it in selected as positions 0 to names.length -
     * 1, so both sets agree. An empty album gives "0 selected".
     */
    private void selectAll() {
        boolean hasSelection = true;
        if (this.listMode) {
            this.listAdapter.selectAll();
            if (this.listAdapter.getSelectedCount() <= 0) {
                hasSelection = false;
            }
        } else {
            this.gridAdapter.selectAll();
            if (this.gridAdapter.getSelectedCount() <= 0) {
                hasSelection = false;
            }
        }
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        if (this.actionMode != null) {
            if (this.listMode) {
                this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
            } else {
                this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
            }
        }
        setSelectionActive(hasSelection);
        int length = this.names.length;
        this.selected.clear();
        for (int i = 0; i < length; i++) {
            this.selected.add(Integer.valueOf(i));
        }
    }

    /**
     * Clears the adapter's checks and selected and shows "0 selected"; the mode itself stays open.
     */
    private void deselectAll() {
        boolean hasSelection = false;
        if (this.listMode) {
            this.listAdapter.clearSelection();
            if (this.listAdapter.getSelectedCount() > 0) {
                hasSelection = true;
            }
        } else {
            this.gridAdapter.clearSelection();
            if (this.gridAdapter.getSelectedCount() > 0) {
                hasSelection = true;
            }
        }
        if (this.actionMode == null) {
            this.actionMode = startSupportActionMode(this);
        }
        if (this.actionMode != null) {
            if (this.listMode) {
                this.actionMode.setTitle(String.valueOf(this.listAdapter.getSelectedCount()) + " selected");
            } else {
                this.actionMode.setTitle(String.valueOf(this.gridAdapter.getSelectedCount()) + " selected");
            }
        }
        setSelectionActive(hasSelection);
        this.selected.clear();
    }

    /**
     * Drops only the reference, so the next selection starts a new mode.
     */
    public void clearActionMode() {
        if (this.actionMode != null) {
            this.actionMode = null;
        }
    }

    /**
     * The bar is inflated from its ViewStub on first use, since a ViewStub can be inflated only
     * once; later calls only make it visible.
     */
    private void showBottomBar() {
        if (bottomBar == null) {
            ViewStub viewStub = findViewById(R.id.viewStub1);
            View barView = viewStub.inflate();
            bottomBar = barView.findViewById(R.id.LinearLayout01);
            bottomBar.setVisibility(View.VISIBLE);
            Button unhideButton = barView.findViewById(R.id.button1);
            Button moveButton = barView.findViewById(R.id.button2);
            Button deleteButton = barView.findViewById(R.id.button3);
            VectorDrawableCompat moveIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_move_up, getTheme());
            VectorDrawableCompat undoIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_undo, getTheme());
            VectorDrawableCompat trashIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_trash, getTheme());
            unhideButton.setCompoundDrawablesWithIntrinsicBounds(null, undoIcon, null, null);
            moveButton.setCompoundDrawablesWithIntrinsicBounds(null, moveIcon, null, null);
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, trashIcon, null, null);
            // Each button checks selected first and shows a toast when it is empty.
            moveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selected.size() > 0) {
                        showMoveDialog();
                    } else {
                        Toast.makeText(DetailsAlbumActivity.this, getString(R.string.thumbview_select_at_least_one_file), Toast.LENGTH_LONG).show();
                    }
                }
            });
            unhideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.size() > 0) {
                        // Without a remembered destination, the first selected file's original
                        // path is looked up in the database. If the lookup fails it stays null,
                        // and showDestinationPicker then suggests the album name under external
                        // storage.
                        if (pendingDestination == null) {
                            try {
                                pendingDestination = MediaDatabase.getInstance(DetailsAlbumActivity.this).getOriginalPath(albumName, names[((Integer) selected.get(0)).intValue()], 1);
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
            deleteButton.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Asks for confirmation with the selection count in the message; only confirming starts
     * DeleteFilesTask, whose argument is not read.
     */
    public void confirmDelete() {
        int size = selected.size();
        DialogUtils.showConfirmDialog(this, String.format(getString(R.string.delete_photos), Integer.valueOf(size)), new DialogUtils.ConfirmListener() {
            public void onConfirm() {
                new DeleteFilesTask().execute("");
            }
        });
    }

    private void showMoveDialog() {
        String moveLabel = getString(R.string.Move);
        DialogUtils.showFolderPicker(this, this.picturesRoot, new DialogUtils.InputListener() {
            public void onInput(String targetAlbum) {
                // Picking the current album, compared after trimming, does nothing.
                if (!targetAlbum.trim().equals(albumName.trim())) {
                    new MoveFilesTask().execute(targetAlbum);
                }
            }


            public void onCancel() {
            }

            public void onNegative() {
            }
        }, moveLabel, "Cancel", getString(R.string.where_to));
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_actionmode_choose_image, menu);
        return true;
    }


    /**
     * Keeps the select-all action shown on the bar at all times.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.selectAllItem = menu.findItem(R.id.action_select_all);
        this.selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_select_all:
                showBottomBar();
                if (this.listMode) {
                    // Select-all acts as a toggle: with fewer checks than rows it checks all of
                    // them and shows the bar, otherwise it clears them and hides the bar. With 3
                    // of 10 checked, all 10 get checked; with 10 of 10, all are cleared.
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


    /**
     * Runs when the mode ends by finish or back: the active adapter loses its checks, the
     * reference is dropped and the bottom bar is hidden.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (listMode) {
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


    /**
     * selected is cleared before loading, because its positions index the old names; the load runs
     * in the background and swaps in the new names in onPostExecute.
     */
    private void reloadFiles() {
        this.selected.clear();
        new LoadFilesTask().execute(new Void[0]);
    }
}
