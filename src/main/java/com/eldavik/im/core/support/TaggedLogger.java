/*
 * Deprecated tag-filtered logger kept as a singleton. Every method first asks isLoggable, which
 * returns false for any input. As a result, no call forwards to Logger or Log or prints a stack
 * trace. The tags, level and printStackTrace fields set in the constructor are not consulted by
 * isLoggable.
 */
package com.eldavik.im.core.support;

import android.util.Log;

import com.eldavik.im.base.log.Logger;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class TaggedLogger {

    private static final TaggedLogger instance;
    private final List<String> tags;
    private int level;

    private boolean printStackTrace;

    static {
        instance = new TaggedLogger();
    }

    private TaggedLogger() {
        // An empty fixed-size list; add or remove on it throws UnsupportedOperationException.
        this.tags = Arrays.asList(new String[0]);
        this.level = Log.VERBOSE;
        this.printStackTrace = true;
    }

    public static TaggedLogger getInstance() {
        return instance;
    }

    private boolean isLoggable(String tag, int level) {
        return false;
    }

    /**
     * Each method checks with one Log level constant and forwards to a Logger method of its own
     * choosing; the two need not match.
     */
    public void info(String tag, String msg) {
        if (isLoggable(tag, Log.DEBUG)) {
            Logger.debug(tag, msg);
        }
    }

    public void debug(String tag, String msg) {
        if (isLoggable(tag, Log.INFO)) {
            Logger.info(tag, msg);
        }
    }

    public void warn(String tag, String msg) {
        if (isLoggable(tag, Log.WARN)) {
            Logger.warn(tag, msg);
        }
    }

    public void warnWithThrowable(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
            // Only reached if isLoggable ever returns true; th must then be non-null.
            if (this.printStackTrace) {
                th.printStackTrace();
            }
        }
    }

    public void error(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR)) {
            Logger.error(tag, msg);
        }
    }

    public void errorWithThrowable(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.ERROR)) {
            Logger.error(tag, msg);
            if (this.printStackTrace) {
                th.printStackTrace();
            }
        }
    }
}
