/*
 * Walks a context's chain of wrappers down to the activity it wraps, so code that holds only a
 * view's or a dialog's context can reach that activity.
 */
package com.eldavik.im.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the activity behind a context (a view's or a dialog's context may wrap it).
 */
public final class ActivityStack {

    private ActivityStack() {
    }

    /** The activity the context belongs to, or null when it belongs to none. */
    public static Activity getActivity(Context context) {
        // Each wrapper is checked before it is unwrapped; reaching a context that is not a wrapper
        // ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
