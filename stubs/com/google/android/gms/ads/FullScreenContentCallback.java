// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback: events of
// a shown full-screen ad. Both methods do nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Lacks the real onAdFailedToShowFullScreenContent, onAdImpression and onAdClicked.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
