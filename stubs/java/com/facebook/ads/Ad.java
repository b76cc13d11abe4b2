package com.facebook.ads;

/**
 * Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK: an ad that can be
 * loaded. The ad service is not rebuilt here, so no ad ever loads.
 */
public interface Ad {
    void loadAd();
}
