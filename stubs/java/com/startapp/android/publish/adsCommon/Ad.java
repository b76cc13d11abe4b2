package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for com.startapp.android.publish.adsCommon.Ad of the StartApp SDK: an ad, and the
 * message of its last failed load.
 */
public abstract class Ad {
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
