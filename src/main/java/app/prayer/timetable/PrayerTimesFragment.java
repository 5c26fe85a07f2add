/*
 * Shows one day's prayer times for the location held in Splash.currentLocation and highlights the
 * period the clock is in. onCreate reads alarmIndex and that location from the arguments set by
 * newInstance. onCreateView inflates the layout, and setupViews then computes the timings, fills
 * the time views and copies them into SalaatTimesActivity.prayerTimes; once per process it also
 * stores the location and reschedules alarms. updateCurrentPrayer parses the shown times back into
 * Dates to pick the period to highlight, and onResume binds the navigation tiles and alarm toggles
 * and starts a one-minute refresh loop that onPause stops. Whether a rotation-vector listener
 * registered decides if the qibla tile opens CountryName.
 */
package app.prayer.timetable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SalaatTimesActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.CalendarPrayerActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.RamzanActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.activity.Splash;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.RamadanAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler.SalaatAlarmReceiver;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import hijridate.HijriDateHelper;
import hijri.HijriCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements SensorEventListener itself so that registerSensor and unregisterSensor can pass this
 * to the SensorManager.
 */
public class PrayerTimesFragment extends Fragment implements SensorEventListener {

    /**
     * Set in onAttach. registerSensor dereferences it, so onAttach must have run before
     * onCreateView reaches setupViews.
     */
    private SensorManager sensorManager;
    View rootView;
    Handler callbackHandler = new Handler();
    Runnable refreshRunnable;
    /**
     * Picks which stored set of alarm keys and which location slot this instance uses. It is 0
     * unless onCreate reads "alarm_index" from the arguments.
     */
    int alarmIndex = 0;
    /**
     * Holds the return value of registerListener, so it is false both when registration failed and
     * after unregistering. The qibla click reads it to choose between opening CountryName and a
     * toast.
     */
    public boolean sensorRegistered = false;

    FrameLayout backgroundFrame;
    /**
     * Static, so every instance in the process shares it. Once one instance has saved the location
     * and rescheduled, no later instance does so again until the process restarts.
     */
    private static boolean alarmsScheduled = false;
    AppPreferences prefs;

    ImageView fajrAlarm, dhuhrAlarm, asrAlarm, maghribAlarm, ishaAlarm ;
    /**
     * Stays -1 until setupViews reads the Hijri calendar. It holds the month as HijriCalendar
     * returns it, before the shift to a 0-based month.
     */
    protected int hijriMonth = -1;
    /**
     * Created anew in each onResume to drive the one-minute refresh. It is null before the first
     * resume, which is why onPause checks it.
     */
    Handler refreshHandler;
    LinearLayout fajarHeader, sunHeader, dhuhrHeader, asrHeader, maghribHeader,
            ishaHeader;

    TextView sehar,
            cornerText,cornerTime,seharTime,
            aftaarText,aftaarTime;
    TextView fajr;
    TextView dhuhr;
    TextView asr;
    TextView maghrib;
    TextView isha;
    TextView sunrise;

    View seharView,eftaarView;

