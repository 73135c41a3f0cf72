// Stand-in for Google Play services' PlaceAutocomplete: builds the Intent of the stand-in picker
// (PlaceAutocompleteActivity, a plain screen listing the places of stubs/standin/places.json) and
// reads back the place it returns with setResult, or why it failed.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra("id"), intent.getStringExtra("name"), intent.getStringExtra("address"),
                new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0)));
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra("status"));
    }

    public static class IntentBuilder {

        private LatLngBounds bounds;

        // The stand-in picker is the same plain screen in every mode.
        public IntentBuilder(int mode) {
        }

        // Places inside the bounds are listed first.
        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Never throws in this stub; the Play services builder throws these when Play services is
         * missing or needs an update.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            if (bounds != null) {
                intent.putExtra("bounds", new double[]{bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude});
            }
            return intent;
        }
    }
}
