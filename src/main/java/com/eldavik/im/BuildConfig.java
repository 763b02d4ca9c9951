package com.eldavik.im;

/**
 * What the Android build generates for the app (only what the code reads). This build makes the
 * release variant.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";

    private BuildConfig() {
    }
}
