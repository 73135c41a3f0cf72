/*
 * Gson fills these fields from a transit step's transit_details object. Each getter returns its
 * field as parsed, or null when its key is missing.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * The ride of a transit step: where it is boarded and left, when, how many stops, and the line.
 */
public class TransitDetails {
    @SerializedName("headsign")
    private String headsign;
    /**
     * The field is a boxed Integer, so a missing num_stops gives null instead of 0; unboxing it
     * without a check throws a NullPointerException.
     */
    @SerializedName("num_stops")
    private Integer numStops;
    /**
     * Departure and arrival are TextValue objects whose value is seconds since the epoch, next to
     * the display text.
     */
    @SerializedName("departure_time")
    private TextValue departureTime;
    @SerializedName("arrival_time")
    private TextValue arrivalTime;
    @SerializedName("departure_stop")
    private Stop departureStop;
    @SerializedName("arrival_stop")
    private Stop arrivalStop;
    @SerializedName("line")
    private Line line;

    public String getHeadsign() {
        return headsign;
    }

    public Integer getNumStops() {
        return numStops;
    }

    public TextValue getDepartureTime() {
        return departureTime;
    }

    public TextValue getArrivalTime() {
        return arrivalTime;
    }

    public Stop getDepartureStop() {
        return departureStop;
    }

    public Stop getArrivalStop() {
        return arrivalStop;
    }

    public Line getLine() {
        return line;
    }
}
