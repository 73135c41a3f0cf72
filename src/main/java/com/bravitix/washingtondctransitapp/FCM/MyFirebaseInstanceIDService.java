/*
 * Keeps the latest Firebase Instance ID token on the device whenever Firebase reports a refresh.
 * onTokenRefresh reads the new token, keeps it in the static str_token and passes it to
 * Utils.setDeviceToken. sendRegistrationToServer then stores the same token again and also writes
 * it to the default shared preferences.
 */
package com.bravitix.washingtondctransitapp.FCM;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Handles FCM token refreshes
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Static, so other code can read the most recent token without a reference to this service.
     */
    public static String str_token;
    SharedPreferences mpref;
    Utils utils;
    private static final String TAG = "MyFirebaseIIDService";
    String token;

    @Override
    public void onTokenRefresh() {

        utils = new Utils(getApplicationContext());

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        str_token = FirebaseInstanceId.getInstance().getToken();
        Log.e("FCM ", "token refreshed");
        Utils.setDeviceToken(str_token, getApplicationContext());


        if (Utils.getDeviceToken(getApplicationContext())) {

            Log.e("FCM save", Settings.DEVICETOKEN);
        }

        sendRegistrationToServer(refreshedToken);

    }

    /**
     * Sends nothing over the network: it saves the token through Utils and under the key "fcm" in
     * the default shared preferences. An empty token writes neither.
     */
    private void sendRegistrationToServer(String token) {

        Log.e("token", "received");

        if (token.length() != 0) {

            Utils.setDeviceToken(token, getApplicationContext());

            mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mpref.edit().putString("fcm", token).apply();
        }
    }
}
