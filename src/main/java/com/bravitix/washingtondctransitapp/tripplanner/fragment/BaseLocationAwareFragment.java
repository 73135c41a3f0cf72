/*
 * Fragment base class that receives device location only while it is resumed. onCreate gets the
 * LocationManager, builds mLocationRequest (only its interval is read later) and asks for the
 * permission if it is missing. onResume registers this fragment with every enabled provider, and
 * onPause removes it. A permission grant that arrives while the fragment is resumed starts updates
 * straight away. Subclasses override onLocationChanged, and the version here only logs the fix.
 */
package com.bravitix.washingtondctransitapp.tripplanner.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.google.android.gms.location.LocationRequest;

/**
 * A fragment that hears the device location while it is resumed: onLocationChanged gets the last
 * known fix at once and each new one from every enabled provider, at mLocationRequest's interval,
 * until stopLocationRequests. Without the fine location permission it asks for it when created.
 */
public class BaseLocationAwareFragment extends Fragment implements LocationListener {
    /**
     * Lets onRequestPermissionsResult recognise the answer to its own permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    protected LocationRequest mLocationRequest;
    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 10000 ms, so each provider is asked for an update at most about every 10 seconds.
        mLocationRequest = new LocationRequest().setInterval(10000L);
        if (!hasPermission()) {
            promptUserForPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasPermission()) {
            startLocationRequests();
        }
    }

    @Override
    public void onPause() {
        stopLocationRequests();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Updates start here only while the fragment is resumed. If the answer arrives later,
        // onResume starts them once the permission is held, and starting them here would leave
        // updates running with no onPause to stop them.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && isResumed()) {
            startLocationRequests();
        }
    }

    private boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocationRequests() {
        Location last = null;
        // getProviders(true) lists only enabled providers. A minimum distance of 0 means updates
        // are limited only by the time interval.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, mLocationRequest.getInterval(), 0, this);
            Location known = locationManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix across providers. For example, a GPS fix timed 1000 and
            // a network fix timed 2000 give the network fix.
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        // When no provider has a cached fix, no callback happens until the first live update
        // arrives.
        if (last != null) {
            onLocationChanged(last);
        }
    }

    protected void stopLocationRequests() {
        // A single removeUpdates call unregisters this listener from every provider it was added
        // to.
        locationManager.removeUpdates(this);
    }

    protected void promptUserForPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void onLocationChanged(Location location) {
        Utils.e("BaseLocationAware", "location: " + location);
    }

    // Abstract before API 30 (minSdk is 21); only fixes matter here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A provider enabled while the fragment is resumed is not added; only startLocationRequests
     * registers providers.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
