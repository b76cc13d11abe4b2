/*
 * Main screen with three tabs in a ViewPager, driven both by swiping and by a custom bottom bar,
 * plus a PIN lock and an optional banner ad. onCreate reads AppSettings to choose between PIN
 * setup, the unlock screen or neither, registers a HardwareReceiver, and then picks a banner
 * provider from the stored ad type. The receiver only sets homeKeyPressed; onPause checks that
 * flag to show the unlock screen when the user leaves with the Home key. selectTab keeps the pager
 * position, currentTab and the bottom bar's selected states in step, and onBackPressed uses
 * currentTab to decide whether to finish.
 */
package com.test.endescrypt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hide.photovideo.ksoft.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.test.endescrypt.listener.HardwareReceiver;
import com.test.endescrypt.ui.BaseAppCompatActivity;
import com.test.endescrypt.ui.CustomPinActivity;
import com.test.endescrypt.utils.views.TintableImageView;

import java.util.ArrayList;
import java.util.List;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import unnamed.AccountFragment;
import unnamed.BaseFragment;
import unnamed.AlbumListFragment;
import unnamed.SettingsFragment;
import unnamed.TabPagerAdapter;
import unnamed.AppSettings;
import unnamed.UiUtils;

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener, HardwareReceiver.Listener {

    private View viewBottomPrivate;
    private View viewBottomSetting;
    private View viewBottomAccount;
    private TintableImageView icBottomPrivate;
    private TintableImageView icBottomSetting;
    private TintableImageView icBottomAccount;
    private TextView txtBottomPrivate;
    private TextView txtBottomSetting;
    private TextView txtBottomAccount;

    private List<BaseFragment> tabPages;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private AlbumListFragment privateFragment;
    private SettingsFragment settingFragment;
    private AccountFragment accountFragment;
    AppSettings appSettings;
    private LinearLayout adContainer;

    /**
     * Tab indices; they must match the order fragments are added to tabPages and the order of the
     * title array in setupViewPager.
     */
    int privateTab = 0;
    int settingTab = 1;
    int accountTab = 2;
    int currentTab = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The ad type is read once, before the layout exists, so a config fetched by App after
        // this point does not change which banner this activity shows.
        appSettings=new AppSettings(this);
        final int adtype=appSettings.getAdmobEnable();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bindBottomViews();
        setupViewPager();

        UiUtils.checkStoragePermission(this);

        // isFirstTime() returning false is the first-launch case: the flag is marked and PIN setup
        // starts instead of the lock screen, as it does again when the PIN state is on but a set-up
        // was left before a PIN was stored.
        if (!appSettings.isFirstTime()
                || (appSettings.isPassState() && !LockManager.getInstance().getAppLock().isPasscodeSet())) {
            appSettings.markFirstTime();
            showPinSetup();
        }
        else
        {
            // The unlock screen starts only when a PIN is enabled and the activity was not
            // recreated after a theme change.
            if (appSettings.isPassState() && !appSettings.isBackFromTheme()) {
                appSettings.setBackFromTheme(false);
                Intent intent = new Intent(this, CustomPinActivity.class);
                intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
                startActivity(intent);
            }
            // The theme flag is cleared on every non-setup launch so that the next creation locks
            // again.
            appSettings.setBackFromTheme(false);

        }
        // The null check means at most one receiver is created and registered per activity
        // instance.
        registerHardwareReceiver();

        adContainer=findViewById(R.id.ly_ad);

        //show banner ad according to admob enable and Show settings flag
        if(appSettings.getBannerAdsShow()==1){

            // Ad type 0 picks the Facebook banner, 1 picks StartApp, and any other value shows no
            // banner even when banners are enabled.
            if(adtype==0) {
                loadFacebookBanner();
            }
            else if(adtype==1){
                loadStartAppBanner();
            }
        }
    }

    //Facebook banner view
    private void loadFacebookBanner(){
        com.facebook.ads.AdView mFbAd;
        // The placement id comes from the stored fbBan value, which App fills from the config's
        // publisher id.
        final String fbid=appSettings.getFbBan();
        mFbAd = new com.facebook.ads.AdView(this, fbid, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(mFbAd);
        mFbAd.loadAd();
    }

    //StartApp banner view
    private void loadStartAppBanner(){
        // The listener only logs failures; successful loads and clicks do nothing here.
        final Banner startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

            }
            @Override
            public void onFailedToReceiveAd(View view) {
                Log.e("MainActivityBanner","Banner error");
            }
            @Override
            public void onClick(View view) {
            }
        });
        adContainer.addView(startAppBanner);
    }

    /**
     * PIN setup starts with request code 11. The PIN flags are set right after launching, without
     * waiting for a result, so if the user leaves before storing a PIN the next launch sees the
     * PIN state on with no passcode set and returns to setup.
     */
    private void showPinSetup() {
        Intent intent = new Intent(this, CustomPinActivity.class);
        intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
        startActivityForResult(intent, 11);
        appSettings.setPassState(true);
        appSettings.setOnFirst(true);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        // The last-active time is set on every pause, whether or not the lock screen follows.
        LockManager.getInstance().getAppLock().setLastActiveMillis();
        // Only a Home key press recorded by the receiver triggers the lock here; the flag is reset
        // so one press locks once, and the Recent Apps key never sets it.
        if (appSettings.isPassState() && homeKeyPressed) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
            homeKeyPressed = false;
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindBottomViews() {
        viewBottomPrivate = findViewById(R.id.view_bottom_private);
        viewBottomPrivate.setOnClickListener(this);
        viewBottomSetting = findViewById(R.id.view_bottom_setting);
        viewBottomSetting.setOnClickListener(this);
        viewBottomAccount = findViewById(R.id.view_bottom_account);
        viewBottomAccount.setOnClickListener(this);

        icBottomPrivate = findViewById(R.id.ic_bottom_private);
        icBottomSetting = findViewById(R.id.ic_bottom_setting);
        icBottomAccount = findViewById(R.id.ic_bottom_account);
        txtBottomPrivate = findViewById(R.id.txt_bottom_private);
        txtBottomSetting = findViewById(R.id.txt_bottom_setting);
        txtBottomAccount = findViewById(R.id.txt_bottom_account);
    }

    /**
     * Updates the pager, currentTab and the bottom bar's selected states together; a position
     * outside 0 to 2 moves the pager and currentTab but leaves the bar states unchanged. Swiping
     * calls this again through onPageSelected with the page that is already current.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);

        currentTab = position;
        switch (position) {
            case 0:
                icBottomPrivate.setSelected(true);
                icBottomSetting.setSelected(false);
                icBottomAccount.setSelected(false);
                txtBottomPrivate.setSelected(true);
                txtBottomSetting.setSelected(false);
                txtBottomAccount.setSelected(false);
                break;

            case 1:
                icBottomPrivate.setSelected(false);
                icBottomSetting.setSelected(true);
                icBottomAccount.setSelected(false);
                txtBottomPrivate.setSelected(false);
                txtBottomSetting.setSelected(true);
                txtBottomAccount.setSelected(false);
                break;

            case 2:
                icBottomPrivate.setSelected(false);
                icBottomSetting.setSelected(false);
                icBottomAccount.setSelected(true);
                txtBottomPrivate.setSelected(false);
                txtBottomSetting.setSelected(false);
                txtBottomAccount.setSelected(true);
                break;
        }
    }

    private void setupViewPager() {
        tabPages = new ArrayList<>();
        privateFragment = new AlbumListFragment();
        settingFragment = new SettingsFragment();
        accountFragment = new AccountFragment();
        tabPages.add(privateFragment);
        tabPages.add(settingFragment);
        tabPages.add(accountFragment);
        viewPager = findViewById(R.id.viewpager);
        // A limit equal to the page count, three here, keeps every tab fragment alive instead of
        // letting the pager recreate them.
        viewPager.setOffscreenPageLimit(tabPages.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabPages, new String[] {
                "Private", "Setting", "More"
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Called directly, and the title set by hand, because the page change listener is only
        // added afterwards and would not fire for the first page.
        selectTab(0);
        getSupportActionBar().setTitle("Private");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int i) {
                selectTab(i);
                // Swiping keeps the toolbar title in step with the adapter title; bottom bar taps
                // reach the same code through setCurrentItem firing onPageSelected.
                getSupportActionBar().setTitle(pagerAdapter.getPageTitle(i));
            }

            @Override public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_bottom_private:
                selectTab(privateTab);
                break;

            case R.id.view_bottom_setting:
                selectTab(settingTab);
                break;

            case R.id.view_bottom_account:
                selectTab(accountTab);
                break;
        }
    }

    /**
     * super is never called. On the private tab the fragment's handleBack decides; for example, if
     * it returns false the press was handled inside the fragment and the activity stays open.
     */
    @Override public void onBackPressed() {
        if (currentTab == privateTab) {
            if (privateFragment.handleBack()) finish();
        } else if (currentTab == settingTab) {
            finish();
        } else if (currentTab == accountTab) {
            finish();
        }
    }

    HardwareReceiver hardwareReceiver;

    /**
     * The activity passes itself as both the context and the listener, so home key events land in
     * onHomeKeyPressed.
     */
    private void registerHardwareReceiver() {
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);

            hardwareReceiver.register();
        }
    }

    boolean homeKeyPressed = false;

    /**
     * Only records the press; acting on it waits until onPause.
     */
    @Override public void onHomeKeyPressed() {
        homeKeyPressed = true;
    }

    @Override public void onRecentAppsPressed() {

    }
}
