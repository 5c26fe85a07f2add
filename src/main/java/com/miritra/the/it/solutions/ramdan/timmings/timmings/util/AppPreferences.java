/*
 * Wraps the default SharedPreferences behind a process-wide instance. getInstance binds the
 * instance to the application context, plain get and put calls pass keys straight through, and the
 * slot helpers build their keys with formatKey. Doubles are stored as long bit patterns. Writes
 * use apply, so any reader of the same preferences sees a change at once while the disk write
 * happens later.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in the default SharedPreferences. Location and prayer-method settings are
 * kept per slot index; the slot is formatted into the key ("..._for_%d").
 */
public class AppPreferences {

    private static final String KEY_LATITUDE = "latitude_for_%d";
    private static final String KEY_LONGITUDE = "longitude_for_%d";
    private static final String KEY_CALCULATION_METHOD = "calculation_method_for_%d";
    private static final String KEY_ASR_METHOD = "asr_method_for_%d";
    private static final String KEY_HIGH_LATITUDE_METHOD = "high_latitude_method_for_%d";
    private static final String KEY_ALARM_SET = "is_alarm_set_for_%d";

    /** Muslim World League (PrayerTimeCalculator's numbering). */
    private static final int DEFAULT_CALCULATION_METHOD = 3;
    /** Shafi'i. */
    private static final int DEFAULT_ASR_METHOD = 0;
    /** Angle-based. */
    private static final int DEFAULT_HIGH_LATITUDE_METHOD = 3;

    /**
     * getInstance rebuilds this whenever a different application context is passed; otherwise
     * every caller shares it.
     */
    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts rather than the caller's own context lets activities,
        // services and receivers in one process reuse a single instance.
        if (instance == null || instance.context != appContext) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    public String formatKey(String format, int index) {
        // Example: formatKey("latitude_for_%d", 2) gives "latitude_for_2"; the format must hold
        // one %d for the index.
        return String.format(format, index);
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false, so an alarm flag that was never written counts as off.
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean right afterwards already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Returns null, not an empty string, when the key is absent.
        return preferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public double getLatitude(int index) {
        return getDouble(formatKey(KEY_LATITUDE, index));
    }

    public double getLongitude(int index) {
        return getDouble(formatKey(KEY_LONGITUDE, index));
    }

    public void setLatitude(int index, double latitude) {
        putDouble(formatKey(KEY_LATITUDE, index), latitude);
    }

    public void setLongitude(int index, double longitude) {
        putDouble(formatKey(KEY_LONGITUDE, index), longitude);
    }

    /** True once slot 0 has stored coordinates. */
    public boolean isLocationSet() {
        // This checks contains rather than calling getLatitude, because a missing coordinate reads
        // as 0.0, which is also a real latitude and longitude.
        return preferences.contains(formatKey(KEY_LATITUDE, 0)) && preferences.contains(formatKey(KEY_LONGITUDE, 0));
    }

    public int getCalculationMethod(int index) {
        return getInt(formatKey(KEY_CALCULATION_METHOD, index), DEFAULT_CALCULATION_METHOD);
    }

    public void setCalculationMethod(int index, int method) {
        putInt(formatKey(KEY_CALCULATION_METHOD, index), method);
    }

    public int getAsrMethod(int index) {
        return getInt(formatKey(KEY_ASR_METHOD, index), DEFAULT_ASR_METHOD);
    }

    public void setAsrMethod(int index, int method) {
        putInt(formatKey(KEY_ASR_METHOD, index), method);
    }

    public int getHighLatitudeMethod(int index) {
        // Slots with no stored value get 3, the angle-based rule.
        return getInt(formatKey(KEY_HIGH_LATITUDE_METHOD, index), DEFAULT_HIGH_LATITUDE_METHOD);
    }

    public boolean isAlarmSet(int index) {
        return getBoolean(formatKey(KEY_ALARM_SET, index));
    }

    public void setAlarmSet(int index, boolean value) {
        putBoolean(formatKey(KEY_ALARM_SET, index), value);
    }

    /** Puts the slot's calculation, Asr and high-latitude methods back to their defaults. */
    public void resetCalculation(int index) {
        // Removing the keys, rather than writing the default values, lets the getters fall back to
        // 3, 0 and 3.
        preferences.edit()
                .remove(formatKey(KEY_CALCULATION_METHOD, index))
                .remove(formatKey(KEY_ASR_METHOD, index))
                .remove(formatKey(KEY_HIGH_LATITUDE_METHOD, index))
                .apply();
    }

    /** Forgets the slot's coordinates. */
    public void resetCity(int index) {
        // Afterwards getLatitude and getLongitude read 0.0, and for slot 0 isLocationSet becomes
        // false.
        preferences.edit()
                .remove(formatKey(KEY_LATITUDE, index))
                .remove(formatKey(KEY_LONGITUDE, index))
                .apply();
    }

    private double getDouble(String key) {
        // SharedPreferences has no double type, so the 64 bits are kept in a long, which
        // round-trips exactly; a missing key yields the bits of 0.0.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(0)));
    }

    private void putDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }
}
