/*
 * Hosts a folder list fragment for choosing items to add. It starts at the path in the
 * "childFolderPath" extra, or at an empty path when there is none. Like the other screens, a
 * home-key press sets a flag, and the next pause opens the PIN screen when the passcode setting is
 * on.
 */
package com.test.endescrypt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.listener.HardwareReceiver;

import unnamed.AppSettings;
import unnamed.FolderListFragment;
import unnamed.NavigationManager;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

public class FolderGallaryActivity extends BaseAppCompatActivity implements HardwareReceiver.Listener {
    public NavigationManager navigationManager;
    HardwareReceiver hardwareReceiver;
    String folderPath = "";


    boolean pinPending = false;
    private AppSettings prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_gallery_activity);
        navigationManager = new NavigationManager(getSupportFragmentManager());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is not null here;
        // the navigation listener below finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("Add Items");
        String childPath = getIntent().getStringExtra("childFolderPath");
        if (childPath != null) {
            folderPath = childPath;
        }
        // The fragment is pushed through NavigationManager, which wraps the support fragment
        // manager created above.
        navigationManager.pushFragment(FolderListFragment.newInstance(folderPath));
        initHardwareReceiver();
        prefs = new AppSettings(this);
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

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.hardwareReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The PIN unlock screen opens only when the passcode setting is on and home was pressed;
        // the flag is then cleared so that each press opens it once.
        if (prefs.isPassState() && pinPending) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            LockManager.getInstance().getAppLock().setLastActiveMillis();
            pinPending = false;
        }
    }

    @Override
    public void onHomeKeyPressed() {
        pinPending = true;
    }

    @Override
    public void onRecentAppsPressed() {
    }
}
