/*
 * Gson builds each step from an entry of a leg's steps array. Each getter returns its field as
 * parsed, or null when the key was absent.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a leg: a walk ("WALKING") or a ride ("TRANSIT", with its transit details), with its
 * path as an encoded polyline.
 */
public class Step {
    /**
     * The text contains HTML markup, so it needs rendering or stripping before it is shown as
     * plain text.
     */
    @SerializedName("html_instructions")
    private String htmlInstructions;
    @SerializedName("travel_mode")
    private String travelMode;
    @SerializedName("duration")
    private TextValue duration;
    @SerializedName("start_location")
    private Location startLocation;
    @SerializedName("end_location")
    private Location endLocation;
    @SerializedName("polyline")
    private Polyline polyline;
    /**
     * This stays null unless the JSON holds a transit_details object, so check for null before
     * reading it on walking steps.
     */
    @SerializedName("transit_details")
    private TransitDetails transitDetails;

    public String getHtmlInstructions() {
        return htmlInstructions;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public TextValue getDuration() {
        return duration;
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public TransitDetails getTransitDetails() {
        return transitDetails;
    }
}
