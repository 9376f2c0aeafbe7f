/*
 * Broadcast receiver that checks connectivity once for each broadcast and tells every listener in
 * its list whether a network is available or not.
 */
package ru.renvatra.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE (registered by the main screen) and tells the
 * listeners whether a network is there.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Listeners can only be added and are kept in call order. Adding the same listener twice makes
     * it get notified twice.
     */
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity is read once, before the loop, so all listeners get the same answer.
        boolean connected = NetworkDetector.hasNetwork(context);
        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
