/*
 * Resolves the manifest's lifecycle-process provider and creates it by hand before any activity
 * starts, so that ProcessLifecycleOwner follows activity callbacks. Starting Splash then moves the
 * process to STARTED. The app-open ad manager's reactions are read back from ShadowLog through
 * adManagerLog. Stopping Splash, idling the main looper and starting UserConsentActivity gives a
 * second foreground entry, which is when the manager tries to show an ad.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycling;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.Splash;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.UserConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 27: MyApplication's start-up and the app-open ad manager on the process lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Gives the messages for the AppOpenManager tag in logging order. Only entries since the last
     * ShadowLog.clear() are seen, which is why the test clears the log before each phase.
     */
    private static List<String> adManagerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void appOpenAdManagerGetsTheProcessOnStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertNotNull(MyApplication.firebaseAnalytics);
        ProviderInfo provider = app.getPackageManager()
                .resolveContentProvider(app.getPackageName() + ".lifecycle-process", 0);
        // resolveContentProvider gives null when no provider with this authority is declared, so a
        // missing declaration fails here with a NullPointerException rather than an assertion.
        assertEquals("androidx.lifecycle.ProcessLifecycleOwnerInitializer", provider.name);
        // The host does not create the manifest's providers: done here as the system does at start.
        Robolectric.setupContentProvider(
                Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);

        // The app comes to the foreground on Splash. The process lifecycle outlives each test's
        // application, so managers of earlier tests log here too: only presence is checked.
        ShadowLog.clear();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED));
        assertTrue(adManagerLog().contains("onStart"));
        assertNull("the stand-in fills no interstitial", InterstitialAdManager.getInterstitialAd());

        // Lifecycling found the generated adapter (2), not the reflective path (1).
        Map<Class<?>, Integer> callbacks = ReflectionHelpers.getStaticField(Lifecycling.class, "sCallbackCache");
        // The cache has an entry only once Lifecycling has inspected the class, which happens when
        // AppOpenAdManager is added as an observer. A manager that never registered gives null
        // here.
        assertEquals(Integer.valueOf(2), callbacks.get(AppOpenAdManager.class));

        // In the background and back on another screen: an ad is tried, and none is loaded.
        splash.pause().stop();
        // ProcessLifecycleOwner posts its ON_PAUSE and ON_STOP with a delay after the last
        // activity stops. Idling the main looper for one second runs that posted step; without it
        // the state below would still read STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED));
        ShadowLog.clear();
        Robolectric.buildActivity(UserConsentActivity.class).setup();
        // containsAll ignores order and repeats, so messages from earlier tests' managers, which
        // keep observing the process, cannot break this check.
        assertTrue(adManagerLog().containsAll(java.util.Arrays.asList("Can not show ad.", "onStart")));
    }
}
