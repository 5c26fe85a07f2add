// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: banner events. The
// stand-in's AdView fills no ad, so no event is ever delivered.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real AdListener also has onAdFailedToLoad, onAdClosed and more.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
