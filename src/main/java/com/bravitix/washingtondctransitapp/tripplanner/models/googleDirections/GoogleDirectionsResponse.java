package com.bravitix.washingtondctransitapp.tripplanner.models.googleDirections;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Google's Directions web service (maps/api/directions/json): the routes found, none when
 * the status is not OK.
 */
public class GoogleDirectionsResponse {
    @SerializedName("routes")
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
