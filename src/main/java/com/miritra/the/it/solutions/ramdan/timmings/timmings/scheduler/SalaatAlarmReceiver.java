/*
 * Schedules prayer alarms as a chain of single alarms. setAlarm scans today and then tomorrow for
 * the first enabled prayer later than now, and sets one exact alarm under request code 1100. When
 * that alarm fires, onReceive checks the prayer's flag, notifies, and calls setAlarm again. The
 * static helpers for times, pending intents, exact alarms and notifications are shared with
 * RamadanAlarmReceiver, so a change to them affects both chains.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.PrayerTimeCalculator;
import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.RingtoneHelper;
import com.muslimramadantech.ramadancalendar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Keeps one alarm set for the next of the five prayers whose alarm flag is on for slot 0. When it
 * fires it posts a notification naming the prayer, if its flag is still on, and sets the alarm for
 * the following one.
 */
public class SalaatAlarmReceiver extends BroadcastReceiver {

    static final String EXTRA_PRAYER_NAME = "prayer_name";
    private static final int REQUEST_CODE = 1100;
    private static final int NOTIFICATION_ID = 1100;
    private static final String CHANNEL_ID = "salaat_alarm_channel";

    /**
     * The five prayers in the order of the day, with the flag each one is switched on by and its
     * position in PrayerTimeCalculator.calculateTimes (Fajr, Sunrise, Dhuhr, Asr, Sunset,
     * Maghrib, Isha).
     */
    private static final String[] PRAYER_NAMES = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
    private static final String[] ALARM_KEYS = {"is_fajr_alarm_set_for_%d", "is_dhuhr_alarm_set_for_%d",
            "is_asr_alarm_set_for_%d", "is_maghrib_alarm_set_for_%d", "is_isha_alarm_set_for_%d"};
    /**
     * The three arrays are read with the same index, so their lengths and order must match.
     * Example: i = 3 is Maghrib, flag is_maghrib_alarm_set_for_0 and list entry 5, skipping Sunset
     * at 4.
     */
    private static final int[] TIME_POSITIONS = {0, 2, 3, 5, 6};

    @Override
    public void onReceive(Context context, Intent intent) {
        String prayerName = intent.getStringExtra(EXTRA_PRAYER_NAME);
        // A prayer switched off after its alarm was set stays silent.
        int i = Arrays.asList(PRAYER_NAMES).indexOf(prayerName);
        AppPreferences prefs = AppPreferences.getInstance(context);
        // indexOf gives -1 for a missing or unknown extra, which the i >= 0 test turns into no
        // notification. The flag is always read for slot 0, for example is_asr_alarm_set_for_0.
        if (i >= 0 && prefs.getBoolean(prefs.formatKey(ALARM_KEYS[i], 0))) {
            showNotification(context, CHANNEL_ID, "Prayer alarms", NOTIFICATION_ID,
                    prayerName, "It is time for " + prayerName + " prayer");
        }
        // Only one alarm is kept at a time, so the next one is set from here.
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        setAlarm(context, Calendar.getInstance());
    }

