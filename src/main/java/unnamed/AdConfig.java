/*
 * Holds the ad and video settings that Gson fills from the JSON reply of the ad-config request.
 * Each field is read from the JSON key named in its SerializedName annotation, so renaming a Java
 * field keeps the mapping but changing an annotation value breaks it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdConfig {
    /**
     * Read as an int, so the JSON value must be numeric; a key missing from the reply leaves the
     * field at 0, or null for the String fields.
     */
    @SerializedName("admobEnable")
    private int admobEnabled;
    @SerializedName("adspaceid")
    private String adSpaceId;
    @SerializedName("large")
    private int large;
    @SerializedName("publisherid")
    private String publisherId;
    @SerializedName("strSeparatorYT")
    private int youtubeSeparator;
    @SerializedName("youtube_api_key")
    private int youtubeApiKey;

    public int getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public int getLarge() {
        return large;
    }

    public int getYoutubeSeparator() {
        return youtubeSeparator;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getAdmobEnabled() {
        return admobEnabled;
    }
}