    /**
     * Prayer name labels in display order: 0 fajr, 1 sunrise, 2 dhuhr, 3 asr, 4 maghrib, 5 isha.
     * updateCurrentPrayer indexes it with the same numbers.
     */
    TextView[] pNames = new TextView[6];
    /**
     * One pattern serves both parsing and formatting of the shown times. updateCurrentPrayer
     * switches it to a 12-hour pattern when the fajr text carries am or pm.
     */
    String timePattern="HH:mm";
    protected int hijriYear=-1;
    /**
     * Paints all six time views white so each branch of updateCurrentPrayer starts from the same
     * state before marking its own row.
     */
    private void resetTextColors() {
        fajr.setTextColor(getResources().getColor(R.color.white));
        dhuhr.setTextColor(getResources().getColor(R.color.white));
        asr.setTextColor(getResources().getColor(R.color.white));
        maghrib.setTextColor(getResources().getColor(R.color.white));
        isha.setTextColor(getResources().getColor(R.color.white));
        sunrise.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Paints every label in pNames white. All six entries must have been bound by setupViews,
     * since a null entry would throw here.
     */
    private void resetPNameColors() {
        for(int i=0; i< pNames.length;i++){
        pNames[i].setTextColor(getResources().getColor(R.color.white));
    }
    }


    /**
     * Maps an alarm type to its preference key, filling alarmIndex into the pattern through
     * prefs.formatKey. Types 0 to 4 follow the order fajr, dhuhr, asr, maghrib, isha, and sunrise
     * has no type. Any other type yields null, which isAlarmSet turns into false and setAlarm into
     * no write. It reads the prefs field, which is set in onCreateView, so it must not run before
     * that.
     */
    private String getAlarmKey(int type) {

        String key = null;

        switch (type) {
            case 0:
                key = prefs.formatKey("is_fajr_alarm_set_for_%d", alarmIndex);
                break;
            case 1:
                key = prefs.formatKey("is_dhuhr_alarm_set_for_%d", alarmIndex);
                break;
            case 2:
                key = prefs.formatKey("is_asr_alarm_set_for_%d", alarmIndex);
                break;
            case 3:
                key = prefs.formatKey("is_maghrib_alarm_set_for_%d", alarmIndex);
                break;
            case 4:
                key = prefs.formatKey("is_isha_alarm_set_for_%d", alarmIndex);
                break;
        }
        return key;
    }

    /**
     * Puts the inputs in the argument bundle under "alarm_index" and "last_location", the keys
     * onCreate reads back. A null location is allowed, and setupViews then returns before drawing
     * any times.
     */
    public static PrayerTimesFragment newInstance(int alarmIndex, Location location) {
        PrayerTimesFragment f = new PrayerTimesFragment();

        Bundle args = new Bundle();
        args.putInt("alarm_index", alarmIndex);
        args.putParcelable("last_location", location);
        f.setArguments(args);

        return f;
    }


    /**
     * The flag guard keeps repeated onResume calls from registering twice. The listener asks for
     * the rotation vector sensor at UI rate.
     */
    private void registerSensor() {
        if (!sensorRegistered) {
            sensorRegistered = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Clearing the flag lets the next registerSensor register again. onPause and onDestroy both
     * call this, and the guard makes the second call do nothing.
     */
    private void unregisterSensor() {
        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }


    /**
     * Re-arms the two alarm receivers from stored settings, always cancelling before setting, so
     * when a setting is off only the cancel runs. The prayer alarm is touched only on API level 23
     * or higher and is set again only if prefs.isAlarmSet(alarmIndex) holds. The Ramadan alarm is
     * touched only on API level 31 or higher and is set again only if "is_ramadan" is true. Below
     * those levels neither receiver is called.
     */
    private void rescheduleAlarms() {

        AppPreferences prefs = AppPreferences.getInstance(getActivity());

        SalaatAlarmReceiver salaatAlarmReceiver = new SalaatAlarmReceiver();
        boolean salaatAlarmSet = prefs.isAlarmSet(alarmIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            salaatAlarmReceiver.cancelAlarm(getActivity());
        }
        if (salaatAlarmSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            salaatAlarmReceiver.setAlarm(getActivity());
        }

        RamadanAlarmReceiver ramadanAlarmReceiver = new RamadanAlarmReceiver();
        boolean ramadanAlarmSet = prefs.getBoolean("is_ramadan");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ramadanAlarmReceiver.cancelAlarm(getActivity());
        }

        if (ramadanAlarmSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ramadanAlarmReceiver.setAlarm(getActivity());
        }
    }

    /**
     * Returns true only when a key exists for this type and its stored boolean is true. Types
     * outside 0 to 4 give false.
     */
    public boolean isAlarmSet(int type) {
        String alarmKey = this.getAlarmKey(type);
        if (alarmKey != null) {
            return prefs.getBoolean(alarmKey);
        }
        return false;
    }

    /**
     * Writes only the preference flag; nothing here schedules or cancels an alarm. onResume reads
     * the flags back to choose each alarm icon.
     */
    public void setAlarm(int type, boolean value) {
        String alarmKey = this.getAlarmKey(type);
        if (alarmKey != null) {
            prefs.putBoolean(alarmKey, value);
        }
    }
    /**
     * Returns at once when Splash.currentLocation is null, which leaves every time view field
     * null; updateCurrentPrayer and onResume test fajr for that case. Otherwise it registers the
     * sensor, computes the timings, binds and fills the views, and runs the one-time location
     * save. It then sets the date texts, the first highlight and the Ramzan check, in that order.
     */
    public void setupViews(View view) {


        if (Splash.currentLocation == null) return;

        // Registers before any view is bound; this is the first registration, and onResume repeats
        // it only when fajr was bound here.
        registerSensor();


        // The map's keys must equal the tags set on the time views in the layout, because the
        // lookups below use getTag()+"" as the key.
        LinkedHashMap<String, String> timings = PrayerTimeCalculator.calculatePrayerTimes(getActivity(), alarmIndex,
                Splash.currentLocation.getLatitude(), Splash.currentLocation.getLongitude());

        fajr = (TextView) view.findViewById(R.id.fajr);
        dhuhr = (TextView) view.findViewById(R.id.dhuhr);
        asr = (TextView) view.findViewById(R.id.asr);
        maghrib = (TextView) view.findViewById(R.id.maghrib);
        isha = (TextView) view.findViewById(R.id.isha);
        sunrise = (TextView) view.findViewById(R.id.sunrise);

        backgroundFrame = (FrameLayout) view.findViewById(R.id.frameLayout);

        fajarHeader = (LinearLayout) view.findViewById(R.id.layoutFajar);
        sunHeader = (LinearLayout) view.findViewById(R.id.layoutSun);
        dhuhrHeader = (LinearLayout) view.findViewById(R.id.layoutDhuhr);
        asrHeader = (LinearLayout) view.findViewById(R.id.layoutAsr);
        maghribHeader = (LinearLayout) view.findViewById(R.id.layoutMaghirb);
        ishaHeader = (LinearLayout) view.findViewById(R.id.layoutfIsha);
        ImageView menuImage = (ImageView) view.findViewById(R.id.menuImage);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Uses the view captured from setupViews, so the drawer must be part of this
                // fragment's own layout.
                DrawerLayout drawer = view.findViewById(R.id.drawer_layout);

                // Toggles the drawer: an open start-side drawer is closed and a closed one is
                // opened.
                if (drawer.isDrawerOpen(Gravity.START)){
                    drawer.closeDrawer(Gravity.START);
                }
                else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        cornerText = view.findViewById(R.id.cornerPrayerName);
        cornerTime = view.findViewById(R.id.cornerPrayerTime);

        pNames[0] = view.findViewById(R.id.fajarText);
        pNames[1] = view.findViewById(R.id.sunText);
        pNames[2] = view.findViewById(R.id.dhuhrText);
        pNames[3] = view.findViewById(R.id.asrText);
        pNames[4] = view.findViewById(R.id.maghribText);
        pNames[5] = view.findViewById(R.id.ishaText);

        sehar = view.findViewById(R.id.textSeher);
        seharTime = view.findViewById(R.id.timeSehar);
        aftaarText = view.findViewById(R.id.textAftaar);
        aftaarTime = view.findViewById(R.id.timeAftaar);
        seharView = view.findViewById(R.id.viewSehar);
        eftaarView = view.findViewById(R.id.viewAftaar);

        // The string concatenation turns a null tag into the key "null". A key missing from the
        // map gives null, and the view then shows empty text.
        fajr.setText(timings.get(fajr.getTag() + ""));
        dhuhr.setText(timings.get(dhuhr.getTag() + ""));
        asr.setText(timings.get(asr.getTag() + ""));
        maghrib.setText(timings.get(maghrib.getTag() + ""));
        isha.setText(timings.get(isha.getTag() + ""));
        sunrise.setText(timings.get(sunrise.getTag() + ""));


        // Copies the shown strings into the static map on SalaatTimesActivity under lower-case
        // names. Each setupViews call overwrites the previous values.
        SalaatTimesActivity.prayerTimes.put("fajr", fajr.getText().toString());
        SalaatTimesActivity.prayerTimes.put("dhuhr", dhuhr.getText().toString());
        SalaatTimesActivity.prayerTimes.put("asr", asr.getText().toString());
        SalaatTimesActivity.prayerTimes.put("maghrib", maghrib.getText().toString());
        SalaatTimesActivity.prayerTimes.put("isha", isha.getText().toString());
        SalaatTimesActivity.prayerTimes.put("sunrise", sunrise.getText().toString());


        // The location is stored per alarmIndex before rescheduleAlarms runs, so that scheduling
        // sees it. This happens only while no location is stored and no instance has done it
        // yet.
        if (!alarmsScheduled && !AppPreferences.getInstance(getActivity()).isLocationSet()) {
            // Saving first time location for alarm scheduling
            AppPreferences.getInstance(getActivity()).setLatitude(alarmIndex, Splash.currentLocation.getLatitude());
            AppPreferences.getInstance(getActivity()).setLongitude(alarmIndex, Splash.currentLocation.getLongitude());

            rescheduleAlarms();

            alarmsScheduled = true;
        }

        //Date of day and hijri
        Calendar cal = Calendar.getInstance();
        // Both formatters here use the default locale, so the day name and the abbreviated month
        // follow the device language. "dd-MMM" gives a two-digit day, a dash and the short month
        // name.
        SimpleDateFormat date = new SimpleDateFormat("dd-MMM");
        SimpleDateFormat day = new SimpleDateFormat("EEEE");
        String formattedDate = date.format(cal.getTime());
        TextView mDate = view.findViewById(R.id.mDate);
        TextView todayDay =view.findViewById(R.id.day);
        todayDay.setText(day.format(cal.getTime()));
        TextView mHijriDate = (TextView) view.findViewById(R.id.mDateHijri);
        mDate.setText(formattedDate);

        // The Hijri year, month and day are written into Time's Gregorian fields only to carry
        // them to HijriDateHelper.getHijriDate. Time months are 0-based, so Hijri month 9 is stored as
        // 8; the day is kept as it is.
        Time hijriDate = new Time();
        HijriCalendar hijriCalendar = HijriCalendar.getInstance(TimeZone.getDefault());
        hijriMonth = hijriCalendar.getMonth();
        hijriYear = hijriCalendar.getYear();
        hijriDate.year = hijriYear;
        hijriDate.month = hijriMonth - 1;
        hijriDate.monthDay = hijriCalendar.getDayOfMonth();
        // hCal starts at the current instant and only its year, month and day are replaced, so its
        // time of day stays as now.
        Calendar hCal = Calendar.getInstance();
        hCal.set(hijriDate.year, hijriDate.month, hijriDate.monthDay);
        mHijriDate.setText(HijriDateHelper.getHijriDate(hCal, 0));

        // Runs once here so the highlight is correct at creation. The periodic calls start only in
        // onResume and first fire a minute later.
        updateCurrentPrayer();

        // Check if Ramzan is activated
        Date todayAsDate = new Date();
        // The Ramzan layout is shown once the current instant is past a fixed start date parsed
        // from a literal; until then its visibility stays as the layout defines it. A
        // ParseException is only printed and leaves the layout unchanged.
        Date ramzanStart;
        SimpleDateFormat ramzanDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            ramzanStart = ramzanDate.parse("2018-05-15");
            if (todayAsDate.after(ramzanStart)) {
                LinearLayout ramzanCalendar = (LinearLayout) view.findViewById(R.id.layoutRamzan);
                ramzanCalendar.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
    }

    /**
     * Finds the current period by comparing the time of day with the six shown times, then
     * recolors the rows, background and corner text. The five row branches are tested in day order
     * and at most one runs; each sets its header green, the others white, and writes its name and
     * time to the corner views. Example with HH:mm and fajr 04:30, sunrise 06:00, dhuhr 12:15, asr
     * 15:45, maghrib 18:30, isha 20:00: at 13:10 now is after dhuhr and before asr, so index 2 is
     * highlighted.
     */
    @SuppressLint("NewApi")
    public void updateCurrentPrayer() {
        // Without a location setupViews bound no time view, so there is nothing to refresh.
        if (fajr == null) return;
        TextView eTime = fajr;
        TextView sTime = sunrise;
        TextView dTime = dhuhr;
        TextView aTime = asr;
        TextView mTime = maghrib;
        TextView iTime = isha;

        // Only lower-case "am" or "pm" in the fajr text switches to 12-hour parsing. Once
        // switched, timePattern is never reset for this instance.
        if (fajr.getText().toString().contains("am") || fajr.getText().toString().contains("pm")) {
            timePattern = "h:mm a";
        }

        // The same formatter parses the prayer times and builds now, so all of them share one
        // pattern. With "HH:mm" a value like "18:30" parses, while "6:30 pm" would throw unless
        // the pattern was switched above.
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale.getDefault());

        Date fajrDate;
        Date sunDate;
        Date dhuhrDate;
        Date asrDate;
        Date maghribDate;
        Date ishaDate;
        Date now;


        // Reparsing the formatted clock drops the date and seconds, so now and every prayer Date
        // hold only hours and minutes on the same base day and compare by time of day. During the
        // exact minute of a prayer time, both after and before are false against it. For example,
        // at 12:15 with dhuhr at 12:15 no row branch matches and the last highlight stays.
        try {
            // Parse the timings into Date objects
            fajrDate = sdf.parse(eTime.getText().toString());
            sunDate = sdf.parse(sTime.getText().toString());
            dhuhrDate = sdf.parse(dTime.getText().toString());
            asrDate = sdf.parse(aTime.getText().toString());
            maghribDate = sdf.parse(mTime.getText().toString());
            ishaDate = sdf.parse(iTime.getText().toString());

            // Get current date and time
            now = sdf.parse(sdf.format(new Date()));

            // Sehar shows the fajr time and aftaar shows the maghrib time, rewritten on every
            // call.
            seharTime.setText(eTime.getText().toString());
            aftaarTime.setText(mTime.getText().toString());

            // The sehar window wraps midnight, so it is an or of two tests. At 21:00 with maghrib
            // 18:30 the first test holds, and at 03:00 with fajr 04:30 the second holds. From fajr
            // to maghrib the aftaar side is highlighted instead.
            if ((now.after(maghribDate) || now.before(fajrDate))) {

                // Between maghrib and fajr: highlight sehar
                sehar.setTextColor(getResources().getColor(R.color.white));
                seharTime.setTextColor(getResources().getColor(R.color.white));
                seharView.setBackground(getResources().getDrawable(R.drawable.custum_button_green_seher));

                eftaarView.setBackground(getResources().getDrawable(R.drawable.custum_button_gray_seher));

            }else {
                // Otherwise highlight aftaar
                aftaarText.setTextColor(getResources().getColor(R.color.white));
                aftaarTime.setTextColor(getResources().getColor(R.color.white));
                seharView.setBackground(getResources().getDrawable(R.drawable.custum_button_gray_seher));

                eftaarView.setBackground(getResources().getDrawable(R.drawable.custum_button_green_seher));

            }


            // Check if it's FAJR time
            if ((now.after(fajrDate) && now.before(sunDate))) {

                // Change color of current Prayer row

                //background color change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.fajar_time);

                resetPNameColors();
                pNames[0].setTextColor(getResources().getColor(R.color.white));

                //time color change
                resetTextColors();
                fajr.setTextColor(getResources().getColor(R.color.white));
                cornerText.setText(pNames[0].getText().toString());
                cornerTime.setText(fajr.getText().toString());

            }
            // Check if it's sunrise time
            else if ((now.after(sunDate) && now.before(dhuhrDate)))
            {
                //background change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));

                //time change
                resetPNameColors();
                pNames[1].setTextColor(getResources().getColor(R.color.white));
                resetTextColors();
                sunrise.setTextColor(getResources().getColor(R.color.white));

                // Unlike the other row branches, this one does not set backgroundFrame, so the
                // background stays as an earlier call left it.
                cornerText.setText(pNames[1].getText().toString());
                cornerTime.setText(sunrise.getText().toString());

            }


            // Check if it's DHUHR time
            else if ((now.after(dhuhrDate) && now.before(asrDate)))
            {
                //background change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.dhuhar_time);

                //time change
                resetPNameColors();
                pNames[2].setTextColor(getResources().getColor(R.color.white));
                resetTextColors();
                dhuhr.setTextColor(getResources().getColor(R.color.white));

                cornerText.setText(pNames[2].getText().toString());
                cornerTime.setText(dhuhr.getText().toString());


            }
            // Check if it's ASR time
            else if ((now.after(asrDate) && now.before(maghribDate)))
            {

                //background change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.asr_time);

                //time color change
                resetPNameColors();
                pNames[3].setTextColor(getResources().getColor(R.color.white));
                resetTextColors();
                asr.setTextColor(getResources().getColor(R.color.white));

                cornerText.setText(pNames[3].getText().toString());
                cornerTime.setText(asr.getText().toString());

            }



            // Check if it's MAGHRIB time
            else if ((now.after(maghribDate) && now.before(ishaDate)))
            {
                //background change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                backgroundFrame.setBackgroundResource(R.drawable.magrib_time);

               //time Color change
                resetPNameColors();
                pNames[4].setTextColor(getResources().getColor(R.color.white));
                resetTextColors();
                maghrib.setTextColor(getResources().getColor(R.color.white));

                cornerText.setText(pNames[4].getText().toString());
                cornerTime.setText(maghrib.getText().toString());

            }
            // Check if it's ISHA time
            else if ((now.after(ishaDate) || now.before(fajrDate)))
            {
                //background change
                fajarHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                // This branch is reached when the time is after isha or before fajr, so it also
                // wraps midnight. With isha 20:00 and fajr 04:30, both 23:00 and 02:00 land here.
                sunHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                dhuhrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                asrHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                maghribHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_white));
                ishaHeader.setBackground(getResources().getDrawable(R.drawable.custum_button_green));

                backgroundFrame.setBackgroundResource(R.drawable.isha_isha);

               // time color change
                resetPNameColors();
                pNames[5].setTextColor(getResources().getColor(R.color.white));
                resetTextColors();
                isha.setTextColor(getResources().getColor(R.color.white));

                cornerText.setText(pNames[5].getText().toString());
                cornerTime.setText(isha.getText().toString());

            }




            return;

        } catch (ParseException exception) {
            // All seven parses happen before any view is touched, so a failure in any of them
            // lands here and leaves the screen in its previous state.
            exception.printStackTrace();


        }
    }

