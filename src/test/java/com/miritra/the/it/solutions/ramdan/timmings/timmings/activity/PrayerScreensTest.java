/*
 * Tests SalaatActivityMain, SalaatTimesActivity and PrayersActivity by building them after clock()
 * has shifted the default zone and moved Splash.currentLocation, so the local hour is the one the
 * test needs. assertTimes recomputes slot 0's times with PrayerTimeCalculator from the preferences
 * the screen leaves behind. It compares them, the stored coordinates and the Hijri date with the
 * views. Static state shared between tests (SalaatTimesActivity.prayerTimes, the alarm and
 * reminder flags, the default zone) is reset in setUp and tearDown. A test that moves the clock
 * must call clock() before building the activity it checks.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.NamesOfAlmightyAllah;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.NotiicationService;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.OnboardingActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SalaatTimesActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.SetAlarmActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.compass.CountryName;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import app.prayer.timetable.PrayerTimesFragment;
import hijridate.HijriDateHelper;

/**
 * Jobs 3, 4 and 5: the screens of today's times. "Now" is put at a chosen local time by shifting
 * the default zone, with the place on the equator at that zone's longitude, so its day (Fajr ~05:00,
 * Asr ~15:20, Maghrib ~18:00, Isha ~19:15) lies inside the local day. Expected times come from
 * PrayerTimeCalculator for the stored settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerScreensTest {
    /**
     * Just north of the equator, so day length barely changes through the year and the times stay
     * near those in the class comment.
     */
    private static final double LAT = 0.5;
    /**
     * TIME_IDS and POSITIONS are read in pairs: each view shows the calculator's entry at the
     * matching index of POSITIONS, and entry 4 is shown nowhere on these screens.
     */
    private static final int[] TIME_IDS = {R.id.fajr, R.id.sunrise, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};
    private static final int[] POSITIONS = {0, 1, 2, 3, 5, 6};
    /**
     * JUnit makes a new instance for every test, so this holds the default zone as it was before
     * each test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;
    private AppPreferences prefs;
    /**
     * The longitude set by the last clock() call; main() stores it and assertTimes compares
     * against it.
     */
    private double lng;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // The city text the screens are expected to show.
        prefs.putString("cityMy", "Testville");
        // The static map is filled by whichever screen computes times, so it is emptied to keep
        // one test's values out of the next.
        SalaatTimesActivity.prayerTimes.clear();
        // A fresh process: no screen has stored the first location yet.
        ReflectionHelpers.setStaticField(PrayerTimesFragment.class, "alarmsScheduled", false);
        // Both flags are static and would otherwise stay set from an earlier test in the same
        // sandbox.
        ReflectionHelpers.setStaticField(PrayersActivity.class, "remindersScheduled", false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Local time hour:00 now; the place sits at the matching longitude, found by Splash. */
    private void clock(int hour) {
        // The zone offset in minutes that makes local time read hour:00 during the current minute,
        // folded into -720..719. Example: at 10:30 UTC (630 minutes) with hour 16, 960 - 630 + 720
        // = 1050, and subtracting 720 gives 330, so the zone becomes GMT+05:30 and local time is
        // 16:00.
        long offset = Math.floorMod(hour * 60 - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // The Earth turns one degree every four minutes, so 330 minutes east gives longitude 82.5
        // and local noon falls near solar noon.
        lng = offset / 4.0;
        // Screens read this static fix; main() also copies it into slot 0.
        Splash.currentLocation = new Location("network");
        Splash.currentLocation.setLatitude(LAT);
        Splash.currentLocation.setLongitude(lng);
    }

    private ActivityController<SalaatActivityMain> main(int hour) {
        clock(hour);
        prefs.setLatitude(0, LAT);
        prefs.setLongitude(0, lng);
        // Returns the controller rather than the activity so tests can pause, resume or destroy
        // it.
        return Robolectric.buildActivity(SalaatActivityMain.class, new Intent(app, SalaatActivityMain.class)).setup();
    }

    private <T extends Activity> T open(Class<T> type, int hour) {
        clock(hour);
        // Only the clock and Splash's fix are set here, not the preferences, so the coordinate
        // check in assertTimes shows that the screen stored the fix itself.
        return Robolectric.buildActivity(type, new Intent().setClassName(app, type.getName())).setup().get();
    }

    private ArrayList<String> assertTimes(Activity a, double lat, double lng) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        // Method, Asr rule and high-latitude rule are read back after the screen has run, so the
        // expectation follows whatever the screen left in slot 0.
        calculator.setCalculationMethod(prefs.getCalculationMethod(0));
        calculator.setAsrMethod(prefs.getAsrMethod(0));
        calculator.setHighLatitudeMethod(prefs.getHighLatitudeMethod(0));
        Calendar today = Calendar.getInstance();
        // ZONE_OFFSET is the raw offset without daylight time. The fixed GMT zones from clock()
        // have none, so GMT+05:30 passes 5.5.
        ArrayList<String> expected = calculator.calculateTimes(today, lat, lng, today.get(Calendar.ZONE_OFFSET) / 3600000.0);
        for (int i = 0; i < TIME_IDS.length; i++) {
            assertEquals(expected.get(POSITIONS[i]), text(a, TIME_IDS[i]));
        }
        assertEquals(lat, prefs.getLatitude(0), 1e-9);
        assertEquals(lng, prefs.getLongitude(0), 1e-9);
        // The expected Hijri text: today's Hijri year, zero-based month and day in a
        // GregorianCalendar, formatted by HijriDateHelper with 0.
        HijrahDate h = HijrahDate.from(LocalDate.now(TimeZone.getDefault().toZoneId()));
        assertEquals(HijriDateHelper.getHijriDate(new GregorianCalendar(h.get(ChronoField.YEAR),
                h.get(ChronoField.MONTH_OF_YEAR) - 1, h.get(ChronoField.DAY_OF_MONTH)), 0), text(a, R.id.mDateHijri));
        return expected;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(Activity a, int id) {
        // Compares the resource id each drawable was inflated from, as Robolectric records it,
        // because the drawables themselves have no useful equality.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Explicit intents yield their class name; link intents from the drawer yield their data
        // string instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private static void assertHighlighted(Activity a, int layout, int name) {
        // The current period's row turns green and its name is copied into the corner label.
        assertEquals(R.drawable.custum_button_green, background(a, layout));
        assertEquals(text(a, name), text(a, R.id.cornerPrayerName));
    }

    /** The countdown to the given time, counted from now or from a minute before. */
    private static void assertCountdown(Activity a, String to) {
        Calendar now = Calendar.getInstance();
        // Minutes from now to the target, wrapped past midnight. At 22:00 with Fajr at "05:00"
        // this is 300 - 1320 = -1020, and floorMod by 1440 gives 420, shown as "07 h : 0 minuets".
        int diff = Math.floorMod(Integer.parseInt(to.substring(0, 2)) * 60 + Integer.parseInt(to.substring(3))
                - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE), 1440);
        String shown = text(a, R.id.timeLeft);
        // The minute may turn between the screen's reading and this one, so one minute more is
        // also accepted.
        assertTrue(shown, shown.equals("0" + diff / 60 + " h : " + diff % 60 + " minuets")
                || shown.equals("0" + (diff + 1) / 60 + " h : " + (diff + 1) % 60 + " minuets"));
    }

    @Test
    public void mainScreenShowsTodaysTimesPeriodCountdownSeherAftaarAndDates() {
        // Method 1 is stored before the screen starts, and assertTimes reads it back.
        prefs.setCalculationMethod(0, 1);
        // At 16:00 at this longitude Asr has begun and Maghrib is next.
        SalaatActivityMain a = main(16).get();
        ArrayList<String> expected = assertTimes(a, LAT, lng);
        assertHighlighted(a, R.id.layoutAsr, R.id.asrText);
        assertEquals("Maghrib after", text(a, R.id.nextPrayer));
        assertCountdown(a, expected.get(5));
        // Seher is Fajr less 2 minutes, Aftaar is Maghrib; in the afternoon Aftaar comes next.
        int seher = Integer.parseInt(expected.get(0).substring(0, 2)) * 60 + Integer.parseInt(expected.get(0).substring(3)) - 2;
        // For example Fajr "05:03" is 303 minutes, minus 2 gives 301, shown as "05:01".
        assertEquals(String.format("%02d:%02d", seher / 60, seher % 60), text(a, R.id.timeSehar));
        assertEquals(expected.get(5), text(a, R.id.timeAftaar));
        // In the afternoon the Aftaar block carries the green Seher-style background.
        assertEquals(R.drawable.custum_button_green_seher, background(a, R.id.viewAftaar));
        assertEquals(new SimpleDateFormat("dd-MMM").format(new Date()), text(a, R.id.mDate));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(a, R.id.day));
        assertEquals("Testville", text(a, R.id.currentCity));

        // Late evening: Isha, counting to tomorrow's Fajr, with Seher next.
        a = main(22).get();
        assertHighlighted(a, R.id.layoutfIsha, R.id.ishaText);
        assertEquals("Fajr after", text(a, R.id.nextPrayer));
        assertCountdown(a, text(a, R.id.fajr));
        // In the evening the Seher label's yellow text marks it as next.
        assertEquals(a.getResources().getColor(R.color.Yellow), ((TextView) a.findViewById(R.id.textSeher)).getCurrentTextColor());
        assertEquals(R.drawable.custum_button_green_seher, background(a, R.id.viewSehar));
    }

    @Test
    public void mainScreenFirstRunSwitchesAlarmsOnAndBellsToggleThem() {
        SalaatActivityMain a = main(16).get();
        // After opening once, the screen records that its first run is done.
        assertTrue(prefs.getBoolean("app_init"));
        String[] prayers = {"fajr", "dhuhr", "asr", "maghrib", "isha"};
        int[] bells = {R.id.mAlarmFajr, R.id.mAlarmDuhr, R.id.mAlarmAsr, R.id.mAlarmMagrib, R.id.mAlarmIsha};
        for (int i = 0; i < bells.length; i++) {
            ImageView bell = a.findViewById(bells[i]);
            // The first run switches every alarm on, so each bell starts on, and one click turns
            // it off and clears its flag.
            assertEquals(R.drawable.adan_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
            bell.performClick();
            assertFalse(prefs.getBoolean("is_" + prayers[i] + "_alarm_set_for_0"));
            assertEquals(R.drawable.adan_off, shadowOf(bell.getDrawable()).getCreatedFromResId());
        }
        // Switching Isha back on schedules its alarm, the only one left on.
        a.findViewById(R.id.mAlarmIsha).performClick();
        assertTrue(prefs.getBoolean("is_isha_alarm_set_for_0"));
        long isha = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Keeps the trigger time of the alarm whose intent names Isha; if several match, the
            // last one in the list wins.
            isha = "Isha".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("prayer_name")) ? alarm.getTriggerAtMs() : isha;
        }
        // Formatted in the default zone, the trigger must equal the Isha time on screen and fall
        // within the next 24 hours, which at 16:00 means today's Isha around 19:15.
        assertEquals(text(a, R.id.isha), new SimpleDateFormat("HH:mm").format(new Date(isha)));
        assertTrue(isha > System.currentTimeMillis() && isha < System.currentTimeMillis() + 86400000L);
    }

    @Test
    public void mainScreenDrawerItemsAndTilesOpenTheirScreens() {
        SalaatActivityMain a = main(16).get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.alarm_setting, SetAlarmActivity.class.getName()}, {R.id.dua, ActivityDua.class.getName()},
                {R.id.hijriCalendar, HijriCalamderActivity.class.getName()},
                {R.id.more, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl"},
                {R.id.rate, "market://details?id=androidx.multidex"}};
        for (Object[] item : items) {
            // Runs the drawer item as if it were tapped, then reads what it started.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], started(a));
        }
        nav.getMenu().performIdentifierAction(R.id.location_settings, 0);
        // Location settings open the onboarding screen for a result, starting at its first card.
        ShadowActivity.IntentForResult onboarding = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        assertEquals(0, onboarding.intent.getIntExtra("card_index", -1));

        // Both the qibla tile and the Hijri date block open RamzanActivity.
        Object[][] tiles = {{R.id.prayers, CalendarPrayerActivity.class}, {R.id.calendar, QuranActivity.class},
                {R.id.more, MoreActivity.class}, {R.id.qibla, RamzanActivity.class}, {R.id.hijriDateLayout, RamzanActivity.class}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started(a));
        }
    }

    @Test
    public void mainScreenPrivacyDialogAndBackAsksBeforeExit() throws Exception {
        SalaatActivityMain a = main(16).get();
        a.findViewById(R.id.privacy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView policy = privacy.findViewById(R.id.privacyData);
        // The policy text only arrives after real time passes, so the loop sleeps and drains the
        // main looper up to 100 times, about two seconds, before the check.
        for (int i = 0; i < 100 && policy.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(policy.getText().length() > 0);
        privacy.findViewById(R.id.privacyButton).performClick();
        assertFalse(privacy.isShowing());

        // Back asks first; "rate us" stays, a second back leaves; "exit" leaves at once.
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != privacy && exit.isShowing());
        // button11 is the "rate us" choice: the dialog closes and the activity stays.
        exit.getWindow().findViewById(R.id.button11).performClick();
        assertFalse(exit.isShowing() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A new activity is needed because a has finished; its button12 leaves at once.
        SalaatActivityMain b = main(16).get();
        b.onBackPressed();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.button12).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void mainScreenTimeTickMovesTheHighlightWhileResumed() {
        ActivityController<SalaatActivityMain> controller = main(16);
        SalaatActivityMain a = controller.get();
        // Moving the zone alone changes nothing on screen; the highlight only moves when the
        // TIME_TICK broadcast reaches the resumed activity.
        clock(22);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fajr after", text(a, R.id.nextPrayer));
        assertHighlighted(a, R.id.layoutfIsha, R.id.ishaText);

        // Once paused, the screen no longer reacts to ticks, so the afternoon clock leaves the
        // evening state in place.
        controller.pause();
        clock(16);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fajr after", text(a, R.id.nextPrayer));
    }

    @Test
    public void mainScreenWithLocationOffAsksForSettingsThenStoresANewFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager appLm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the permission granted but location off, the screen starts the settings screen for
        // result 101.
        shadowOf(appLm).setLocationEnabled(false);
        SalaatActivityMain a = main(16).get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        // A cancelled result only shows a toast; the OK result after enabling location lets the
        // screen start listening.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("App wont work properly without it", ShadowToast.getTextOfLatestToast());
        shadowOf(appLm).setLocationEnabled(true);
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.05);
        // A fix far north and three degrees east gives times unlike the first ones, so the match
        // below proves the screen recalculated and stored the new place.
        fix.setLongitude(lng + 3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTimes(a, 30.05, lng + 3);
        boolean reset = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The new fix must also be announced with RESET_ALARM_MY.
            reset |= "android.intent.action.RESET_ALARM_MY".equals(sent.getAction());
        }
        assertTrue(reset);
    }

    @Test
    public void mainScreenEntryAdOpensNothingAndLeavingBeforeTheFixStopsListening() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HeldAd ad = new HeldAd();
        InterstitialAdManager.INSTANCE.setInterstitialAd(ad);
        ActivityController<SalaatActivityMain> controller = main(16);
        // The singleton is emptied before the dismissal, so later tests never find the held ad.
        InterstitialAdManager.INSTANCE.setInterstitialAd(null);
        ad.callback.onAdDismissedFullScreenContent();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

        ShadowLocationManager gps = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        // With the permission granted the screen listens for updates, and destroying it before any
        // fix must remove its listener.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void firstRunScreenShowsSlotZeroTimesAndPostsTheOngoingNotification() {
        SalaatTimesActivity a = open(SalaatTimesActivity.class, 16);
        ArrayList<String> expected = assertTimes(a, LAT, lng);
        assertHighlighted(a, R.id.layoutAsr, R.id.asrText);
        // Unlike the main screen, this screen shows Fajr unchanged as Sehar.
        assertEquals(expected.get(0), text(a, R.id.timeSehar));
        assertEquals(expected.get(5), text(a, R.id.timeAftaar));
        assertEquals(R.drawable.custum_button_green_seher, background(a, R.id.viewAftaar));

        // Builds the service from the intent the screen started and runs only onCreate, which must
        // already post the ongoing notification with id 11.
        NotiicationService service = Robolectric.buildService(NotiicationService.class, shadowOf(a).getNextStartedService()).create().get();
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are inflated to read the texts the notification shows.
        View content = shown.contentView.apply(app, null);
        String[] keys = {"fajr", "sunrise", "dhuhr", "asr", "maghrib", "isha"};
        int[] rows = {R.id.time0, R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5};
        for (int i = 0; i < rows.length; i++) {
            // The static map and the notification rows must both carry the six displayed times
            // under their keys.
            assertEquals(expected.get(POSITIONS[i]), SalaatTimesActivity.prayerTimes.get(keys[i]));
            assertEquals(expected.get(POSITIONS[i]), ((TextView) content.findViewById(rows[i])).getText().toString());
        }
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                ((TextView) content.findViewById(R.id.date)).getText().toString());

        // Late evening: Isha, with Sehar next.
        a = open(SalaatTimesActivity.class, 22);
        assertHighlighted(a, R.id.layoutfIsha, R.id.ishaText);
        assertEquals(R.drawable.custum_button_green_seher, background(a, R.id.viewSehar));
    }

    @Test
    public void firstRunScreenBellsStoreTheFlagsAndTilesOpenTheirScreens() {
        // No rotation sensor at first: the fragment's listener does not register.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With listeners forced to fail, registerListener reports failure, as it would without the
        // sensor.
        shadowOf(sensors).setForceListenersToFail(true);
        SalaatTimesActivity a = open(SalaatTimesActivity.class, 16);
        ImageView fajrBell = a.findViewById(R.id.mAlarmFajr);
        fajrBell.performClick();
        assertTrue(prefs.getBoolean("is_fajr_alarm_set_for_0"));
        assertEquals(R.drawable.adan_on, shadowOf(fajrBell.getDrawable()).getCreatedFromResId());
        fajrBell.performClick();
        assertFalse(prefs.getBoolean("is_fajr_alarm_set_for_0"));

        Object[][] tiles = {{R.id.prayers, CalendarPrayerActivity.class}, {R.id.calendar, RamzanActivity.class},
                {R.id.names, NamesOfAlmightyAllah.class}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started(a));
        }
        a.findViewById(R.id.qibla).performClick();
        // Without the sensor the qibla tile only shows a toast; after a rotation-vector sensor is
        // added, a newly built screen opens CountryName.
        assertEquals("Sensor not available!", ShadowToast.getTextOfLatestToast());
        shadowOf(sensors).setForceListenersToFail(false);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        a = open(SalaatTimesActivity.class, 16);
        a.findViewById(R.id.qibla).performClick();
        assertEquals(CountryName.class.getName(), started(a));
    }

    @Test
    public void firstRunScreenHoldsTheRotationListenerOnlyWhileResumedAndWithoutLocationOutlivesTheMinute() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        clock(16);
        ActivityController<SalaatTimesActivity> controller = Robolectric.buildActivity(SalaatTimesActivity.class,
                new Intent(app, SalaatTimesActivity.class)).setup();
        // The fragment is a framework fragment placed in the content view, so it is found through
        // getFragmentManager.
        PrayerTimesFragment fragment = (PrayerTimesFragment) controller.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The fragment itself is the sensor listener: pausing removes it and resuming adds it
        // again.
        assertTrue(shadowOf(sensors).hasListener(fragment));
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(fragment));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(fragment));

        // Without a location the screen's minute timer fires twice; the test passes as long as
        // nothing throws.
        Splash.currentLocation = null;
        Robolectric.buildActivity(SalaatTimesActivity.class, new Intent(app, SalaatTimesActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    }

    @Test
    public void prayersScreenShowsTodaysTimesAndRefreshesEachMinute() {
        // Stored before opening; the expectation below reads slot 0 back after the screen has
        // written it.
        prefs.setCalculationMethod(0, 5);
        PrayersActivity a = open(PrayersActivity.class, 16);
        // The screen starts slot 0 over from the default method at the current location.
        ArrayList<String> expected = assertTimes(a, LAT, lng);
        // The screen also fills the shared static map.
        assertEquals(expected.get(0), SalaatTimesActivity.prayerTimes.get("fajr"));
        assertHighlighted(a, R.id.layoutAsr, R.id.asrText);
        // During Asr the header frame shows the Asr picture.
        assertEquals(R.drawable.asr_time, background(a, R.id.frameLayout));

        // A minute later the clock reads late evening: Isha.
        clock(22);
        // Advancing the looper by a minute fires the screen's refresh, which reads the new clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertHighlighted(a, R.id.layoutfIsha, R.id.ishaText);
    }

    @Test
    public void prayersScreenBellsAndTiles() {
        PrayersActivity a = open(PrayersActivity.class, 16);
        ImageView ishaBell = a.findViewById(R.id.mAlarmIsha);
        ishaBell.performClick();
        assertTrue(prefs.getBoolean("is_isha_alarm_set_for_0"));
        assertEquals(R.drawable.adan_on, shadowOf(ishaBell.getDrawable()).getCreatedFromResId());
        ishaBell.performClick();
        assertFalse(prefs.getBoolean("is_isha_alarm_set_for_0"));

        // qibla opens CountryName here, and the calendar tile opens RamzanActivity.
        Object[][] tiles = {{R.id.today, SalaatActivityMain.class}, {R.id.calendar, RamzanActivity.class},
                {R.id.names, NamesOfAlmightyAllah.class}, {R.id.qibla, CountryName.class}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), started(a));
        }
        a.findViewById(R.id.calendarRamzan).performClick();
        Intent month = shadowOf(a).getNextStartedActivity();
        assertEquals(CalendarPrayerActivity.class.getName(), month.getComponent().getClassName());
        // The month calendar receives the current fix as its "location" extra.
        assertEquals(Splash.currentLocation, month.getParcelableExtra("location"));
        a.findViewById(R.id.backButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void prayersScreenOpensAndResumesBeforeAnyLocationIsKnown() {
        Splash.currentLocation = null;
        ActivityController<PrayersActivity> controller = Robolectric.buildActivity(PrayersActivity.class,
                new Intent().setClassName(app, PrayersActivity.class.getName())).setup();
        // Pause and resume with no fix, then a minute of ticks; the screen must stay open
        // throughout.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(controller.get().isFinishing());
    }
}
