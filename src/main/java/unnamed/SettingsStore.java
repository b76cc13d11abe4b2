/*
 * Thin static wrappers over App's preferences and editor. Each setter commits at once, so the
 * value is on disk before the call returns.
 */
package unnamed;

import com.test.endescrypt.App;

/**
 * Static reads and writes of the app's default shared preferences through App.
 */
public class SettingsStore {

    public static String getString(String key, String defaultValue) {
        return App.getPreferences().getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        App.getEditor().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return App.getPreferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        App.getEditor().putBoolean(key, value).commit();
    }
}
