// Stand-in for Google Play services' MapsInitializer: the stand-in maps load nothing, so there is
// nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        // The stand-in GoogleMap, CameraUpdateFactory and BitmapDescriptorFactory work without it.
    }
}
