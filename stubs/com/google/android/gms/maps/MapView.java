// Stand-in for Google Play services' MapView: an empty FrameLayout that hands out a stand-in
// GoogleMap, which records what is put on it and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    // Like the real view, the map is handed over later on the main thread, never during the call.
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Before onCreate this stub hands over null, while the Play services view never
                // passes a null map.
                callback.onMapReady(map);
            }
        });
    }

    public void onResume() {
        // Nothing is drawn, so there is nothing to start.
    }

    public void onPause() {
        // Nothing is drawn, so there is nothing to stop.
    }

    // A map handed out after the view is gone would be of no use, so waiting callbacks are dropped.
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        map = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        // The stand-in shows nothing that would need restoring.
    }

    public void onLowMemory() {
        // The stand-in keeps no tiles or caches to free.
    }
}
