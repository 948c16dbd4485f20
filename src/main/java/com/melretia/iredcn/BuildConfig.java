package com.melretia.iredcn;

/**
 * The build's constants (Gradle's generated BuildConfig, written by hand for the Maven build).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.melretia.iredcn";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /** true hides the scene and session results of a visit. */
    public static final boolean NO_RESULT = false;
}
