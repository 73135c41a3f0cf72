// Stand-in for Firebase's FirebaseInstanceId: the token is a random UUID made once and kept in
// this device's shared preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    // FirebaseInstanceIdService hands over the application context when it is created.
    static void init(Context context) {
        instance = new FirebaseInstanceId(context.getApplicationContext());
    }

    public static FirebaseInstanceId getInstance() {
        // Null until the service is created, unlike Firebase, where it is ready at app start.
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
