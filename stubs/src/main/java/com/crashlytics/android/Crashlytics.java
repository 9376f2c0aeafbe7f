// Stand-in for Crashlytics, the crash-report service: what it is given goes to android.util.Log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * The kit handed to Fabric.with, or null when Fabric was not set up.
     */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }
}
