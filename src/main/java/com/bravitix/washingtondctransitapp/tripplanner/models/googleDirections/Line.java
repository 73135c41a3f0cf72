/*
 * Transit line as Gson reads it from a step's transit details. Any key missing from the JSON
 * leaves its field, and the matching getter's result, null.
 */
package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * A transit line; short name, colours may be missing. Colours are "#RRGGBB" strings.
 */
public class Line {
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;
    @SerializedName("text_color")
    private String textColor;
    /**
     * The vehicle type tells which kind of transport the line runs, such as bus or subway.
     */
    @SerializedName("vehicle")
    private Vehicle vehicle;

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }
}
