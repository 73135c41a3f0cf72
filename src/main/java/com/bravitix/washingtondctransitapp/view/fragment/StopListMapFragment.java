package com.bravitix.washingtondctransitapp.view.fragment;

import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;

/**
 * The "Stops on Map" tab of StopActivity. It keeps StationMapFragment's map view, lifecycle,
 * listener interface and "TAG_REFRESH" receiver, and draws the stops of StopActivity.selectedList
 * (the chosen route direction) instead of a metro line's stations.
 */
public class StopListMapFragment extends StationMapFragment {

    @Override
    void getMapLoaded() {
        // The host activity must be a StopActivity. Nothing is drawn until a direction has filled
        // its selectedList.
        StopActivity activity = (StopActivity) getActivity();
        if (activity.selectedList != null && activity.selectedList.size() > 0) {
            Utils.e("StopListMapFragment", "getMapLoaded" + activity.selectedList);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions polylineOptions = new PolylineOptions();
            // Counts the stops actually placed. With none, no line is drawn and the camera stays
            // put, because LatLngBounds.Builder.build throws when given no points.
            int drawn = 0;
            if (mGoogleMap != null)
                mGoogleMap.clear();
            for (HashMap<String, Object> stopobj : activity.selectedList) {
                // Stops without a position are left off the map and the line.
                if (stopobj.get("Lat") == null || stopobj.get("Lon") == null)
                    continue;
                MarkerOptions options = new MarkerOptions();
                // toString and trim accept Lat and Lon as either strings or numbers. A value that
                // is not numeric throws NumberFormatException.
                options.position(new LatLng(Double.parseDouble(stopobj.get("Lat").toString().trim()), Double.parseDouble(stopobj.get("Lon").toString().trim())));
                // Name is preferred over StopName. With neither, the marker has no title.
                if (stopobj.get("Name") != null) {
                    options.title(stopobj.get("Name").toString().trim());
                } else if (stopobj.get("StopName") != null) {
                    options.title(stopobj.get("StopName").toString().trim());
                }
                if (stopobj.get("StopID") != null)
                    options.snippet("Stop # : " + stopobj.get("StopID").toString().trim());
                // A hue of 180 is cyan.
                options.icon(BitmapDescriptorFactory.defaultMarker(180.0f));
                // The line follows the stops in list order, that is along the route.
                polylineOptions.add(options.getPosition());
                builder.include(options.getPosition());
                drawn++;
                if (mGoogleMap != null)
                    mGoogleMap.addMarker(options);
            }
            // Width is in screen pixels.
            polylineOptions.width(15);
            if (mGoogleMap != null && drawn > 0) {
                mGoogleMap.addPolyline(polylineOptions);
                // Fits every placed stop with 50px of padding around the bounds.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
            }
        }
    }
}
