// Stand-in for Google Play services' GooglePlayServicesRepairableException: Google Play services
// would need an update first. The stand-ins need no Google Play services, so nothing throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
