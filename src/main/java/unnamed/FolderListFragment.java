/*
 * Lists the device's image and video folders from MediaStore and opens one in an
 * ImageGalleryFragment when tapped. onCreateView reads the host intent and preferences, and
 * setupViews builds the list and starts loadFolders if storage permission is already held;
 * otherwise onRequestPermissionsResult starts it after a grant. loadFolders runs loadMedia for
 * images and then videos into a fresh bucket list and hands that list to the adapter in
 * onFinished. The child path from newInstance is not used for loading; it is passed on to each
 * gallery fragment opened from the list.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.model.MediaBucket;
import com.test.endescrypt.ui.FolderGallaryActivity;

import java.io.File;
import java.util.ArrayList;

public class FolderListFragment extends Fragment
{

    private RecyclerView recyclerView;
    private GalleryFolderAdapter adapter;
    private ContentResolver resolver;
    private ProgressBar progressBar;
    private TextView emptyText;
    private View emptyView;
    private int mediaType;
    private ArrayList buckets;
    /**
     * The load in progress; each new loadFolders call cancels it before creating its own.
     */
    ThreadWithUiCallback loadTask;
    int loadCount = 0;
    ThumbnailLoader fileHelper;
    private String rootPath;
    private String folderPath;
    AppPreferences pathHelper;

    /**
     * Folder the gallery imports into; it stays null without arguments, which ImageGalleryFragment
     * treats as the main album.
     */
    private String childPath;

    public FolderListFragment ()
    {

    }

    /**
     * Returns a new instance of this fragment for the given child folder path.
     */
    public static FolderListFragment newInstance(String pathChild)
    {
        FolderListFragment fragment = new FolderListFragment();
        Bundle args = new Bundle();
        // onCreate reads the path back under this same key.
        args.putString("pathChildFolder", pathChild);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null)
        {
            childPath = getArguments().getString("pathChildFolder");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_folder_gallery, container, false);
        resolver=getActivity().getContentResolver();
        pathHelper=new AppPreferences(getActivity());
        folderPath =getActivity().getIntent().getStringExtra("folder");
        /* following line, set rootPath (folder path for create) */
        rootPath=pathHelper.getPicturesFolder();
        fileHelper= ThumbnailLoader.getInstance(getActivity());
        // Defaults to 1, images, when the intent has no "type" extra.
        mediaType=getActivity().getIntent().getIntExtra("type", 1);
        setupViews(rootView);


        return rootView;
    }

    private void setupViews(View view)
    {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        adapter = new GalleryFolderAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnFolderClickListener(new GalleryFolderAdapter.OnFolderClickListener()
        {
            @Override
            public void onFolderClick(View view, int position)
            {

                MediaBucket bucket = adapter.getBuckets().get(position);
                // bucket.bucketName becomes the gallery's title, and childPath is passed on as the
                // folder the gallery imports into.
                ImageGalleryFragment fragment = ImageGalleryFragment.newInstance(bucket.bucketName, bucket, childPath);

                // The host must be a FolderGallaryActivity, or this cast fails on the first tap.
                FolderGallaryActivity activity = (FolderGallaryActivity) getActivity();
                activity.navigationManager.pushFragment(fragment, "Images");
            }

        });
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No items");

        // When the permission is missing, nothing is loaded here, and loading waits for
        // onRequestPermissionsResult with request code 100.
        if (UiUtils.checkStoragePermission(getActivity())){

            loadFolders();
        }




    }

    /**
     * Appends the rows of one MediaStore query to buckets, the list of the load that runs it. Type
     * 1 is images, 2 is videos, and 3 is audio grouped by album; any other value queries images.
     */
    public void loadMedia(int type, ArrayList buckets)
    {
        Uri uri;
        String bucketColumn;
        switch (type)
        {
            case 1:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                break;
            case 2:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                bucketColumn = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
                break;
            case 3:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                bucketColumn = MediaStore.Audio.Media.ALBUM;
                break;
            default:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                bucketColumn = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                break;

        }


        // Five columns are common to every type; images add orientation and location, and videos
        // add duration, so the cursor's columns depend on type.
        ArrayList<String> columns = new ArrayList<String>(10);
        columns.add(bucketColumn);
        columns.add(MediaStore.Files.FileColumns.DATA);
        columns.add(MediaStore.Files.FileColumns._ID);
        columns.add(MediaStore.Files.FileColumns.TITLE);
        columns.add(MediaStore.Files.FileColumns.DATE_ADDED);
        if (type == 1)
        {
            columns.add(MediaStore.Images.Media.ORIENTATION);
            columns.add(MediaStore.Images.Media.LATITUDE);
            columns.add(MediaStore.Images.Media.LONGITUDE);
        } else if (type == 2)
        {
            columns.add(MediaStore.Video.Media.DURATION);

        }

        String[] projection = new String[columns.size()];
        columns.toArray(projection);

        // Rows come newest first within one query. Because images are appended before videos, the
        // all-files bucket lists the newest images and then the newest videos, not one merged
        // order.
        String order = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        Cursor c = resolver.query(uri, projection, null, null, order);

        if (c != null)
        {
            if (c.moveToFirst())
            {
                // The first query that returns rows puts the all-files bucket at index 0; the
                // video query of the same load finds it already there and adds no second one.
                if (buckets.size() == 0)
                {
                    buckets.add(new MediaBucket(getString(R.string.internal_hider_all_files)));
                }

                // getColumnIndex gives -1 for a column not in the projection, so orientationCol is
                // -1 for videos and durationCol is -1 for images; the checks below use that to
                // skip them.
                int bucketCol = c.getColumnIndex(bucketColumn);
                int dataCol = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int idCol = c.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int titleCol = c.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                int dateCol = c.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                int orientationCol = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int latCol = c.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                int lngCol = c.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
                int durationCol = c.getColumnIndex(MediaStore.Video.Media.DURATION);

                do
                {

                    try
                    {
                        String bucketName = c.getString(bucketCol);
                        // continue inside a do-while jumps to the moveToNext condition, so a row
                        // with no bucket name is skipped and the loop does not end.
                        if (bucketName == null) continue;

                        // indexOfBucket matches by name, and a new name gets a bucket at the end.
                        // Each kept item goes into that bucket and also into bucket 0, so bucket 0
                        // ends up with every item.
                        int bucketIndex = MediaBucket.indexOfBucket(buckets, bucketName);
                        if (bucketIndex < 0)
                        {
                            buckets.add(new MediaBucket(bucketName));
                            bucketIndex = buckets.size() - 1;
                        }


                        String path = c.getString(dataCol);

                        File file = new File(path);
                        // Rows whose file is missing or empty are dropped after their bucket has
                        // already been created, so a bucket can end up with no items.
                        if (file.exists() && file.length() > 0)
                        {
                            // fileName and title both hold TITLE; id is read back as the row id
                            // when deleting.
                            FileInfo item = new FileInfo();
                            item.path = path;
                            item.fileName = c.getString(titleCol);

                            // A name with a video extension marks the item as video even when it
                            // came from the image query; otherwise it takes the query's type.
                            if (MediaTypes.isVideo(MediaTypes.getMediaType(item.fileName).type))
                            {
                                item.type = 2;
                            } else
                            {
                                item.type = type;
                            }
                            item.title = item.fileName;
                            item.id = c.getLong(idCol);
                            item.dateAdded = c.getLong(dateCol);
                            item.size = file.length();
                            item.bucketName = bucketName;
                            if (orientationCol >= 0)
                            {
                                item.orientation = orientationCol >= 0 ? c.getInt(orientationCol) : 0;
                                item.latitude = c.getDouble(latCol);
                                item.longitude = c.getDouble(lngCol);
                            }
                            if (durationCol >= 0)
                            {
                                item.duration = c.getLong(durationCol);
                            }

                            ((MediaBucket) buckets.get(bucketIndex)).mediaItems.add(item);
                            ((MediaBucket) buckets.get(0)).mediaItems.add(item);
                        }


                    } catch (Exception e)
                    {
                        // A row that throws is printed and skipped, and the loop goes on with the
                        // next row.
                        e.printStackTrace();
                    }

                } while (c.moveToNext());
            }
            c.close();
            c.close();
        }

    }

    private void loadFolders()
    {
        // Each run fills a new list of its own, so a reload never appends to the results of an
        // earlier one, nor an earlier, cancelled run to this one's.
        final ArrayList<MediaBucket> loaded = new ArrayList<MediaBucket>();
        // onFinished reads the buckets field, so the field must point at this run's list before
        // the task starts.
        buckets = loaded;
        progressBar.setVisibility(View.VISIBLE);
        if (loadTask != null)
        {
            // The earlier task is cancelled before the new one is made, so loadTask refers to one
            // load at a time.
            loadTask.cancel();
        }
        loadTask = new ThreadWithUiCallback(getActivity())
        {

            @Override
            protected void runTask()
            {
                // Both queries fill the same list, so a folder holding images and videos appears
                // once, with both kinds in it.
                loadMedia(1, loaded);
                loadMedia(2, loaded);
            }

            @Override
            protected void onFinished()
            {
                super.onFinished();
                // The list is empty only when neither query returned a row; a list holding just
                // the all-files bucket still counts as not empty.
                if (buckets.size() <= 0)
                {

                    emptyView.setVisibility(View.VISIBLE);
                } else
                {

                    emptyView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                adapter.setBuckets(buckets);
            }
        };
        loadTask.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 100:
                // Each granted entry starts loadFolders again, so with two granted permissions the
                // second call cancels the first load and replaces it. Each denied entry shows its
                // own toast.
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        loadFolders();
                    } else
                        //else its declined
                        Toast.makeText(getActivity(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();

                }
        }
    }


}
