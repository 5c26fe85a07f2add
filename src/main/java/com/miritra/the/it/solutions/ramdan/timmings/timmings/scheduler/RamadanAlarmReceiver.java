/*
 * Keeps a self-renewing chain of one alarm. setAlarm picks the next sehri or iftar, and schedule
 * hands it to SalaatAlarmReceiver.setExactAlarm under request code 1200. When the alarm fires,
 * onReceive notifies and then calls setAlarm again for the following time. Time calculation,
 * parsing, PendingIntent building and notifications all come from SalaatAlarmReceiver's static
 * helpers; this class supplies only its own request code, channel, notification id and extra.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps one alarm set for the next sehri (Fajr less the "suhoor_offset" minutes) or iftar
 * (Maghrib) at slot 0's place. When it fires it posts a notification and sets the next one.
 */
public class RamadanAlarmReceiver extends BroadcastReceiver {

    static final String EXTRA_RAMADAN_TIME = "ramadan_time";
    static final String SEHRI = "Sehri";
    static final String IFTAR = "Iftar";
    /**
     * cancelAlarm rebuilds the PendingIntent with this same code, so both paths must keep using
     * REQUEST_CODE.
     */
    private static final int REQUEST_CODE = 1200;
    private static final int NOTIFICATION_ID = 1200;
    private static final String CHANNEL_ID = "ramadan_alarm_channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        String timeName = intent.getStringExtra(EXTRA_RAMADAN_TIME);
        // Without the extra no notification is shown, but the next alarm is still set below.
        if (timeName != null) {
            SalaatAlarmReceiver.showNotification(context, CHANNEL_ID, "Ramadan alarms", NOTIFICATION_ID,
                    timeName, "It is time for " + timeName);
        }
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        setAlarm(context, Calendar.getInstance());
    }

    /**
     * Looks at today and tomorrow, and sets the alarm for the first of sehri and iftar after now.
     */
    void setAlarm(Context context, Calendar now) {
        // 2 minutes is the offset the app stores on first run.
        int suhoorOffset = AppPreferences.getInstance(context).getInt("suhoor_offset", 2);
        // If neither day yields a usable time, the method returns with nothing scheduled, and no
        // alarm fires to call it again.
        for (int day = 0; day < 2; day++) {
            Calendar date = (Calendar) now.clone();
            date.add(Calendar.DAY_OF_MONTH, day);
            ArrayList<String> times = SalaatAlarmReceiver.calculateTimes(context, date);

            // Sehri is checked before iftar within each day. Example: at 20:00 with today's sehri
            // and iftar both past, day 1's Fajr of 04:32 less the 2-minute default gives 04:30
            // tomorrow.
            Calendar sehri = SalaatAlarmReceiver.timeOn(date, times.get(0));
            if (sehri != null) {
                sehri.add(Calendar.MINUTE, -suhoorOffset);
                if (sehri.after(now)) {
                    schedule(context, sehri, SEHRI);
                    return;
                }
            }
            // Position 5 is Maghrib; a "-----" time comes back null from timeOn and is passed
            // over.
            Calendar iftar = SalaatAlarmReceiver.timeOn(date, times.get(5));
            if (iftar != null && iftar.after(now)) {
                schedule(context, iftar, IFTAR);
                return;
            }
        }
    }

    private void schedule(Context context, Calendar time, String timeName) {
        SalaatAlarmReceiver.setExactAlarm(context, time.getTimeInMillis(),
                SalaatAlarmReceiver.pendingIntent(context, RamadanAlarmReceiver.class, REQUEST_CODE,
                        EXTRA_RAMADAN_TIME, timeName));
    }

    public void cancelAlarm(Context context) {
        PendingIntent alarmIntent = SalaatAlarmReceiver.pendingIntent(context, RamadanAlarmReceiver.class,
                REQUEST_CODE, EXTRA_RAMADAN_TIME, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        // The PendingIntent is cancelled as well, so a later pendingIntent call creates a new one.
        alarmIntent.cancel();
    }
}
