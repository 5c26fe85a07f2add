/*
 * Posts a persistent notification with the day's prayer times while the service exists. onCreate
 * builds and posts it once, and onDestroy cancels it by the same id, 11. The times come from the
 * static SalaatTimesActivity.prayerTimes map and go into a custom RemoteViews layout along with
 * today's date. If that map is null or empty, the layout is posted without them. onStartCommand
 * does no work and returns START_STICKY, so a service the system recreates runs onCreate again and
 * reposts the notification.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.muslimramadantech.ramadancalendar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import androidx.core.app.NotificationCompat;

public class NotiicationService extends Service {

    NotificationManager notificationManager;

    NotificationCompat.Builder builder;
    RemoteViews remoteViews;
    Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is used only through starting it.
        return null;
    }

    @Override
    public void onCreate() {

        showNotification();

        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }


    @SuppressLint("RestrictedApi")
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // On API 26 and up, a notification must belong to a channel, and the builder below uses
        // the same id. Creating a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel
                    = new NotificationChannel("my_notification_channel",
                    "My Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            // Configure the notification channel.
            notificationChannel.setDescription("prayer time chanel");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            notificationManager.createNotificationChannel(notificationChannel);


        }

        builder=new NotificationCompat.Builder(getApplicationContext(),"my_notification_channel");
        // Marked ongoing and not auto-cancelled, so tapping it does not remove it. It goes away
        // when onDestroy cancels id 11.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.setContentTitle("Notification");


        remoteViews=new RemoteViews(getPackageName(),R.layout.notification_layout_main);




        // When the map is non-empty, all six keys must be present. requireNonNull throws
        // NullPointerException for any missing key, for example a map holding only "fajr".
        if (SalaatTimesActivity.prayerTimes != null)
            if (!SalaatTimesActivity.prayerTimes.isEmpty()) {
                remoteViews.setTextViewText(R.id.time0,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("fajr")).toString());
                remoteViews.setTextViewText(R.id.time1,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("sunrise")).toString());
                remoteViews.setTextViewText(R.id.time2,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("dhuhr")).toString());
                remoteViews.setTextViewText(R.id.time3,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("asr")).toString());
                remoteViews.setTextViewText(R.id.time4,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("maghrib")).toString());
                remoteViews.setTextViewText(R.id.time5,Objects.requireNonNull(SalaatTimesActivity.prayerTimes.get("isha")).toString());
                // Today's date in day-month-year order, with the month abbreviated in the device's
                // default locale.
                remoteViews.setTextViewText(R.id.date,new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()));
            }

        builder.setCustomContentView(remoteViews);

        // The tap action is attached only on API 28 and up. On earlier versions the notification
        // opens nothing when tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SalaatTimesActivity.class), PendingIntent.FLAG_IMMUTABLE));


        }



        builder.build();
        notification=builder.build();
        // The priority field is set on the built notification as well as on the builder. On API 26
        // and up, the channel's importance is used instead.
        notification.priority = Notification.PRIORITY_HIGH;
        // The id 11 must match the one cancelled in onDestroy. Notifying again with the same id
        // replaces the posted notification rather than adding another.
        notificationManager.notify(11, notification);


    }



    @Override
    public void onDestroy() {

        // Removes the notification posted in showNotification. It relies on onCreate having set
        // notificationManager.
        notificationManager.cancel(11);
        super.onDestroy();

    }
}
