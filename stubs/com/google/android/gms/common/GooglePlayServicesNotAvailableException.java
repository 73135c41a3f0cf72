// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Google Play services
// is missing. The stand-ins need no Google Play services, so nothing throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
