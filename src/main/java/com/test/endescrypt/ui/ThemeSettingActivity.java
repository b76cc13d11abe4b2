/*
 * Settings screen where the user picks a color theme from a four-column grid and toggles dark
 * mode, both kept in SettingsStore. The applied theme is stored as its display name, with "_Dark"
 * appended if dark mode was on when it was picked. Picking a theme rebuilds the task with
 * MainActivity under a fresh copy of this screen, so both start over with the new setting. A
 * HardwareReceiver reports Home presses, and the next onPause then opens the PIN screen if the
 * passcode setting is on.
 */
package com.test.endescrypt.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.hide.photovideo.ksoft.R;
import com.test.endescrypt.MainActivity;
import com.test.endescrypt.listener.HardwareReceiver;

import unnamed.AppSettings;
import android.support.v4.app.TaskStackBuilder;
import unnamed.OnThemeClickListener;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import unnamed.SettingsStore;
import unnamed.Theme;
import unnamed.ThemeAdapter;

public class ThemeSettingActivity extends BaseAppCompatActivity implements HardwareReceiver.Listener {

    /**
     * Mirrors the dark-mode switch and is read when a theme is picked to decide on the "_Dark"
     * suffix.
     */
    boolean darkMode = false;
    /**
     * Set by a Home press and cleared once onPause has launched the PIN screen.
     */
    boolean needsPin = false;
    SwitchCompat darkModeSwitch;
    HardwareReceiver hardwareReceiver;
    AppSettings prefs;
    private OnThemeClickListener listener;
    private ThemeAdapter themeAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions have to be requested before the content view is set, because window
        // features cannot be added afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

            // set enter and exit transitions
            Transition explode = new Explode();
            // The explode effect lasts 5000 ms, which is five seconds, on both entering and
            // leaving.
            explode.setDuration(5000);
            getWindow().setEnterTransition(explode);
            getWindow().setExitTransition(explode);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (toolbar != null))
            toolbar.setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // findViews must run before setupDarkModeSwitch, which uses the switch it looks up.
        findViews();
        setupDarkModeSwitch();
        setupHardwareReceiver();
        prefs = new AppSettings(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        // Stored values may carry the "_Dark" suffix, so a stored N or N_Dark selects the theme
        // whose displayName is N; with no match, Theme.DEFAULT stays selected.
        final String appliedTheme = SettingsStore.getString("AppliedTheme", Theme.DEFAULT.displayName);
        Theme theme = Theme.DEFAULT;
        for (final Theme themeTemp : Theme.values()) {
            if (themeTemp.displayName.equals(appliedTheme) || (themeTemp.displayName + "_Dark").equals(appliedTheme)) {
                theme = themeTemp;
                break;
            }
        }
        themeAdapter = new ThemeAdapter(Theme.values(), theme);
        listener = new OnThemeClickListener() {
            @Override
            public void onThemeClick(View itemView, int position, boolean move) {
                // Only clicks that are not moves apply a theme.
                if (!move) {
                    final Theme theme = (Theme) themeAdapter.getItem(position);
                    themeAdapter.setSelectedTheme(theme);
                    themeAdapter.notifyDataSetChanged();
                    if (darkMode) {
                        SettingsStore.setString("AppliedTheme", theme.displayName + "_Dark");
                    } else {
                        SettingsStore.setString("AppliedTheme", theme.displayName);
                    }
                    prefs.setBackFromTheme(true);
                    // MainActivity goes at the bottom and this activity's own Intent on top, so
                    // this screen reopens after the change and Back leads to MainActivity.
                    TaskStackBuilder.create(ThemeSettingActivity.this)
                            .addNextIntent(new Intent(ThemeSettingActivity.this, MainActivity.class))
                            .addNextIntent(getIntent())
                            .startActivities();
                }
            }
        };
        themeAdapter.setListener(listener);
        recyclerView.setAdapter(themeAdapter);

        // 1800000 ms is 30 minutes.
        LockManager.getInstance().getAppLock().setTimeout(1800000L);
    }

    private void findViews() {
        darkModeSwitch = findViewById(R.id.dark_mode_switch);
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void setupHardwareReceiver() {
        // Created and registered at most once per activity instance; onDestroy unregisters it.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    public void setupDarkModeSwitch() {
        // The listener is attached before the stored value is restored below, so restoring true
        // also sets darkMode through it.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    darkMode = true;
                    SettingsStore.setBoolean("DarkTheme", true);
                } else {
                    darkMode = false;
                    SettingsStore.setBoolean("DarkTheme", false);
                }
            }
        });

        if (SettingsStore.getBoolean("DarkTheme", false)) {
            darkModeSwitch.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        // The activity time is recorded for the lock timeout before deciding whether to show the
        // PIN.
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        // The PIN screen opens only when the passcode setting is on and Home was pressed since the
        // last pause; Recent Apps does not set needsPin.
        if (prefs.isPassState() && needsPin) {
            final Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            needsPin = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered only if setupHardwareReceiver created it.
        if (hardwareReceiver != null) {
            unregisterReceiver(hardwareReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHomeKeyPressed() {
        needsPin = true;
    }

    @Override
    public void onRecentAppsPressed() {
    }
}
