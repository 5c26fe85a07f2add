/*
 * Lets a test decide when an interstitial closes: a screen hands this ad its callback, and the
 * test later calls onAdDismissedFullScreenContent on the stored field to run the screen's after-ad
 * path.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** An interstitial that shows nothing and keeps the callback a screen gives it. */
class HeldAd extends InterstitialAd {

    FullScreenContentCallback callback;

    @Override
    public void show(Activity activity) {
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
