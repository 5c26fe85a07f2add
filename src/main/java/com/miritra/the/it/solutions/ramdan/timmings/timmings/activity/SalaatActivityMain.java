/*
 * Drives the main prayer-times screen. onCreate starts the ad-consent requests, reads preferences
 * and calls refreshPrayerTimes, which computes the day's times for the stored slot-0 coordinates,
 * binds every view and click listener, and ends with updateCountdown. updateCountdown parses the
 * times back out of the TextViews, highlights the current period and shows the time left to the
 * next one. A receiver registered in onResume and removed in onPause reruns it on each clock tick
 * or manual time change. GPS fixes arrive through onLocationChanged, which stores them, stops
 * updates and refreshes. The adhan icons write per-prayer preference keys and reschedule alarms.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.OnboardingActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SetAlarmActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.RamadanAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.SalaatAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import hijri.HijriCalendar;
import hijridate.HijriDateHelper;
import locale.LocaleContextWrapper;

public class SalaatActivityMain extends AppCompatActivity implements LocationListener,SensorEventListener,NavigationView.OnNavigationItemSelectedListener{

    /**
     * Slot number used in every alarm preference key and passed to PrayerTimeCalculator; nothing
     * in this class changes it from 0, so all keys built here end in 0.
     */
    int alarmIndex = 0;
    TextView fajrTime;
    ImageView framImage;
    TextView dhuhrTime;

    TextView asrTime;
    TextView sunriseTime, maghribTime, ishaTime,seherTime,aftaarTime;
    LocationManager locationManager;
    TextView cityText,seherLabel,aftaarLabel, timeLeftText, nextPrayerText;


    View seherView, aftaarView;

    ImageView fajrAlarmIcon, dhuhrAlarmIcon, asrAlarmIcon, maghribAlarmIcon, ishaAlarmIcon;
    LinearLayout fajrLayout, sunLayout, dhuhrLayout, asrLayout, maghribLayout, ishaLayout;
    TextView cornerPrayerName, cornerPrayerTime;
    private InterstitialAd interstitialAd;
    /**
     * Stays -1 until refreshPrayerTimes reads the current month from HijriCalendar; hijriYear
     * below follows the same rule.
     */
    protected int hijriMonth=-1;
    AppPreferences prefs ;
    // Prayer name labels
    TextView[] prayerNameViews = new TextView[6];
    /**
     * Starts as the 24-hour pattern. updateCountdown switches it to "h:mm a" once the Fajr text
     * contains "am" or "pm", and nothing here switches it back.
     */
    String timeFormat="HH:mm";
    /**
     * Static, so it outlives recreated instances of this activity within one process.
     * refreshPrayerTimes therefore schedules alarms at most once per process, and only after a
     * location has been stored.
     */
    private static boolean alarmsScheduled = false;
    protected int hijriYear=-1;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes this activity's base context, so resources and services
        // looked up through the activity go through LocaleContextWrapper's result.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    ConsentRequestParameters consentParams;
    private ConsentInformation consentInfo;
    private ConsentForm consentForm;
    // Ad View
    private AdView adBannerView;

    /**
     * Built once for the class. ACTION_TIME_TICK is delivered every minute only to receivers
     * registered at runtime, which is why onResume registers this filter instead of a manifest
     * entry.
     */
    static IntentFilter timeChangeFilter;

    static {
        timeChangeFilter = new IntentFilter();
        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Keeps the countdown current while the screen is visible. It is registered in onResume and
     * unregistered in onPause.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a manual clock change and the minute tick rerun the countdown. The time-zone
            // action in the filter is received but does not pass this check.
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIME_TICK)) {
                updateCountdown();
            }
        }
    };


    /**
     * While true, the next back press with the drawer closed shows the exit dialog instead of
     * leaving. onBackPressed clears it, and onResume sets it again.
     */
    private boolean showExitPromptOnBack=true;


    LinearLayout prayersLayout, quranLayout, moreLayout, ramadanLayout;

    /**
     * Writes through the key from getAlarmPrefKey, so any position outside 0 to 4 is ignored. The
     * method does not reschedule; the icon handlers call scheduleAlarms themselves after enabling.
     */
    public void setPrayerAlarmEnabled(int position, boolean enabled){
        String key = getAlarmPrefKey(position);
        if(key != null){prefs.putBoolean(key, enabled);}
    }

    /**
     * On each receiver the unconditional call runs before the conditional one. Prayer alarms are
     * touched only on API 23 and up, and the second prayer call only when adhan is enabled for
     * alarmIndex. Ramadan alarms need API 31 and the "is_ramadan" flag. Below API 23
     * neither receiver is called.
     */
    public void scheduleAlarms(){
        AppPreferences ap = AppPreferences.getInstance(this);
        SalaatAlarmReceiver pr = new SalaatAlarmReceiver();
        boolean adhan = ap.isAlarmSet(alarmIndex);
        int apiLevel = Build.VERSION.SDK_INT;
        if(apiLevel >= Build.VERSION_CODES.M){pr.cancelAlarm(this);}
        if(adhan && apiLevel >= Build.VERSION_CODES.M){pr.setAlarm(this);}
        RamadanAlarmReceiver prr = new RamadanAlarmReceiver();
        boolean ramadanMode = ap.getBoolean("is_ramadan");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { prr.cancelAlarm(this); }
        if(ramadanMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { prr.setAlarm(this); }
    }

    /**
     * Positions 0 to 4 are Fajr, Dhuhr, Asr, Maghrib and Isha; sunrise has no alarm. Any other
     * position gives null, which setPrayerAlarmEnabled ignores and isAlarmEnabled reads as off.
     * Keys are built per alarmIndex, so each slot keeps its own switches.
     * refreshPrayerTimes seeds them for slot 0, the value alarmIndex starts with.
     */
    private String getAlarmPrefKey(int prayerIndex) {
        switch (prayerIndex) {
            case 0:
                return prefs.formatKey("is_fajr_alarm_set_for_%d", alarmIndex);
            case 1:
                return prefs.formatKey("is_dhuhr_alarm_set_for_%d", alarmIndex);
            case 2:
                return prefs.formatKey("is_asr_alarm_set_for_%d", alarmIndex);
            case 3:
                return prefs.formatKey("is_maghrib_alarm_set_for_%d", alarmIndex);
            case 4:
                return prefs.formatKey("is_isha_alarm_set_for_%d", alarmIndex);
            default:
                return null;
        }
    }

    /**
     * A null key short-circuits before preferences are read. For example, isAlarmEnabled(5), the
     * sunrise position, is always false.
     */
    public boolean isAlarmEnabled(int prayerIndex) {
        String key = getAlarmPrefKey(prayerIndex);
        return key != null && prefs.getBoolean(key);
    }

    /**
     * Returns whether the GPS is enabled or not. If it is not, try
     * to ask the user to turn it on.
     *
     * @return Whether the GPS is on or off.
     */
    public boolean isGpsEnabled() {
        // Shadows the field of the same name. Returning true needs only the GPS provider; network
        // location is not considered.
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {return true;}
        // The settings check is asynchronous, so this returns false at once. A later success from
        // the resolution dialog arrives in onActivityResult under request code 101.
        requestLocationSettings(this);
        return false;
    }

    /**
     * Again ask the user to turn GPS on
     * @param context {@code Context}
     */
    private void requestLocationSettings(final Context context) {
        // The client is connected here and disconnected inside the result callback, so each call
        // builds and tears down its own connection.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High accuracy with 10 s and 5 s intervals only describes what the settings check must
        // allow. No location updates are requested from this LocationRequest.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Asks the settings dialog to be shown even when the user could otherwise skip it.
            builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

                                    @Override
                                    public void onResult(LocationSettingsResult result) {

                                        googleApiClient.disconnect();
                                        Status status = result.getStatus();
                                        // Status codes other than the three cases below fall
                                        // through with nothing logged.
                                        switch (status.getStatusCode()) {
                                            case LocationSettingsStatusCodes.SUCCESS:

                                                Log.i("iamindf", "All location settings are satisfied.");
                                                break;

                                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                                Log.i("iamindf", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                                                try {
                                                    // Show the dialog by calling startIntentSenderForResult(), and check the result in onActivityResult().
                                                    // Ask to turn on GPS automatically
                                                    status.startResolutionForResult(SalaatActivityMain.this, 101);
                                                } catch (IntentSender.SendIntentException e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                                                Log.i("iamindf", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                                                break;
                                        }
                                    }
                                });
    }

    @SuppressLint("NewApi")
    public void updateCountdown() {
        // Format detection looks only at the Fajr text and is case-sensitive. "5:10 am" selects
        // "h:mm a", while "05:10" keeps "HH:mm".
        if (fajrTime.getText().toString().contains("am") || fajrTime.getText().toString().contains("pm")) {timeFormat = "h:mm a";}
            // Uses the default locale for both parsing and formatting, so the am/pm markers must
            // match that locale's spelling.
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            try {
                // Time-only patterns parse to a date on 1 January 1970, so every value, including
                // the current time, lands on that same day. Formatting now and parsing it back
                // drops the date and the seconds, which makes all comparisons minute-precise times
                // of day.
                Date fajar = sdf.parse(fajrTime.getText().toString()), sunrise = sdf.parse(sunriseTime.getText().toString()),
                        dhuhr = sdf.parse(dhuhrTime.getText().toString()), asr = sdf.parse(asrTime.getText().toString()),
                        matgrib = sdf.parse(maghribTime.getText().toString()), isha = sdf.parse(ishaTime.getText().toString()), current = sdf.parse(sdf.format(new Date()));
                // The suhoor time shown is two minutes before Fajr. For example, Fajr 05:10
                // displays 05:08. The next line restores Fajr so the period checks below use the
                // real Fajr time.
                fajar.setMinutes(fajar.getMinutes() - 2);
                seherTime.setText(sdf.format(fajar));
                aftaarTime.setText(maghribTime.getText().toString());
                fajar.setMinutes(fajar.getMinutes() + 2);
                // From Fajr through Maghrib inclusive, the iftar block is highlighted; otherwise
                // the suhoor block is. For example, 12:00 highlights iftar, and 22:00 or 03:00
                // highlights suhoor.
                if (!current.after(matgrib) && !current.before(fajar)) {
                    aftaarLabel.setTextColor(this.getResources().getColor(R.color.Yellow));
                    aftaarTime.setTextColor(this.getResources().getColor(R.color.Yellow));
                    seherView.setBackground(this.getResources().getDrawable(R.drawable.custum_button_gray_seher));
                    aftaarView.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green_seher));
                } else {
                    seherLabel.setTextColor(this.getResources().getColor(R.color.Yellow));
                    seherTime.setTextColor(this.getResources().getColor(R.color.Yellow));
                    seherView.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green_seher));
                    aftaarView.setBackground(this.getResources().getDrawable(R.drawable.custum_button_gray_seher));
                }

                // Each branch covers a half-open period from one time up to the next, checked in
                // day order. For example, with Fajr 05:10 and sunrise 06:45, a current time of
                // 05:10 or 06:44 matches here.
                if (current.equals(fajar) || (current.after(fajar) && current.before(sunrise))) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    framImage.setBackgroundResource(R.drawable.fajar_time);
                    // Whole hours and leftover minutes come from integer division. Now 05:30 with
                    // sunrise 06:45 gives 75 minutes, so hours 1 and min 15, shown as "01 h : 15
                    // minuets". A "0" is always prefixed, so 12 hours would read "012".
                    long diff = sunrise.getTime() - current.getTime();
                    int hours = (int) (diff / (60 * 60 * 1000));
                    int min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Sunrise after");
                    setPrayerNamesWhite();
                    // Both helpers reset every label and time to white first, then the active
                    // period's own label and time are set again.
                    prayerNameViews[0].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    fajrTime.setTextColor(getResources().getColor(R.color.white));
                    // The corner shows the name and time of the period that is currently running,
                    // not the upcoming one.
                    cornerPrayerName.setText(prayerNameViews[0].getText().toString());
                    cornerPrayerTime.setText(fajrTime.getText().toString());


                } else if (current.equals(sunrise) || (current.after(sunrise) && current.before(dhuhr))) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    setPrayerNamesWhite();
                    prayerNameViews[1].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    sunriseTime.setTextColor(getResources().getColor(R.color.white));
                    cornerPrayerName.setText(prayerNameViews[1].getText().toString());
                    cornerPrayerTime.setText(sunriseTime.getText().toString());
                    framImage.setBackgroundResource(R.drawable.fajar_time);
                    long diff = dhuhr.getTime() - current.getTime();
                    int hours = (int) (diff / (60 * 60 * 1000));
                    int min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Dhuhr after");


                } else if (current.equals(dhuhr) || (current.after(dhuhr) && current.before(asr))) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    framImage.setBackgroundResource(R.drawable.dhuhar_time);
                    setPrayerNamesWhite();
                    prayerNameViews[2].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    dhuhrTime.setTextColor(getResources().getColor(R.color.white));
                    cornerPrayerName.setText(prayerNameViews[2].getText().toString());
                    cornerPrayerTime.setText(dhuhrTime.getText().toString());
                    long diff = asr.getTime() - current.getTime();
                    int hours = (int) (diff / (60 * 60 * 1000));
                    int min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Asr after");

                } else if (current.equals(asr) || (current.after(asr) && current.before(matgrib))) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    framImage.setBackgroundResource(R.drawable.asr_time);
                    setPrayerNamesWhite();
                    prayerNameViews[3].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    asrTime.setTextColor(getResources().getColor(R.color.white));
                    cornerPrayerName.setText(prayerNameViews[3].getText().toString());
                    cornerPrayerTime.setText(asrTime.getText().toString());
                    long diff = matgrib.getTime() - current.getTime();
                    int hours = (int) (diff / (60 * 60 * 1000));
                    int min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Maghrib after");

                } else if (current.equals(matgrib) || (current.after(matgrib) && current.before(isha))) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    framImage.setBackgroundResource(R.drawable.magrib_time);
                    setPrayerNamesWhite();
                    prayerNameViews[4].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    maghribTime.setTextColor(getResources().getColor(R.color.white));
                    cornerPrayerName.setText(prayerNameViews[4].getText().toString());
                    cornerPrayerTime.setText(maghribTime.getText().toString());
                    long diff = isha.getTime() - current.getTime();
                    int hours = (int) (diff / (60 * 60 * 1000));
                    int min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Isha after");

                } else if (current.equals(isha) || current.after(isha) || current.before(fajar)) {
                    fajrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    sunLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    dhuhrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    asrLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    maghribLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_white));
                    ishaLayout.setBackground(this.getResources().getDrawable(R.drawable.custum_button_green));
                    framImage.setBackgroundResource(R.drawable.isha_isha);
                    setPrayerNamesWhite();
                    prayerNameViews[5].setTextColor(getResources().getColor(R.color.white));
                    setMainTextsWhite();
                    ishaTime.setTextColor(getResources().getColor(R.color.white));
                    cornerPrayerName.setText(prayerNameViews[5].getText().toString());
                    cornerPrayerTime.setText(ishaTime.getText().toString());
                    // After Isha, Fajr lies earlier on the same parsed day, so the difference is
                    // negative. Before midnight it is positive. For example, now 04:30 and Fajr
                    // 05:00 gives 30 minutes, shown as "00 h : 30 minuets".
                    long diff = fajar.getTime() - current.getTime();
                    int min = (int) (diff / (60 * 1000)) % 60;
                    int hours = (int) (diff / (60 * 60 * 1000));
                    // Fajr already passed today, count towards the next day's Fajr
                    if (hours < 0 || min < 0) {
                        // Adds 24 hours as two 12-hour steps. With Fajr 05:00 and now 21:00, the
                        // first difference is -16 h, and this gives 05:00 + 12 h - 21:00 + 12 h =
                        // 8 h, shown as "08 h : 0 minuets".
                        diff = (fajar.getTime() + (12 * 60 * 60 * 1000)) - current.getTime() + (12 * 60 * 60 * 1000);
                    }
                    hours = (int) (diff / (60 * 60 * 1000));
                    min = (int) (diff / (60 * 1000)) % 60;
                    timeLeftText.setText("0" + hours + " h : " + min + " minuets");
                    nextPrayerText.setText("Fajr after");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
    }
    /**
     * Resets all six time texts, sunrise included, before updateCountdown recolours the active
     * one.
     */
    private void setMainTextsWhite() {
        fajrTime.setTextColor(getResources().getColor(R.color.white));
        dhuhrTime.setTextColor(getResources().getColor(R.color.white));
        asrTime.setTextColor(getResources().getColor(R.color.white));
        maghribTime.setTextColor(getResources().getColor(R.color.white));
        ishaTime.setTextColor(getResources().getColor(R.color.white));
        sunriseTime.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Indexes 0 to 5 assume refreshPrayerTimes has filled all six label slots; an unfilled slot
     * would throw here.
     */
    private void setPrayerNamesWhite() {
        for (int i = 0; i < 6; i++) {
            prayerNameViews[i].setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void showExitDialog(Context activity) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The animation style is applied to the window before show so that it takes effect on the
        // opening transition.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // The custom layout is put into the window only after show(), replacing the dialog's own
        // content. The views below are therefore looked up in that window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.new_layout);

        TextView exit = (TextView) window.findViewById(R.id.button12);
        TextView rateUs = (TextView) window.findViewById(R.id.button11);

        // This button only dismisses the dialog, so the activity stays open and the next back
        // press leaves.
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the dialog before finishing so it is not left attached to a finishing
                // activity.
                dialog.cancel();
                finish();
            }
        });
        // Each promotional entry below opens the same market URI built from marketPrefix.
        window.findViewById(R.id.smart_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + "MRT")));
            }
        });

        window.findViewById(R.id.alwaysondisplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + "MRT")));
            }
        });

        window.findViewById(R.id.earthmaplive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix+ "MRT")));
            }
        });

        window.findViewById(R.id.smart_locker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + "MRT")));
            }
        });
        window.findViewById(R.id.screen_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + "MRT")));
            }
        });
        window.findViewById(R.id.speedometer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + "MRT")));
            }
        });
    }
    /**
     * Instance field initialised at construction, so it is set before any dialog button can be
     * clicked.
     */
    String marketPrefix = "market://details?id=";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101, from the GPS settings dialog, is handled. Other codes, such as 102
        // from the location onboarding screen, go straight to super.
        switch (requestCode) {
            case 101:{
                switch (resultCode){
                    case Activity.RESULT_OK:{
                        // With neither location permission granted, the method returns early and
                        // the super call at the end is skipped.
                        if (ContextCompat.checkSelfPermission(SalaatActivityMain.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SalaatActivityMain.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // A zero time and distance means every fix is delivered; onLocationChanged
                        // removes the listener after the first one.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        Toast.makeText(getApplicationContext(),"App wont work properly without it",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: an open drawer closes first. With it closed, the
        // first press shows the exit dialog and the second leaves, until onResume arms the prompt
        // again.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (showExitPromptOnBack) {
                showExitPromptOnBack = false;
                showExitDialog(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before refreshPrayerTimes and loadBannerAd look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaat_main);
        // Initialize the User Messaging Platform consent information.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(1)
                .build();

        // These parameters carry debug geography settings. They are used only by the first consent
        // request below; the field is then replaced.
        consentParams = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // The three consent requests below run one after another. Only the third one's success
        // path goes on to load and possibly show the consent form.
        consentInfo = UserMessagingPlatform.getConsentInformation(this);

        consentInfo.requestConsentInfoUpdate(this, consentParams, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {

                    }
                });
        // Set tag for under age of consent. False means users are not under age
        // of consent.
        consentParams = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this,
                consentParams,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError requestConsentError) {

                    }
                });
        // Uses the parameters built just above, with the under-age tag set to false. When a form
        // is available, loadConsentForm starts the show-and-reload loop.
        consentInfo.requestConsentInfoUpdate(
                this,
                consentParams,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInfo.isConsentFormAvailable()) {
                            // Consent form is available, load the consent form now.
                            loadConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError requestConsentError) {

                    }
                });


        // Must be assigned before refreshPrayerTimes, which seeds first-run preferences. It must
        // also be set before onResume calls isAlarmEnabled, which reads this field.
        prefs = AppPreferences.getInstance(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Opens the dialog that streams the privacy text in from assets.
        findViewById(R.id.privacy).setOnClickListener(v -> {
            showPrivacyPolicy();
        });
        // Binds every view field that updateCountdown, onResume and the click handlers use, so
        // nothing touching those fields should run before this call.
        refreshPrayerTimes();
        // Needs the adView_banner view from the layout set above.
        loadBannerAd();
    }
    /**
     * Loads the consent from form.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(SalaatActivityMain.this
                ,new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Kept in a field even when it is not shown, because loading replaces it
                        // each time.
                        SalaatActivityMain.this.consentForm = consentForm;
                        // The form is shown only while consent is REQUIRED; otherwise loading just
                        // stores it.
                        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SalaatActivityMain.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Reloading after the form is dismissed shows it again
                                            // for as long as consentInfo.getConsentStatus()
                                            // returns REQUIRED. The chain stops once that value changes
                                            // or loading fails.
                                            consentInfo.getConsentStatus();
                                            loadConsentForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {

                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                    }
                });
    }


    private void loadBannerAd() {
        // Loads one banner when the activity is created; nothing here reloads it later.
        adBannerView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adBannerView.loadAd(adRequest);
    }




    @Override
    public void onDestroy() {
        // Updates requested in onPostCreate or onActivityResult run until the first fix, so a
        // screen gone before it stops them here.
        locationManager.removeUpdates(this);
        // Listener removal comes before super, while the activity and its location manager field
        // are still in place.
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The fix is stored as slot 0, the slot refreshPrayerTimes and the geocoding helpers
            // read from.
            prefs.setLatitude(0,location.getLatitude());
            prefs.setLongitude(0,location.getLongitude());
            // Stops updates after the first fix, so every request made in this class yields at
            // most one stored location.
            locationManager.removeUpdates(this);
            // Sent only after the new coordinates have been written.
            sendBroadcast(new Intent("android.intent.action.RESET_ALARM_MY"));
            // Geocoding runs in the background and only updates the cached city. The refresh below
            // may still show the previously cached name, through showCityName, until the next
            // refresh.
            fetchCityName();
            refreshPrayerTimes();

            Log.i("onLocationChanged", "onLocationChanged: called");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        try {
            // Guarded because registration in onResume can be skipped when an earlier step there
            // throws. Unregistering a receiver that was never registered raises
            // IllegalArgumentException, which is caught here.
            unregisterReceiver(this.timeChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // When GPS is off, isGpsEnabled starts the settings dialog, and updates are requested
        // later from onActivityResult instead.
        if (isGpsEnabled()) {
            // Either fine or coarse permission is enough to request from the GPS provider here.
            if (ContextCompat.checkSelfPermission(SalaatActivityMain.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SalaatActivityMain.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            }
        }

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onProviderEnabled(String provider) {
        // Rearms updates each time the GPS provider is switched on; the first resulting fix
        // removes them again.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onResume() {
        try {
            // The icons are synced from preferences on every resume, so changes made on other
            // screens show up here.
            boolean time1Enabled = isAlarmEnabled(0),time2Enabled = isAlarmEnabled(1),time3Enabled = isAlarmEnabled(2),time4Enabled = isAlarmEnabled(3),time5Enabled = isAlarmEnabled(4);
            fajrAlarmIcon.setImageResource(time1Enabled ? R.drawable.adan_on : R.drawable.adan_off);
            dhuhrAlarmIcon.setImageResource(time2Enabled ? R.drawable.adan_on : R.drawable.adan_off);
            asrAlarmIcon.setImageResource(time3Enabled ? R.drawable.adan_on : R.drawable.adan_off);
            maghribAlarmIcon.setImageResource(time4Enabled ? R.drawable.adan_on : R.drawable.adan_off);
            ishaAlarmIcon.setImageResource(time5Enabled ? R.drawable.adan_on : R.drawable.adan_off);
            // Registered on every resume and removed on every pause, keeping at most one
            // registration alive.
            registerReceiver(this.timeChangeReceiver, timeChangeFilter);
            updateCountdown();
            try {
                // The empty call exists only so this try block can catch InterruptedException.
                doNothing();
                // Rebinds all views and runs updateCountdown a second time, after the call just
                // above.
                refreshPrayerTimes();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            // Any exception in the steps above, for example a view field still null, makes the
            // activity recreate itself instead of resuming in a half-bound state.
            recreate();
        }

        showExitPromptOnBack=true;
        super.onResume();
    }

    /**
     * Empty body; its throws clause is what allows the catch in onResume.
     */
    private void doNothing() throws InterruptedException {

    }
    /**
     * A cached "cityMy" value is shown directly. Without one, the slot-0 coordinates are
     * reverse-geocoded off the main thread. The first result's locality is then cached and posted
     * to the UI thread. On a geocoder failure or an empty result, the city text is left unchanged.
     */
    private void showCityName() {
        String cachedCity = prefs.getString("cityMy", null);

        if (cachedCity != null) {
            // Ako postoji sačuvan podatak o gradu, postavljamo ga direktno u TextView
            cityText.setText(prefs.getString("cityMy"));
        } else {
            // Nema sačuvanog podatka o gradu, pa ažuriramo TextView i sačuvamo novi podatak
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Stays null when getFromLocation throws, which the size check below also
                    // guards.
                    List<Address> addresses = null;
                    try {
                        addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
                                .getFromLocation(prefs.getLatitude(0), prefs.getLongitude(0), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        final String cityName = addresses.get(0).getLocality();

                        // Sačuvaj podatak o gradu za buduću upotrebu
                        prefs.putString("cityMy", cityName);

                        // TextView changes must happen on the main thread, hence the hop back from
                        // the background task.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cityText.setText(cityName);

                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Always geocodes the current slot-0 coordinates, even when a city is cached. Only the cache
     * is updated; cityText changes the next time showCityName finds the stored value.
     */
    private void fetchCityName() {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Address> addresses = null;
                        try {
                            addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
                                    .getFromLocation(prefs.getLatitude(0), prefs.getLongitude(0), 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (addresses != null && addresses.size() > 0) {
                            final String cityName = addresses.get(0).getLocality();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    prefs.putString("cityMy",cityName);
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Empty sensor callbacks; no sensor is registered with this listener in this class.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Required by LocationListener; provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Alarm settings, dua and the Hijri calendar share one pattern. If InterstitialAdManager has
     * an ad, it is shown and the target screen opens only after the ad is dismissed, with the next
     * ad then preloaded. Otherwise the screen opens at once.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            case R.id.alarm_setting:{

                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    // The ad is shown on PromotionalApps.instance cast to Activity, not on this
                    // activity. The callback is attached after the show call.
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getBaseContext(), SetAlarmActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getBaseContext(), SetAlarmActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
            case R.id.location_settings:{
                // Card index 0 is passed to the onboarding screen; its result code 102 is not
                // handled in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
                intent.putExtra("card_index", 0);
                startActivityForResult(intent,102);
                break;
            }
            case R.id.dua: {
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getBaseContext(), ActivityDua.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getBaseContext(), ActivityDua.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }
            case R.id.more:{
                openDeveloperPage();
                break;
            }
            case R.id.hijriCalendar:{
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getBaseContext(), HijriCalamderActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getBaseContext(), HijriCalamderActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            }

            case R.id.rate:{
                rateApp();
                break;
            }

            default:{
                break;
            }
        }
        // The drawer closes for every item, including unknown ones, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Recomputes the times for alarmIndex at the slot 0 coordinates. Every call rebinds all
     * views and click listeners, including the calls from onResume and onLocationChanged.
     */
    public void refreshPrayerTimes(){
        // The calculator returns times keyed by strings. The tags on the six time views select
        // from this map, so each view tag must match a key, or that view's text becomes null and
        // parsing in updateCountdown fails.
        LinkedHashMap<String, String> items = PrayerTimeCalculator.calculatePrayerTimes(this,alarmIndex,AppPreferences.getInstance(this).getLatitude(0),AppPreferences.getInstance(this).getLongitude(0));
        // Runs once per install, because "app_init" is written last. All five prayer alarms start
        // enabled for slot 0, together with adhan, Ramadan mode and a suhoor offset of 2.
        if(!prefs.getBoolean("app_init")){
            prefs.putBoolean(prefs.formatKey("is_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_fajr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_dhuhr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_asr_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_maghrib_alarm_set_for_%d", 0), true);
            prefs.putBoolean(prefs.formatKey("is_isha_alarm_set_for_%d", 0), true);
            prefs.putInt("suhoor_offset",2);
            prefs.putBoolean("use_adhan",true);
            prefs.putBoolean("is_ramadan",true);
            prefs.putBoolean("app_init",true);

        }
        // Views are looked up again on every refresh, so the fields always point at the current
        // layout's views.
        fajrTime = (TextView) findViewById(R.id.fajr);
        dhuhrTime = (TextView) findViewById(R.id.dhuhr);
        asrTime = (TextView) findViewById(R.id.asr);
        maghribTime = (TextView) findViewById(R.id.maghrib);
        ishaTime = (TextView) findViewById(R.id.isha);
        sunriseTime = (TextView) findViewById(R.id.sunrise);
        cityText = (TextView) findViewById(R.id.currentCity);
        timeLeftText = (TextView) findViewById(R.id.timeLeft);
        nextPrayerText = (TextView) findViewById(R.id.nextPrayer);
        framImage=findViewById(R.id.framImageView);
        LinearLayout hijriDate=findViewById(R.id.hijriDateLayout);
        // The Hijri date row opens the Ramadan screen directly, without the interstitial used by
        // the bottom menu items.
        hijriDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SalaatActivityMain.this, RamzanActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        fajrLayout = (LinearLayout) findViewById(R.id.layoutFajar);
        sunLayout = (LinearLayout) findViewById(R.id.layoutSun);
        dhuhrLayout = (LinearLayout) findViewById(R.id.layoutDhuhr);
        asrLayout = (LinearLayout) findViewById(R.id.layoutAsr);
        maghribLayout = (LinearLayout) findViewById(R.id.layoutMaghirb);
        ishaLayout = (LinearLayout) findViewById(R.id.layoutfIsha);
        cornerPrayerName = (TextView) findViewById(R.id.cornerPrayerName);
        cornerPrayerTime = (TextView) findViewById(R.id.cornerPrayerTime);
        prayerNameViews[0] = (TextView) findViewById(R.id.fajarText);
        prayerNameViews[1] = (TextView) findViewById(R.id.sunText);
        prayerNameViews[2] = (TextView) findViewById(R.id.dhuhrText);
        prayerNameViews[3] = (TextView) findViewById(R.id.asrText);
        prayerNameViews[4] = (TextView) findViewById(R.id.maghribText);
        prayerNameViews[5] = (TextView) findViewById(R.id.ishaText);
        seherLabel=(TextView) findViewById(R.id.textSeher);
        seherTime=findViewById(R.id.timeSehar);
        aftaarLabel=findViewById(R.id.textAftaar);
        aftaarTime=findViewById(R.id.timeAftaar);
        seherView = findViewById(R.id.viewSehar);
        aftaarView = findViewById(R.id.viewAftaar);
        // The text is set from the map before updateCountdown parses it back, so the time format
        // here decides which pattern updateCountdown picks.
        fajrTime.setText(items.get(String.valueOf(fajrTime.getTag())));
        dhuhrTime.setText(items.get(String.valueOf(dhuhrTime.getTag())));
        asrTime.setText(items.get(String.valueOf(asrTime.getTag())));
        maghribTime.setText(items.get(String.valueOf(maghribTime.getTag())));
        ishaTime.setText(items.get(String.valueOf(ishaTime.getTag())));
        sunriseTime.setText(items.get(String.valueOf(sunriseTime.getTag())));
        ImageView menuIcon=findViewById(R.id.menuImage);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });


        // Combined with the static flag, this schedules alarms at most once per process, and only
        // once a location has been stored. Later changes go through the alarm icons instead.
        if(!alarmsScheduled && AppPreferences.getInstance(this).isLocationSet()){ scheduleAlarms();alarmsScheduled=true;}


        Calendar cal = Calendar.getInstance();
        // Both patterns use the default locale, giving a short date such as "05-Mar" and the full
        // weekday name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM");
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
        String mDateStr = dateFormat.format(cal.getTime());
        String dayStr = weekdayFormat.format(cal.getTime());
        TextView mDate =(TextView) findViewById(R.id.mDate);
        TextView day = (TextView) findViewById(R.id.day);
        day.setText(dayStr);
        TextView mDateHijri=(TextView) findViewById(R.id.mDateHijri);
        mDate.setText(mDateStr);
        // Time serves only as a holder for the year, month and day copied into cal below.
        Time mtime=new Time();
        HijriCalendar hijriCalendar = HijriCalendar.getInstance(TimeZone.getDefault());
        hijriMonth=hijriCalendar.getMonth();
        hijriYear=hijriCalendar.getYear();
        mtime.year=hijriYear;

        // Calendar counts months from 0, hence hijriMonth minus one.
        mtime.month=hijriMonth-1;
        mtime.monthDay=  hijriCalendar.getDayOfMonth();
        // The Gregorian Calendar is loaded with the Hijri numbers before HijriDateHelper formats
        // it. For example, year 1445, month 9 and day 12 become cal.set(1445, 8, 12).
        cal.set(mtime.year, mtime.month, mtime.monthDay);
                mDateHijri.setText(HijriDateHelper.getHijriDate(cal,0));
        /******* Calendar view and prayer Starts */
        prayersLayout= (LinearLayout) findViewById(R.id.prayers);
        quranLayout= (LinearLayout) findViewById(R.id.calendar);
        moreLayout= (LinearLayout) findViewById(R.id.more);
        ramadanLayout = (LinearLayout) findViewById(R.id.qibla);
        // Runs on every refresh, so a cached interstitial can appear from onCreate, onResume or
        // onLocationChanged. After dismissal, the next ad is preloaded.
        interstitialAd = InterstitialAdManager.getInterstitialAd();
        if (interstitialAd != null) {
            interstitialAd.show((Activity) PromotionalApps.instance);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                }

            });
        }

        // The four bottom menu entries below use the same ad-gated pattern: navigation waits for
        // the ad's dismissal when one is cached, and happens at once otherwise.
        prayersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }
        });

        quranLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), QuranActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getApplicationContext(), MoreActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), MoreActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        ramadanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = InterstitialAdManager.getInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) PromotionalApps.instance);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            startActivity(new Intent(getBaseContext(), RamzanActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            InterstitialAdManager.loadInterstitialAd(SalaatActivityMain.this);
                        }

                    });
                } else {
                    startActivity(new Intent(getBaseContext(), RamzanActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        /******* Calendar view and prayer Ends *******/
        /******* Alarm Settings Starts */
        fajrAlarmIcon = (ImageView) findViewById(R.id.mAlarmFajr);
        dhuhrAlarmIcon = (ImageView) findViewById(R.id.mAlarmDuhr);
        asrAlarmIcon = (ImageView) findViewById(R.id.mAlarmAsr);
        maghribAlarmIcon = (ImageView) findViewById(R.id.mAlarmMagrib);
        ishaAlarmIcon = (ImageView) findViewById(R.id.mAlarmIsha);
        // Each alarm icon flips the stored switch for its prayer position. Enabling also calls
        // scheduleAlarms; disabling only writes the preference and swaps the icon.
        fajrAlarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmEnabled(0)) {
                    fajrAlarmIcon.setImageResource(R.drawable.adan_off);
                    setPrayerAlarmEnabled(0,false);

                } else {
                    setPrayerAlarmEnabled(0,true);
                    fajrAlarmIcon.setImageResource(R.drawable.adan_on);
                    scheduleAlarms();
                }
            }
        });
        dhuhrAlarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmEnabled(1)) {
                    dhuhrAlarmIcon.setImageResource(R.drawable.adan_off);
                    setPrayerAlarmEnabled(1,false);
                } else {
                    // Here the reschedule runs before the icon swap; the order has no effect on
                    // the stored value.
                    setPrayerAlarmEnabled(1,true);
                    scheduleAlarms();
                    dhuhrAlarmIcon.setImageResource(R.drawable.adan_on);
                }
            }
        });
        asrAlarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmEnabled(2)){
                    asrAlarmIcon.setImageResource(R.drawable.adan_off);
                    setPrayerAlarmEnabled(2,false);
                } else {
                    setPrayerAlarmEnabled(2,true);
                    asrAlarmIcon.setImageResource(R.drawable.adan_on);
                    scheduleAlarms();
                }
            }
        });
        maghribAlarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmEnabled(3)) {
                    maghribAlarmIcon.setImageResource(R.drawable.adan_off);
                    setPrayerAlarmEnabled(3,false);
                } else {
                    setPrayerAlarmEnabled(3,true);
                    maghribAlarmIcon.setImageResource(R.drawable.adan_on);
                    scheduleAlarms();
                }
            }
        });
        ishaAlarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmEnabled(4)) {
                    ishaAlarmIcon.setImageResource(R.drawable.adan_off);
                    setPrayerAlarmEnabled(4,false);
                } else {
                    setPrayerAlarmEnabled(4,true);
                    ishaAlarmIcon.setImageResource(R.drawable.adan_on);
                    scheduleAlarms();
                }
            }
        });
        // Runs only after every view used by the countdown has been bound above.
        updateCountdown();
        // Called last so that a cached city replaces whatever cityText showed before the refresh.
        showCityName();
    }

    public void openDeveloperPage() {

        try {
            // Opens the developer's Play Store page through ACTION_VIEW; the catch branch builds
            // the same intent again.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl")));
        }
    }

    public void rateApp() {

        try {
            // Tries the market: scheme first. Any exception, such as ActivityNotFoundException
            // when no store app handles it, falls back to the https page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "androidx.multidex")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "androidx.multidex")));
        }
    }

    /**
     * Shows privacy policy.
     */
    public void showPrivacyPolicy() {

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.privacy_dialog, null);
        alertDialog.setView(dialogView);


        final TextView privacyData = (TextView) dialogView.findViewById(R.id.privacyData);
        // A new builder per call, filled by the loader thread and read on the main thread only
        // after the loader's post.
        final StringBuilder stringBuilder = new StringBuilder();


        // The asset is read on a plain background thread. The text reaches privacyData through the
        // main-thread post, whenever reading finishes, whether before or after the dialog is
        // shown.
        Thread t = new Thread(new PrivacyLoader(this, stringBuilder, privacyData));
        t.start();

        androidx.appcompat.app.AlertDialog dialog = null;
        try {
            dialog = alertDialog.create();
            // A transparent window background lets the dialog layout's own shape show; a failure
            // here is only logged.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView ok = (TextView) dialogView.findViewById(R.id.privacyButton);



        // A newly created dialog is not yet showing, so this normally takes the show branch.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
        // The anonymous listener needs an effectively final reference, so the dialog is copied
        // here.
        final androidx.appcompat.app.AlertDialog finalDialog = dialog;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

    }
}
