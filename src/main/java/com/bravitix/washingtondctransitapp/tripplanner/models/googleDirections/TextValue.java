package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

/**
 * A duration (value in seconds) or a time (value in seconds since the epoch) with its text as
 * shown to the user.
 */
public class TextValue {
    @SerializedName("text")
    private String text;
    @SerializedName("value")
    private long value;

    public String getText() {
        return text;
    }

    public long getValue() {
        return value;
    }
}
