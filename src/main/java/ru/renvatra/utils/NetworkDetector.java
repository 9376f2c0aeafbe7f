/*
 * Reports whether the active network is connected, using the application instance when no context
 * is given.
 */
package ru.renvatra.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.renvatra.App;

/**
 * Tells whether the device has a connected network right now.
 */
public class NetworkDetector {

    public static boolean hasNetwork() {
        return hasNetwork(App.getInstance());
    }

    static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no ConnectivityManager or no active network, the device counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
