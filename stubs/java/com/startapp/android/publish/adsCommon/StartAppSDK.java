package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for com.startapp.android.publish.adsCommon.StartAppSDK of the StartApp SDK. The ad
 * service is not rebuilt here, so there is nothing to set up.
 */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
