/*
 * Keeps one shared interstitial ad in static state for the app. loadInterstitialAd requests an ad
 * with the unit id read from string resources. Its callback stores the result through the INSTANCE
 * singleton, or stores null when loading fails. Callers read the ad with getInterstitialAd, which
 * gives null until a load has succeeded.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.muslimramadantech.ramadancalendar.R;

public final class InterstitialAdManager {
    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    private static InterstitialAd interstitialAd;
    private static String contentTitle = "";
    private static String contentSubtitle = "";
    private static String contentUrl = "";
    private static String contentLabel = "";
    private static String contentNote = "";

    /**
     * Returns whatever the last finished load stored; it does not start a load or wait for one in
     * progress.
     */
    public static final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static final void loadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = context.getResources().getString(R.string.interstitial_ad_unit_id);

        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                INSTANCE.setInterstitialAd(interstitialAd);
                Log.d("ContentValues", "Inters Ad was loaded.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                Log.d("ContentValues", loadAdError.getMessage());
                // A failed load also drops any ad stored by an earlier load, so null means no load
                // has succeeded yet or the latest one failed.
                INSTANCE.setInterstitialAd(null);
            }
        });
    }

    public final void setInterstitialAd(InterstitialAd interstitialAd) {
        InterstitialAdManager.interstitialAd = interstitialAd;
    }
}
