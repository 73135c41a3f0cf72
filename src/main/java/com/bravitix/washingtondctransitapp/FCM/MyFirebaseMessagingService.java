/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity.
 * onMessageReceived reads the data map in two independent try blocks, so a failure in one never
 * stops the other. A top-level "type" of "message-board" posts a notification that carries
 * "query_id". A "message" field that is itself JSON with a "type" of Global or Exam posts a
 * notification that carries that type and its text. Both notification methods post under the same
 * notification id and the same PendingIntent request code, so a newer notification replaces the
 * one on screen.
 */
package com.bravitix.washingtondctransitapp.FCM;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonHelper;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.socket.client.Socket;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Firebase service
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements ConstVariable {

    private static final String TAG = "MyFirebaseMsgService";

    private Socket mSocket;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getData());

        String pickUpNotify = "";
        try {
            // The JSONObject is built from the message's string data map. getString throws a
            // JSONException when "type" is absent; the outer catch takes it, so such a payload
            // shows nothing from this block but still reaches the second block.
            final JSONObject json = new JSONObject(remoteMessage.getData());
            pickUpNotify = json.getString("type");

            // A message-board payload that lacks "message" or "query_id" fails here and is only
            // logged.
            try {
                if (pickUpNotify.equals("message-board")) {
                    notificationmessage(json.getString("message"), pickUpNotify, json.getString("query_id"), "", "", "", "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs for every message, including message-board ones. The "message" value must be JSON
        // text, for example {"type":"Global","text":"Hello"}, which gives a map with type Global
        // and text Hello.
        try {

            String jsonVal = new JSONObject(remoteMessage.getData()).getString("message");
            Log.e("89", "" + jsonVal);
            JsonHelper jh = new JsonHelper();
            HashMap<String, Object> getExamMap = jh.jsonToMap(jsonVal);
            Log.e("91", "" + getExamMap);

            /*=============================Global Notification===========================*/

            try {
                // The match ignores case, so "global" or "EXAM" also qualify. A map without "type"
                // or "text" throws a NullPointerException, which the inner catch logs. Both
                // branches make the same call, and the map's own type travels on as the globaltype
                // extra.
                if (getExamMap.get("type").toString().equalsIgnoreCase("Global")) {

                    admissionnotificationmessage(getExamMap.get("text").toString(), getExamMap.get("type").toString(), "My Next Exam", "");

                } else if (getExamMap.get("type").toString().equalsIgnoreCase("Exam")) {

                    admissionnotificationmessage(getExamMap.get("text").toString(), getExamMap.get("type").toString(), "My Next Exam", "");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /*=================Notification for message board===============================*/

    public void notificationmessage(String message, String type, String query_id, String sel_date, String version, String schema_name, String MY_A_P, String offline_mod) {
        // Types other than "message-board" post nothing. Tapping opens MainActivity with the
        // extras notification=true and the query_id.
        if (type.equals("message-board")) {
            Intent i = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
            // removed and receives this intent instead of a new copy being started.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("notification", true);
            i.putExtra("query_id", query_id);
            // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT puts this
            // message's extras into the one PendingIntent; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            // DEFAULT_ALL below already asks for the default sound, vibration and lights; this URI
            // sets the sound explicitly as well.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("MY NextExam")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(notification)
                    .setContentIntent(pIntent);
            // getRunningTasks returns at most one task here, none when the app has no task, and
            // the top activity is only logged.
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                Log.e("ComponentName", "" + componentInfo.getClassName());
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 6 is also used by admissionnotificationmessage, so whichever
            // notification is posted last replaces the one showing.
            notificationManager.notify(6, notificationBuilder.build());
        }
    }

    /*============================Global Notification=========================*/

    public void admissionnotificationmessage(String message, String type, String text, String firstandsecond) {

        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("globalnotification", true);
        i.putExtra("globaltype", type);
        i.putExtra("msg", message);
        // The request code 0 and an intent to the same class with no action match the
        // message-board PendingIntent, since extras play no part in matching. FLAG_UPDATE_CURRENT
        // therefore swaps these extras into that one PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("MY NextExam")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(notification)
                .setContentIntent(pIntent);

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            Log.e("ComponentName", "" + componentInfo.getClassName());
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id 6 as the message-board notification, so this one replaces it.
        notificationManager.notify(6, notificationBuilder.build());
    }

}
