/*
 * Typed getters and setters over the app's default SharedPreferences, with each setter writing one
 * key through apply. Every instance reads the same preference file, so a value written through one
 * is seen by all the others, and only the password keys depend on the album name. Each getter
 * supplies its own default for a key that was never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the default shared preferences. Built with a context alone it keeps the app flags and the
 * ad settings; built with an album name it keeps that album's password.
 */
public class AppSettings {
    private SharedPreferences preferences;
    private String albumName;

    public AppSettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public AppSettings(Context context, String albumName) {
        // Delegates to the context-only constructor, so both kinds of instance share the same
        // preference file.
        this(context);
        this.albumName = albumName;
    }

    /**
     * An empty password means the album is unlocked; an album that never had one reads as "".
     */
    public String getPassword() {
        // The key joins a fixed prefix with the album name, so each album's password has its own
        // entry. An instance built without an album name concatenates null and so uses the key
        // albumPassword_null.
        return this.preferences.getString("albumPassword_" + this.albumName, "");
    }

    public void setPassword(String password) {
        // apply returns before the write reaches disk, but it updates the in-memory values first,
        // so a read straight after already sees the new password.
        this.preferences.edit().putString("albumPassword_" + this.albumName, password).apply();
    }

    /**
     * False until the first launch marks it.
     */
    public boolean isFirstTime() {
        return this.preferences.getBoolean("firstTime", false);
    }

    public void markFirstTime() {
        // Stores true, after which isFirstTime reads true until setOnFirst(false) stores false
        // again.
        setOnFirst(true);
    }

    public void setOnFirst(boolean onFirst) {
        this.preferences.edit().putBoolean("firstTime", onFirst).apply();
    }

    /**
     * True once a PIN has been set up.
     */
    public boolean isPassState() {
        return this.preferences.getBoolean("passState", false);
    }

    public void setPassState(boolean passState) {
        this.preferences.edit().putBoolean("passState", passState).apply();
    }

    public boolean isBackFromTheme() {
        return this.preferences.getBoolean("backFromTheme", false);
    }

    public void setBackFromTheme(boolean backFromTheme) {
        this.preferences.edit().putBoolean("backFromTheme", backFromTheme).apply();
    }

    /**
     * False until the starter albums have been created once.
     */
    public boolean isFirstTimeAlbum() {
        return this.preferences.getBoolean("firstTimeAlbum", false);
    }

    public void setFirstTimeAlbum(boolean firstTimeAlbum) {
        this.preferences.edit().putBoolean("firstTimeAlbum", firstTimeAlbum).apply();
    }

    /**
     * False shows the album contents as the grid.
     */
    public boolean isListView() {
        return this.preferences.getBoolean("listView", false);
    }

    public void setListView(boolean listView) {
        this.preferences.edit().putBoolean("listView", listView).apply();
    }

    /**
     * The ad network: 0 Facebook, 1 StartApp. Until a config is stored it is 0, but no ad shows
     * because the show flags below are 0 as well.
     */
    public int getAdmobEnable() {
        return this.preferences.getInt("admobEnable", 0);
    }

    public void setAdmobEnable(int admobEnable) {
        this.preferences.edit().putInt("admobEnable", admobEnable).apply();
    }

    public String getFbInt() {
        // Both string settings read as empty until a setter stores a value.
        return this.preferences.getString("fbInt", "");
    }

    public void setFbInt(String fbInt) {
        this.preferences.edit().putString("fbInt", fbInt).apply();
    }

    public String getFbBan() {
        return this.preferences.getString("fbBan", "");
    }

    public void setFbBan(String fbBan) {
        this.preferences.edit().putString("fbBan", fbBan).apply();
    }

    /**
     * 1 shows the interstitial on the start screen.
     */
    public int getPermission() {
        // These int settings compare against 1 as described. Any other stored number, like the
        // default 0, counts as off.
        return this.preferences.getInt("permission", 0);
    }

    public void setPermission(int permission) {
        this.preferences.edit().putInt("permission", permission).apply();
    }

    /**
     * 1 shows the interstitial after an import.
     */
    public int getShowWeb() {
        return this.preferences.getInt("showWeb", 0);
    }

    public void setShowWeb(int showWeb) {
        this.preferences.edit().putInt("showWeb", showWeb).apply();
    }

    /**
     * 1 shows the banner on the main screen.
     */
    public int getBannerAdsShow() {
        return this.preferences.getInt("bannerAdsShow", 0);
    }

    public void setBannerAdsShow(int bannerAdsShow) {
        this.preferences.edit().putInt("bannerAdsShow", bannerAdsShow).apply();
    }
}
