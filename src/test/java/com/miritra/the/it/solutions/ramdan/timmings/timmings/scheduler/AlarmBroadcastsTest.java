/*
 * Sends system and app broadcasts through the application and checks the alarms and notifications
 * that result. setUp stores a location in slot 0 and turns on every prayer's flag, the slot's
 * alarm flag and is_ramadan, so by default SalaatAlarmReceiver and RamadanAlarmReceiver should
 * hold one alarm each. broadcast() sends and then idles the main looper so the receivers have run
 * before any assertion. alarmFor() finds a receiver's alarm by the component of its
 * PendingIntent's saved intent. Single tests then turn flags off to show each alarm follows only
 * its own flag.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 26 through the broadcasts that reach the receivers: the system's boot, clock and update
 * actions, the app's reset action, a passive location fix and the alarm itself firing. Which time
 * is chosen is AlarmReceiversTest's part.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the receivers use, so values written here are what they read.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(app);
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Slot 0 starts with the Karachi coordinates; the passive-fix test compares the alarm time
        // against this place.
        prefs.setLatitude(0, 24.8607);
        prefs.setLongitude(0, 67.0011);
        for (String prayer : new String[]{"fajr", "dhuhr", "asr", "maghrib", "isha"}) {
            // formatKey puts the slot number into %d, so "fajr" becomes "is_fajr_alarm_set_for_0".
            prefs.putBoolean(prefs.formatKey("is_" + prayer + "_alarm_set_for_%d", 0), true);
        }
        // The slot's alarm flag gates the prayer alarm and is_ramadan gates the Ramadan alarm, as
        // eachAlarmIsRestoredOnlyWhenItsFlagIsOn shows.
        prefs.setAlarmSet(0, true);
        prefs.putBoolean("is_ramadan", true);
    }

    private void broadcast(Intent intent) {
        // sendBroadcast only queues the delivery; the idle is what makes the receivers run.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scheduled alarm aimed at the given receiver, or null. */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        // Returns the first match, which is enough while each receiver keeps at most one alarm; an
        // alarm whose saved intent had no component would throw here.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Clears both alarms and asserts the list is empty, so any alarm seen afterwards was set by
     * the next broadcast alone.
     */
    private void cancelBoth() {
        new SalaatAlarmReceiver().cancelAlarm(app);
        new RamadanAlarmReceiver().cancelAlarm(app);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSetsBothAlarmsAndAFiredAlarmPostsItsNotification() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        ScheduledAlarm salaat = alarmFor(SalaatAlarmReceiver.class);
        ScheduledAlarm ramadan = alarmFor(RamadanAlarmReceiver.class);
        // Exactly two: one per receiver, with no duplicate from either.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        // The extras naming the prayer and the Ramadan time are read now, so the notifications
        // posted when the alarms fire can be matched against them.
        String prayer = shadowOf(salaat.operation).getSavedIntent()
                .getStringExtra(SalaatAlarmReceiver.EXTRA_PRAYER_NAME);
        String ramadanTime = shadowOf(ramadan.operation).getSavedIntent()
                .getStringExtra(RamadanAlarmReceiver.EXTRA_RAMADAN_TIME);

        // send() fires each PendingIntent as the alarm would, and the idle then delivers both
        // broadcasts.
        salaat.operation.send();
        ramadan.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Maps each notification's title to its text; two entries mean two distinct titles were
        // posted.
        Map<String, String> posted = new HashMap<>();
        for (Notification notification : shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            posted.put(notification.extras.getString(Notification.EXTRA_TITLE),
                    notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(2, posted.size());
        // Prayer notifications add the word "prayer" after the name; the Ramadan one does not.
        assertEquals("It is time for " + prayer + " prayer", posted.get(prayer));
        assertEquals("It is time for " + ramadanTime, posted.get(ramadanTime));
        // Each receiver keeps its one alarm set.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void clockZoneUpdateAndResetActionsRescheduleBoth() {
        // Three system actions plus the app's own reset action, each of which must reschedule both
        // alarms.
        String[] actions = {Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_MY_PACKAGE_REPLACED, "android.intent.action.RESET_ALARM_MY"};
        for (String action : actions) {
            // Cancelling before every broadcast shows that each action, by itself, rebuilds both
            // alarms.
            cancelBoth();
            broadcast(new Intent(action));
            assertEquals(action, 2, shadowOf(alarmManager).getScheduledAlarms().size());
        }
    }

    @Test
    public void eachAlarmIsRestoredOnlyWhenItsFlagIsOn() {
        // With is_ramadan off, a boot restores only the prayer alarm.
        prefs.putBoolean("is_ramadan", false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertTrue(alarmFor(SalaatAlarmReceiver.class) != null);

        cancelBoth();
        // With the slot's alarm flag off but is_ramadan on, only the Ramadan alarm is restored.
        prefs.setAlarmSet(0, false);
        prefs.putBoolean("is_ramadan", true);
        broadcast(new Intent("android.intent.action.RESET_ALARM_MY"));
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertTrue(alarmFor(RamadanAlarmReceiver.class) != null);
    }

    @Test
    public void aPassiveFixIsSavedAndMovesThePrayerAlarm() {
        new SalaatAlarmReceiver().setAlarm(app);
        // The Karachi trigger time is kept so the move caused by the new fix can be seen.
        long atKarachi = alarmFor(SalaatAlarmReceiver.class).triggerAtTime;

        // What LocationManager sends to a PendingIntent registered for passive updates.
        Location london = new Location(LocationManager.PASSIVE_PROVIDER);
        london.setLatitude(51.5072);
        london.setLongitude(-0.1276);
        // An explicit intent carrying the Location under KEY_LOCATION_CHANGED, the extra the
        // receiver reads the fix from.
        broadcast(new Intent(app, PassiveLocationChangedReceiver.class)
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, london));

        // The fix overwrites slot 0's stored coordinates.
        assertEquals(51.5072, prefs.getLatitude(0), 1e-9);
        assertEquals(-0.1276, prefs.getLongitude(0), 1e-9);
        // Still one alarm, replaced rather than added, and set to a different time because the
        // prayer times now follow the new place.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertNotEquals(atKarachi, alarmFor(SalaatAlarmReceiver.class).triggerAtTime);

        // With the prayer alarms off the fix is only saved.
        cancelBoth();
        prefs.setAlarmSet(0, false);
        // A new latitude tells this second save apart from the first.
        london.setLatitude(52.0);
        broadcast(new Intent(app, PassiveLocationChangedReceiver.class)
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, london));
        assertEquals(52.0, prefs.getLatitude(0), 1e-9);
        // With the slot's alarm flag off, the fix is stored but no prayer alarm is created.
        assertNull(alarmFor(SalaatAlarmReceiver.class));
    }
}
