package com.facebook.ads;

/**
 * Stand-in for com.facebook.ads.InterstitialAdListener of the Facebook Audience Network SDK: the
 * AdListener events plus the display and dismissal of a full-screen ad.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
