/*
 * Application subclass that installs MultiDex as soon as the base context is attached. In onCreate
 * it keeps the application context and a FirebaseAnalytics instance in static fields. It then
 * creates the AppOpenAdManager, which registers itself for activity and process lifecycle events.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class MyApplication extends Application {
    public static FirebaseAnalytics firebaseAnalytics;
    private AppOpenAdManager appOpenAdManager;
    private static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Construction alone starts app-open ad handling, because the manager hooks itself into
        // the lifecycle callbacks.
        appOpenAdManager = new AppOpenAdManager(this);

    }


}
