// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner slot usable in
// layouts. No ad is ever filled, so it stays empty (0 x 0 when wrap_content) and its listener is
// never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The adSize and adUnitId attributes go unread here; the real AdView needs both before
     * loading.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows nothing: there is no ad to fill the banner with.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
