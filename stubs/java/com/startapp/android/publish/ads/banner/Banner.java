package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for com.startapp.android.publish.ads.banner.Banner of the StartApp SDK: a banner view.
 * The ad service is not rebuilt here: the view shows nothing, and once it is attached to a window
 * it tells its listener that it received no ad.
 */
public class Banner extends RelativeLayout {

    public Banner(Context context, final BannerListener listener) {
        super(context);
        // A view queues what it posts before it is attached and runs it on attach.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
