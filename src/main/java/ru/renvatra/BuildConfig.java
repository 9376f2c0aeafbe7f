package ru.renvatra;

/** The build's settings; this build is "debug" (App plants the DebugTree for it). */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "ru.renvatra";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 50;
    public static final String VERSION_NAME = "5.0";
}
