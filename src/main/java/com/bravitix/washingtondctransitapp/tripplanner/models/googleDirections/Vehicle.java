package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of vehicle a line runs, by type: "BUS", "SUBWAY", "TRAM", "HEAVY_RAIL"...
 */
public class Vehicle {
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
