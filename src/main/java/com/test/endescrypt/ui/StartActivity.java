/*
 * Splash screen that shows a loading dialog, then, depending on stored settings, either opens
 * MainActivity directly or first shows an interstitial from one of two ad SDKs. A background
 * thread posts status 0 to a main-thread Handler, whose callback dismisses the progress dialog and
 * calls showAd. While an ad loads, a non-cancellable countdown dialog is shown; each ad path hides
 * it when the ad appears or fails, and opens MainActivity once the ad is closed or cannot be
 * shown. openMainActivity finishes this screen, so Back from MainActivity does not return here.
 */
package com.test.endescrypt.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.hide.photovideo.ksoft.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.test.endescrypt.MainActivity;

import android.support.v7.app.AlertDialog;
import unnamed.AppSettings;

public class StartActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AppSettings prefs;
    private AlertDialog countdownDialog;
    ProgressDialog loadingDialog;

    /**
     * Built during construction on the main thread, so its callback runs there and can touch
     * dialogs even though the message is posted from a worker thread; only status 0 does anything.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int status = msg.getData().getInt("message1");
            switch (status) {
                case 0:
                    dismissProgressDialog();
                    showAd();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The StartApp SDK is set up, and its automatic interstitial and splash are switched off,
        // before anything else in this screen runs.
        StartAppSDK.init(this, getString(R.string.start_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        prefs = new AppSettings(this);

        // The countdown dialog must exist before showAd can run, because showCountdown does
        // nothing while it is null.
        initCountdownDialog();
        startLoading();
    }

    public void startLoading() {
        showProgressDialog();
        // The worker only posts status 0 at once; all UI work happens in the Handler callback.
        new Thread(new Runnable() {
            public void run() {
                sendMessage(0);
            }
        }).start();
    }


    private void showAd() {
        // With permission 1, an ad setting of 0 picks the Facebook interstitial and 1 picks
        // StartApp, while any other setting starts neither an ad nor MainActivity; without
        // permission 1, MainActivity opens straight away.
        if (prefs.getPermission() == 1) {
            if (prefs.getAdmobEnable() == 0) {
                showFacebookAd();
            } else if (prefs.getAdmobEnable() == 1) {
                showStartAppAd();
            }

        } else {
            openMainActivity();
        }
    }

    private void showStartAppAd() {
        showCountdown();

        // Disable auto interstitial
        StartAppAd.disableAutoInterstitial();
        // Disable 'Splash Screen'
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(this);
        // The ad is shown as soon as it arrives; MainActivity opens when it is hidden or could not
        // be displayed.
        startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd(new com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        openMainActivity();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        hideCountdown();
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        hideCountdown();
                        openMainActivity();

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // On a load failure the countdown is hidden and MainActivity is opened without
                // waiting for any further ad callback.
                Log.e("StartActivity", "Failed to load ad with reason: " + ad.getErrorMessage());
                startAppAd.loadAd();
                startAppAd.showAd();
                hideCountdown();
                openMainActivity();
            }
        });
    }

    /**
     * The status travels in the data Bundle under "message1", the key handleMessage reads.
     */
    public void sendMessage(int status) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("message1", status);
        message.setData(data);
        handler.sendMessage(message);
    }

    private void showProgressDialog() {
        loadingDialog = new ProgressDialog(StartActivity.this);
        loadingDialog.setMessage("Loading...");
        // Not cancellable, so the user cannot dismiss it before the Handler callback runs.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void openMainActivity() {
        // Calling finish right after startActivity takes the splash off the back stack.
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showFacebookAd() {
        showCountdown();

        // A previous interstitial, if there is one, is destroyed before a new one replaces it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        // The placement ID comes from stored settings.
        interstitialAd = new InterstitialAd(this, prefs.getFbInt());

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                interstitialAd.destroy();
                openMainActivity();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                interstitialAd.destroy();
                hideCountdown();
                openMainActivity();
            }

            // Once loaded, the countdown gives way to the ad; dismissing the ad later opens
            // MainActivity.
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                hideCountdown();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private void initCountdownDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_countdown, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);

        countdownDialog = builder.create();
        // The transparent window background leaves only the inflated countdown view visible,
        // without the dialog's default frame.
        countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showCountdown() {
        if (countdownDialog != null) {
            countdownDialog.show();
        }
    }

    private void hideCountdown() {
        // Several ad callbacks call this, and the isShowing check makes a repeated call do
        // nothing.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
    }
}
