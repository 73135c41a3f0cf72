/*
 * Shared string codes for the two transit types, "BUS" and "RAIL".
 */
package com.bravitix.washingtondctransitapp.tripplanner.util;

public class Globals {
    public static final String TYPE_BUS = "BUS";
    public static final String TYPE_TRAIN = "RAIL";
}
