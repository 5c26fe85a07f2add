// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initialization has
// nothing to set up, so the listener is told at once that it is complete.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called at once on the calling thread with an empty status; the real initialize reports
        // later, asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
