// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError: the reason a load
// failed. The stand-in's loads all fail because no ad is ever filled.
package com.google.android.gms.ads;

/**
 * Only a message here; the real error also has getCode, getDomain and getResponseInfo.
 */
public class LoadAdError {

    private final String message;

    private LoadAdError(String message) {
        this.message = message;
    }

    /**
     * A no-fill error for loads made through the stand-in.
     */
    public static LoadAdError noFill() {
        return new LoadAdError("No fill: no ad was filled for this request.");
    }

    public String getMessage() {
        return message;
    }
}
