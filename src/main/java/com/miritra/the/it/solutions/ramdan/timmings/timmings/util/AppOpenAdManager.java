/*
 * Loads a full-screen app-open ad and shows it each time the app as a whole comes back to the
 * foreground, unless the foreground activity is the splash screen. The constructor registers the
 * object for per-activity callbacks, which keep currentActivity set to the latest started or
 * resumed activity. It also registers the object with the process lifecycle, whose ON_START event
 * calls showAdIfAvailable. An ad counts as usable only while it is held and under four hours old.
 * Dismissing a shown ad drops it and starts a new load, and a refused show also asks for a load.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.Splash;

import java.util.Date;

public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;


    private AppOpenAd appOpenAd = null;
    /**
     * Static, so it is shared by every instance; the ad's own callbacks set it true once it is on
     * screen and false on dismissal, which blocks a second show in between.
     */
    private static boolean isShowingAd = false;

    /**
     * Milliseconds since the epoch at which the held ad loaded; the starting 0 makes any age check
     * fail.
     */
    private long loadTime = 0;

    private Activity currentActivity;
    private final MyApplication application;

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AppOpenAdManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * For 4 hours the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 3 h 59 min ago
     * passes and one loaded exactly 4 h ago does not.
     */
    private boolean wasLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // Do not load an ad while an unused one is still available.
        if (isAdAvailable()) {
            return;
        }

        // Only success is handled: a failed load leaves appOpenAd and loadTime as they were.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                };
        try {
            AppOpenAd.load(
                    this.application,
                    "ca-app-pub-3940256099942544/3419835294",
                    createAdRequest(),
                    1,
                    loadCallback);
        } catch (Exception e) {
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The reference must be cleared before loadAd, otherwise isAdAvailable would
                    // still be true and loadAd would return without requesting a new ad.
                    appOpenAd = null;
                    isShowingAd = false;
                    try {
                        loadAd();

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    isShowingAd = true;
                }
            });


        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // A Splash activity skips the ad entirely, and no load is requested then; any other
        // activity goes through showAdIfAvailable.
        if (currentActivity instanceof Splash) {

        } else {
            showAdIfAvailable();

        }
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, so a destroyed activity is never held; the
        // next start or resume sets it again.
        currentActivity = null;
    }
}
