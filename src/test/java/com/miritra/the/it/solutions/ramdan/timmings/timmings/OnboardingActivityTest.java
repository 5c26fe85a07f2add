/*
 * Robolectric tests of OnboardingActivity's four-step pager. Next moves forward, while back and
 * the toolbar arrow move back or leave. The final Next stores the defaults flag and opens
 * SalaatActivityMain, and the location step requests permission and saves a fix for slot 0.
 * Helpers find each step fragment by its pager tag and tap its Next button.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.SalaatActivityMain;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onboarding.LocationFragment;
import onboarding.NotificationFragment;
import onboarding.PrayerMethodFragment;
import onboarding.WelcomeFragment;

/**
 * Job 23: the four onboarding steps, opened as the drawer's location settings item opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts on slot 0 through the card_index extra.
     */
    private OnboardingActivity start() {
        return Robolectric.buildActivity(OnboardingActivity.class,
                new Intent(app, OnboardingActivity.class).putExtra("card_index", 0)).setup().get();
    }

    /**
     * FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>, so
     * this finds the step at a given position.
     */
    private static android.app.Fragment step(Activity activity, int position) {
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Clicks the step's Next button, runs the work posted to the main looper, and returns the page
     * the pager then shows.
     */
    private static int tapNext(Activity activity, int position) {
        step(activity, position).getView().findViewById(R.id.onboarding_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void nextWalksTheFourStepsBackReturnsAndTheLastOpensTheMainScreen() {
        OnboardingActivity activity = start();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertTrue(step(activity, 0) instanceof WelcomeFragment);
        assertEquals(1, tapNext(activity, 0));
        assertTrue(step(activity, 1) instanceof LocationFragment);
        assertEquals(2, tapNext(activity, 1));
        assertTrue(step(activity, 2) instanceof PrayerMethodFragment);

        // The toolbar's up arrow, like back, goes one step back.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow is found as the toolbar's ImageButton child. Clicking it moves from step 2
        // back to step 1 and does not finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(activity.isFinishing());

        assertEquals(2, tapNext(activity, 1));
        assertEquals(3, tapNext(activity, 2));
        assertTrue(step(activity, 3) instanceof NotificationFragment);
        // The flag stays false through the earlier steps. The last Next writes it, sets RESULT_OK,
        // starts the main screen and finishes the activity.
        assertFalse(prefs.getBoolean("has_default_set"));
        tapNext(activity, 3);
        assertTrue(prefs.getBoolean("has_default_set"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(SalaatActivityMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheFirstStepLeavesWithoutStoringDefaults() {
        OnboardingActivity activity = start();
        // Back on step 0 finishes at once and leaves has_default_set false.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.getInstance(app).getBoolean("has_default_set"));
    }

    @Test
    public void locationStepAsksForThePermissionThenStoresTheFixForTheSlot() {
        OnboardingActivity activity = start();
        tapNext(activity, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.5);
        fix.setLongitude(39.2);
        // A GPS last-known location is planted before the locate button is clicked, so it is
        // available once permission is granted.
        fix.setTime(1000);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        android.view.View page = step(activity, 1).getView();
        page.findViewById(R.id.onboarding_locate).performClick();

        // Robolectric records the permission request as an activity started for result that
        // carries the requested names.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The permissions are granted in the shadow application first; then the result is
        // delivered with two GRANTED entries.
        shadowOf(app).grantPermissions(asked);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        // The fix lands in slot 0, the card_index this activity was started with, and the status
        // line prints both values to four decimals.
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals(21.5, prefs.getLatitude(0), 1e-9);
        assertEquals(39.2, prefs.getLongitude(0), 1e-9);
        assertEquals("Location saved: 21.5000, 39.2000",
                ((TextView) page.findViewById(R.id.onboarding_location_status)).getText().toString());
    }
}
