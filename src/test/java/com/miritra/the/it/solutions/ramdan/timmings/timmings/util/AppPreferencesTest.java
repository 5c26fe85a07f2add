/*
 * Checks the AppPreferences singleton under Robolectric. Settings are stored per numbered slot,
 * formatKey builds those slot keys, and the reset methods touch one slot only.
 * calculatePrayerTimes reads a slot's stored settings. The alarm flag is kept in the default
 * SharedPreferences.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The singleton the rest of the app reads, so these checks cover the values the receivers see.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(context);

    @Test
    public void coordinatesArePerSlotAndResetCityForgetsOnlyThatSlot() {
        // isLocationSet() with no slot follows slot 0: resetting slot 0 makes it false even though
        // slot 1 still holds coordinates.
        assertFalse(prefs.isLocationSet());
        prefs.setLatitude(0, 24.86);
        prefs.setLongitude(0, 67.0);
        prefs.setLatitude(1, -33.9);
        prefs.setLongitude(1, 18.4);
        assertTrue(prefs.isLocationSet());
        assertEquals(24.86, prefs.getLatitude(0), 0);
        assertEquals(18.4, prefs.getLongitude(1), 0);

        prefs.resetCity(0);
        assertFalse(prefs.isLocationSet());
        assertEquals(-33.9, prefs.getLatitude(1), 0);
    }

    @Test
    public void resetCalculationRestoresDefaultsOfThatSlot() {
        // The defaults are captured first, so the test needs no knowledge of their values.
        int defaultMethod = prefs.getCalculationMethod(0);
        int defaultAsr = prefs.getAsrMethod(0);
        prefs.setCalculationMethod(0, 4);
        prefs.setAsrMethod(0, 1);
        prefs.setCalculationMethod(1, 5);
        assertEquals(4, prefs.getCalculationMethod(0));

        prefs.resetCalculation(0);
        assertEquals(defaultMethod, prefs.getCalculationMethod(0));
        assertEquals(defaultAsr, prefs.getAsrMethod(0));
        assertEquals(5, prefs.getCalculationMethod(1));
    }

    @Test
    public void alarmFlagUsesTheSeededKeyInDefaultPreferences() {
        // formatKey puts the slot number into %d.
        assertEquals("is_alarm_set_for_2", prefs.formatKey("is_alarm_set_for_%d", 2));
        assertFalse(prefs.isAlarmSet(0));
        prefs.putBoolean(prefs.formatKey("is_alarm_set_for_%d", 0), true);
        assertTrue(prefs.isAlarmSet(0));
        prefs.setAlarmSet(1, true);
        // setAlarmSet writes the formatted key into the default SharedPreferences, the same place
        // isAlarmSet reads from.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_alarm_set_for_1", false));
    }

    @Test
    public void calculatePrayerTimesUsesTheSlotSettings() {
        prefs.setCalculationMethod(0, 4);
        // Method 4 is set on slot 0, and that slot's settings must be applied to the given
        // coordinates.
        LinkedHashMap<String, String> times = PrayerTimeCalculator.calculatePrayerTimes(context, 0, 21.4225, 39.8262);
        assertEquals(Arrays.asList("fajr", "sunrise", "dhuhr", "asr", "sunset", "maghrib", "isha"),
                new ArrayList<>(times.keySet()));
        String maghrib = times.get("maghrib");
        String isha = times.get("isha");
        // Finds the minutes between Maghrib and Isha from "HH:mm" strings: 18:50 and 20:20 give
        // (20-18)*60+20-50 = 90.
        int minutes = (Integer.parseInt(isha.substring(0, 2)) - Integer.parseInt(maghrib.substring(0, 2))) * 60
                + Integer.parseInt(isha.substring(3)) - Integer.parseInt(maghrib.substring(3));
        // Adding a day and taking the remainder copes with Isha after midnight: 23:30 and 01:00
        // give -1350+1440 = 90. Method 4 must put Isha exactly 90 minutes after Maghrib.
        assertEquals(90, (minutes + 24 * 60) % (24 * 60));
    }
}
