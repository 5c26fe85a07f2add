// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: a request built by its
// Builder. The stand-in serves no ads, so the request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * The real Builder also takes keywords and other targeting; this one has no setters.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
