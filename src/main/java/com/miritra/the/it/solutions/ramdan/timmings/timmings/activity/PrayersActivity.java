/*
 * Shows today's prayer times for the location in Splash.currentLocation, lets the user switch a
 * saved alarm flag on or off for each of five prayers, highlights the prayer period in progress,
 * and opens other screens, often behind an interstitial ad. onCreate calls loadPrayerTimes, which
 * binds every view only when a location exists. It then fills the time views from the calculator's
 * map, copies them into SalaatTimesActivity.prayerTimes and, at most once per process, schedules
 * alarms. highlightCurrentPrayer reads the displayed texts back as times of day to pick the
 * period. onResume syncs the alarm icons with preferences and starts a one-minute refresh loop
 * that onPause stops; alarmIndex selects the preference slot throughout.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SalaatTimesActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.RamadanAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.SalaatAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import hijri.HijriCalendar;
import hijridate.HijriDateHelper;
import locale.LocaleContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Both SensorEventListener callbacks have empty bodies, and nothing in this class registers the
 * activity with a sensor.
 */
public class PrayersActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * The six time views, along with the layouts, corner views and name views, stay null until
     * loadPrayerTimes binds them, which it does only when a location exists.
     * highlightCurrentPrayer therefore needs loadPrayerTimes to have bound them first.
     */
    TextView fajrTime;
    TextView ishaTime;
    TextView dhuhrTime;
    TextView sunriseTime;
    /**
     * Assigned in onCreate before loadPrayerTimes runs; alarmKeyFor depends on it, so isAlarmSet
     * and setAlarm need onCreate to have run first.
     */
    AppPreferences prefs;
    TextView maghribTime;
    LinearLayout asrLayout;
    TextView asrTime;
    /**
     * A new Handler is made on each onResume, and onPause clears all of its callbacks, so at most
     * one refresh loop runs while the screen is visible.
     */
    Handler refreshHandler;
    LinearLayout calendarLayout;
    /**
     * Overwritten on each navigation click with the ad cached by InterstitialAdManager, which may
     * be null.
     */
    private InterstitialAd interstitialAd;
    FrameLayout backgroundFrame;
    /**
     * Preference slot number used to build alarm keys, pass to the prayer time calculator and
     * store coordinates; nothing in this class changes it from 0.
     */
    int alarmIndex = 0;
    /**
     * Returns false for any index outside 0 to 4, because alarmKeyFor gives null there; otherwise
     * it returns the saved boolean for that prayer in the current slot.
     */
    public boolean isAlarmSet(int prayerIndex) {
        String key = alarmKeyFor(prayerIndex);
        return key != null && prefs.getBoolean(key);
    }

    /**
     * Holds -1 until loadPrayerTimes reads today's Hijri date; that code subtracts 1 before using
     * it as a Calendar month, so it treats this value as 1-based.
     */
    protected int hijriMonth = -1;
    private AdView bannerAd;
    /**
     * Indexed 0 to 5 as Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha. This is not the alarm indexing,
     * which has no Sunrise and runs 0 to 4, so Asr is 3 here but 2 in isAlarmSet.
     */
    TextView[] prayerNameViews = new TextView[6];

    /**
     * Starts as a 24-hour pattern; highlightCurrentPrayer switches it to a 12-hour pattern once
     * the Fajr text contains am or pm, and no code switches it back.
     */
    String timeFormatPattern = "HH:mm";
    /**
     * Static, so it survives this activity being recreated; once set to true, later
     * loadPrayerTimes calls in the same process skip scheduleAlarms.
     */
    private static boolean remindersScheduled = false;

    LinearLayout fajrLayout;
    LinearLayout sunriseLayout;
    LinearLayout dhuhrLayout;

    LinearLayout maghribLayout;
    LinearLayout ishaLayout;
    /**
     * The corner views repeat the name and time of whichever prayer highlightCurrentPrayer
     * selects.
     */
    TextView cornerPrayerName;
    TextView cornerPrayerTime;
    /**
     * Bound only in loadPrayerTimes; onResume checks fajrAlarmIcon for null to know whether
     * binding took place.
     */
    ImageView fajrAlarmIcon;
    ImageView dhuhrAlarmIcon;
    ImageView asrAlarmIcon;
    ImageView maghribAlarmIcon;
    ImageView ishaAlarmIcon;

    protected int hijriYear = -1;


    /**
     * Maps a prayer index (0=Fajr … 4=Isha) to its preference key.
     * Returns {@code null} for any other index.
     */
    private String alarmKeyFor(int prayerIndex) {
        // Every key is built from alarmIndex, so the on/off flags are tied to the slot in
        // use.
        switch (prayerIndex) {
            case 0: return prefs.formatKey("is_fajr_alarm_set_for_%d", alarmIndex);
            case 1: return prefs.formatKey("is_dhuhr_alarm_set_for_%d", alarmIndex);
            case 2: return prefs.formatKey("is_asr_alarm_set_for_%d", alarmIndex);
            case 3: return prefs.formatKey("is_maghrib_alarm_set_for_%d", alarmIndex);
            case 4: return prefs.formatKey("is_isha_alarm_set_for_%d", alarmIndex);
            default:
                return null;
        }
    }

    /**
     * Sets all six times green so that the caller can then turn exactly one white; it has to run
     * before that single white call, or the white would be overwritten.
     */
    private void colorTimesGreen() {
        fajrTime.setTextColor(getResources().getColor(R.color.green_primary));
        dhuhrTime.setTextColor(getResources().getColor(R.color.green_primary));
        asrTime.setTextColor(getResources().getColor(R.color.green_primary));
        maghribTime.setTextColor(getResources().getColor(R.color.green_primary));
        ishaTime.setTextColor(getResources().getColor(R.color.green_primary));
        sunriseTime.setTextColor(getResources().getColor(R.color.green_primary));
    }


    /**
     * Loops over all six name views, so every entry of prayerNameViews must already be bound.
     */
    private void colorPrayerNamesGreen() {
        for (int i = 0; i < 6; i++) {
            prayerNameViews[i].setTextColor(getResources().getColor(R.color.green_primary));
        }
    }

    /**
     * Every resource this activity loads comes from the context returned by
     * LocaleContextWrapper.wrap, not from the raw base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    /**
     * onCreate calls this whether or not a location exists, so the banner loads even when no
     * prayer data is shown; each call builds a new AdRequest.
     */
    private void loadBannerAd() {
        bannerAd = (AdView) findViewById(R.id.adView_banner);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest1);
    }

    /**
     * The local prefs shadows the field but comes from the same getInstance call. Each receiver is
     * cancelled before it may be set, so a repeat call begins from a cleared alarm. The API level
     * gates these steps: on API 30, for example, the salaat steps run and the Ramadan steps are
     * skipped.
     */
    private void scheduleAlarms() {
        AppPreferences prefs = AppPreferences.getInstance(this);

        // ── Salaat Alarms ──
        SalaatAlarmReceiver salaatAlarmReceiver = new SalaatAlarmReceiver();
        // The salaat enable flag is read for the current alarmIndex.
        boolean isSalaatAlarmSet = prefs.isAlarmSet(alarmIndex);

        // Below API 23 neither cancel nor set runs for salaat alarms, whatever the saved flag
        // says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cancel previous alarms first
            salaatAlarmReceiver.cancelAlarm(this);
        }

        if (isSalaatAlarmSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            salaatAlarmReceiver.setAlarm(this);

        }

        // ── Ramadan Alarms ──
        RamadanAlarmReceiver ramadanAlarmReceiver = new RamadanAlarmReceiver();
        // The Ramadan flag uses a fixed key that does not depend on the slot.
        boolean isRamadanAlarmSet = prefs.getBoolean("is_ramadan");

        // The Ramadan receiver needs API 31 or higher; on any lower level it is neither cancelled
        // nor set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ramadanAlarmReceiver.cancelAlarm(this);
        }
        if (isRamadanAlarmSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            ramadanAlarmReceiver.setAlarm(this);
        }
    }


    /**
     * Only writes the saved flag and does not call scheduleAlarms. An index outside 0 to 4 has a
     * null key and is ignored without error.
     */
    public void setAlarm(int prayerIndex, boolean enabled) {
        String key = alarmKeyFor(prayerIndex);
        if (key != null) {
            prefs.putBoolean(key, enabled);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * prefs must be assigned before loadPrayerTimes, because the alarm click handlers bound there
     * read it through alarmKeyFor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayers);
        prefs = AppPreferences.getInstance(this);
        // The bannerAd load comes after this call, so a slow prayer time calculation also delays
        // the ad request.
        loadPrayerTimes();
        loadBannerAd();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Removing every callback stops the minute loop; otherwise the runnable would keep posting
     * itself while the activity is not visible.
     */
    @Override
    public void onPause() {
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
        super.onPause();

    }


    /**
     * The icons are reloaded from preferences on each resume, so a change made on another screen
     * shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a location loadPrayerTimes bound no view, so there is nothing to sync or refresh.
        if (fajrAlarmIcon == null) return;
        // Sync alarm icons with saved preference state
        boolean fajrAlarm = isAlarmSet(0);
        boolean dhuhrAlarm = isAlarmSet(1);
        boolean asrAlarm = isAlarmSet(2);
        boolean maghribAlarm = isAlarmSet(3);
        boolean ishaAlarm = isAlarmSet(4);

        fajrAlarmIcon.setImageResource(fajrAlarm ? R.drawable.adan_on : R.drawable.adan_off);
        dhuhrAlarmIcon.setImageResource(dhuhrAlarm ? R.drawable.adan_on : R.drawable.adan_off);
        asrAlarmIcon.setImageResource(asrAlarm ? R.drawable.adan_on : R.drawable.adan_off);
        maghribAlarmIcon.setImageResource(maghribAlarm ? R.drawable.adan_on : R.drawable.adan_off);
        ishaAlarmIcon.setImageResource(ishaAlarm ? R.drawable.adan_on : R.drawable.adan_off);

        // The first tick fires one minute after resume, so until then the highlight stays as it
        // was when the activity was paused or last created.
        refreshHandler = new Handler();
        // 60000 milliseconds is 60 seconds; since times are compared to the minute, a shorter
        // delay would not change the result.
        final int delay = 60000; // refresh once a minute
        refreshHandler.postDelayed(new Runnable() {
            public void run() {
                highlightCurrentPrayer();
                Log.i("run", "run: started");
                // The runnable posts itself again after each run; only onPause's
                // removeCallbacksAndMessages ends the chain.
                refreshHandler.postDelayed(this, delay);
            }
        }, delay);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    /**
     * Each displayed time is parsed with the same pattern and has no date part, so all values fall
     * on the same base day and are compared by time of day only. For example, at 14:30 with Dhuhr
     * 12:15 and Asr 15:40, the third branch highlights Dhuhr. The comparisons are strict, so in
     * the minute that equals a boundary no branch matches and the earlier highlight stays.
     */
    @SuppressLint("NewApi")
    public void highlightCurrentPrayer() {
        // The check reads only the Fajr text, so all six texts must use the same 12-hour or
        // 24-hour form, or the other parses fail.
        if (fajrTime.getText().toString().contains("am") || fajrTime.getText().toString().contains("pm")) {
            timeFormatPattern = "h:mm a";
        }
        // The default locale is used for both parsing and formatting, so the am and pm markers
        // must match what that locale produces.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());

        try {
            Date fejar = simpleDateFormat.parse(fajrTime.getText().toString());
            Date sun = simpleDateFormat.parse(sunriseTime.getText().toString());
            Date sohar = simpleDateFormat.parse(dhuhrTime.getText().toString());
            Date asar = simpleDateFormat.parse(asrTime.getText().toString());
            Date magrib = simpleDateFormat.parse(maghribTime.getText().toString());
            Date isha = simpleDateFormat.parse(ishaTime.getText().toString());
            // Formatting the current time and parsing it back drops the date and seconds. This
            // puts now on the same base day as the prayer times; comparing with new Date()
            // directly would always land after every prayer.
            Date now = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            if (now.after(fejar) && now.before(sun)) {
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.fajar_time);
                colorPrayerNamesGreen();
                prayerNameViews[0].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                fajrTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[0].getText().toString());
                cornerPrayerTime.setText(fajrTime.getText().toString());

            } else if (now.after(sun) && now.before(sohar)) {
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                colorPrayerNamesGreen();
                prayerNameViews[1].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                sunriseTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[1].getText().toString());
                cornerPrayerTime.setText(sunriseTime.getText().toString());

            } else if (now.after(sohar) && now.before(asar)) {
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.dhuhar_time);
                colorPrayerNamesGreen();
                prayerNameViews[2].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                dhuhrTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[2].getText().toString());
                cornerPrayerTime.setText(dhuhrTime.getText().toString());

            } else if (now.after(asar) && now.before(magrib)) {
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.asr_time);
                colorPrayerNamesGreen();
                prayerNameViews[3].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                asrTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[3].getText().toString());
                cornerPrayerTime.setText(asrTime.getText().toString());

            } else if (now.after(magrib) && now.before(isha)) {
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.magrib_time);
                colorPrayerNamesGreen();
                prayerNameViews[4].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                maghribTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[4].getText().toString());
                cornerPrayerTime.setText(maghribTime.getText().toString());

            } else if (now.after(isha) || now.before(fejar)) {
                // Isha lasts from Isha time past midnight until the next Fajr
                fajrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunriseLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaLayout.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                backgroundFrame.setBackgroundResource(R.drawable.isha_isha);
                colorPrayerNamesGreen();
                prayerNameViews[5].setTextColor(getResources().getColor(R.color.white));
                colorTimesGreen();
                ishaTime.setTextColor(getResources().getColor(R.color.white));
                cornerPrayerName.setText(prayerNameViews[5].getText().toString());
                cornerPrayerTime.setText(ishaTime.getText().toString());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two reset calls use slot 0 and run before the location check, so they happen even when
     * no prayer data is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void loadPrayerTimes() {

        AppPreferences.getInstance(PrayersActivity.this).resetCalculation(0);
        AppPreferences.getInstance(PrayersActivity.this).resetCity(0);
        // With a null location nothing below runs: no view is bound, no click handler is set and
        // no alarm is scheduled, so the layout stays empty.
        if (Splash.currentLocation != null) {

            // The result is keyed by strings that are looked up through each time view's tag
            // below; alarmIndex selects the slot passed to the calculator.
            LinkedHashMap<String, String> times = PrayerTimeCalculator.calculatePrayerTimes(PrayersActivity.this, alarmIndex, Splash.currentLocation.getLatitude(), Splash.currentLocation.getLongitude());
            fajrTime = (TextView) findViewById(R.id.fajr);
            dhuhrTime = (TextView) findViewById(R.id.dhuhr);
            asrTime = (TextView) findViewById(R.id.asr);
            maghribTime = (TextView) findViewById(R.id.maghrib);
            ishaTime = (TextView) findViewById(R.id.isha);
            sunriseTime = (TextView) findViewById(R.id.sunrise);
            calendarLayout = findViewById(R.id.calendarRamzan);
            backgroundFrame = (FrameLayout) findViewById(R.id.frameLayout);
            fajrLayout = findViewById(R.id.layoutFajar);
            sunriseLayout = findViewById(R.id.layoutSun);
            dhuhrLayout = findViewById(R.id.layoutDhuhr);
            asrLayout = findViewById(R.id.layoutAsr);
            maghribLayout = findViewById(R.id.layoutMaghirb);
            ishaLayout = findViewById(R.id.layoutfIsha);
            cornerPrayerName = (TextView) findViewById(R.id.cornerPrayerName);
            cornerPrayerTime = (TextView) findViewById(R.id.cornerPrayerTime);
            // The times map is looked up by each view's tag, so the layout tags must match the
            // keys returned by calculatePrayerTimes; a missing key gives a null, which the TextView
            // shows as empty text and which then fails to parse in highlightCurrentPrayer.
            fajrTime.setText(times.get(String.valueOf(fajrTime.getTag())));
            prayerNameViews[0] = (TextView) findViewById(R.id.fajarText);
            prayerNameViews[1] = (TextView) findViewById(R.id.sunText);
            prayerNameViews[2] = (TextView) findViewById(R.id.dhuhrText);
            prayerNameViews[3] = (TextView) findViewById(R.id.asrText);
            prayerNameViews[4] = (TextView) findViewById(R.id.maghribText);
            prayerNameViews[5] = (TextView) findViewById(R.id.ishaText);
            dhuhrTime.setText(times.get(String.valueOf(dhuhrTime.getTag())));
            asrTime.setText(times.get(String.valueOf(asrTime.getTag())));
            maghribTime.setText(times.get(String.valueOf(maghribTime.getTag())));
            ishaTime.setText(times.get(String.valueOf(ishaTime.getTag())));
            sunriseTime.setText(times.get(String.valueOf(sunriseTime.getTag())));
            // Copies the displayed texts, not the raw map values, into the static map in
            // SalaatTimesActivity under fixed lowercase keys, so readers see the same format as
            // this screen.
            SalaatTimesActivity.prayerTimes.put("fajr", fajrTime.getText().toString());
            SalaatTimesActivity.prayerTimes.put("dhuhr", dhuhrTime.getText().toString());
            SalaatTimesActivity.prayerTimes.put("asr", asrTime.getText().toString());
            SalaatTimesActivity.prayerTimes.put("maghrib", maghribTime.getText().toString());
            SalaatTimesActivity.prayerTimes.put("isha", ishaTime.getText().toString());
            SalaatTimesActivity.prayerTimes.put("sunrise", sunriseTime.getText().toString());

            // Runs only when no saved location exists and only on the first qualifying call in the
            // process; the current coordinates are saved into slot alarmIndex before
            // scheduleAlarms is called.
            if (!remindersScheduled && !AppPreferences.getInstance(this).isLocationSet()) {
                AppPreferences.getInstance(this).setLatitude(alarmIndex, Splash.currentLocation.getLatitude()+0.0);
                AppPreferences.getInstance(this).setLongitude(alarmIndex,Splash.currentLocation.getLongitude()+0.0 );
                scheduleAlarms();
                remindersScheduled = true;
            }
            ImageView backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            Calendar now = Calendar.getInstance();
            // With the default locale this gives text such as "07-Mar", and the pattern EEEE below
            // gives the full weekday name.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MMM");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat nameOfDay = new SimpleDateFormat("EEEE");
            String gregDate = dayMonthFormat.format(now.getTime());
            TextView calTitle = findViewById(R.id.mDate);
            TextView day = findViewById(R.id.day);
            day.setText(nameOfDay.format(now.getTime()));
            TextView hijriDateT = findViewById(R.id.mDateHijri);
            calTitle.setText(gregDate);
            // The Time object only carries year, month and day here. The Hijri month has 1
            // subtracted because Time.month and Calendar months count from 0. For Hijri day 15 of
            // month 9 in year 1445, objCal is set to year 1445, month 8, day 15 and passed to
            // HijriDateHelper with style 0.
            Time hijridate = new Time();
            HijriCalendar hijriToday = HijriCalendar.getInstance(TimeZone.getDefault());
            hijriMonth = hijriToday.getMonth();
            hijriYear = hijriToday.getYear();
            hijridate.year = hijriYear;
            hijridate.month = hijriMonth - 1;
            hijridate.monthDay = hijriToday.getDayOfMonth();
            Calendar objCal = Calendar.getInstance();
            objCal.set(hijridate.year, hijridate.month, hijridate.monthDay);
            int style = 0;
            hijriDateT.setText(HijriDateHelper.getHijriDate(objCal, style));

            // Passes Splash.currentLocation as the extra named location; it is non-null here
            // because this code runs only inside the location check.
            calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), CalendarPrayerActivity.class).putExtra("location", Splash.currentLocation));
                }
            });

            LinearLayout prayerText = (LinearLayout) findViewById(R.id.prayers);

            LinearLayout calendar = (LinearLayout) findViewById(R.id.calendar);
            LinearLayout names = (LinearLayout) findViewById(R.id.names);
            LinearLayout qibla = (LinearLayout) findViewById(R.id.qibla);

            LinearLayout today = (LinearLayout) findViewById(R.id.today);
            today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When a cached interstitial exists, navigation runs inside the
                    // FullScreenContentCallback's onAdDismissedFullScreenContent() and a new load
                    // follows; otherwise the next screen starts at once.
                    interstitialAd = InterstitialAdManager.getInterstitialAd();

                    if (interstitialAd != null) {
                        // The ad is shown on PromotionalApps.instance cast to Activity, not on
                        // this activity. The callback is attached right after show returns, and
                        // only the dismissal callback starts the next screen.
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                // A replacement ad is loaded only after a dismissal; the else path
                                // below starts the screen without loading another ad.
                                InterstitialAdManager.loadInterstitialAd(PrayersActivity.this);

                            }
                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), SalaatActivityMain.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });


            // Same ad-or-direct pattern as the today handler, opening RamzanActivity.
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitialAd = InterstitialAdManager.getInterstitialAd();

                    if (interstitialAd != null) {
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                startActivity(new Intent(getApplicationContext(), RamzanActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                InterstitialAdManager.loadInterstitialAd(PrayersActivity.this);
                            }
                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), RamzanActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });

            // Same ad-or-direct pattern, opening NamesOfAlmightyAllah.
            names.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitialAd = InterstitialAdManager.getInterstitialAd();

                    if (interstitialAd != null) {
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                startActivity(new Intent(getApplicationContext(), NamesOfAlmightyAllah.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                InterstitialAdManager.loadInterstitialAd(PrayersActivity.this);
                            }
                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), NamesOfAlmightyAllah.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });

            // Same ad-or-direct pattern, opening CountryName.
            qibla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interstitialAd = InterstitialAdManager.getInterstitialAd();

                    if (interstitialAd != null) {
                        interstitialAd.show((Activity) PromotionalApps.instance);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                startActivity(new Intent(getApplicationContext(), CountryName.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                InterstitialAdManager.loadInterstitialAd(PrayersActivity.this);
                            }
                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), CountryName.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });

            // These icons are bound only here, inside the location check, and onResume's null
            // check on fajrAlarmIcon depends on that.
            fajrAlarmIcon = findViewById(R.id.mAlarmFajr);
            dhuhrAlarmIcon = findViewById(R.id.mAlarmDuhr);
            asrAlarmIcon = findViewById(R.id.mAlarmAsr);
            maghribAlarmIcon = findViewById(R.id.mAlarmMagrib);
            ishaAlarmIcon = findViewById(R.id.mAlarmIsha);

            // Each icon handler reads the saved flag, writes the opposite and swaps the icon. It
            // does not call scheduleAlarms, so the change affects only the saved flag.
            fajrAlarmIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAlarmSet(0)) {
                        fajrAlarmIcon.setImageResource(R.drawable.adan_off);
                        setAlarm(0, false);
                    } else {
                        setAlarm(0, true);
                        fajrAlarmIcon.setImageResource(R.drawable.adan_on);
                    }
                }
            });

            // This handler lacks an Override annotation but still implements
            // View.OnClickListener.onClick, and works the same as the others with alarm index 1
            // for Dhuhr.
            dhuhrAlarmIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (isAlarmSet(1)) {
                        dhuhrAlarmIcon.setImageResource(R.drawable.adan_off);
                        setAlarm(1, false);
                    } else {
                        setAlarm(1, true);
                        dhuhrAlarmIcon.setImageResource(R.drawable.adan_on);
                    }
                }
            });

            // Alarm index 2 is Asr, while the name view for Asr is at index 3 in prayerNameViews.
            asrAlarmIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAlarmSet(2)) {
                        asrAlarmIcon.setImageResource(R.drawable.adan_off);
                        setAlarm(2, false);
                    } else {
                        setAlarm(2, true);
                        asrAlarmIcon.setImageResource(R.drawable.adan_on);
                    }
                }
            });

            // Alarm index 3 is Maghrib.
            maghribAlarmIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAlarmSet(3)) {
                        maghribAlarmIcon.setImageResource(R.drawable.adan_off);
                        setAlarm(3, false);
                    } else {
                        setAlarm(3, true);
                        maghribAlarmIcon.setImageResource(R.drawable.adan_on);
                    }
                }
            });

            // Alarm index 4 is Isha, the highest index alarmKeyFor accepts.
            ishaAlarmIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isAlarmSet(4)) {
                        ishaAlarmIcon.setImageResource(R.drawable.adan_off);
                        setAlarm(4, false);
                    } else {
                        setAlarm(4, true);
                        ishaAlarmIcon.setImageResource(R.drawable.adan_on);
                    }
                }
            });

            // Runs last, after every view it touches is bound, and gives the first highlight;
            // after that, onResume's timer refreshes it once a minute.
            highlightCurrentPrayer();
        }

    }
}
