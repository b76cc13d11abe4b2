package com.facebook.ads;

/**
 * Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK: the reason a load
 * failed, handed to AdListener.onError.
 */
public class AdError {
    /** The only failure the stand-in reports: it has no ad to give. */
    public static final AdError NO_FILL = new AdError();
}
