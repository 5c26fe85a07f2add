/*
 * The activity sets itself up in three steps: attachBaseContext swaps in a locale-wrapped context,
 * onCreate applies the theme and adds the times fragment only on a fresh start, and onResume
 * starts the service only while the static map is non-empty. The static prayerTimes map outlives
 * this activity, so entries written by another screen also pass that check.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.Splash;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.ThemeHelper;

import app.prayer.timetable.PrayerTimesFragment;
import base.BaseActivity;
import locale.LocaleContextWrapper;

import java.util.HashMap;

/**
 * First-run times screen: hosts PrayerTimesFragment for slot 0 at the location Splash found, and
 * starts the ongoing notification once the fragment has filled prayerTimes.
 */
public class SalaatTimesActivity extends BaseActivity {

    /**
     * Today's times as shown, keyed "fajr", "sunrise", "dhuhr", "asr", "maghrib" and "isha".
     * PrayerTimesFragment and PrayersActivity fill it; NotiicationService reads it.
     */
    public static HashMap<String, String> prayerTimes = new HashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens here, before onCreate, so every resource lookup made through this
        // activity, including the fragment's, goes through the context that
        // LocaleContextWrapper.wrap returns.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);

        // The fragment is an android.app type, so it goes through the framework FragmentManager.
        // After recreation the restored fragment is kept instead of adding a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, PrayerTimesFragment.newInstance(0, Splash.currentLocation))
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The transaction committed in onCreate has run by now (onStart executes pending ones), so
        // the fragment's view is created and setupViews has filled prayerTimes, unless there was
        // no location. The service reads the map once, when it is created.
        if (!prayerTimes.isEmpty()) {
            // This runs on every resume while the map has entries; a service that is already
            // running is not created again, so its one-time read of the map is not repeated.
            startService(new Intent(this, NotiicationService.class));
        }
    }
}
