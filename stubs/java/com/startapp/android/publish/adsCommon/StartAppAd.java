package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for com.startapp.android.publish.adsCommon.StartAppAd of the StartApp SDK: a
 * full-screen ad. The ad service is not rebuilt here: a load receives no ad and a show displays
 * none, and the listeners are told so on the main thread, so the caller goes on as it does when
 * no ad is served.
 */
public class StartAppAd extends Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StartAppAd(Context context) {
    }

    /**
     * Empty here, as is disableSplash; in the SDK they turn off its automatic interstitial and its
     * splash ad.
     */
    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
        errorMessage = "No ad received";
    }

    public void loadAd(final AdEventListener listener) {
        loadAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    /**
     * Shows the loaded ad; none is ever loaded, so nothing is shown.
     */
    public boolean showAd() {
        return false;
    }

    public boolean showAd(final AdDisplayListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adNotDisplayed(StartAppAd.this);
            }
        });
        return showAd();
    }
}
