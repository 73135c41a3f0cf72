package com.bravitix.washingtondctransitapp.tripplanner.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen unit conversions.
 */
public class Display {

    /**
     * Pixels for the given density-independent pixels on this screen, e.g. 36dp is 72px at xhdpi.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the display's density factor. At mdpi, 36dp stays 36px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
