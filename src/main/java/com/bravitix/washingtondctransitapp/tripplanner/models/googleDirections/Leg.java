package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A stretch of a route, made of steps. Its departure time is only given for transit trips.
 */
public class Leg {
    @SerializedName("steps")
    private List<Step> steps;
    @SerializedName("departure_time")
    private TextValue departureTime;
    @SerializedName("duration")
    private TextValue duration;

    public List<Step> getSteps() {
        return steps;
    }

    public TextValue getDepartureTime() {
        return departureTime;
    }

    public TextValue getDuration() {
        return duration;
    }
}
