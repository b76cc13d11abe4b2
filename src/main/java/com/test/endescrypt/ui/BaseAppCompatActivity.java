/*
 * Base activity for the app's screens: it applies the saved color theme, keeps a reference to
 * itself in activity, registers a receiver for the reload broadcast and configures the PIN lock
 * through the lollipin LockManager. onCreate does these in order before subclasses build their own
 * views, onPause stamps the last active time for the lock, and onResume and onDestroy register and
 * unregister the receiver.
 */
package com.test.endescrypt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hide.photovideo.ksoft.R;

import unnamed.Constants;
import unnamed.SettingsStore;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

@SuppressLint("LongLogTag")
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate after super.onCreate; subclasses and their inner classes use it as
     * Context, so it is null until the base onCreate has run.
     */
    protected Activity activity;
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Constants.ACTION_RELOAD_ALBUM.equals(action);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and before any subclass calls setContentView, so
        // views inflated afterwards use its attributes.
        applyTheme();
        super.onCreate(bundle);
        this.activity = this;
        registerReloadReceiver();
        LockManager instance = LockManager.getInstance();
        // CustomPinActivity is the PIN screen the lock shows; the logo and the forgot option are
        // set on the same shared AppLock each time any subclass is created.
        instance.enableAppLock(this, CustomPinActivity.class);
        instance.getAppLock().setLogoId(R.drawable.security_lock);
        instance.getAppLock().setShouldShowForgot(true);
    }

    private void registerReloadReceiver() {
        // Listens only for the reload album action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_RELOAD_ALBUM);
        registerReceiver(this.actionReceiver, intentFilter);
    }

    private void applyTheme() {
        // Maps the saved AppliedTheme name to a style, e.g. "Ocean_Dark" selects
        // R.style.Ocean_Dark. An empty or absent value selects Default; a non-empty name that
        // matches no branch calls no setTheme, leaving the activity's declared theme.
        if (!SettingsStore.getString("AppliedTheme", "").equals("")) {
            if (SettingsStore.getString("AppliedTheme", "").equals("Granite")) {
                setTheme(R.style.Granite);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Bubblegum")) {
                setTheme(R.style.Bubblegum);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Mantis")) {
                setTheme(R.style.Mantis);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Mint")) {
                setTheme(R.style.Mint);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Ocean")) {
                setTheme(R.style.Ocean);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("SeaBlue")) {
                setTheme(R.style.SeaBlue);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Sunburst")) {
                setTheme(R.style.Sunburst);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Smoke")) {
                setTheme(R.style.Smoke);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Twilight")) {
                setTheme(R.style.Twilight);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Violet")) {
                setTheme(R.style.Violet);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Tomato")) {
                setTheme(R.style.Tomato);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Default")) {
                setTheme(R.style.Default);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Granite_Dark")) {
                setTheme(R.style.Granite_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Bubblegum_Dark")) {
                setTheme(R.style.Bubblegum_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Mantis_Dark")) {
                setTheme(R.style.Mantis_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Mint_Dark")) {
                setTheme(R.style.Mint_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Ocean_Dark")) {
                setTheme(R.style.Ocean_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("SeaBlue_Dark")) {
                setTheme(R.style.SeaBlue_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Sunburst_Dark")) {
                setTheme(R.style.Sunburst_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Smoke_Dark")) {
                setTheme(R.style.Smoke_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Twilight_Dark")) {
                setTheme(R.style.Twilight_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Violet_Dark")) {
                setTheme(R.style.Violet_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Tomato_Dark")) {
                setTheme(R.style.Tomato_Dark);
            } else if (SettingsStore.getString("AppliedTheme", "").equals("Default_Dark")) {
                setTheme(R.style.Default_Dark);
            }
        } else {
            setTheme(R.style.Default);
        }
    }

    @Override
    protected void onPause() {
        // Records the moment this screen is left, which the app lock keeps as the last activity
        // time.
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate and onResume, after the superclass has run
        // its own teardown.
        unregisterReceiver(this.actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReloadReceiver();
    }
}
