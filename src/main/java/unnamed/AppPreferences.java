/*
 * Reads app settings from the default SharedPreferences: the vault root folder, the Audio,
 * Pictures and Videos folders built under it, sort modes and slideshow options. Each getter falls
 * back to a fixed default when its key is absent. getInstance hands out one shared object under a
 * lock, while the public constructor lets callers such as MediaDatabase build their own.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class AppPreferences {
    private static AppPreferences instance;
    private static final Object lock = new Object();
    static HashMap cache = new HashMap();
    private Context context;
    private boolean isCacheEnabled = false;
    private boolean isSortEnabled = false;
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The Context of the first call is kept for the life of the singleton; contexts
                // passed later are ignored.
                instance = new AppPreferences(context);
            }
            return instance;
        }
    }

    private String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getAudioFolder() {
        return getVaultPath() + "/Audio";
    }

    public String getPicturesFolder() {
        return getVaultPath() + "/Pictures";
    }

    public String getVideosFolder() {
        return getVaultPath() + "/Videos";
    }

    public int getAlbumSortMode() {
        return this.preferences.getInt("pasort", 0);
    }

    public int getSortOrder() {
        return this.preferences.getInt("sortInt", 0);
    }

    public String getVaultPath() {
        // The three media folders derive from this value, so changing vaultLocPath moves them
        // together; for example a vault at /x gives /x/Pictures, /x/Audio and /x/Videos.
        return this.preferences.getString("vaultLocPath", getExternalRoot() + "/ProgramData/Android/Language/.fr");
    }

    public String getSlideshowAnimation() {
        return this.preferences.getString("slideshowAnimation", "fade");
    }

    public int getSlideshowDuration() {
        try {
            // The duration is kept as a string, so a non-numeric value such as "2s", or a value
            // stored under this key as another type, falls back to 2000.
            return Integer.parseInt(this.preferences.getString("slideshowDuration", "2000"));
        } catch (Exception e) {
            return 2000;
        }
    }

    public String getSlideshowOrder() {
        return this.preferences.getString("slideshowOrder", "sequential");
    }
}
