/*
 * Implements androidx GeneratedAdapter so the lifecycle library calls AppOpenAdManager.onStart
 * directly on each ON_START; every other event is ignored.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.annotation.SuppressLint;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Forwards the ON_START lifecycle event to AppOpenAdManager.onStart().
@SuppressLint("RestrictedApi")
public class AppOpenAdManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenAdManager adManager;

    AppOpenAdManager_LifecycleAdapter(AppOpenAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Calls with onAny set are ignored, and only ON_START reaches onStart(). When a logger is
     * given, it must approve the call first.
     */
    @Override
    public void callMethods(
            LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // The logger can refuse a repeat call of the same method, so onStart is not run twice
            // for one event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                adManager.onStart();
            }
        }
    }
}
