// Stand-in for the chat SDK's io.rong.common.RLog (the SDK is not served).
package io.rong.common;

import android.util.Log;

/** The SDK's log: a tag (or the object logging, by its class name), an event and its detail. */
public class RLog {
    public static void e(Object tag, String event, String detail) {
        Log.e(tagOf(tag), event + ": " + detail);
    }

    public static void e(String tag, String event, Throwable throwable) {
        Log.e(tag, event, throwable);
    }

    private static String tagOf(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "RLog" : tag.getClass().getSimpleName();
    }
}
