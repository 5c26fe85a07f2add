/*
 * Re-arms the salaat and Ramadan alarms on device boot, time zone or clock changes, replacement of
 * this package, and a custom reset action. Boot only sets alarms, while the other actions cancel
 * and then set them. Each alarm is touched only when its preference flag is on and the API level
 * meets its threshold.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;

public class SalaatBootReceiver extends BroadcastReceiver {
    RamadanAlarmReceiver ramadanAlarm = new RamadanAlarmReceiver();
    SalaatAlarmReceiver salaatAlarm = new SalaatAlarmReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // The boot path calls setAlarm without cancelling first.
        if(intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            /***** Device Boot Completed *****/
            if(AppPreferences.getInstance(context).isAlarmSet(0) &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                salaatAlarm.setAlarm(context);

            // The Ramadan alarm is keyed on the "is_ramadan" flag rather than isAlarmSet(0).
            if(AppPreferences.getInstance(context).getBoolean("is_ramadan")) {
                // The Ramadan alarm requires API 31 (S), while the salaat alarm requires API 23
                // (M).
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    ramadanAlarm.setAlarm(context);
            }
        } else if(intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                intentAction.equals(Intent.ACTION_TIME_CHANGED) ||
                intentAction.equals("android.intent.action.RESET_ALARM_MY") ||
                intentAction.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            /***** App Update / TZ / Time / Alarm Reset *****/
            Log.d("android.RESET_ALARM_MY", "onReceive: ");

            // The salaat alarm is cancelled and then set, the same order the location receiver
            // uses.
            if (AppPreferences.getInstance(context).isAlarmSet(0)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    salaatAlarm.cancelAlarm(context);
                    salaatAlarm.setAlarm(context);
                }
            }

            // The Ramadan alarm also follows a cancel-then-set order, gated at API 31.
            if(AppPreferences.getInstance(context).getBoolean("is_ramadan")) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ramadanAlarm.cancelAlarm(context);
                    ramadanAlarm.setAlarm(context);
                }
            }
        }
    }
}
