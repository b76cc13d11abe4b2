/*
 * Shared strings: the album-reload broadcast action and the album-id key.
 */
package unnamed;

public class Constants {
    public static String ACTION_RELOAD_ALBUM = "action.vault.INTENT_RELOAD_ALBUM";
    public static String ALBUM_ID = "albumId";
}
