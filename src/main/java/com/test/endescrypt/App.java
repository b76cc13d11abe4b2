/*
 * Application class that prepares shared state for the rest of the app and then asks a remote
 * service for ad settings. onCreate stores the default SharedPreferences, one shared editor and
 * the application context in static fields, then builds an AppSettings. It then enqueues an
 * asynchronous Retrofit call whose success callback copies the returned config into that
 * AppSettings. A failed call or an empty body leaves whatever AppSettings already held.
 */
package com.test.endescrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import unnamed.ApiServiceProvider;
import unnamed.AdConfigApi;
import unnamed.AdConfig;
import unnamed.AppSettings;
import retrofit2.Call;
import retrofit2.Callback;
import android.support.multidex.MultiDex;
import retrofit2.Response;

public class App extends MultiDexApplication {
    /**
     * Static so getPreferences() and getEditor() can be reached without an App reference; set in
     * onCreate.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is shared by all callers of getEditor(), so unapplied edits from one caller are
     * seen by another.
     */
    private static SharedPreferences.Editor editor;
    public static Context appContext;
    private AppSettings appSettings;


    /**
     * The order matters: statics are filled before the fetch is enqueued, so the callback's
     * AppSettings is already built when it runs.
     */
    @Override public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        appSettings = new AppSettings(getApplicationContext());
        appContext = getApplicationContext();

        // Load ad config
        fetchSettings("com.hide.photovideo.ksoft");
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate runs.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Relies on preferences being non-null, which holds once onCreate has run; the editor is
     * created lazily only if it is still null.
     */
    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }

        return editor;
    }

    /**
     * The lazy path uses getAppContext(), which stays null until onCreate sets it, so it only
     * helps after startup.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        }

        return preferences;
    }

    /**
     * The request runs off the main thread via enqueue; the response may arrive after activities
     * have already read AppSettings, in which case they see the stored values from an earlier run.
     */
    private void fetchSettings(String packageName)
    {
        AdConfigApi adConfigApi = ApiServiceProvider.getApiService()
                .create(AdConfigApi.class);
        adConfigApi.getAdConfig(packageName).enqueue(new Callback<AdConfig>() {

            @Override public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
                //Get the data from response
                AdConfig adConfig = response.body();
                // Each config field is written to the setter it is paired with here; a null body,
                // for example from an error status, skips every write.
                if (adConfig != null) {
                    appSettings.setAdmobEnable(adConfig.getAdmobEnabled());
                    appSettings.setFbInt(adConfig.getAdSpaceId());
                    appSettings.setFbBan(adConfig.getPublisherId());
                    appSettings.setPermission(adConfig.getYoutubeApiKey());
                    appSettings.setShowWeb(adConfig.getYoutubeSeparator());
                    appSettings.setBannerAdsShow(adConfig.getLarge());
                }
            }

            @Override public void onFailure(Call<AdConfig> call, Throwable t) {
                // Failures are ignored.
            }
        });
    }
}
