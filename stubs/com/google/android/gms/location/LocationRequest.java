// Stand-in for Google Play services' LocationRequest: how often location updates are wanted, in
// milliseconds (the app reads the fixes through the platform's LocationManager).
package com.google.android.gms.location;

public class LocationRequest {

    private long interval;

    /**
     * Left unset, this stub's interval is 0, unlike Play services' one-hour default.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
