package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One way from the origin to the destination: a leg for each stretch between given points (one
 * without waypoints), and warnings to show with it.
 */
public class Route {
    @SerializedName("legs")
    private List<Leg> legs;
    @SerializedName("warnings")
    private List<String> warnings;

    public List<Leg> getLegs() {
        return legs;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
