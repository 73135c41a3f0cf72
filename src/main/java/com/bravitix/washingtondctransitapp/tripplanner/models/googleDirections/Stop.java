/*
 * A stop's display name as Gson reads it; TransitDetails uses this type for both its boarding and
 * its alighting stop.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * A transit stop or station.
 */
public class Stop {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
