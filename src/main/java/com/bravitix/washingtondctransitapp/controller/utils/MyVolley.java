package com.bravitix.washingtondctransitapp.controller.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. init must run before the first getRequestQueue.
 */
public class MyVolley {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        if (mRequestQueue == null) {
            // Only the first call builds the queue. The application context keeps the queue from
            // holding any screen.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Fails fast instead of returning null when init has not run.
            throw new IllegalStateException("MyVolley.init was not called");
        }
        return mRequestQueue;
    }
}
