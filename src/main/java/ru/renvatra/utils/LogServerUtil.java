/*
 * Static wrappers that pass user identity, custom keys, log lines and exceptions to the
 * Crashlytics core. Most methods check for a Crashlytics instance first; logError and logMessage
 * also catch any Throwable, so crash reporting never interrupts the caller.
 */
package ru.renvatra.utils;

import com.crashlytics.android.Crashlytics;

public class LogServerUtil {

    public static void setUser(String userId, String userName) {
        if (Crashlytics.getInstance() != null) {
            Crashlytics.getInstance().core.setUserIdentifier(userId);
            Crashlytics.getInstance().core.setUserName(userName);
        }
    }

    public static void clearUser() {
        if (Crashlytics.getInstance() != null) {
            // Clears the user by overwriting both fields with empty strings.
            Crashlytics.getInstance().core.setUserIdentifier("");
            Crashlytics.getInstance().core.setUserName("");
        }
    }

    public static void logError(Throwable throwable) {
        try {
            // No null check here; a missing instance ends in the catch block below.
            Crashlytics.getInstance().core.logException(throwable);
        } catch (Throwable throwable1) {
            // ignore
        }
    }

    public static void logMessage(String message) {
        try {
            if (Crashlytics.getInstance() == null || message == null) {
                return;
            }
            Crashlytics.getInstance().core.log(message);
        } catch (Throwable throwable1) {
            // ignore
        }
    }

    public static void setCustomKey(String key, String value) {
        if (Crashlytics.getInstance() != null) {
            Crashlytics.getInstance().core.setString(key, value);
        }
    }
}
