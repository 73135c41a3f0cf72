/*
 * Reads the active network from ConnectivityManager and maps it to one of the three codes.
 */
package com.bravitix.washingtondctransitapp.controller.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells how the device is connected: 0 when it is not, 1 on Wi-Fi, 2 on mobile data.
 */
public class NetworkUtil {
    private static final int TYPE_NOT_CONNECTED = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when the device has no active network, which gives TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any connected network other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
}