    /**
     * Called when a fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtains the sensor service here because onCreateView calls setupViews, which registers
        // the listener, after this runs.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, their location overwrites the static Splash.currentLocation for
        // the whole process, and setupViews reads it from there. A null location in the bundle
        // therefore clears it as well.
        if (getArguments() != null) {
            alarmIndex = getArguments().getInt("alarm_index");
            Splash.currentLocation = getArguments().getParcelable("last_location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because onResume looks up the alarm icons and navigation tiles in
        // it.
        rootView = inflater.inflate(R.layout.activity_salaat_main, container, false);
        // Must be set before setupViews and onResume run, since getAlarmKey reads this field.
        prefs = AppPreferences.getInstance(getActivity());

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbackHandler.removeCallbacks(refreshRunnable);
        // Safe to repeat after onPause, because the flag check inside unregisterSensor skips a
        // second unregister.
        this.unregisterSensor();
    }



    @Override
    public void onPause() {
        // A null token removes every pending refresh on this handler, which ends the loop started
        // in onResume.
        if(refreshHandler!=null){
            refreshHandler.removeCallbacksAndMessages(null);}
        // The rotation listener is only needed while the screen shows; onResume registers it again.
        unregisterSensor();
        super.onPause();

    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered again after onPause, where setupViews registered it (that is, with a location).
        if (fajr != null) registerSensor();

        // Views are looked up and listeners bound again on every resume. Setting a listener
        // replaces the old one, so repeated resumes do not stack them.
        fajrAlarm = (ImageView) rootView.findViewById(R.id.mAlarmFajr);
        dhuhrAlarm = (ImageView) rootView.findViewById(R.id.mAlarmDuhr);
        asrAlarm = (ImageView) rootView.findViewById(R.id.mAlarmAsr);
        maghribAlarm = (ImageView) rootView.findViewById(R.id.mAlarmMagrib);
        ishaAlarm = (ImageView) rootView.findViewById(R.id.mAlarmIsha);
         LinearLayout today = (LinearLayout) rootView.findViewById(R.id.today);
        LinearLayout calender = (LinearLayout) rootView.findViewById(R.id.calendar);
         LinearLayout names = (LinearLayout) rootView.findViewById(R.id.names);
         LinearLayout qibla = (LinearLayout) rootView.findViewById(R.id.qibla);
         LinearLayout prayers = (LinearLayout) rootView.findViewById(R.id.prayers);

// Each navigation tile starts its activity with a plain intent carrying no extras.
prayers.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), CalendarPrayerActivity.class));
    }
});
calender.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(),RamzanActivity.class));
    }
});
names.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), NamesOfAlmightyAllah.class));
    }
});

qibla.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Without a location, setupViews never registered the sensor and onResume skips it too, so
        // this branch also shows the toast in that case.
        if (sensorRegistered){
            startActivity(new Intent(getActivity(), CountryName.class));
        }else {
            Toast.makeText(getActivity(),"Sensor not available!",Toast.LENGTH_SHORT).show();

        }

    }
});


        // Each alarm icon toggles its stored flag and swaps the image to match. The flag is read
        // fresh on each click, so the icon and the preference stay in step.
        fajrAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAlarmSet(0)) {
                    fajrAlarm.setImageResource(R.drawable.adan_off);
                    setAlarm(0, false);
                } else {
                    setAlarm(0, true);
                    fajrAlarm.setImageResource(R.drawable.adan_on);
                }

            }
        });

        dhuhrAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmSet(1)) {
                    dhuhrAlarm.setImageResource(R.drawable.adan_off);
                    setAlarm(1, false);
                } else {
                    setAlarm(1, true);
                    dhuhrAlarm.setImageResource(R.drawable.adan_on);
                }
            }
        });

        asrAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmSet(2)) {
                    asrAlarm.setImageResource(R.drawable.adan_off);
                    setAlarm(2, false);
                } else {
                    setAlarm(2, true);
                    asrAlarm.setImageResource(R.drawable.adan_on);
                }
            }
        });

        maghribAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmSet(3)) {
                    maghribAlarm.setImageResource(R.drawable.adan_off);
                    setAlarm(3, false);
                } else {
                    setAlarm(3, true);
                    maghribAlarm.setImageResource(R.drawable.adan_on);
                }
            }
        });

        ishaAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmSet(4)) {
                    ishaAlarm.setImageResource(R.drawable.adan_off);
                    setAlarm(4, false);
                } else {
                    setAlarm(4, true);
                    ishaAlarm.setImageResource(R.drawable.adan_on);
                }
            }
        });


        // Icons are set from the stored flags on each resume, so a change made elsewhere while
        // paused shows up here.
        boolean fajarAlarmSet = isAlarmSet(0);
        boolean dhuhrAlarmAlarmSet = isAlarmSet(1);
        boolean asrAlarmSet = isAlarmSet(2);
        boolean maghribAlarmAlarmSet = isAlarmSet(3);
        boolean ishaalarmSet = isAlarmSet(4);

        fajrAlarm.setImageResource(fajarAlarmSet ? R.drawable.adan_on : R.drawable.adan_off);
        dhuhrAlarm.setImageResource(dhuhrAlarmAlarmSet ? R.drawable.adan_on : R.drawable.adan_off);
        asrAlarm.setImageResource(asrAlarmSet ? R.drawable.adan_on : R.drawable.adan_off);
        maghribAlarm.setImageResource(maghribAlarmAlarmSet ? R.drawable.adan_on : R.drawable.adan_off);
        ishaAlarm.setImageResource(ishaalarmSet ? R.drawable.adan_on : R.drawable.adan_off);


        // Each resume creates a new handler whose runnable reposts itself every 60000 ms until
        // onPause clears the handler. The first refresh comes one minute after resume.
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCurrentPrayer();
                refreshHandler.postDelayed(this, 60*1000);
            }
        }, 60*1000);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Only request code 105 is handled. RESULT_OK reschedules both alarms from the stored
     * settings, any other result goes to the superclass, and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 105:
                if (resultCode != Activity.RESULT_OK) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    rescheduleAlarms();
                }
                break;
        }
    }

}
