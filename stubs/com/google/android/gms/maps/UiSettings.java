// Stand-in for Google Play services' UiSettings: records whether map gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
