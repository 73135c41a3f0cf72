/*
 * Holds the app's two custom permission names as string constants that code can refer to.
 */
package com.bravitix.washingtondctransitapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravitix.washingtondctransitapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.bravitix.washingtondctransitapp.permission.MAPS_RECEIVE";
    }
}
