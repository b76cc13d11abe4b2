package com.facebook.ads;

/**
 * Stand-in for com.facebook.ads.AdSize of the Facebook Audience Network SDK: the size of a
 * banner AdView.
 */
public enum AdSize {
    /**
     * The SDK also offers larger sizes, such as BANNER_HEIGHT_90.
     */
    BANNER_HEIGHT_50
}
