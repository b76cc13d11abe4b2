/*
 * Shows each album (a subdirectory of the pictures folder) in a two-column grid, with a floating
 * menu to create an album, import from a folder gallery, or take a photo into Main Album.
 * initViews sets up the buttons, reads rootPath, builds the grid and the default folders, then
 * starts LoadAlbumsTask, which lists folders off the UI thread and hands the sorted list to the
 * adapter. FileCountThread then fills each album's size and posts updateUi, which re-sorts and
 * refreshes; a reload broadcast repeats the load without the progress bar. Locked albums open only
 * after their password is typed, and the item menu offers settings and deletion through
 * DeleteAlbumTask.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.ui.AlbumSettingActivity;
import com.test.endescrypt.utils.simplecamera.CameraActivity;
import com.test.endescrypt.ui.DetailsAlbumActivity;
import com.test.endescrypt.ui.FolderGallaryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of albums, where each album is a subdirectory of rootPath. An album counts as locked when
 * AppSettings, keyed by its name, holds a non-empty password.
 */
public class AlbumListFragment extends BaseFragment implements DialogUtils.InputListener {
    private String[] albumNames = {};
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AppPreferences preferences;
    private AlbumAdapter adapter;
    /**
     * SortItem entries shared by the load task, the counting thread, deletion and updateUi.
     * getAlbumPath and DeleteAlbumTask index into this list. Loading and sorting replace it with a
     * new list object.
     */
    public ArrayList albums = new ArrayList();
    private ArrayList<SettingsData> albumList;
    /**
     * Position whose option menu was opened last; DeleteAlbumTask removes this index from albums
     * once the folder is deleted.
     */
    private int selectedPosition;

    private View emptyLayout;
    private TextView emptyText;

    /**
     * Pictures folder from AppPreferences. Every album path is rootPath + "/" + name.
     */
    private String rootPath;

    AlbumThumbLoader thumbLoader;
    AppSettings appSettings;

    /**
     * Posted to the UI thread after loading, counting and deleting to re-sort, redraw and hide the
     * progress bar.
     */
    private Runnable updateUi = new UpdateUiRunnable();

    /**
     * FileCountThread writes sizes only while this is true.
     */
    boolean countFiles = true;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabAddAlbum;
    private FloatingActionButton fabImportPhotos;
    private FloatingActionButton fabTakePhoto;
    private AnimatorSet openAnimator;
    private AnimatorSet closeAnimator;

    /**
     * Folder that the camera button saves into; set in initRecycler.
     */
    private String mainAlbumPath;

    @Override
    protected void initViews(View view) {

        initFabs(view);

        // rootPath and appSettings must be set before initRecycler, which creates folders under
        // rootPath and reads the first-run flag.
        preferences = new AppPreferences(getActivity());
        rootPath = preferences.getPicturesFolder();

        appSettings = new AppSettings(getActivity());

        initRecycler(view);

        // Must follow initRecycler, because loadAlbums and its task use progressBar, emptyLayout
        // and adapter, which are looked up there.
        loadAlbums(false);

        // Paired with the unregister call in onDestroy.
        registerRefreshReceiver();
    }

