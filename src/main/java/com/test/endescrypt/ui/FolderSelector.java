/*
 * Lets the user browse directories on the device and pick one, returning its absolute path to the
 * caller. onCreate chooses the starting directory and the filter, then setupViews wires the list,
 * the buttons and the empty-state view and calls refreshList, which relists currentDir and
 * redraws. Tapping a row, pressing Back, creating a folder and showing hidden entries each change
 * currentDir, fileFilter or the disk and then call refreshList. The adapter reads currentFiles
 * directly, so the array and the rows on screen have to be refreshed together.
 */
package com.test.endescrypt.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hide.photovideo.ksoft.R;

import java.io.File;
import java.io.FileFilter;

import android.support.v7.app.AlertDialog;
import unnamed.FileUtils;

public class FolderSelector extends AppCompatActivity {

    private ListView listView;

    private TextView emptyView;

    private FolderSelectorAdapter adapter;

    /**
     * Directory whose subdirectories are listed; Back climbs to any readable parent, so it can
     * move above storageRoot.
     */
    File currentDir;

    /**
     * Subdirectories of currentDir after filtering and sorting; list positions index straight into
     * this array.
     */
    private File[] currentFiles;

    TextView pathView;

    /**
     * Only used as the start directory when no usable path extra is given.
     */
    private File storageRoot;

    private FileFilter fileFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.select_folder));
        setContentView(R.layout.activity_folder_selector);
        storageRoot = Environment.getExternalStorageDirectory();
        // A path extra replaces this start only if that path exists, so a missing folder falls
        // back to external storage.
        currentDir = storageRoot;
        // initialize current dir
        String pathString = this.getIntent().getStringExtra(KEY_PATH);
        if (pathString != null) {
            File inp = new File(pathString);
            if (inp.exists()) {
                currentDir = inp;
            }
        }

        // Hidden entries are shown unless the caller sets KEY_SHOW_HIDDEN to false, which
        // createIntent does.
        updateFileFilter(this.getIntent().getBooleanExtra(KEY_SHOW_HIDDEN, true));

        try {
            // refreshList, reached through setupViews, lists the directory again and also sets the
            // empty view and the path label.
            this.currentFiles = currentDir.listFiles(fileFilter);
            this.currentFiles = FileUtils.FileSorter.sortFiles(this.currentFiles, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews();
    }

    /**
     * The empty view and pathView must be looked up before the final refreshList call, because
     * refreshList changes both.
     */
    private void setupViews() {
        adapter = new FolderSelectorAdapter(getLayoutInflater());
        // Visible only while currentDir has no listed subdirectories; tapping it offers to create
        // a folder there.
        emptyView = findViewById(R.id.textView1);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FolderSelector.this);
                View view = getLayoutInflater().inflate(R.layout.edittext, null);
                builder.setView(view);
                final EditText editText = view.findViewById(R.id.editText1);
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The typed text becomes a name under currentDir; mkdir creates
                                // one level only and returns false if the folder already exists,
                                // which leads to the toast.
                                File newFolder = new File(currentDir, editText.getText().toString());
                                if (newFolder.mkdir()) {
                                    refreshList();
                                } else {
                                    Toast.makeText(FolderSelector.this, "Unable to create folder, Please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );
                builder.show();
            }
        });

        listView = findViewById(R.id.ListView01);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Unreadable folders are never entered, and tapping one does nothing.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // visit child dir
                if (currentFiles[position].canRead()) {
                    currentDir = currentFiles[position];
                    refreshList();
                }
            }
        });

        Button btn = findViewById(R.id.Button01);
        btn.setOnClickListener(new View.OnClickListener() {
            // Only a writable folder can be chosen, otherwise the tap does nothing; the path is
            // returned in the result Intent's action field, not in an extra.
            public void onClick(View v) {
                // return result (current dir)
                if (currentDir.canWrite()) {
                    setResult(RESULT_OK, new Intent().setAction(currentDir.getAbsolutePath()));
                    finish();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Optional label supplied by the caller for the confirm button.
            final String btnTitle = extras.getString("btnTitle");
            if (btnTitle != null) {
                btn.setText(btnTitle);
            }
        }
        findViewById(R.id.Button02).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // return no result
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        pathView = findViewById(R.id.selectedPath);
        refreshList();
    }

    /**
     * Both filters keep directories only; with showHidden false, names starting with a dot are
     * dropped too, so ".thumbnails" is hidden while "Music" stays.
     */
    private void updateFileFilter(boolean showHidden) {
        if (!showHidden) {
            fileFilter = new FileFilter() {
                public final boolean accept(File file) {
                    return !file.getName().startsWith(".") && file.isDirectory();
                }
            };
        } else {
            fileFilter = new FileFilter() {
                public final boolean accept(File file) {
                    return file.isDirectory();
                }
            };
        }
    }

    static final String KEY_SHOW_HIDDEN = "showHidden";
    static final String KEY_PATH = "path";

    /**
     * Opens the selector at path with hidden folders excluded.
     */
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, FolderSelector.class);
        intent.putExtra(KEY_SHOW_HIDDEN, false);
        intent.putExtra(KEY_PATH, path);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back moves up one level at a time; at the filesystem root getParentFile returns null,
        // and the screen then closes with RESULT_CANCELED.
        File parent = currentDir.getParentFile();
        if (parent != null && parent.canRead()) {
            currentDir = parent;
            refreshList();
        } else {
            super.onBackPressed();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public final void refreshList() {
        try {
            // If listing or sorting throws, the stack trace is printed and currentFiles keeps the
            // value it held at that moment.
            this.currentFiles = currentDir.listFiles(fileFilter);
            this.currentFiles = FileUtils.FileSorter.sortFiles(this.currentFiles, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null array and an empty one both count as an empty folder, which shows the
        // create-folder view.
        if (this.currentFiles == null || this.currentFiles.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        pathView.setText(currentDir.getAbsolutePath());
        // The list picks up the new array only after this notification.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.folderselector, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This item only switches hidden folders on; nothing here switches them off again.
        if (id == R.id.menu_show_hidden) {
            updateFileFilter(true);
            refreshList();
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adapter over the enclosing activity's currentFiles; it keeps no copy, so every reassignment
     * needs notifyDataSetChanged.
     */
    public final class FolderSelectorAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public FolderSelectorAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public final int getCount() {
            try {
                // A null currentFiles, for example after a failed listing, gives zero rows.
                return currentFiles != null ? currentFiles.length : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public final Object getItem(int position) {
            // Returns the position rather than the File; row handlers index currentFiles
            // themselves.
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its
            // ViewHolder is kept in the view tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.folderselector_listview, null);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.TextView01);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.nameView.setText(currentFiles[position].getName());
            return convertView;
        }

        final class ViewHolder {
            TextView nameView;

            ViewHolder() {
            }
        }
    }
}
