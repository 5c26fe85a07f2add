/*
 * Computes the seven daily times with a simple solar model. calculateSlotTimes loads a slot's
 * method settings into a fresh instance and derives the zone offset. calculateTimes turns the date
 * into a Julian day and formats the hours that computeHours refines over three passes before
 * applying the high-latitude caps. Each astronomical step takes the sun's declination or equation
 * of time at the current guess, converts an altitude into an hour angle, and offsets that from
 * solar noon. Instances hold only the three method settings.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Prayer times from the sun's position for one date and place.
 *
 * Methods (as CalendarPrayerActivity names them): 0 Ithna Ashari, 1 University of Islamic
 * Sciences, 2 Islamic Society of North America, 3 Muslim World League, 4 Umm al-Qura,
 * 5 Egyptian General Authority of Survey, 6 Institute of Geophysics, University of Tehran.
 * Asr: 0 Shafi'i (shadow factor 1), 1 Hanafi (shadow factor 2).
 * High latitudes: 0 none, 1 middle of the night, 2 one-seventh of the night, 3 angle-based.
 * Times are 24-hour "HH:mm" strings in the given zone.
 */
public class PrayerTimeCalculator {

    /** Keys of {@link #calculatePrayerTimes}, in order; the time views carry them as android:tag. */
    private static final String[] TIME_NAMES = {"fajr", "sunrise", "dhuhr", "asr", "sunset", "maghrib", "isha"};

    /** Text of a time that does not occur on that day (sun never reaches the angle). */
    private static final String INVALID_TIME = "-----";

    /**
     * These index the seven-element arrays and lists in TIME_NAMES order; both alarm receivers
     * read the returned list by the same positions.
     */
    private static final int FAJR = 0, SUNRISE = 1, DHUHR = 2, ASR = 3, SUNSET = 4, MAGHRIB = 5, ISHA = 6;

    /** Sun's depression at sunrise and sunset: refraction plus the sun's half diameter. */
    private static final double HORIZON_ANGLE = 0.833;

    /**
     * Per method: Fajr angle, Maghrib angle (0 = at sunset), Isha angle or, when the last value is
     * positive, Isha that many minutes after Maghrib.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 4, 14, 0},      // 0 Ithna Ashari (Leva Institute, Qum)
            {18, 0, 18, 0},      // 1 University of Islamic Sciences, Karachi
            {15, 0, 15, 0},      // 2 Islamic Society of North America
            {18, 0, 17, 0},      // 3 Muslim World League
            {18.5, 0, 0, 90},    // 4 Umm al-Qura, Makkah: Isha 90 minutes after Maghrib
            {19.5, 0, 17.5, 0},  // 5 Egyptian General Authority of Survey
            {17.7, 4.5, 14, 0},  // 6 Institute of Geophysics, University of Tehran
    };

    private int calculationMethod = 3;
    private int asrMethod = 0;
    /**
     * These defaults apply only to instances built directly; calculateSlotTimes overwrites all
     * three fields from the slot's preferences, whose defaults are 3, 0 and 3.
     */
    private int highLatitudeMethod = 0;

    public void setCalculationMethod(int method) {
        // The setter does no range check; computeHours falls back to method 3 for an index outside
        // METHOD_PARAMS.
        calculationMethod = method;
    }

    public void setAsrMethod(int method) {
        // Only 1 selects the Hanafi factor of 2; any other value gives factor 1.
        asrMethod = method;
    }

    public void setHighLatitudeMethod(int method) {
        // Any value other than 0 turns the caps on, and any value other than 1 or 2 uses the
        // angle-based portion.
        highLatitudeMethod = method;
    }

