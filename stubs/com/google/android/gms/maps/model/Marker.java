// Stand-in for Google Play services' Marker: a copy of the options it was added with, so later
// changes to those options do not move it.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getSnippet() {
        return snippet;
    }
}
