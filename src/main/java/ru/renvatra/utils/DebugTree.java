package ru.renvatra.utils;

import timber.log.Timber;

public class DebugTree extends Timber.DebugTree {

    private static final String APP_IDENTIFIER = "Renvatra ";

    /**
     * Prefixing the tag lets app logs be filtered by "Renvatra".
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // prefix the tag with APP_IDENTIFIER
        super.log(priority, APP_IDENTIFIER + tag, message, t);
    }
}
