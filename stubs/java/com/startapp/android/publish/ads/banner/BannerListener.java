package com.startapp.android.publish.ads.banner;

import android.view.View;

/**
 * Stand-in for com.startapp.android.publish.ads.banner.BannerListener of the StartApp SDK: the
 * events of a Banner.
 */
public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