    /**
     * Looks at today and tomorrow, and sets the alarm for the first enabled prayer after now.
     * With every prayer switched off no alarm is set.
     */
    void setAlarm(Context context, Calendar now) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Flags are reread on every call, so switching a prayer on or off takes effect the next
        // time setAlarm runs.
        for (int day = 0; day < 2; day++) {
            Calendar date = (Calendar) now.clone();
            date.add(Calendar.DAY_OF_MONTH, day);
            ArrayList<String> times = calculateTimes(context, date);
            // Prayers are tried in day order, so the first enabled one after now is the earliest.
            // Example: at 14:00 with Dhuhr 13:10 and Asr 16:40 both on, Dhuhr is passed over and
            // Asr is set.
            for (int i = 0; i < PRAYER_NAMES.length; i++) {
                if (!prefs.getBoolean(prefs.formatKey(ALARM_KEYS[i], 0))) {
                    continue;
                }
                Calendar time = timeOn(date, times.get(TIME_POSITIONS[i]));
                // after is strict and timeOn zeroes the seconds, so a call made during a prayer's
                // own minute moves on to the next prayer.
                if (time != null && time.after(now)) {
                    setExactAlarm(context, time.getTimeInMillis(),
                            pendingIntent(context, SalaatAlarmReceiver.class, REQUEST_CODE,
                                    EXTRA_PRAYER_NAME, PRAYER_NAMES[i]));
                    // Only one alarm is set per call: every alarm uses request code 1100, so a
                    // second setExactAlarm here would replace the first.
                    return;
                }
            }
        }
    }

    public void cancelAlarm(Context context) {
        // Passing null builds the same intent without the extra, and it still matches whichever
        // prayer the scheduled alarm names.
        PendingIntent alarmIntent = pendingIntent(context, SalaatAlarmReceiver.class, REQUEST_CODE,
                EXTRA_PRAYER_NAME, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        // The first call removes the scheduled alarm; the second invalidates the PendingIntent
        // itself.
        alarmIntent.cancel();
    }

    /**
     * The day's seven times at slot 0's stored place and settings.
     */
    static ArrayList<String> calculateTimes(Context context, Calendar date) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Slot 0 supplies the coordinates here and, inside calculateSlotTimes, the method
        // settings; coordinates that were never stored read as 0.0.
        return PrayerTimeCalculator.calculateSlotTimes(context, 0, date, prefs.getLatitude(0), prefs.getLongitude(0));
    }

    /**
     * The moment an "HH:mm" time falls on the given day, or null when the text is no time (a
     * time that cannot be computed for the place).
     */
    static Calendar timeOn(Calendar date, String hoursAndMinutes) {
        // Example: "05:07" splits into 5 and 7, giving 05:07:00.000 on the date. "-----" has no
        // colon, so it splits into one part and the method returns null.
        String[] parts = hoursAndMinutes.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        // The date is cloned so the caller's Calendar is left unchanged; RamadanAlarmReceiver
        // later shifts the returned copy by the suhoor offset.
        Calendar time = (Calendar) date.clone();
        try {
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            time.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        // Dates cloned from now carry now's seconds, so these are cleared to put the alarm at the
        // start of the minute.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /**
     * The broadcast to the given receiver. Extras do not take part in matching, so the same
     * request code finds it again for cancelling.
     */
    static PendingIntent pendingIntent(Context context, Class<?> receiver, int requestCode,
                                       String extraName, String name) {
        Intent intent = new Intent(context, receiver);
        if (name != null) {
            intent.putExtra(extraName, name);
        }
        // FLAG_UPDATE_CURRENT lets a later call replace the extra in an existing PendingIntent, so
        // the single alarm names the most recently chosen prayer. FLAG_IMMUTABLE supplies the
        // mutability flag that newer Android versions require.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Exact and allowed while idle where the app may set exact alarms; otherwise the closest
     * the system allows.
     */
    static void setExactAlarm(Context context, long triggerAtMillis, PendingIntent alarmIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From S on, a false canScheduleExactAlarms means the exact calls would be refused, so an
        // inexact while-idle alarm is used instead; it may fire after the stated time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        } else {
            // Below M there is no idle mode, so plain setExact is enough.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
        }
    }

    /**
     * Posts the alarm notification with the chosen ringtone, or the default one when none was
     * chosen in the alarm settings.
     */
    static void showNotification(Context context, String channelId, String channelName,
                                 int notificationId, String title, String text) {
        String selected = AppPreferences.getInstance(context).getString("ringtone_selected", "");
        // The null check covers getString's contract; any non-empty text is passed to Uri.parse as
        // it is.
        Uri sound = (selected != null && !selected.isEmpty()) ? Uri.parse(selected)
                : RingtoneHelper.getDefaultRingtoneUri();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, the sound belongs to the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            // This runs for every notification; creating a channel whose id already exists does
            // not add a second channel.
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setAutoCancel(true);
        // On O and later the channel's sound is what plays; the builder's sound matters only on
        // older versions.
        if (sound != null) {
            builder.setSound(sound);
        }
        Notification notification = builder.build();
        // A fixed id per receiver means a new alarm replaces that receiver's earlier notification
        // instead of stacking beside it.
        notificationManager.notify(notificationId, notification);
    }
}
