/*
 * Calls the receivers' setAlarm with an explicit Calendar as "now" and checks the one alarm set
 * against times computed separately by PrayerTimeCalculator. The calculator is given the same
 * settings: Karachi coordinates, method 1, Asr method 1 and a 5-hour offset. setUp forces the
 * default zone to Asia/Karachi because the Calendars built here use the default zone; tearDown
 * restores it so later tests are not affected. Prayer alarms use calculator positions 0, 2, 3, 5
 * and 6 for Fajr, Dhuhr, Asr, Maghrib and Isha. Sehri is Fajr less suhoor_offset minutes, and
 * iftar is Maghrib. The onReceive tests cover posting notifications and rescheduling.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The alarm receivers pick the next time for slot 0 and set one AlarmManager alarm for it.
 * Expected times come straight from PrayerTimeCalculator for the stored place and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {

    /**
     * Lower-case names as used in the preference keys; the receivers' extras use capitalised names
     * such as "Dhuhr".
     */
    private static final String[] PRAYERS = {"fajr", "dhuhr", "asr", "maghrib", "isha"};

    private Context context;
    private AppPreferences prefs;
    private AlarmManager alarmManager;
    /**
     * The zone that was default before setUp, restored in tearDown.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Karachi has no daylight saving: the zone offset is 5 hours on every day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        context = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(context);
        prefs.setLatitude(0, 24.8607);
        prefs.setLongitude(0, 67.0011);
        // These settings must match the ones hard-coded in expected(); changing one side alone
        // makes every expected time wrong.
        prefs.setCalculationMethod(0, 1);
        prefs.setAsrMethod(0, 1);
        for (String prayer : PRAYERS) {
            setPrayerAlarm(prayer, true);
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private void setPrayerAlarm(String prayer, boolean on) {
        // Writes slot 0's flag, for example "is_dhuhr_alarm_set_for_0".
        prefs.putBoolean(prefs.formatKey("is_" + prayer + "_alarm_set_for_%d", 0), on);
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        // Midnight of that day in the default zone; months are the zero-based Calendar constants.
        return new GregorianCalendar(year, month, dayOfMonth);
    }

    /** The given time of the calculator's list (0 Fajr .. 6 Isha) on that day, as a Calendar. */
    private Calendar expected(Calendar date, int position) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(1);
        calculator.setAsrMethod(1);
        // The high-latitude method is read from the stored settings, so the expected time uses
        // whatever the receivers would read.
        calculator.setHighLatitudeMethod(prefs.getHighLatitudeMethod(0));
        // 5.0 is the fixed offset in hours that matches the Karachi default zone; each entry comes
        // back as an "HH:mm" string.
        ArrayList<String> times = calculator.calculateTimes(date, 24.8607, 67.0011, 5.0);
        String[] hm = times.get(position).split(":");
        // Cloning keeps the caller's date unchanged, and clearing seconds and milliseconds makes
        // the result equal the alarm's exact minute.
        Calendar time = (Calendar) date.clone();
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        time.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private static Calendar plusMinutes(Calendar time, int minutes) {
        // Calendar.add carries across day and year ends, so a minute after late Isha still names a
        // valid time.
        Calendar result = (Calendar) time.clone();
        result.add(Calendar.MINUTE, minutes);
        return result;
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // getNextScheduledAlarm also removes the alarm from the shadow's list;
        // peekNextScheduledAlarm leaves it there.
        return Shadows.shadowOf(alarmManager).getNextScheduledAlarm();
    }

    private static String extra(ShadowAlarmManager.ScheduledAlarm alarm, String name) {
        return Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra(name);
    }

    @Test
    public void salaatPicksTheNextEnabledPrayer() {
        Calendar date = day(2024, Calendar.JUNE, 15);
        // One minute after Fajr, the next enabled prayer is Dhuhr at position 2, because sunrise
        // at position 1 is skipped.
        new SalaatAlarmReceiver().setAlarm(context, plusMinutes(expected(date, 0), 1));

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertNotNull(alarm);
        assertEquals(expected(date, 2).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals("Dhuhr", extra(alarm, SalaatAlarmReceiver.EXTRA_PRAYER_NAME));
        // The alarm must fire as a broadcast so that the receiver's onReceive handles it.
        assertTrue(Shadows.shadowOf(alarm.operation).isBroadcastIntent());
    }

    @Test
    public void salaatSkipsADisabledPrayer() {
        // With Dhuhr switched off, the search moves on to Asr at position 3.
        setPrayerAlarm("dhuhr", false);
        Calendar date = day(2024, Calendar.JUNE, 15);
        new SalaatAlarmReceiver().setAlarm(context, plusMinutes(expected(date, 0), 1));

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(expected(date, 3).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals("Asr", extra(alarm, SalaatAlarmReceiver.EXTRA_PRAYER_NAME));
    }

    @Test
    public void salaatAfterIshaIsTomorrowsFajr() {
        // A minute after Isha on 31 December, the next alarm must fall on Fajr of 1 January,
        // crossing the year.
        Calendar date = day(2024, Calendar.DECEMBER, 31);
        new SalaatAlarmReceiver().setAlarm(context, plusMinutes(expected(date, 6), 1));

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(expected(day(2025, Calendar.JANUARY, 1), 0).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals("Fajr", extra(alarm, SalaatAlarmReceiver.EXTRA_PRAYER_NAME));
    }

    @Test
    public void salaatWithEveryPrayerOffSetsNothing() {
        for (String prayer : PRAYERS) {
            setPrayerAlarm(prayer, false);
        }
        // With every prayer off, no alarm is set at all, even at the start of the day.
        new SalaatAlarmReceiver().setAlarm(context, day(2024, Calendar.JUNE, 15));
        assertNull(nextAlarm());
    }

    @Test
    public void salaatCancelRemovesTheAlarm() {
        SalaatAlarmReceiver receiver = new SalaatAlarmReceiver();
        receiver.setAlarm(context, day(2024, Calendar.JUNE, 15));
        // Peeking leaves the alarm in place, so cancelAlarm has a real alarm to remove.
        assertNotNull(Shadows.shadowOf(alarmManager).peekNextScheduledAlarm());
        receiver.cancelAlarm(context);
        assertNull(nextAlarm());
    }

    @Test
    public void ramadanSehriIsFajrLessTheOffset() {
        // An offset of 10 puts sehri ten minutes before Fajr; for example, a Fajr of 05:00 would
        // give 04:50.
        prefs.putInt("suhoor_offset", 10);
        Calendar date = day(2024, Calendar.MARCH, 20);
        // At midnight, sehri is still ahead, so it is chosen.
        new RamadanAlarmReceiver().setAlarm(context, date);

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(plusMinutes(expected(date, 0), -10).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(RamadanAlarmReceiver.SEHRI, extra(alarm, RamadanAlarmReceiver.EXTRA_RAMADAN_TIME));
    }

    @Test
    public void ramadanAfterSehriIsIftarAtMaghrib() {
        prefs.putInt("suhoor_offset", 10);
        Calendar date = day(2024, Calendar.MARCH, 20);
        // Between sehri and Fajr: sehri has passed.
        new RamadanAlarmReceiver().setAlarm(context, plusMinutes(expected(date, 0), -5));

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        // Once sehri has passed, the next Ramadan time is iftar at Maghrib, position 5, even while
        // Fajr is still to come.
        assertEquals(expected(date, 5).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(RamadanAlarmReceiver.IFTAR, extra(alarm, RamadanAlarmReceiver.EXTRA_RAMADAN_TIME));
    }

    @Test
    public void ramadanAfterIftarIsTomorrowsSehri() {
        // With an offset of 2, the time after iftar is the next day's Fajr less two minutes.
        prefs.putInt("suhoor_offset", 2);
        Calendar date = day(2024, Calendar.MARCH, 20);
        RamadanAlarmReceiver receiver = new RamadanAlarmReceiver();
        receiver.setAlarm(context, plusMinutes(expected(date, 5), 1));

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(plusMinutes(expected(day(2024, Calendar.MARCH, 21), 0), -2).getTimeInMillis(),
                alarm.triggerAtTime);
        assertEquals(RamadanAlarmReceiver.SEHRI, extra(alarm, RamadanAlarmReceiver.EXTRA_RAMADAN_TIME));

        receiver.cancelAlarm(context);
        assertNull(nextAlarm());
    }

    @Test
    public void firingPostsANotificationAndSetsTheNextAlarm() {
        // The intent the alarm would deliver, carrying the prayer name as its only extra.
        Intent fired = new Intent(context, SalaatAlarmReceiver.class)
                .putExtra(SalaatAlarmReceiver.EXTRA_PRAYER_NAME, "Asr");
        // onReceive is called directly and synchronously, so no looper idle is needed before
        // checking.
        new SalaatAlarmReceiver().onReceive(context, fired);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(notificationManager).getAllNotifications().size());
        Notification notification = Shadows.shadowOf(notificationManager).getAllNotifications().get(0);
        // The notification title is the prayer name from the extra.
        assertEquals("Asr", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's channel exists, so it was created before posting.
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
        // onReceive takes no time argument, so the next alarm is checked against the real clock.
        assertTrue(nextAlarm().triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void firingForAPrayerSwitchedOffPostsNothingButSetsTheNextAlarm() {
        // Firing for a prayer whose flag is off posts nothing, yet it still sets the next alarm.
        setPrayerAlarm("asr", false);
        new SalaatAlarmReceiver().onReceive(context, new Intent(context, SalaatAlarmReceiver.class)
                .putExtra(SalaatAlarmReceiver.EXTRA_PRAYER_NAME, "Asr"));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertNotNull(nextAlarm());
    }

    @Test
    public void ramadanFiringNamesIftar() {
        // An iftar firing must title its notification "Iftar".
        Intent fired = new Intent(context, RamadanAlarmReceiver.class)
                .putExtra(RamadanAlarmReceiver.EXTRA_RAMADAN_TIME, RamadanAlarmReceiver.IFTAR);
        new RamadanAlarmReceiver().onReceive(context, fired);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Iftar", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(nextAlarm());
    }
}