    /**
     * Today's times for the slot's stored method settings, in the default time zone, keyed by
     * {@link #TIME_NAMES}.
     */
    public static LinkedHashMap<String, String> calculatePrayerTimes(Context context, int index, double latitude, double longitude) {
        ArrayList<String> times = calculateSlotTimes(context, index, Calendar.getInstance(), latitude, longitude);
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        // The list from calculateSlotTimes holds seven entries in TIME_NAMES order, so index i
        // pairs each name with its time, and LinkedHashMap keeps that order.
        for (int i = 0; i < TIME_NAMES.length; i++) {
            result.put(TIME_NAMES[i], times.get(i));
        }
        return result;
    }

    /**
     * The seven times of the calendar's date for the slot's stored method settings, in the zone
     * offset (with daylight saving) that applies on that date.
     */
    public static ArrayList<String> calculateSlotTimes(Context context, int index, Calendar date,
                                                       double latitude, double longitude) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(prefs.getCalculationMethod(index));
        calculator.setAsrMethod(prefs.getAsrMethod(index));
        calculator.setHighLatitudeMethod(prefs.getHighLatitudeMethod(index));
        // ZONE_OFFSET and DST_OFFSET are in milliseconds. Example: 19800000 + 0 gives 5.5 hours,
        // and a +1 hour zone during daylight saving gives 7200000 / 3600000 = 2.0.
        double timeZone = (date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET)) / 3600000.0;
        return calculator.calculateTimes(date, latitude, longitude, timeZone);
    }

    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of the calendar's date as "HH:mm" in a
     * zone timeZone hours east of Greenwich.
     */
    public ArrayList<String> calculateTimes(Calendar date, double latitude, double longitude, double timeZone) {
        // Calendar.MONTH counts from 0, so one is added because julianDay expects months 1 to 12.
        double[] times = computeHours(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), latitude, longitude, timeZone);
        ArrayList<String> result = new ArrayList<>();
        for (double time : times) {
            result.add(formatTime(time));
        }
        return result;
    }

    /** The seven times as hours of the local day (NaN where the sun never reaches the angle). */
    double[] computeHours(int year, int month, int day, double latitude, double longitude, double timeZone) {
        // Out-of-range methods fall back to row 3.
        double[] params = METHOD_PARAMS[calculationMethod >= 0 && calculationMethod < METHOD_PARAMS.length ? calculationMethod : 3];
        double julianDay = julianDay(year, month, day);
        // The factor is the shadow multiple used by asrTime: 1 for Shafi'i, 2 for Hanafi.
        double asrFactor = asrMethod == 1 ? 2 : 1;

        // First guesses in local time; each pass takes the sun's position at the previous result.
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        // Each pass recomputes the sun's position at the previous result, so a time and the
        // position it was found from come closer together; the count is fixed at three, with no
        // convergence test.
        for (int pass = 0; pass < 3; pass++) {
            double[] next = new double[7];
            next[FAJR] = timeForDepression(params[0], julianDay, times[FAJR], latitude, longitude, timeZone, -1);
            next[SUNRISE] = timeForDepression(HORIZON_ANGLE, julianDay, times[SUNRISE], latitude, longitude, timeZone, -1);
            next[DHUHR] = solarNoon(julianDay, times[DHUHR], longitude, timeZone);
            next[ASR] = asrTime(asrFactor, julianDay, times[ASR], latitude, longitude, timeZone);
            next[SUNSET] = timeForDepression(HORIZON_ANGLE, julianDay, times[SUNSET], latitude, longitude, timeZone, 1);
            // A positive Maghrib angle gives a depression-based Maghrib; 0 copies Sunset from this
            // same pass.
            next[MAGHRIB] = params[1] > 0
                    ? timeForDepression(params[1], julianDay, times[MAGHRIB], latitude, longitude, timeZone, 1)
                    : next[SUNSET];
            // Example for row 4: Maghrib at 18.75 hours plus 90 / 60 gives Isha at 20.25,
            // formatted as 20:15.
            next[ISHA] = params[3] > 0
                    ? next[MAGHRIB] + params[3] / 60.0
                    : timeForDepression(params[2], julianDay, times[ISHA], latitude, longitude, timeZone, 1);
            for (int i = 0; i < 7; i++) {
                // A time that does not occur keeps its guess for the next pass and stays NaN at the end.
                times[i] = Double.isNaN(next[i]) && pass < 2 ? times[i] : next[i];
            }
        }
        // The caps run once, on the final times, after any NaNs have survived all passes, so they
        // can fill in times the sun never reaches.
        adjustHighLatitudes(times, params);
        return times;
    }

    /**
     * Caps the twilight times by a part of the night (sunset to next sunrise), for places where
     * the sun stays near or above the twilight angle all night.
     */
    private void adjustHighLatitudes(double[] times, double[] params) {
        if (highLatitudeMethod == 0 || Double.isNaN(times[SUNRISE]) || Double.isNaN(times[SUNSET])) {
            return;
        }
        // The night runs from sunset to the next sunrise. Example: sunset 21.5 and sunrise 3.5
        // give 3.5 + 24 - 21.5 = 6 hours.
        double night = times[SUNRISE] + 24 - times[SUNSET];

        double fajrLimit = nightPortion(params[0]) * night;
        // Example with the angle-based portion and a Fajr angle of 18: 18 / 60 = 0.3 of a 6-hour
        // night is 1.8 hours, so Fajr is no earlier than 3.5 - 1.8 = 1.7, which is 01:42.
        if (Double.isNaN(times[FAJR]) || times[SUNRISE] - times[FAJR] > fajrLimit) {
            times[FAJR] = times[SUNRISE] - fajrLimit;
        }
        if (params[1] > 0) {
            double maghribLimit = nightPortion(params[1]) * night;
            if (Double.isNaN(times[MAGHRIB]) || times[MAGHRIB] - times[SUNSET] > maghribLimit) {
                times[MAGHRIB] = times[SUNSET] + maghribLimit;
            }
        }
        if (params[3] > 0) {
            // Minute-based Isha is recomputed from the possibly capped Maghrib, so the fixed gap
            // is kept.
            times[ISHA] = times[MAGHRIB] + params[3] / 60.0;
        } else {
            double ishaLimit = nightPortion(params[2]) * night;
            if (Double.isNaN(times[ISHA]) || times[ISHA] - times[SUNSET] > ishaLimit) {
                times[ISHA] = times[SUNSET] + ishaLimit;
            }
        }
    }

    private double nightPortion(double angle) {
        switch (highLatitudeMethod) {
            case 1:
                return 1 / 2.0;
            case 2:
                return 1 / 7.0;
            default:
                // In the angle-based case the portion is the twilight angle over 60; for example,
                // 17 degrees gives about 0.283 of the night.
                return angle / 60.0;
        }
    }

    // ---- Astronomy ----

    /** Julian day number at 0h UT of a Gregorian date. */
    static double julianDay(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year, so any leap day
        // falls at the end of the counted year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double century = Math.floor(year / 100.0);
        // The Gregorian term is 2, minus the century, plus a floored quarter of the century.
        // Example: century 20 gives 2 - 20 + 5 = -13.
        double gregorianCorrection = 2 - century + Math.floor(century / 4);
        // The trailing .5 places the result at midnight, because Julian days begin at noon.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + gregorianCorrection - 1524.5;
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at a Julian day, from the
     * mean anomaly and mean longitude with the first two terms of the equation of centre.
     */
    static double[] sunPosition(double julianDay) {
        // Counts days from 2451545.0, the reference day that the constants below are measured
        // from.
        double days = julianDay - 2451545.0;
        double meanAnomaly = normalize(357.529 + 0.98560028 * days, 360);
        double meanLongitude = normalize(280.459 + 0.98564736 * days, 360);
        double eclipticLongitude = normalize(meanLongitude + 1.915 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly), 360);
        double obliquity = 23.439 - 0.00000036 * days;

        double declination = asin(sin(obliquity) * sin(eclipticLongitude));
        // Right ascension is turned from degrees into hours by dividing by 15, then wrapped into 0
        // to 24.
        double rightAscension = normalize(atan2(cos(obliquity) * sin(eclipticLongitude), cos(eclipticLongitude)) / 15, 24);
        double equationOfTime = meanLongitude / 15 - rightAscension;
        // Brings the difference back into -12 to 12 hours when one of the two angles has wrapped
        // past 360. Example: 23.9 becomes 23.9 - 24 = -0.1.
        equationOfTime = equationOfTime - 24 * Math.round(equationOfTime / 24);
        return new double[]{declination, equationOfTime};
    }

    /** Local time of the sun's transit near the guessed local time. */
    private static double solarNoon(double julianDay, double guess, double longitude, double timeZone) {
        // guess - timeZone turns the local hour into universal time, and dividing by 24 makes it a
        // fraction of a day added to the Julian day.
        double equationOfTime = sunPosition(julianDay + (guess - timeZone) / 24)[1];
        // East longitudes are positive. Example: longitude 75, zone 5 and an equation of time of 0
        // give 12 - 0 - 5 + 5 = 12.00.
        return 12 - equationOfTime - longitude / 15 + timeZone;
    }

    /**
     * Local time the sun is depression degrees below the horizon, before noon (side -1) or after
     * it (side 1); NaN when it never gets there that day.
     */
    private static double timeForDepression(double depression, double julianDay, double guess,
                                            double latitude, double longitude, double timeZone, int side) {
        return timeForAltitude(-depression, julianDay, guess, latitude, longitude, timeZone, side);
    }

    private static double timeForAltitude(double altitude, double julianDay, double guess,
                                          double latitude, double longitude, double timeZone, int side) {
        double declination = sunPosition(julianDay + (guess - timeZone) / 24)[0];
        // This is the cosine of the hour angle from the triangle of pole, zenith and sun; outside
        // -1 to 1 the sun never reaches the altitude that day.
        double cosHourAngle = (sin(altitude) - sin(latitude) * sin(declination)) / (cos(latitude) * cos(declination));
        if (cosHourAngle < -1 || cosHourAngle > 1) {
            return Double.NaN;
        }
        // acos yields 0 to 180 degrees, and dividing by 15 turns that into 0 to 12 hours on either
        // side of noon.
        double hourAngle = acos(cosHourAngle) / 15;
        return solarNoon(julianDay, guess, longitude, timeZone) + side * hourAngle;
    }

    /** Afternoon time when an object's shadow is factor times its length plus its noon shadow. */
    private static double asrTime(double factor, double julianDay, double guess,
                                  double latitude, double longitude, double timeZone) {
        double declination = sunPosition(julianDay + (guess - timeZone) / 24)[0];
        // The cotangent of the Asr altitude is the factor plus the tangent of the noon zenith
        // distance. Example: a latitude equal to the declination gives atan(1 / 1) = 45 degrees
        // for factor 1.
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
        return timeForAltitude(altitude, julianDay, guess, latitude, longitude, timeZone, 1);
    }

    /** "HH:mm", rounded to the nearest minute and wrapped into the day. */
    static String formatTime(double hours) {
        if (Double.isNaN(hours)) {
            return INVALID_TIME;
        }
        // The value is rounded first, then wrapped. Example: -0.5 hours gives -30 minutes, which
        // wraps to 1410, "23:30"; 5.999 hours rounds to 360, "06:00".
        long minutes = Math.round(hours * 60);
        minutes = ((minutes % (24 * 60)) + 24 * 60) % (24 * 60);
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double normalize(double value, double range) {
        // This floor-based remainder, unlike %, maps negative values into range. Example: -30 with
        // range 360 gives -30 + 360 = 330.
        value = value - range * Math.floor(value / range);
        return value < 0 ? value + range : value;
    }

    /**
     * These helpers take and return degrees, so the astronomy code above works in degrees
     * throughout.
     */
    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double asin(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double acos(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double atan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}
