package com.bravitix.washingtondctransitapp.controller.common;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bravitix.washingtondctransitapp.controller.utils.Utils;

/**
 * Finds the device's location and fills the address fields of Settings from it (through
 * Utils.getAddress), then tells the listener.
 */
public class Getlocation implements LocationListener {
    /**
     * Passed to Utils.getAddress, which reads the location from it.
     */
    private Activity activity;
    private LocationManager locationManager;
    private LocationGetListener listener;

    public Getlocation(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void initlistener(LocationGetListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the last known location and reports it at once. Without one, a single fix is
     * requested and reported when it arrives, and null is returned.
     */
    public Location fn_getLocation() {
        Location location = null;
        try {
            // Only enabled providers are considered. With none enabled, provider is null: nothing
            // is reported and null is returned.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Reported before returning, so initlistener must have run before
                    // fn_getLocation or the address is lost.
                    onLocationChanged(location);
                } else {
                    // A single update needs no removeUpdates. The main looper delivers it on the
                    // UI thread.
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without permission nothing is reported and null is returned.
            Utils.e("Getlocation", "no location permission");
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is now the provider's last known location, which Utils.getAddress reads.
        String address = Utils.getAddress(activity);
        if (listener != null) {
            listener.locationgetlistener(address);
        }
    }

    // The three callbacks below are abstract before API 30; the provider state does not matter here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface LocationGetListener {
        void locationgetlistener(String result);
    }
}