    private void initFabs(View view) {

        fabAddAlbum = view.findViewById(R.id.fab_add_album);
        fabImportPhotos = view.findViewById(R.id.fab_import_photos);
        fabTakePhoto = view.findViewById(R.id.fab_take_photo);
        fabMenu = view.findViewById(R.id.fab_menu);
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

            }
        });

        // Needs fabMenu to be assigned, because the animators target its icon view.
        setupFabAnimations();

        fabAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showCreateFolderDialog(getActivity(), AlbumListFragment.this, rootPath);
                fabMenu.close(true);
            }
        });
        fabImportPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolderGallery();
                fabMenu.close(true);
            }
        });
        fabTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainAlbumPath is null here but is set in initRecycler before the view can be
                // clicked.
                startActivity(CameraActivity.createIntent(getActivity(), mainAlbumPath, false));
                fabMenu.close(true);
            }
        });

        // Uses the activity field stored in onAttach. bindAlbum calls displayImage on this loader,
        // so it must exist before the grid binds its first row.
        thumbLoader = new AlbumThumbLoader(activity);
    }

    /**
     * Builds two 300 ms icon rotations that pass control to each other. When the turn to the cross
     * ends, the icon becomes the close drawable and closeAnimator is installed for the next
     * toggle; when the turn back ends, the plus icon and openAnimator return.
     */
    private void setupFabAnimations() {

        openAnimator = new AnimatorSet();
        closeAnimator = new AnimatorSet();

        // Turns between 0 and -135 degrees, so the plus and cross icons are each reached after a
        // 135 degree turn.
        ObjectAnimator rotateToPlus = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "rotation", -135f, 0f);
        ObjectAnimator rotateToCross = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "rotation", 0f, -135f);
        final Drawable addIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_white_24dp);
        final Drawable closeIcon = ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_close_new_24dp);

        rotateToCross.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabMenu.getMenuIconView().setImageDrawable(closeIcon);
                fabMenu.setIconToggleAnimatorSet(closeAnimator);
            }
        });

        rotateToPlus.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fabMenu.getMenuIconView().setImageDrawable(addIcon);
                fabMenu.setIconToggleAnimatorSet(openAnimator);
            }
        });

        openAnimator.play(rotateToCross);
        closeAnimator.play(rotateToPlus);

        openAnimator.setDuration(300);
        closeAnimator.setDuration(300);

        // The menu starts closed, so the first toggle plays the turn to the cross.
        fabMenu.setIconToggleAnimatorSet(openAnimator);
    }

    private void openFolderGallery() {
        Intent intent = new Intent(getActivity(), FolderGallaryActivity.class);
        startActivity(intent);
    }

    /**
     * Receives the name typed in the create-folder dialog. mkdirs returns false when the folder
     * already exists or cannot be made, so a duplicate name shows the error toast and adds no
     * second entry. A new album starts with size 0 and the list is re-sorted by the stored mode.
     */
    @Override
    public void onInput(String folderName) {

        if (new File(rootPath, folderName).mkdirs()) {

            albums.add(new SortItem(folderName, 0));
            albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_create_folder), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private;
    }

    /**
     * Returns false, so the caller stops its own back handling, only when fabMenu exists and is
     * open; it is then closed. Otherwise returns true.
     */
    public boolean handleBack() {
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
            return false;
        } else return true;
    }

    @Override
    public void onResume() {
        // bindAlbum reads each album's password again on every bind, so this redraw picks up locks
        // set in the settings screen.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initRecycler(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Two columns, which matches AlbumAdapter's column width and AlbumThumbLoader's thumbSize,
        // both half the screen width.
        int columns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // The password is read at tap time from AppSettings keyed by the album name; a
                // non-empty value means the album is locked.
                AppSettings albumSettings = new AppSettings(activity, adapter.getAlbums().get(pos).name);
                String folderPassword = albumSettings.getPassword();

                if (!TextUtils.isEmpty(folderPassword)) {
                    // Locked folder
                    promptAlbumUnlock(activity, adapter.getAlbums().get(pos).name, pos);

                } else {
                    Intent i = new Intent(getActivity(), DetailsAlbumActivity.class);
                    // The album is passed by path under the "directory" extra. The path comes from
                    // albums, not from the adapter's list.
                    i.putExtra("directory", getAlbumPath(pos));
                    activity.startActivity(i);
                }
            }

        });

        // mkdirs is true only on the run that creates Main Album, so its entry is added only then;
        // on later runs LoadAlbumsTask finds the folder on disk.
        if (new File(rootPath, "Main Album").mkdirs()) {
            albums.add(new SortItem("Main Album", 0));
            albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
            adapter.notifyDataSetChanged();
        }
        // The flag is set before the starter folders are made, so they are attempted on only one
        // run, even if some of them fail.
        if (!appSettings.isFirstTimeAlbum()) {
            appSettings.setFirstTimeAlbum(true);
            if (new File(rootPath, "Love").mkdirs()) {
                albums.add(new SortItem("Love", 0));
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
                adapter.notifyDataSetChanged();
            }

            if (new File(rootPath, "Friends").mkdirs()) {

                albums.add(new SortItem("Friends", 0));
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
                adapter.notifyDataSetChanged();
            }
            if (new File(rootPath, "Family").mkdirs()) {

                albums.add(new SortItem("Family", 0));
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
                adapter.notifyDataSetChanged();
            }
            if (new File(rootPath, "Nature").mkdirs()) {

                albums.add(new SortItem("Nature", 0));
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
                adapter.notifyDataSetChanged();
            }
            if (new File(rootPath, "Holiday").mkdirs()) {

                albums.add(new SortItem("Holiday", 0));
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
                adapter.notifyDataSetChanged();
            }
        }

        // Built with "/" exactly as getAlbumPath builds it.
        mainAlbumPath = rootPath + "/Main Album";

        progressBar = view.findViewById(R.id.progressBar);

        emptyLayout = view.findViewById(R.id.layout_empty);
        // Hidden until onAlbumsLoaded knows whether any album exists.
        emptyLayout.setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No Album");
    }


    /**
     * Asks for the album's password in a dialog and opens the album at position only when the
     * typed text matches.
     */
    private void promptAlbumUnlock(final Context context, final String albumName, final int position) {

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the password field. Both dialog buttons hide it again.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(50, 50, 50, 0);

        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.GRAY);
        input.setHint("Password");
        layout.addView(input);

        final AppSettings albumSettings = new AppSettings(context, albumName);
        // Read once, when the dialog is built; a change made while the dialog is open is not seen.
        final String albumPassword = albumSettings.getPassword();

        String strMsg = context.getResources().getString(R.string.message_for_lock_album);
        // The positive button gets a null listener and is reassigned in onShow. A wrong password
        // then leaves the dialog open, where the default handler would close it.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setView(layout)
                .setMessage(strMsg)
                .setTitle("Album is Locked")
                .setPositiveButton("Open", null)
                .setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = alertDialogBuilder.create();

        // A dialog's buttons exist only once it is shown, so their listeners are set in
        // OnShowListener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String inputStr = input.getText().toString().trim();
                        Log.e("DialogUtils", "onClick()--->isLocked : " + (!TextUtils.isEmpty(albumPassword)));
                        // Input is trimmed, then compared exactly. For example, a stored "abc"
                        // accepts " abc " but rejects "ABC", and empty input is always rejected.
                        if (TextUtils.isEmpty(inputStr) || !inputStr.equals(albumPassword)) {
                            Toast.makeText(context, context.getResources().getString(R.string.message_wrong_password), Toast.LENGTH_SHORT).show();
                        } else {
                            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

                            Intent i = new Intent(getActivity(), DetailsAlbumActivity.class);
                            // position is the tapped index and is resolved against albums when the
                            // password is accepted.
                            i.putExtra("directory", getAlbumPath(position));
                            context.startActivity(i);
                            dialogInterface.dismiss();
                        }
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private void startFileCounting() {
        FileCountThread countThread = new FileCountThread();
        // Lowest priority, so directory scans yield to the UI thread.
        countThread.setPriority(Thread.MIN_PRIORITY);
        countThread.start();
    }

    /**
     * Sets each album's size to the number of names the media filter accepts in its folder, then
     * posts updateUi so the sort can use the counts.
     */
    class FileCountThread extends Thread {
        @Override
        public void run() {
            try {
                FilenameFilter filter = FileFilters.createFilenameFilter();
                // Iterates over a snapshot copy, so albums replaced or changed meanwhile don't
                // break the loop. Sizes are still written onto the shared SortItem objects.
                for (Object item : new ArrayList(albums)) {
                    SortItem album = (SortItem) item;
                    if (countFiles) {
                        File dir = new File(rootPath, album.name);
                        String[] files = dir.list(filter);
                        // File.list returns null for a missing or unreadable folder, which counts
                        // as 0.
                        album.size = files != null ? files.length : 0;
                    }
                }
                // Any exception ends the thread without a refresh, including the one from
                // getActivity() returning null after the fragment is detached.
                getActivity().runOnUiThread(updateUi);
            } catch (Exception e) {
            }
        }
    }

    private void loadAlbums(boolean silent) {

        albumList = new ArrayList<>();

        // A silent reload, from the refresh broadcast, keeps the progress bar hidden; updateUi
        // hides it again after a visible load.
        if (silent) progressBar.setVisibility(View.GONE);
        else progressBar.setVisibility(View.VISIBLE);
        new LoadAlbumsTask().execute(new Void[0]);
    }

    private String getAlbumPath(int pos) {
        // For example, rootPath "/p" and an album named "Love" give "/p/Love".
        return rootPath + '/' + ((SortItem) albums.get(pos)).name;
    }

    private String getThumbnailCachePath(String folder) {
        // For example, "/p/Love/.thumbnail"; AlbumThumbLoader writes a thumbnail to this path when
        // none is there.
        return rootPath + "/" + folder + "/" + ".thumbnail";
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute only cast their arguments and call the two
     * typed helpers.
     */
    class LoadAlbumsTask extends AsyncTask {
        private LoadAlbumsTask() {
        }

        protected ArrayList loadAlbumsInBackground(Void... values) {
            try {
                File parent = new File(rootPath);
                // Creates the root folder if it is missing, so a first launch lists an empty
                // folder.
                if (!parent.isDirectory()) {
                    parent.mkdirs();
                }

                // If list returns null, albums.length throws, and the catch below returns an empty
                // list, which shows the empty layout.
                String[] albums = parent.list(FileFilters.createFilenameFilter());
                ArrayList listalbum = new ArrayList(albums.length);
                for (String name : albums) {
                    // Size starts at 0; FileCountThread fills it in later.
                    listalbum.add(new SortItem(name, 0));
                }

                return SortHelper.sortList(listalbum, preferences.getAlbumSortMode());
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList(0);
            }
        }

        /**
         * Runs on the UI thread, from onPostExecute. File counting starts only when at least one
         * album was found.
         */
        protected void onAlbumsLoaded(ArrayList items) {
            albums = items;
            if (items != null && albums.size() > 0) {
                startFileCounting();
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // The adapter gets this same list object, so the count and delete paths change what it
            // shows until albums is replaced.
            adapter.setAlbums(albums);
            // Already on the UI thread, so updateUi runs at once; it re-sorts and hides the
            // progress bar.
            getActivity().runOnUiThread(updateUi);

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadAlbumsInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAlbumsLoaded((ArrayList) o);
        }

    }

    /**
     * Registered on the activity here and unregistered in onDestroy(), so one registration must
     * match one unregistration.
     */
    private void registerRefreshReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_RELOAD_ALBUM);

        activity.registerReceiver(refreshReceiver, filter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_RELOAD_ALBUM broadcast reloads the list silently.
            if (intent.getAction().equals(Constants.ACTION_RELOAD_ALBUM)) {
                loadAlbums(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration made in initViews; unregistering a receiver that was never
        // registered throws.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    class UpdateUiRunnable implements Runnable {
        @Override
        public void run() {

            // Sorting is skipped for a null or empty list; the grid is redrawn and the progress
            // bar hidden in every case.
            if (albums != null && albums.size() != 0) {
                albums = SortHelper.sortList(albums, preferences.getAlbumSortMode());
            }

            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds album covers from the cache path handed to displayImage, creating and saving the
     * cache on first use.
     */
    class AlbumThumbLoader extends ImageLoader {
        private int thumbSize;

        public AlbumThumbLoader(Context context) {
            super(context);
            // Half the screen width, the same as one grid column.
            thumbSize = getResources().getDisplayMetrics().widthPixels / 2;
        }

        @Override
        public Bitmap loadBitmap(String albumThumbPath) {
            File albumThumbFile = new File(albumThumbPath);
            if (albumThumbFile.exists()) {
                return ImageResizer.decodeScaledBitmap(albumThumbPath, thumbSize);
            } else {
                File parentDir = albumThumbFile.getParentFile();

                // File.list gives no defined order, so the cover is whichever matching file comes
                // first. An empty or unreadable folder returns null.
                String[] files = parentDir.list(FileFilters.createFilenameFilter());
                String name = null;
                Log.i("Jorin", parentDir.getAbsolutePath());
                Log.i("Jorin", files + " ");
                if (files != null && files.length != 0) {
                    name = files[0];
                } else {
                    return null;
                }

                File photoFile = new File(albumThumbFile.getParent(), name);
                String photoPath = photoFile.getAbsolutePath();
                // The media type comes from the name after FileNameCodec.restoreName, not from the
                // stored file name.
                String mediaName = FileNameCodec.restoreName(photoFile.getName());
                MediaTypes.MediaType mediaType = MediaTypes.getMediaType(mediaName);

                Log.i("Jorin", photoFile.getAbsolutePath() + "x" + thumbSize + "x" + mediaType.label);
                Bitmap photoBitmap = null;
                if (MediaTypes.isImage(mediaType.type)) {
                    photoBitmap = ImageResizer.decodeScaledBitmap(photoPath, thumbSize);
                } else if (!MediaTypes.isVideo(mediaType.type)) {
                    // A file that is neither image nor video gives no cover.
                    return null;
                } else {
                    photoBitmap = ThumbnailUtils.createVideoThumbnail(photoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                }

                // A decoded bitmap of media type 31 gets its EXIF rotation applied
                if (mediaType.type == 31 && photoBitmap != null) {
                    try {
                        ExifInterface exif = new ExifInterface(photoPath);
                        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        int rotationAngle = UiUtils.exifToDegrees(rotation);
                        if (rotationAngle != 0) {
                            Matrix matrix = new Matrix();
                            matrix.reset();
                            matrix.postRotate(rotationAngle);
                            // Draws a rotated copy and frees the unrotated bitmap.
                            Bitmap correctedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            photoBitmap.recycle();
                            photoBitmap = correctedBitmap;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Nothing is cached when decoding fails, so the next call tries again.
                if (photoBitmap == null) {
                    return photoBitmap;
                } else {
                    try {
                        albumThumbFile.getParentFile().mkdirs();
                        albumThumbFile.createNewFile();
                        // Saved as JPEG at quality 50. A write failure is only logged; the bitmap
                        // is still returned.
                        try (FileOutputStream out = new FileOutputStream(albumThumbPath)) {
                            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return photoBitmap;
                }
            }
        }
    }

    /**
     * Grid adapter over its own reference to the list passed to setAlbums. Rows, locked covers and
     * the per-album menu are built here.
     */
    public class AlbumAdapter extends RecyclerView.Adapter {
        private ArrayList<SortItem> albums;
        private Activity activity;
        ItemClickListener itemListener;
        private int columnWidth = 0;

        public ArrayList<SortItem> getAlbums() {
            return albums;
        }

        public void setAlbums(ArrayList<SortItem> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        public AlbumAdapter(Activity activity) {
            this.activity = activity;
            this.albums = new ArrayList<>();

            // Half the screen width less UiUtils.dpToPx(activity, 5). On a 1080 px screen that is
            // 540 px minus the converted 5 dp.
            this.columnWidth = getScreenWidth() / 2 - UiUtils.dpToPx(activity, 5);
        }

        @SuppressLint("NewApi")
        public int getScreenWidth() {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumHolder(parent, viewType);
        }

        public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_adapter, parent, false);

            AlbumViewHolder vh = new AlbumViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            bindAlbum(albumHolder, position);
        }

        public void bindAlbum(AlbumViewHolder holder, final int pos) {

            final SortItem album = albums.get(pos);

            holder.nameView.setText(album.name);

            // adapter is this same instance, so this is the bound album. The password is read
            // again on every bind.
            AppSettings albumSettings = new AppSettings(activity, adapter.getAlbums().get(pos).name);
            String folderPassword = albumSettings.getPassword();

            // A locked album shows only the locked drawable, and its thumbnail is never loaded.
            if (!TextUtils.isEmpty(folderPassword)) {

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.shape_album_background_locked);
                options.error(R.drawable.shape_album_background_locked);
                Glide.with(activity)
                        .load(R.drawable.shape_album_background_locked)
                        .apply(options)
                        .into(holder.thumbView);
            } else {

                if (!TextUtils.isEmpty(album.name)) {
                    String thumbPathR = getThumbnailCachePath(album.name);
                    // Default albums (and "Animal") get their own fallback drawable, which
                    // displayImage shows while loading and when loadBitmap returns null.
                    int r = R.drawable.shape_album_background_default;
                    if (album.name.equals("Love")) r = R.drawable.shape_album_love;
                    else if (album.name.equals("Family")) r = R.drawable.shape_album_family;
                    else if (album.name.equals("Nature")) r = R.drawable.shape_album_nature;
                    else if (album.name.equals("Holiday")) r = R.drawable.shape_album_holiday;
                    else if (album.name.equals("Animal")) r = R.drawable.shape_album_animal;
                    else if (album.name.equals("Main Album")) r = R.drawable.shape_album_main;
                    else if (album.name.equals("Friends")) r = R.drawable.shape_album_friend;

                    thumbLoader.displayImage(thumbPathR, holder.thumbView, r);
                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.shape_album_background_default);
                    options.error(R.drawable.shape_album_background_default);
                    Glide.with(activity)
                            .load(R.drawable.shape_album_background_default)
                            .apply(options)
                            .into(holder.thumbView);
                }
            }


            holder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // pos is the position at bind time. It is stored so that DeleteAlbumTask can
                    // remove that entry after a delete.
                    selectedPosition = pos;
                    showAlbumMenu(view, albums.get(pos));

                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size() > 0 ? albums.size() : 0;
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbView;
            ImageView optionButton;
            TextView nameView;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.img_thumb);
                optionButton = itemView.findViewById(R.id.btn_option);
                nameView = itemView.findViewById(R.id.txt_name);
                // Square thumbnail, columnWidth on each side.
                thumbView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can return NO_POSITION (-1) during layout changes; such a
                        // tap is dropped.
                        if (itemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            itemListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });
            }

        }

        public void setItemListener(ItemClickListener listener) {
            this.itemListener = listener;
        }


        protected void showAlbumMenu(View anchorView, final SortItem album) {
            Context themeWrapper = new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay);

            final PopupMenu popup = new PopupMenu(themeWrapper, anchorView);
            popup.getMenuInflater().inflate(R.menu.menu_album_item, popup.getMenu());

            MenuItem deleteItem = popup.getMenu().findItem(R.id.action_delete);
            AppSettings albumSettings = new AppSettings(activity, album.name);
            String folderPassword = albumSettings.getPassword();

            String nameAlbum = album.name;

            // Delete is offered only for unlocked albums other than Main Album.
            if (!nameAlbum.equals("Main Album") && TextUtils.isEmpty(folderPassword))
                deleteItem.setVisible(true);
            else
                deleteItem.setVisible(false);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {

                        case R.id.action_delete:
                            DialogUtils.showConfirmDialog(getActivity(), String.format("Delete %s album ?", album.name), new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Deletes rootPath + "/" + name off the UI thread; the list is
                                    // updated in handleDeleteResult.
                                    new DeleteAlbumTask().execute(new String[]{rootPath + "/" + album.name});
                                }
                            });

                            return true;
                        case R.id.action_setting:
                            Intent intent = new Intent(activity, AlbumSettingActivity.class);
                            intent.putExtra("album_name", album.name);
                            activity.startActivity(intent);
                            return true;
                        default:
                            return false;
                    }
                }
            });

            popup.show();
        }
    }


    public class DeleteAlbumTask extends AsyncTask {

        protected DeleteAlbumTask() {
        }

        /**
         * The album's records in MediaDatabase are cleared only after the folder and its contents
         * are gone. A failed delete leaves both in place.
         */
        protected Boolean deleteAlbum(String... paths) {
            File albumFolder = new File(paths[0]);
            boolean ok = FileOps.deleteRecursively(albumFolder);
            if (!ok) {
                return false;
            } else {
                MediaDatabase.getInstance(getActivity()).deleteAlbumMedia(albumFolder.getName(), 1);
                return true;
            }
        }

        /**
         * Runs on the UI thread and removes the entry at selectedPosition, the row whose menu
         * started the delete.
         */
        protected void handleDeleteResult(Boolean deleteOK) {
            if (deleteOK) {
                albums.remove(selectedPosition);
                getActivity().runOnUiThread(updateUi);
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteAlbum((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleDeleteResult((Boolean) o);
        }
    }

    /**
     * The create-folder dialog's cancel and negative callbacks need no action here.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onNegative() {

    }
}
