/*
 * Base activity for afterwork screens that reports whether its launching intent marked the event
 * as ended, plus a static check that works from any context.
 */
package com.eldavik.im.function.afterwork;

import android.content.Context;

import com.eldavik.im.core.component.BaseActivity;

public abstract class AfterworkBaseActivity extends BaseActivity {

    public boolean isEventEnded() {
        return getIntent() != null && getIntent().getBooleanExtra("event_ended", false);
    }

    /**
     * Any context that is not an afterwork activity, including an application context, counts as
     * not ended.
     */
    public static boolean isEventEnded(Context context) {
        if (context instanceof AfterworkBaseActivity) {
           return ((AfterworkBaseActivity) context).isEventEnded();
        }
        return false;
    }
}
