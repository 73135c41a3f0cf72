/*
 * On each alarm it makes sure the reminder channel exists, builds a notification that opens
 * MainActivity when tapped, and posts it under a new id.
 */
package com.bravitix.washingtondctransitapp.controller.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

/**
 * Receives the reminder alarms that JsonPost.SendNotification sets and shows a notification that
 * opens MainActivity.
 */
public class TimeAlarm extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.e("TimeAlarm", "onReceive " + intent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later drop notifications without a channel; creating a channel that
            // already exists does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent i = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an open MainActivity to the front and closes the screens above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Reminder")
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        // The current time cast to int serves as the id, so each reminder is added beside the
        // earlier ones instead of replacing them, unless two arrive in the same millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }
}
