/*
 * Checks PrayerTimeCalculator against almanac sunrise and sunset times and against the ordering
 * and offsets its methods imply. Every case goes through times, which builds a fresh calculator,
 * sets the method, Asr and high-latitude numbers, and returns calculateTimes' seven strings. The
 * tests read them by index as 0 Fajr, 1 sunrise, 3 Asr, 4 sunset, 5 Maghrib and 6 Isha, and
 * compare them as minutes of the day.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PrayerTimeCalculatorTest {

    private static final Calendar SOLSTICE = new GregorianCalendar(2024, Calendar.JUNE, 21);
    private static final Calendar EQUINOX = new GregorianCalendar(2024, Calendar.MARCH, 20);

    private static ArrayList<String> times(int method, int asr, int highLatitude, Calendar date,
                                           double lat, double lng, double tz) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(method);
        calculator.setAsrMethod(asr);
        calculator.setHighLatitudeMethod(highLatitude);
        return calculator.calculateTimes(date, lat, lng, tz);
    }

    /**
     * Turns "HH:MM" into minutes since midnight, e.g. "04:43" gives 4 × 60 + 43 = 283. The format
     * is asserted first, so a result that is not a time fails showing that string instead of
     * throwing NumberFormatException.
     */
    private static int minutes(String hhmm) {
        assertTrue(hhmm, hhmm.matches("\\d\\d:\\d\\d"));
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /**
     * Compares plain minute counts with no wrap at midnight, so "23:59" against "00:01" differs by
     * 1438. Times compared here must fall on the same side of midnight.
     */
    private static void assertNear(String expected, String actual, int toleranceMinutes) {
        assertTrue(actual + " vs " + expected, Math.abs(minutes(actual) - minutes(expected)) <= toleranceMinutes);
    }

    @Test
    public void sunriseAndSunsetMatchAlmanac() {
        // Summer solstice 2024: London (BST) 04:43 / 21:21, New York (EDT) 05:25 / 20:31.
        ArrayList<String> london = times(3, 0, 0, SOLSTICE, 51.5074, -0.1278, 1);
        // The last argument to times is the UTC offset in hours with daylight saving included: 1
        // for London in June and -4 for New York.
        assertNear("04:43", london.get(1), 2);
        assertNear("21:21", london.get(4), 2);
        ArrayList<String> newYork = times(2, 0, 0, SOLSTICE, 40.7128, -74.0060, -4);
        assertNear("05:25", newYork.get(1), 2);
        assertNear("20:31", newYork.get(4), 2);
    }

    @Test
    public void sevenTimesInDayOrder() {
        // Tehran method: Maghrib by its own angle, after sunset.
        ArrayList<String> t = times(6, 0, 0, EQUINOX, 35.6892, 51.3890, 3.5);
        assertEquals(7, t.size());
        for (int i = 1; i < 7; i++) {
            // A strict increase from Fajr to Isha holds only because no Tehran time in March
            // crosses midnight.
            assertTrue(t.toString(), minutes(t.get(i - 1)) < minutes(t.get(i)));
        }
        // Other methods: Maghrib at sunset.
        ArrayList<String> mwl = times(3, 0, 0, EQUINOX, 35.6892, 51.3890, 3.5);
        assertEquals(mwl.get(4), mwl.get(5));
    }

    @Test
    public void methodsAndJuristicsShiftTheirTimes() {
        double lat = 24.8607, lng = 67.0011, tz = 5;
        ArrayList<String> shafii = times(1, 0, 0, EQUINOX, lat, lng, tz);
        ArrayList<String> hanafi = times(1, 1, 0, EQUINOX, lat, lng, tz);
        // Asr method 1 (hanafi here) waits for a longer shadow than method 0, which at Karachi in
        // March lands more than half an hour later.
        assertTrue(minutes(hanafi.get(3)) > minutes(shafii.get(3)) + 30);

        // Egyptian (Fajr 19.5 degrees) before ISNA (15 degrees).
        ArrayList<String> egyptian = times(5, 0, 0, EQUINOX, lat, lng, tz);
        ArrayList<String> isna = times(2, 0, 0, EQUINOX, lat, lng, tz);
        // A deeper Fajr angle is reached earlier before sunrise, so Egyptian's Fajr comes at least
        // ten minutes ahead.
        assertTrue(minutes(egyptian.get(0)) < minutes(isna.get(0)) - 10);

        // Umm al-Qura: Isha 90 minutes after Maghrib.
        ArrayList<String> ummAlQura = times(4, 0, 0, EQUINOX, 21.4225, 39.8262, 3);
        assertEquals(90, minutes(ummAlQura.get(6)) - minutes(ummAlQura.get(5)));
    }

    @Test
    public void highLatitudeRuleGivesFajrWhereTwilightLastsAllNight() {
        ArrayList<String> none = times(3, 0, 0, SOLSTICE, 51.5074, -0.1278, 1);
        assertTrue(none.get(0), !none.get(0).matches("\\d\\d:\\d\\d"));
        ArrayList<String> middle = times(3, 0, 1, SOLSTICE, 51.5074, -0.1278, 1);
        // Middle of the night: Fajr and Isha both at the night's midpoint.
        assertEquals(middle.get(0), middle.get(6));
        assertTrue(minutes(middle.get(0)) < minutes(middle.get(1)));
    }
}
