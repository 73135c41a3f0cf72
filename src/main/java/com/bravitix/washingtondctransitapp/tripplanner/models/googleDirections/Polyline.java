package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * A path in Google's encoded polyline format (decoded with PolyUtil.decode).
 */
public class Polyline {
    @SerializedName("points")
    private String points;

    public String getPoints() {
        return points;
    }
}
