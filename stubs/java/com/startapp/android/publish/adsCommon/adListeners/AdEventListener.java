package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * Stand-in for com.startapp.android.publish.adsCommon.adListeners.AdEventListener of the StartApp
 * SDK: the outcome of loading an ad.
 */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
