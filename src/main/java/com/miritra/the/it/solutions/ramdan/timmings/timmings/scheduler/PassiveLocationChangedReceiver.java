/*
 * Listens for location-change broadcasts and stores the reported latitude and longitude under
 * index 0 in AppPreferences. When the alarm flag for index 0 is set, it then cancels and sets the
 * salaat alarm again.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.miritra.the.it.solutions.ramdan.timmings.timmings.util.AppPreferences;

public class PassiveLocationChangedReceiver extends BroadcastReceiver  {
    SalaatAlarmReceiver salaatAlarm = new SalaatAlarmReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the location extra are ignored, and a null Location is skipped, so
        // the stored coordinates stay unchanged in both cases.
        if(intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
            Location location = (Location)
                    intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
            if(location != null) {
                AppPreferences.getInstance(context).setLatitude(0, location.getLatitude());
                AppPreferences.getInstance(context).setLongitude(0, location.getLongitude());
                // The alarm is rebuilt only after both coordinates are written, with cancel before
                // set, and only on API 23 (M) or higher; on older versions nothing is rescheduled.
                if(AppPreferences.getInstance(context).isAlarmSet(0)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        salaatAlarm.cancelAlarm(context);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        salaatAlarm.setAlarm(context);
                }
            }
        }
    }
}
