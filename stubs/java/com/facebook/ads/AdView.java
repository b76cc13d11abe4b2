package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for com.facebook.ads.AdView of the Facebook Audience Network SDK: a banner view. The ad
 * service is not rebuilt here: the view stays empty and loadAd loads no ad.
 */
public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        // Placement id and size are ignored, unlike the SDK.
        super(context);
    }

    @Override
    public void loadAd() {
    }
}
