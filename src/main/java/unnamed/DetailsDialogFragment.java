/*
 * Shows a dialog of details for one path, worked out off the UI thread. Each onResume starts a
 * FileDetailsTask that either walks a folder for counts and total size or reads a file's name,
 * date, image bounds and length. The task returns resource-id-to-text pairs in insertion order,
 * which DetailsAdapter shows as label and value rows. onPause sets the shared stopped flag, which
 * ends the folder walk early.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class DetailsDialogFragment extends DialogFragment {

    /**
     * The path travels in the arguments Bundle, so it survives recreation of the fragment;
     * onResume reads it back under the same "path" key.
     */
    public static DetailsDialogFragment newInstance(String path) {
        DetailsDialogFragment f = new DetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);
        return f;
    }

    /* widgets */
    ListView listView;

    ProgressBar progressBar;
    LayoutInflater inflater;
    /**
     * Written on the UI thread by onResume and onPause and read by countFiles on the task's
     * thread; true makes the walk return at its next entry.
     */
    boolean stopped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.filemanager_detailsview_dialog, container, false);
        progressBar = root.findViewById(R.id.progressBar1);
        listView = root.findViewById(R.id.listView1);
        // Disabled so rows take no clicks or selection; the list only displays data.
        listView.setEnabled(false);
        root.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopped = false;
        // Each resume starts a fresh task with zeroed counters, so coming back recounts from
        // scratch rather than continuing the stopped walk.
        new FileDetailsTask(new File(getArguments().getString("path"))).execute();
    }

    /**
     * Holds two parallel lists, the label at index i matching the value at index i, in the map's
     * insertion order.
     */
    static class DetailsAdapter extends BaseAdapter {

        ArrayList<String> labels;
        ArrayList<String> values;
        LayoutInflater inflater;

        DetailsAdapter(Context context, LinkedHashMap<Integer, String> data) {
            this.inflater = LayoutInflater.from(context);

            labels = new ArrayList<String>(data.size());
            values = new ArrayList<String>(data.size());

            for (Integer label : data.keySet()) {
                this.values.add(data.get(label));
                // Keys are string resource ids, resolved here to the label text.
                this.labels.add(context.getString(label));
            }
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.filemanager_detailsview, viewGroup, false);
            }

            TextView value = rowView.findViewById(R.id.textView2);
            TextView label = rowView.findViewById(R.id.textView1);

            label.setText(labels.get(i));
            value.setText(values.get(i));
            return rowView;
        }
    }


    /* filesize calculator */
    class FileDetailsTask extends AsyncTask<Void, Void, LinkedHashMap<Integer, String>> {
        File file;
        long totalSize;
        int folderCount;
        int fileCount;

        FileDetailsTask(File file) {
            this.file = file;
        }

        protected LinkedHashMap<Integer, String> doInBackground(Void... voids) {
            LinkedHashMap<Integer, String> list = new LinkedHashMap<Integer, String>();

            // A folder gets counts and a size total; anything else, including a path that does not
            // exist, takes the file branch.
            if (file.isDirectory()) {
                countFiles(file);

                // Zero counts are left out, but the total size row always appears, so an empty
                // folder shows only "0 B".
                if (folderCount > 0) list.put(R.string.folders, String.valueOf(folderCount));
                if (fileCount > 0) list.put(R.string.files, String.valueOf(fileCount));
                list.put(R.string.total_size, FileUtils.FileSizeFormatter.formatSize(totalSize));

            } else {
                list.put(R.string.name, FileNameCodec.restoreName(file.getName()));
                list.put(R.string.last_modified,
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(file.lastModified()));

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read and no bitmap is allocated; a file that is not a
                // decodable image leaves a non-positive width, so no dimensions row is added.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0)
                    list.put(R.string.dimensions, String.format(Locale.getDefault(), "%1$dx%2$d",
                            options.outWidth, options.outHeight));

                Long size = file.length();
                // Example: 1536 bytes gives "1.5 KB (1536 bytes)".
                list.put(R.string.file_size, String.format(Locale.getDefault(), "%1$s"
                                + " (%2$d bytes)",
                        FileUtils.FileSizeFormatter.formatSize(size), size)
                );
            }

            return list;
        }

        /**
         * Depth first. Names starting with "." are not counted, yet hidden folders are still
         * entered and hidden files still add to totalSize. Example: a.jpg (100 bytes) plus
         * .thumbs/b.jpg (50 bytes) gives 0 folders, 2 files, 150 bytes. A null listing adds
         * nothing.
         */
        private void countFiles(File dir) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (stopped) return;
                    if (file.isDirectory()) {
                        if (!file.getName().startsWith(".")) folderCount++;
                        countFiles(file);
                    } else {
                        if (!file.getName().startsWith(".")) fileCount++;
                        totalSize += file.length();
                    }
                }
            }
        }

        /**
         * Runs on the UI thread even after onPause stopped the walk, so partial counts can be
         * shown.
         */
        public void onPostExecute(LinkedHashMap<Integer, String> result) {
            showDetails(result);
        }

        public void showDetails(LinkedHashMap<Integer, String> data) {
            // If the fragment was detached while the task ran, there is no context for the adapter
            // and the result is dropped.
            if (getActivity() != null) {
                listView.setAdapter(new DetailsAdapter(getActivity(), data));
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the folder walk checks this flag; a file's details are read regardless.
        stopped = true;
    }
}
