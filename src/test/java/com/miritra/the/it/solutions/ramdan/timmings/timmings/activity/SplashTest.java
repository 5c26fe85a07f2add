/*
 * Robolectric tests of Splash, which finds a location, saves it to AppPreferences and
 * Splash.currentLocation, then starts the next screen and finishes. Each test sets up some mix of
 * the coarse-location grant, enabled providers, cached last-known locations, saved coordinates and
 * the "app_init" flag, then builds Splash and calls settle so delayed work runs. The tests check
 * the saved coordinates and which screen was started. When "app_init" is true the next screen is
 * SalaatActivityMain, otherwise SalaatTimesActivity. next() drains the started-intent queue, so
 * calling it a second time looks only at later starts.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SalaatTimesActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** Job 2: Splash finds the location, saves it and opens the times screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The network provider is on by default, so location settings count as met; the
        // settings-dialog tests switch providers off before building Splash.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void grant() {
        // Only coarse location is granted here, although Splash asks for coarse and fine together;
        // these tests show that the coarse grant is enough to proceed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Lets the stand-in's settings answer, location deliveries and the 100 ms delay run. */
    private static void settle() {
        // Idling for 150 ms covers Splash's 100 ms delay with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The next app screen started; system screens (permission prompt, settings) are passed. */
    private static String next(Activity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started == null ? null : started.getComponent().getClassName();
    }

    private void assertSaved(double latitude, double longitude) {
        // Both the preference reads and the static location are compared within 1e-9, but only the
        // latitude of the static location is checked.
        assertEquals(latitude, prefs.getLatitude(0), 1e-9);
        assertEquals(longitude, prefs.getLongitude(0), 1e-9);
        assertEquals(latitude, Splash.currentLocation.getLatitude(), 1e-9);
    }

    @Test
    public void networkFixIsSavedAndOpensTheTimesScreen() {
        grant();
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 33.6844, 73.0479));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        assertSaved(33.6844, 73.0479);
        assertEquals(SalaatTimesActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedCoordinatesWinAndAppInitOpensTheMainScreen() {
        grant();
        prefs.setLatitude(0, 21.4225);
        prefs.setLongitude(0, 39.8262);
        prefs.putBoolean("app_init", true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 33.6844, 73.0479));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        // The saved coordinates are kept even though a cached network location at a different
        // place exists.
        assertSaved(21.4225, 39.8262);
        assertEquals(SalaatActivityMain.class.getName(), next(splash));
        // The second call finds nothing, so exactly one app screen was started.
        assertNull("one screen only", next(splash));
    }

    @Test
    public void withoutANetworkFixTheBestCachedFixIsUsed() {
        grant();
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 51.5072, -0.1276));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        // With no cached network location, the cached GPS location is used.
        assertSaved(51.5072, -0.1276);
        assertEquals(SalaatTimesActivity.class.getName(), next(splash));
    }

    @Test
    public void withNoCachedFixItWaitsForOne() {
        grant();
        prefs.putBoolean("app_init", true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        // With nothing cached, no screen starts and the waiting animation and text stay visible
        // until a location arrives.
        assertNull(next(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.animation).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.findingLocationTV).getVisibility());

        locations.simulateLocation(fix("network", 30.0444, 31.2357));
        settle();
        assertSaved(30.0444, 31.2357);
        assertEquals(SalaatActivityMain.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void asksForLocationPermissionAndWaitsForAFixOnceGranted() {
        prefs.setLatitude(0, 21.4225);
        prefs.setLongitude(0, 39.8262);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Request code 100 is the value that onRequestPermissionsResult is called with below.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Saved coordinates do not let Splash skip the permission request or start a screen while
        // access is denied.
        assertNull(next(splash));

        grant();
        // The callback is invoked directly with a full grant, after the shadow grant, so Splash's
        // own checks see the permission too.
        splash.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, splash.findViewById(R.id.findingLocationTV).getVisibility());

        locations.simulateLocation(fix("network", 24.8607, 67.0011));
        settle();
        // The new location replaces the coordinates saved before the test started.
        assertSaved(24.8607, 67.0011);
        assertEquals(SalaatTimesActivity.class.getName(), next(splash));
    }

    @Test
    public void locationSettingsDialogOkWaitsForAFixAndCancelStops() {
        grant();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        Splash cancelled = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        // With both providers off, Splash starts the location-source settings screen for a result,
        // using its own resolutionRequestCode.
        ShadowActivity.IntentForResult dialog = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, dialog.intent.getAction());
        assertEquals(cancelled.resolutionRequestCode, dialog.requestCode);
        shadowOf(cancelled).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);
        settle();
        // Cancelling hides the waiting text, starts nothing and leaves Splash open.
        assertEquals(View.GONE, cancelled.findViewById(R.id.findingLocationTV).getVisibility());
        assertNull(next(cancelled));
        assertFalse(cancelled.isFinishing());

        Splash accepted = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        dialog = shadowOf(accepted).getNextStartedActivityForResult();
        // The network provider is switched back on before the OK result, so the waiting that
        // follows has an enabled provider.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(accepted).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        // After OK, Splash shows the waiting text again and the location delivered next completes
        // the flow.
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.findingLocationTV).getVisibility());
        locations.simulateLocation(fix("network", 41.0082, 28.9784));
        settle();
        assertSaved(41.0082, 28.9784);
        assertEquals(SalaatTimesActivity.class.getName(), next(accepted));
    }

    @Test
    public void leavingAndComingBackStillWaitsForTheFix() {
        grant();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        settle();
        // Going through pause, stop, start and resume must leave Splash still listening, so the
        // later location is delivered.
        controller.pause().stop().start().resume();
        locations.simulateLocation(fix("network", 30.0444, 31.2357));
        settle();
        assertSaved(30.0444, 31.2357);
        assertEquals(SalaatTimesActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void settingsSatisfiedWithTheNetworkOffWaitsForItsFix() {
        grant();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        // With GPS enabled, settings count as met, so no settings dialog is started even though
        // the network provider is off.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.simulateLocation(fix("network", 41.0082, 28.9784));
        settle();
        assertSaved(41.0082, 28.9784);
        assertEquals(SalaatTimesActivity.class.getName(), next(splash));
    }

    /** An ad was there at launch; when the fix comes the manager holds one, or none any more. */
    @Test
    public void withAnAdAtLaunchAFixStillOpensTheMainScreen() {
        grant();
        prefs.putBoolean("app_init", true);
        InterstitialAd ad = new HeldAd();
        // The first pass leaves the ad in the manager and the second clears it. In both passes
        // Splash itself holds the ad.
        for (InterstitialAd held : new InterstitialAd[]{ad, null}) {
            // Saved coordinates are reset to 0 on each pass; otherwise the first pass's saved
            // location would be present for the second.
            prefs.setLatitude(0, 0);
            prefs.setLongitude(0, 0);
            // Cached network and passive locations are cleared so each Splash has to wait, which
            // assertNull checks below.
            locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
            locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            settle();
            assertNull(next(splash));
            splash.interstitialAd = ad;
            InterstitialAdManager.INSTANCE.setInterstitialAd(held);
            locations.simulateLocation(fix("network", 30.0444, 31.2357));
            settle();
            // Whether or not the manager still holds an ad, the location arriving still opens the
            // main screen and finishes Splash.
            assertEquals(SalaatActivityMain.class.getName(), next(splash));
            assertTrue(splash.isFinishing());
        }
    }
}
