// Stand-in for Crashlytics' CrashlyticsCore, reached as Crashlytics.getInstance().core: what it is
// given goes to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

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
