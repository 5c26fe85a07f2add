/*
 * Drives the 31-day prayer calendar, the Ramadan timetable and the Hijri month calendar under
 * Robolectric, with the default zone pinned to Karachi and slot 0 of AppPreferences set to
 * Karachi's coordinates and method 1. Expected clock texts are recomputed in the test with
 * PrayerTimeCalculator and reformatted the way the rows show them. Row views are built straight
 * from each list's adapter. Tiles are checked by clicking and reading the next started intent. The
 * interstitial singleton is reset after every test so a held ad never reaches the next one.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.Quran.QuranActivity;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.InterstitialAdManager;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.muslimramadantech.ramadancalendar.R;

import hijridate.HijriDateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jobs 6 to 8: the 31-day timetable, the Ramadan timetable and the month calendar, each opened by
 * the intent its tile sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /**
     * The same coordinates go into slot 0 for the screens and into times() for the expectations,
     * so both sides compute for one place.
     */
    private static final double LAT = 24.8607, LNG = 67.0011;

    /**
     * The default zone is JVM-wide state, so the value found before each test is kept and put back
     * in tearDown.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Karachi: UTC+5 all year.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        // Slot 0 is what the screens read; method 1 is the one the first test expects to be named
        // "University of Islamic Sciences".
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLatitude(0, LAT);
        prefs.setLongitude(0, LNG);
        prefs.setCalculationMethod(0, 1);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        // Clears any HeldAd a test put into the shared singleton.
        InterstitialAdManager.INSTANCE.setInterstitialAd(null);
    }

    /**
     * Builds the expected header text: today's Hijri year, zero-based month and day are packed
     * into a GregorianCalendar and handed to HijriDateHelper with 0, and the screens' header must
     * equal the result.
     */
    private static String todayHijri() {
        HijrahDate today = HijrahDate.now(TimeZone.getDefault().toZoneId());
        return HijriDateHelper.getHijriDate(new GregorianCalendar(today.get(ChronoField.YEAR),
                today.get(ChronoField.MONTH_OF_YEAR) - 1, today.get(ChronoField.DAY_OF_MONTH)), 0);
    }

    /**
     * Recomputes one day's times with method 1, Asr method 0 and high-latitude method 3; the row
     * assertions only hold while the screens use these same settings for slot 0. Entries 0, 2, 5
     * and 6 of the result feed the Fajr, Dhuhr, Maghrib and Isha columns.
     */
    private static ArrayList<String> times(Calendar day, double zone) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(1);
        calculator.setAsrMethod(0);
        calculator.setHighLatitudeMethod(3);
        return calculator.calculateTimes(day, LAT, LNG, zone);
    }

    /**
     * Turns a 24-hour "H:mm" time into the rows' "h:mm a" form after shifting it by the given
     * minutes; for example "5:03" with -2 gives "5:01 AM", with the AM/PM text taken from the
     * default locale. Parsing and formatting both use the default zone, so the zone does not skew
     * the shift.
     */
    private static String clock(String hhmm, int minutes) throws Exception {
        Date time = new SimpleDateFormat("H:mm").parse(hhmm);
        return new SimpleDateFormat("h:mm a").format(new Date(time.getTime() + minutes * 60000L));
    }

    /**
     * Asks the adapter for a fresh view at the position instead of reading a child of the
     * ListView, so rows far below the visible area, such as position 30, can be checked without
     * scrolling.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listRamzan);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started nothing, so the callers' getComponent() then fails with
     * a NullPointerException rather than an assertion message.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void calendarShowsThirtyOneDaysFromTodayWithMethodAndHijriDate() throws Exception {
        Activity activity = Robolectric.buildActivity(CalendarPrayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarPrayerActivity.class)).setup().get();

        assertEquals("University of Islamic Sciences", ((TextView) activity.findViewById(R.id.method_name)).getText().toString());
        assertEquals(todayHijri(), ((TextView) activity.findViewById(R.id.hijriDate)).getText().toString());
        assertEquals(todayHijri(), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        // 31 rows: today plus the next thirty days.
        assertEquals(31, ((ListView) activity.findViewById(R.id.listRamzan)).getAdapter().getCount());
        // Starts at today and moves 30 days after each pass, so position 0 is checked against
        // today and position 30 against today plus 30.
        Calendar day = Calendar.getInstance();
        for (int position : new int[]{0, 30}) {
            View view = row(activity, position);
            // Karachi stays at UTC+5, so a fixed zone of 5 fits every row.
            ArrayList<String> expected = times(day, 5);
            // The date column shows the day of the month and the short month name, for example "05
            // Mar" in an English locale.
            assertEquals(String.format(Locale.getDefault(), "%1$td %1$tb", day), text(view, R.id.date));
            assertEquals(clock(expected.get(0), 0), text(view, R.id.fajr));
            assertEquals(clock(expected.get(2), 0), text(view, R.id.dhuhr));
            assertEquals(clock(expected.get(5), 0), text(view, R.id.maghrib));
            assertEquals(clock(expected.get(6), 0), text(view, R.id.isha));
            day.add(Calendar.DATE, 30);
        }
        // Its "qibla" tile opens the Ramadan timetable.
        assertEquals(RamzanActivity.class.getName(), tap(activity, R.id.qibla).getComponent().getClassName());
    }

    @Test
    public void ramadanShowsThirtyDaysOfSehriAndIftarFrom23March2023() throws Exception {
        Activity activity = Robolectric.buildActivity(RamzanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RamzanActivity.class)).setup().get();

        assertEquals(todayHijri(), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals(30, ((ListView) activity.findViewById(R.id.listRamzan)).getAdapter().getCount());
        // The Ramadan list starts on this fixed date whatever today is; only the header follows
        // the current Hijri date.
        Calendar day = new GregorianCalendar(2023, Calendar.MARCH, 23);
        String[][] labels = {{"1 Ramzan", "Thursday", "Mar 23"}, {"30 Ramzan", "Friday", "Apr 21"}};
        for (int i = 0; i < 2; i++) {
            // Positions 0 and 29 are the first and last of the 30 rows, and the date moves by 29
            // days to match, from 23 March to 21 April.
            View view = row(activity, i * 29);
            ArrayList<String> expected = times(day, 5);
            assertEquals(labels[i][0], text(view, R.id.number));
            assertEquals(labels[i][1], text(view, R.id.day));
            assertEquals(labels[i][2], text(view, R.id.date));
            // Sehri is expected two minutes before Fajr and Iftar exactly at Maghrib, which is why
            // clock() takes a minute shift.
            assertEquals(clock(expected.get(0), -2), text(view, R.id.sehr));
            assertEquals(clock(expected.get(5), 0), text(view, R.id.iftaar));
            day.add(Calendar.DATE, 29);
        }
        assertEquals(CalendarPrayerActivity.class.getName(), tap(activity, R.id.prayers).getComponent().getClassName());
    }

    @Test
    public void ramadanTimesFollowADaylightSavingChangeWithinTheList() throws Exception {
        // London went to UTC+1 on 26 March 2023, the timetable's fourth day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        Activity ramadan = Robolectric.buildActivity(RamzanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RamzanActivity.class)).setup().get();
        // Passing offset 1 for this row checks that each row is computed with its own day's
        // offset, not the offset of the list's first day.
        ArrayList<String> expected = times(new GregorianCalendar(2023, Calendar.MARCH, 26), 1);
        assertEquals(clock(expected.get(5), 0), text(row(ramadan, 3), R.id.iftaar));
    }

    @Test
    public void dismissingTheEntryAdLeavesTheCalendarAndRamadanScreensOpen() {
        for (Class<? extends Activity> screen : new Class[]{CalendarPrayerActivity.class, RamzanActivity.class}) {
            // Each screen gets a new HeldAd, and the test relies on the screen setting the ad's
            // callback during setup; otherwise ad.callback is null below.
            HeldAd ad = new HeldAd();
            InterstitialAdManager.INSTANCE.setInterstitialAd(ad);
            Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            ad.callback.onAdDismissedFullScreenContent();
            // Dismissing the entry ad must neither start another screen nor finish this one.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void hijriCalendarColoursTheDay18DaysAgoAndToastsATappedDay() {
        Activity activity = Robolectric.buildActivity(HijriCalamderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HijriCalamderActivity.class)).setup().get();
        // Runs the work posted to the main looper so the calendar has built its day cells before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar marked = Calendar.getInstance();
        marked.add(Calendar.DATE, -18);
        ViewGroup calendar = activity.findViewById(R.id.calendar1);
        // When the day 18 days back falls in the previous month, the grid is paged back first
        // through the view whose content description is "previous month".
        if (marked.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            findByDescription(calendar, "previous month").performClick();
        }
        // Cells are tagged with the Date at local midnight of their day, so the tag is rebuilt
        // from year, month and day only; marked still carries the current time of day and would
        // not match.
        Date day = new GregorianCalendar(marked.get(Calendar.YEAR), marked.get(Calendar.MONTH),
                marked.get(Calendar.DAY_OF_MONTH)).getTime();
        TextView cell = calendar.findViewWithTag(day);
        assertNotNull(cell);
        assertEquals(ContextCompat.getColor(activity, R.color.blue), ((ColorDrawable) cell.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.white), cell.getCurrentTextColor());

        cell.performClick();
        // Tapping a cell shows that date as a toast in "dd MMM yyyy" form.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day), ShadowToast.getTextOfLatestToast());

        int[] tiles = {R.id.today, R.id.prayers, R.id.names, R.id.calendar};
        Class<?>[] targets = {SalaatActivityMain.class, CalendarPrayerActivity.class, MoreActivity.class, QuranActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(targets[i].getName(), tap(activity, tiles[i]).getComponent().getClassName());
        }
    }

    /**
     * Returns the first view whose content description matches; it throws
     * IndexOutOfBoundsException when none does.
     */
    private static View findByDescription(ViewGroup root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }
}
