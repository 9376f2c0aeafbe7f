// Stand-in for Crashlytics, the crash-report service: what it is given goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public final Core core = new Core();

    /**
     * The kit handed to Fabric.with, or null when Fabric was not set up.
     */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static class Core {

        public void log(String message) {
            Log.i(TAG, message);
        }

        public void logException(Throwable throwable) {
            Log.e(TAG, "non-fatal", throwable);
        }

        public void setUserIdentifier(String identifier) {
            Log.i(TAG, "user id: " + identifier);
        }

        public void setUserName(String name) {
            Log.i(TAG, "user name: " + name);
        }

        public void setString(String key, String value) {
            Log.i(TAG, key + " = " + value);
        }
    }
}
