/*
 * Gson fills the two coordinates; a missing key leaves a primitive at 0.0 rather than null.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * A point in degrees.
 */
public class Location {
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
