/*
 * Shows one MediaStore bucket as a three-column grid in which taps toggle items, and imports the
 * chosen ones into an album folder. newInstance passes in the bucket and the target folder,
 * onCreate unpacks them, and setupViews wires up the grid and the import button. ImportTask moves
 * each chosen file in doInBackground, names images through FileNameCodec, writes cover thumbnails,
 * removes the rows from MediaStore through a thread pool, and records the moved items and their
 * rotations; when it completes it may show an interstitial ad and then closes the host activity.
 * The selected list of positions is the state shared by the holders, the toggle listeners and the
 * task.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.hide.photovideo.ksoft.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.test.endescrypt.model.MediaBucket;
import com.test.endescrypt.utils.views.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageGalleryFragment extends Fragment
{
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * The list the grid shows; it is the bucket's own mediaItems list, so removing an item here
     * also removes it from the bucket.
     */
    private ArrayList items;
    /**
     * Pool for MediaStore deletions; it is made on first use and again after each shutdown by
     * importFiles.
     */
    ExecutorService executor;
    private String title;
    private MediaBucket bucket;
    private ContentResolver resolver;
    private ArrayList mediaList;
    private ArrayList buckets;
    private int mediaType = 1;
    ThumbnailLoader imageLoader;
    private String rootPath;
    private Button importButton;
    /**
     * Adapter positions of the checked items, held as Integer objects; it drives the highlight,
     * the import button and which files ImportTask imports.
     */
    private ArrayList selected = new ArrayList();
    AppPreferences pathHelper;

    private String childPath;
    private String albumName;
    AppSettings appSettings;
    private InterstitialAd interstitialAd;


    public ImageGalleryFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title
     * @param bucket
     * @param childPath
     * @return A new instance of fragment ImageGalleryFragment.
     */
    public static ImageGalleryFragment newInstance(String title, Parcelable bucket, String childPath)
    {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate(Bundle).
        args.putString("title", title);
        args.putParcelable("mediaBucket", bucket);
        args.putString("pathChild", childPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, bucket stays null and setupViews then fails on bucket.mediaItems, so
        // the fragment must be made through newInstance.
        if (getArguments() != null)
        {
            title = getArguments().getString("title");
            bucket = getArguments().getParcelable("mediaBucket");
            mediaList = bucket.mediaItems;
            childPath = getArguments().getString("pathChild");
        }
        pathHelper = new AppPreferences(getActivity());
        rootPath = pathHelper.getPicturesFolder();
        resolver = getActivity().getContentResolver();
        imageLoader = ThumbnailLoader.getInstance(getActivity());
        appSettings = new AppSettings(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view)
    {

        // An empty or null childPath stands for the main album, matching the folder the import
        // writes to.
        if (TextUtils.isEmpty(childPath))
            albumName = "Main Album";
        else
        {

            // The album name is the last path segment: "a/b/Trips" and "a/b/Trips/" both give
            // "Trips", because split drops trailing empty strings.
            String[] stringPath = childPath.split("/");
            albumName = stringPath[stringPath.length - 1];
        }

        importButton = view.findViewById(R.id.btn_import);
        // The button stays disabled until a toggle leaves at least one item checked.
        importButton.setEnabled(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(lm);
        // viewType 1 makes createHolder build VideoItemHolder grid cells; any other value would
        // build FileItemHolder list rows.
        adapter = new MediaAdapter(LayoutInflater.from(getActivity()), 1);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(DividerDecorations.createGridSpacing(getActivity(), 1, 3));
        recyclerView.setAdapter(adapter);
        items = bucket.mediaItems;
        adapter.notifyDataSetChanged();
        // Both touch callbacks are empty; selection comes from the click listeners each holder
        // sets in bind.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHandler(getActivity(), recyclerView, new ItemTouchListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {

            }

            @Override
            public void onItemLongClick(View v, int position)
            {

            }

        }));

        importButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Creates the folder the files move into: rootPath when there is no child path,
                // otherwise the child path itself.
                if (TextUtils.isEmpty(childPath))
                    new File(rootPath).mkdirs();
                else
                    new File(childPath).mkdirs();

                // The single argument becomes timeStamp in importFiles. With "", the album
                // directory is rootPath/Main Album or childPath itself, because an empty child
                // name resolves to the parent and the trailing separator is dropped.
                new ImportTask().execute(new String[]{""});

            }
        });

    }

    /**
     * Removes one image or video row from MediaStore on a pooled thread. The pool is created again
     * after importFiles shuts it down.
     */
    private void deleteFromMediaStore(final FileInfo fileInfo)
    {
        // isShutdown catches the pool left behind by an earlier import, which cannot take new
        // tasks.
        if (executor == null || executor.isShutdown())
            executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The row is picked by _ID from the video or the image table; the file has already
                // been moved, so only the MediaStore entry is removed.
                resolver.delete(fileInfo.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + "=" + fileInfo.id, null);
            }
        });

    }

    private void showInterstitialAd()
    {
        // Ads appear only when getShowWeb() is 1. getAdmobEnable() then picks the network, 0 for
        // the Facebook interstitial and 1 for StartApp, and any other value shows nothing.
        if (appSettings.getShowWeb() == 1)
        {

            if (appSettings.getAdmobEnable() == 0)
            {

                showFacebookInterstitial();
            } else if (appSettings.getAdmobEnable() == 1)
            {
                showStartAppInterstitial();

            }

        }
    }

    private void showFacebookInterstitial()
    {
        // An earlier ad is destroyed before the field is replaced by a new one.
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = new InterstitialAd(getActivity(), appSettings.getFbInt());
        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {

                interstitialAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // The ad is shown as soon as it loads; if loading fails, onError destroys it
                // instead.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad)
            {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {

            }
        });

        interstitialAd.loadAd();
    }

    private void showStartAppInterstitial()
    {
        // The SDK is set up on each call with automatic interstitials and the splash turned off,
        // so the only ad shown is the one loaded here.
        StartAppSDK.init(getActivity(), getString(R.string.start_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(getActivity());

        startAppAd.loadAd(new AdEventListener()
        {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad)
            {
                startAppAd.showAd(new AdDisplayListener()
                {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad)
                    {

                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
                    {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad)
                    {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad)
                    {

                    }

                });

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad)
            {
                // A failure to receive an ad is only logged.
                Log.e("full: ", ad.getErrorMessage());
            }
        });
    }


    private View.OnClickListener createToggleListener(final int position)
    {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // contains and lastIndexOf box position to an Integer and match it by value.
                // Passing the found index to remove removes by index, whereas remove(position)
                // would treat position itself as an index.
                if (selected.contains(position))
                {
                    selected.remove(selected.lastIndexOf(position));
                } else
                {
                    selected.add(position);
                }

                // Redraws only this cell, so its highlight or tint follows the new state.
                adapter.notifyItemChanged(position);
                // The import button is enabled exactly while at least one item is checked.
                if (selected.size() > 0)
                {
                    importButton.setEnabled(true);
                } else
                {
                    importButton.setEnabled(false);
                }

            }
        };
    }

    class MediaAdapter extends RecyclerView.Adapter
    {

        LayoutInflater inflater;
        int viewType;

        public MediaAdapter(LayoutInflater inflater, int type)
        {
            this.viewType = type;
            this.inflater = inflater;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindItem((BaseItemHolder) holder, position);
        }

        @Override
        public int getItemCount()
        {
            // A missing list shows an empty grid rather than failing.
            return items != null ? items.size() : 0;
        }

        public void bindItem(BaseItemHolder holder, int position)
        {
            holder.bind(position);
        }

        public BaseItemHolder createHolder(ViewGroup parent, int viewType)
        {
            // The viewType that RecyclerView passes in is ignored; the one given to the
            // constructor decides the holder for every cell.
            switch (this.viewType)
            {
                case 1:
                    return new VideoItemHolder(inflater.inflate(R.layout.internal_hider_grid_item, parent, false));

                default:
                    return new FileItemHolder(inflater.inflate(R.layout.internal_hider_music_list, parent, false));
            }

        }

    }

    class BaseItemHolder extends RecyclerView.ViewHolder
    {

        public BaseItemHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Subclasses override bind to fill the view for one position; the base version does
         * nothing.
         */
        public void bind(int position)
        {
        }

    }

    class FileItemHolder extends BaseItemHolder
    {

        ImageView thumbnail;
        TextView nameText, sizeText, albumText;
        View root, container;

        FileItemHolder(View view)
        {
            super(view);
            root = view;
            thumbnail = view.findViewById(R.id.image);
            container = view.findViewById(R.id.relativeLayout1);
            nameText = view.findViewById(R.id.fileName);
            albumText = view.findViewById(R.id.fileAlbum);
            sizeText = view.findViewById(R.id.fileSize);
        }

        @Override
        public void bind(int position)
        {
            // A new listener is set on every bind, because views are reused and the click must
            // toggle the position the view now shows.
            root.setOnClickListener(createToggleListener(position));
            if (selected.contains(position))
            {
                container.setBackgroundResource(R.drawable.list_activated_holo2);
            } else
            {
                container.setBackgroundDrawable(null);
            }
            FileInfo info = (FileInfo) items.get(position);

            nameText.setText(info.fileName);
            albumText.setText(info.bucketName);
            sizeText.setText(Formatter.formatFileSize(ImageGalleryFragment.this.getActivity(), info.size));


            // Only type 2 loads a thumbnail. Type 3 changes only the scale type, and type 1 leaves
            // the image view as the last bound item set it.
            switch (info.type)
            {
                case 1:
                    break;
                case 2:
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLoader.loadThumbnail(info.id, true, 0, info.path, thumbnail, ResourcesCompat.getDrawable(ImageGalleryFragment.this.getResources(), R.drawable.vector_ic_video_placeholder, ImageGalleryFragment.this.getActivity().getTheme()));
                    break;
                case 3:
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;

            }

        }
    }

    class VideoItemHolder extends BaseItemHolder
    {
        View root;
        SquareImageView thumbnail;
        TextView durationText;
        Drawable placeholder;

        VideoItemHolder(View itemView)
        {
            super(itemView);
            root = itemView;
            thumbnail = itemView.findViewById(R.id.imageView1);
            placeholder = ResourcesCompat.getDrawable(ImageGalleryFragment.this.getResources(), R.drawable.ic_014_image, ImageGalleryFragment.this.getActivity().getTheme());
            durationText = itemView.findViewById(R.id.duration);
        }

        /**
         * Takes milliseconds and drops any remainder under a second: 754000 gives "12:34" and
         * 3723000 gives "1:02:03"; hours appear only from 3600 seconds up.
         */
        private String formatDuration(long duration)
        {
            String time;
            long sec = duration / 1000;

            if (sec < 3600)
            {
                time = String.format("%02d:%02d", (sec % 3600) / 60, sec % 60);
            } else
            {
                time = String.format("%d:%02d:%02d",
                        sec / 3600, (sec % 3600) / 60, (sec % 60));
            }
            return time;
        }

        @Override
        public void bind(int position)
        {
            root.setOnClickListener(createToggleListener(position));
            FileInfo info = (FileInfo) items.get(position);
            if (selected.contains(position))
            {
                // Checked cells get a fixed colour filter over the thumbnail instead of a
                // background.
                thumbnail.setColorFilter(0x7235e4ff, PorterDuff.Mode.SRC_ATOP);
            } else
            {
                thumbnail.setColorFilter(null);
            }
            thumbnail.setVideo(info.isVideo());
            imageLoader.loadThumbnail(info.id, info.isVideo(), info.orientation, info.path, thumbnail, placeholder);
            // duration is the video's length in milliseconds and stays 0 for images. INVISIBLE
            // keeps the label's space so the grid cells line up.
            if (info.duration > 0)
            {
                durationText.setText(formatDuration(info.duration));
                durationText.setVisibility(View.VISIBLE);
            } else
            {
                durationText.setVisibility(View.INVISIBLE);
            }
        }
    }


    class ImportTask extends AsyncTask
    {
        /**
         * Taken when import is tapped: the host, which a rotation may take from the fragment, and
         * the checked positions with the list they point into, which later taps and finishImport
         * change only in the fragment.
         */
        private final Activity activity = getActivity();
        private final ArrayList selection = new ArrayList(selected);
        private final ArrayList shownItems = new ArrayList(items);

        @Override
        protected Object doInBackground(Object[] args)
        {
            // This runs on AsyncTask's worker thread. execute received a String[] as its varargs
            // array, so the cast holds, and the returned list goes to onPostExecute on the main
            // thread.
            return importFiles((String[]) args);
        }

        @Override
        protected void onPostExecute(Object resultList)
        {
            finishImport((ArrayList) resultList);
        }

        @Override
        protected void onProgressUpdate(Object[] values)
        {
            updateProgress((Integer[]) values);
        }

        /**
         * Receives each index that importFiles publishes; it does nothing, so progress is not
         * shown.
         */
        protected void updateProgress(Integer... values)
        {
        }

        protected void finishImport(ArrayList<FileInfo> imported)
        {

            try
            {
                // imported holds the same FileInfo objects taken from shownItems, so removeAll
                // drops exactly the moved ones from items and from the bucket behind it.
                items.removeAll(imported);
                for (MediaBucket item : (ArrayList<MediaBucket>) buckets)
                {
                    item.mediaItems.removeAll(imported);
                }
                ((MediaBucket) buckets.get(0)).mediaItems.removeAll(imported);
            } catch (Exception e)
            {
                // A failure while pruning the lists is printed, and the import still finishes.
                e.printStackTrace();
            }

            // A fragment taken from its host by a rotation shows no ad.
            if (isAdded())
                showInterstitialAd();

            // The checked positions refer to the list as it was before removal, so they are
            // cleared; the host is then closed through the activity captured at tap time.
            selected.clear();
            importButton.setEnabled(true);

            activity.finish();


        }

        private ImportTask()
        {

        }


        /**
         * Precondition: selection is non-empty and holds positions into shownItems. Only files
         * that moved are returned and stored.
         */
        protected ArrayList<FileInfo> importFiles(String... params)
        {
            // timeStamp names the subfolder under the album and is the first argument that execute
            // was given.
            String timeStamp = params[0];
            File albumDir;

            if (TextUtils.isEmpty(childPath))
                albumDir = new File(rootPath, "Main Album" + "/" + timeStamp);
            else
                albumDir = new File(childPath, timeStamp);
            int count = selection.size();
            // Makes albumDir and its .thumbs folder in one call.
            new File(albumDir, "/.thumbs").mkdirs();
            HashMap<String, Integer> rotationMap = new HashMap<String, Integer>();
            ArrayList<FileInfo> imported = new ArrayList<FileInfo>(count);
            // The first checked item, in the order the items were tapped, supplies both cover
            // images.
            FileInfo coverThumbSrc = (FileInfo) shownItems.get((Integer) selection.get(0));
            final String coverPath = new File(coverThumbSrc.path).getAbsolutePath();
            // Two covers are cut from the same source: .thumbnail at half the screen width and
            // .thumbnailCover at the full width, for example 540 and 1080 pixels on a screen 1080
            // pixels wide.
            int width = activity.getResources().getDisplayMetrics().widthPixels / 2;

            final String thumbPath = new File(albumDir, ".thumbnail").getAbsolutePath();
            ImageResizer.saveThumbnail(coverPath, thumbPath, width);
            // Drops any BitmapCache entry held under the path just rewritten.
            BitmapCache.remove(thumbPath);


            File thumbnailCoverFile = new File(albumDir, ".thumbnailCover");

            File thumbsCoverDir = new File(albumDir, "/.thumbsCover");
            thumbsCoverDir.mkdirs();

            String thumbnailCoverPath = thumbnailCoverFile.getAbsolutePath();


            width = activity.getResources().getDisplayMetrics().widthPixels;
            ImageResizer.saveThumbnail(coverPath, thumbnailCoverPath, width);
            BitmapCache.remove(thumbnailCoverPath);

            for (int i = 0; i < count; i++)
            {
                try
                {
                    FileInfo sourceItem = (FileInfo) shownItems.get((Integer) selection.get(i));
                    // Reports the zero-based index of the file being imported.
                    publishProgress(new Integer[]{i});
                    File sourceFile = new File(sourceItem.path);
                    // The target name comes from the file on disk, not from the MediaStore title
                    // held in fileName.
                    String fileName = sourceFile.getName();

                    File resolvedFile = resolveTargetFile(timeStamp, fileName, sourceItem);
                    // sourceItem.fileName takes the target name before the move is tried, so it changes
                    // even when the move fails.
                    sourceItem.fileName = resolvedFile.getName();
                    boolean moved = FileOps.moveFileResolvingConflicts(sourceFile, resolvedFile, false);
                    // Only a successful move leads to a recorded rotation, MediaStore removal and
                    // a place in the returned list; after a failed move the source keeps its
                    // MediaStore row.
                    if (moved)
                    {
                        if (sourceItem.orientation > 0)
                        {
                            // Rotation is recorded under the name the file is stored with, as
                            // the gallery looks it up, and only for positive orientations.
                            rotationMap.put(resolvedFile.getName(), sourceItem.orientation);

                        }

                        // The deletion is queued on the pool and not waited for here; the shutdown
                        // at the end waits for the queue.
                        deleteFromMediaStore(sourceItem);

                        imported.add(sourceItem);
                    }

                } catch (Exception e)
                {
                    // A file that throws is printed and skipped, and the remaining files still
                    // import.
                    e.printStackTrace();
                }
            }

            try
            {
                // Only the moved items are stored, under the name of the album they moved into.
                MediaDatabase.getInstance(activity).insertMedia(albumName, imported);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The rotation file is written only when at least one moved image had a positive
                // orientation.
                if (rotationMap.size() > 0)
                    RotationStore.save(albumDir.getAbsolutePath(), rotationMap, true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // shutdown lets the queued deletions finish, and awaitTermination waits up to 10
                // seconds for them; any still running after that carry on while the list is
                // returned.
                executor.shutdown();
                executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return imported;
        }

        /**
         * Finds a free target path by trying the name and, on each clash, adding "(n)" before the
         * extension of the name last tried, so "a.jpg" goes to "a(1).jpg" and then to
         * "a(1)(2).jpg". Images are checked under their encoded names, so both the clash test and
         * the returned file use the encoded form, while videos keep their plain names.
         */
        private File resolveTargetFile(String timeStamp, String fileName, FileInfo source)
        {
            File result;
            String originalName = fileName;
            int attempt = 1;
            do
            {
                String name = originalName;
                if (source.isImage())
                    name = FileNameCodec.encodeName(name);

                // With no child path the file goes to rootPath/Main Album without timeStamp, which
                // matches albumDir only while timeStamp is empty, as it is when the import button
                // starts the task.
                if (TextUtils.isEmpty(childPath))
                    result = new File(rootPath, "Main Album" + "/" + name);
                else
                    result = new File(childPath, timeStamp + "/" + name);
                if (!result.exists())
                {
                    break;
                }
                int dot = originalName.lastIndexOf(".");
                // A name with no dot, or with only a leading one such as ".nomedia", gets the
                // counter at the end, giving ".nomedia(1)".
                if (dot > 0)
                {
                    originalName = originalName.substring(0, dot) + "(" + attempt + ")" + originalName.substring(dot);
                } else
                {
                    originalName = originalName + "(" + attempt + ")";
                }
                attempt += 1;
            } while (true);


            return result;
        }


    }


}
