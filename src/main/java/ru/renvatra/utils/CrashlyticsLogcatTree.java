package ru.renvatra.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Timber tree that writes to logcat and sends each message, with tag and stack trace, to
 * LogServerUtil.
 */
public class CrashlyticsLogcatTree extends Timber.Tree {

    private static final int MAX_LOG_LENGTH = 4000;
    private static final String APP_IDENTIFIER = "Renvatra ";

    private final int logPriority;

    /**
     * Create a new instance which logs messages with priority DEBUG or higher.
     */
    public CrashlyticsLogcatTree() {
        this(Log.DEBUG);
    }

    /**
     * Create a new instance which only logs messages with priority >= {@code logPriority}.
     */
    private CrashlyticsLogcatTree(int logPriority) {
        // touch the Crashlytics class up front
        Crashlytics.class.getCanonicalName();

        this.logPriority = logPriority;
    }


    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < logPriority) {
            return;
        }

        String fullMessage = message;
        if (tag != null) {
            fullMessage = tag + ": " + message;
        }
        if (t != null) {
            // Only the server copy gets the tag and stack. Logcat receives the plain message.
            fullMessage += "\n" + t.getMessage() + "\n" + android.util.Log.getStackTraceString(t);
        }
        try {

            // A null tag becomes "Renvatra null".
            logIntoLogcat(priority, APP_IDENTIFIER + tag, message, t);
            LogServerUtil.logMessage(fullMessage);

        } catch (Exception ex) {
            // Reported to the server log alone, which never throws; going through this tree
            // again would fail the same way.
            LogServerUtil.logMessage("error  " + ex.getMessage() + " when send message: " + fullMessage +
                    "... with priority: " + priority);
        }
    }

    /**
     * Logcat cuts long entries. Messages of 4000 or more characters are split at newlines, then
     * into chunks of at most 4000 characters. The loop's i++ skips each newline. ASSERT goes
     * through wtf.
     */
    protected void logIntoLogcat(int priority, String tag, String message, Throwable t) {

        if (message.length() < MAX_LOG_LENGTH) {
            if (priority == android.util.Log.ASSERT) {
                android.util.Log.wtf(tag, message);
            } else {
                android.util.Log.println(priority, tag, message);
            }
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, i + MAX_LOG_LENGTH);
                String part = message.substring(i, end);
                if (priority == android.util.Log.ASSERT) {
                    android.util.Log.wtf(tag, part);
                } else {
                    android.util.Log.println(priority, tag, part);
                }
                i = end;
            } while (i < newline);
        }
    }
}
