/*
 * Sets up process-wide state once when the application process starts. It first stores itself in a
 * static singleton so other code can reach an application Context through getInstance(). It then
 * installs logging, which differs by build type, and starts Crashlytics. On Android 8.0 and later
 * it registers one high-importance notification channel with lights and vibration.
 */
package ru.renvatra;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import io.fabric.sdk.android.Fabric;

import ru.renvatra.utils.CrashlyticsLogcatTree;
import ru.renvatra.utils.DebugTree;
import ru.renvatra.utils.LogServerUtil;

import timber.log.Timber;

public class App extends MultiDexApplication {

    /**
     * Notifications posted on Android 8.0 or later must name this ID to use the channel created in
     * onCreate.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "ru.renvatra.message";

    /**
     * Null until onCreate runs, so getInstance() returns null before the Application has been
     * created.
     */
    private static App INSTANCE = null;

    public static App getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        initLogs();
        Fabric.with(this, new Crashlytics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Уведомления",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Уведомления RENVATRA");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            // Android reads the pattern as alternating wait and vibrate times in ms: wait 0,
            // vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initLogs() {
        // The build type is compared exactly, so only "debug" and "qa" get the debug tree; every
        // other type, including release, takes the else branch.
        if (BuildConfig.BUILD_TYPE.equals("debug") || BuildConfig.BUILD_TYPE.equals("qa")) {
            Timber.plant(new DebugTree());
        } else {
            // In the else branch, main-thread stalls caught by the watchdog are sent as ANRError
            // to LogServerUtil.logError, and log output goes through the Crashlytics tree.
            new ANRWatchDog()
                    .setANRListener(new ANRWatchDog.ANRListener() {
                        @Override
                        public void onAppNotResponding(ANRError error) {
                            LogServerUtil.logError(error);
                        }
                    })
                    .start();
            Timber.plant(new CrashlyticsLogcatTree());
        }
    }

}
