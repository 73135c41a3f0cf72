/*
 * Holds the fixed labels "Home", "Work" and "Current Location" as shared string constants for the
 * trip planner.
 */
package com.bravitix.washingtondctransitapp.tripplanner.util;

public class Constants {
    public static final String TRIP_PLANNER_CUSTOM_NAME_HOME = "Home";
    public static final String TRIP_PLANNER_CUSTOM_NAME_WORK = "Work";
    public static final String TRIP_PLANNER_CUSTOM_NAME_CURRENT_LOCATION = "Current Location";
}
